// Stand-in for Android-ViewPagerIndicator's CirclePageIndicator (not served by any registry): one
// dot per page of the ViewPager, the current one filled.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager mViewPager;

    private int mCurrent;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    /**
     * The layout attributes go only to View here; the library also reads radius, colours and snap
     * from them, where this stub fixes grey 4 dp dots.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF888888);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mCurrent = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
        float radius = 4 * getResources().getDisplayMetrics().density;
        float left = (getWidth() - (count * 4 - 2) * radius) / 2 + radius;
        for (int i = 0; i < count; i++) {
            mPaint.setStyle(i == mCurrent ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(left + i * 4 * radius, getHeight() / 2f, radius, mPaint);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrent = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
