/*
 * Shows a pull-to-refresh list of type-3 projects, paged from the server. initViews wires the list
 * and loads page 1. Pulling down clears the adapter and reloads page 1, pulling up asks for the
 * next page, and loadProjects uses the adapter to decide whether to append or fill. page is the
 * shared cursor: each failure path moves it back one, and pull-up is switched off once the
 * requested page passes the server's page count. Tapping a row opens BidCarActivity with fields
 * formatted from that project.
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
import com.velvator.gezilicai.util.DateUtils;
import com.velvator.gezilicai.util.LoadingDialog;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.NetworkUtils;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.ProjectResulttBean;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class FinishFragment extends Fragment {
    private String projectType;
    private PullToRefreshListView listView;
    private LoadingDialog dialog;
    private ProjectAdapter adapter;
    /**
     * Pages are counted from 1. A load that fails or is skipped puts it back to the page before.
     */
    private int page = 1;
    private List<ProjectResulttBean.ListBean> projects = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_finish, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // A null adapter marks the next successful load as a first fill.
        adapter = null;
        dialog = new LoadingDialog(getActivity());
        listView = (PullToRefreshListView) getView().findViewById(R.id.list_project);
        // BOTH allows pull-down refresh and pull-up paging. It is restored on every pull-down
        // because reaching the last page sets PULL_FROM_START.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                ILoadingLayout startLabels = refreshView
                        .getLoadingLayoutProxy();
                startLabels.setRefreshingLabel("正在刷新");// 刷新时
                startLabels.setPullLabel("下拉刷新");// 可以拉的时候提示
                startLabels.setReleaseLabel("释放刷新");// 下来达到一定距离时，显示的提示
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后更新时间:" + DateUtils.getCurrentTime());

                // Resetting adapter and page makes the response replace the list instead of adding
                // to it.
                adapter = null;
                page = 1;
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                loadProjects("3", page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ILoadingLayout endLabels = refreshView.getLoadingLayoutProxy();
                endLabels.setRefreshingLabel("正在加载"); //刷新时显示
                endLabels.setPullLabel("上拉加载更多"); //可以拉的时候提示
                endLabels.setReleaseLabel("释放加载");  //下来达到一定距离时，显示的提示
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后更新时间:" + DateUtils.getCurrentTime());
                // page is raised before the request, so a failed load has to put it back. Example:
                // after page 2 has loaded, a pull-up requests 3; if that fails, page returns to 2
                // and the next pull-up asks for 3 again.
                page++;
                loadProjects("3", page);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position 0 is taken by the list's header
                openProjectDetail(projects.get(position - 1));
            }
        });
        // The first request uses the field's starting value, page 1.
        projectType = "3";
        loadProjects(projectType, page);
    }


    /**
     * When offline, only ends the refresh. On a code-0 response, a non-null adapter means append
     * and a null adapter means first fill.
     */
    private void loadProjects(final String type, final int pageNum) {
        if (NetworkUtils.isConnected(getActivity())) {
            OkHttpUtils.post().url(WebUrls.BORROW_LIST_URL)
                    .addParams("type", type)
                    .addParams("page", pageNum + "")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, final Exception e) {
                            ToastUtil.show(String.valueOf(e.getMessage()));
                            listView.onRefreshComplete();
                            // Moving back one page lets the same page be requested again. A failed
                            // first load leaves page at 0, so the next pull-up requests page 1
                            // while adapter is still null, and that response fills the list.
                            page = pageNum - 1;

                        }

                        @Override
                        public void onResponse(final String response) {
                            LogUtil.log(response);
                            ProjectResulttBean projectresult;
                            try {
                                projectresult = new com.google.gson.Gson().fromJson(response, ProjectResulttBean.class);
                            } catch (com.google.gson.JsonSyntaxException e) {
                                // Malformed JSON goes down the same path as a transport error, so
                                // the toast shows and page steps back.
                                onError(null, e);
                                return;
                            }
                            if (projectresult.code == 0) {
                                if (adapter != null) {

                                    // Example: with page.pages 4, a pull-up for page 5 shows the
                                    // no-more-data toast and leaves only pull-down enabled. page
                                    // stays 5 until a pull-down resets it to 1.
                                    if (pageNum > projectresult.page.pages) {
                                        ToastUtil.show("没有数据了");
                                        listView.onRefreshComplete();
                                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    } else {

                                        // Appends to projects and refreshes the existing adapter
                                        // in place.
                                        projects.addAll(projectresult.list);
                                        adapter.notifyDataSetChanged();
                                    }

                                    listView.onRefreshComplete();
                                } else {
                                    // An empty first page leaves adapter null, so the next
                                    // successful load is again treated as a first fill.
                                    if (projectresult.list.size() == 0) {
                                        ToastUtil.show("暂无数据");
                                    } else {
                                        // projects is replaced by the response list and handed to
                                        // a new adapter, and the row-click lookup reads from that
                                        // same field.
                                        projects = projectresult.list;
                                        adapter = new ProjectAdapter(getActivity(), projects);
                                        listView.setAdapter(adapter);
                                    }
                                }

                                // onRefreshComplete runs on every code-0 path, including the first
                                // load, which had no pull gesture.
                                listView.onRefreshComplete();
                            } else {
                                ToastUtil.show("" + projectresult.message);
                                listView.onRefreshComplete();
                                // A non-zero code steps page back the same way a transport error
                                // does.
                                page = pageNum - 1;
                            }

                        }
                    });
        } else {
            listView.onRefreshComplete();
            page = pageNum - 1;
        }

    }

    /**
     * The term is given in days when timeLimit is 0 and in months otherwise; for example,
     * timeLimitDay 30 gives 30天 and timeLimit 6 gives 6个月. Progress is accountYes*100/account,
     * passed once bare and once with a percent sign, and the remaining amount is account minus
     * accountYes. For account 10000 and accountYes 2500, the progress is 25 and the remaining
     * amount is 7500.
     */
    public void openProjectDetail(ProjectResulttBean.ListBean projectBean) {
        BidCarActivity.start(getActivity(), projectBean.borrowId + "", projectBean.name, projectBean.apr + "%", projectBean.timeLimit == 0 ? projectBean.timeLimitDay + "天" : projectBean.timeLimit + "个月", projectBean.account + "", projectBean.lowestAccount + "", (projectBean.accountYes * 100 / projectBean.account) + "", projectBean.accountYes * 100 / projectBean.account + "%", (projectBean.account - projectBean.accountYes) + "", projectBean.style, projectBean.imgPath1, projectBean.imgPath2, projectBean.status + "", projectBean.vdate + "", projectBean.extraApr + "", projectBean.pwd, projectBean.isManBiao);


    }
}
