/*
 * Runs the money flows ControllerActivity starts by type against the test gateway: 2 recharge, 3
 * withdraw, 4 transfer, 5 authorize and 6 three-in-one. Builders make the data each flow is
 * started with, signing it last where the flow takes a signature. A test opens the flow's screen,
 * fills and submits it, then assertResult checks the flow code, which is a hundred times the type,
 * together with the answer code. That code is 88 where the test name says the flow goes through,
 * 89 where it says unpaid, 102 on cancel and 103 on request failure.
 */
package com.zentetec.more.activity;

import static com.velvator.gezilicai.AppTestSupport.closed;
import static com.velvator.gezilicai.AppTestSupport.click;
import static com.velvator.gezilicai.AppTestSupport.dialogText;
import static com.velvator.gezilicai.AppTestSupport.opened;
import static com.velvator.gezilicai.AppTestSupport.type;
import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static com.zentetec.more.activity.Flows.*;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvator.stubserver.GatewayServer;
import com.zentetec.more.R;
import com.zentetec.more.basil.ApiUrls;
import com.zentetec.more.bean.AuthData;
import com.zentetec.more.bean.RechargeData;
import com.zentetec.more.bean.TernData;
import com.zentetec.more.bean.TransferData;
import com.zentetec.more.bean.WithdrawData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recharge, withdraw, transfer, authorize and three-in-one, each started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class MoneyFlowsTest {

	@Before
	public void setUp() throws Exception {
		startGateway();
	}

	@After
	public void tearDown() {
		// Some tests point the gateway property elsewhere or clear it, so it is put back after
		// each test and the next one still reaches the gateway.
		System.setProperty(ApiUrls.GATEWAY_PROPERTY, Flows.GATEWAY);
	}

	private static RechargeData rechargeData() {
		RechargeData data = new RechargeData();
		data.setRechargemdd("m88001");
		data.setPlatformdd("p1");
		data.setOrderno("o1");
		data.setAmount("100.00");
		data.setNotifyURL("http://127.0.0.1/notify");
		// Signed after all other fields are set, so the signature covers their final values.
		data.setSignDate(data.signDate());
		return data;
	}

	@Test
	public void recharge_withSavedCard_answersUnpaid() {
		ControllerActivity controller = controller(2, rechargeData());
		RechargeActivity recharge = opened(controller, RechargeActivity.class);
		// Id 5 opens the saved cards. The first card is picked and the title bar's third child
		// closes the list, after which the card number shows masked, with only its first and last
		// four digits.
		click(recharge, 5); // saved cards
		UserCardActivity cards = opened(recharge, UserCardActivity.class);
		ListView list = (ListView) cards.findViewById(R.id.card_list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		((ViewGroup) cards.findViewById(R.id.card_title)).getChildAt(2).performClick();
		closed(cards);
		assertEquals("6222 **** **** 3445", ((TextView) recharge.findViewById(R.id.cardno_edit)).getText().toString());
		// The SMS code is typed only after the send is confirmed, then id 4 submits.
		click(recharge, 3); // send the SMS code
		waitUntil(() -> "短信发送成功".equals(dialogText()));
		type(recharge.findViewById(R.id.message), R.id.code_text, "123456");
		click(recharge, 4);
		closed(recharge);
		assertResult(controller, 200, 89);
	}

	@Test
	public void recharge_submittedBeforeTheSmsReply_eachReplyToItsRequest() {
		ControllerActivity controller = controller(2, rechargeData());
		RechargeActivity recharge = opened(controller, RechargeActivity.class);
		type(recharge.getWindow().getDecorView(), R.id.cardno_edit, "6222020200112233445");
		type(recharge.findViewById(R.id.mobile), R.id.name_text, "13800000001");
		// performClick is used here instead of click, so the send's reply is still outstanding
		// when id 4 submits. The send must still get its success dialog and the submit must still
		// end the flow, so the replies are not crossed between the two requests.
		recharge.findViewById(3).performClick(); // the SMS code's reply comes after the submit
		type(recharge.findViewById(R.id.message), R.id.code_text, "123456");
		click(recharge, 4);
		waitUntil(() -> "短信发送成功".equals(dialogText()));
		closed(recharge);
		assertResult(controller, 200, 89);
	}

	private static WithdrawData withdrawData() {
		WithdrawData data = new WithdrawData();
		data.setWithdrawnum("m88001");
		data.setPlatformmdd("p1");
		data.setOrderno("w1");
		data.setAmount("50.00");
		data.setFeequota("2.00");
		data.setNotifyURL("http://127.0.0.1/notify");
		data.setSignDate(data.signData());
		return data;
	}

	@Test
	public void withdraw_answersUnpaid() {
		ControllerActivity controller = controller(3, withdrawData());
		WithdrawDepositActivity withdraw = opened(controller, WithdrawDepositActivity.class);
		// The withdraw screen shows the amount plus the fee: 50.00 + 2.00 = 52.00.
		assertEquals("52.00", ((TextView) withdraw.findViewById(R.id.account_reallaccount)
				.findViewById(R.id.name_text)).getText().toString());
		type(withdraw.findViewById(R.id.pay_psd_layout), R.id.name_text, "pay123");
		click(withdraw, 3);
		closed(withdraw);
		assertResult(controller, 300, 89);
	}

	@Test
	public void withoutTheSetting_theFlowPostsToTheHostTheAppSet() {
		// With the property cleared, requests go to the base URL set through setBaseUrl. Reaching
		// the withdraw screen shows that this address was used.
		System.clearProperty(ApiUrls.GATEWAY_PROPERTY);
		ApiUrls.setBaseUrl(GATEWAY);
		ControllerActivity controller = controller(3, withdrawData());
		opened(controller, WithdrawDepositActivity.class);
	}

	@Test
	public void withdraw_gatewayUnreachable_endsWithRequestFailure() {
		ControllerActivity controller = controller(3, withdrawData());
		WithdrawDepositActivity withdraw = opened(controller, WithdrawDepositActivity.class);
		// Switched only after the screen has opened, so only the submit fails.
		System.setProperty(ApiUrls.GATEWAY_PROPERTY, "http://127.0.0.1:1");
		type(withdraw.findViewById(R.id.pay_psd_layout), R.id.name_text, "pay123");
		click(withdraw, 3);
		closed(withdraw);
		assertResult(controller, 300, 103);
	}

	@Test
	public void transfer_whenPaid_goesThrough() {
		// Makes the test gateway answer as paid for the transfer.
		GatewayServer.setPaid(true);
		TransferData data = new TransferData();
		data.setLoanJsonList("[{\"LoanOutMoneymoremore\":\"m88001\",\"LoanInMoneymoremore\":\"m90001\","
				+ "\"InName\":\"借款人\",\"Amount\":\"100.00\"}]");
		data.setPlatformdd("p1");
		data.setNotifyurl("http://127.0.0.1/notify");
		data.setSignData(data.signData());
		ControllerActivity controller = controller(4, data);
		AccountActivity account = opened(controller, AccountActivity.class);
		ListView loans = (ListView) account.findViewById(R.id.account_listview);
		// One loan in the JSON list gives one row on AccountActivity.
		assertEquals(1, loans.getAdapter().getCount());
		type(account.getWindow().getDecorView(), R.id.password_edit, "pay123");
		click(account, 3);
		closed(account);
		assertResult(controller, 400, 88);
	}

	private static AuthData authData() {
		AuthData data = new AuthData();
		data.setMddid("m88001");
		data.setPlatformdd("p1");
		data.setOpentype("1,2,3");
		data.setNotifyURL("http://127.0.0.1/notify");
		data.setSignData(data.signData());
		return data;
	}

	@Test
	public void authorize_goesThrough() {
		ControllerActivity controller = controller(5, authData());
		AuthorizationActivity auth = opened(controller, AuthorizationActivity.class);
		// The status row reads 投标:未开启 before authorizing; the payment password is then submitted
		// with id 3.
		assertEquals("投标:未开启", ((TextView) auth.findViewById(R.id.auth_status_layout)
				.findViewById(R.id.auth_1)).getText().toString());
		type(auth.findViewById(R.id.password), R.id.name_text, "pay123");
		click(auth, 3);
		closed(auth);
		assertResult(controller, 500, 88);
	}

	@Test
	public void authorize_userCancels() {
		ControllerActivity controller = controller(5, authData());
		AuthorizationActivity auth = opened(controller, AuthorizationActivity.class);
		click(auth, 1); // title back
		closed(auth);
		// Backing out ends the flow with 102 instead of 88.
		assertResult(controller, 500, 102);
	}

	/**
	 * Three-in-one data carries no signature. action picks the screen's path: 1 in
	 * threeInOne_realNameByCard and 2 in the bind test.
	 */
	private static TernData ternData(int action) {
		TernData data = new TernData();
		data.setMddid("m88001");
		data.setPlatformmdd("p1");
		data.setAction(action);
		return data;
	}

	@Test
	public void threeInOne_realNameByCard() {
		ControllerActivity controller = controller(6, ternData(1));
		ThreeinoneActivity tern = opened(controller, ThreeinoneActivity.class);
		// bank list, then provinces: both in before the next request
		waitUntil(() -> ((Spinner) tern.findViewById(R.id.province_spinner)).getAdapter().getCount() > 0);
		assertEquals(3, ((Spinner) tern.findViewById(R.id.bank_spinner)).getAdapter().getCount());
		type(tern.findViewById(R.id.cardno), R.id.name_text, "6222020200998877665");
		type(tern.findViewById(R.id.mobile), R.id.name_text, "13800000001");
		// Id 3 sends the SMS code to the typed mobile, and id 4 submits once the code is in.
		click(tern, 3);
		waitUntil(() -> "短信发送成功".equals(dialogText()));
		type(tern.findViewById(R.id.message), R.id.code_text, "123456");
		click(tern, 4);
		closed(tern);
		assertResult(controller, 600, 88);
	}

	@Test
	public void threeInOne_bindSubmittedBeforeABindMode_asksForOne() {
		ThreeinoneActivity tern = opened(controller(6, ternData(2)), ThreeinoneActivity.class);
		type(tern.findViewById(R.id.branchbankname), R.id.name_text, "广州分行");
		type(tern.findViewById(R.id.cardno), R.id.name_text, "6222020200998877665");
		click(tern, 4);
		// Submitting without a bind mode chosen keeps the screen open with the 请选择绑卡方式 dialog.
		assertEquals("请选择绑卡方式", dialogText());
	}
}
