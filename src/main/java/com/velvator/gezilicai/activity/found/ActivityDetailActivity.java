/*
 * Shows a web page whose URL comes in the "url" intent extra, with JavaScript enabled, and keeps
 * every link the page follows inside the same WebView.
 */
package com.velvator.gezilicai.activity.found;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.base.BaseActivity;

/*
    activity详情页
 */
public class ActivityDetailActivity extends BaseActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_detail);
        initView();
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.webView_activity);
        //设置webview支持javascript脚本  
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("url"));
        //设置Web视图  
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

    public static void start(Activity activity, String url) {
        // The URL travels as the "url" extra that initView reads.
        activity.startActivity(new Intent(activity, ActivityDetailActivity.class).putExtra("url", url));
    }
}
