/*
 * Shows a static layout whose single button opens the registration screen. Nothing is loaded or
 * sent from here.
 */
package com.velvator.gezilicai.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.base.RegisterActivity;
import com.velvator.gezilicai.base.BaseActivity;

public class GuidanceActivity extends BaseActivity {

    Button registerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidance);
        initView();
    }

    private void initView() {
        registerButton = (Button) findViewById(R.id.btn_register);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is not finished before opening registration, so it stays on the back
                // stack beneath it.
                RegisterActivity.start(GuidanceActivity.this);
            }
        });
    }

    /**
     * Needs no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, GuidanceActivity.class));
    }

}
