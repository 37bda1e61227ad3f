/*
 * Shows one loan project and lets a logged-in user invest in it. The static start method packs the
 * project's display fields into Intent extras. onCreate binds the views, and every onResume posts
 * a detail request; its reply reaches the handler as message 4001, which sets the balance, fills
 * the labels and refreshes the tender list. The bid button checks the amount against the extras
 * and the balance, then invest posts the order. A 4003 reply with code 0 opens ControllerActivity
 * with request code 400, whose result onActivityResult shows. Failures become 4002 toasts, and a
 * request-code-0 result sets the red packet id.
 */
package com.velvator.gezilicai.activity.project;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.account.RechargeActivity;
import com.velvator.gezilicai.activity.base.LoginActivity;
import com.velvator.gezilicai.activity.found.CalculatorActivity;
import com.velvator.gezilicai.activity.menu.CouponActivity;
import com.velvator.gezilicai.activity.menu.RealNameActivity;
import com.velvator.gezilicai.adapter.TenderListAdapter;
import com.velvator.gezilicai.util.DialogHelper;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.util.UserUtil;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.InvestResultBean;
import com.velvator.gezilicai.bean.ProjectDetailResultBean;
import com.velvator.gezilicai.widgets.MySeekBar;
import com.google.gson.Gson;
import com.zentetec.more.activity.ControllerActivity;
import com.zentetec.more.basil.ApiUrls;
import com.zentetec.more.bean.TransferData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 项目投资
 */
public class BidActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Most of these labels are filled in the 4001 handler branch, from Intent extras rather than
     * from the detail reply.
     */
    TextView nameView, usetypeView, profitView, timeLimitView, accountView, aprView, accountYesView, lowestAccountView, amountView;
    private MySeekBar aprSeekBar;
    EditText moneyInput;
    Button bidButton, calculatorButton;
    ImageView couponView, imgView1, imgView2;
    TextView introduceTab, recordTab;
    View introduceLine, recordLine;
    ScrollView contentScroll;
    LinearLayout contentLayout;
    TextView contentText;
    ListView listView;
    TenderListAdapter adapter;
    /**
     * useMoney holds the balance as text and stays null until the first 4001 message. redPaperId
     * starts empty, so an investment made without picking a red packet posts an empty redPaperId.
     */
    String useMoney, redPaperId = "";
    TextView userName, sex, age, place, credit, loanPurpose, describe, mainBusiness, repaymentSource, vehicleModel, carMsgLink, mileage, registrationTime, displacement, gearbox, guidePrice, vehicleNo;

    /**
     * The adapter gets this list at construction, and the 4001 branch replaces the reference and
     * hands the new list to the adapter again. The record tab reads its size to decide whether to
     * show the empty-data toast.
     */
    List<ProjectDetailResultBean.TenderListBean> tenderList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the layout and views are set up here; the data request is made in onResume, which
        // follows onCreate, so the first detail load starts there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid);

        initView();

    }

    /**
     * Binds every view and attaches the listeners. The image and status extras are applied at
     * once, while the other labels wait for the detail reply.
     */
    private void initView() {
        // 基础表控件
        nameView = (TextView) findViewById(R.id.tv_name);
        usetypeView = (TextView) findViewById(R.id.tv_usetype);
        profitView = (TextView) findViewById(R.id.tv_profit);
        timeLimitView = (TextView) findViewById(R.id.tv_timeLimit);
        accountView = (TextView) findViewById(R.id.tv_account);

        aprView = (TextView) findViewById(R.id.tv_apr);
        accountYesView = (TextView) findViewById(R.id.tv_accountYes);
        amountView = (TextView) findViewById(R.id.tv_amount);
        aprSeekBar = (MySeekBar) findViewById(R.id.apr);
        lowestAccountView = (TextView) findViewById(R.id.tv_lowestAccount);

        calculatorButton = (Button) findViewById(R.id.btn_calculator);
        // The calculator is opened with no data from this screen.
        calculatorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalculatorActivity.start(BidActivity.this);
            }
        });

        moneyInput = (EditText) findViewById(R.id.et_money);
        bidButton = (Button) findViewById(R.id.btn_bid);
        bidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any login state other than 1 sends the user to LoginActivity instead of
                // validating the amount.
                if (UserUtil.getLoginState() == 1) {

                    if (!moneyInput.getText().toString().equals("")) {

                        // The checks run in this order: login, non-empty input, minimum,
                        // purchasable limit, then balance. parseInt takes only a whole number that
                        // fits in an int, so input like "100.5" or "99999999999" asks for an amount.
                        int money;
                        try {
                            money = Integer.parseInt(moneyInput.getText().toString());
                        } catch (NumberFormatException e) {
                            ToastUtil.show("请输入金额");
                            return;
                        }
                        // Both limits come from the extras written by start, not from the detail
                        // reply, so they must be whole-number text or parseInt throws.
                        int accountYes = Integer.parseInt(getIntent().getStringExtra("accountYes"));
                        int lowestAccount = Integer.parseInt(getIntent().getStringExtra("lowestAccount"));
                        // useMoney is filled only by the 4001 detail message, so until loadDetail
                        // has completed once a tap does nothing.
                        if (useMoney == null) {
                            return;
                        }
                        // useMoney is built from detail.useMoney plus an empty string, so it
                        // parses as a double here.
                        double balance = Double.valueOf(useMoney);

                        // Example with lowestAccount 100, accountYes 5000 and balance 3000: 50
                        // shows the minimum toast, 6000 shows the limit toast, 3000 opens the
                        // recharge dialog because the balance test is strict, and 2000 opens the
                        // confirm dialog.
                        if (money >= lowestAccount) {

                            if (money <= accountYes) {

                                if (money < balance) {

                                    // The confirm listener invests with the red packet id
                                    // selected when it is tapped, and the cancel listener only
                                    // closes the dialog.
                                    DialogHelper.create(BidActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText("确定要投资" + money + "元?")
                                            .setCancelText("取消")
                                            .setConfirmText("确定")
                                            .showCancelButton(true)
                                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.cancel();
                                                }
                                            })
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    invest(redPaperId);
                                                    sweetAlertDialog.cancel();
                                                }
                                            })
                                            .show();

                                } else {

                                    // Reached when the amount is equal to or above the balance.
                                    // Confirming passes the current balance text to the recharge
                                    // screen.
                                    DialogHelper.create(BidActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText("金额不足是否去充值?")
                                            .setCancelText("取消")
                                            .setConfirmText("确定")
                                            .showCancelButton(true)
                                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.cancel();
                                                }
                                            })
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    //充值
                                                    RechargeActivity.start(BidActivity.this, useMoney);
                                                    sweetAlertDialog.cancel();
                                                }
                                            })
                                            .show();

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
                    LoginActivity.start(BidActivity.this);
                }

            }
        });
        // The coupon image and both tabs share this activity's onClick.
        couponView = (ImageView) findViewById(R.id.btn_coupon);
        couponView.setOnClickListener(this);

        introduceTab = (TextView) findViewById(R.id.btn_introduce);
        recordTab = (TextView) findViewById(R.id.btn_record);
        introduceLine = findViewById(R.id.line_introduce);
        recordLine = findViewById(R.id.line_record);
        contentScroll = (ScrollView) findViewById(R.id.sv_content);
        contentText = (TextView) findViewById(R.id.tv_content);
        contentLayout = (LinearLayout) findViewById(R.id.ly_content);
        describe = (TextView) findViewById(R.id.describe);
        userName = (TextView) findViewById(R.id.tv_userName);
        sex = (TextView) findViewById(R.id.tv_sex);
        age = (TextView) findViewById(R.id.tv_age);
        place = (TextView) findViewById(R.id.tv_place);
        credit = (TextView) findViewById(R.id.tv_credit);
        loanPurpose = (TextView) findViewById(R.id.tv_loanPurpose);
        mainBusiness = (TextView) findViewById(R.id.tv_mainBusiness);
        repaymentSource = (TextView) findViewById(R.id.tv_repaymentSource);
        vehicleModel = (TextView) findViewById(R.id.tv_vehicleModel);
        carMsgLink = (TextView) findViewById(R.id.tv_carMsgLink);
        mileage = (TextView) findViewById(R.id.tv_mileage);
        registrationTime = (TextView) findViewById(R.id.tv_registrationTime);
        displacement = (TextView) findViewById(R.id.tv_displacement);
        gearbox = (TextView) findViewById(R.id.tv_gearbox);
        guidePrice = (TextView) findViewById(R.id.tv_guidePrice);
        vehicleNo = (TextView) findViewById(R.id.tv_vehicleNo);
        listView = (ListView) findViewById(R.id.list_content);
        // The header is added before setAdapter; older Android versions require that order for
        // ListView headers.
        View headView = getLayoutInflater().inflate(R.layout.headview_detail_list, null);
        listView.addHeaderView(headView);

        adapter = new TenderListAdapter(this, tenderList);
        listView.setAdapter(adapter);


        introduceTab.setOnClickListener(this);
        recordTab.setOnClickListener(this);

        imgView1 = (ImageView) findViewById(R.id.imgPath1);
        imgView2 = (ImageView) findViewById(R.id.imgPath2);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("imgPath1"), imgView1);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("imgPath2"), imgView2);

        // The status extra must be present, since equals is called on it. Status "2" disables and
        // relabels the bid button and hides the input and calculator, but the coupon image stays
        // clickable.
        if (getIntent().getStringExtra("status").equals("2")) {
            bidButton.setText("已满标");
            bidButton.setTextColor(getResources().getColor(R.color.colorWhite));
            bidButton.setBackgroundResource(R.drawable.bg_button_g);
            bidButton.setEnabled(false);

            calculatorButton.setVisibility(View.GONE);
            moneyInput.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        // The two tabs are exclusive: each one toggles both underlines and both text colors, and
        // shows either the scroll view or the list.
        switch (view.getId()) {

            //优惠券
            case R.id.btn_coupon:
                if (UserUtil.getLoginState() == 1) {
                    // The coupon screen is opened only for logged-in users and is given "1" plus
                    // the project's borrowId.
                    CouponActivity.start(this, "1", getIntent().getStringExtra("borrowId"));
                } else {
                    LoginActivity.start(this);
                }
                break;

            //项目介绍
            case R.id.btn_introduce:
                introduceLine.setVisibility(View.VISIBLE);
                recordLine.setVisibility(View.INVISIBLE);
                introduceTab.setTextColor(getResources().getColor(R.color.colorTheme2));
                recordTab.setTextColor(getResources().getColor(R.color.colorGray));
                contentScroll.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                break;

            //投资记录
            case R.id.btn_record:
                introduceLine.setVisibility(View.INVISIBLE);
                recordLine.setVisibility(View.VISIBLE);
                introduceTab.setTextColor(getResources().getColor(R.color.colorGray));
                recordTab.setTextColor(getResources().getColor(R.color.colorTheme2));

                contentScroll.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // The size is checked when the tab is tapped, so tapping before the first detail
                // reply always shows the empty-data toast.
                if (tenderList.size() == 0) {
                    ToastUtil.show("暂无数据");
                }
                break;
        }
    }

    /**
     * Posts the project id and user id, and sends every outcome to the handler as a message
     * instead of touching views in the callback.
     */
    private void loadDetail() {
        OkHttpUtils.post()
                .url(WebUrls.BORROW_DETAIL_URL)
                .addParams("borrowId", "" + getIntent().getStringExtra("borrowId"))
                .addParams("userId", "" + UserUtil.getUserId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // pendingMessage is shared by both request callbacks; each one assigns it
                        // and sends it straight away, so the field only holds the most recent
                        // message.
                        pendingMessage = handler.obtainMessage(4002, e.getMessage());
                        pendingMessage.sendToTarget();
                    }

                    @Override
                    public void onResponse(String json) {
                        LogUtil.log(json);
                        Gson gson = new Gson();
                        ProjectDetailResultBean result = gson.fromJson(json, ProjectDetailResultBean.class);
                        // Code 0 counts as success; any other code shows the server message as a
                        // toast through 4002.
                        if (result.code == 0) {
                            pendingMessage = handler.obtainMessage(4001, result);
                        } else {
                            pendingMessage = handler.obtainMessage(4002, result.message);
                        }
                        pendingMessage.sendToTarget();
                    }
                });
    }

    /**
     * The amount posted is the input's text at the moment of confirmation, not the int checked
     * earlier, and rewardId is whatever redPaperId held when confirm was tapped.
     */
    private void invest(String rewardId) {
        OkHttpUtils.post()
                .url(WebUrls.INVEST_URL)
                .addParams("userId", UserUtil.getUserId())
                .addParams("borrowId", getIntent().getStringExtra("borrowId"))
                .addParams("investMoney", moneyInput.getText().toString())
                .addParams("redPaperId", rewardId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        pendingMessage = handler.obtainMessage(4002, e.getMessage());
                        pendingMessage.sendToTarget();

                    }

                    @Override
                    public void onResponse(String json) {
                        Log.e("00", json);
                        Gson gson = new Gson();
                        InvestResultBean result = gson.fromJson(json, InvestResultBean.class);
                        if (result != null) {
                            // Codes 0, 2 and 3 all go to 4003, where 0 starts the transfer, 3
                            // opens real-name verification and 2 does nothing further. A null
                            // parse result sends no message at all.
                            if (result.code == 0 || result.code == 2 || result.code == 3) {
                                pendingMessage = handler.obtainMessage(4003, result);
                            } else {
                                pendingMessage = handler.obtainMessage(4002, result.message);
                            }

                            pendingMessage.sendToTarget();
                        }


                    }
                });
    }

    /**
     * Builds the transfer request from the fields of the invest reply and hands it to
     * ControllerActivity. transferaction, action and transferType must be whole-number text,
     * because each is parsed to int.
     */
    private void startTransfer(String loanJsonList, String transferaction, String action, String transferType, String needaudit) {
        // Sets the base URL on ApiUrls, which is shared state, before the transfer screen is
        // started.
        ApiUrls.setBaseUrl("https://transfer.moneymoremore.com");

        //set parameters into TransferData
        TransferData data = new TransferData();
        // Every field is set before signData is computed below, so a field changed after that call
        // would not be part of the signature.
        data.setLoanJsonList(loanJsonList);
        data.setPlatformdd("YOUR_PLATFORM_ID");
        data.setTransferAction(Integer.parseInt(transferaction));
        data.setAction(Integer.parseInt(action));
        data.setTransferType(Integer.parseInt(transferType));
        data.setNeedAudit(needaudit);
        data.setNotifyurl(WebUrls.TENDER_NOTIFY_URL);
        //待签名字符串赋值给signData
        data.setSignData(data.signData());

        //这里输入第三方传入参数对象
        Intent intent = new Intent(this, ControllerActivity.class);
        // Type 4 and the data object are what ControllerActivity receives; request code 400 is the
        // one matched in onActivityResult.
        intent.putExtra("type", 4);
        intent.putExtra("data", data);
        startActivityForResult(intent, 400);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detail is reloaded on every return to this screen, for example after login,
        // recharge, coupon choice or transfer, so the balance, hint and tender list stay current.
        loadDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A transfer result with code 88 counts as success. Any other code, including the default
        // -1 when the extra is missing, shows the returned message.
        if (requestCode == 400 && data != null) {
            if (data.getIntExtra("code", -1) == 88) {
                ToastUtil.show("投资成功");
            } else {
                ToastUtil.show(data.getStringExtra("message"));
            }


        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            redPaperId = "" + data.getStringExtra("id");
            amountView.setText(data.getStringExtra("amount") + "元红包");
        }
    }

    private Message pendingMessage;
    /**
     * Created without a Looper argument, the Handler binds to the thread that builds the activity,
     * the main thread, so handleMessage can update views. Message codes: 4001 is detail data, 4002
     * is a toast text, 4003 is an invest reply.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 4002:
                    // String.valueOf turns a null exception or server message into the text null
                    // instead of failing.
                    ToastUtil.show(String.valueOf(msg.obj));
                    break;

                case 4003:
                    InvestResultBean result = (InvestResultBean) msg.obj;
                    if (result.code == 0) {
                        LogUtil.log(result.date.loanJsonList);
                        // The invest reply's date object carries every transfer field that
                        // startTransfer needs.
                        startTransfer(result.date.loanJsonList, result.date.transferAction, result.date.action, result.date.transferType, result.date.needAudit);

                    } else if (result.code == 3) {
                        RealNameActivity.start(BidActivity.this);
                    }

                    break;

                case 4001:
                    ProjectDetailResultBean detail = (ProjectDetailResultBean) msg.obj;

                    // This is the only place useMoney is set, which makes the bid button usable.
                    useMoney = detail.useMoney + "";


                    // The hint shows the balance only when logged in, although useMoney is stored
                    // either way.
                    if (UserUtil.getLoginState() == 1) {
                        moneyInput.setHint("账户可用" + useMoney + "元");
                    } else {
                        moneyInput.setHint("尚未登录");
                    }

                    nameView.setText(getIntent().getStringExtra("name"));
                    usetypeView.setText(getIntent().getStringExtra("usetype"));
                    profitView.setText(getIntent().getStringExtra("profit"));
                    timeLimitView.setText(getIntent().getStringExtra("timeLimit"));
                    accountView.setText(getIntent().getStringExtra("account"));

                    aprView.setText(getIntent().getStringExtra("apr_d"));
                    lowestAccountView.setText("最低起投金额" + getIntent().getStringExtra("lowestAccount") + "元");
                    // The apr extra must be whole-number text for the seek bar, while apr_d is
                    // shown as given.
                    aprSeekBar.setProgress(Integer.parseInt(getIntent().getStringExtra("apr")));
                    accountYesView.setText("可购金额：￥" + getIntent().getStringExtra("accountYes"));

                    // The new list is handed to the adapter and then redrawn; the field keeps the
                    // same list so the record tab's empty check sees current data.
                    tenderList = detail.tenderList;
                    adapter.setTenders(tenderList);
                    adapter.notifyDataSetChanged();


                    // A null content shows the structured borrower and vehicle fields and hides
                    // contentText. Otherwise only contentText is filled, and the layout's
                    // visibility is left as it was.
                    if (detail.content == null) {
                        contentText.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);

                        userName.setText("姓名：" + detail.userName);
                        sex.setText("性别：" + detail.sex);
                        age.setText("年龄：" + detail.age);
                        place.setText("籍贯：" + detail.place);
                        credit.setText("征信：" + detail.credit);
                        loanPurpose.setText("资金用途：" + detail.yongtu);
                        describe.setText("借款描述：" + detail.describe);
                        mainBusiness.setText("主营业务：" + detail.mainBuss);
                        repaymentSource.setText("还款来源：" + detail.payMent);

                        vehicleModel.setText("" + detail.vehicleModel);
                        carMsgLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        // The URL is copied into a final local for the listener, and each detail
                        // reply replaces the previous listener.
                        final String carMsgUrl = detail.carMsgUrl;
                        carMsgLink.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProjectDetailActivity.start(BidActivity.this, carMsgUrl);
                            }
                        });

                        mileage.setText("行驶里程：" + detail.mileage);
                        registrationTime.setText("上牌时间：" + detail.registration);
                        displacement.setText("排量：" + detail.displacement);
                        gearbox.setText("变速箱：" + detail.gearbox);
                        guidePrice.setText("新手指导价：" + detail.guidePrice);
                        vehicleNo.setText("车辆编号：" + detail.vehicleNo);

                    } else {
                        contentText.setText(detail.content);
                    }
                    break;
            }

        }
    };

    /**
     * Every value travels as a String extra. lowestAccount, accountYes and apr are parsed as int
     * later, and status "2" marks a full project. borrowId gets an empty-string prefix so it is
     * always stored as a String.
     */
    public static void start(Activity from, String borrowId, String name, String profit, String timeLimit, String account, String lowestAccount, String apr, String apr_D, String accountYes, String usetype, String imgPath1, String imgPath2, String status) {
        Intent intent = new Intent(from, BidActivity.class);
        intent.putExtra("borrowId", "" + borrowId);
        //基本信息
        intent.putExtra("name", name);
        intent.putExtra("profit", profit);
        intent.putExtra("timeLimit", timeLimit);
        intent.putExtra("account", account);
        intent.putExtra("lowestAccount", lowestAccount);
        //apr
        intent.putExtra("apr", apr);
        intent.putExtra("apr_d", apr_D);
        intent.putExtra("accountYes", accountYes);
        intent.putExtra("usetype", usetype);

        intent.putExtra("imgPath1", imgPath1);
        intent.putExtra("imgPath2", imgPath2);

        intent.putExtra("status", status);
        from.startActivity(intent);
    }


}
