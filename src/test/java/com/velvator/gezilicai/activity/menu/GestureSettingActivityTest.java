/*
 * Tests the gesture lock. Drawing a pattern twice in GestureSettingActivity saves it through
 * UserUtil, while a pattern of fewer than four points or a mismatched second drawing is refused.
 * SettingActivity shows the saved lock and its switch clears it. At the next start,
 * LoadingActivity leads to GestureLockActivity, which opens MainActivity once the saved pattern is
 * drawn. The public static draw helper turns node numbers into touch events on the lock view. Each
 * test first starts the server and logs in the first user.
 */
package com.velvator.gezilicai.activity.menu;

import static com.velvator.gezilicai.activity.base.LoginSteps.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.base.GestureLockActivity;
import com.velvator.gezilicai.activity.base.LoadingActivity;
import com.velvator.gezilicai.activity.main.MainActivity;
import com.velvator.gezilicai.util.PrefsHelper;
import com.velvator.gezilicai.util.UserUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GestureSettingActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        logIn("13800000001", "abc12345");
    }

    /** Drags across the nodes (1-9, row by row) of a 3×3 pattern view. */
    public static void draw(View lock, int... nodes) {
        // A cell is a third of the view's shorter side, so the 3×3 grid is a square centred in the
        // view. For example, a 300×600 view gets 100-pixel cells, and the grid starts 150 pixels
        // down.
        float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < nodes.length; i++) {
            // Node n is at column (n−1)%3 and row (n−1)/3, and +0.5 aims at the cell's centre
            // after the centring offset. In the 300×600 example, node 6 gives x = 0 + 2.5·100 =
            // 250 and y = 150 + 1.5·100 = 300.
            float x = (lock.getWidth() - 3 * cell) / 2 + ((nodes[i] - 1) % 3 + 0.5f) * cell;
            float y = (lock.getHeight() - 3 * cell) / 2 + ((nodes[i] - 1) / 3 + 0.5f) * cell;
            // The first point is a DOWN and every later one a MOVE, all stamped with the same
            // time. An UP at the last point ends the drawing, and the looper idle afterwards runs
            // any work the view posted.
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == nodes.length - 1) {
                lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawnTwiceWithFourPoints_isSaved_andTheSettingsSwitchTurnsItOff() {
        ActivityController<SettingActivity> settingController = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity setting = settingController.get();
        // With no pattern saved, the settings row reads as "set" and the rl_lock row with the
        // switch is hidden.
        assertEquals("设置手势密码", ((TextView) setting.findViewById(R.id.tv_editPwd)).getText().toString());
        assertEquals(View.GONE, setting.findViewById(R.id.rl_lock).getVisibility());
        setting.findViewById(R.id.btn_gestureLock).performClick();
        GestureSettingActivity gesture = Robolectric.buildActivity(GestureSettingActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        View lock = gesture.findViewById(R.id.gestureLock);
        TextView prompt = gesture.findViewById(R.id.tv_prompt);

        // Three points are refused with a toast.
        draw(lock, 1, 2, 3);
        assertEquals("请链接至少四个点", ShadowToast.getTextOfLatestToast());
        // Four points are accepted as the first drawing, and the prompt asks for confirmation.
        draw(lock, 1, 2, 3, 6);
        assertEquals("请确认密码", prompt.getText().toString());
        // A second drawing that differs is refused, and nothing is saved.
        draw(lock, 1, 2, 3, 6, 9);
        assertEquals("两次密码不一致，请重新设置", ShadowToast.getTextOfLatestToast());
        assertEquals("", UserUtil.getLockPwd());
        // Two equal drawings then save the nodes as digits in drawing order, "1598", and the
        // screen finishes.
        draw(lock, 1, 5, 9, 8);
        draw(lock, 1, 5, 9, 8);
        assertTrue(gesture.isFinishing());
        assertEquals("1598", UserUtil.getLockPwd());

        // Pausing and resuming makes SettingActivity read the saved lock again, so the switch row
        // shows and is checked.
        settingController.pause().resume();
        Switch lockSwitch = setting.findViewById(R.id.switch_lock);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.rl_lock).getVisibility());
        assertEquals("修改手势密码", ((TextView) setting.findViewById(R.id.tv_editPwd)).getText().toString());
        assertTrue(lockSwitch.isChecked());
        // Turning the switch off clears the saved pattern but keeps login state 1, so the user
        // stays logged in.
        lockSwitch.performClick();
        assertFalse(lockSwitch.isChecked());
        assertEquals("", UserUtil.getLockPwd());
        assertEquals(1, UserUtil.getLoginState());
    }

    @Test
    public void aTooShortDrawing_isNoPartOfTheNext() {
        GestureSettingActivity gesture = Robolectric.buildActivity(GestureSettingActivity.class).setup().get();
        View lock = gesture.findViewById(R.id.gestureLock);
        draw(lock, 1, 2, 3);
        draw(lock, 1, 2, 3, 6);
        // The rejected three-point drawing must not count as the first drawing, so these two
        // four-point drawings alone save "1236".
        draw(lock, 1, 2, 3, 6);
        assertEquals("1236", UserUtil.getLockPwd());
    }

    @Test
    public void savedPattern_unlocksAtTheNextStart() {
        GestureSettingActivity gesture = Robolectric.buildActivity(GestureSettingActivity.class).setup().get();
        draw(gesture.findViewById(R.id.gestureLock), 3, 5, 7, 8);
        draw(gesture.findViewById(R.id.gestureLock), 3, 5, 7, 8);
        // Clears the first-run flag so the start below takes its ordinary path.
        PrefsHelper.put("isFirst", false);

        // LoadingActivity is built from the package's launch Intent, as a launcher would start it.
        // Idling three seconds runs its delayed work so it starts the next screen, whose Intent
        // builds GestureLockActivity.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        GestureLockActivity unlock = Robolectric.buildActivity(GestureLockActivity.class,
                shadowOf(loading).getNextStartedActivity()).setup().get();
        // A prefix of the saved pattern gets the retry toast. The full pattern finishes the lock
        // screen and starts MainActivity.
        draw(unlock.findViewById(R.id.gestureLock), 3, 5, 7);
        assertEquals("请重试", ShadowToast.getTextOfLatestToast());
        draw(unlock.findViewById(R.id.gestureLock), 3, 5, 7, 8);
        assertTrue(unlock.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
    }
}
