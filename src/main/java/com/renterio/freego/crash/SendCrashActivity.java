/*
 * Shows a dialog-sized screen for a crash whose text arrives in the "exceInfo" intent extra. Its
 * button closes the screen, restarts the app through its launch activity and then uploads the text
 * on a background thread through Uploader.
 */
package com.renterio.freego.crash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.renterio.freego.R;

public class SendCrashActivity extends Activity {
    private Button sendBtn;
    private static String TAG = SendCrashActivity.class.getSimpleName();
    private String exceInfo = "";
    private IUpload uploader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_crash);
        sendBtn = (Button) findViewById(R.id.send_crash_button);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendCrashBtnClick();
            }
        });
        uploader = new Uploader();
        // getExtras() returns null when the intent has no extras, so this screen needs an intent
        // that carries a bundle.
        exceInfo = this.getIntent().getExtras().getString("exceInfo");
        initWindow();
        Log.d(TAG, "send log content:" + exceInfo);
    }

    private void initWindow() {
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高   
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值   
        // Example: on a 1080x1920 display the window becomes 972x576.
        p.width = (int) (d.getWidth() * 0.9);  //宽度设置为屏幕的0.9  
        p.height = (int) (d.getHeight() * 0.3); //高度设置为屏幕的0.3  
        p.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        getWindow().setAttributes(p);     //设置生效 
    }

    private void relauchActivity() {
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        // CLEAR_TOP brings an existing launch activity to the front and finishes any activities
        // above it.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    public void onSendCrashBtnClick(){
        // The upload runs on a new thread so network work stays off the UI thread; it keeps
        // running after this activity finishes.
        finish();
        relauchActivity();
        new Thread(new Runnable() {
			@Override
			public void run() {
				 if (exceInfo != null) {
			            uploader.upload(exceInfo);
			        }
			}
		}).start();
    }
}
