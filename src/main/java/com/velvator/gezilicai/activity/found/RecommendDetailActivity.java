/*
 * Shows one web page whose address arrives in the "url" extra that start sets, with JavaScript
 * enabled and link taps kept inside the same view.
 */
package com.velvator.gezilicai.activity.found;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.base.BaseActivity;

public class RecommendDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_detail);
        initView();
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.web_recommendDetail);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("url"));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this view and returning true keeps navigation inside the app
                // rather than handing it to a browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }
        });

    }

    WebView webView;

    /**
     * Passes the address under the "url" key that initView reads back with getStringExtra.
     */
    public static void start(Activity context, String url) {
        context.startActivity(new Intent(context, RecommendDetailActivity.class).putExtra("url", url));
    }
}
