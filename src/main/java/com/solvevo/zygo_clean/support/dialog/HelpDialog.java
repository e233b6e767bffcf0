/*
 * Shows a dialog with no title bar and a transparent background, holding two action rows and a
 * cancel row; tapping outside closes it. onClick starts the matching help activity from the stored
 * context and then dismisses the dialog in every case, so the cancel row needs no case of its own.
 */
package com.solvevo.zygo_clean.support.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.ui.help.HelpToolActivity;
import com.solvevo.zygo_clean.ui.help.HelpWarningActivity;

/**
 * 已登录用户的帮助：车辆故障上报、违停举报
 */
public class HelpDialog extends DialogFragment implements View.OnClickListener {
    private Context mContext;

    /**
     * The context is kept only so onClick can start activities from it.
     */
    public HelpDialog(Context context) {
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window settings are applied before the view is returned, so the dialog shows with no
        // title bar and only the inflated layout's own background.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.dialog_help, container, false);
        view.findViewById(R.id.tv_dialog_help_tool).setOnClickListener(this);
        view.findViewById(R.id.tv_dialog_help_warning).setOnClickListener(this);
        view.findViewById(R.id.tv_dialog_help_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The cancel id, and any other id, matches neither case and goes straight to dismiss().
        switch (v.getId()) {
            case R.id.tv_dialog_help_tool:
                mContext.startActivity(new Intent(mContext, HelpToolActivity.class));
                break;
            case R.id.tv_dialog_help_warning:
                mContext.startActivity(new Intent(mContext, HelpWarningActivity.class));
                break;
        }
        dismiss();
    }
}
