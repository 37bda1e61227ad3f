/*
 * Tests PersonalActivity with two server users. The first has a real name, so the screen shows the
 * server's name, apiUsercustId and phone, hides the real-name hint and disables that row. The
 * second has none, so the hint shows and the row opens RealNameActivity. The opens helper clicks a
 * row and returns the class of the activity it started. Reading takes that Intent off the shadow's
 * queue, so each call sees only its own click.
 */
package com.velvator.gezilicai.activity.menu;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static com.velvator.gezilicai.activity.base.LoginSteps.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.stubserver.AppServer;
import com.velvator.stubserver.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

    private AppServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
    }

    private static String text(PersonalActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String opens(PersonalActivity screen, int row) {
        screen.findViewById(row).performClick();
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheRefreshedAccount_andItsRowsOpenTheirScreens() {
        logIn("13800000001", "abc12345");
        AppState.User user = server.state().userByPhone("13800000001");
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // The screen fills itself from the server after start, so the test waits until the shown
        // real name matches the server's before checking the other fields.
        waitUntil(() -> text(personal, R.id.tv_realName).equals(user.realName));
        assertEquals(user.apiUsercustId, text(personal, R.id.tv_apiId));
        assertEquals("13800000001", text(personal, R.id.tv_phone));
        assertEquals(View.GONE, personal.findViewById(R.id.iv_realName).getVisibility());
        assertFalse(personal.findViewById(R.id.btn_realName).isEnabled());

        // moneyMore leads to RealNameActivity as well, and each opens call consumes only the
        // Intent its own click queued.
        assertEquals(RealNameActivity.class.getName(), opens(personal, R.id.btn_moneyMore));
        assertEquals(BindEmailActivity.class.getName(), opens(personal, R.id.btn_bindEmail));
        assertEquals(ResetPwdActivity.class.getName(), opens(personal, R.id.btn_resetPwd));
    }

    @Test
    public void withoutARealName_theHintShowsAndTheRealNameRowOpens() {
        logIn("13800000002", "abc12345");
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // For the second user, the test waits until iv_apiId becomes visible before checking that
        // the name is empty and the real-name row is enabled.
        waitUntil(() -> personal.findViewById(R.id.iv_apiId).getVisibility() == View.VISIBLE);
        assertEquals("", text(personal, R.id.tv_realName));
        assertEquals(View.VISIBLE, personal.findViewById(R.id.iv_realName).getVisibility());
        assertTrue(personal.findViewById(R.id.btn_realName).isEnabled());
        assertEquals(RealNameActivity.class.getName(), opens(personal, R.id.btn_realName));
    }
}
