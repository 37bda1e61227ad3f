/*
 * Fills in the job-referral form as a logged-in user and submits it to the stub server, whose
 * AppState keeps each referral as one comma-joined string. A job button opens that job's page in a
 * detail screen with a WebView. A successful submit closes the form. A repeat referral of the same
 * person is refused by the server. Failed replies, set through AppTestSupport.answer, leave the
 * form open with a toast.
 */
package com.velvator.gezilicai.activity.found;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static com.velvator.gezilicai.activity.base.LoginSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.base.LoginSteps;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

    /**
     * Builds a new form and types the candidate's name, phone and position and the referrer's
     * name, all the inputs the submit needs.
     */
    private static RecommendActivity fill() {
        RecommendActivity form = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        type(form, R.id.et_recommendName, "王芳");
        type(form, R.id.et_recommendPhone, "13900000009");
        type(form, R.id.et_recommendPosition, "客服");
        // The referrer's name goes into the view with id tv_phone; the logged-in phone fills
        // et_phone by itself.
        type(form, R.id.tv_phone, "张伟");
        return form;
    }

    /** Job referral: a job button opens its page; the form is sent and the screen closes. */
    @Test
    public void jobPageOpens_referralIsSentAndScreenCloses() {
        AppServer server = AppTestSupport.startServer();
        LoginSteps.logIn("13800000001", "abc12345");
        RecommendActivity form = fill();
        assertEquals("13800000001", ((TextView) form.findViewById(R.id.et_phone)).getText().toString());

        form.findViewById(R.id.btn_engineer).performClick();
        Intent job = shadowOf(form).getNextStartedActivity();
        // The detail screen is built from the started intent, so the asserted URL is the one the
        // job button put into it.
        RecommendDetailActivity page = Robolectric.buildActivity(RecommendDetailActivity.class, job).setup().get();
        assertEquals(WebUrls.ENGINEER_URL, shadowOf((WebView) page.findViewById(R.id.web_recommendDetail)).getLastLoadedUrl());

        form.findViewById(R.id.btn_submit).performClick();
        waitUntil(form::isFinishing);
        // The stored entry keeps the field order: candidate name, candidate phone, position,
        // referrer name, then the logged-in phone.
        assertEquals("王芳,13900000009,客服,张伟,13800000001", server.state().recruits.get(0));
    }

    /** The same person twice: the server refuses and the form stays. */
    @Test
    public void samePersonTwice_isRefused() {
        AppTestSupport.startServer();
        LoginSteps.logIn("13800000001", "abc12345");
        RecommendActivity first = fill();
        first.findViewById(R.id.btn_submit).performClick();
        // The first submit must be accepted before the second one, so the refusal below can only
        // come from the duplicate.
        waitUntil(first::isFinishing);
        RecommendActivity again = fill();
        again.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "该人选已被推荐".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    /** A timeout without a message, an error page, an empty reply: the form says so and stays. */
    @Test
    public void failedSubmission_isShownAndTheFormStays() {
        AppTestSupport.startServer();
        LoginSteps.logIn("13800000001", "abc12345");
        // Covers three failure replies in turn: null for a timeout with no message, an HTML error
        // page, and an empty body.
        for (String body : new String[]{null, "<html>502 Bad Gateway</html>", ""}) {
            AppTestSupport.answer(body);
            // Resetting before each form means the wait below sees only this submit's toast.
            ShadowToast.reset();
            RecommendActivity form = fill();
            form.findViewById(R.id.btn_submit).performClick();
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertFalse(form.isFinishing());
        }
    }
}
