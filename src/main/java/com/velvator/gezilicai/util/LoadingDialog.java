/*
 * A dialog that uses the loading layout, has no title bar, and is not closed by touches outside
 * it.
 */
package com.velvator.gezilicai.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.velvator.gezilicai.R;

/**
 * The "loading" dialog shown while a request runs: a spinner with a line of text. show() and
 * dismiss() are Dialog's.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // This must come before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_loading);
        setCanceledOnTouchOutside(false);
    }
}
