/*
 * Checks the start path from the manifest's launcher. On a first run, the launcher clears the
 * first-run flag and opens the guide. The guide's three pages end with a button that opens
 * MainActivity. On later runs the launcher waits out its logo fade, about three seconds, then
 * opens MainActivity, or the gesture lock when a stored user has a lock password. launch() is
 * shared with StartApp.
 */
package com.velvator.gezilicai.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.main.MainActivity;
import com.velvator.gezilicai.bean.UserBean;
import com.velvator.gezilicai.util.PrefsHelper;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start path from the launcher: first run through the guide, later runs after the logo. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Before
    public void server() {
        AppTestSupport.startServer();
    }

    /** Starts the manifest's launcher activity as the home screen does. */
    static Activity launch() throws Exception {
        // getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER activity, so the test
        // follows the manifest instead of naming a class.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastPageOpensMain() throws Exception {
        Activity loading = launch();
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(loading.isFinishing());
        // Reading with a default of true shows the flag was written false, not just left unset.
        assertEquals(false, PrefsHelper.get("isFirst", true));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        ViewGroup dots = guide.findViewById(R.id.group);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // Jumping to the last page and idling lets the dot indicator follow the page change before
        // the backgrounds are read.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.page_indicator, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.page_indicator_focused, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

        // performClick returns true only when the button has a click listener.
        assertTrue(guide.findViewById(R.id.login).performClick());
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterRunFadesTheLogoThenOpensMainOrTheGestureLock() throws Exception {
        PrefsHelper.put("isFirst", false);
        // the logo's fade runs while the activity comes up: count the delay from its start
        long start = SystemClock.uptimeMillis();
        Activity loading = launch();
        // For example, if setup took 400 ms of uptime, the looper advances 2500 ms to land 2.9 s
        // after launch, when nothing has started; 200 ms more passes 3 s and MainActivity appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900 - (SystemClock.uptimeMillis() - start)));
        assertNull(shadowOf(loading).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(),
                shadowOf(loading).getNextStartedActivity().getComponent().getClassName());

        UserBean user = new UserBean();
        // Only a lock password is stored, yet the next screen is the gesture lock, so any stored
        // lockPwd sends a later run there.
        user.lockPwd = "0125";
        PrefsHelper.put("userBean", new Gson().toJson(user));
        loading = launch();
        // 3000 ms past setup is at or beyond the switch point, so the lock screen has been
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(GestureLockActivity.class.getName(),
                shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loading.isFinishing());
    }
}
