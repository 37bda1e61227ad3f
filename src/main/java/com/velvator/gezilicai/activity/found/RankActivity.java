/*
 * Shows an investment ranking list with the current user's rank and total above it. The userId
 * given to start travels as an intent extra into the request parameters. A loading dialog is shown
 * while the request runs, and the handler closes it on both the success (4001) and failure (4002)
 * paths. The list gets an inflated header before its adapter is set, and the adapter's data is
 * swapped when results arrive.
 */
package com.velvator.gezilicai.activity.found;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.adapter.RankAdapter;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.LoadingDialog;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.RankResultBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RankActivity extends BaseActivity {

    // 我的当前排名
    TextView rankText;
    // 投资排名列表
    ListView rankList;
    // 投资排名列表适配器
    RankAdapter adapter;

    // 投资排名列表数据集合
    List<RankResultBean.RankListBean> rankItems = new ArrayList<>();
    // “投资排名”加载动画
    private LoadingDialog loadingDialog;

    /**
     * 功能说明：设置根布局。加载数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);

        // initView creates the loading dialog, so it must run before loadRank shows it.
        initView();
        loadRank();

    }


    /**
     * 功能说明：设置内部控件
     */
    private void initView() {
        loadingDialog = new LoadingDialog(RankActivity.this);

        rankText = (TextView) findViewById(R.id.tv_rank);

        rankList = (ListView) findViewById(R.id.list_rank);
        // 给列表加头部
        View headerView = LayoutInflater.from(this).inflate(R.layout.headview_rank_list, null);
        // The header is added before setAdapter, since older platform versions throw when
        // addHeaderView is called after an adapter is set.
        rankList.addHeaderView(headerView);

        // The adapter starts on the empty rankItems list; the handler replaces its data through
        // setRankList.
        adapter = new RankAdapter(RankActivity.this, rankItems);
        rankList.setAdapter(adapter);

    }

    /**
     * 功能说明：处理投资排名的请求结果
     */
    private Message pendingMessage;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 4001:
                    // 获取数据并显示
                    RankResultBean rankResultBean = (RankResultBean) msg.obj;
                    // An empty userRank means the user has no rank, so a prompt to invest replaces
                    // the rank and total line.
                    if (rankResultBean.userRank.equals("")) {
                        rankText.setText("您目前暂无排名,快去投资吧");
                    } else {
                        // With userRank "5" and totalMoney "2000" this reads "您当前的排行是：5
                        // 您的总投投资额为2000".
                        rankText.setText("您当前的排行是："+ rankResultBean.userRank +"  您的总投投资额为"+ rankResultBean.totalMoney);
                    }

                    // The field is reassigned, not filled in place, so the new list must be handed
                    // to the adapter through setRankList.
                    rankItems = rankResultBean.rankList;
                    adapter.setRankList(rankItems);
                    adapter.notifyDataSetChanged();
                    // 关闭加载动画
                    loadingDialog.dismiss();
                    break;
                case 4002:
                    // 关闭加载动画
                    loadingDialog.dismiss();
                    // The toast shows the server message or the network error text.
                    ToastUtil.show(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };
    private void loadRank() {
        // The dialog is shown before the request starts; both handled message kinds dismiss it,
        // and onError also sends 4002.
        loadingDialog.show();

        // The userId sent here is the extra that start put on the intent.
        OkHttpUtils.post().url(WebUrls.INVEST_RANKING_URL)
                .addParams("userId", getIntent().getStringExtra("userId"))
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                pendingMessage = handler.obtainMessage(4002, e.getMessage());
                pendingMessage.sendToTarget();
            }

            @Override
            public void onResponse(String response) {
                LogUtil.log(response);
                com.google.gson.Gson gson = new com.google.gson.Gson();
                RankResultBean rank = gson.fromJson(response, RankResultBean.class);
                // Success here is code 0, and the whole bean is passed so the handler has the
                // rank, the total and the list.
                if (rank.code == 0) {
                    pendingMessage = handler.obtainMessage(4001, rank);
                } else {
                    pendingMessage = handler.obtainMessage(4002, rank.message);
                }
                pendingMessage.sendToTarget();
            }
        });
    }


    /**
     * 功能说明：启动该Activity
     */
    public static void start(Activity activity, String userId) {
        // The userId extra is read back by loadRank as its request parameter.
        activity.startActivity(new Intent(activity, RankActivity.class)
                .putExtra("userId", userId));
    }
}
