/*
 * Shows the signed-in user's VIP status and offers a dialog for buying a higher level. onCreate
 * binds the views and places the level scale in proportion to the screen width. onResume calls
 * loadVipInfo, whose network callback passes the parsed reply to the shared Handler as message
 * 4001 (data) or 4002 (error text). Handling 4001 fills the header, icon, progress and distance
 * text, and wires the rule and upgrade buttons. The upgrade dialog routes its check boxes back
 * through this activity's onClick, so a click on one clears the others, and its confirm step calls
 * submitUpgrade. A successful purchase arrives as 4003, which shows the server message and reloads
 * the data through loadVipInfo.
 */
package com.velvator.gezilicai.activity.found;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.base.LoginActivity;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.BaseResultBean;
import com.velvator.gezilicai.bean.UserVipDeta;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;

import okhttp3.Call;

/**
 * Acts as the one click listener for the collapsible panels and for the upgrade dialog's check
 * boxes, and onClick dispatches on the view id.
 */
public class VipActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Opens the upgrade dialog. Its listener is attached only after VIP data has loaded, and at
     * level 5 the button is disabled and given a gray background.
     */
    Button upgradeButton;

    /**
     * Header views filled from message 4001: the user name, the contribution text, the progress
     * bar, the amount still needed for the next level, and the level icon.
     */
    TextView nameText;
    TextView valueText;
    ProgressBar progressBar;
    TextView distanceText;
    ImageView vipIcon;

    /**
     * Bound inside the 4001 handler, not in initViews. Its listener opens VipRuleActivity with the
     * current level as a string.
     */
    TextView ruleButton;

    /**
     * Thin vertical lines whose width and left margin initViews computes from the screen width,
     * replacing the size given in the layout.
     */
    View divider1;
    View divider2;
    View divider3;
    View divider4;

    /**
     * Labels on the same scale. initViews gives each one a left margin, and this file changes
     * nothing else about them.
     */
    TextView levelText1;
    TextView levelText2;
    TextView levelText3;
    TextView levelText4;
    TextView levelText5;

    /**
     * Arrow icons beside each collapsible panel. onClick sets btn_up when the matching detail text
     * is shown and btn_down when it is hidden.
     */
    ImageView arrowA;
    ImageView arrowB;
    ImageView arrowC;
    ImageView arrowD;
    ImageView arrowE;
    ImageView arrowF;

    /**
     * Clickable rows A to F. Each one toggles the detail text and arrow with the same letter.
     */
    LinearLayout panelA;
    LinearLayout panelB;
    LinearLayout panelC;
    LinearLayout panelD;
    LinearLayout panelE;
    LinearLayout panelF;

    /**
     * Detail texts shown or hidden by the panel clicks. onClick tests for GONE, so the visibility
     * set in the layout decides whether the first click opens or closes a panel.
     */
    TextView detailA;
    TextView detailB;
    TextView detailC;
    TextView detailD;
    TextView detailE;
    TextView detailF;

    /**
     * Views of the dialog_upgrade layout. They are reassigned from a newly inflated view each time
     * the upgrade button is clicked, so they refer to the most recently opened dialog.
     */
    ImageView dialogIcon1, dialogIcon2, dialogIcon3, dialogIcon4, dialogIcon5;
    TextView dialogText1, dialogText2, dialogText3, dialogText4, dialogText5;
    /**
     * These stay null until the first upgrade dialog opens. The chk_ cases in onClick use them,
     * and those cases only fire for clicks coming from that dialog.
     */
    CheckBox checkBox1, checkBox2, checkBox3, checkBox4, checkBox5;
    /**
     * Fixed marks shown in place of the check box for each level the user already holds.
     */
    ImageView checkMark1, checkMark2, checkMark3, checkMark4, checkMark5;

    /**
     * Dialog button that moves to the payment confirmation step. It does nothing while no box is
     * checked.
     */
    Button nextButton;

    /**
     * Only builds the views. The data is loaded by onResume, which also runs after onCreate on
     * first launch, so the screen shows the layout defaults until the first reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        initViews();
    }

    /**
     * Looks up the main layout's views and applies the width-based geometry. It must run after
     * setContentView, because findViewById searches the content set there.
     */
    private void initViews() {
        vipIcon = (ImageView) findViewById(R.id.ic_vip);
        nameText = (TextView) findViewById(R.id.tv_name);
        valueText = (TextView) findViewById(R.id.tv_value);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // positions are scaled from a 720px wide design
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Every size is factor * screenWidth / 720 in int math, with the multiply first so small
        // factors survive. On a 1080 px screen a divider is 2*1080/720 = 3 px wide and divider1
        // sits 14*1080/720 = 21 px from the left. On a 360 px screen the width becomes 1 px.
        divider1 = findViewById(R.id.view_1);
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(2 * screenWidth / 720, ViewGroup.LayoutParams.MATCH_PARENT);
        param1.setMargins(14 * screenWidth / 720, 0, 0, 0);
        divider1.setLayoutParams(param1);
        divider2 = findViewById(R.id.view_2);
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(2 * screenWidth / 720, ViewGroup.LayoutParams.MATCH_PARENT);
        param2.setMargins(32 * screenWidth / 720, 0, 0, 0);
        divider2.setLayoutParams(param2);
        divider3 = findViewById(R.id.view_3);
        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(2 * screenWidth / 720, ViewGroup.LayoutParams.MATCH_PARENT);
        param3.setMargins(130 * screenWidth / 720, 0, 0, 0);
        divider3.setLayoutParams(param3);
        divider4 = findViewById(R.id.view_4);
        RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(2 * screenWidth / 720, ViewGroup.LayoutParams.MATCH_PARENT);
        param4.setMargins(328 * screenWidth / 720, 0, 0, 0);
        divider4.setLayoutParams(param4);

        // Level labels are placed the same way. On a 1080 px screen levelText1 gets a 48 px margin
        // (32*1080/720) and levelText5 a 1008 px margin (672*1080/720). The new LayoutParams
        // replace any rules or margins the XML gave these views.
        levelText1 = (TextView) findViewById(R.id.tv_v1);
        RelativeLayout.LayoutParams arg1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        arg1.setMargins(32 * screenWidth / 720, 0, 0, 0);
        levelText1.setLayoutParams(arg1);

        levelText2 = (TextView) findViewById(R.id.tv_v2);
        RelativeLayout.LayoutParams arg2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        arg2.setMargins(54 * screenWidth / 720, 0, 0, 0);
        levelText2.setLayoutParams(arg2);

        levelText3 = (TextView) findViewById(R.id.tv_v3);
        RelativeLayout.LayoutParams arg3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        arg3.setMargins(150 * screenWidth / 720, 0, 0, 0);
        levelText3.setLayoutParams(arg3);

        levelText4 = (TextView) findViewById(R.id.tv_v4);
        RelativeLayout.LayoutParams arg4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        arg4.setMargins(350 * screenWidth / 720, 0, 0, 0);
        levelText4.setLayoutParams(arg4);

        levelText5 = (TextView) findViewById(R.id.tv_v5);
        RelativeLayout.LayoutParams arg5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        arg5.setMargins(672 * screenWidth / 720, 0, 0, 0);
        levelText5.setLayoutParams(arg5);

        // The remaining views are bound by id only. Panels, detail texts and arrows are paired by
        // letter, and onClick relies on that pairing.
        distanceText = (TextView) findViewById(R.id.tv_dis);
        upgradeButton = (Button) findViewById(R.id.btn_upgrade);
        panelA = (LinearLayout) findViewById(R.id.ly_a);
        detailA = (TextView) findViewById(R.id.tv_a);
        arrowA = (ImageView) findViewById(R.id.btn_a);
        panelB = (LinearLayout) findViewById(R.id.ly_b);
        detailB = (TextView) findViewById(R.id.tv_b);
        arrowB = (ImageView) findViewById(R.id.btn_b);
        panelC = (LinearLayout) findViewById(R.id.ly_c);
        detailC = (TextView) findViewById(R.id.tv_c);
        arrowC = (ImageView) findViewById(R.id.btn_c);
        panelD = (LinearLayout) findViewById(R.id.ly_d);
        detailD = (TextView) findViewById(R.id.tv_d);
        arrowD = (ImageView) findViewById(R.id.btn_d);
        panelE = (LinearLayout) findViewById(R.id.ly_e);
        detailE = (TextView) findViewById(R.id.tv_e);
        arrowE = (ImageView) findViewById(R.id.btn_e);
        panelF = (LinearLayout) findViewById(R.id.ly_f);
        detailF = (TextView) findViewById(R.id.tv_f);
        arrowF = (ImageView) findViewById(R.id.btn_f);

        // Only the six panels are registered here. The check boxes are registered later, when the
        // upgrade dialog is built, and both kinds arrive in onClick.
        panelA.setOnClickListener(this);
        panelB.setOnClickListener(this);
        panelC.setOnClickListener(this);
        panelD.setOnClickListener(this);
        panelE.setOnClickListener(this);
        panelF.setOnClickListener(this);
    }


    /**
     * Handles two groups of ids. Panel rows toggle a detail text and its arrow, and dialog check
     * boxes clear every other box so they act like a radio group. A CheckBox toggles its own state
     * before this listener runs, so clicking an already checked box leaves all five unchecked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_a:
                // Only GONE counts as collapsed. VISIBLE and INVISIBLE both take the else branch,
                // which collapses the panel.
                if (detailA.getVisibility() == View.GONE) {
                    detailA.setVisibility(View.VISIBLE);
                    arrowA.setBackgroundResource(R.mipmap.btn_up);
                } else {
                    detailA.setVisibility(View.GONE);
                    arrowA.setBackgroundResource(R.mipmap.btn_down);
                }
                break;
            case R.id.ly_b:
                if (detailB.getVisibility() == View.GONE) {
                    detailB.setVisibility(View.VISIBLE);
                    arrowB.setBackgroundResource(R.mipmap.btn_up);
                } else {
                    detailB.setVisibility(View.GONE);
                    arrowB.setBackgroundResource(R.mipmap.btn_down);
                }
                break;
            case R.id.ly_c:
                if (detailC.getVisibility() == View.GONE) {
                    detailC.setVisibility(View.VISIBLE);
                    arrowC.setBackgroundResource(R.mipmap.btn_up);
                } else {
                    detailC.setVisibility(View.GONE);
                    arrowC.setBackgroundResource(R.mipmap.btn_down);
                }
                break;
            case R.id.ly_d:
                if (detailD.getVisibility() == View.GONE) {
                    detailD.setVisibility(View.VISIBLE);
                    arrowD.setBackgroundResource(R.mipmap.btn_up);
                } else {
                    detailD.setVisibility(View.GONE);
                    arrowD.setBackgroundResource(R.mipmap.btn_down);
                }
                break;
            case R.id.ly_e:
                if (detailE.getVisibility() == View.GONE) {
                    detailE.setVisibility(View.VISIBLE);
                    arrowE.setBackgroundResource(R.mipmap.btn_up);
                } else {
                    detailE.setVisibility(View.GONE);
                    arrowE.setBackgroundResource(R.mipmap.btn_down);
                }
                break;
            case R.id.ly_f:
                if (detailF.getVisibility() == View.GONE) {
                    detailF.setVisibility(View.VISIBLE);
                    arrowF.setBackgroundResource(R.mipmap.btn_up);
                } else {
                    detailF.setVisibility(View.GONE);
                    arrowF.setBackgroundResource(R.mipmap.btn_down);
                }
                break;

            // The clicked box keeps the state the CheckBox gave it, and only the other four are
            // cleared.
            case R.id.chk_1:
                checkBox2.setChecked(false);
                checkBox3.setChecked(false);
                checkBox4.setChecked(false);
                checkBox5.setChecked(false);
                break;
            case R.id.chk_2:
                checkBox1.setChecked(false);
                checkBox3.setChecked(false);
                checkBox4.setChecked(false);
                checkBox5.setChecked(false);
                break;
            case R.id.chk_3:
                checkBox1.setChecked(false);
                checkBox2.setChecked(false);
                checkBox4.setChecked(false);
                checkBox5.setChecked(false);
                break;
            case R.id.chk_4:
                checkBox1.setChecked(false);
                checkBox2.setChecked(false);
                checkBox3.setChecked(false);
                checkBox5.setChecked(false);
                break;
            case R.id.chk_5:
                checkBox1.setChecked(false);
                checkBox2.setChecked(false);
                checkBox3.setChecked(false);
                checkBox4.setChecked(false);
                break;

            // Ids not listed above are ignored.
            default:
                break;
        }

    }

    /**
     * Shared slot for the message a request callback is sending. Each callback assigns it and
     * sends it within the same method, and the handler reads only its msg parameter, never this
     * field.
     */
    private Message pendingMessage;
    /**
     * Built with the no-argument constructor during field initialization, so it is bound to the
     * Looper of the thread that creates the activity, which is the main thread. Every view update
     * from the network callbacks passes through it. 4001 carries a UserVipDeta, 4002 an error text
     * to toast, and 4003 a success text after which the data is reloaded.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4001: {
                    final UserVipDeta vipInfo = (UserVipDeta) msg.obj;
                    // Code 1 from the detail request sends the user to sign in. LoginActivity is
                    // opened and this screen is finished, so the VIP page is not left behind it.
                    if (vipInfo.code == 1) {
                        LoginActivity.start(VipActivity.this);
                        finish();
                    } else if (vipInfo.code == 0) {
                        nameText.setText("" + vipInfo.userName);
                        // The rule button is looked up and given a new listener on every 4001.
                        // After each reload, its click therefore uses the level from the latest
                        // reply.
                        ruleButton = (TextView) findViewById(R.id.btn_rule);
                        ruleButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The level is turned into a string by concatenation, so level 3
                                // becomes "3".
                                VipRuleActivity.launch(VipActivity.this, vipInfo.vipLevel + "");
                            }
                        });
                        // Each of levels 0 to 5 picks an icon. Any other value leaves the previous
                        // icon in place.
                        if (vipInfo.vipLevel == 0) {
                            vipIcon.setBackgroundResource(R.mipmap.ic_vip0);
                        } else if (vipInfo.vipLevel == 1) {
                            vipIcon.setBackgroundResource(R.mipmap.ic_vip1);
                        } else if (vipInfo.vipLevel == 2) {
                            vipIcon.setBackgroundResource(R.mipmap.ic_vip2);
                        } else if (vipInfo.vipLevel == 3) {
                            vipIcon.setBackgroundResource(R.mipmap.ic_vip3);
                        } else if (vipInfo.vipLevel == 4) {
                            vipIcon.setBackgroundResource(R.mipmap.ic_vip4);
                        } else if (vipInfo.vipLevel == 5) {
                            vipIcon.setBackgroundResource(R.mipmap.ic_vip5);
                        }

                        // useConvMoney and levelSub are read with Double.parseDouble, so both are
                        // expected to be numeric strings. The exact string "0" gets a hand-written
                        // zero, because the "#.00" pattern prints 0 as ".00". Other values get two
                        // decimals, so "1234.5" becomes "1234.50".
                        if (vipInfo.useConvMoney.equals("0")) {
                            valueText.setText("您当前的贡献值为：0贡献值");
                        } else {
                            valueText.setText("您当前的贡献值为：" + new DecimalFormat("#.00").format(Double.parseDouble(vipInfo.useConvMoney)) + "贡献值");
                        }

                        // The cast binds before the division, so the value is truncated to an int
                        // and then divided by 1000 with integer division. "2500.75" gives 2500 /
                        // 1000 = 2 on the progress bar.
                        int convMoney = (int) Double.parseDouble(vipInfo.useConvMoney) / 1000;
                        progressBar.setProgress(convMoney);
                        // The text names the next level, vipLevel + 1, and the remaining amount
                        // from levelSub in the same two-decimal format. At level 0 it reads V1.
                        int vipLv = vipInfo.vipLevel + 1;
                        distanceText.setText("距离V" + vipLv + "还需要" + new DecimalFormat("#.00").format(Double.parseDouble(vipInfo.levelSub)) + "贡献值");
                        // At level 5 the button is disabled and grayed. A disabled button delivers
                        // no clicks, so the listener set below never opens the dialog for that
                        // level.
                        if (vipInfo.vipLevel == 5) {
                            upgradeButton.setText("您已是最高等级");
                            upgradeButton.setTextColor(getResources().getColor(R.color.colorWhite));
                            upgradeButton.setBackgroundColor(getResources().getColor(R.color.colorGray));
                            upgradeButton.setEnabled(false);
                        }
                        // Each click inflates a new dialog_upgrade view and builds a new dialog,
                        // then reassigns the dialog view fields to it.
                        upgradeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                View view = getLayoutInflater().inflate(R.layout.dialog_upgrade, null);
                                // The content view is set after show() because the AlertDialog
                                // installs its own layout when it is first shown, which would
                                // replace content set earlier.
                                final Dialog dialog = new AlertDialog.Builder(VipActivity.this).create();
                                dialog.show();
                                dialog.setContentView(view);

                                // Looked up on the inflated view, not on the activity, because
                                // these ids belong to the dialog layout.
                                dialogIcon1 = (ImageView) view.findViewById(R.id.iv_1);
                                dialogIcon2 = (ImageView) view.findViewById(R.id.iv_2);
                                dialogIcon3 = (ImageView) view.findViewById(R.id.iv_3);
                                dialogIcon4 = (ImageView) view.findViewById(R.id.iv_4);
                                dialogIcon5 = (ImageView) view.findViewById(R.id.iv_5);
                                dialogText1 = (TextView) view.findViewById(R.id.tv_1);
                                dialogText2 = (TextView) view.findViewById(R.id.tv_2);
                                dialogText3 = (TextView) view.findViewById(R.id.tv_3);
                                dialogText4 = (TextView) view.findViewById(R.id.tv_4);
                                dialogText5 = (TextView) view.findViewById(R.id.tv_5);
                                checkBox1 = (CheckBox) view.findViewById(R.id.chk_1);
                                checkBox2 = (CheckBox) view.findViewById(R.id.chk_2);
                                checkBox3 = (CheckBox) view.findViewById(R.id.chk_3);
                                checkBox4 = (CheckBox) view.findViewById(R.id.chk_4);
                                checkBox5 = (CheckBox) view.findViewById(R.id.chk_5);
                                checkMark1 = (ImageView) view.findViewById(R.id.chk_12);
                                checkMark2 = (ImageView) view.findViewById(R.id.chk_22);
                                checkMark3 = (ImageView) view.findViewById(R.id.chk_32);
                                checkMark4 = (ImageView) view.findViewById(R.id.chk_42);
                                checkMark5 = (ImageView) view.findViewById(R.id.chk_52);

                                // Routing the boxes to the activity's onClick lets its chk_ cases
                                // keep a single selection.
                                checkBox1.setOnClickListener(VipActivity.this);
                                checkBox2.setOnClickListener(VipActivity.this);
                                checkBox3.setOnClickListener(VipActivity.this);
                                checkBox4.setOnClickListener(VipActivity.this);
                                checkBox5.setOnClickListener(VipActivity.this);

                                // Rows above the current level cost 120 for each level gained,
                                // counted from the current level. At level 0, row n costs n*120
                                // (VIP5 = 600). At level 2, row 3 costs 120 and row 5 costs 360.
                                // Rows at or below the current level say the level is already
                                // held, use ic_vip_icon1, and replace their check box with the
                                // fixed mark. No branch covers level 5, because its button is
                                // disabled.
                                if (vipInfo.vipLevel == 0) {
                                    SpannableStringBuilder style = new SpannableStringBuilder("VIP1会员：开通120元/年");
                                    // The span from 7 to 15 colours characters 7 through 14, the
                                    // part "开通120元/年", in vip_color. These fixed offsets depend on
                                    // the price having three digits.
                                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_color)), 7, 15, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    dialogText1.setText(style);

                                    SpannableStringBuilder style2 = new SpannableStringBuilder("VIP2会员：开通240元/年");
                                    style2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_color)), 7, 15, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    dialogText2.setText(style2);

                                    SpannableStringBuilder style3 = new SpannableStringBuilder("VIP3会员：开通360元/年");
                                    style3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_color)), 7, 15, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    dialogText3.setText(style3);

                                    SpannableStringBuilder style4 = new SpannableStringBuilder("VIP4会员：开通480元/年");
                                    style4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_color)), 7, 15, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    dialogText4.setText(style4);

                                    SpannableStringBuilder style5 = new SpannableStringBuilder("VIP5会员：开通600元/年");
                                    style5.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_color)), 7, 15, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    dialogText5.setText(style5);
                                } else if (vipInfo.vipLevel == 1) {
                                    dialogIcon1.setBackgroundResource(R.mipmap.ic_vip_icon1);
                                    dialogText1.setText("您已是该等级会员");
                                    dialogText1.setTextColor(getResources().getColor(R.color.hint_color));
                                    SpannableStringBuilder style2 = new SpannableStringBuilder("VIP2会员：开通120元/年");
                                    style2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_color)), 7, 15, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    dialogText2.setText(style2);

                                    SpannableStringBuilder style3 = new SpannableStringBuilder("VIP3会员：开通240元/年");
                                    style3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_color)), 7, 15, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    dialogText3.setText(style3);

                                    SpannableStringBuilder style4 = new SpannableStringBuilder("VIP4会员：开通360元/年");
                                    style4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_color)), 7, 15, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    dialogText4.setText(style4);

                                    SpannableStringBuilder style5 = new SpannableStringBuilder("VIP5会员：开通480元/年");
                                    style5.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_color)), 7, 15, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    dialogText5.setText(style5);

                                    checkMark1.setVisibility(View.VISIBLE);
                                    checkBox1.setVisibility(View.GONE);
                                } else if (vipInfo.vipLevel == 2) {
                                    dialogIcon1.setBackgroundResource(R.mipmap.ic_vip_icon1);
                                    dialogIcon2.setBackgroundResource(R.mipmap.ic_vip_icon1);
                                    dialogText1.setText("您已是该等级会员");
                                    dialogText1.setTextColor(getResources().getColor(R.color.hint_color));
                                    dialogText2.setText("您已是该等级会员");
                                    dialogText2.setTextColor(getResources().getColor(R.color.hint_color));

                                    SpannableStringBuilder style3 = new SpannableStringBuilder("VIP3会员：开通120元/年");
                                    style3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_color)), 7, 15, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    dialogText3.setText(style3);

                                    SpannableStringBuilder style4 = new SpannableStringBuilder("VIP4会员：开通240元/年");
                                    style4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_color)), 7, 15, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    dialogText4.setText(style4);

                                    SpannableStringBuilder style5 = new SpannableStringBuilder("VIP5会员：开通360元/年");
                                    style5.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_color)), 7, 15, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    dialogText5.setText(style5);

                                    checkMark1.setVisibility(View.VISIBLE);
                                    checkMark2.setVisibility(View.VISIBLE);
                                    checkBox1.setVisibility(View.GONE);
                                    checkBox2.setVisibility(View.GONE);
                                } else if (vipInfo.vipLevel == 3) {
                                    dialogIcon1.setBackgroundResource(R.mipmap.ic_vip_icon1);
                                    dialogIcon2.setBackgroundResource(R.mipmap.ic_vip_icon1);
                                    dialogIcon3.setBackgroundResource(R.mipmap.ic_vip_icon1);
                                    dialogText1.setText("您已是该等级会员");
                                    dialogText1.setTextColor(getResources().getColor(R.color.hint_color));
                                    dialogText2.setText("您已是该等级会员");
                                    dialogText2.setTextColor(getResources().getColor(R.color.hint_color));
                                    dialogText3.setText("您已是该等级会员");
                                    dialogText3.setTextColor(getResources().getColor(R.color.hint_color));

                                    SpannableStringBuilder style4 = new SpannableStringBuilder("VIP4会员：开通120元/年");
                                    style4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_color)), 7, 15, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    dialogText4.setText(style4);

                                    SpannableStringBuilder style5 = new SpannableStringBuilder("VIP5会员：开通240元/年");
                                    style5.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_color)), 7, 15, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    dialogText5.setText(style5);

                                    checkMark1.setVisibility(View.VISIBLE);
                                    checkMark2.setVisibility(View.VISIBLE);
                                    checkMark3.setVisibility(View.VISIBLE);
                                    checkBox1.setVisibility(View.GONE);
                                    checkBox2.setVisibility(View.GONE);
                                    checkBox3.setVisibility(View.GONE);
                                } else if (vipInfo.vipLevel == 4) {
                                    dialogIcon1.setBackgroundResource(R.mipmap.ic_vip_icon1);
                                    dialogIcon2.setBackgroundResource(R.mipmap.ic_vip_icon1);
                                    dialogIcon3.setBackgroundResource(R.mipmap.ic_vip_icon1);
                                    dialogIcon4.setBackgroundResource(R.mipmap.ic_vip_icon1);
                                    dialogText1.setText("您已是该等级会员");
                                    dialogText1.setTextColor(getResources().getColor(R.color.hint_color));
                                    dialogText2.setText("您已是该等级会员");
                                    dialogText2.setTextColor(getResources().getColor(R.color.hint_color));
                                    dialogText3.setText("您已是该等级会员");
                                    dialogText3.setTextColor(getResources().getColor(R.color.hint_color));
                                    dialogText4.setText("您已是该等级会员");
                                    dialogText4.setTextColor(getResources().getColor(R.color.hint_color));

                                    SpannableStringBuilder style5 = new SpannableStringBuilder("VIP5会员：开通120元/年");
                                    style5.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_color)), 7, 15, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    dialogText5.setText(style5);

                                    checkMark1.setVisibility(View.VISIBLE);
                                    checkMark2.setVisibility(View.VISIBLE);
                                    checkMark3.setVisibility(View.VISIBLE);
                                    checkMark4.setVisibility(View.VISIBLE);
                                    checkBox1.setVisibility(View.GONE);
                                    checkBox2.setVisibility(View.GONE);
                                    checkBox3.setVisibility(View.GONE);
                                    checkBox4.setVisibility(View.GONE);
                                }

                                nextButton = (Button) view.findViewById(R.id.btn_next);
                                nextButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Proceeds only when some box is checked. With none
                                        // checked the click does nothing and the dialog stays
                                        // open.
                                        if (checkBox1.isChecked() || checkBox2.isChecked() || checkBox3.isChecked() || checkBox4.isChecked() || checkBox5.isChecked()) {
                                            // The same dialog is dismissed, given the
                                            // dialog_upgrade2 layout, and shown again further
                                            // down, which turns it into the payment confirmation
                                            // step. The first step's views are no longer on
                                            // screen.
                                            dialog.dismiss();
                                            dialog.setContentView(getLayoutInflater().inflate(R.layout.dialog_upgrade2, null));
                                            // Looked up on the dialog after its content has been
                                            // replaced, so it refers to the confirmation layout.
                                            TextView tvNeed = (TextView) dialog.findViewById(R.id.tv_need);
                                            // The value would stay "0" only if no box were
                                            // checked, which the enclosing test rules out. The
                                            // first checked box wins, and onClick normally leaves
                                            // just one checked.
                                            String level = "0";
                                            // the price is read back from the "VIPn会员：开通xxx元/年" label
                                            if (checkBox1.isChecked()) {
                                                level = "1";
                                                // substring(9, 13) takes the price digits and the 元
                                                // sign from the label. "VIP2会员：开通240元/年" yields
                                                // "240元", which gives "需要支付：¥240元". The label holds
                                                // this price text only for rows whose check box is
                                                // visible.
                                                tvNeed.setText("需要支付：¥" + dialogText1.getText().toString().substring(9, 13));
                                            } else if (checkBox2.isChecked()) {
                                                level = "2";
                                                tvNeed.setText("需要支付：¥" + dialogText2.getText().toString().substring(9, 13));
                                            } else if (checkBox3.isChecked()) {
                                                level = "3";
                                                tvNeed.setText("需要支付：¥" + dialogText3.getText().toString().substring(9, 13));
                                            } else if (checkBox4.isChecked()) {
                                                level = "4";
                                                tvNeed.setText("需要支付：¥" + dialogText4.getText().toString().substring(9, 13));
                                            } else if (checkBox5.isChecked()) {
                                                level = "5";
                                                tvNeed.setText("需要支付：¥" + dialogText5.getText().toString().substring(9, 13));
                                            }

                                            // Cancel only closes the dialog, and no request is
                                            // sent.
                                            Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
                                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });

                                            // Copied into a final local so the anonymous listener
                                            // can capture it.
                                            final String finalLevel = level;
                                            Button confirmButton = (Button) dialog.findViewById(R.id.btn_confirm);
                                            confirmButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Sends the selected level ("1" to "5") and closes
                                                    // the dialog at once. The result comes back later as
                                                    // message 4003 or 4002.
                                                    submitUpgrade(finalLevel);
                                                    dialog.dismiss();
                                                }
                                            });

                                            dialog.show();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
                break;
                // Shows a toast with the error text from either request, or with the exception
                // message when the request itself fails. The screen stays as it was.
                case 4002:
                    ToastUtil.show("" + msg.obj);
                    break;
                case 4003: {
                    ToastUtil.show("" + msg.obj);
                    // After a successful purchase the server's message is shown and the VIP data
                    // is reloaded, so the icon, progress and upgrade options reflect the new
                    // level.
                    loadVipInfo();
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts to the VIP detail endpoint with no parameters and turns the reply into a handler
     * message. It is called from onResume and after each successful upgrade.
     */
    private void loadVipInfo() {

        OkHttpUtils.post().url(WebUrls.USER_VIP_DETAIL_URL).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                pendingMessage = handler.obtainMessage(4002, e.getMessage());
                pendingMessage.sendToTarget();
            }

            @Override
            public void onResponse(String response) {
                // The raw reply is logged and then parsed by Gson directly into UserVipDeta.
                LogUtil.log(response);
                Gson gson = new Gson();
                final UserVipDeta vipInfo = gson.fromJson(response, UserVipDeta.class);
                // Codes 0 and 1 both go to 4001, where code 1 triggers the sign-in redirect. Any
                // other code sends the server's message as 4002.
                if (vipInfo.code == 0 || vipInfo.code == 1) {
                    pendingMessage = handler.obtainMessage(4001, vipInfo);
                } else {
                    pendingMessage = handler.obtainMessage(4002, vipInfo.message);
                }
                pendingMessage.sendToTarget();
            }
        });
    }

    /**
     * Posts the chosen level as the vipLevel form field to the payment endpoint. Reply code 0
     * becomes 4003 with the server message, and any other code becomes 4002.
     */
    private void submitUpgrade(String vipLevel) {
        OkHttpUtils.post().url(WebUrls.PAY_VIP_URL)
                .addParams("vipLevel", vipLevel)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                pendingMessage = handler.obtainMessage(4002, e.getMessage());
                pendingMessage.sendToTarget();
            }

            @Override
            public void onResponse(String response) {
                LogUtil.log(response);
                Gson gson = new Gson();
                BaseResultBean result = gson.fromJson(response, BaseResultBean.class);
                if (result.code == 0) {
                    pendingMessage = handler.obtainMessage(4003, result.message);
                } else {
                    pendingMessage = handler.obtainMessage(4002, result.message);
                }
                pendingMessage.sendToTarget();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the data after the user returns from VipRuleActivity
        // or any other screen.
        loadVipInfo();
    }

    /**
     * Starts this screen from the given activity with no extras. The screen fetches the user's
     * data itself.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, VipActivity.class);
        activity.startActivity(intent);
    }
}
