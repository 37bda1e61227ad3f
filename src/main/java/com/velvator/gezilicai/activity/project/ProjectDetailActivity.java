/*
 * Shows a web page, whose address arrives as the carMsgUrl extra, in a WebView with JavaScript
 * enabled; links tapped inside the page load in the same WebView.
 */
package com.velvator.gezilicai.activity.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.base.BaseActivity;

public class ProjectDetailActivity extends BaseActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail);

        initViews();
    }

    private void initViews() {
        LogUtil.log(""+getIntent().getStringExtra("carMsgUrl"));
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("carMsgUrl"));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }
        });
    }

    /**
     * The URL is the only extra this screen reads.
     */
    public static void start(Activity activity, String carMsgUrl) {
        activity.startActivity(new Intent(activity, ProjectDetailActivity.class)
                .putExtra("carMsgUrl",carMsgUrl));
    }

}
