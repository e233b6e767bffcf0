/*
 * Shows one of several server-configured web pages in a WebView, chosen by the int extra "web"
 * that the caller puts on the intent. onCreate binds the views, starts the request for the Web
 * bean, reads the page selector and sets up the WebView. When the response arrives, onNext stores
 * the bean and calls from(). from() picks the entry that matches the selector, loads its link and
 * writes its title into the toolbar. Until then the toolbar shows the placeholder title from
 * setupToolBarTitle, and a progress indicator runs while the request is open.
 */
package com.solvevo.zygo_clean.ui.web;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrolio.arad.Arad;
import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.utils.MessageUtils;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.Web;
import com.solvevo.zygo_clean.util.Constants;

import rx.Subscriber;

public class WebActivity extends ToolBarActivity {

    /**
     * Page selector from the "web" extra, compared against the Constants page codes (YHXY to GYWM)
     * in from().
     */
    private int mFrom;

    private String mTitle;

    /**
     * Set only in onNext; from() dereferences it, so from() may run only after a response has
     * arrived.
     */
    private Web mWeb;

    /**
     * Holds the link URL of the chosen page, not its body.
     */
    private String mContent;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.webView)
    WebView webView;

    @BindView(R.id.tv_web_version)
    TextView tvWebVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Must come before any use of webView or tvWebVersion, which stay null until bound.
        ButterKnife.bind(this);
        httpGetWeb();

        // getExtras() returns null when the intent carries no extras, and then this line throws; a
        // missing "web" key gives 0, which matches no case in from().
        mFrom = getIntent().getExtras().getInt("web");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        // SINGLE_COLUMN lays the content out to the screen width, which suits zoom being turned
        // off above.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setDefaultFontSize(14);
        // Loading each clicked link in the same view and returning true keeps navigation inside
        // this WebView instead of handing the URL to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        getVersion();
    }

    private String getVersion() {
        return Arad.app.deviceInfo.getVersionName();
    }

    /**
     * Maps mFrom to one entry of mWeb; for example, mFrom == Constants.FWTK (4) takes the title
     * and link of getFwtk(). A value that matches no case loads nothing and leaves mTitle as it
     * was.
     */
    private void from() {
        switch (mFrom) {
            case Constants.YHXY:
                mTitle = mWeb.getYhxy().getTitle();
                mContent = mWeb.getYhxy().getLinkurl();
                webView.loadUrl(mContent);
                break;
            case Constants.YJSM:
                mTitle = mWeb.getYjsm().getTitle();
                mContent = mWeb.getYjsm().getLinkurl();
                webView.loadUrl(mContent);
                break;
            case Constants.CZXY:
                mTitle = mWeb.getCzxy().getTitle();
                mContent = mWeb.getCzxy().getLinkurl();
                webView.loadUrl(mContent);
                break;
            case Constants.FWTK:
                mTitle = mWeb.getFwtk().getTitle();
                mContent = mWeb.getFwtk().getLinkurl();
                webView.loadUrl(mContent);
                break;
            case Constants.SYBZ:
                mTitle = mWeb.getSybz().getTitle();
                mContent = mWeb.getSybz().getLinkurl();
                webView.loadUrl(mContent);
                break;
            case Constants.TKSM:
                mTitle = mWeb.getTksm().getTitle();
                mContent = mWeb.getTksm().getLinkurl();
                webView.loadUrl(mContent);
                break;
            case Constants.YHQSYSM:
                mTitle = mWeb.getYhq_sysm().getTitle();
                mContent = mWeb.getYhq_sysm().getLinkurl();
                webView.loadUrl(mContent);
                break;
            case Constants.XYGZJX:
                mTitle = mWeb.getXy_gzjx().getTitle();
                mContent = mWeb.getXy_gzjx().getLinkurl();
                webView.loadUrl(mContent);
                break;
            case Constants.ZBDC:
                mTitle = mWeb.getZbdc().getTitle();
                mContent = mWeb.getZbdc().getLinkurl();
                webView.loadUrl(mContent);
                break;
            case Constants.CZSM:
                mTitle = mWeb.getCzsm().getTitle();
                mContent = mWeb.getCzsm().getLinkurl();
                webView.loadUrl(mContent);
                break;
            case Constants.GYWM:
                mTitle = mWeb.getGywm().getTitle();
                mContent = mWeb.getGywm().getLinkurl();
                webView.loadUrl(mContent);
                // Only the GYWM page shows the version line; with a version name of "1.2" it reads
                // "当前版本：v1.2".
                tvWebVersion.setText("当前版本：" + "v" + getVersion());
                tvWebVersion.setVisibility(View.VISIBLE);
                break;
        }
        // Runs after every branch, so the title view always shows the latest mTitle, which may
        // still be the placeholder.
        getmTitle().setText(mTitle);
    }

    /**
     * Shows progress, requests the Web bean through APIFactory, unwraps it with
     * RxHelper.handleResult and registers the subscription with mRxManage.
     */
    private void httpGetWeb() {
        showProgress();
        mRxManage.add(APIFactory.getApiInstance()
                .web()
                .compose(RxHelper.<Web>handleResult())
                .subscribe(new Subscriber<Web>() {
                    @Override
                    public void onCompleted() {
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        // On failure from() is never called, so the WebView stays empty and only
                        // the error message appears as a toast.
                        MessageUtils.showShortToast(WebActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(Web web) {
                        // mWeb must be assigned before from() runs, because from() reads it.
                        mWeb = web;
                        from();
                    }
                }));
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        ((ImageView) leftButton).setImageResource(R.drawable.icon_back);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.this.onBackPressed();
            }
        });
        return true;
    }

    @Override
    public String setupToolBarTitle() {
        // Stores the placeholder "加载中" in mTitle while no page title is known yet.
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = "加载中";
        }
        return mTitle;
    }
}
