/*
 * Before each test, stores a logged-in user with a gesture password in preferences and builds
 * GestureLockActivity from an explicit intent. One test draws a wrong pattern and then the right
 * one, using the draw helper from the gesture settings test. The other taps forget and checks the
 * logout it performs and the two screens it starts.
 */
package com.velvator.gezilicai.activity.base;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static com.velvator.gezilicai.activity.menu.GestureSettingActivityTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.main.MainActivity;
import com.velvator.gezilicai.bean.UserBean;
import com.velvator.gezilicai.util.PrefsHelper;
import com.velvator.gezilicai.util.UserUtil;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The lock screen a stored gesture password puts before the tabs. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockActivityTest {

    private GestureLockActivity lock;

    @Before
    public void lockedUser() {
        AppTestSupport.startServer();
        UserBean user = new UserBean();
        user.localState = 1;
        user.userId = "10001";
        user.phone = "13800000001";
        // 1235 matches the points the accepted draw passes through: 1, 2, 3, 5.
        user.lockPwd = "1235";
        // The user goes in as Gson JSON under userBean, the key the start path test also writes
        // its user to.
        PrefsHelper.put("userBean", new Gson().toJson(user));
        lock = Robolectric.buildActivity(GestureLockActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GestureLockActivity.class)).setup().get();
    }

    @Test
    public void onlyTheStoredPatternOpensTheTabs() {
        assertEquals("您好，13800000001", ((TextView) lock.findViewById(R.id.tv_phone)).getText().toString());
        View pad = lock.findViewById(R.id.gestureLock);
        // 1, 2, 3, 6 shares the first three points but ends elsewhere, so it is refused and the
        // lock stays open.
        draw(pad, 1, 2, 3, 6);
        assertEquals("请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());

        draw(pad, 1, 2, 3, 5);
        assertEquals(MainActivity.class.getName(),
                shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void forgettingThePatternLogsOutAndAsksToLogIn() {
        lock.findViewById(R.id.btn_forget).performClick();
        // Forgetting works asynchronously, so the test waits for the lock screen to finish.
        waitUntil(lock::isFinishing);
        // the login screen is started last, on top of the tabs
        assertEquals(LoginActivity.class.getName(),
                shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity hands back the latest start first, so MainActivity, started
        // earlier, comes second.
        assertEquals(MainActivity.class.getName(),
                shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, UserUtil.getLoginState());
        // Logout clears the stored gesture as well as the login state.
        assertEquals("", UserUtil.getLockPwd());
    }
}
