/*
 * Runs the withdrawal screen. Each onResume posts the user id to the withdraw-init endpoint; the
 * handler's 4001 case shows the withdrawable amount, fills the bank-card list, keeps the first
 * reward id and auto-selects a card when only one is bound. Submit checks that a card is chosen
 * and the amount is valid, then posts the withdrawal; on success, 4003 passes the returned cash
 * fields to startWithdrawal, which builds and signs a WithdrawData and opens ControllerActivity
 * for a result. One handler receives the results of every request and is also given to the card
 * adapter, so card choice (1234) and unbind requests (5678) arrive there too. An unbind success
 * (910) reloads the screen. bankId, rewardId and hasReward are the state these handler cases
 * write.
 */
package com.velvator.gezilicai.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.adapter.BankCardAdapter;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.BaseResultBean;
import com.velvator.gezilicai.bean.UserBean;
import com.velvator.gezilicai.bean.WithdrawResultBean;
import com.velvator.gezilicai.bean.WithdrawSuccessResultBean;
import com.velvator.gezilicai.util.LoadingDialog;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.NetworkUtils;
import com.velvator.gezilicai.util.PrefsHelper;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.util.UserUtil;
import com.google.gson.Gson;
import com.zentetec.more.activity.ControllerActivity;
import com.zentetec.more.basil.ApiUrls;
import com.zentetec.more.bean.WithdrawData;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Handles clicks for the record, submit, explain, add-card and change-card views itself, so
 * onClick dispatches on the view id.
 */
public class WithdrawActivity extends BaseActivity implements View.OnClickListener {

    EditText moneyInput;//金额输入框
    TextView cardIdText;//卡号
    TextView moneyText;//可提现金额
    TextView explainButton;//说明按钮
    TextView recordButton;//提现记录按钮
    RelativeLayout changeLayout;
    LinearLayout addCardLayout;
    RelativeLayout addCardButton;
    Button submitButton;


    BankCardAdapter bankCardAdapter;
    ListView bankCardList;

    private LoadingDialog loadingDialog;

    List<WithdrawResultBean.BankListBean> bankList = new ArrayList<WithdrawResultBean.BankListBean>();

    /**
     * Empty until the handler's 1234 case or a single-card load sets it; sent as accountBank when
     * a withdrawal is submitted.
     */
    String bankId = "";
    /**
     * Set to false by the 4001 case when the reward list is empty; no code here sets it back to
     * true.
     */
    boolean hasReward = true;//carryCashList 不为空

    /**
     * Written by every network callback just before it sends its message to the handler.
     */
    private Message message;
    /**
     * Holds the first reward's id from the last load that had rewards; a later load with an empty
     * list leaves it unchanged.
     */
    String rewardId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        // No load starts here; the first request comes from onResume, which follows onCreate.
        initViews();

    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        moneyInput = (EditText) findViewById(R.id.et_money);
        cardIdText = (TextView) findViewById(R.id.tv_cardId);
        // Shows the stored card number only when there is one, otherwise the layout's own text
        // stays.
        if (!TextUtils.isEmpty(UserUtil.getCardId()))
            cardIdText.setText(UserUtil.getCardId());
        moneyText = (TextView) findViewById(R.id.tv_money);
        bankCardList = (ListView) findViewById(R.id.list_bankCard);
        // handler is passed to the adapter. Messages 1234 and 5678 are not posted anywhere in
        // this class.
        bankCardAdapter = new BankCardAdapter(this, bankList, handler);
        bankCardList.setAdapter(bankCardAdapter);

        explainButton = (TextView) findViewById(R.id.btn_explain);
        explainButton.setOnClickListener(this);
        recordButton = (TextView) findViewById(R.id.btn_record);
        recordButton.setOnClickListener(this);

        changeLayout = (RelativeLayout) findViewById(R.id.btn_change);
        changeLayout.setOnClickListener(this);
        addCardLayout = (LinearLayout) findViewById(R.id.rl_addCard);
        addCardButton = (RelativeLayout) findViewById(R.id.btn_addCard);
        addCardButton.setOnClickListener(this);

        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_record: //提现记录
                WithdrawRecordActivity.start(this);
                break;
            case R.id.btn_submit://提现
                // Stops until a card is picked or the only bound card taken: a stored cardId shown
                // alone carries no bank id.
                if (bankId.equals("")) {
                    ToastUtil.show("请选择银行卡号");
                    break;
                }
                String money = moneyInput.getText().toString();
                // Only a positive whole amount passes. Empty input, zero, decimals and numbers past
                // int get the same toast.
                if (!TextUtils.isEmpty(money)) {
                    try {
                        // The amount is checked here but submitWithdraw reads the raw input again,
                        // so for example "007" passes as 7 and is sent as "007".
                        if (Integer.parseInt(money) > 0) {
                            // Passes false and an empty reward id, so the request goes out with
                            // isCC "off" and an empty rid.
                            submitWithdraw(false, "");
                        } else {
                            ToastUtil.show("输入正确的金额");
                        }
                    } catch (NumberFormatException e) {
                        ToastUtil.show("输入正确的金额");
                    }
                } else {
                    ToastUtil.show("输入正确的金额");
                }
                break;
            case R.id.btn_explain://说明
                // The explanation dialog is inflated anew on each click, with its own WebView
                // loading the withdrawal explanation page.
                View view = getLayoutInflater().inflate(R.layout.content_explain, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                WebView webView = (WebView) view.findViewById(R.id.web_explain);
                webView.loadUrl(WebUrls.WITHDRAWALS_EXPLAIN_URL);
                webView.setWebViewClient(new WebViewClient() {
                    // Returning true after loading the link in the same WebView keeps navigation
                    // inside the dialog.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    }
                });
                // Final so the close button's listener can dismiss the dialog it belongs to.
                final AlertDialog dialog = builder.setView(view).show();
                ImageView button = (ImageView) view.findViewById(R.id.btn_close);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.btn_addCard://添加银行卡
                BindCardActivity.start(this);
                break;
            case R.id.btn_change://更换银行卡号
                // Toggles the card-list block: a hidden block becomes visible, and a visible or
                // invisible one becomes hidden.
                if (addCardLayout.getVisibility() == View.GONE)
                    addCardLayout.setVisibility(View.VISIBLE);
                else
                    addCardLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows no loading dialog, and its success case 4001 dismisses none; errors go through 4002
     * like the other requests.
     */
    private void loadWithdrawInfo() {
        if (NetworkUtils.isConnected(this)) {
            OkHttpUtils.post().url(WebUrls.WITHDRAWALS_INIT_URL).addParams("userId", UserUtil.getUserId()).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception exception) {
                    message = handler.obtainMessage(4002, exception.getMessage());
                    message.sendToTarget();
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log(response);
                    WithdrawResultBean result = new Gson().fromJson(response, WithdrawResultBean.class);
                    if (result.code == 0) {
                        message = handler.obtainMessage(4001, result);
                    } else {
                        message = handler.obtainMessage(4002, result.message);
                    }
                    message.sendToTarget();
                }
            });
        } else {
            ToastUtil.show("未连接网络");
        }
    }

    /**
     * Unlike the load, this does not check connectivity first; a failed call reaches 4002, which
     * dismisses the dialog shown here.
     */
    private void submitWithdraw(boolean useReward, String rid) {
        loadingDialog.show();
        // For example, useReward true sends isCC "on" and false sends "off".
        String isCC = useReward ? "on" : "off";
        OkHttpUtils.post()
                .url(WebUrls.WITHDRAWALS_URL)
                .addParams("userId", UserUtil.getUserId())
                .addParams("money", moneyInput.getText().toString())
                .addParams("accountBank", bankId + "")
                .addParams("isCC", isCC)
                .addParams("rid", rid)
                .addParams("appType", "Android")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception exception) {
                message = handler.obtainMessage(4002, exception.getMessage());
                message.sendToTarget();
            }

            @Override
            public void onResponse(String response) {
                LogUtil.log(response);
                WithdrawSuccessResultBean result = new Gson().fromJson(response, WithdrawSuccessResultBean.class);
                // Success hands the whole result to 4003, because startWithdrawal needs several
                // fields of its cash object.
                if (result.code == 0) {
                    message = handler.obtainMessage(4003, result);
                } else {
                    message = handler.obtainMessage(4002, result.message);
                }
                message.sendToTarget();
            }
        });
    }


    /**
     * Called from the handler's 5678 case with the bank id taken from the message; a success
     * answer becomes message 910.
     */
    private void unbindBankCard(String id) {
        OkHttpUtils.post()
                .url(WebUrls.UNBINDING_URL)
                .addParams("userId", UserUtil.getUserId())
                .addParams("bankid", id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception exception) {
                message = handler.obtainMessage(4002, exception.getMessage());
                message.sendToTarget();
            }

            @Override
            public void onResponse(String response) {
                LogUtil.log(response);
                BaseResultBean result = new Gson().fromJson(response, BaseResultBean.class);
                if (result.code == 0) {
                    message = handler.obtainMessage(910, result);
                } else {
                    message = handler.obtainMessage(4002, result.message);
                }
                message.sendToTarget();
            }
        });
    }

    /**
     * Shared by every request callback in this class and by the card adapter, so each case reads
     * msg.obj as the type its sender put there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4001://查询成功
                    WithdrawResultBean result = (WithdrawResultBean) msg.obj;
                    moneyText.setText("可提现金额：" + result.withdrawalsMoney + "元");
                    bankCardAdapter.setBankList(result.bankList);
                    bankCardAdapter.notifyDataSetChanged();

                    // For example, with two rewards rewardId takes the first one's rewarId; with
                    // none, only hasReward changes.
                    if (result.carryCashList.size() != 0) {
                        rewardId = result.carryCashList.get(0).rewarId + "";
                    } else {
                        hasReward = false;
                    }
                    // Exactly one bound card is selected automatically; with two or more, the user
                    // must pick one and bankId keeps its earlier value.
                    if (result.bankList.size() == 1) {
                        cardIdText.setText(result.bankList.get(0).bank);
                        bankId = result.bankList.get(0).bankId + "";
                    }
                    break;
                case 4002:
                    // Every failure dismisses the dialog, since submitWithdraw may have shown it.
                    loadingDialog.dismiss();
                    ToastUtil.show(msg.obj + "");
                    break;
                case 910://解绑银行卡
                    ToastUtil.show("解绑成功");
                    // Reloading after an unbind refreshes both the card list and the withdrawable
                    // amount.
                    loadWithdrawInfo();
                    break;
                case 5678://请求解绑银行卡
                    unbindBankCard(msg.obj + "");
                    break;
                case 1234://选择银行卡
                    // A chosen card updates the label and bankId, and is also written as cardId
                    // into the "userBean" JSON stored in preferences.
                    WithdrawResultBean.BankListBean bean = (WithdrawResultBean.BankListBean) msg.obj;
                    cardIdText.setText(bean.bank);
                    PrefsHelper.init();
                    UserBean userBean = new Gson().fromJson(
                            (String) PrefsHelper.get("userBean", ""), UserBean.class);
                    userBean.cardId = bean.bank;
                    PrefsHelper.init();
                    PrefsHelper.put("userBean", new Gson().toJson(userBean));
                    bankId = bean.bankId + "";
                    break;
                case 4003://提交提现信息
                    // The dialog shown by submitWithdraw closes here before the payment screen is
                    // opened.
                    loadingDialog.dismiss();
                    WithdrawSuccessResultBean submitResult = (WithdrawSuccessResultBean) msg.obj;
                    startWithdrawal(
                            submitResult.cash.WithdrawMoneymoremore,
                            submitResult.cash.OrderNo,
                            submitResult.cash.Amount,
                            submitResult.cash.Feequota,
                            submitResult.cash.CardNo,
                            submitResult.cash.BankCode,
                            submitResult.cash.province,
                            submitResult.cash.city
                    );
                    break;
            }
        }
    };

    /**
     * Sets the base URL for the withdrawal library, fills a WithdrawData from the server's cash
     * fields, signs it and opens ControllerActivity with type 3 and request code 400.
     */
    private void startWithdrawal(String withdrawnum, String orderno, String amount, String feequota, String cardNo, String bankCode, String province, String city) {
        LogUtil.log("withdrawnum:" + withdrawnum + ",orderno:" + orderno + ",amount:" + amount + ",feequota:" + feequota + "," +
                "cardNo:" + cardNo + ",bankCode:" + bankCode + ",province:" + province + ",city:" + city + "");
        ApiUrls.setBaseUrl("https://withdrawals.moneymoremore.com");

        WithdrawData withdrawData = new WithdrawData();
        // The concatenations turn each field into a string, and a null field becomes the text
        // "null".
        withdrawData.setWithdrawnum(withdrawnum + "");
        withdrawData.setPlatformmdd("YOUR_PLATFORM_MDD");
        withdrawData.setOrderno("" + orderno);
        withdrawData.setAmount("" + amount);
        withdrawData.setFeequota("" + feequota);
        withdrawData.setCardno("" + cardNo);
        withdrawData.setCardtype(0);
        // A null or non-numeric bank code, province or city makes parseInt throw
        // NumberFormatException, and this method does not catch it.
        withdrawData.setBankCode(Integer.parseInt(bankCode + ""));
        withdrawData.setProvince(Integer.parseInt(province + ""));
        withdrawData.setCity(Integer.parseInt(city + ""));
        withdrawData.setNotifyURL(WebUrls.CASH_NOTIFY_URL);
        // Signing comes after every other setter, so whatever signData reads from the object is
        // already in place; the result is stored back through setSignDate.
        String signData = withdrawData.signData();
        withdrawData.setSignDate(signData);


        Intent intent = new Intent(this, ControllerActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("data", withdrawData);
        // Request code 400 is the one onActivityResult checks for.
        startActivityForResult(intent, 400);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 400 && data != null) {
            // Code 88 closes the screen after the toast. Any other code keeps it open, including
            // -1 when the extra is absent; no result at all (data null) changes nothing.
            if (data.getIntExtra("code", -1) == 88) {
                ToastUtil.show(data.getStringExtra("message"));
                finish();
            } else {
                ToastUtil.show(data.getStringExtra("message"));
            }
        }
    }

    @Override
    protected void onResume() {
        // Reloading on every resume means a card bound in BindCardActivity appears when the user
        // comes back.
        super.onResume();
        loadWithdrawInfo();
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, WithdrawActivity.class));
    }
}
