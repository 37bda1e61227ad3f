/*
 * Shows a paged list of projects of type "2" from the borrow-list endpoint. Pull-down clears the
 * adapter and restarts at page 1, and pull-up moves page forward. loadPage sends type and page;
 * its callback treats a null adapter as a first page and builds a ProjectAdapter on the returned
 * list, and otherwise appends to repayBeans. After a failed or skipped load, page is set back so
 * the same page is asked for again. Tapping a row opens BidCarActivity with that row's data.
 */
package com.velvator.gezilicai.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.adapter.ProjectAdapter;
import com.velvator.gezilicai.activity.project.BidCarActivity;
import com.velvator.gezilicai.util.NetworkUtils;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.LoadingDialog;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.util.DateUtils;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.ProjectResulttBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 还款中标列fragment
 */
public class RepayFragment extends Fragment {

    /**
     * Null means no page is shown yet; loadPage uses this to choose between adopting a response
     * list and appending to it.
     */
    private ProjectAdapter adapter;
    /**
     * A 1-based page number. Pull-down resets it to 1; pull-up increments it before loading, and a
     * load that fails or is skipped puts it back.
     */
    private int page = 1;
    private PullToRefreshListView listView;
    private List<ProjectResulttBean.ListBean> repayBeans = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private String type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_repay,
                container,
                false
        );
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initList();
    }

    private void initList() {
        // Clearing it makes the first successful response build a new adapter.
        adapter = null;
        loadingDialog = new LoadingDialog(getActivity());
        listView = (PullToRefreshListView) getView().findViewById(R.id.list_project);
        // BOTH enables pull-down and pull-up; loadPage narrows it to PULL_FROM_START once the last
        // page is passed, and a pull-down widens it again.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                                          @Override
                                          public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                                              refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
                                              refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                                              refreshView.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
                                              refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + DateUtils.getCurrentTime());
                                              // Resetting adapter and page together makes the
                                              // response replace the list instead of adding page 1
                                              // after the old rows.
                                              adapter = null;
                                              page = 1;
                                              listView.setMode(PullToRefreshBase.Mode.BOTH);
                                              loadPage("2", page);
                                          }

                                          @Override
                                          public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                                              refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                                              refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                                              refreshView.getLoadingLayoutProxy().setReleaseLabel("释放加载");
                                              refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + DateUtils.getCurrentTime());
                                              // Increments before the request: page 1 becomes 2
                                              // and page 2 is requested; if that fails, loadPage
                                              // sets the field back to 1.
                                              page++;
                                              loadPage("2", page);
                                          }
                                      }
        );
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position is one past the index in repayBeans, hence the -1; after a first load
            // repayBeans is the list the adapter shows, so the two indexes agree.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到详情
                openBidDetail(repayBeans.get(position - 1));
            }
        });
        //首次加载
        type = "2";
        // Only this first load reads the type field; the pull handlers pass "2" directly.
        loadPage(type, page);
    }

    /**
     * 加载页面
     *
     * @param type 类型
     * @param page 页码
     */
    private void loadPage(String type, final int page) {
        // The page parameter shadows the field, so the callback checks the page this request asked
        // for. When offline, no request is made and the refresh ends with a message.
        if (NetworkUtils.isConnected(getActivity())) {
            // Sends type and the 1-based page number, both as strings.
            OkHttpUtils
                    .post()
                    .url(WebUrls.BORROW_LIST_URL)
                    .addParams("type", type)
                    .addParams("page", page + "")
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    ToastUtil.show(String.valueOf(e.getMessage()));
                    listView.onRefreshComplete();
                    // Rolls back to the page before this request: a failed page 3 leaves 2, so the
                    // next pull-up asks for 3 again; a failed first page leaves 0, and the next
                    // pull-up asks for 1.
                    RepayFragment.this.page = page - 1;
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log(response);
                    ProjectResulttBean result;
                    try {
                        result = new Gson().fromJson(response, ProjectResulttBean.class);
                    } catch (JsonSyntaxException e) {
                        onError(null, e);
                        return;
                    }
                    if (result.code == 0) {
                        // An existing adapter means this response is a later page to append,
                        // checked against the server's page count.
                        if (adapter != null) {
                            //判断加载页数是否超过
                            if (page > result.page.pages) {
                                // Reached when the requested page exceeds result.page.pages: with
                                // pages = 3, a request for page 4 lands here, and pull-up is
                                // turned off until the next pull-down.
                                ToastUtil.show("没有数据了");
                                listView.onRefreshComplete();
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                repayBeans.addAll(result.list);
                                adapter.notifyDataSetChanged();
                            }
                            listView.onRefreshComplete();
                        } else {
                            // An empty first page leaves adapter null, so the next successful load
                            // is also handled as a first page.
                            if (result.list.size() == 0) {
                                ToastUtil.show("暂无数据");
                            } else {
                                // The response list becomes repayBeans itself, so appended pages
                                // and row taps use the list the adapter holds.
                                repayBeans = result.list;
                                adapter = new ProjectAdapter(getActivity(), repayBeans);
                                listView.setAdapter(adapter);
                            }
                        }
                        listView.onRefreshComplete();
                    } else {
                        // A non-zero code shows the server's message and rolls the page back, as
                        // onError does.
                        ToastUtil.show("" + result.message);
                        listView.onRefreshComplete();
                        RepayFragment.this.page = page - 1;
                    }
                }
            });
        } else {
            ToastUtil.show("未连接网络");
            listView.onRefreshComplete();
            // this.page is the field, while page is the parameter for the page that was never
            // requested, so the field returns to the value before it.
            this.page = page - 1;
        }
    }

    /**
     * Builds BidCarActivity's string arguments from one row. The term is in days when timeLimit is
     * 0 and in months otherwise, and account is passed unscaled. Progress, accountYes * 100 /
     * account, is passed bare and again with a % sign. The remaining amount is account -
     * accountYes, for example 7500 for account 10000 and accountYes 2500. vdate fills the argument
     * after status.
     */
    public void openBidDetail(ProjectResulttBean.ListBean data) {
        BidCarActivity.start(
                getActivity(),
                data.borrowId + "",
                data.name,
                data.apr + "%",
                data.timeLimit == 0 ? data.timeLimitDay + "天" : data.timeLimit + "个月",
                data.account + "",
                data.lowestAccount + "",
                data.accountYes * 100 / data.account + "",
                data.accountYes * 100 / data.account + "%",
                (data.account - data.accountYes) + "",
                data.style,
                data.imgPath1,
                data.imgPath2,
                data.status + "",
                data.vdate + "",
                data.extraApr+"",
                data.pwd,
                data.isManBiao
        );
    }
}
