package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.UMShareAPI;

/**
 * Stand-in for the share service's Weibo callback activity, written for this project. The app
 * declares a subclass (WBShareActivity); a Weibo share comes back through it: it hands the
 * pending result to the share's listener and closes.
 */
public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads no Weibo SDK answer from the intent, unlike Umeng's class.
        UMShareAPI.get(this).deliverPendingResult();
        finish();
    }
}
