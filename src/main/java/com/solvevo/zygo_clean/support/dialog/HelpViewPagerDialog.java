/*
 * Fetches help pages over the network when its view is created and shows them in a swipeable pager
 * with a dot indicator; the close image dismisses it. It reuses MainTipDialog's layout and
 * PageAdapter, so both dialogs draw pages the same way and a change to that adapter affects both.
 * Until the request delivers a list, the pager has no adapter and shows nothing.
 */
package com.solvevo.zygo_clean.support.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolio.arad.utils.MessageUtils;
import com.viewpagerindicator.CirclePageIndicator;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.UserNotLoginHelp;

import java.util.List;

import rx.Subscriber;

/**
 * 未登录用户的用车帮助，翻页查看
 */
public class HelpViewPagerDialog extends DialogFragment {
    @BindView(R.id.vp_help)
    ViewPager vpHelp;
    @BindView(R.id.pageIndicator)
    CirclePageIndicator pageIndicator;
    @BindView(R.id.iv_dialog_help_view_page)
    ImageView ivDialogHelpViewPage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_help_view_page, container, false);
        // Binding has to run before httpHelp so the fields are set when the result arrives.
        ButterKnife.bind(this, view);
        httpHelp();
        return view;
    }

    private void httpHelp() {
        // The response passes through RxHelper.handleResult before the subscriber, whose onNext
        // receives the page list.
        APIFactory.getApiInstance().notUserCenterList()
                .compose(RxHelper.<List<UserNotLoginHelp>>handleResult())
                .subscribe(new Subscriber<List<UserNotLoginHelp>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error that arrives after the dialog has left its activity is dropped
                        // rather than shown, since the toast needs an activity.
                        if (getActivity() != null) {
                            MessageUtils.showShortToast(getActivity(), e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(List<UserNotLoginHelp> list) {
                        // The indicator is attached after the adapter so it reads the page count;
                        // a null list gives an empty pager because PageAdapter copies nothing from
                        // it.
                        if (vpHelp != null) {
                            vpHelp.setAdapter(new MainTipDialog.PageAdapter(list));
                            pageIndicator.setViewPager(vpHelp);
                        }
                    }
                });
    }

    @OnClick(R.id.iv_dialog_help_view_page)
    public void onClick() {
        dismiss();
    }
}
