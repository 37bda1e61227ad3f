/*
 * Shows the user's fund records, fetched in one request, as three tabs: investments, pending
 * repayments and finished repayments. onCreate finds the views and starts loadRecords. The reply
 * reaches handler, which keeps all three lists, builds the invest adapter and opens the invest
 * tab. It then switches to the repayment tab when the intent's "type" extra is "2". Each tab click
 * shows its own list and underline and highlights its label; the repayment and finished tabs build
 * a new adapter from the stored list on every click.
 */
package com.velvator.gezilicai.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.adapter.InvestRecordAdapter;
import com.velvator.gezilicai.adapter.RepayRecordAdapter;
import com.velvator.gezilicai.adapter.RepaymentAdapter;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.RecordResultBean;
import com.velvator.gezilicai.util.LoadingDialog;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.NetworkUtils;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.util.UserUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The activity itself handles clicks on all three tab labels and switches on the view id.
 */
public class CapitalRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These codes only need to be distinct within handler.
     */
    private static final int CODE_INVEST_RECORDS = 4001;
    private static final int CODE_FAIL = 4002;

    /**
     * Each tab has a label, an underline and its own ListView; only one list is visible at a time.
     */
    TextView investTab, repaymentTab, finishTab, typeText1, typeText2, typeText3;
    View investLine, repaymentLine, finishLine;
    ListView investListView, repaymentListView, finishListView;

    /**
     * These start empty so that clicking a tab before the reply arrives shows the "no data" toast
     * over an empty list; handler replaces them with the reply's lists.
     */
    List<RecordResultBean.InvestRecordList> investRecords = new ArrayList<>();
    List<RecordResultBean.RepaymentList> repaymentRecords = new ArrayList<>();
    List<RecordResultBean.RepayArrayBean> repayArray = new ArrayList<>();

    /**
     * investAdapter is built once per reply in handler, while the other two are rebuilt on every
     * tab click.
     */
    InvestRecordAdapter investAdapter;
    RepaymentAdapter repaymentAdapter;
    RepayRecordAdapter finishAdapter;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capital_record);

        // Views must exist before loadRecords, because handler shows the invest tab as soon as
        // records arrive.
        initViews();

        loadRecords();
    }

    private void initViews() {
        // Created here so that loadRecords, which runs right after initViews, can show it.
        loadingDialog = new LoadingDialog(this);

        investTab = (TextView) findViewById(R.id.btn_invest);
        repaymentTab = (TextView) findViewById(R.id.btn_repayment);
        investLine = findViewById(R.id.line_invest);
        repaymentLine = findViewById(R.id.line_repayment);

        typeText1 = (TextView) findViewById(R.id.tv_type1);
        typeText2 = (TextView) findViewById(R.id.tv_type2);
        typeText3 = (TextView) findViewById(R.id.tv_type3);

        investListView = (ListView) findViewById(R.id.list_record);
        repaymentListView = (ListView) findViewById(R.id.list_huankuan);
        finishListView = (ListView) findViewById(R.id.list_finish);
        finishTab = (TextView) findViewById(R.id.btn_finish);
        finishLine = findViewById(R.id.line_finish);

        investTab.setOnClickListener(this);
        repaymentTab.setOnClickListener(this);
        finishTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_invest:
                showInvestTab();
                break;
            case R.id.btn_repayment:
                // The underlines use INVISIBLE rather than GONE, so hiding one keeps its space in
                // the layout.
                repaymentListView.setVisibility(View.VISIBLE);
                finishListView.setVisibility(View.GONE);
                investListView.setVisibility(View.GONE);

                investLine.setVisibility(View.INVISIBLE);
                finishLine.setVisibility(View.INVISIBLE);
                repaymentLine.setVisibility(View.VISIBLE);


                repaymentTab.setTextColor(this.getResources().getColor(R.color.colorTheme2));
                investTab.setTextColor(this.getResources().getColor(R.color.colorDarkGrey));
                finishTab.setTextColor(this.getResources().getColor(R.color.colorDarkGrey));

                // Logs how many repayment rows there are, followed by "===".
                LogUtil.log(repaymentRecords.size()+"===");
                if (repaymentRecords.size() == 0) {
                    ToastUtil.show("暂无数据");
                }

                // A new adapter wraps the current repaymentRecords, so the list reflects whatever
                // the last reply stored.
                repaymentAdapter = new RepaymentAdapter(this, repaymentRecords);
                repaymentListView.setAdapter(repaymentAdapter);
                break;
            case R.id.btn_finish:
                repaymentListView.setVisibility(View.GONE);
                finishListView.setVisibility(View.VISIBLE);
                investListView.setVisibility(View.GONE);

                investLine.setVisibility(View.INVISIBLE);
                finishLine.setVisibility(View.VISIBLE);
                repaymentLine.setVisibility(View.INVISIBLE);

                finishTab.setTextColor(this.getResources().getColor(R.color.colorTheme2));
                investTab.setTextColor(this.getResources().getColor(R.color.colorDarkGrey));
                repaymentTab.setTextColor(this.getResources().getColor(R.color.colorDarkGrey));

                // Only this tab also checks for null, so a reply without a repay array shows the
                // toast and an adapter over null.
                if (repayArray == null || repayArray.size() == 0) {
                    ToastUtil.show("暂无数据");
                }

                finishAdapter = new RepayRecordAdapter(this, repayArray);
                finishListView.setAdapter(finishAdapter);
                break;
        }
    }

    // shows the invest tab
    public void showInvestTab() {
        repaymentListView.setVisibility(View.GONE);
        finishListView.setVisibility(View.GONE);
        investListView.setVisibility(View.VISIBLE);

        investLine.setVisibility(View.VISIBLE);
        repaymentLine.setVisibility(View.INVISIBLE);
        finishLine.setVisibility(View.INVISIBLE);

        investTab.setTextColor(this.getResources().getColor(R.color.colorTheme2));
        repaymentTab.setTextColor(this.getResources().getColor(R.color.colorDarkGrey));
        finishTab.setTextColor(this.getResources().getColor(R.color.colorDarkGrey));

        // Only this tab sets the column headings; the repayment and finished tabs leave them as
        // they are.
        typeText1.setText("标名");
        typeText2.setText("投资金额");
        typeText3.setText("投资时间");

        if (investRecords.size() == 0) {
            ToastUtil.show("暂无数据");
        }

        // Uses the adapter built in handler, while the other two tabs build theirs on each click.
        investListView.setAdapter(investAdapter);
    }

    private void loadRecords() {
        // Without a connection no request is sent and the dialog is not shown, so all three tabs
        // stay empty.
        if (NetworkUtils.isConnected(CapitalRecordActivity.this)){
            // The dialog is shown only when a request goes out, and both handler cases dismiss
            // it.
            loadingDialog.show();
            OkHttpUtils.post().url(WebUrls.FUND_RECORD_URL)
                    .addParams("userId", UserUtil.getUserId())
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    // As in the other screens, the callback only posts a message; the dialog and
                    // the toast are handled in handler.
                    pendingMessage = handler.obtainMessage(CODE_FAIL, e.getMessage());
                    pendingMessage.sendToTarget();
                }

                @Override
                public void onResponse(String jsonStr) {
                    LogUtil.log(jsonStr);
                    Gson gson = new Gson();
                    RecordResultBean bean = gson.fromJson(jsonStr, RecordResultBean.class);
                    // code 0 means the three lists are valid; any other code posts the server's
                    // message text.
                    if(bean.code == 0) {
                        pendingMessage = handler.obtainMessage(CODE_INVEST_RECORDS, bean);
                    } else {
                        pendingMessage = handler.obtainMessage(CODE_FAIL, bean.message);
                    }
                    pendingMessage.sendToTarget();

                }
            });
        } else {
            ToastUtil.show("未连接网络");
        }
    }

    /**
     * Each callback stores its message here and sends it right away; handler receives the message
     * and never reads this field.
     */
    private Message pendingMessage;

    /**
     * Created with the activity on the main thread, so both cases below can touch views and the
     * dialog directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CODE_INVEST_RECORDS:
                    loadingDialog.dismiss();
                    RecordResultBean result = ((RecordResultBean)msg.obj);
                    // The reply's lists replace the empty starting lists, so any adapter built
                    // before this point still shows the old empty list.
                    investRecords = result.investRecordList;
                    repaymentRecords = result.repaymentList;
                    repayArray = result.repayArray;
                    // Built before showInvestTab, which attaches it to the invest list.
                    investAdapter = new InvestRecordAdapter(CapitalRecordActivity.this, investRecords);
                    showInvestTab();
                    // startRepayRecord's "2" opens on the repayments
                    if ("2".equals(getIntent().getStringExtra("type"))) {
                        // Passing the tab view through onClick reuses the repayment branch,
                        // because its id is R.id.btn_repayment.
                        onClick(repaymentTab);
                    }
                    break;
                case CODE_FAIL:
                    loadingDialog.dismiss();
                    // String.valueOf turns a null message into the text "null" instead of
                    // throwing.
                    ToastUtil.show(String.valueOf(msg.obj));
                    break;
            }
        }
    };

    /**
     * Only "2" is checked, so the "1" sent here leaves the screen on the invest tab it opens with.
     */
    public static void startInvestRecord(Activity activity) {
        activity.startActivity(new Intent(activity, CapitalRecordActivity.class)
                .putExtra("type", "1"));
    }

    public static void startRepayRecord(Activity activity) {
        activity.startActivity(new Intent(activity, CapitalRecordActivity.class)
                .putExtra("type", "2"));
    }
}
