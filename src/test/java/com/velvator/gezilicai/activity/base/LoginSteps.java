/*
 * Shared steps for this package's tests. type fills an EditText by id. logIn drives a fresh
 * LoginActivity with a phone and password and blocks until the screen finishes, which is how a
 * successful login shows.
 */
package com.velvator.gezilicai.activity.base;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;

import android.app.Activity;
import android.widget.EditText;

import com.velvator.gezilicai.R;

import org.robolectric.Robolectric;

/** Steps the account tests share: typing, and logging in through LoginActivity. */
public final class LoginSteps {

    private LoginSteps() {
    }

    /**
     * A view id that is not an EditText throws ClassCastException; an id absent from the layout
     * gives null and so a NullPointerException.
     */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Logs in on a LoginActivity as the account tab opens it; waits until it closes. */
    public static void logIn(String phone, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, pwd);
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password never finishes the screen, so this wait only returns for a login that
        // succeeds.
        waitUntil(login::isFinishing);
    }
}
