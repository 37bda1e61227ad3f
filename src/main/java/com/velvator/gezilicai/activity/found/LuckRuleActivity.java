/*
 * Shows the lottery rules as a static layout with no logic of its own; start is how the lottery
 * page's rule link and its low-points dialog open it.
 */
package com.velvator.gezilicai.activity.found;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.base.BaseActivity;

public class LuckRuleActivity extends BaseActivity {

    /**
     * 功能说明：设置抽奖规则页面的根布局
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luck_rule);
    }

    /**
     * 功能说明：启动该Activity
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LuckRuleActivity.class));
    }
}
