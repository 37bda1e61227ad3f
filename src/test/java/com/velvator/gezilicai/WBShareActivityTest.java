/*
 * Shares from the settings screen through Weibo and checks that the reply comes back to the
 * activity the manifest declares for it.
 */
package com.velvator.gezilicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.velvator.gezilicai.activity.menu.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WBShareActivityTest {

    @Test
    public void weiboShare_comesBackThroughTheDeclaredCallbackActivity() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.btn_share).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4); // SINA
        shadowOf(Looper.getMainLooper()).idle();
        // No toast yet, so the share did not fail before handing off.
        assertNull(ShadowToast.getTextOfLatestToast());

        Intent callback = shadowOf(setting).getNextStartedActivity();
        // Resolving through the package manager proves the manifest declares an activity for the
        // callback intent, not only that the intent names one.
        ResolveInfo declared = setting.getPackageManager().resolveActivity(callback, 0);
        assertEquals(WBShareActivity.class.getName(), declared.activityInfo.name);
        WBShareActivity wb = Robolectric.buildActivity(WBShareActivity.class, callback).setup().get();
        // With this reply, the callback screen shows its toast and finishes at once.
        assertTrue(wb.isFinishing());
        assertEquals("请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
