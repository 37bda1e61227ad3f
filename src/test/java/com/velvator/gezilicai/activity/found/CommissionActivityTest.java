/*
 * Covers the invite-friends screen as a logged-in user against the stub server. The screen fetches
 * the referral link and shows it; the copy button puts it on the clipboard. Each share button
 * either fails with a retry toast, goes through a separate share activity, or opens the SMS
 * screen, whose returned result counts as a share. The second test makes the link request time out
 * and checks that the progress dialog closes while the screen stays open.
 */
package com.velvator.gezilicai.activity.found;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.gezilicai.WBShareActivity;
import com.velvator.gezilicai.activity.base.LoginSteps;
import com.velvator.gezilicai.base.WebUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommissionActivityTest {

    /** Invite friends: the referral link shows and copies; each platform button shares through the share service. */
    @Test
    public void linkShowsAndCopies_eachPlatformButtonShares() {
        AppTestSupport.startServer();
        LoginSteps.logIn("13800000001", "abc12345");
        CommissionActivity invite = Robolectric.buildActivity(CommissionActivity.class).setup().get();
        String link = WebUrls.BASE_URL + "app/invite?phone=13800000001";
        TextView linkText = invite.findViewById(R.id.tv_add);
        // The link text arrives asynchronously from the server, so the copy is only tried once the
        // expected link is showing.
        waitUntil(() -> linkText.getText().toString().equals(link));

        invite.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getText().toString());
        assertEquals("链接已复制到剪切板", ShadowToast.getTextOfLatestToast());

        // a device without WeChat, QQ or Weibo: those shares fail
        for (int id : new int[]{R.id.btn_wx, R.id.btn_pyq, R.id.btn_qq, R.id.btn_zone}) {
            // Clearing the toast record before each click means the assertion below can only pass
            // on a toast that this click produced.
            ShadowToast.reset();
            invite.findViewById(id).performClick();
            // The failure toast is posted to the main looper, so it is run before being read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("请稍后重试", ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        invite.findViewById(R.id.btn_wb).performClick();
        Intent weibo = shadowOf(invite).getNextStartedActivity();
        assertEquals(WBShareActivity.class.getName(), weibo.getComponent().getClassName());
        // Building the share activity from the started intent runs its share attempt, which ends
        // in the same retry toast.
        Robolectric.buildActivity(WBShareActivity.class, weibo).setup();
        assertEquals("请稍后重试", ShadowToast.getTextOfLatestToast());

        // SMS goes to the SMS screen with the link in the text; sending it is a share
        invite.findViewById(R.id.btn_sms).performClick();
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS body is the link followed directly by the fixed invitation text, with no
        // separator.
        assertEquals(link + "星河钱包，一款专属于你的理财神器，我已经加入星河钱包了，快一起来吧！", sms.getStringExtra("sms_body"));
        // Returning RESULT_OK to the screen's SMS request is what produces the success toast; the
        // send itself is never simulated.
        shadowOf(invite).receiveResult(sms, Activity.RESULT_OK, null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /** The link request times out without a message: the wait ends and the screen stays. */
    @Test
    public void timeoutWithoutMessage_endsTheWait() {
        // A null answer is set up before the screen is built, so the very first link request gets
        // it.
        AppTestSupport.answer(null);
        CommissionActivity invite = Robolectric.buildActivity(CommissionActivity.class).setup().get();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Any toast at all ends the wait; then the progress dialog must be dismissed rather than
        // left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(invite.isFinishing());
    }
}
