/*
 * Shows one notice in a WebView, with a loading dialog until the page finishes. The address is
 * either a full URL given through startWithUrl or built from a notice id given through
 * startWithNoticeId. Links load into the same view. No network check is made.
 */
package com.velvator.gezilicai.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.util.LoadingDialog;

public class NoticeDetailActivity extends BaseActivity {

    private WebView webView;
    private LoadingDialog loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        initView();
    }

    private void initView() {

        loader = new LoadingDialog(this);
        webView = (WebView) findViewById(R.id.web_notice);
        loader.show();
        // Logs the address built from the id even when a Url extra overrides it. Without either
        // extra, the id part reads "null".
        Log.e("ooo", WebUrls.WEB_NOTICE_DETAIL_URL + "?noticeId=" + getIntent().getStringExtra("noticeId"));
        // an explicit URL wins over building one from the notice id
        webView.loadUrl(getIntent().getStringExtra("Url") == null ?
                WebUrls.WEB_NOTICE_DETAIL_URL + "?noticeId=" + getIntent().getStringExtra("noticeId") :
                getIntent().getStringExtra("Url"));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation in this WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for every finished page, including followed links, and closes the dialog
                // shown at the start.
                loader.dismiss();
            }
        });
    }

    /**
     * Puts only the Url extra, so initView loads detailURl exactly as given.
     */
    public static void startWithUrl(Activity activity, String detailURl) {
        activity.startActivity(new Intent(activity, NoticeDetailActivity.class).putExtra("Url", detailURl));
    }

    /**
     * Puts only the noticeId extra. With no Url extra present, initView appends it to the detail
     * address as the noticeId query parameter.
     */
    public static void startWithNoticeId(Activity activity, String noticeId) {
        activity.startActivity(new Intent(activity, NoticeDetailActivity.class).putExtra("noticeId", noticeId));
    }
}
