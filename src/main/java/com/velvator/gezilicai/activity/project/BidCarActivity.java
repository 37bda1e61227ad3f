/*
 * Shows one car-backed loan project and lets a logged-in user invest in it; every fixed project
 * value arrives as string extras packed by start, while balance, progress, description images and
 * bid records come from a detail request. onCreate wires the views and sets the button state from
 * the status extra, then loadDetail posts a request whose callback hands the parsed result to the
 * handler, which fills the screen on the main thread. The bid button validates the amount,
 * optionally asks for a password and a confirmation, then invest posts the order; the handler
 * either opens the transfer screen or the real-name screen. onActivityResult closes the loop: a
 * successful transfer reloads the detail, and a coupon pick stores redPaperId.
 */
package com.velvator.gezilicai.activity.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.account.RechargeActivity;
import com.velvator.gezilicai.activity.base.LoginActivity;
import com.velvator.gezilicai.activity.found.CalculatorActivity;
import com.velvator.gezilicai.activity.menu.CouponActivity;
import com.velvator.gezilicai.activity.menu.RealNameActivity;
import com.velvator.gezilicai.adapter.TenderListAdapter;
import com.velvator.gezilicai.util.DialogHelper;
import com.velvator.gezilicai.util.IdCardUtils;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.LoadingDialog;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.util.UserUtil;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.InvestResultBean;
import com.velvator.gezilicai.bean.ProjectDetailResultBean;
import com.velvator.gezilicai.widgets.MySeekBar;
import com.velvator.gezilicai.widgets.PasswordDialog;
import com.velvator.gezilicai.widgets.TradeDialog;
import com.zentetec.more.activity.ControllerActivity;
import com.zentetec.more.basil.ApiUrls;
import com.zentetec.more.bean.TransferData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import com.google.gson.Gson;
import cn.pedant.SweetAlert.SweetAlertDialog;
import okhttp3.Call;

import java.util.ArrayList;
import java.util.List;

public class BidCarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Labels filled from intent extras or the detail response; several of these names are declared
     * but never assigned in this class.
     */
    TextView tvBidTitle, tvBidSubtitle, tvContent, tvDescribe, tvTimeLeft, tvDeadline, tvAccountTotal, tvApr, tvAccountYes, tvLowestAccount, tvAmount, tvSpare, tvSpare2, tvNote;

    ListView listContent;
    /**
     * Shares the tenderList instance at creation and receives the server list through setTenders
     * once the detail arrives.
     */
    TenderListAdapter adapter;
    ImageView imgPath1View, imgPath2View, carImage1, carImage2, carImage3;
    private LoadingDialog loadingDialog;
    private TradeDialog tradeDialog;
    TextView tvName, tvUseType, tvProfit, tvExtraApr, tvTimeLimit, tvNumberDay, tvAccount;
    TextView tvAprValue, tvAccountYesValue, tvLowestAccountValue, tvAmountValue;
    Button btnCalculator, btnBid;
    ImageView btnCoupon;
    EditText etMoney;
    MySeekBar aprSeekBar;
    /**
     * Available balance as text, null until the first detail response is handled; the bid click
     * returns silently while it is null, so no bid can be placed before loading finishes.
     */
    String useMoney;
    TextView btnIntroduce, btnRecord;
    View lineIntroduce, lineRecord;
    LinearLayout lyContent;
    TextView tvInfo1, tvInfo2, tvInfo3, tvInfo4;
    /**
     * Starts as an empty list so the adapter and the record tab work before loading; the handler
     * replaces it with detail.tenderList.
     */
    List<ProjectDetailResultBean.TenderListBean> tenderList = new ArrayList<>();

    /**
     * Coupon id sent with every invest request; stays empty until a coupon result with request
     * code 0 arrives in onActivityResult.
     */
    String redPaperId = "";
    /**
     * Image links pulled from the detail content; empty until the first load.
     */
    private List<String> carImageUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_car);
        // initView must run first: loadDetail shows loadingDialog and the handler writes to views,
        // both created there.
        initView();
        loadDetail();
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        tradeDialog = new TradeDialog(this);
        lyContent = (LinearLayout) findViewById(R.id.ly_content);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvUseType = (TextView) findViewById(R.id.tv_usetype);
        tvProfit = (TextView) findViewById(R.id.tv_profit);
        tvExtraApr = (TextView) findViewById(R.id.tv_extraApr);
        tvTimeLimit = (TextView) findViewById(R.id.tv_timeLimit);
        tvNumberDay = (TextView) findViewById(R.id.tv_numberDay);
        tvAccount = (TextView) findViewById(R.id.tv_account);
        btnCalculator = (Button) findViewById(R.id.btn_calculator);
        btnBid = (Button) findViewById(R.id.btn_bid);
        // Opens the calculator without any project values; it needs no login.
        btnCalculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalculatorActivity.start(BidCarActivity.this);
            }
        });

        // etMoney is assigned further down in initView, which is safe because this listener only
        // reads it on a later click.
        btnBid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state 1 is treated as logged in; any other value sends the user to the
                // login screen instead of validating.
                if (UserUtil.getLoginState() == 1) {
                    // An empty field and a field that fails to parse (for example "12.5" or a
                    // number beyond int range) both show the same enter-amount toast.
                    if (!etMoney.getText().toString().equals("")) {
                        final int amount;
                        try {
                            amount = Integer.parseInt(etMoney.getText().toString());
                        } catch (NumberFormatException e) {
                            ToastUtil.show("请输入金额");
                            return;
                        }
                        // The purchasable limit and the minimum come from the launch extras, not
                        // from the loaded detail, so both extras must hold integer text or
                        // parseInt throws.
                        int availableAmount = Integer.parseInt(getIntent().getStringExtra("accountYes"));
                        int lowestAmount = Integer.parseInt(getIntent().getStringExtra("lowestAccount"));
                        if (useMoney == null) {
                            return;
                        }
                        double balance = Double.valueOf(useMoney);

                        // Checks run in a fixed order: minimum, then purchasable limit, then
                        // balance. Example: minimum 100, limit 5000, balance 300, amount 500
                        // passes the first two and fails the balance check, which offers a
                        // recharge.
                        if (amount >= lowestAmount) {
                            if (amount <= availableAmount) {
                                if (amount <= balance) {
                                    // A non-empty pwd extra marks a protected project;
                                    // PasswordDialog compares input against it and only a correct
                                    // entry reaches the confirmation, a wrong one does nothing
                                    // more here.
                                    if (!TextUtils.isEmpty(getIntent().getStringExtra("pwd"))) {
                                        PasswordDialog passwordDialog = new PasswordDialog(BidCarActivity.this, getIntent().getStringExtra("pwd"));
                                        passwordDialog.setTitle("输入密码");
                                        passwordDialog.setListener(new PasswordDialog.PasswordListener() {
                                            @Override
                                            public void onResult(boolean correct) {
                                                if (correct) {
                                                    showConfirmInvest(amount);
                                                }
                                            }
                                        });
                                        passwordDialog.show();

                                    } else {
                                        showConfirmInvest(amount);
                                    }
                                } else {
                                    // Insufficient balance: confirming opens RechargeActivity with
                                    // the current balance text, cancelling just closes the dialog.
                                    DialogHelper.create(BidCarActivity.this, SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("金额不足是否去充值?").setCancelText("取消").setConfirmText("确定").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.cancel();
                                        }
                                    }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            RechargeActivity.start(BidCarActivity.this, useMoney);
                                            sweetAlertDialog.cancel();
                                        }
                                    }).show();
                                }
                            } else {
                                ToastUtil.show("投资金额不能大于可购金额");

                            }

                        } else {
                            ToastUtil.show("投资金额不能低于最低起投金额");

                        }

                    } else {
                        ToastUtil.show("请输入金额");

                    }
                } else {
                    LoginActivity.start(BidCarActivity.this);
                }
            }
        });

        etMoney = (EditText) findViewById(R.id.et_money);

        aprSeekBar = (MySeekBar) findViewById(R.id.apr);

        tvAprValue = (TextView) findViewById(R.id.tv_apr);
        tvAccountYesValue = (TextView) findViewById(R.id.tv_accountYes);
        tvLowestAccountValue = (TextView) findViewById(R.id.tv_lowestAccount);
        tvAmountValue = (TextView) findViewById(R.id.tv_amount);
        btnCoupon = (ImageView) findViewById(R.id.btn_coupon);
        btnCoupon.setOnClickListener(this);

        btnIntroduce = (TextView) findViewById(R.id.btn_introduce);
        btnRecord = (TextView) findViewById(R.id.btn_record);
        lineIntroduce = findViewById(R.id.line_introduce);
        lineRecord = findViewById(R.id.line_record);
        btnIntroduce.setOnClickListener(this);
        btnRecord.setOnClickListener(this);

        imgPath1View = (ImageView) findViewById(R.id.imgPath1);
        imgPath2View = (ImageView) findViewById(R.id.imgPath2);

        // Both header images are shown straight from the extras, independent of the detail
        // request.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("imgPath1"), imgPath1View);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("imgPath2"), imgPath2View);
        // Status "2" and "3" lock the screen before loading: the bid button is greyed and disabled
        // and the calculator and amount field are hidden. Status "8" is handled later in the
        // handler. The status extra must not be null since equals is called on it.
        if (getIntent().getStringExtra("status").equals("2")) {
            // Within status "2", the isManBiao flag only picks which of the two labels the
            // disabled button shows.
            if (getIntent().getBooleanExtra("isManBiao", false)) {
                btnBid.setText("已满标");
            } else {
                btnBid.setText("还款中");
            }
            btnBid.setTextColor(getResources().getColor(R.color.colorWhite));
            btnBid.setBackgroundResource(R.drawable.bg_button_g);
            btnBid.setEnabled(false);

            btnCalculator.setVisibility(View.GONE);
            etMoney.setVisibility(View.GONE);
        } else if (getIntent().getStringExtra("status").equals("3")) {
            btnBid.setText("已还款");
            btnBid.setTextColor(getResources().getColor(R.color.colorWhite));
            btnBid.setBackgroundResource(R.drawable.bg_button_g);
            btnBid.setEnabled(false);

            btnCalculator.setVisibility(View.GONE);
            etMoney.setVisibility(View.GONE);
        }

        // The second header image is visible only for password-protected projects, the same pwd
        // test the bid click uses.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("pwd"))) {
            imgPath2View.setVisibility(View.VISIBLE);
        } else {
            imgPath2View.setVisibility(View.GONE);
        }

        tvContent = (TextView) findViewById(R.id.tv_content);
        tvDescribe = (TextView) findViewById(R.id.describe);

        listContent = (ListView) findViewById(R.id.list_content);
        // The header is added before setAdapter, which older Android versions require for ListView
        // headers.
        listContent.addHeaderView(getLayoutInflater().inflate(R.layout.headview_detail_list, null));
        adapter = new TenderListAdapter(this, tenderList);
        listContent.setAdapter(adapter);

        carImage1 = (ImageView) findViewById(R.id.iv_car_1);
        carImage2 = (ImageView) findViewById(R.id.iv_car_2);
        carImage3 = (ImageView) findViewById(R.id.iv_car_3);


    }

    /**
     * Asks for a final yes; the amount only appears in the title. On confirm, invest sends
     * whatever etMoney holds at that moment together with the current redPaperId.
     */
    public void showConfirmInvest(final int amount) {
        DialogHelper.create(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("确定要投资" + amount + "元?").setCancelText("取消").setConfirmText("确定").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
            }
        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                invest(redPaperId);
                sweetAlertDialog.cancel();
            }
        }).show();
    }

    /**
     * Shared click handler for the coupon button and the two tabs; the bid and calculator buttons
     * have their own anonymous listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_coupon:
                // Coupons need a login; CouponActivity receives "1" and the borrowId, and a pick
                // returns through onActivityResult with request code 0.
                if(UserUtil.getLoginState()==1){
                    CouponActivity.start(this, "1", getIntent().getStringExtra("borrowId"));
                }else {
                    LoginActivity.start(this);
                }
                break;
            // The two tab cases are mirror images: each shows its underline and theme colour and
            // swaps lyContent with listContent.
            case R.id.btn_introduce:
                lineIntroduce.setVisibility(View.VISIBLE);
                lineRecord.setVisibility(View.INVISIBLE);
                btnIntroduce.setTextColor(getResources().getColor(R.color.colorTheme2));
                btnRecord.setTextColor(getResources().getColor(R.color.colorGray));
                lyContent.setVisibility(View.VISIBLE);
                listContent.setVisibility(View.GONE);
                break;

            case R.id.btn_record:
                lineIntroduce.setVisibility(View.INVISIBLE);
                lineRecord.setVisibility(View.VISIBLE);
                btnIntroduce.setTextColor(getResources().getColor(R.color.colorGray));
                btnRecord.setTextColor(getResources().getColor(R.color.colorTheme2));
                lyContent.setVisibility(View.GONE);
                listContent.setVisibility(View.VISIBLE);
                // The record tab is still shown when empty; the toast only tells the user there
                // are no records yet.
                if (tenderList.size() == 0) {
                    ToastUtil.show("暂无数据");
                }
                break;

        }
    }

    /**
     * Shows the loading dialog and posts borrowId and userId; both callbacks run off the UI path
     * and only post a message, so all view work happens in the handler. The "" concatenation turns
     * a null id into the text "null".
     */
    private void loadDetail() {
        loadingDialog.show();
        OkHttpUtils.post().url(WebUrls.PROJECT_DETAIL_URL)
                .addParams("borrowId", getIntent().getStringExtra("borrowId") + "")
                .addParams("userId", UserUtil.getUserId() + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Network failure becomes message 4002 with the exception text, which dismisses
                // the loading dialog and toasts it.
                pendingMessage = handler.obtainMessage(4002, e.getMessage());
                pendingMessage.sendToTarget();
            }

            @Override
            public void onResponse(String response) {
                LogUtil.log(response);
                ProjectDetailResultBean resultBean = new Gson().fromJson(response, ProjectDetailResultBean.class);
                // Code 0 means success and carries the whole bean as 4001; any other code sends
                // the server message as 4002.
                if (resultBean.code == 0) {
                    pendingMessage = handler.obtainMessage(4001, resultBean);
                } else {
                    pendingMessage = handler.obtainMessage(4002, resultBean.message);
                }
                pendingMessage.sendToTarget();
            }
        });
    }

    /**
     * Posts the order without showing the loading dialog. The amount is read from etMoney here, so
     * text changed after validation is what gets sent.
     */
    private void invest(String redPaperId) {

        OkHttpUtils.post().url(WebUrls.INVEST_URL)
                .addParams("userId", UserUtil.getUserId())
                .addParams("borrowId", getIntent().getStringExtra("borrowId"))
                .addParams("investMoney", etMoney.getText().toString())
                .addParams("redPaperId", redPaperId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                pendingMessage = handler.obtainMessage(4002, e.getMessage());
                pendingMessage.sendToTarget();
            }

            @Override
            public void onResponse(String response) {
                LogUtil.log(response);
                InvestResultBean resultBean = new Gson().fromJson(response, InvestResultBean.class);
                // A null parse result posts nothing, so the user sees no reaction at all.
                if (resultBean != null) {
                    // Codes 0, 2 and 3 are all forwarded as 4003 and distinguished in the handler;
                    // every other code is shown as an error toast.
                    if (resultBean.code == 0 || resultBean.code == 2 || resultBean.code == 3) {
                        pendingMessage = handler.obtainMessage(4003, resultBean);
                    } else {
                        pendingMessage = handler.obtainMessage(4002, resultBean.message);
                    }
                    pendingMessage.sendToTarget();
                }
            }
        });


    }

    /**
     * Written by both request callbacks just before sending; each callback obtains a fresh
     * Message, so the field only holds the most recent one.
     */
    private Message pendingMessage;
    // Handles request results on the main thread: 4001 detail loaded, 4002 error, 4003 invest result
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4001:
                    // Fills the screen from the detail. The balance becomes the amount hint when
                    // logged in, and the HTML content is split by IdCardUtils into display text
                    // and image links.
                    ProjectDetailResultBean detail = (ProjectDetailResultBean) msg.obj;
                    useMoney = detail.useMoney + "";
                    if (UserUtil.getLoginState() == 1) {
                        etMoney.setHint("账户可用" + useMoney + "元");
                    } else {
                        etMoney.setHint("尚未登录");
                    }
                    tvContent.setText(Html.fromHtml(IdCardUtils.getContentText(detail.content)));
                    carImageUrls.clear();
                    carImageUrls = IdCardUtils.getImageUrls(detail.content);
                    // Example with one link: images 2 and 3 are hidden but all three still load
                    // link 0; with two links, image 3 is hidden and loads link 0. From three links
                    // on, each view gets its own index.
                    if (carImageUrls.size() == 1) {
                        carImage2.setVisibility(View.INVISIBLE);
                        carImage3.setVisibility(View.INVISIBLE);
                    } else if (carImageUrls.size() == 2) {
                        carImage3.setVisibility(View.INVISIBLE);
                    }
                    if (carImageUrls.size() > 0) {
                        ImageLoader.getInstance().displayImage(carImageUrls.get(0), carImage1);
                        ImageLoader.getInstance().displayImage(carImageUrls.get(carImageUrls.size() < 2 ? 0 : 1), carImage2);
                        ImageLoader.getInstance().displayImage(carImageUrls.get(carImageUrls.size() < 3 ? 0 : 2), carImage3);
                    }
                    // Snapshot of the links for this load; each image click opens
                    // CarDetailActivity at its own start index "0", "1" or "2" over the same
                    // array.
                    final String[] imageUrls = carImageUrls.toArray(new String[carImageUrls.size()]);

                    carImage1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CarDetailActivity.start(BidCarActivity.this, imageUrls, "0");
                        }
                    });
                    carImage2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CarDetailActivity.start(BidCarActivity.this, imageUrls, "1");
                        }
                    });
                    carImage3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CarDetailActivity.start(BidCarActivity.this, imageUrls, "2");
                        }
                    });

                    tvName.setText(getIntent().getStringExtra("name"));
                    tvUseType.setText(getIntent().getStringExtra("usetype"));
                    tvProfit.setText(getIntent().getStringExtra("profit"));
                    // Extra interest text is set only when extraApr is not "0"; otherwise the
                    // label keeps its layout default. The extra must not be null.
                    if (!getIntent().getStringExtra("extraApr").equals("0")) {
                        tvExtraApr.setText("加息" + getIntent().getStringExtra("extraApr") + "%");
                    }
                    tvTimeLimit.setText(getIntent().getStringExtra("timeLimit"));
                    tvNumberDay.setText(getIntent().getStringExtra("numberDay"));

                    // Status "8" greys and disables the bid button, but only after a successful
                    // load; the amount field stays visible.
                    if (getIntent().getStringExtra("status").equals("8")) {
                        btnBid.setText("已过期");
                        btnBid.setTextColor(getResources().getColor(R.color.colorWhite));
                        btnBid.setBackgroundResource(R.color.colorGray);
                        btnBid.setEnabled(false);
                    }

                    // Total is shown in units of ten thousand: account "150000" gives 150000 /
                    // 10000f = 15.0, passed to formatNumber, followed by 万.
                    tvAccount.setText(IdCardUtils.formatNumber((float) Integer.parseInt(getIntent().getStringExtra("account")) / 10000) + "万");
                    tvLowestAccountValue.setText("最低起投金额" + getIntent().getStringExtra("lowestAccount") + "元");
                    // Remaining amount is account minus the loaded accountYes; for example 100000
                    // - 25000 shows 75000.
                    tvAccountYesValue.setText("可购金额：￥" + (Integer.parseInt(getIntent().getStringExtra("account")) - detail.accountYes));
                    // Progress uses integer division, so it truncates: accountYes 25990 of 100000
                    // gives 100 * 25990 / 100000 = 25, shown as "25%". Equal values take the
                    // explicit "100%" branch.
                    if (detail.accountYes == Integer.parseInt(getIntent().getStringExtra("account"))) {
                        tvAprValue.setText("100%");
                    } else {
                        tvAprValue.setText(100 * detail.accountYes / Integer.parseInt(getIntent().getStringExtra("account")) + "%");
                    }
                    // The seek bar gets the same truncated percentage as the label.
                    aprSeekBar.setProgress(100 * detail.accountYes / Integer.parseInt(getIntent().getStringExtra("account") + ""));

                    tenderList = detail.tenderList;

                    ViewGroup.LayoutParams params = listContent.getLayoutParams();
                    // Fixed pixel height so the list can sit inside the page: 130 per record plus
                    // 120 for the header, so 3 records give 510.
                    params.height = (tenderList.size() * 130) + 120;
                    listContent.setLayoutParams(params);

                    adapter.setTenders(tenderList);
                    adapter.notifyDataSetChanged();
                    loadingDialog.dismiss();
                    break;

                // Shared error path for both requests; dismissing an already closed loading dialog
                // after a failed invest has no visible effect.
                case 4002:
                    loadingDialog.dismiss();
                    ToastUtil.show(String.valueOf(msg.obj));
                    break;
                case 4003:
                    InvestResultBean resultBean = (InvestResultBean) msg.obj;
                    // Only code 0 carries transfer data; code 2 is deliberately ignored and code 3
                    // opens real-name verification.
                    if (resultBean.code == 0) {
                        startTransfer(resultBean.date.loanJsonList, resultBean.date.transferAction, resultBean.date.action, resultBean.date.transferType, resultBean.date.needAudit);
                    } else if (resultBean.code == 2) {
                        // nothing to do
                    } else if (resultBean.code == 3) {
                        RealNameActivity.start(BidCarActivity.this);
                    }
                    break;
            }
        }
    };

    /**
     * Builds the transfer request for ControllerActivity. The action, transferAction and
     * transferType strings go through parseInt, so non-numeric server values throw here. The
     * signature is computed last, after every other field has been filled.
     */
    private void startTransfer(String loanJsonList, String transferAction, String action, String transferType, String needAudit) {
        // Sets the base address on ApiUrls globally before the transfer screen starts.
        ApiUrls.setBaseUrl("https://transfer.moneymoremore.com");
        TransferData data = new TransferData();
        data.setLoanJsonList(loanJsonList);
        data.setPlatformdd("PLATFORM_ID_PLACEHOLDER");
        data.setTransferAction(Integer.parseInt(transferAction));
        data.setAction(Integer.parseInt(action));
        data.setTransferType(Integer.parseInt(transferType));
        data.setNeedAudit(needAudit);
        data.setNotifyurl(WebUrls.TRANSFER_NOTIFY_URL);
        data.setSignData(data.signData());
        Intent intent = new Intent(BidCarActivity.this, ControllerActivity.class);
        intent.putExtra("type", 4);
        intent.putExtra("data", data);
        // Type 4 selects the transfer flow in ControllerActivity, and request code 400 is what
        // onActivityResult waits for.
        startActivityForResult(intent, 400);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Transfer results are read whenever data is present, whatever the resultCode; a missing
        // code defaults to -1 and counts as failure.
        if (requestCode == 400 && data != null) {
            // Code 88 is the success value: show the trade dialog, clear the amount and reload so
            // balance, progress and records refresh.
            if (data.getIntExtra("code", -1) == 88) {
                tradeDialog.showDialog();
                etMoney.setText("");
                loadDetail();
            } else {
                ToastUtil.show(data.getStringExtra("message"));
            }
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            redPaperId = data.getStringExtra("id") + "";
            tvAmountValue.setText(data.getStringExtra("amount") + "元红包");
        }
    }

    /**
     * Only launcher for this screen; every value travels as an extra. account, lowestAccount and
     * accountYes must be integer text, and status and extraApr must not be null, because the
     * activity parses or compares them directly. apr and apr_d are put into the intent but never
     * read here.
     */
    public static void start(Activity activity, String borrowId, String name, String profit, String timeLimit, String account, String lowestAccount, String apr, String apr_d, String accountYes, String useType, String imgPath1, String imgPath2, String status, String numberDay, String extraApr, String pwd, boolean isManBiao) {
        activity.startActivity(new Intent(activity, BidCarActivity.class)
                .putExtra("borrowId", borrowId + "")
                .putExtra("name", name)
                .putExtra("profit", profit)
                .putExtra("timeLimit", timeLimit)
                .putExtra("account", account)
                .putExtra("lowestAccount", lowestAccount)
                .putExtra("apr", apr)
                .putExtra("apr_d", apr_d)
                .putExtra("accountYes", accountYes)
                .putExtra("usetype", useType)
                .putExtra("imgPath1", imgPath1)
                .putExtra("imgPath2", imgPath2)
                .putExtra("status", status)
                .putExtra("numberDay", numberDay)
                .putExtra("extraApr", extraApr)
                .putExtra("pwd", pwd)
                .putExtra("isManBiao", isManBiao));
    }

}
