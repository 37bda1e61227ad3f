/*
 * Shows a project list whose category is chosen by four buttons, above a tabbed pager of three
 * child fragments. onActivityCreated builds the views, wires the pager, then loads the current
 * type. loadProjects posts the type to the borrow-list endpoint and passes the outcome to the
 * handler as message 4001 (a list) or 4002 (error text); the handler then updates the adapter and
 * ends the pull-to-refresh. The same handler is given to ProjectListAdapter, and on messages 1234
 * and 12345 it turns one ListBean into the string arguments of a bid detail activity. currentType,
 * set by the buttons, is reused by every pull-to-refresh reload.
 */
package com.velvator.gezilicai.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.adapter.ProjectListAdapter;
import com.velvator.gezilicai.adapter.TabFragmentAdapter;
import com.velvator.gezilicai.activity.project.BidActivity;
import com.velvator.gezilicai.activity.project.BidCarActivity;
import com.velvator.gezilicai.activity.project.BidEActivity;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.ProjectResulttBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 项目列表fragment
 */
public class ProjectFragment extends Fragment implements View.OnClickListener {
    PullToRefreshListView projectList;
    View indicator1, indicator2, indicator3, indicator4;
    TextView tab1Button, tab2Button, tab3Button, tab4Button;
    /**
     * Sent as the type parameter on each load. It starts at "1"; btn_1, btn_2, btn_3 and btn_4 set
     * "1", "2", "3" and "5".
     */
    String currentType = "1"; //项目类型
    ProjectListAdapter projectAdapter;
    /**
     * Replaced as a whole by each 4001 message rather than appended to; the adapter gets the new
     * list through setProjects.
     */
    List<ProjectResulttBean.ListBean> projectBeans = new ArrayList<>();
    /**
     * Paired by index with tabFragments: title i labels fragment i in the pager, and initViews
     * fills both with three entries.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<Fragment> tabFragments = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private Message msg;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the fragment, and handleMessage runs there; the network callbacks reach the views only
     * through messages to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProjectResulttBean.ListBean data;
            switch (msg.what) {
                //加载列表
                case 4001:
                    // The message object is the server's list and replaces the field; an empty
                    // list still reaches the adapter, so rows from an earlier type are cleared
                    // while the toast shows.
                    projectBeans = (List<ProjectResulttBean.ListBean>) msg.obj;
                    if (projectBeans.size() == 0) {
                        ToastUtil.show("暂无数据");
                    }
                    projectAdapter.setProjects(projectBeans);
                    projectAdapter.notifyDataSetChanged();
                    // Ends the pull-to-refresh indicator whether the load came from a pull, a
                    // button click or the first load.
                    projectList.onRefreshComplete();
                    break;
                case 4002:
                    // String.valueOf turns a null text, such as an exception without a message,
                    // into the word null instead of failing.
                    ToastUtil.show(String.valueOf(msg.obj));
                    projectList.onRefreshComplete();
                    break;
                //普通标
                case 1234:
                    data = (ProjectResulttBean.ListBean) msg.obj;
                    // Only type "120" selects BidEActivity; every other type goes to BidActivity
                    // with the same arguments.
                    if (data.type.equals("120")) {
                        // Arguments are strings built from the bean. The term reads in days when
                        // timeLimit is 0 (timeLimitDay 15 gives 15天) and in months otherwise
                        // (timeLimit 3 gives 3个月). account is divided by 10000 and given the
                        // suffix 万. Progress is passed twice, as accountYes * 100 / account and
                        // formatted to two decimals, so accountYes 2500 of account 10000 gives
                        // 25.00. The amount still open, account - accountYes, is 7500 in that
                        // example.
                        BidEActivity.start(
                                getActivity(),
                                data.borrowId + "",
                                data.name,
                                data.apr + "%",
                                data.timeLimit == 0 ? data.timeLimitDay + "天" : data.timeLimit + "个月",
                                data.account / 10000 + "万",
                                data.lowestAccount + "",
                                data.accountYes * 100 / data.account + "",
                                new DecimalFormat("0.00").format(data.accountYes * 100.0 / data.account),
                                (data.account - data.accountYes) + "",
                                data.style,
                                data.imgPath1,
                                data.imgPath2,
                                data.status + ""
                        );
                    } else {
                        // Receives exactly the arguments computed for BidEActivity; only the
                        // target screen differs.
                        BidActivity.start(
                                getActivity(),
                                data.borrowId + "",
                                data.name,
                                data.apr + "%",
                                data.timeLimit == 0 ? data.timeLimitDay + "天" : data.timeLimit + "个月",
                                data.account / 10000 + "万",
                                data.lowestAccount + "",
                                data.accountYes * 100 / data.account + "",
                                new DecimalFormat("0.00").format(data.accountYes * 100.0 / data.account),
                                (data.account - data.accountYes) + "",
                                data.style,
                                data.imgPath1,
                                data.imgPath2,
                                data.status + ""
                        );
                    }
                    break;
                //车贷
                case 12345:
                    data = (ProjectResulttBean.ListBean) msg.obj;
                    // Same derived values as the 1234 case, except account, passed unscaled since
                    // BidCarActivity parses it as a number; plus numberDay, extraApr, pwd and isManBiao.
                    BidCarActivity.start(
                            getActivity(),
                            data.borrowId + "",
                            data.name,
                            data.apr + "%",
                            data.timeLimit == 0 ? data.timeLimitDay + "天" : data.timeLimit + "个月",
                            data.account + "",
                            data.lowestAccount + "",
                            data.accountYes * 100 / data.account + "",
                            new DecimalFormat("0.00").format(data.accountYes * 100.0 / data.account),
                            (data.account - data.accountYes) + "",
                            data.style,
                            data.imgPath1,
                            data.imgPath2,
                            data.status + "",
                            data.numberDay + "",
                            data.extraApr + "",
                            data.pwd,
                            data.isManBiao
                    );
                    break;
                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_project, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so getView() inside initViews returns the inflated layout.
        super.onActivityCreated(savedInstanceState);
        initViews();
        // Must follow initViews, which assigns viewPager and tabLayout and fills the two lists the
        // adapter reads.
        setupViewPager();
        // Uses whatever currentType holds; on a new fragment that is "1".
        loadProjects(currentType);
    }

    /**
     * 初始化ViewPager与标签
     */
    public void setupViewPager() {
        // getChildFragmentManager scopes the three tab fragments to this fragment rather than to
        // the activity.
        TabFragmentAdapter adapter = new TabFragmentAdapter(getChildFragmentManager(), tabTitles, tabFragments);
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps all three tab fragments created from the start, so
        // switching tabs does not rebuild them or rerun their first load.
        viewPager.setOffscreenPageLimit(3); //预加载
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);
    }

    /**
     * 初始化加载fragment
     */
    private void initViews() {
        tabLayout = (TabLayout) getView().findViewById(R.id.tabs);
        viewPager = (ViewPager) getView().findViewById(R.id.viewPager);
        //tabTitles
        tabTitles.clear();
        // Both lists are fields that outlive a recreated view, so clearing them before adding
        // keeps them at three entries when onActivityCreated runs again.
        tabFragments.clear();
        tabTitles.add("招标中");
        tabTitles.add("还款中");
        tabTitles.add("已还款");
        //tab
        tabFragments.add(new TradeFragment());
        tabFragments.add(new RepayFragment());
        tabFragments.add(new FinishFragment());
        //项目列表
        projectList = (PullToRefreshListView) getView().findViewById(R.id.list_project);
        // The handler is passed in, giving the adapter a route to handleMessage; the adapter
        // starts on projectBeans, and later loads replace that list via setProjects.
        projectAdapter = new ProjectListAdapter(getActivity(), projectBeans, handler);
        projectList.setAdapter(projectAdapter);
        //控件
        tab1Button = (TextView) getView().findViewById(R.id.btn_1);
        tab2Button = (TextView) getView().findViewById(R.id.btn_2);
        tab3Button = (TextView) getView().findViewById(R.id.btn_3);
        tab4Button = (TextView) getView().findViewById(R.id.btn_4);
        //指示器
        indicator1 = getView().findViewById(R.id.v_1);
        indicator2 = getView().findViewById(R.id.v_2);
        indicator3 = getView().findViewById(R.id.v_3);
        //事件
        tab1Button.setOnClickListener(this);
        tab2Button.setOnClickListener(this);
        tab3Button.setOnClickListener(this);
        tab4Button.setOnClickListener(this);
        //列表刷新
        projectList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloads the type of the last clicked button.
                loadProjects(currentType);
            }

        });
        //初始化颜色
        tab1Button.setTextColor(getResources().getColor(R.color.colorTheme2));
        tab2Button.setTextColor(getResources().getColor(R.color.colorGray));
        tab3Button.setTextColor(getResources().getColor(R.color.colorGray));
        tab4Button.setTextColor(getResources().getColor(R.color.colorGray));
        // Only indicator1 is visible at start, matching the btn_1 highlight set above.
        indicator1.setVisibility(View.VISIBLE);
        indicator2.setVisibility(View.INVISIBLE);
        indicator3.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Each case highlights its button and indicator and greys the rest; the list then loads
        // the new currentType.
        switch (v.getId()) {
            case R.id.btn_1:
                tab1Button.setTextColor(getResources().getColor(R.color.colorTheme2));
                tab2Button.setTextColor(getResources().getColor(R.color.colorGray));
                tab3Button.setTextColor(getResources().getColor(R.color.colorGray));
                tab4Button.setTextColor(getResources().getColor(R.color.colorGray));
                indicator1.setVisibility(View.VISIBLE);
                indicator2.setVisibility(View.INVISIBLE);
                indicator3.setVisibility(View.INVISIBLE);
                currentType = "1";
                break;
            case R.id.btn_2:
                tab1Button.setTextColor(getResources().getColor(R.color.colorGray));
                tab2Button.setTextColor(getResources().getColor(R.color.colorTheme2));
                tab3Button.setTextColor(getResources().getColor(R.color.colorGray));
                tab4Button.setTextColor(getResources().getColor(R.color.colorGray));
                indicator1.setVisibility(View.INVISIBLE);
                indicator2.setVisibility(View.VISIBLE);
                indicator3.setVisibility(View.INVISIBLE);
                currentType = "2";
                break;
            case R.id.btn_3:
                tab1Button.setTextColor(getResources().getColor(R.color.colorGray));
                tab2Button.setTextColor(getResources().getColor(R.color.colorGray));
                tab3Button.setTextColor(getResources().getColor(R.color.colorTheme2));
                tab4Button.setTextColor(getResources().getColor(R.color.colorGray));
                indicator1.setVisibility(View.INVISIBLE);
                indicator2.setVisibility(View.INVISIBLE);
                indicator3.setVisibility(View.VISIBLE);
                currentType = "3";
                break;
            case R.id.btn_4:
                tab1Button.setTextColor(getResources().getColor(R.color.colorGray));
                tab2Button.setTextColor(getResources().getColor(R.color.colorGray));
                tab3Button.setTextColor(getResources().getColor(R.color.colorGray));
                tab4Button.setTextColor(getResources().getColor(R.color.colorTheme2));
                indicator1.setVisibility(View.INVISIBLE);
                indicator2.setVisibility(View.INVISIBLE);
                // btn_4 has no indicator of its own, so all three are hidden.
                indicator3.setVisibility(View.INVISIBLE);
                currentType = "5";
                break;
        }
        // Runs after the switch for every click, so tapping the button that is already selected
        // reloads the same type.
        loadProjects(currentType);
    }

    /**
     * 加载列表
     *
     * @param type 项目类型
     */
    private void loadProjects(String type) {
        // Posts only the type as a form parameter, with no page number; results reach the views
        // only through handler messages.
        OkHttpUtils
                .post()
                .url(WebUrls.BORROW_LIST_URL)
                .addParams("type", type)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // obtainMessage sets what and obj in one call and ties the message to
                        // handler, so sendToTarget delivers it to handleMessage.
                        msg = handler.obtainMessage(4002, e.getMessage());
                        msg.sendToTarget();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.log(response);
                        ProjectResulttBean result;
                        try {
                            // Each response is parsed with a new Gson into ProjectResulttBean; a
                            // parse failure goes through onError and is reported as 4002.
                            result = new Gson().fromJson(response, ProjectResulttBean.class);
                        } catch (JsonSyntaxException e) {
                            // A body that isn't JSON (an HTML error page) fails as a transport error.
                            onError(null, e);
                            return;
                        }
                        // Code 0 is success and sends list as 4001; any other code sends the
                        // server's message text as a 4002 error.
                        if (result.code == 0) {
                            msg = handler.obtainMessage(4001, result.list);
                        } else {
                            msg = handler.obtainMessage(4002, result.message);
                        }
                        msg.sendToTarget();
                    }
                });
    }


}
