/*
 * Loads a page into the layout's WebView with JavaScript enabled and shows it under a toolbar with
 * a back button.
 */
package com.solvevo.zygo_clean.ui.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.norrolio.arad.base.ToolBarActivity;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.constant.IntentConst;

/**
 * 活动 H5 页面：标题与地址由 intent 传入
 */
public class H5Activity extends ToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        WebView webView = (WebView) findViewById(R.id.webView_h5);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(IntentConst.URL_H5);
        // With no URL extra nothing is loaded, and the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public String setupToolBarTitle() {
        // The title is whatever the TITLE_H5 extra holds, which is null when the extra is missing.
        return getIntent().getStringExtra(IntentConst.TITLE_H5);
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
