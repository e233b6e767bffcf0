/*
 * Signed-out user center with two actions routed through one onClick. The login button opens the
 * first registration screen and finishes this one, so Back from there does not return here. The
 * help row opens a paged help dialog. Only these two views get the listener, so the else branch is
 * reached only by the help row.
 */
package com.solvevo.zygo_clean.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norrolio.arad.base.ToolBarActivity;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.support.dialog.HelpViewPagerDialog;
import com.solvevo.zygo_clean.ui.register.Register1Activity;

/**
 * 个人中心（未登录）：登录注册、用车帮助
 */
public class UserCenterNotLoginActivity extends ToolBarActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_not_login);
        findViewById(R.id.btn_user_center_login).setOnClickListener(this);
        findViewById(R.id.rl_user_center_help).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_user_center_login) {
            startActivity(Register1Activity.class);
            finish();
        } else {
            // The tag pageDialog names the dialog in the fragment manager; each tap shows a new
            // instance.
            new HelpViewPagerDialog().show(getSupportFragmentManager(), "pageDialog");
        }
    }

    @Override
    public String setupToolBarTitle() {
        return "个人中心";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        ((ImageView) leftButton).setImageResource(R.drawable.icon_back);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return true;
    }
}
