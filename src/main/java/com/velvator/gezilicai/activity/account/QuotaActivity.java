/*
 * Shows the bank limit page from the server in a WebView with JavaScript on, and covers it with a
 * loading dialog until the page finishes. Links clicked in the page open in the same WebView. When
 * offline only a toast appears and the WebView loads no page.
 */
package com.velvator.gezilicai.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.util.LoadingDialog;
import com.velvator.gezilicai.util.NetworkUtils;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;

public class QuotaActivity extends BaseActivity {
    WebView webView;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quota);
        showBankLimits();
    }

    private void showBankLimits() {
        // Created before the connectivity check, so the field is set on both branches even though
        // only the online branch shows it.
        loadingDialog = new LoadingDialog(this);
        if (NetworkUtils.isConnected(this)) {
            loadingDialog.show();
            webView = (WebView) findViewById(R.id.web_quota);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(WebUrls.BANK_LIMIT_URL);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String request) {
                    // Loading the URL here and returning true keeps navigation inside this WebView
                    // instead of handing it to another app.
                    view.loadUrl(request);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Runs for every finished page, including pages opened from links. On the
                    // first one it closes the dialog shown in showBankLimits.
                    loadingDialog.dismiss();
                }
            });
        } else {
            ToastUtil.show("未连接网络");
        }
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, QuotaActivity.class));

    }
}
