/*
 * Tests NameAuthorizationActivity, started directly with a User extra parsed from JSON, against
 * the test gateway. nameAuth builds and sets up the activity. banks counts the bank spinner's
 * entries to tell when the bank list has loaded, and typeCard fills the card, mobile and SMS code.
 * Tests make requests fail by pointing the gateway property at an unreachable address, and
 * tearDown puts it back.
 */
package com.zentetec.more.activity;

import static com.velvator.gezilicai.AppTestSupport.closed;
import static com.velvator.gezilicai.AppTestSupport.click;
import static com.velvator.gezilicai.AppTestSupport.type;
import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static com.zentetec.more.activity.Flows.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zentetec.more.R;
import com.zentetec.more.basil.ApiUrls;
import com.zentetec.more.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Name authorization by bank card; nothing in the app starts it, so it is started with its user extra. */
@RunWith(RobolectricTestRunner.class)
public class NameAuthorizationActivityTest {

	/**
	 * Gson's fromJson(String) reads leniently, so single quotes and unquoted names parse. loanType
	 * 2 is what the submit test means by other than one.
	 */
	private static final String USER = "{mid:'m88001',realname:'张伟',idcard:'110101199001011234',loanType:2}";

	@Before
	public void setUp() throws Exception {
		startGateway();
	}

	@After
	public void tearDown() {
		System.setProperty(ApiUrls.GATEWAY_PROPERTY, Flows.GATEWAY);
	}

	private static NameAuthorizationActivity nameAuth(String user) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameAuthorizationActivity.class);
		if (user != null) {
			intent.putExtra("user", new Gson().fromJson(user, User.class));
		}
		return Robolectric.buildActivity(NameAuthorizationActivity.class, intent).setup().get();
	}

	private static int banks(NameAuthorizationActivity auth) {
		return ((Spinner) auth.findViewById(R.id.bank_spinner)).getAdapter().getCount();
	}

	private static void typeCard(NameAuthorizationActivity auth) {
		type(auth.findViewById(R.id.cardno), R.id.name_text, "6222020200998877665");
		type(auth.findViewById(R.id.mobile), R.id.name_text, "13800000001");
		type(auth.findViewById(R.id.message), R.id.code_text, "123456");
	}

	@Test
	public void withoutUser_endsWithAnError() {
		// Without a user extra, the activity ends at once with flow code 700 and answer code 103.
		assertResult(nameAuth(null), 700, 103);
	}

	@Test
	public void loanTypeOtherThanOne_submitsTheCard() {
		NameAuthorizationActivity auth = nameAuth(USER);
		waitUntil(() -> banks(auth) == 3);
		typeCard(auth);
		click(auth, 4);
		closed(auth);
		// A successful submit answers with flow code 100, not 700.
		assertResult(auth, 100, 88);
	}

	@Test
	public void remitButton_showsTheRemitBanks() {
		NameAuthorizationActivity auth = nameAuth(USER);
		waitUntil(() -> banks(auth) == 3);
		// Id 6 switches to the remit banks: the spinner goes from 3 to 4 entries and the mobile
		// row is hidden.
		click(auth, 6);
		waitUntil(() -> banks(auth) == 4);
		assertEquals(View.GONE, auth.findViewById(R.id.mobile).getVisibility());
	}

	@Test
	public void failedRequests_canBeRetried() {
		NameAuthorizationActivity auth = nameAuth(USER);
		waitUntil(() -> banks(auth) == 3);
		typeCard(auth);
		System.setProperty(ApiUrls.GATEWAY_PROPERTY, "http://127.0.0.1:1");
		click(auth, 3);
		TextView send = (TextView) auth.findViewById(3);
		// After the failed send, the button's text returns to 发送验证码, so another send can be made.
		waitUntil(() -> "发送验证码".equals(send.getText().toString()));
		click(auth, 4);
		// wait_layout being hidden again marks the failed submit as ended. The same button then
		// succeeds once the gateway is back.
		waitUntil(() -> auth.findViewById(R.id.wait_layout).getVisibility() == View.GONE);
		System.setProperty(ApiUrls.GATEWAY_PROPERTY, Flows.GATEWAY);
		click(auth, 4);
		closed(auth);
		assertResult(auth, 100, 88);
	}

	@Test
	public void noBankList_sendAndSubmitAskForABank() {
		// Set before the activity opens, so the bank list never loads and the spinner stays empty.
		// Send and submit then both stop at the 请选择开户行 toast.
		System.setProperty(ApiUrls.GATEWAY_PROPERTY, "http://127.0.0.1:1");
		NameAuthorizationActivity auth = nameAuth(USER);
		typeCard(auth);
		click(auth, 3);
		assertEquals("请选择开户行", ShadowToast.getTextOfLatestToast());
		click(auth, 4);
		assertEquals("请选择开户行", ShadowToast.getTextOfLatestToast());
	}
}
