/*
 * Creates SweetAlertDialog instances, so callers obtain them through one factory method; nothing
 * is configured or shown here.
 */
package com.velvator.gezilicai.util;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class DialogHelper {

    /** A SweetAlert dialog of the given type (e.g. SweetAlertDialog.WARNING_TYPE); the caller fills and shows it. */
    public static SweetAlertDialog create(Context context, int type) {
        return new SweetAlertDialog(context, type);
    }
}
