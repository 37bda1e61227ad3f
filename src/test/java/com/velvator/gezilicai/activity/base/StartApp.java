/*
 * Walks the start path without asserting anything. It visits the launcher screen, each of the
 * three guide pages, and the main screen's home popup and first tab, then taps tabs 1 to 3. After
 * each step, print dumps the text of every visible TextView in tree order. The tab shadows from
 * MainActivityTest are installed so the tab taps act on the TabHost.
 */
package com.velvator.gezilicai.activity.base;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.main.MainActivity;
import com.velvator.gezilicai.activity.main.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's start command (not a test; Surefire runs it only by name, -Dtest=StartApp): starts
 * the app server stand-in, launches the manifest's launcher activity and walks the first screens,
 * printing the texts each one shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainActivityTest.RealTabHost.class, MainActivityTest.RealTabSpec.class})
public class StartApp {

    @Test
    public void run() throws Exception {
        AppTestSupport.startServer();
        Activity loading = StartPathTest.launch();
        print("LoadingActivity", loading);
        // On a fresh run, where preferences start empty, the launcher's next screen is the guide.
        Intent next = shadowOf(loading).getNextStartedActivity();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i, false);
            // Idling after each page change lets the pager's callbacks update the screen before
            // its texts are read.
            shadowOf(Looper.getMainLooper()).idle();
            print("GuideActivity page " + (i + 1), guide);
        }
        guide.findViewById(R.id.login).performClick();
        next = shadowOf(guide).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The home popup appears only after its data arrives, so the test waits for its close
        // button.
        waitUntil(() -> main.findViewById(R.id.btn_close) != null);
        print("MainActivity home popup", main);
        main.findViewById(R.id.btn_close).performClick();
        // The top name fills in once the home data has loaded after the popup closes.
        waitUntil(() -> ((TextView) main.findViewById(R.id.tv_top_name)).length() > 0);
        print("MainActivity tab 首页", main);
        for (int tab = 1; tab < 4; tab++) {
            MainActivity.tabHost.getTabWidget().getChildTabViewAt(tab).performClick();
            // Each tab gets 1.5 seconds of wall time, idling the main looper every 50 ms, so
            // background replies posted back during that time are handled; a single idle would
            // miss later ones.
            long until = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // A tab may start another screen; getNextStartedActivity is null when it did not.
            Intent started = shadowOf(main).getNextStartedActivity();
            print("MainActivity, tab " + tab + " tapped, tab " + MainActivity.tabHost.getCurrentTabTag()
                    + " shown" + (started == null ? "" : ", " + started.getComponent().getShortClassName()
                    + " started"), main);
        }
    }

    private static void print(String screen, Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + screen + " ==\n" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not shown or has no on-screen area is skipped with its whole subtree, so
        // hidden or off-screen views print nothing.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty TextViews are left out so the dump holds only visible words.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
