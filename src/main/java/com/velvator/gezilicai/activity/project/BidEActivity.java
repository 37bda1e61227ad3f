/*
 * Shows one investment project that is paid for with an experience coupon. The header values come
 * from the launching Intent's extras, and the purchase record list comes from a detail request
 * sent on every onResume. Network callbacks never touch views themselves; they post messages to
 * the handler, where what 4001 fills the page, 4002 toasts an error text and 4003 acts on an
 * invest result. Investing needs a login and a coupon chosen in CouponActivity, whose result under
 * request code 0 sets couponId and investAmount and shows the expected income. An invest reply may
 * send the user to authorization (request code 600) or real-name verification instead.
 */
package com.velvator.gezilicai.activity.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.base.LoginActivity;
import com.velvator.gezilicai.activity.menu.CouponActivity;
import com.velvator.gezilicai.activity.menu.RealNameActivity;
import com.velvator.gezilicai.adapter.TenderListAdapter;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.util.UserUtil;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.InvestResultBean;
import com.velvator.gezilicai.bean.ProjectDetailResultBean;
import com.zentetec.more.activity.ControllerActivity;
import com.zentetec.more.basil.ApiUrls;
import com.zentetec.more.bean.AuthData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class BidEActivity extends BaseActivity implements View.OnClickListener {
    //头部
    TextView
            nameText,//项目名称
            useTypeText,//使用类型
            profitText,//预期收益
            timeLimitText,//投资期限
            numberDayText,
            accountText,
            aprText,//项目进度
            accountYesText,//可购金额
            promptText;
    ProgressBar progressBar;
    ImageView imageView1, imageView2;
    Button bidButton, couponButton;//购买,优惠券

    //介绍（购买记录）
    TextView
            introduceButton, recordButton;//项目介绍
    View
            introduceLine, recordLine;//下划线
    TextView contentText;//项目详情
    ListView listView;//购买记录

    //购买记录
    TenderListAdapter tenderAdapter;
    List<ProjectDetailResultBean.TenderListBean> tenderList = new ArrayList<>();

    /**
     * Empty means no coupon has been chosen yet; the bid button refuses to invest until
     * onActivityResult fills it.
     */
    String couponId = "";
    /**
     * Set together with couponId from the coupon result and sent as investMoney, so the amount
     * invested is the coupon's amount rather than anything typed by the user.
     */
    String investAmount = "";//投资金额

    /**
     * Created while the activity is built, so its messages run on that thread; every view update
     * from the network callbacks goes through it, chosen by the message's what code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4001:
                    // The header texts are read from the launch extras, not from resultBean; only
                    // the tender list is taken from the response.
                    ProjectDetailResultBean resultBean = (ProjectDetailResultBean) msg.obj;
                    //赋值头部，项目详情
                    nameText.setText(getIntent().getStringExtra("name"));
                    useTypeText.setText(getIntent().getStringExtra("usetype"));
                    profitText.setText(getIntent().getStringExtra("profit"));
                    timeLimitText.setText(getIntent().getStringExtra("timeLimit"));
                    numberDayText.setText(getIntent().getStringExtra("timeLimit"));
                    accountText.setText(getIntent().getStringExtra("account"));
                    aprText.setText(getIntent().getStringExtra("apr_d"));
                    // The apr extra must be an integer string, since Integer.parseInt throws on
                    // anything else, a decimal value included.
                    progressBar.setProgress(Integer.parseInt(getIntent().getStringExtra("apr")));
                    accountYesText.setText("可购金额：￥" + getIntent().getStringExtra("accountYes"));

                    //赋值购买记录
                    tenderList = resultBean.tenderList;
                    ViewGroup.LayoutParams params = listView.getLayoutParams();
                    // Sizes the list to hold all rows at 130 pixels each plus 120 for the header
                    // view, e.g. 3 tenders give 3*130+120 = 510.
                    params.height = ((tenderList.size() * 130) + 120);
                    listView.setLayoutParams(params);
                    // The adapter is handed the list again because the field now points to the
                    // response's list, not the one the adapter got at construction.
                    tenderAdapter.setTenders(tenderList);
                    tenderAdapter.notifyDataSetChanged();
                    break;

                case 4002:
                    // Shows either a network exception message or the server's message for a
                    // non-zero code.
                    ToastUtil.show(String.valueOf(msg.obj));
                    break;

                case 4003:
                    //投资结果
                    InvestResultBean investResult = (InvestResultBean) msg.obj;
                    // Only codes 0, 2 and 3 arrive here, because invest() routes every other code
                    // to 4002.
                    if (investResult.code == 0) {
                        ToastUtil.show("投资成功");
                        finish();
                    } else if (investResult.code == 2) {
                        ToastUtil.show("请先进行授权");
                        // The result of the authorization screen comes back to onActivityResult
                        // under request code 600.
                        authorize(investResult.apiId + "");//需先授权
                    } else if (investResult.code == 3) {
                        ToastUtil.show("请先实名认证");
                        RealNameActivity.start(BidEActivity.this);//需先实名认证
                    }
                    break;
            }
        }
    };

    private Message message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_e);

        initViews();
    }

    private void initViews() {
        //头部
        nameText = (TextView) findViewById(R.id.tv_name);
        imageView1 = (ImageView) findViewById(R.id.imgPath1);
        imageView2 = (ImageView) findViewById(R.id.imgPath2);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("imgPath1"), imageView1);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("imgPath2"), imageView2);
        useTypeText = (TextView) findViewById(R.id.tv_usetype);
        profitText = (TextView) findViewById(R.id.tv_profit);
        timeLimitText = (TextView) findViewById(R.id.tv_timeLimit);
        numberDayText = (TextView) findViewById(R.id.tv_numberDay);
        accountText = (TextView) findViewById(R.id.tv_account);
        progressBar = (ProgressBar) findViewById(R.id.apr);
        aprText = (TextView) findViewById(R.id.tv_apr);
        accountYesText = (TextView) findViewById(R.id.tv_accountYes);
        promptText = (TextView) findViewById(R.id.tv_prompt);
        bidButton = (Button) findViewById(R.id.btn_bid);//立即投资
        couponButton = (Button) findViewById(R.id.btn_coupon);//优惠券
        // Three outcomes: logged out opens login, logged in without a coupon only shows a toast,
        // and otherwise invest() is sent with the chosen coupon.
        bidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserUtil.getLoginState() == 1) {
                    if (!couponId.equals("")) {
                        //标的投资
                        invest(couponId);
                    } else {
                        ToastUtil.show("请选择体验金券");
                    }
                } else {
                    LoginActivity.start(BidEActivity.this);//未登陆先登录
                }
            }
        });

        // Both this text and the coupon button open the same coupon picker with type 3 and this
        // project's borrowId; nothing happens while logged out.
        promptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 选择体验金券
                if (UserUtil.getLoginState() == 1) {
                    CouponActivity.start(BidEActivity.this, "3", getIntent().getStringExtra("borrowId"));
                }
            }
        });

        couponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //体验金券
                if (UserUtil.getLoginState() == 1) {
                    CouponActivity.start(BidEActivity.this, "3", getIntent().getStringExtra("borrowId"));
                }
            }
        });

        //介绍，购买记录
        introduceButton = (TextView) findViewById(R.id.btn_introduce);
        recordButton = (TextView) findViewById(R.id.btn_record);
        introduceLine = findViewById(R.id.line_introduce);

        recordLine = findViewById(R.id.line_record);

        introduceButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        contentText = (TextView) findViewById(R.id.tv_content);
        //购买记录
        listView = (ListView) findViewById(R.id.list_content);
        // The header is added before setAdapter, as older ListView versions require, and it is the
        // reason case 4001 adds 120 to the rows' height.
        listView.addHeaderView(getLayoutInflater().inflate(R.layout.headview_detail_list, null));
        // The adapter starts on the empty list; case 4001 gives it the response data once the
        // detail request succeeds.
        tenderAdapter = new TenderListAdapter(this, tenderList);
        listView.setAdapter(tenderAdapter);
    }


    /**
     * Switches between the two tabs: the inactive underline becomes INVISIBLE so the tab row keeps
     * its layout, while the hidden content becomes GONE so it takes no space.
     */
    @Override
    public void onClick(View view) {
        //介绍，购买记录
        switch (view.getId()) {
            case R.id.btn_introduce://项目介绍
                introduceLine.setVisibility(View.VISIBLE);
                recordLine.setVisibility(View.INVISIBLE);
                introduceButton.setTextColor(getResources().getColor(R.color.colorTheme));
                recordButton.setTextColor(getResources().getColor(R.color.colorGray));
                contentText.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                break;
            case R.id.btn_record://购买记录
                introduceLine.setVisibility(View.INVISIBLE);
                recordLine.setVisibility(View.VISIBLE);
                introduceButton.setTextColor(getResources().getColor(R.color.colorGray));
                recordButton.setTextColor(getResources().getColor(R.color.colorTheme));
                contentText.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // tenderList stays empty until the first detail response succeeds, so a tap before
                // that also shows the no-data toast.
                if (tenderList.size() == 0) {
                    ToastUtil.show("暂无数据");
                }
                break;
        }
    }

    /**
     * A parsed code of 0 sends the bean to case 4001, and any other code sends its message to
     * 4002; a transport failure sends the exception message to 4002.
     */
    private void loadProjectDetail() {
        OkHttpUtils.post()
                .url(WebUrls.BORROW_DETAIL_URL)
                .addParams("borrowId", "" + getIntent().getStringExtra("borrowId"))
                .addParams("userId", "" + UserUtil.getUserId())
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception error) {
                        message = handler.obtainMessage(4002, error.getMessage());
                        message.sendToTarget();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.log(response);
                        ProjectDetailResultBean resultBean = new com.google.gson.Gson().fromJson(response, ProjectDetailResultBean.class);
                        if (resultBean.code == 0) {
                            message = handler.obtainMessage(4001, resultBean);
                        } else {
                            message = handler.obtainMessage(4002, resultBean.message);
                        }
                        message.sendToTarget();
                    }
                });
    }

    /**
     * Sends the coupon as redPaperId with investAmount; replies with codes 0, 2 or 3 go to case
     * 4003 and others to 4002, and a body that parses to null posts nothing.
     */
    private void invest(String couponId) {
        OkHttpUtils.post()
                .url(WebUrls.INVEST_URL)
                .addParams("userId", UserUtil.getUserId())
                .addParams("borrowId", getIntent().getStringExtra("borrowId"))
                .addParams("investMoney", investAmount)
                .addParams("redPaperId", couponId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception error) {
                        message = handler.obtainMessage(4002, error.getMessage());
                        message.sendToTarget();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.log(response);
                        InvestResultBean resultBean = new com.google.gson.Gson().fromJson(response, InvestResultBean.class);
                        if (resultBean != null) {
                            if (resultBean.code == 0 || resultBean.code == 2 || resultBean.code == 3) {
                                message = handler.obtainMessage(4003, resultBean);
                            } else {
                                message = handler.obtainMessage(4002, resultBean.message);
                            }
                            message.sendToTarget();
                        }
                    }
                });
    }

    /**
     * Starts the authorization flow for apiId. Its result returns to onActivityResult with request
     * code 600.
     */
    private void authorize(String apiId) {

        //跳转授权页面
        ApiUrls.setBaseUrl("https://auth.moneymoremore.com");
        // signData() is computed only after the other fields are set, so the signature is taken
        // over their final values.
        AuthData authData = new AuthData();
        authData.setMddid(apiId);
        authData.setPlatformdd("YOUR_PLATFORM_ID");
        authData.setOpentype("1,2,3");
        authData.setNotifyURL(WebUrls.LOAN_AUTHORIZE_NOTIFY_URL);
        authData.setSignData(authData.signData());
        Intent intent = new Intent(this, ControllerActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("data", authData);
        // Request code 600 is the one matched in onActivityResult for this flow.
        startActivityForResult(intent, 600);
    }

    /**
     * Runs on first show and on every return from the login, coupon, authorization or real-name
     * screens, so the button follows the current login state and the details are fetched again
     * each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (UserUtil.getLoginState() == 1) {
            //登录后
            bidButton.setBackgroundResource(R.drawable.bg_button_w);
            bidButton.setTextColor(getResources().getColor(R.color.colorTheme));
            bidButton.setText("立即投资");
        } else {
            //未登录
            bidButton.setText("您尚未登录");
        }
        loadProjectDetail();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the coupon picker's result; a cancelled picker leaves the earlier
        // coupon and amount in place.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {//优惠券选择以后
                couponId = data.getStringExtra("id");
                investAmount = data.getStringExtra("amount");
                couponButton.setText("金额" + investAmount);
                //计算体验金券收益
                String profit = profitText.getText().toString().substring(0, profitText.getText().toString().length() - 1);//预期年化率
                String profitDay = timeLimitText.getText().toString().substring(0, timeLimitText.getText().toString().length() - 1);//项目天数
                double profitAmount = (Double.parseDouble(investAmount)) * Integer.parseInt(profitDay);
                double income = (profitAmount * (Double.parseDouble(profit))) / 36500;//收益
                DecimalFormat df = new DecimalFormat("#.00");
                promptText.setText("您本次可获得的收益是：" + df.format(income) + "元");
            }
        } else if (requestCode == 600 && data != null) {
            // 88 is taken as a successful authorization and reloads the details; any other code
            // shows the returned message, and a null data is skipped.
            if (data.getIntExtra("code", -1) == 88) {
                loadProjectDetail();
            } else {
                ToastUtil.show(data.getStringExtra("message"));
            }
        }
    }

    /**
     * Each argument becomes an extra under the key the rest of this class reads; the empty-string
     * prefix makes borrowId always stored as a String.
     */
    public static void start(Activity activity, String borrowId, String name, String profit, String timeLimit, String account, String lowestAccount, String apr, String aprD, String accountYes, String usetype, String imgPath1, String imgPath2, String status) {
        activity.startActivity(new Intent(activity, BidEActivity.class)
                .putExtra("borrowId", "" + borrowId)
                .putExtra("name", name)
                .putExtra("profit", profit)
                .putExtra("timeLimit", timeLimit)
                .putExtra("account", account)
                .putExtra("lowestAccount", lowestAccount)
                .putExtra("apr", apr)
                .putExtra("apr_d", aprD)
                .putExtra("accountYes", accountYes)
                .putExtra("usetype", usetype)
                .putExtra("imgPath1", imgPath1)
                .putExtra("imgPath2", imgPath2)
                .putExtra("status", status)

        );
    }

}
