/*
 * Runs a points lottery page. It scales a layout drawn for a 720-pixel width to the screen, loads
 * the user's available points and draw records, and spins a wheel to the prize the server returns.
 * Each network callback hands its result to the shared handler as a message: 4001 and 4002 for the
 * detail request, 4003 and 4004 for the draw. A draw disables the button, requests a prize, maps
 * the prize name to a wheel slot and animates the wheel there. It then shows an overlay whose
 * close button re-enables the button and reloads the details.
 */
package com.velvator.gezilicai.activity.found;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.adapter.LuckRecordAdapter;
import com.velvator.gezilicai.activity.base.LoginActivity;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.GoAwardResultBean;
import com.velvator.gezilicai.bean.LuckDetaResultBean;
import com.velvator.gezilicai.widgets.CustomDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 抽奖页面：规则入口、可用积分、转盘抽奖区域、列表呈现的抽奖记录
 */
public class LuckActivity extends BaseActivity {

    // 规则文本
    TextView ruleText;
    // 滚动区域
    ScrollView scrollView;
    // 页面背景。按页面宽度等比设置高度
    RelativeLayout luckBg;
    // 积分文本
    TextView creditText;
    // 转盘
    ImageView turntable;
    // 抽奖按钮
    Button pointerButton;
    // 列表的头部
    LinearLayout rotaryHeadView;
    // 抽奖记录列表
    ListView recordList;
    // 抽奖记录列表适配器
    LuckRecordAdapter adapter;
    // 抽奖记录列表数据集合
    List<LuckDetaResultBean.RotaryRecordBean> rotaryRecords = new ArrayList<>();

    // 转盘目前转过的角度。动画设置了“fillAfter”，旋转完毕后保持在结束位置
    int currentRotation = 0;

    // 转盘上的奖品名字，下标对应转盘位置（每格36度），供中奖弹层显示
    String[] prizeNames = new String[]{
            "iPhone7",
            "50积分",
            "10元红包",
            "提现券",
            "500积分",
            "200积分",
            "50元红包",
            "京东E卡100元",
            "100积分",
            "20元红包"
    };


    /**
     * 功能说明：设置根布局，初始化控件
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luck);

        // Only builds and sizes views here; the first data load comes from onResume, which runs
        // after onCreate.
        initView();
    }

    /**
     * 功能说明：设置内部控件
     */
    private void initView() {
        // 获取页面宽度，按页面宽度等比设置控件大小和位置
        int width = getWindowManager().getDefaultDisplay().getWidth();

        // 设置规则点击
        ruleText = (TextView) findViewById(R.id.btn_rule);
        ruleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LuckRuleActivity.start(LuckActivity.this);
            }
        });

        // 滚动区域
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        // 设置背景图
        luckBg = (RelativeLayout) findViewById(R.id.bg_luck);
        // Multiplying before dividing keeps integer precision: on a 1080-pixel-wide screen the
        // height is 1080*1633/720 = 2449, while computing 1633/720 first would give 2 and a height
        // of 2160.
        ViewGroup.LayoutParams bgParams = luckBg.getLayoutParams();
        // 按照页面宽度等比换算
        bgParams.height = width*1633/720;
        luckBg.setLayoutParams(bgParams);

        // 可用积分文本，按页面宽度设置大小和位置
        creditText = (TextView) findViewById(R.id.tv_useCredit);
        // On a 1080-pixel screen this gives a 201 x 81 box with margins of 93 left and 174 top.
        RelativeLayout.LayoutParams creditParams = new RelativeLayout.LayoutParams(
                width*134/720, width*54/720
        );
        creditParams.setMargins(width*62/720, width*116/720, 0, 0);
        creditText.setLayoutParams(creditParams);

        // 设置转盘
        turntable = (ImageView) findViewById(R.id.ic_turntable);
        // 转盘的大小和位置
        RelativeLayout.LayoutParams turntableParams = new RelativeLayout.LayoutParams(
                width*504/720, width*504/720
        );
        // Left margin 108 plus size 504 plus the remaining 108 spans the 720 design width, so the
        // wheel is centred horizontally; its centre sits 322 + 252 = 574 design pixels from the
        // top.
        turntableParams.setMargins(width*108/720, width*322/720, 0, 0);
        turntable.setLayoutParams(turntableParams);

        // 设置按钮和点击响应
        pointerButton = (Button) findViewById(R.id.btn_pointer);
        // 按钮的大小和位置
        RelativeLayout.LayoutParams pointerParams = new RelativeLayout.LayoutParams(
                width*216/720, width*216/720
        );
        // The pointer is centred the same way (252 + 216 + 252 = 720), and its centre at 465 + 108
        // = 573 lands one design pixel from the wheel centre at 574, so it sits over the hub.
        pointerParams.setMargins(width*252/720, width*465/720, 0, 0);
        pointerButton.setLayoutParams(pointerParams);
        // 绑定按钮点击响应开始抽奖
        pointerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 按钮禁用，防止重复点击
                pointerButton.setEnabled(false);
                // The button stays disabled while the draw is in flight. It is turned back on
                // when the server refuses the draw or the request fails, and when the prize
                // overlay is closed.
                drawLottery();
            }
        });

        // 设置列表头部。和列表同宽
        rotaryHeadView = (LinearLayout) findViewById(R.id.headview_rotaryRecord);
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A top margin of 1000 design pixels places the header below the wheel, whose bottom edge
        // is at 322 + 504 = 826.
        headerParams.setMargins(0, width*1000/720, 0,0);
        rotaryHeadView.setLayoutParams(headerParams);

        // 设置列表
        recordList = (ListView) findViewById(R.id.list_rotaryRecord);
        // 列表在页面中固定高度
        ViewGroup.LayoutParams recordListParams = recordList.getLayoutParams();
        // A fixed height of 356 design pixels (534 on a 1080-pixel screen) gives the list a
        // bounded box inside the ScrollView in which it scrolls its own rows.
        recordListParams.height = width*356/720;
        recordList.setLayoutParams(recordListParams);
        // 初始化适配器并指定给列表
        adapter = new LuckRecordAdapter(LuckActivity.this, rotaryRecords);
        // The adapter starts on the empty rotaryRecords list; the handler later hands it the
        // server's list through setRotaryRecords.
        recordList.setAdapter(adapter);
        // 滑动列表时禁止外层ScrollView拦截触摸事件，否则列表无法滚动
        recordList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Only moves ask the ScrollView to stop intercepting; down and up events pass
                    // through untouched.
                    case MotionEvent.ACTION_MOVE:
                        // Disallow the touch request for parent scroll on touch of child view
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        break;
                }
                // Returning false leaves the event unconsumed, so the ListView still receives it
                // and scrolls; this listener only changes how the parent treats the gesture.
                return false;
            }
        });
    }


    /**
     * 功能说明：启动转盘。多转10圈后停在指定奖品的角度
     */
    private void startSpin(final int prize) {

        // The only caller passes slots 1 to 10, each 36 degrees apart; slot 10 rests at 360, the
        // same spot as 0. For slot 3 the angle is 108 and endAngle is 108 + 3600 = 3708. Because
        // angle/360 is 0 for slots 1 to 9 and 1 for slot 10, the duration set below is 5000 ms, or
        // 5500 ms for slot 10.
        int angle = prize*36;
        // 转10圈相当于加10*360度
        int endAngle = angle + 36*10*10;

        // 创建旋转动画对象（参数分别为：起始角度，最终角度，以自身中心为旋转中心）
        RotateAnimation rotateAnim = new RotateAnimation(currentRotation, endAngle,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The animation starts from the previous resting angle, and only the remainder mod 360 is
        // kept for the next spin. That is the same visual position, since fillAfter leaves the
        // wheel drawn at endAngle. After slot 3 it is 108, so a following spin to slot 5 runs from
        // 108 to 3780 degrees.
        currentRotation = endAngle % 360;

        // 动画总时间
        rotateAnim.setDuration((10+angle/360)*500);
        // 让动画旋转完毕后保持在结束位置
        rotateAnim.setFillAfter(true);
        // 动画表现样式：先加速后减速
        rotateAnim.setInterpolator(LuckActivity.this, android.R.anim.accelerate_decelerate_interpolator);
        rotateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The overlay is inflated with no parent and added to the window's content root,
                // so it covers the whole page until its close button removes it.
                View view = LayoutInflater.from(LuckActivity.this).inflate(R.layout.layer_luck, null);
                addViewToActivity(LuckActivity.this, view);
                // Width is read again because this listener runs after the spin, and the width
                // from initView was a local there.
                final int width = LuckActivity.this.getWindowManager().getDefaultDisplay().getWidth();

                // 设置中奖文本
                TextView prizeNameText = (TextView) view.findViewById(R.id.tv_prizeName);
                // 位置！
                RelativeLayout.LayoutParams prizeNameParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                // The prize text starts 660 design pixels down, 990 pixels on a 1080-pixel screen.
                prizeNameParams.setMargins(0, width*660/720, 0, 0);
                prizeNameText.setLayoutParams(prizeNameParams);
                // iPhone7转10格（整圈），对应下标0
                prizeNameText.setText("恭喜您获得："+prizeNames[prize % prizeNames.length]);

                // 设置叉号按钮
                Button closeBtn = (Button) view.findViewById(R.id.btn_close);
                // 位置！
                RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                        width*46/720, width*46/720
                );
                // A left margin of 336 with width 46 is about centred, since (720 - 46) / 2 = 337;
                // top 780 puts the button below the prize text at 660.
                closeParams.setMargins(width*336/720, width*780/720, 0, 0);
                closeBtn.setLayoutParams(closeParams);


                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This is the same content root addViewToActivity added the overlay to, so
                        // removing view here undoes that add.
                        ViewGroup rootView = (ViewGroup) getWindow().findViewById(Window.ID_ANDROID_CONTENT);
                        rootView.removeView(view);
                        // Re-enabling here is what allows the next draw; after a successful draw
                        // the button stays disabled through the spin and while the overlay is
                        // open.
                        pointerButton.setEnabled(true);
                        // 重新加载页面数据
                        loadLuckDetail();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // A view animation only changes how the wheel is drawn; the ImageView's own rotation
        // property is not changed, which is why currentRotation tracks the angle separately.
        turntable.startAnimation(rotateAnim);
    }


    /**
     * 功能说明：在Activity的内容根布局上动态添加view
     */
    public static void addViewToActivity(Activity activity, View view) {
        // A null activity or view makes the call a no-op instead of throwing.
        if (activity == null || view == null) {
            return;
        }
        // Window.ID_ANDROID_CONTENT is the parent that holds the layout set by setContentView; the
        // added view comes after that layout, so it is drawn over it.
        ViewGroup rootView = (ViewGroup) activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        rootView.addView(view);
    }


    /**
     * 功能说明：处理抽奖详情和抽奖结果的请求结果
     */
    private Message pendingMessage;
    /**
     * Built with no Looper argument, the Handler binds to the looper of the thread constructing
     * the activity, the main thread, so handleMessage may touch views whatever thread the
     * callbacks run on. pendingMessage holds the message a callback has just obtained; each
     * callback sends it right away.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                // 4001 carries a LuckDetaResultBean from a detail response whose code was 1.
                case 4001:
                    // 获取数据并显示
                    LuckDetaResultBean resultBean = (LuckDetaResultBean) msg.obj;
                    // Either of these two prompt strings in useCredit shows the login hint instead
                    // of a figure, so the text reads "可用积分\n请先登录！" rather than, say,
                    // "可用积分\n120积分".
                    if (resultBean.useCredit.equals("请登录") || resultBean.useCredit.equals("请先登录！")) {
                        creditText.setText("可用积分\n请先登录！");
                    } else {
                        creditText.setText("可用积分\n"+resultBean.useCredit+"积分");
                    }
                    // The field is replaced by the server's list, not appended to, so each load
                    // shows only the latest records. The list is passed to setRotaryRecords
                    // because reassigning the field does not change the list the adapter was built
                    // with.
                    rotaryRecords = resultBean.rotaryRecord;
                    adapter.setRotaryRecords(rotaryRecords);
                    adapter.notifyDataSetChanged();

                    // 滑动到顶部
                    scrollView.smoothScrollTo(0,0);


                    break;
                // 4002 is any detail failure: the network error text, the server message, or the
                // retry hint when the body could not be parsed.
                case 4002:
                    ToastUtil.show(String.valueOf(msg.obj));
                    break;
                case 4003:
                    // 抽奖请求返回的结果
                    GoAwardResultBean goAwardResultBean = (GoAwardResultBean) msg.obj;
                    // 转盘成功
                    if (goAwardResultBean.message.equals("成功")) {
                        // Each prize name maps to a wheel slot; iPhone7 uses slot 10, which rests
                        // at 360 degrees, the same spot as slot 0, and still shows prizeNames[0]
                        // because the overlay takes the slot mod 10.
                        if (goAwardResultBean.prizeName.equals("iPhone7")) {
                            startSpin(10);
                        } else if (goAwardResultBean.prizeName.equals("50积分")) {
                            startSpin(1);
                        } else if (goAwardResultBean.prizeName.equals("10元红包")) {
                            startSpin(2);
                        } else if (goAwardResultBean.prizeName.equals("提现券")) {
                            startSpin(3);
                        } else if (goAwardResultBean.prizeName.equals("500积分")) {
                            startSpin(4);
                        } else if (goAwardResultBean.prizeName.equals("200积分")) {
                            startSpin(5);
                        } else if (goAwardResultBean.prizeName.equals("50元红包")) {
                            startSpin(6);
                        } else if (goAwardResultBean.prizeName.equals("京东E卡100元")) {
                            startSpin(7);
                        } else if (goAwardResultBean.prizeName.equals("100积分")) {
                            startSpin(8);
                        } else if (goAwardResultBean.prizeName.equals("20元红包")) {
                            startSpin(9);
                        }

                    } else {
                        // 抽奖按钮重新可用
                        pointerButton.setEnabled(true);

                        // 对不起，您还没有登录！请先登录再进行抽奖！
                        if (goAwardResultBean.message.equals("对不起，您还没有登录！请先登录再进行抽奖!")) {
                            // After the login page, the details are reloaded by onResume when this
                            // page comes back to the front.
                            CustomDialog dialog = new CustomDialog(LuckActivity.this);
                            dialog.builder().setMsg("请登录后参与活动").setPositiveButton("立即登陆", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LoginActivity.start(LuckActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        } else if (goAwardResultBean.message.equals("对不起，您当前积分不足，还不能进行抽奖！")) {
                            // 对不起，您当前积分不足，还不能进行抽奖！
                            CustomDialog dialog = new CustomDialog(LuckActivity.this);
                            // The positive button opens LuckRuleActivity, the same page as the
                            // rule link.
                            dialog.builder().setCancelable(false).setMsg("您的积分不足").setPositiveButton("立即赚取积分", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LuckRuleActivity.start(LuckActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }

                    }


                    break;
                case 4004:
                    // 4004 covers every draw failure that did not reach a spin, so the button must
                    // be re-enabled here or no further draw can start.
                    pointerButton.setEnabled(true);
                    ToastUtil.show(String.valueOf(msg.obj));
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 功能说明：加载抽奖详情
     */
    private void loadLuckDetail() {
        // Posts with no parameters; the result reaches the handler as 4001 when the code is 1 and
        // as 4002 in every other case.
        OkHttpUtils.post().url(WebUrls.LUCK_DETAIL_URL).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                pendingMessage = handler.obtainMessage(4002, e.getMessage());
                pendingMessage.sendToTarget();
            }

            @Override
            public void onResponse(String response) {
                LogUtil.log(response);
                com.google.gson.Gson gson = new com.google.gson.Gson();
                LuckDetaResultBean resultBean;
                try {
                    // A non-JSON body raises JsonSyntaxException and is treated as null, so the
                    // null check below covers it and any body Gson maps to null.
                    resultBean = gson.fromJson(response, LuckDetaResultBean.class);
                } catch (com.google.gson.JsonSyntaxException e) {
                    resultBean = null;
                }
                if (resultBean == null) {
                    pendingMessage = handler.obtainMessage(4002, "请稍后重试");
                } else if (resultBean.code == 1) {
                    pendingMessage = handler.obtainMessage(4001, resultBean);
                } else {
                    pendingMessage = handler.obtainMessage(4002, resultBean.message);
                }
                pendingMessage.sendToTarget();
            }
        });
    }


    /**
     * 功能说明：参与抽奖
     */
    private void drawLottery() {
        OkHttpUtils.post().url(WebUrls.GO_AWARD_URL).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                pendingMessage = handler.obtainMessage(4004, e.getMessage());
                pendingMessage.sendToTarget();
            }

            @Override
            public void onResponse(String response) {
                LogUtil.log(response);
                com.google.gson.Gson gson = new com.google.gson.Gson();
                GoAwardResultBean resultBean;
                try {
                    resultBean = gson.fromJson(response, GoAwardResultBean.class);
                } catch (com.google.gson.JsonSyntaxException e) {
                    resultBean = null;
                }
                if (resultBean == null) {
                    pendingMessage = handler.obtainMessage(4004, "请稍后重试");
                } else if (resultBean.code == 1) {
                    // A code of 1 only means the request was handled; the handler still reads the
                    // bean's message to choose between a spin and a refusal.
                    pendingMessage = handler.obtainMessage(4003, resultBean);
                } else {
                    pendingMessage = handler.obtainMessage(4004, resultBean.message);
                }
                pendingMessage.sendToTarget();
            }
        });
    }


    /**
     * 功能说明：页面恢复时加载数据
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Loading on each resume refreshes points and records after returning from the login or
        // rules page, and also performs the first load after onCreate.
        loadLuckDetail();
    }

    /**
     * 功能说明：启动该Activity
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LuckActivity.class));
    }
}
