package com.velvator.gezilicai.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: an AppCompat activity, so the v7 dialogs and the share calls have
 * what they need.
 */
public class BaseActivity extends AppCompatActivity {
}
