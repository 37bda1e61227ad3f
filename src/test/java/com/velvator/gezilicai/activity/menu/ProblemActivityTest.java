/*
 * Checks, under Robolectric, that the help screen's WebView loads the problem page address and has
 * JavaScript turned on.
 */
package com.velvator.gezilicai.activity.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.base.WebUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProblemActivityTest {

    @Test
    public void helpPage_loadsTheProblemAddressWithScript() {
        ProblemActivity problem = Robolectric.buildActivity(ProblemActivity.class).setup().get();
        WebView web = problem.findViewById(R.id.web_problem);
        // getLastLoadedUrl reports the last URL given to loadUrl, so this holds only if the screen
        // loaded the page itself during setup.
        assertEquals(WebUrls.PROBLEM_URL, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }
}
