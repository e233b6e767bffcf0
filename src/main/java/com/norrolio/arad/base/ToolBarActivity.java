/*
 * Base activity that builds its presenter and model from the subclass's generic arguments, wires
 * them together with the activity itself as the view, starts the presenter after creation and
 * tears it down in onDestroy. setContentView can wrap the layout under a generated title bar,
 * dispatchTouchEvent finishes the screen on a rightward swipe from the left edge, and a lazily
 * created progress dialog can be shown and hidden.
 */
package com.norrolio.arad.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrolio.arad.utils.AndroidUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.subscriptions.CompositeSubscription;

/**
 * Activity 基类：按泛型参数创建 presenter(T) 和 model(E) 并启动 presenter；
 * setupToolBarTitle 返回非 null 时在布局上方加标题栏；默认可从左边缘右滑返回
 */
public class ToolBarActivity<T extends BasePresenter, E extends BaseModel> extends AppCompatActivity {

    public T mPresenter;

    protected E mModel;

    private TextView mTitle;

    private ProgressDialog mProgress;

    private boolean mSlideBack = true;

    private float mDownX = -1, mDownY;

    /** Requests a screen makes itself, without a presenter; they end with the screen. */
    protected CompositeSubscription mRxManage = new CompositeSubscription();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Walks up from the concrete class to the superclass that binds ToolBarActivity's type
        // arguments, e.g. for class A extends ToolBarActivity<P, M>, A's generic superclass yields
        // [P, M]; if no ancestor supplies arguments, the loop reaches ToolBarActivity and
        // mPresenter stays null.
        for (Class<?> c = getClass(); c != ToolBarActivity.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == ToolBarActivity.class) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                try {
                    // Both classes need an accessible no-argument constructor; any failure,
                    // including a type argument that is not a plain class, is rethrown and aborts
                    // onCreate.
                    mPresenter = ((Class<T>) args[0]).newInstance();
                    mModel = ((Class<E>) args[1]).newInstance();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                mPresenter.setVM(this, this, mModel);
                break;
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the subclass's onCreate has set the content view, so onStart can already use
        // the view.
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a visible progress dialog so it does not outlive the window, then ends
        // presenter and screen subscriptions.
        hideProgress();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        mRxManage.unsubscribe();
    }

    @Override
    public void setContentView(int layoutResID) {
        String title = setupToolBarTitle();
        // Without a title the layout is used as is and mTitle stays null.
        if (title == null) {
            super.setContentView(layoutResID);
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout bar = new FrameLayout(this);
        // The bar color comes from the theme's colorPrimary, falling back to dark gray when the
        // theme lacks it.
        TypedArray a = obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.colorPrimary});
        bar.setBackgroundColor(a.getColor(0, 0xFF333333));
        a.recycle();
        // 48dp sets both the bar height and the square size of each side button.
        int size = AndroidUtil.dp2px(this, 48);
        ImageView left = new ImageView(this);
        ImageView right = new ImageView(this);
        mTitle = new TextView(this);
        mTitle.setTextSize(18);
        mTitle.setText(title);
        bar.addView(left, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        bar.addView(mTitle, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        bar.addView(right, new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
        // Subclasses configure the buttons inside these hooks; a false return removes the button
        // from the layout with GONE.
        left.setVisibility(setupToolBarLeftButton(left) ? View.VISIBLE : View.GONE);
        right.setVisibility(setupToolBarRightButton(right) ? View.VISIBLE : View.GONE);
        root.addView(bar, LinearLayout.LayoutParams.MATCH_PARENT, size);
        getLayoutInflater().inflate(layoutResID, root);
        super.setContentView(root);
    }

    /** 标题；返回 null 时没有标题栏 */
    public String setupToolBarTitle() {
        return null;
    }

    /** 返回 true 时显示左按钮（ImageView） */
    public boolean setupToolBarLeftButton(View leftButton) {
        return false;
    }

    /** 返回 true 时显示右按钮（ImageView） */
    public boolean setupToolBarRightButton(View rightButton) {
        return false;
    }

    public TextView getmTitle() {
        return mTitle;
    }

    public void disableSlideBack() {
        mSlideBack = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mSlideBack) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // Only a press starting within 20dp of the left edge arms the swipe; elsewhere
                // mDownX becomes -1 and the release is ignored.
                mDownX = ev.getX() < AndroidUtil.dp2px(this, 20) ? ev.getX() : -1;
                mDownY = ev.getY();
            } else if (ev.getAction() == MotionEvent.ACTION_UP && mDownX >= 0) {
                float dx = ev.getX() - mDownX;
                // Finishes when the horizontal travel exceeds a third of the window width and also
                // the vertical travel, e.g. on a 1080px window a 400px rightward swipe with 100px
                // drift qualifies; returning true consumes the release.
                if (dx > getWindow().getDecorView().getWidth() / 3 && dx > Math.abs(ev.getY() - mDownY)) {
                    finish();
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void showProgress() {
        if (mProgress == null) {
            mProgress = new ProgressDialog(this);
            mProgress.setMessage("加载中...");
            mProgress.setCanceledOnTouchOutside(false);
        }
        // The dialog is reused across calls and is not shown once the activity is finishing.
        if (!isFinishing()) {
            mProgress.show();
        }
    }

    public void hideProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        startActivity(new Intent(this, cls).putExtras(bundle));
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        startActivityForResult(new Intent(this, cls).putExtras(bundle), requestCode);
    }
}
