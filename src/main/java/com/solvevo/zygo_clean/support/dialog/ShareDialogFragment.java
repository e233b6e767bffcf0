/*
 * Presents the share layout as a full-width sheet at the bottom of the screen and turns each
 * direct child of that layout into one tap target. show() is the entry point; it creates a fresh
 * instance under a fixed tag each time.
 */
package com.solvevo.zygo_clean.support.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.solvevo.zygo_clean.R;

/**
 * Share targets in the order the host maps them: WeChat, QQ, WeChat moments, QQ zone. A tap hands
 * its position to the host activity, which must implement Listener.
 */
public class ShareDialogFragment extends DialogFragment {

    public interface Listener {
        void onItemClicked(int position);
    }

    public static void show(FragmentManager fm) {
        new ShareDialogFragment().show(fm, "shareDialog");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.dialog_share, container, false);
        // position is the child's index, so the layout's child order defines the mapping, e.g. the
        // third child reports 2; it is copied into a final local for the listener.
        for (int i = 0; i < view.getChildCount(); i++) {
            final int position = i;
            // The cast throws ClassCastException when the host activity does not implement
            // Listener.
            view.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Listener) getActivity()).onItemClicked(position);
                    // Dismisses after the host has been told, whatever the host does with the
                    // position.
                    dismiss();
                }
            });
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
