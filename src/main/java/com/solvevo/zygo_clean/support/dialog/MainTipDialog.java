/*
 * Shows a caller-supplied list of tip pages in a swipeable pager with a dot indicator and a close
 * image that dismisses it. The list comes in through the constructor and goes to PageAdapter when
 * the view is created. The adapter copies it, so later changes to the caller's list do not reach
 * the pager. PageAdapter is package-visible and HelpViewPagerDialog uses it too.
 */
package com.solvevo.zygo_clean.support.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.viewpagerindicator.CirclePageIndicator;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.model.bean.UserNotLoginHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页提示：一页一条提示，可左右翻页
 */
public class MainTipDialog extends DialogFragment {
    @BindView(R.id.vp_help)
    ViewPager vpHelp;
    @BindView(R.id.pageIndicator)
    CirclePageIndicator pageIndicator;
    @BindView(R.id.iv_dialog_help_view_page)
    ImageView ivDialogHelpViewPage;

    /**
     * Read only in onCreateView; it may be null, which PageAdapter turns into zero pages.
     */
    private List<UserNotLoginHelp> mList;

    public MainTipDialog(List<UserNotLoginHelp> list) {
        mList = list;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_help_view_page, container, false);
        ButterKnife.bind(this, view);
        // The fields are set by ButterKnife.bind above, so this must come after it; the indicator
        // is attached after the adapter so it can count the pages.
        vpHelp.setAdapter(new PageAdapter(mList));
        pageIndicator.setViewPager(vpHelp);
        return view;
    }

    @OnClick(R.id.iv_dialog_help_view_page)
    public void onClick() {
        dismiss();
    }

    /** 帮助页：图片 + 标题 */
    static class PageAdapter extends PagerAdapter {
        /**
         * A private copy that is never null, so the size and positions stay fixed even if the
         * source list changes.
         */
        final List<UserNotLoginHelp> list = new ArrayList<>();

        PageAdapter(List<UserNotLoginHelp> data) {
            if (data != null) {
                list.addAll(data);
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity check is enough to
            // match them.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching and added below, because the pager expects
            // instantiateItem to add the page to the container itself.
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_help_page, container, false);
            // position runs from 0 to getCount() - 1, e.g. three tips give positions 0, 1 and 2.
            UserNotLoginHelp help = list.get(position);
            ((TextView) page.findViewById(R.id.tv_help_page)).setText(help.getTitle());
            // Glide loads the picture asynchronously into this page's image view, tied to the
            // container's context.
            Glide.with(container.getContext()).load(help.getPic()).into((ImageView) page.findViewById(R.id.iv_help_page));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the exact view that instantiateItem returned for this position.
            container.removeView((View) object);
        }
    }
}
