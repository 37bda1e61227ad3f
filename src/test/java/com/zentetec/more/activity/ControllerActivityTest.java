/*
 * Drives ControllerActivity's type-1 flow under Robolectric against the test gateway, screen by
 * screen, through AppTestSupport's opened, type, click and closed steps. data builds a signed
 * RegisterData. The register screens share two helpers: setPasswords fills RegisterFirstActivity
 * and finishRegistration completes RegisterFinishActivity. Each test ends with assertResult,
 * checking flow code 100 and the answer code: 88 where an account is opened or bound, and 101
 * where unsigned data is refused.
 */
package com.zentetec.more.activity;

import static com.velvator.gezilicai.AppTestSupport.closed;
import static com.velvator.gezilicai.AppTestSupport.click;
import static com.velvator.gezilicai.AppTestSupport.clickDialog;
import static com.velvator.gezilicai.AppTestSupport.dialogText;
import static com.velvator.gezilicai.AppTestSupport.opened;
import static com.velvator.gezilicai.AppTestSupport.type;
import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static com.zentetec.more.activity.Flows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;

import com.zentetec.more.R;
import com.zentetec.more.bean.RegisterData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Opening a payment account (type 1), as RealNameActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class ControllerActivityTest {

	@Before
	public void setUp() throws Exception {
		startGateway();
	}

	private static RegisterData data(String name, String idNo, String mobile) {
		RegisterData data = new RegisterData();
		data.setMobile(mobile);
		data.setRealName(name);
		data.setIdentificationNo(idNo);
		data.setPlatAccount("plat");
		data.setLoanPlatAccount("loan01");
		data.setNotifyURL("http://127.0.0.1/notify");
		// The signature is taken after every other field is set, so any later setter breaks it;
		// unsignedData_isRefusedWithoutARequest does this with the mobile.
		data.setSignInfo(data.signDate());
		return data;
	}

	/** Last screen: captcha, SMS code, submit (ids 2 send, 6 submit as the screen sets them). */
	private static void finishRegistration(RegisterFinishActivity finish, String mobile) {
		// Image view 1 gets its drawable once the captcha image has loaded, and only then is the
		// captcha typed.
		waitUntil(() -> ((ImageView) finish.findViewById(1)).getDrawable() != null);
		// The mobile is typed only when one is passed; null leaves the field as the screen has it.
		if (mobile != null) {
			type(finish.getWindow().getDecorView(), R.id.mdd_mobile_edit, mobile);
		}
		type(finish.getWindow().getDecorView(), R.id.input_image_code, "a1b2");
		click(finish, 2);
		// The SMS code is typed only after the send-success dialog appears; submitting with id 6
		// then closes the screen.
		waitUntil(() -> "验证码发送成功".equals(dialogText()));
		type(finish.getWindow().getDecorView(), R.id.mdd_msgcode_edit, "123456");
		click(finish, 6);
		closed(finish);
	}

	private static void setPasswords(RegisterFirstActivity first) {
		// Each row has an entry field and a confirmation field, and both get the same password.
		// The pay password pay123 is also the one BindActivity accepts in the binding test.
		for (int row : new int[] { R.id.login_psd_layout, R.id.pay_psd_layout }) {
			String pwd = row == R.id.login_psd_layout ? "login123" : "pay123";
			type(first.findViewById(row), R.id.top_item_edit, pwd);
			type(first.findViewById(row), R.id.bottom_item_edit, pwd);
		}
	}

	@Test
	public void newPerson_setsPasswordsAndQuestions_andOpensTheAccount() {
		ControllerActivity controller = controller(1, data("王五", "110101199303033456", "13700000003"));
		RegisterFirstActivity first = opened(controller, RegisterFirstActivity.class);
		setPasswords(first);
		// Turning on mdd_slide makes next (id 1) lead to SecurityActivity before the finish
		// screen. Without it, as in noAccountToBind_goesToRegister, next goes straight to
		// RegisterFinishActivity.
		click(first, R.id.mdd_slide); // ask security questions
		click(first, 1);
		SecurityActivity security = opened(first, SecurityActivity.class);
		for (int row : new int[] { R.id.quest_one, R.id.quest_two, R.id.quest_three }) {
			type(security.findViewById(row), R.id.answer_edit, "答案");
		}
		click(security, 5);
		RegisterFinishActivity finish = opened(security, RegisterFinishActivity.class);
		// The third answer arriving on the finish screen as the answer3 extra shows that the
		// security answers are carried forward.
		assertEquals("答案", finish.getIntent().getStringExtra("answer3"));
		finishRegistration(finish, null);
		assertResult(controller, 100, 88);
	}

	@Test
	public void missingName_askedOnUserInfo_thenBindsTheExistingAccount() {
		// With a null name and ID number, the flow opens UserInfoActivity first, where name, ID
		// number and mobile are all typed.
		ControllerActivity controller = controller(1, data(null, null, "13800000001"));
		UserInfoActivity info = opened(controller, UserInfoActivity.class);
		type(info.findViewById(R.id.mdd_name_layout), R.id.name_text, "张三");
		type(info.findViewById(R.id.mdd_idcard_layout), R.id.name_text, "110101199001011234");
		type(info.findViewById(R.id.mdd_mobile_layout), R.id.name_text, "13800000001");
		click(info, 5);
		BindActivity bind = opened(info, BindActivity.class);
		ListView accounts = (ListView) bind.findViewById(R.id.bind_listview);
		accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
		// A wrong pay password keeps BindActivity open and shows an error dialog; the right one
		// then closes it.
		type(bind.getWindow().getDecorView(), R.id.login_psd, "wrong1");
		click(bind, 3);
		waitUntil(() -> "支付密码错误".equals(dialogText()));
		type(bind.getWindow().getDecorView(), R.id.login_psd, "pay123");
		click(bind, 3);
		closed(bind);
		assertResult(controller, 100, 88);
	}

	@Test
	public void noAccountToBind_goesToRegister() {
		// the gateway knows the mobile, but no account carries this ID number
		ControllerActivity controller = controller(1, data("李四", "110101199202022345", "13800000001"));
		BindActivity bind = opened(controller, BindActivity.class);
		// With no matching account, BindActivity offers registration in a dialog, and its 去注册
		// button leads to RegisterFirstActivity.
		clickDialog("去注册");
		RegisterFirstActivity first = opened(bind, RegisterFirstActivity.class);
		setPasswords(first);
		click(first, 1);
		finishRegistration(opened(first, RegisterFinishActivity.class), "13900000002");
		assertResult(controller, 100, 88);
	}

	@Test
	public void unsignedData_isRefusedWithoutARequest() {
		RegisterData data = data("王五", "110101199303033456", "13700000003");
		data.setMobile("13700000009"); // changed after signing
		ControllerActivity controller = controller(1, data);
		assertResult(controller, 100, 101);
		// No activity was started, so the data was refused before any screen opened.
		assertNull(shadowOf(controller).getNextStartedActivity());
	}
}
