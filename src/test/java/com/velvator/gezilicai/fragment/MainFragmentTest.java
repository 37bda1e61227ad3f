package com.velvator.gezilicai.fragment;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.activity.main.MainActivity;
import com.velvator.gezilicai.activity.main.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The home tab's version check against the server's newest version. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainActivityTest.RealTabHost.class, MainActivityTest.RealTabSpec.class})
public class MainFragmentTest {

    @Test
    public void aNewerVersionOnTheServerAsksForTheUpdate() {
        AppTestSupport.startServer().state().appVersionNO = "1.1";
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("检测到新版本，请更新",
                ((TextView) update.findViewById(android.R.id.message)).getText().toString());
    }
}
