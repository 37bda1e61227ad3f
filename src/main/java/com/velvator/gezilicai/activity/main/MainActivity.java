/*
 * Hosts the four-tab main screen and asks the server for a promotional popup on creation. Network
 * callbacks do not change the views directly. They post numbered messages to a handler created on
 * the main thread, and handleMessage then shows the overlay (4001), shows a toast (4002) or clears
 * the local login data (4003). The account tab is refused while logged out. While the screen is
 * resumed, a broadcast receiver turns pushed messages into toasts, and two back presses within two
 * seconds close the screen.
 */
package com.velvator.gezilicai.activity.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.base.LoginActivity;
import com.velvator.gezilicai.activity.found.LuckActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.BaseResultBean;
import com.velvator.gezilicai.bean.IndexpopupResultBean;
import com.velvator.gezilicai.bean.UserBean;
import com.velvator.gezilicai.fragment.AccountFragment;
import com.velvator.gezilicai.fragment.FoundFragment;
import com.velvator.gezilicai.fragment.MainFragment;
import com.velvator.gezilicai.fragment.ProjectFragment;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.PrefsHelper;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.util.UserUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MainActivity extends FragmentActivity {
    /**
     * This is public and static, and initTabs reassigns it, so it refers to the host of the most
     * recently created instance.
     */
    public static FragmentTabHost tabHost;
    /**
     * This is the broadcast action that messageReceiver is registered for between onResume and
     * onPause.
     */
    public static final String ACTION_MESSAGE_RECEIVED = "com.mingxuan.jubaozhu.MESSAGE_RECEIVED_ACTION";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_EXTRAS = "extras";
    /**
     * Set to true in onResume and false in onPause. It is static, so it can be read without an
     * instance.
     */
    public static boolean isForeground = false;
    /** Shows the custom push messages MyReceiver passes on while this screen is in front. */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ToastUtil.show(intent.getStringExtra(EXTRA_MESSAGE));
        }
    };

    /**
     * The three arrays are parallel: index i gives tab i's fragment, icon and title, and the title
     * also serves as the tab id. Index 3 is the tab that onTabChanged gates by login.
     */
    private Class[] fragmentClasses = {MainFragment.class, ProjectFragment.class, FoundFragment.class, AccountFragment.class};
    private int[] tabIcons = {R.drawable.tab_home, R.drawable.tab_project, R.drawable.tab_found, R.drawable.tab_account};
    private String[] tabTitles = {"首页", "项目", "发现", "我的"};

    private LayoutInflater inflater;
    /**
     * Shared by both network callbacks. Each callback assigns it and sends it at once.
     */
    private Message message;

    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, which
     * is the main thread, so each case below can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4001:
                    final IndexpopupResultBean bean = (IndexpopupResultBean) msg.obj;
                    // Only flag "1" adds the overlay. Any other flag leaves the screen unchanged.
                    if (bean.flag.equals("1")) {
                        final View overlay = LayoutInflater.from(MainActivity.this).inflate(R.layout.layer_main, null);
                        // The overlay is appended on top of the window's content view, covering
                        // the tabs.
                        MainActivity.addOverlay(MainActivity.this, overlay);
                        Button btnClose = (Button) overlay.findViewById(R.id.btn_close);
                        ImageView imgJoin = (ImageView) overlay.findViewById(R.id.btn_join);
                        ImageLoader.getInstance().displayImage(bean.img, imgJoin);
                        btnClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((ViewGroup) getWindow().findViewById(android.R.id.content)).removeView(overlay);
                            }
                        });
                        imgJoin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the target screen and then removes the overlay, so coming
                                // back shows the tabs without it.
                                LuckActivity.start(MainActivity.this);
                                ((ViewGroup) getWindow().findViewById(android.R.id.content)).removeView(overlay);
                            }
                        });
                        // swallow clicks so they don't reach the views under the overlay
                        overlay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }

                    break;
                case 4002:
                    ToastUtil.show(msg.obj.toString());
                    break;
                case 4003:
                    // Wipes every stored preference. Then it writes a default UserBean as JSON, so
                    // the userBean key holds an empty user instead of being absent.
                    PrefsHelper.clear();
                    PrefsHelper.putString("userBean", new Gson().toJson(new UserBean()));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initTabs();
        // The popup request runs after initTabs, so the overlay lands above an already built tab
        // layout.
        requestIndexPopup();
    }

    /**
     * Does nothing if either argument is null. Otherwise it adds view as the last, topmost child
     * of the activity's content frame.
     */
    public static void addOverlay(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        ViewGroup contentView = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
        contentView.addView(view);
    }

    /**
     * A network error posts 4002 with the exception text. A reply with code 0 posts 4001 with the
     * whole bean, and any other code posts 4002 with the server's message.
     */
    private void requestIndexPopup() {
        OkHttpUtils.get().url(WebUrls.INDEX_POPUP_URL)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                message = handler.obtainMessage(4002, e.getMessage());
                message.sendToTarget();
            }

            @Override
            public void onResponse(String response) {
                LogUtil.log(response);
                IndexpopupResultBean bean = new Gson().fromJson(response, IndexpopupResultBean.class);
                if (bean.code == 0) {
                    message = handler.obtainMessage(4001, bean);
                } else {
                    message = handler.obtainMessage(4002, bean.message);
                }
                message.sendToTarget();
            }
        });
    }

    /**
     * The userId parameter comes from UserUtil. Code 0 posts 4003, the local sign-out. Other codes
     * post 4004, which matches no case in handleMessage, so nothing visible happens for them.
     */
    private void logout() {
        OkHttpUtils.get().url(WebUrls.LOGOUT_URL).addParams("userId", UserUtil.getUserId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                message = handler.obtainMessage(4002, e.getMessage());
                message.sendToTarget();
            }

            @Override
            public void onResponse(String response) {
                LogUtil.log(response);
                BaseResultBean bean = new Gson().fromJson(response, BaseResultBean.class);
                if (bean.code == 0) {
                    message = handler.obtainMessage(4003, bean.message);
                } else {
                    message = handler.obtainMessage(4004, bean.message);
                }
                message.sendToTarget();
            }
        });
    }

    private void initTabs() {
        inflater = LayoutInflater.from(this);
        tabHost = (FragmentTabHost) findViewById(R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.content);
        // The length is read from fragmentClasses once, so tabIcons and tabTitles must have at
        // least as many entries.
        for (int i = 0, length = fragmentClasses.length; i < length; i++) {
            TabHost.TabSpec spec = tabHost.newTabSpec(tabTitles[i]).setIndicator(createTabView(i));
            tabHost.addTab(spec, fragmentClasses[i], null);
            // getChildAt(i) finds tab i's indicator because addTab has just appended it.
            tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.color.colorThemeDark3);
        }
        tabHost.getTabWidget().setDividerDrawable(null);

        // A one-element array lets the anonymous listener update the last non-account tab. It
        // starts at 0, the first tab.
        final int[] lastTab = {0};
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // the account tab requires login; otherwise go back to the previous tab
                if (tabHost.getCurrentTab() == 3) {
                    // Example: while logged out on tab 1, tapping tab 3 switches back to tab 1 and
                    // opens login. That switch fires this listener again for tab 1, which only
                    // records 1 again.
                    Log.e("ooo", UserUtil.getLoginState() + "===0");
                    if (UserUtil.getLoginState() == 0) {
                        tabHost.setCurrentTab(lastTab[0]);
                        LoginActivity.start(MainActivity.this);
                    }
                } else {
                    // Only tabs 0 to 2 are remembered, so a refused account tab never becomes the
                    // fallback.
                    lastTab[0] = tabHost.getCurrentTab();
                }
            }
        });
    }

    private View createTabView(int position) {
        // Each call inflates a new indicator view holding the icon and title from the same index.
        View tabView = inflater.inflate(R.layout.item_tab_main, null);
        ImageView img = (ImageView) tabView.findViewById(R.id.tab_img);
        img.setImageResource(tabIcons[position]);
        TextView text = (TextView) tabView.findViewById(R.id.tab_text);
        text.setText(tabTitles[position]);
        return tabView;
    }

    @Override
    protected void onResume() {
        isForeground = true;
        // Registered here and unregistered in onPause, so pushes become toasts only while the
        // screen is in front. The calls must stay paired, because unregisterReceiver throws for a
        // receiver that is not registered.
        registerReceiver(messageReceiver, new IntentFilter(ACTION_MESSAGE_RECEIVED));
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        unregisterReceiver(messageReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms shows the toast and records the time. A second press at
        // 11500 is within 2000 ms and finishes. A press at 12500 instead toasts again and restarts
        // the window. The initial 0 means the first press always toasts.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtil.show("连续点击两次退出应用程序");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }
}
