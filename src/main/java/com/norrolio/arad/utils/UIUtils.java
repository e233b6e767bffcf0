/*
 * Shows an alert through a DialogFragment, so the fragment manager owns the dialog;
 * showAlertDialog copies the texts and listeners into package-private fields that onCreateDialog
 * reads when building it.
 */
package com.norrolio.arad.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class UIUtils {

    /**
     * 显示对话框；title、negative 为 null 时不显示对应部分
     */
    public static void showAlertDialog(FragmentManager fm, String title, String message, String positive,
            String negative, DialogInterface.OnClickListener onPositive,
            DialogInterface.OnClickListener onNegative) {
        AlertFragment fragment = new AlertFragment();
        fragment.title = title;
        fragment.message = message;
        fragment.positive = positive;
        fragment.negative = negative;
        fragment.onPositive = onPositive;
        fragment.onNegative = onNegative;
        // Every call shows under the same tag, alert.
        fragment.show(fm, "alert");
    }

    public static class AlertFragment extends DialogFragment {

        String title, message, positive, negative;

        DialogInterface.OnClickListener onPositive, onNegative;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The positive button is always added; a null listener leaves the button to simply
            // dismiss the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setMessage(message)
                    .setPositiveButton(positive, onPositive);
            if (title != null) {
                builder.setTitle(title);
            }
            // With a null negative text the dialog has one button.
            if (negative != null) {
                builder.setNegativeButton(negative, onNegative);
            }
            return builder.create();
        }
    }
}
