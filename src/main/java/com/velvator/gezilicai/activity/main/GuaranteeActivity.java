/*
 * Loads one fixed help page into a WebView when a connection is present, and shows a loading
 * dialog until the page finishes. If there is no connection, a toast is shown and the view stays
 * empty. Links clicked in the page load into the same WebView rather than leaving the app.
 */
package com.velvator.gezilicai.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.util.LoadingDialog;
import com.velvator.gezilicai.util.NetworkUtils;
import com.velvator.gezilicai.util.ToastUtil;

public class GuaranteeActivity extends BaseActivity {

    private WebView webView;
    private LoadingDialog loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guarantee);
        initView();
    }

    private void initView() {

        loader = new LoadingDialog(this);
        webView = (WebView) findViewById(R.id.web_newUer);
        // Connectivity is checked only here, at creation, and never again while the screen is
        // open.
        if (NetworkUtils.isConnected(this)) {
            loader.show();
            webView.loadUrl(WebUrls.SECURITY_HELP_URL);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // Loading the URL here and returning true stops the WebView from handing the
                    // link to another app.
                    webView.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                }

                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    // Runs after each finished page, including pages reached through links, and
                    // closes the dialog opened before the first load.
                    loader.dismiss();
                }
            });
        } else {
            ToastUtil.show("未连接网络");
        }
    }

    /**
     * Needs no extras, because the URL is fixed.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, GuaranteeActivity.class));
    }
}
