/*
 * A dialog with no title bar, built from a fixed layout. Its OK button only dismisses it.
 */
package com.velvator.gezilicai.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.velvator.gezilicai.R;

/** The notice shown after an investment went through; its button closes it. */
public class TradeDialog extends Dialog {

    public TradeDialog(Context context) {
        super(context);
        // Has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_trade_dialog);
        findViewById(R.id.widget_trade_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showDialog() {
        show();
    }
}
