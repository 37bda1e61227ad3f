/*
 * Shows the VIP level rules as five collapsible sections and runs a two-step upgrade dialog that
 * posts the chosen level to the server. The caller passes the current level as the "vipLevel"
 * extra, which launch builds. onCreate reads that level once: it disables the upgrade button at
 * "5", and inside the button's listener it marks owned levels and prices the rest. The activity is
 * the click listener for both the section headers and the dialog's five checkboxes, so onClick
 * serves two unrelated groups of views. After the user confirms, submitVipLevel posts the target
 * level, and its callbacks pass the outcome to messageHandler. The handler shows a toast and, on
 * success, closes the activity.
 */
package com.velvator.gezilicai.activity.found;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.BaseResultBean;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.ToastUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 功能：VIP规则页面
 */
public class VipRuleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Header rows of the five rule sections; tapping one toggles the matching contentLayout below
     * it.
     */
    LinearLayout layoutGroup1;
    LinearLayout layoutGroup2;
    LinearLayout layoutGroup3;
    LinearLayout layoutGroup4;
    LinearLayout layoutGroup5;
    /**
     * Section bodies whose visibility onClick flips between GONE and VISIBLE.
     */
    LinearLayout contentLayout1;
    LinearLayout contentLayout2;
    LinearLayout contentLayout3;
    LinearLayout contentLayout4;
    LinearLayout contentLayout5;
    /**
     * Arrow images beside each header, swapped between up and down to show whether that section's
     * body is open.
     */
    ImageView arrowButton1;
    ImageView arrowButton2;
    ImageView arrowButton3;
    ImageView arrowButton4;
    ImageView arrowButton5;
    /**
     * Opens the upgrade dialog; at level "5" it is disabled instead.
     */
    Button upgradeButton;

    /**
     * The fields from here to checkIcon5 belong to the upgrade dialog, not the activity layout.
     * They are bound again each time the dialog opens, so they point at the views of the most
     * recently built dialog.
     */
    Button nextButton;
    ImageView levelIcon1;
    ImageView levelIcon2;
    ImageView levelIcon3;
    ImageView levelIcon4;
    ImageView levelIcon5;
    TextView levelText1;
    TextView levelText2;
    TextView levelText3;
    TextView levelText4;
    TextView levelText5;
    /**
     * Level checkboxes in the dialog; onClick makes them act like a radio group in which having no
     * choice is also allowed.
     */
    CheckBox checkVip1;
    CheckBox checkVip2;
    CheckBox checkVip3;
    CheckBox checkVip4;
    CheckBox checkVip5;
    /**
     * Check marks shown in place of the checkbox for levels the user already holds.
     */
    ImageView checkIcon1;
    ImageView checkIcon2;
    ImageView checkIcon3;
    ImageView checkIcon4;
    ImageView checkIcon5;

    /**
     * Scratch slot shared by both network callbacks in submitVipLevel; each callback fills it and
     * sends it in the same step.
     */
    private Message pendingMessage13;
    /**
     * Receives network results from submitVipLevel. The meaning of the codes is set by those
     * callbacks: 4001 when the server returns code 0, and 4002 for a non-zero code or a request
     * error.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4001: // 操作成功
                    // Concatenating with "" turns the message object into text; a null message is
                    // shown as the word "null".
                    ToastUtil.show(msg.obj + "");
                    // Only success closes the activity, returning the user to the previous screen.
                    finish();
                    break;

                case 4002: // 操作失败
                    // Failure keeps the page open so the user can try again.
                    ToastUtil.show(msg.obj + "");
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_rule);
        // Current level as a digit string, "0" through "5" judging by the branches below. It is
        // final because the anonymous listeners read it. Any other string matches no branch and
        // leaves the dialog texts as the layout defines them.
        final String vipLevel = getIntent().getStringExtra("vipLevel");

        layoutGroup1 = (LinearLayout) findViewById(R.id.ly_1);
        layoutGroup2 = (LinearLayout) findViewById(R.id.ly_2);
        layoutGroup3 = (LinearLayout) findViewById(R.id.ly_3);
        layoutGroup4 = (LinearLayout) findViewById(R.id.ly_4);
        layoutGroup5 = (LinearLayout) findViewById(R.id.ly_5);
        arrowButton1 = (ImageView) findViewById(R.id.btn_1);
        arrowButton2 = (ImageView) findViewById(R.id.btn_2);
        arrowButton3 = (ImageView) findViewById(R.id.btn_3);
        arrowButton4 = (ImageView) findViewById(R.id.btn_4);
        arrowButton5 = (ImageView) findViewById(R.id.btn_5);
        contentLayout1 = (LinearLayout) findViewById(R.id.ly_11);
        contentLayout2 = (LinearLayout) findViewById(R.id.ly_22);
        contentLayout3 = (LinearLayout) findViewById(R.id.ly_33);
        contentLayout4 = (LinearLayout) findViewById(R.id.ly_44);
        contentLayout5 = (LinearLayout) findViewById(R.id.ly_55);
        // All five headers share this activity as their listener; onClick tells them apart by view
        // id.
        layoutGroup1.setOnClickListener(this);
        layoutGroup2.setOnClickListener(this);
        layoutGroup3.setOnClickListener(this);
        layoutGroup4.setOnClickListener(this);
        layoutGroup5.setOnClickListener(this);

        upgradeButton = (Button) findViewById(R.id.btn_upgrade);
        // At level "5" there is nothing to buy, so the button is recoloured and disabled and its
        // listener cannot fire.
        if (vipLevel.equals("5")) {
            upgradeButton.setText("您已是最高等级");
            upgradeButton.setTextColor(getResources().getColor(R.color.colorWhite));
            upgradeButton.setBackgroundColor(getResources().getColor(R.color.colorGray));
            upgradeButton.setEnabled(false);
        }

        // Each click builds a fresh dialog and binds the dialog fields again, so no views from an
        // earlier dialog are reused.
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View view = getLayoutInflater().inflate(R.layout.dialog_upgrade, null);
                final Dialog dialog = new AlertDialog.Builder(VipRuleActivity.this).create();
                // show() comes first so that the following setContentView replaces the default
                // content the AlertDialog sets up when shown, leaving the inflated layout on
                // screen.
                dialog.show();
                dialog.setContentView(view);

                levelIcon1 = (ImageView) view.findViewById(R.id.iv_1);
                levelIcon2 = (ImageView) view.findViewById(R.id.iv_2);
                levelIcon3 = (ImageView) view.findViewById(R.id.iv_3);
                levelIcon4 = (ImageView) view.findViewById(R.id.iv_4);
                levelIcon5 = (ImageView) view.findViewById(R.id.iv_5);
                levelText1 = (TextView) view.findViewById(R.id.tv_1);
                levelText2 = (TextView) view.findViewById(R.id.tv_2);
                levelText3 = (TextView) view.findViewById(R.id.tv_3);
                levelText4 = (TextView) view.findViewById(R.id.tv_4);
                levelText5 = (TextView) view.findViewById(R.id.tv_5);
                checkVip1 = (CheckBox) view.findViewById(R.id.chk_1);
                checkVip2 = (CheckBox) view.findViewById(R.id.chk_2);
                checkVip3 = (CheckBox) view.findViewById(R.id.chk_3);
                checkVip4 = (CheckBox) view.findViewById(R.id.chk_4);
                checkVip5 = (CheckBox) view.findViewById(R.id.chk_5);
                checkIcon1 = (ImageView) view.findViewById(R.id.chk_12);
                checkIcon2 = (ImageView) view.findViewById(R.id.chk_22);
                checkIcon3 = (ImageView) view.findViewById(R.id.chk_32);
                checkIcon4 = (ImageView) view.findViewById(R.id.chk_42);
                checkIcon5 = (ImageView) view.findViewById(R.id.chk_52);
                // The activity handles these clicks as well; see the chk_ cases in onClick.
                checkVip1.setOnClickListener(VipRuleActivity.this);
                checkVip2.setOnClickListener(VipRuleActivity.this);
                checkVip3.setOnClickListener(VipRuleActivity.this);
                checkVip4.setOnClickListener(VipRuleActivity.this);
                checkVip5.setOnClickListener(VipRuleActivity.this);

                // Prices follow (target level minus current level) times 120 per year: from "0",
                // VIP1 costs 120 and VIP5 costs 600. The span from index 7 to 15 colours the part
                // from "开通" to "年". It fits because each text is exactly 15 characters long with a
                // three-digit price.
                if (vipLevel.equals("0")) {
                    SpannableStringBuilder builder1 = new SpannableStringBuilder("VIP1会员：开通120元/年");
                    ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(R.color.vip_color));
                    builder1.setSpan(span1, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    levelText1.setText(builder1);

                    SpannableStringBuilder builder2 = new SpannableStringBuilder("VIP2会员：开通240元/年");
                    ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.vip_color));
                    builder2.setSpan(span2, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    levelText2.setText(builder2);

                    SpannableStringBuilder builder3 = new SpannableStringBuilder("VIP3会员：开通360元/年");
                    ForegroundColorSpan span3 = new ForegroundColorSpan(getResources().getColor(R.color.vip_color));
                    builder3.setSpan(span3, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    levelText3.setText(builder3);

                    SpannableStringBuilder builder4 = new SpannableStringBuilder("VIP4会员：开通480元/年");
                    ForegroundColorSpan span4 = new ForegroundColorSpan(getResources().getColor(R.color.vip_color));
                    builder4.setSpan(span4, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    levelText4.setText(builder4);

                    SpannableStringBuilder builder5 = new SpannableStringBuilder("VIP5会员：开通600元/年");
                    ForegroundColorSpan span5 = new ForegroundColorSpan(getResources().getColor(R.color.vip_color));
                    builder5.setSpan(span5, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    levelText5.setText(builder5);

                } else if (vipLevel.equals("1")) { // 1 -> 5
                    levelIcon1.setBackgroundResource(R.mipmap.ic_vip_icon1);
                    levelText1.setText("您已是该等级会员");
                    levelText1.setTextColor(getResources().getColor(R.color.hint_color));
                    SpannableStringBuilder builder2 = new SpannableStringBuilder("VIP2会员：开通120元/年");
                    ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.vip_color));
                    builder2.setSpan(span2, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    levelText2.setText(builder2);

                    SpannableStringBuilder builder3 = new SpannableStringBuilder("VIP3会员：开通240元/年");
                    ForegroundColorSpan span3 = new ForegroundColorSpan(getResources().getColor(R.color.vip_color));
                    builder3.setSpan(span3, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    levelText3.setText(builder3);

                    SpannableStringBuilder builder4 = new SpannableStringBuilder("VIP4会员：开通360元/年");
                    ForegroundColorSpan span4 = new ForegroundColorSpan(getResources().getColor(R.color.vip_color));
                    builder4.setSpan(span4, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    levelText4.setText(builder4);

                    SpannableStringBuilder builder5 = new SpannableStringBuilder("VIP5会员：开通480元/年");
                    ForegroundColorSpan span5 = new ForegroundColorSpan(getResources().getColor(R.color.vip_color));
                    builder5.setSpan(span5, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    levelText5.setText(builder5);

                    checkIcon1.setVisibility(View.VISIBLE);
                    checkVip1.setVisibility(View.GONE);
                } else if (vipLevel.equals("2")) { // 2 -> 5
                    levelIcon1.setBackgroundResource(R.mipmap.ic_vip_icon1);
                    levelIcon2.setBackgroundResource(R.mipmap.ic_vip_icon1);
                    levelText1.setText("您已是该等级会员");
                    levelText1.setTextColor(getResources().getColor(R.color.hint_color));
                    levelText2.setText("您已是该等级会员");
                    levelText2.setTextColor(getResources().getColor(R.color.hint_color));

                    SpannableStringBuilder builder3 = new SpannableStringBuilder("VIP3会员：开通120元/年");
                    ForegroundColorSpan span3 = new ForegroundColorSpan(getResources().getColor(R.color.vip_color));
                    builder3.setSpan(span3, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    levelText3.setText(builder3);

                    SpannableStringBuilder builder4 = new SpannableStringBuilder("VIP4会员：开通240元/年");
                    ForegroundColorSpan span4 = new ForegroundColorSpan(getResources().getColor(R.color.vip_color));
                    builder4.setSpan(span4, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    levelText4.setText(builder4);

                    SpannableStringBuilder builder5 = new SpannableStringBuilder("VIP5会员：开通360元/年");
                    ForegroundColorSpan span5 = new ForegroundColorSpan(getResources().getColor(R.color.vip_color));
                    builder5.setSpan(span5, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    levelText5.setText(builder5);

                    checkIcon1.setVisibility(View.VISIBLE);
                    checkIcon2.setVisibility(View.VISIBLE);
                    checkVip1.setVisibility(View.GONE);
                    checkVip2.setVisibility(View.GONE);
                } else if (vipLevel.equals("3")) { // 3 -> 5
                    levelIcon1.setBackgroundResource(R.mipmap.ic_vip_icon1);
                    levelIcon2.setBackgroundResource(R.mipmap.ic_vip_icon1);
                    levelIcon3.setBackgroundResource(R.mipmap.ic_vip_icon1);
                    levelText1.setText("您已是该等级会员");
                    levelText1.setTextColor(getResources().getColor(R.color.hint_color));
                    levelText2.setText("您已是该等级会员");
                    levelText2.setTextColor(getResources().getColor(R.color.hint_color));
                    levelText3.setText("您已是该等级会员");
                    levelText3.setTextColor(getResources().getColor(R.color.hint_color));

                    SpannableStringBuilder builder4 = new SpannableStringBuilder("VIP4会员：开通120元/年");
                    ForegroundColorSpan span4 = new ForegroundColorSpan(getResources().getColor(R.color.vip_color));
                    builder4.setSpan(span4, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    levelText4.setText(builder4);

                    SpannableStringBuilder builder5 = new SpannableStringBuilder("VIP5会员：开通240元/年");
                    ForegroundColorSpan span5 = new ForegroundColorSpan(getResources().getColor(R.color.vip_color));
                    builder5.setSpan(span5, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    levelText5.setText(builder5);

                    checkIcon1.setVisibility(View.VISIBLE);
                    checkIcon2.setVisibility(View.VISIBLE);
                    checkIcon3.setVisibility(View.VISIBLE);
                    checkVip1.setVisibility(View.GONE);
                    checkVip2.setVisibility(View.GONE);
                    checkVip3.setVisibility(View.GONE);
                } else if (vipLevel.equals("4")) { // 4 -> 5
                    levelIcon1.setBackgroundResource(R.mipmap.ic_vip_icon1);
                    levelIcon2.setBackgroundResource(R.mipmap.ic_vip_icon1);
                    levelIcon3.setBackgroundResource(R.mipmap.ic_vip_icon1);
                    levelIcon4.setBackgroundResource(R.mipmap.ic_vip_icon1);
                    levelText1.setText("您已是该等级会员");
                    levelText1.setTextColor(getResources().getColor(R.color.hint_color));
                    levelText2.setText("您已是该等级会员");
                    levelText2.setTextColor(getResources().getColor(R.color.hint_color));
                    levelText3.setText("您已是该等级会员");
                    levelText3.setTextColor(getResources().getColor(R.color.hint_color));
                    levelText4.setText("您已是该等级会员");
                    levelText4.setTextColor(getResources().getColor(R.color.hint_color));

                    SpannableStringBuilder builder5 = new SpannableStringBuilder("VIP5会员：开通120元/年");
                    ForegroundColorSpan span5 = new ForegroundColorSpan(getResources().getColor(R.color.vip_color));
                    builder5.setSpan(span5, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    levelText5.setText(builder5);

                    checkIcon1.setVisibility(View.VISIBLE);
                    checkIcon2.setVisibility(View.VISIBLE);
                    checkIcon3.setVisibility(View.VISIBLE);
                    checkIcon4.setVisibility(View.VISIBLE);
                    checkVip1.setVisibility(View.GONE);
                    checkVip2.setVisibility(View.GONE);
                    checkVip3.setVisibility(View.GONE);
                    checkVip4.setVisibility(View.GONE);
                }

                // Lives in the first dialog layout; clicking it with nothing checked does nothing.
                nextButton = (Button) view.findViewById(R.id.btn_next);
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // onClick keeps at most one box checked but allows none, so this guard
                        // keeps an empty choice from moving to the payment step.
                        if (checkVip1.isChecked() || checkVip2.isChecked() || checkVip3.isChecked() || checkVip4.isChecked() || checkVip5.isChecked()) {
                            // The same Dialog object is dismissed, given the second layout and
                            // shown again at the end. Later lookups therefore use
                            // dialog.findViewById on the new content.
                            dialog.dismiss();
                            View v1 = getLayoutInflater().inflate(R.layout.dialog_upgrade2, null);
                            dialog.setContentView(v1);
                            TextView tvNeed = (TextView) dialog.findViewById(R.id.tv_need);
                            // Shadows the outer current level; here it holds the chosen target
                            // level. The guard above ensures one of the branches below replaces
                            // "0".
                            String vipLevel = "0";
                            if (checkVip1.isChecked()) {
                                vipLevel = "1";
                                // substring(9, 13) takes the three price digits plus "元". For
                                // example, "VIP1会员：开通120元/年" yields "120元", shown as "需要支付：¥120元".
                                // Owned levels never reach this point because their checkboxes are
                                // hidden.
                                tvNeed.setText("需要支付：¥" + levelText1.getText().toString().substring(9, 13));
                            } else if (checkVip2.isChecked()) {
                                vipLevel = "2";
                                tvNeed.setText("需要支付：¥" + levelText2.getText().toString().substring(9, 13));
                            } else if (checkVip3.isChecked()) {
                                vipLevel = "3";
                                tvNeed.setText("需要支付：¥" + levelText3.getText().toString().substring(9, 13));
                            } else if (checkVip4.isChecked()) {
                                vipLevel = "4";
                                tvNeed.setText("需要支付：¥" + levelText4.getText().toString().substring(9, 13));
                            } else if (checkVip5.isChecked()) {
                                vipLevel = "5";
                                tvNeed.setText("需要支付：¥" + levelText5.getText().toString().substring(9, 13));
                            }

                            // Cancel only closes the dialog; no request is sent.
                            Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
                            btnCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            // Copied into a final local so the confirm listener can capture the
                            // chosen level.
                            final String finalVipLevel = vipLevel;
                            Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
                            btnConfirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LogUtil.log(finalVipLevel);
                                    // The dialog closes right after the request is started; the
                                    // result arrives later through messageHandler.
                                    submitVipLevel(finalVipLevel);
                                    dialog.dismiss();
                                }
                            });

                            // Shows the dialog again, now with the payment layout, after the
                            // dismiss above.
                            dialog.show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Serves two sets of views: the five section headers (ly_ ids) toggle their bodies, and the
     * five dialog checkboxes (chk_ ids) clear the other four.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_1:
                // Any state other than GONE, including INVISIBLE, counts as open and collapses to
                // GONE.
                if (contentLayout1.getVisibility() == View.GONE) {
                    contentLayout1.setVisibility(View.VISIBLE);
                    arrowButton1.setBackgroundResource(R.mipmap.btn_up);
                } else {
                    contentLayout1.setVisibility(View.GONE);
                    arrowButton1.setBackgroundResource(R.mipmap.btn_down);
                }
                break;
            case R.id.ly_2:
                if (contentLayout2.getVisibility() == View.GONE) {
                    contentLayout2.setVisibility(View.VISIBLE);
                    arrowButton2.setBackgroundResource(R.mipmap.btn_up);
                } else {
                    contentLayout2.setVisibility(View.GONE);
                    arrowButton2.setBackgroundResource(R.mipmap.btn_down);
                }
                break;
            case R.id.ly_3:
                if (contentLayout3.getVisibility() == View.GONE) {
                    contentLayout3.setVisibility(View.VISIBLE);
                    arrowButton3.setBackgroundResource(R.mipmap.btn_up);
                } else {
                    contentLayout3.setVisibility(View.GONE);
                    arrowButton3.setBackgroundResource(R.mipmap.btn_down);
                }
                break;
            case R.id.ly_4:
                if (contentLayout4.getVisibility() == View.GONE) {
                    contentLayout4.setVisibility(View.VISIBLE);
                    arrowButton4.setBackgroundResource(R.mipmap.btn_up);
                } else {
                    contentLayout4.setVisibility(View.GONE);
                    arrowButton4.setBackgroundResource(R.mipmap.btn_down);
                }
                break;
            case R.id.ly_5:
                if (contentLayout5.getVisibility() == View.GONE) {
                    contentLayout5.setVisibility(View.VISIBLE);
                    arrowButton5.setBackgroundResource(R.mipmap.btn_up);
                } else {
                    contentLayout5.setVisibility(View.GONE);
                    arrowButton5.setBackgroundResource(R.mipmap.btn_down);
                }
                break;
            // The click has already toggled this box; clearing the others leaves at most one
            // checked. Clicking the checked box again unchecks it, leaving none.
            case R.id.chk_1:
                checkVip2.setChecked(false);
                checkVip3.setChecked(false);
                checkVip4.setChecked(false);
                checkVip5.setChecked(false);
                break;
            case R.id.chk_2:
                checkVip1.setChecked(false);
                checkVip3.setChecked(false);
                checkVip4.setChecked(false);
                checkVip5.setChecked(false);
                break;
            case R.id.chk_3:
                checkVip1.setChecked(false);
                checkVip2.setChecked(false);
                checkVip4.setChecked(false);
                checkVip5.setChecked(false);
                break;
            case R.id.chk_4:
                checkVip1.setChecked(false);
                checkVip2.setChecked(false);
                checkVip3.setChecked(false);
                checkVip5.setChecked(false);
                break;
            case R.id.chk_5:
                checkVip1.setChecked(false);
                checkVip2.setChecked(false);
                checkVip3.setChecked(false);
                checkVip4.setChecked(false);
                break;
            default:
                break;
        }
    }

    /**
     * Called only from the confirm button, with a target level from "1" to "5".
     */
    private void submitVipLevel(String vipLevel) {
        // Sends the chosen target level under the key "vipLevel" to WebUrls.PAY_VIP_URL. Both
        // callbacks hand their result to the handler as message 4001 or 4002.
        OkHttpUtils.post()
                .url(WebUrls.PAY_VIP_URL)
                .addParams("vipLevel", vipLevel)
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e1) {
                        // A request error is reported as failure, with the exception's message as
                        // the toast text.
                        pendingMessage13 = messageHandler.obtainMessage(4002, e1.getMessage());
                        pendingMessage13.sendToTarget();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.log(response);
                        Gson gson = new Gson();
                        // Parses the body into BaseResultBean; code 0 counts as success and any
                        // other code as failure, and the server's message is shown in both cases.
                        BaseResultBean bean = gson.fromJson(response, BaseResultBean.class);
                        if (bean.code == 0) {
                            pendingMessage13 = messageHandler.obtainMessage(4001, bean.message);
                        } else {
                            pendingMessage13 = messageHandler.obtainMessage(4002, bean.message);
                        }
                        pendingMessage13.sendToTarget();
                    }
                });
    }

    /**
     * Entry point for callers. The level string passed here is what onCreate reads as "vipLevel",
     * and it must not be null because onCreate calls equals on it.
     */
    public static void launch(Activity activity, String vipLevel) {
        activity.startActivity(new Intent(activity, VipRuleActivity.class).putExtra("vipLevel", vipLevel));
    }

}
