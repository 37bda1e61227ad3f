package com.velvator.gezilicai.activity.account;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.bean.UserBean;
import com.velvator.gezilicai.util.PrefsHelper;
import com.velvator.stubserver.AppServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Shared steps of the account money tests: the seeded user logged in, screens started as the app starts them. */
final class Money {

    static final String USER = "10001";

    private Money() {
    }

    /** Starts both stand-ins and logs the seeded user in, as the login screen stores it. */
    static AppServer login(String userId) throws Exception {
        AppServer server = AppTestSupport.startServer();
        AppTestSupport.startGateway();
        UserBean user = new UserBean();
        user.userId = userId;
        user.localState = 1;
        PrefsHelper.put("userBean", new Gson().toJson(user));
        return server;
    }

    /** The screen {@code from} started last (for result or not), created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result of {@code child} (which {@code parent} started for result) back, once it closes. */
    static void returnResult(Activity parent, Activity child) {
        waitUntil(child::isFinishing);
        IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Row {@code position} of a list, laid out as the list shows it. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
