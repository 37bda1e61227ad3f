/*
 * Shows a sharing screen. onCreate builds the views and routes the copy button and six share
 * buttons to one click handler, then posts the user id to the partner endpoint. The HTTP callback
 * parses the reply with Gson and passes the outcome to handler as message 4001 (the parsed result)
 * or 4002 (error text). Both cases dismiss the loading dialog that loadData opened. On success the
 * returned link is shown in tvLink and replaces shareUrl, which every share button then sends
 * through the share SDK, with shareListener reporting each outcome by toast.
 */
package com.velvator.gezilicai.activity.found;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.PartnerResultBean;
import com.velvator.gezilicai.util.LoadingDialog;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.util.UserUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 好友分享
 */
public class CommissionActivity extends BaseActivity implements View.OnClickListener {
    TextView tvTitle;
    TextView tvExplain;
    TextView tvLink;
    TextView btnCopy;
    ImageView btnWx;
    ImageView btnPyq;
    ImageView btnQq;
    ImageView btnZone;
    ImageView btnWb;
    ImageView btnSms;

    private LoadingDialog progressDialog;
    private Message pendingMessage;
    /**
     * Holds the URL passed to every share. initView sets it to a default and handler case 4001
     * replaces it with the server's link, so a share tapped before the reply arrives still sends
     * the default.
     */
    String shareUrl = "";
    /**
     * A Handler built with no Looper argument binds to the thread that creates the activity, so
     * the view updates below run on that thread; the network callback reaches the UI only through
     * these messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only sent when the parsed result has code 0, so msg.obj is always a
                // PartnerResultBean here.
                case 4001:
                    PartnerResultBean model = (PartnerResultBean) msg.obj;
                    String str0 = "一级好友：" + model.first + "人";
                    SpannableStringBuilder style0 = new SpannableStringBuilder(str0);
                    // Index 5 is the length of the label, four characters plus the full-width
                    // colon, so only the count and its unit are coloured; for first = 3 the text
                    // is "一级好友：3人", length 7, and indices 5 to 7 get the theme colour.
                    style0.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTheme)), 5, str0.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    String str1 = "二级好友：" + model.second + "人";
                    SpannableStringBuilder style1 = new SpannableStringBuilder(str1);
                    style1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTheme)), 5, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Concatenating with "" turns a null link into the text "null" instead of
                    // throwing.
                    tvLink.setText(model.link + "");
                    shareUrl = model.link + "";
                    // The dialog is dismissed only after the link and shareUrl have been updated.
                    progressDialog.dismiss();
                    break;
                // msg.obj is the exception message, the fixed retry text or the server's message;
                // String.valueOf turns a null message into "null" rather than throwing.
                case 4002:
                    progressDialog.dismiss();
                    ToastUtil.show(String.valueOf(msg.obj));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission);
        initView();
        // Must follow initView, because loadData shows progressDialog, which initView creates.
        loadData();
    }

    private void initView() {
        progressDialog = new LoadingDialog(this);

        tvExplain = (TextView) findViewById(R.id.tv_explain);
        SpannableStringBuilder style = new SpannableStringBuilder("以下两种方式分享：1复制链接、2选择以下图标");
        // Index 9 is the length of the eight-character prefix plus its full-width colon, so
        // colouring starts at "1复制链接" and runs to the end.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTheme)), 9, "以下两种方式分享：1复制链接、2选择以下图标".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvExplain.setText(style);

        tvLink = (TextView) findViewById(R.id.tv_add);
        btnCopy = (TextView) findViewById(R.id.btn_copy);
        btnWx = (ImageView) findViewById(R.id.btn_wx);
        btnPyq = (ImageView) findViewById(R.id.btn_pyq);
        btnQq = (ImageView) findViewById(R.id.btn_qq);
        btnZone = (ImageView) findViewById(R.id.btn_zone);
        btnWb = (ImageView) findViewById(R.id.btn_wb);
        btnSms = (ImageView) findViewById(R.id.btn_sms);

        btnCopy.setOnClickListener(this);
        btnWx.setOnClickListener(this);
        btnPyq.setOnClickListener(this);
        btnQq.setOnClickListener(this);
        btnZone.setOnClickListener(this);
        btnWb.setOnClickListener(this);
        btnSms.setOnClickListener(this);
        shareUrl = "http://www.xinghe.example";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_copy:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies what tvLink shows, not shareUrl; the two match only after a successful
                // reply, since nothing here changes tvLink before that.
                clipboard.setText(tvLink.getText());
                ToastUtil.show("链接已复制到剪切板");
                break;
            case R.id.btn_wx:
                // Each share case decodes the R.mipmap.qidonglogo bitmap afresh on every tap and
                // reports through the same shareListener.
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .withText("星河钱包，一款专属于你的理财神器，我已经加入星河钱包了，快一起来吧！")
                        .withTitle("星河钱包 - 全新理财神器")
                        .withTargetUrl(shareUrl)
                        .withMedia(new UMImage(this, BitmapFactory.decodeResource(getResources(), R.mipmap.qidonglogo)))
                        .share();
                break;
            case R.id.btn_pyq:
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .withText("星河钱包，一款专属于你的理财神器，我已经加入星河钱包了，快一起来吧！")
                        .withTitle("星河钱包 - 全新理财神器")
                        .withTargetUrl(shareUrl)
                        .withMedia(new UMImage(this, BitmapFactory.decodeResource(getResources(), R.mipmap.qidonglogo)))
                        .share();
                break;
            case R.id.btn_qq:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .withText("星河钱包，一款专属于你的理财神器，我已经加入星河钱包了，快一起来吧！")
                        .withTitle("星河钱包 - 全新理财神器")
                        .withTargetUrl(shareUrl)
                        .withMedia(new UMImage(this, BitmapFactory.decodeResource(getResources(), R.mipmap.qidonglogo)))
                        .share();
                break;
            case R.id.btn_zone:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)
                        .withText("星河钱包，一款专属于你的理财神器，我已经加入星河钱包了，快一起来吧！")
                        .withTitle("星河钱包 - 全新理财神器")
                        .withTargetUrl(shareUrl)
                        .withMedia(new UMImage(this, BitmapFactory.decodeResource(getResources(), R.mipmap.qidonglogo)))
                        .share();
                break;
            case R.id.btn_wb:
                new ShareAction(this).setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener)
                        .withText("星河钱包，一款专属于你的理财神器，我已经加入星河钱包了，快一起来吧！")
                        .withTitle("星河钱包 - 全新理财神器")
                        .withTargetUrl(shareUrl)
                        .withMedia(new UMImage(this, BitmapFactory.decodeResource(getResources(), R.mipmap.qidonglogo)))
                        .share();
                break;
            case R.id.btn_sms:
                // The SMS share sets no target URL or image, so shareUrl is put at the front of
                // the message text instead.
                new ShareAction(this).setPlatform(SHARE_MEDIA.SMS)
                        .setCallback(shareListener)
                        .withText(shareUrl + "星河钱包，一款专属于你的理财神器，我已经加入星河钱包了，快一起来吧！")
                        .withTitle("星河钱包 - 全新理财神器")
                        .share();
                break;
        }

    }

    private void loadData() {
        progressDialog.show();
        // The user id comes from UserUtil; the request starts as soon as the screen is created,
        // while the dialog is showing.
        OkHttpUtils.post().url(WebUrls.PARTNER_URL).addParams("userId", UserUtil.getUserId()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A transport failure reports the exception message as error text on 4002.
                pendingMessage = handler.obtainMessage(4002, e.getMessage());
                pendingMessage.sendToTarget();
            }

            @Override
            public void onResponse(String response) {
                LogUtil.log(":" + response);
                Gson gson = new Gson();
                PartnerResultBean result;
                try {
                    // A malformed body throws JsonSyntaxException, caught below, and an empty body
                    // makes fromJson return null; both reach the null branch.
                    result = gson.fromJson(response, PartnerResultBean.class);
                } catch (JsonSyntaxException e) {
                    result = null;
                }
                // Code 0 is the only success value. Any other code sends the server's message as
                // error text on 4002, and so does a reply that is no result.
                if (result == null) {
                    pendingMessage = handler.obtainMessage(4002, "请稍后重试");
                } else if (result.code == 0) {
                    pendingMessage = handler.obtainMessage(4001, result);
                } else {
                    pendingMessage = handler.obtainMessage(4002, result.message);
                }
                // Each branch only prepares a message, so a response sends exactly one message.
                pendingMessage.sendToTarget();
            }
        });
    }

    /**
     * Initialised with the instance, before onCreate, so it exists whenever a share button is
     * tapped; it only shows a toast for success, error or cancel.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(CommissionActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(CommissionActivity.this, "请稍后重试", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(CommissionActivity.this, "您取消了分享", Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forward the result to the share SDK
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Launches this screen from the given activity with an intent that carries no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CommissionActivity.class));
    }
}
