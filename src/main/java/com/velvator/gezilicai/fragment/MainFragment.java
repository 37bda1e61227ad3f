/*
 * Builds the home page: an auto-turning image banner, a featured loan card, a loan list and a
 * scrolling notice headline. After the activity is created it sets up the views and sends two post
 * requests, for the index data and the notices. Their parsed results come back as Messages
 * (4001/4002 for the index, 4005/4006 for the notices) to one handler, which drops them once the
 * fragment is detached. The index reply also carries a version string. When it differs from the
 * installed version name, a dialog offers to queue a package download through DownloadManager. The
 * first loan in the reply becomes selectedBorrow, which feeds both the featured card and the
 * tender button.
 */
package com.velvator.gezilicai.fragment;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.velvator.gezilicai.R;
import com.velvator.gezilicai.adapter.BorrowListAdapter;
import com.velvator.gezilicai.activity.main.CompanyActivity;
import com.velvator.gezilicai.activity.main.GuaranteeActivity;
import com.velvator.gezilicai.activity.main.GuidanceActivity;
import com.velvator.gezilicai.activity.main.NoticeActivity;
import com.velvator.gezilicai.activity.main.NoticeDetailActivity;
import com.velvator.gezilicai.activity.project.BidCarActivity;
import com.velvator.gezilicai.util.NetworkUtils;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.LoadingDialog;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.AppUtils;
import com.velvator.gezilicai.bean.HeadLineBean;
import com.velvator.gezilicai.bean.MainResultBean;
import com.velvator.gezilicai.bean.NoticeResultBean;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.widgets.BannerViewHolder;
import com.velvator.gezilicai.widgets.MyListView;
import com.velvator.gezilicai.widgets.MySeekBar;
import com.velvator.gezilicai.widgets.TaobaoHeadline;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 主页面
 * {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)} 加载页面布局
 */

public class MainFragment extends Fragment implements View.OnClickListener {

    /**
     * Started in onResume and stopped in onPause, so it only turns while the page is visible.
     */
    private ConvenientBanner banner;
    /**
     * Shown before the index request and dismissed by message 4001 or 4002.
     */
    private LoadingDialog loadingDialog;
    private TextView tvTopName;
    private TextView tvTopRecent;
    private TextView tvTopTime;
    private TextView tvTopCan;
    private TextView tvTopStart;
    private TextView tvAnnualInterest;
    /**
     * Kept unclickable until the index reply has been handled.
     */
    private Button btnTopTender;
    ArrayList<View> views;
    private MyListView listView;
    /**
     * Shows the whole-number percentage raised for the featured loan.
     */
    private MySeekBar seekBar;
    private TaobaoHeadline headline;
    private BorrowListAdapter borrowAdapter;
    private ImageView diImage;
    private ImageView dingImage;
    List<String> imageUrls;
    List<String> titles;
    ImageView imageView;

    private LinearLayout linearLayout;
    private LinearLayout btnDynamic;
    private LinearLayout btnGuarantee;
    private LinearLayout btnGuidance;

    /**
     * First loan of the index reply. It stays null until that reply is handled, so a tender tap
     * before then is ignored.
     */
    private MainResultBean.BorrowBean selectedBorrow;
    private List<NoticeResultBean.WebNoticeListBean> noticeList;
    private List<HeadLineBean> headlineList;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view itself.
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingDialog = new LoadingDialog(getActivity());
        initViews();
        // loadingDialog must exist before loadMainData, which shows it. The two requests run
        // independently, and their replies may reach the handler in either order.
        loadMainData();
        loadNotices();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Clearing first stops a repeated initViews call from appending the three images a second
        // time.
        bannerImageIds.clear();
        addBannerImages();
        banner = (ConvenientBanner) getView().findViewById(R.id.convenientBanner);
        banner
                .setPages(new CBViewHolderCreator<BannerViewHolder>() {
                    @Override
                    public BannerViewHolder createHolder() {
                        return new BannerViewHolder();
                    }
                }, bannerImageIds)
                .setPageIndicator(new int[]{R.mipmap.page_white, R.mipmap.page_indicator})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        listView = (MyListView) getView().findViewById(R.id.listview);

        tvAnnualInterest = (TextView) getView().findViewById(R.id.tv_annual_interest);
        tvTopName = (TextView) getView().findViewById(R.id.tv_top_name);
        tvTopRecent = (TextView) getView().findViewById(R.id.tv_top_recent);
        tvTopTime = (TextView) getView().findViewById(R.id.tv_top_time);
        tvTopCan = (TextView) getView().findViewById(R.id.tv_top_can);
        tvTopStart = (TextView) getView().findViewById(R.id.tv_top_start);

        btnTopTender = (Button) getView().findViewById(R.id.btn_top_tender);
        // Made clickable again only in message 4001.
        btnTopTender.setClickable(false);

        seekBar = (MySeekBar) getView().findViewById(R.id.seek_bar);

        headline = (TaobaoHeadline) getView().findViewById(R.id.fragment_taobao_headline_headline);

        btnDynamic = (LinearLayout) getView().findViewById(R.id.btn_dynamic);
        btnGuarantee = (LinearLayout) getView().findViewById(R.id.btn_guarantee);
        btnGuidance = (LinearLayout) getView().findViewById(R.id.btn_guidance);
        diImage = (ImageView) getView().findViewById(R.id.iv_di);
        dingImage = (ImageView) getView().findViewById(R.id.iv_ding);

        btnDynamic.setOnClickListener(this);
        btnGuarantee.setOnClickListener(this);
        btnGuidance.setOnClickListener(this);
        btnTopTender.setOnClickListener(this);

        views = new ArrayList<>();
    }


    private ArrayList<Integer> bannerImageIds = new ArrayList<>();

    /**
     * 添加Banner图片
     */
    private void addBannerImages() {
        // The add order sets the page order: banner1, banner3, banner2.
        bannerImageIds.add(R.mipmap.banner1);
        bannerImageIds.add(R.mipmap.banner3);
        bannerImageIds.add(R.mipmap.banner2);
    }

    ImageView bannerIndicators[];

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_dynamic:
                CompanyActivity.start(getActivity());
                break;
            case R.id.btn_guarantee:
                GuaranteeActivity.start(getActivity());
                break;
            case R.id.btn_guidance:
                GuidanceActivity.start(getActivity());
                break;
            case R.id.btn_top_tender:
                // Guards against a tap before the index reply has set a loan.
                if (selectedBorrow != null) {
                    startBid(selectedBorrow);
                }
                break;
        }
    }

    /**
     * Passes the loan fields to BidCarActivity as strings. The term is days when timeLimit is 0,
     * otherwise months: timeLimitDay 15 gives "15天", and timeLimit 3 gives "3个月". Progress uses
     * integer percent: accountYes 2500 of account 10000 gives "25" and "25%", with 7500 remaining.
     * The pwd and isManBiao values are read from selectedBorrow, not from the argument.
     */
    public void startBid(MainResultBean.BorrowBean borrowBean) {

        BidCarActivity.start(getActivity(),
                borrowBean.borrowId + "",
                borrowBean.name,
                borrowBean.apr + "%",
                borrowBean.timeLimit == 0 ? borrowBean.timeLimitDay + "天" : borrowBean.timeLimit + "个月",
                borrowBean.account + "",
                borrowBean.lowestAccount + "",
                borrowBean.accountYes * 100 / borrowBean.account + "",
                borrowBean.accountYes * 100 / borrowBean.account + "%",
                borrowBean.account - borrowBean.accountYes + "",
                borrowBean.style,
                borrowBean.imgPath1,
                borrowBean.imgPath2,
                borrowBean.status + "",
                borrowBean.vdate + "",
                borrowBean.extraApr + "", selectedBorrow.pwd, selectedBorrow.isManBiao);

    }

    /**
     * 加载数据
     */
    private void loadMainData() {
        // When offline, only a toast is shown, and the loading dialog is never opened.
        if (NetworkUtils.isConnected(getActivity())) {
            loadingDialog.show();
            OkHttpUtils.post()
                    .url(WebUrls.INDEX_URL)
                    .build()
                    .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                        @Override
                        public void onError(Call request, Exception e) {
                            // A transport failure reaches 4002, which only closes the loading
                            // dialog.
                            pendingMessage = handler.obtainMessage(4002, e.getMessage());
                            pendingMessage.sendToTarget();
                        }

                        @Override
                        public void onResponse(String response) {
                            // Gson parses without a catch here. A null bean posts no message.
                            MainResultBean bean =
                                    new com.google.gson.Gson().fromJson(response, MainResultBean.class);
                            if (bean != null) {
                                if (bean.code == 0) {
                                    pendingMessage = handler.obtainMessage(4001, bean);
                                } else {
                                    pendingMessage = handler.obtainMessage(4002, bean.message);
                                }
                                pendingMessage.sendToTarget();
                            }
                        }
                    });
        } else {
            ToastUtil.show("未连接网络");
        }
    }

    /**
     * 加载网站公告
     */
    private void loadNotices() {
        // There is no connectivity check. A success posts 4005 with the notice list, and a
        // non-zero code posts 4006.
        OkHttpUtils.post()
                .url(WebUrls.WEB_NOTICE_URL)
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Call request, Exception e) {
                        pendingMessage = handler.obtainMessage(4002, e.getMessage());
                        pendingMessage.sendToTarget();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.log(response);
                        NoticeResultBean noticeResultBean =
                                new com.google.gson.Gson().fromJson(response, NoticeResultBean.class);
                        if (noticeResultBean.code == 0) {
                            pendingMessage = handler.obtainMessage(4005, noticeResultBean.webNoticeList);
                        } else {
                            pendingMessage = handler.obtainMessage(4006, noticeResultBean.message);
                        }
                        pendingMessage.sendToTarget();
                    }
                });
    }

    /**
     * 消息处理
     */
    Message pendingMessage;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment is detached are dropped. Without this,
            // getActivity() and getResources() could not be used for the views and dialogs below.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case 4001: {
                    final MainResultBean bean = (MainResultBean) msg.obj;
                    LogUtil.log("当前版本为：" + AppUtils.getVersionName(getActivity()));
                    LogUtil.log("服务器版本为：" + bean.appVersionNO);
                    // Any difference between the local version name and appVersionNO triggers the
                    // prompt, not only an older local version.
                    if (!AppUtils.getVersionName(getActivity()).equals(bean.appVersionNO)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("提示")
                                .setMessage("检测到新版本，请更新");
                        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // A first, non-repeated Back press finishes the host activity.
                                // Returning false lets the dialog handle the key as well.
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                    getActivity().finish();
                                }
                                return false;
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The flag is cleared before the download is queued. Further
                                // confirms while this fragment instance lives, even from a later
                                // index reply, then queue nothing.
                                if (canDownload) {
                                    canDownload = false;
                                    downloadApk();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle("提示").setMessage("正在下载。。。");
                                    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                        @Override
                                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                                getActivity().finish();
                                            }
                                            return false;
                                        }
                                    });
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The field is looked up two superclasses above the
                                            // dialog's runtime class. If the lookup or the write
                                            // fails, the exception is only printed.
                                            Field field = null;
                                            try {
                                                field = dialog.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
                                                field.setAccessible(true);
                                                //设置mShowing的值为false，使dialog调用dismiss()方法时认为Dialog已经消失
                                                field.set(dialog, false);
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                        }
                                    });
                                    builder.setCancelable(true);
                                    builder.show();
                                }
                            }
                        });
                        builder.setCancelable(true);
                        builder.show();
                    }

                    // Enabled even when the list is empty. In that case selectedBorrow stays null
                    // and onClick ignores the tap.
                    btnTopTender.setClickable(true);
                    if (!bean.borrow.isEmpty()) {
                        selectedBorrow = bean.borrow.get(0);
                        tvTopName.setText(selectedBorrow.name);
                        tvAnnualInterest.setText(selectedBorrow.apr + "%");
                        tvTopCan.setText(selectedBorrow.account - selectedBorrow.accountYes + "");
                        tvTopStart.setText(selectedBorrow.lowestAccount + "");
                        // Same day/month rule as startBid, but with the suffix "月" instead of
                        // "个月".
                        tvTopTime.setText(selectedBorrow.timeLimit == 0 ? selectedBorrow.timeLimitDay + "天" : selectedBorrow.timeLimit + "月");
                        // Integer percent raised. For example, 2500 of 10000 gives 25.
                        final int progress = selectedBorrow.accountYes * 100 / selectedBorrow.account;
                        seekBar.setProgress(progress);
                        diImage.setVisibility(View.VISIBLE);
                        // diImage is always shown for a loaded loan. dingImage appears only when
                        // pwd is non-empty.
                        if (!TextUtils.isEmpty(selectedBorrow.pwd)) {
                            dingImage.setVisibility(View.VISIBLE);
                        }
                        tvTopRecent.setText(selectedBorrow.accountYes * 100 / selectedBorrow.account + "%");
                    }
                    // A new adapter is built over the whole list, including the loan already shown
                    // on the card.
                    borrowAdapter = new BorrowListAdapter(getActivity(), bean.borrow);
                    listView.setAdapter(borrowAdapter);
                    loadingDialog.dismiss();

                    break;
                }
                // Only closes the loading dialog. The server's message is not shown.
                case 4002:
                    loadingDialog.dismiss();
                    break;
                case 4005: {
                    // A fresh list is built each time. Every headline gets an empty first field,
                    // the notice title and its noticeId.
                    headlineList = new ArrayList<HeadLineBean>();
                    headlineList.clear();
                    // Unchecked cast. It relies on 4005 only ever being posted with webNoticeList.
                    noticeList = (List<NoticeResultBean.WebNoticeListBean>) msg.obj;
                    for (int i = 0; i < noticeList.size(); i++) {
                        headlineList.add
                                (new HeadLineBean("", noticeList.get(i).title,
                                        noticeList.get(i).noticeId));
                    }
                    headline.setData(headlineList);
                    headline.setHeadlineClickListener(new TaobaoHeadline.HeadlineClickListener() {
                        @Override
                        public void onItemClick(HeadLineBean bean) {
                            //当前条目被点击
                            NoticeDetailActivity.startWithNoticeId(getActivity(), bean.getId());
                        }

                        @Override
                        public void onMoreClick() {
                            //右侧更多被点击
                            NoticeActivity.start(getActivity());
                        }
                    });

                    break;
                }
                case 4006: {
                    // Shows a progress HUD. The message text carried by 4006 is not used.
                    KProgressHUD.create(getActivity()).show();
                    break;
                }
            }
        }
    };

    /**
     * Guards the update dialog so that only one download is queued per fragment instance.
     */
    boolean canDownload = true;

    //下载新版本安装包
    private void downloadApk() {
        // 设置下载地址
        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        String url = "https://www.exampleapp.example/android/exampleapp.apk";
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "exampleapp.apk");
        // 设置描述
        request.setDescription("示例应用新版本下载");
        // 下载中及完成后显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // 设置下载文件类型
        request.setMimeType("application/vnd.android.package-archive");
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);
        long id = downloadManager.enqueue(request);
        // Saves the id returned by enqueue in the private preferences "downloadplato" under the
        // key "plato". commit() writes synchronously on this thread.
        getActivity().getSharedPreferences("downloadplato", Context.MODE_PRIVATE).edit().putLong("plato", id).commit();
    }

    @Override
    public void onResume() {
        // The banner turns every 3000 ms. onPause pairs this with stopTurning, so turning never
        // continues while the page is hidden.
        super.onResume();
        //开始自动翻页
        banner.startTurning(3000L);
    }

    //停止自动翻页
    @Override
    public void onPause() {
        super.onPause();
        banner.stopTurning();
    }

}
