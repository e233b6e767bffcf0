/*
 * Builds a tip dialog from values given at construction, with no title bar and closing on a tap
 * outside. The title, message and both button labels each go through setText, which hides the view
 * when its text is null or empty. The icon is hidden when its resource id is 0. Button listeners
 * come from the caller and are attached as given; the dialog does not dismiss itself when a button
 * is tapped.
 */
package com.solvevo.zygo_clean.support.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvevo.zygo_clean.R;

/**
 * 用车提示框：图标、标题、内容、左右两个按钮，为空的部分不显示
 */
public class MainUseTipDialog extends DialogFragment {
    private Context mContext;
    /**
     * Drawable resource id for the icon; 0 means no icon.
     */
    private int mIvTitleId;
    private String mTitle, mMessage, mLeftText, mRightText;
    private View.OnClickListener mLeftClick, mRightClick;

    public MainUseTipDialog(Context context, int ivTitleId, String title, String message,
                            String leftText, String rightText,
                            View.OnClickListener leftClick, View.OnClickListener rightClick) {
        mContext = context;
        mIvTitleId = ivTitleId;
        mTitle = title;
        mMessage = message;
        mLeftText = leftText;
        mRightText = rightText;
        mLeftClick = leftClick;
        mRightClick = rightClick;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.dialog_main_use_tip, container, false);
        ImageView ivTitle = (ImageView) view.findViewById(R.id.iv_dialog_use_tip);
        if (mIvTitleId != 0) {
            ivTitle.setImageResource(mIvTitleId);
        } else {
            ivTitle.setVisibility(View.GONE);
        }
        setText((TextView) view.findViewById(R.id.tv_dialog_use_tip_title), mTitle, null);
        setText((TextView) view.findViewById(R.id.tv_dialog_use_tip_message), mMessage, null);
        // Button is a TextView, so the same helper serves buttons and labels; a button hidden for
        // empty text gets no listener even if one was passed.
        setText((Button) view.findViewById(R.id.btn_dialog_use_tip_left), mLeftText, mLeftClick);
        setText((Button) view.findViewById(R.id.btn_dialog_use_tip_right), mRightText, mRightClick);
        return view;
    }

    private void setText(TextView tv, String text, View.OnClickListener click) {
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
            return;
        }
        tv.setText(text);
        // A shown view with a null listener does nothing when tapped, e.g. a right label passed
        // with null rightClick.
        if (click != null) {
            tv.setOnClickListener(click);
        }
    }
}
