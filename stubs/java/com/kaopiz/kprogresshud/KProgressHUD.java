package com.kaopiz.kprogresshud;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Stand-in for KProgressHUD (com.kaopiz:kprogresshud, not served), written for this project: a
 * plain spinning progress dialog.
 */
public class KProgressHUD {

    private final ProgressDialog dialog;

    private KProgressHUD(Context context) {
        // A plain platform ProgressDialog, not KProgressHUD's own translucent spinner HUD.
        dialog = new ProgressDialog(context);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD show() {
        dialog.show();
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
