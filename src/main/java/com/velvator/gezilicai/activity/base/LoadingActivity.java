/*
 * Splash screen that routes on launch. The first run opens the guide and records in preferences
 * that it has been shown. Later runs fade in the logo and, after three seconds, open the gesture
 * lock if a lock password is stored, or the main screen otherwise.
 */
package com.velvator.gezilicai.activity.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.main.MainActivity;
import com.velvator.gezilicai.util.PrefsHelper;
import com.velvator.gezilicai.util.UserUtil;
import com.velvator.gezilicai.base.BaseActivity;

public class LoadingActivity extends BaseActivity {

    private ImageView logoImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        logoImage = (ImageView) findViewById(R.id.iv_loading);

        // The stored flag defaults to true, so a fresh install with nothing saved takes the guide
        // path.
        Boolean isFirst = (Boolean) PrefsHelper.getInstance().get("isFirst", true);
        if (isFirst){
            GuideActivity.start(LoadingActivity.this);
            PrefsHelper.getInstance().put("isFirst", false);
            finish();
        }else {
            AlphaAnimation animation = new AlphaAnimation(0.2f, 1f);
            // The 2600 ms fade ends before the 3000 ms delay below, so the logo is fully shown
            // before the screen is left.
            animation.setDuration(2600);
            logoImage.startAnimation(animation);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Both null and empty count as having no gesture password, which keeps
                    // GestureLockActivity from parsing an empty or missing value.
                    if (UserUtil.getLockPwd() != null && !UserUtil.getLockPwd().equals("")) {
                        GestureLockActivity.start(LoadingActivity.this);
                    } else {
                        MainActivity.start(LoadingActivity.this);
                    }
                    finish();
                }
            }, 3000);
        }
    }

}
