/*
 * Wraps a Dialog that uses the custom layout. builder() creates the Dialog, the setters fill views
 * found by id and return this for chaining, and show() displays it. builder() must be called
 * before any setter or show(), since each one reads dialog.
 */
package com.velvator.gezilicai.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velvator.gezilicai.R;

/**
 * A message with two buttons, built in a chain: new CustomDialog(ctx).builder().setMsg(..)
 * .setPositiveButton(..).setNegativeButton(..).show(). A button runs its listener and closes the
 * dialog.
 */
public class CustomDialog {

    private final Context context;
    /**
     * This stays null until builder() is called.
     */
    private Dialog dialog;

    public CustomDialog(Context context) {
        this.context = context;
    }

    public CustomDialog builder() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FEATURE_NO_TITLE has to be requested before setContentView.
        dialog.setContentView(R.layout.widget_custom_dialog);
        return this;
    }

    public CustomDialog setMsg(String msg) {
        ((TextView) dialog.findViewById(R.id.widget_custom_msg)).setText(msg);
        return this;
    }

    public CustomDialog setCancelable(boolean cancelable) {
        // Passing false also stops the back key from closing the dialog.
        dialog.setCancelable(cancelable);
        return this;
    }

    public CustomDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(R.id.widget_custom_positive, text, listener);
    }

    public CustomDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(R.id.widget_custom_negative, text, listener);
    }

    private CustomDialog setButton(int id, String text, final View.OnClickListener listener) {
        Button button = (Button) dialog.findViewById(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first and the dialog closes after it, so the listener
                // can still read the dialog's views.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
