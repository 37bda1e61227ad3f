/*
 * Each getter re-reads and re-parses the stored JSON through user(), so it always reflects the
 * latest write and no copy is cached between calls.
 */
package com.velvator.gezilicai.util;

import com.google.gson.Gson;
import com.velvator.gezilicai.bean.UserBean;

/**
 * The logged-in user, read from the "userBean" preference (a UserBean as JSON, written at login
 * and register and reset to an empty UserBean at logout). Text fields that are absent come back
 * as "".
 */
public class UserUtil {

    private static UserBean user() {
        UserBean bean = new Gson().fromJson("" + PrefsHelper.get("userBean", ""), UserBean.class);
        // When Gson yields null, a new UserBean stands in, so the getters never dereference null.
        return bean == null ? new UserBean() : bean;
    }

    private static String text(String s) {
        // Maps null to "", so callers can compare and concatenate without null checks.
        return s == null ? "" : s;
    }

    public static String getUserId() {
        return text(user().userId);
    }

    public static String getPhone() {
        return text(user().phone);
    }

    /** The gesture pattern as digits 1-9, one per node; "" when no lock is set. */
    public static String getLockPwd() {
        return text(user().lockPwd);
    }

    /** 1 when logged in, 0 when not. */
    public static int getLoginState() {
        return user().localState;
    }

    public static String getCardId() {
        return text(user().cardId);
    }

    /** The user's account name on this platform, as the payment module's account opening asks. */
    public static String getLoanPlatAccount() {
        return text(user().username);
    }
}
