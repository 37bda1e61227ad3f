/*
 * Loads a detail page into a WebView with JavaScript enabled. The page address is a fixed base URL
 * plus an id query parameter, taken from the intent extra that start puts there. There is no
 * network check and no loading dialog. Links open in the same WebView.
 */
package com.velvator.gezilicai.activity.main;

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
import com.velvator.gezilicai.base.WebUrls;

public class CompanyDetailActivity extends BaseActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail);
        initView();
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.web_companyDeatil);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // String concatenation turns a missing stateId extra into the literal text "null" in the
        // query.
        webView.loadUrl(WebUrls.COMPANY_STATE_DETAIL_URL + "?id=" + getIntent().getStringExtra("stateId"));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning true after loading the URL here keeps link navigation in this view.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            }
        });
    }

    /**
     * The stateId becomes the id query parameter of the loaded page.
     */
    public static void start(Activity activity, String stateId) {
        activity.startActivity(new Intent(activity, CompanyDetailActivity.class).putExtra("stateId", stateId));
    }
}
