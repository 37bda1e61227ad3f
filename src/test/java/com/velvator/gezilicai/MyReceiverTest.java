/*
 * Tests the app's push receiver by sending broadcasts shaped like the push service's and checking
 * what the app does. It logs the registration ID, forwards custom messages only while MainActivity
 * is resumed, and opens LoadingActivity when a notification is tapped.
 */
package com.velvator.gezilicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.velvator.gezilicai.activity.base.LoadingActivity;
import com.velvator.gezilicai.activity.main.MainActivity;
import com.velvator.gezilicai.activity.main.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** The push service's broadcasts, as it sends them to the app (to the manifest's receiver). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainActivityTest.RealTabHost.class, MainActivityTest.RealTabSpec.class})
public class MyReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void push(String action, Bundle extras) {
        // The category is the package name, so the intent matches a receiver filter that lists it;
        // idling the main looper then runs the receiver.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtras(extras));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Intent> rebroadcasts() {
        List<Intent> found = new ArrayList<>();
        // getBroadcastIntents records every broadcast sent, including the test's own pushes, so
        // only the app's forwards are kept.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (MainActivity.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    @Test
    public void registrationIdIsLogged() {
        Bundle extras = new Bundle();
        extras.putString(JPushInterface.EXTRA_REGISTRATION_ID, "190e35f7e07a2b1c");
        push(JPushInterface.ACTION_REGISTRATION_ID, extras);
        // ShadowLog captures android.util.Log calls, so the ID must appear in a message logged
        // under the tag JPush.
        assertTrue(ShadowLog.getLogsForTag("JPush").stream().anyMatch(log -> log.msg.contains("190e35f7e07a2b1c")));
    }

    @Test
    public void customMessageIsShownOnlyWhileMainActivityIsInFront() {
        // MainActivity's setup sends requests, which need the server running.
        AppTestSupport.startServer();
        Bundle extras = new Bundle();
        extras.putString(JPushInterface.EXTRA_MESSAGE, "新标上线");
        extras.putString(JPushInterface.EXTRA_EXTRA, "{\"borrowId\":\"1001\"}");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, extras);
        assertEquals(1, rebroadcasts().size());
        // The forward is limited to the app's own package.
        assertEquals(app.getPackageName(), rebroadcasts().get(0).getPackage());
        assertEquals("新标上线", rebroadcasts().get(0).getStringExtra(MainActivity.EXTRA_MESSAGE));
        assertEquals("{\"borrowId\":\"1001\"}", rebroadcasts().get(0).getStringExtra(MainActivity.EXTRA_EXTRAS));
        assertEquals("新标上线", ShadowToast.getTextOfLatestToast());

        main.pause();
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, extras);
        // Still one: with MainActivity paused, the receiver forwards nothing.
        assertEquals(1, rebroadcasts().size());
    }

    @Test
    public void openedNotificationStartsLoadingWithThePushBundle() {
        Bundle extras = new Bundle();
        extras.putInt(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        extras.putString(JPushInterface.EXTRA_EXTRA, "{\"noticeId\":\"2\"}");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, extras);
        // The receiver has no activity to start from, so the start is recorded on the application.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("{\"noticeId\":\"2\"}", started.getStringExtra(JPushInterface.EXTRA_EXTRA));
        assertEquals(7, started.getIntExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 0));
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
