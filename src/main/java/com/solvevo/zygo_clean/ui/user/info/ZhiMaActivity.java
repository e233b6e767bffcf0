/*
 * Shows a screen with the et_register_name and et_register_id inputs under a toolbar titled 芝麻信用.
 * onCreate sets the layout and binds both EditTexts, and the toolbar's back button calls
 * onBackPressed.
 */
package com.solvevo.zygo_clean.ui.user.info;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolio.arad.base.ToolBarActivity;
import com.solvevo.zygo_clean.R;

public class ZhiMaActivity extends ToolBarActivity {

    @BindView(R.id.et_register_name)
    EditText etRegisterName;
    @BindView(R.id.et_register_id)
    EditText etRegisterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhi_ma);
        // Binding must follow setContentView so the two inputs can be found in the layout.
        ButterKnife.bind(this);
    }

    @Override
    public String setupToolBarTitle() {

        return "芝麻信用";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        ((ImageView)leftButton).setImageResource(R.drawable.icon_back);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhiMaActivity.this.onBackPressed();
            }
        });
        return true;
    }

    @OnClick(R.id.ll_register_id)
    public void onClick() {
    }
}
