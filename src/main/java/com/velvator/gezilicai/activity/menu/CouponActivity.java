/*
 * Shows the user's rewards in a pull-to-refresh list with three tabs. Each tab asks the same
 * endpoint for rewardType "0", "1" or "2" and has its own adapter. The "type" extra set by start()
 * decides behaviour: "1" and "3" hide the tabs and fix the list, and a picked item is either
 * redeemed through useCoupon or returned to the caller with its id and amount. Every network
 * result reaches handler as a message, and its success cases swap the adapter, replace the shared
 * coupons list and end the refresh animation. currentType remembers the visible tab so a pull
 * reloads the same kind.
 */
package com.velvator.gezilicai.activity.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.adapter.CouponListAdapter;
import com.velvator.gezilicai.adapter.CouponSimpleAdapter;
import com.velvator.gezilicai.adapter.ExperienceCouponAdapter;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.util.UserUtil;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.CouponResultBean;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CouponActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout typeLayout;
    TextView redPaperTab;
    TextView couponTab;
    TextView experienceTab;
    View redPaperLine;
    View couponLine;
    View experienceLine;
    CouponListAdapter redPaperAdapter;
    CouponSimpleAdapter couponAdapter;
    ExperienceCouponAdapter experienceAdapter;
    PullToRefreshListView listView;
    /**
     * Starts empty and is passed to all three adapters. Each successful load replaces this
     * reference with the list from the response and hands it to the matching adapter through
     * setCoupons.
     */
    List<CouponResultBean.UseRedPaperBean> coupons = new ArrayList<>();
    /**
     * rewardType of the list now on screen, one of "0", "1" or "2". Tab clicks set it and
     * pull-to-refresh reads it.
     */
    String currentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        initView();
    }

    private void initView() {
        typeLayout = findViewById(R.id.ly_type);
        redPaperTab = findViewById(R.id.btn_redPaper);
        couponTab = findViewById(R.id.btn_coupon);
        experienceTab = findViewById(R.id.btn_experience);
        redPaperLine = findViewById(R.id.line_red);
        couponLine = findViewById(R.id.line_coupon);
        experienceLine = findViewById(R.id.line_experience);
        redPaperTab.setOnClickListener(this);
        couponTab.setOnClickListener(this);
        experienceTab.setOnClickListener(this);

        listView = findViewById(R.id.list_coupon);
        // Each adapter also receives handler. Cases 1234 and 123456 there expect a
        // CouponResultBean.UseRedPaperBean in msg.obj.
        redPaperAdapter = new CouponListAdapter(this, coupons, handler);
        couponAdapter = new CouponSimpleAdapter(this, coupons, handler);
        experienceAdapter = new ExperienceCouponAdapter(this, coupons, handler);

        LogUtil.log(getIntent().getStringExtra("type"));
        // Types "1" and "3" open a single fixed list without the tab bar
        if (getIntent().getStringExtra("type").equals("1")) {
            typeLayout.setVisibility(View.GONE);
            // Type "1" shows only the red-paper list (rewardType "0") and type "3" shows only the
            // experience list (rewardType "2"). Any other type keeps the tabs and starts on
            // rewardType "0".
            currentType = "0";
            loadCoupons(currentType);
        } else if (getIntent().getStringExtra("type").equals("3")){
            typeLayout.setVisibility(View.GONE);
            currentType = "2";
            loadCoupons(currentType);
        } else {
            currentType = "0";
            loadCoupons(currentType);
        }

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // A pull reloads the current tab after 1 s. The success cases in handler call
                // listView.onRefreshComplete() once the data has arrived.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadCoupons(currentType);
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each tab turns its own label to the theme colour, grays the other two and shows only its
        // own underline. It then attaches its adapter, records its rewardType and reloads. The
        // adapter is set again when the data arrives.
        switch (view.getId()) {
            case R.id.btn_redPaper:
                redPaperTab.setTextColor(getResources().getColor(R.color.colorTheme));
                couponTab.setTextColor(getResources().getColor(R.color.colorGray));
                experienceTab.setTextColor(getResources().getColor(R.color.colorGray));
                redPaperLine.setVisibility(View.VISIBLE);
                couponLine.setVisibility(View.INVISIBLE);
                experienceLine.setVisibility(View.INVISIBLE);
                listView.setAdapter(redPaperAdapter);
                currentType = "0";
                loadCoupons(currentType);
                break;
            case R.id.btn_coupon:
                redPaperTab.setTextColor(getResources().getColor(R.color.colorGray));
                couponTab.setTextColor(getResources().getColor(R.color.colorTheme));
                experienceTab.setTextColor(getResources().getColor(R.color.colorGray));
                redPaperLine.setVisibility(View.INVISIBLE);
                couponLine.setVisibility(View.VISIBLE);
                experienceLine.setVisibility(View.INVISIBLE);
                listView.setAdapter(couponAdapter);
                currentType = "1";
                loadCoupons(currentType);
                break;
            case R.id.btn_experience:
                redPaperTab.setTextColor(getResources().getColor(R.color.colorGray));
                couponTab.setTextColor(getResources().getColor(R.color.colorGray));
                experienceTab.setTextColor(getResources().getColor(R.color.colorTheme));
                redPaperLine.setVisibility(View.INVISIBLE);
                couponLine.setVisibility(View.INVISIBLE);
                experienceLine.setVisibility(View.VISIBLE);
                listView.setAdapter(experienceAdapter);
                currentType = "2";
                loadCoupons(currentType);
                break;
        }
    }

    /**
     * rewardType selects the handler case: "0" goes to GET_SUCCESS_RED_PAPER, "1" to GET_SUCCESS_COUPON
     * and "2" to GET_SUCCESS_EXPERIENCE. The intent's borrowId is sent with every type.
     */
    private void loadCoupons(final String rewardType) {
        // borrowId comes from the intent. start() appends "" to it, so when launched through
        // start() the value is a string, possibly "null".
        OkHttpUtils.post()
                .url(WebUrls.USE_RED_PAPER_URL)
                .addParams("userId", UserUtil.getUserId())
                .addParams("borrowId", getIntent().getStringExtra("borrowId"))
                .addParams("rewardType", rewardType)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                pendingMessage = handler.obtainMessage(GET_FAILUE, e.getMessage());
                pendingMessage.sendToTarget();
            }

            @Override
            public void onResponse(String response) {
                LogUtil.log(response);
                CouponResultBean resultBean = new Gson().fromJson(response, CouponResultBean.class);
                // Only code 0 picks a success case, chosen by the rewardType captured for this
                // request. Any other code toasts the server message.
                if (resultBean.code == 0) {
                    if (rewardType.equals("0")) {
                        pendingMessage = handler.obtainMessage(GET_SUCCESS_RED_PAPER, resultBean);
                    } else if (rewardType.equals("1")) {
                        pendingMessage = handler.obtainMessage(GET_SUCCESS_COUPON, resultBean);
                    } else if (rewardType.equals("2")) {
                        pendingMessage = handler.obtainMessage(GET_SUCCESS_EXPERIENCE, resultBean);
                    }
                } else {
                    pendingMessage = handler.obtainMessage(GET_FAILUE, resultBean.message);
                }
                pendingMessage.sendToTarget();
            }
        });
    }

    /**
     * Redeems one reward by posting its id as rId to the cash endpoint. On success handler toasts
     * the server message and reloads rewardType "0".
     */
    private void useCoupon(final String redPaperId) {
        OkHttpUtils.post()
                .url(WebUrls.TO_CASH_URL)
                .addParams("userId", UserUtil.getUserId())
                .addParams("rId", redPaperId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                pendingMessage = handler.obtainMessage(GET_FAILUE, e.getMessage());
                pendingMessage.sendToTarget();
            }

            @Override
            public void onResponse(String response) {
                LogUtil.log(response);
                CouponResultBean resultBean = new Gson().fromJson(response, CouponResultBean.class);
                if (resultBean.code == 0) {
                    pendingMessage = handler.obtainMessage(GET_SUCCESS_USE_COUPONS, resultBean.message);
                } else {
                    pendingMessage = handler.obtainMessage(GET_FAILUE, resultBean.message);
                }
                pendingMessage.sendToTarget();
            }
        });
    }
    /**
     * All three lists, redemption and item picks are handled here. Each success and failure case
     * calls onRefreshComplete, so a pull never leaves the spinner running.
     */
    private android.os.Handler handler = new android.os.Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case GET_SUCCESS_RED_PAPER:
                    // The adapter is set again because the first load after onCreate finds none
                    // attached.
                    listView.setAdapter(redPaperAdapter);
                    CouponResultBean resultBean = (CouponResultBean) msg.obj;
                    coupons = resultBean.useRedPaper;
                    // An empty result still goes to the adapter, so the old rows disappear and a
                    // toast says there is nothing.
                    if (coupons.size() == 0){
                        ToastUtil.show("暂无红包");
                    }
                    redPaperAdapter.setCoupons(coupons);
                    redPaperAdapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    break;
                case GET_SUCCESS_COUPON:
                    listView.setAdapter(couponAdapter);
                    CouponResultBean resultBean2 = (CouponResultBean) msg.obj;
                    coupons = resultBean2.useRedPaper;
                    if (coupons.size() == 0){
                        ToastUtil.show("暂无优惠券");
                    }
                    couponAdapter.setCoupons(coupons);
                    couponAdapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    break;
                case GET_SUCCESS_EXPERIENCE:
                    listView.setAdapter(experienceAdapter);
                    CouponResultBean resultBean3 = (CouponResultBean) msg.obj;
                    coupons = resultBean3.useRedPaper;
                    if (coupons.size() == 0){
                        ToastUtil.show("暂无体验金");
                    }
                    experienceAdapter.setCoupons(coupons);
                    experienceAdapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    break;
                case GET_SUCCESS_USE_COUPONS:
                    // Reloads rewardType "0" whatever tab is current; currentType is not changed
                    // here.
                    ToastUtil.show(msg.obj + "");
                    loadCoupons("0");
                    break;
                case GET_FAILUE:
                    // String.valueOf turns a null exception message into the text "null" instead
                    // of throwing.
                    ToastUtil.show(String.valueOf(msg.obj));
                    listView.onRefreshComplete();
                    break;
                case 1234:
                    // Item picked in a list: type "0" redeems it, type "1" returns it to the caller
                    CouponResultBean.UseRedPaperBean coupon = (CouponResultBean.UseRedPaperBean) msg.obj;
                    // Any other type, such as "2" or "3", ignores this message.
                    if (getIntent().getStringExtra("type").equals("0")) {
                        useCoupon(coupon.id);
                    } else if (getIntent().getStringExtra("type").equals("1")){
                        // id and amount go back as strings under "id" and "amount" with RESULT_OK,
                        // and the screen closes.
                        setResult(RESULT_OK, new Intent().putExtra("id", "" + coupon.id).putExtra("amount", "" + coupon.amount));
                        finish();
                    }
                    break;
                case 123456:
                    // Only type "3" acts on code 123456. It returns the same extras that type "1"
                    // returns for code 1234.
                    if (getIntent().getStringExtra("type").equals("3")) {
                        CouponResultBean.UseRedPaperBean coupon2 = (CouponResultBean.UseRedPaperBean) msg.obj;
                        setResult(RESULT_OK, new Intent().putExtra("id", "" + coupon2.id).putExtra("amount", "" + coupon2.amount));
                        finish();
                    }
                    break;
            }
        }
    };
    private Message pendingMessage;
    private static final int GET_SUCCESS_RED_PAPER = 4001;
    private static final int GET_FAILUE = 4002;
    private static final int GET_SUCCESS_COUPON = 4003;
    private static final int GET_SUCCESS_EXPERIENCE = 4005;
    /**
     * The codes must differ from the literal cases 1234 and 123456 in the same switch.
     */
    private static final int GET_SUCCESS_USE_COUPONS = 12345;

    public static void start(Activity activity, String type,String borrowId) {
        // Both arguments are joined with "", so a null becomes the string "null". Request code 0
        // is the one the caller receives in onActivityResult.
        activity.startActivityForResult(new Intent(activity, CouponActivity.class).putExtra("type", type + "").putExtra("borrowId",borrowId+""),0);
    }
}
