/*
 * Opens a help page from WebUrls.PROBLEM_URL in a WebView with JavaScript enabled, showing a
 * loading dialog until a page finishes loading.
 */
package com.velvator.gezilicai.activity.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.util.LoadingDialog;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;

public class ProblemActivity extends BaseActivity {

    WebView webView;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem);
        initView();
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        webView = (WebView) findViewById(R.id.web_problem);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(WebUrls.PROBLEM_URL);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links clicked inside the page load in this same WebView instead of an outside
                // browser; returning true tells WebView the URL was handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished page, including links followed later, so the dialog
                // opened in initView is closed by the first page that finishes.
                loadingDialog.dismiss();
            }

        });
    }

    /**
     * Starts this screen with an explicit intent and no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ProblemActivity.class);
        activity.startActivity(intent);
    }

}
