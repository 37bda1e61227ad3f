/*
 * Shows a card holder's name and card number passed in by the caller, and lets the user go on to
 * bind a different card. start packs both strings into the launch Intent, and initViews reads them
 * back into the two text views. The only click handled opens BindCardActivity.
 */
package com.velvator.gezilicai.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.base.BaseActivity;

public class HaveBankActivity extends BaseActivity implements View.OnClickListener {
    private TextView nameView;
    private TextView cardView;
    private Button changeCardButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_have_bank);
        initViews();
    }

    private void initViews() {
        nameView = (TextView) findViewById(R.id.tv_name);
        cardView = (TextView) findViewById(R.id.tv_card);
        changeCardButton = (Button) findViewById(R.id.btn_chane_card);
        changeCardButton.setOnClickListener(this);
        // No request is made here. The text shown is whatever strings the caller passed to start.
        nameView.setText(getIntent().getStringExtra("realname"));
        cardView.setText(getIntent().getStringExtra("bank"));
    }

    @Override
    public void onClick(View view) {
        // Every click here comes from changeCardButton, the only view this listener is attached
        // to.
        BindCardActivity.start(this);
    }

    /**
     * The extra keys "bank" and "realname" must stay in step with the keys read back in initViews.
     */
    public static void start(Activity activity, String cardNo, String name) {
        activity.startActivity(new Intent(activity, HaveBankActivity.class)
                .putExtra("bank", cardNo)
                .putExtra("realname", name));
    }
}
