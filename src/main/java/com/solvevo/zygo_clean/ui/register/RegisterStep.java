/*
 * Routes between the registration screens and shares their toolbar back button. next() reads the
 * user's register_step and opens the deposit screen for 1 or the verification screen for 2.
 * backButton() makes a toolbar button behave like the system back key.
 */
package com.solvevo.zygo_clean.ui.register;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.model.bean.User;

/**
 * 注册步骤：register_step 1 交押金，2 实名认证，3 完成
 */
class RegisterStep {

    /**
     * Only starts the next activity; each caller finishes itself afterwards. Any step value other
     * than 1 or 2, including 3, opens nothing.
     */
    static void next(Activity activity, User user) {
        if (user.getRegister_step() == 1) {
            activity.startActivity(new Intent(activity, Register2Activity.class));
        } else if (user.getRegister_step() == 2) {
            activity.startActivity(new Intent(activity, Register3Activity.class));
        }
    }

    /**
     * The cast requires the toolbar's left button to be an ImageView. Returning true tells the
     * toolbar base class the button has been set up.
     */
    static boolean backButton(final Activity activity, View leftButton) {
        ((ImageView) leftButton).setImageResource(R.drawable.icon_back);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        return true;
    }
}
