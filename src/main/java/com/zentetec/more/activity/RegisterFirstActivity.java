/*
 * Collects the login and payment passwords for the first wallet-opening step, validates them and
 * forwards the user and registration data to either the security-question screen or the finish
 * screen. onCreate reads the User and RegisterData extras and builds the form. It hides the
 * login-password section when the user already has one and derives questionMode from the user's
 * questionVerify value; the slide button's onOpen and onClose later flip that same flag. onClick
 * validates the input and launches the next activity for a result. onActivityResult either reopens
 * the error dialog for codes 12 and 13 or passes the outcome on through returnResult.
 */
package com.zentetec.more.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentetec.more.ResourceIds;
import com.zentetec.more.basil.ActivityManager2;
import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.bean.RegisterData;
import com.zentetec.more.bean.User;
import com.zentetec.more.net.DeviceUtils;
import com.zentetec.more.net.StringUtils;
import com.zentetec.more.view.ChoiceListener;
import com.zentetec.more.view.DialogCallback;
import com.zentetec.more.view.MessageDialog;
import com.zentetec.more.view.OnSlideCloseListener;
import com.zentetec.more.view.SlideButton;

public class RegisterFirstActivity extends BaseActivity implements View.OnClickListener, ChoiceListener, DialogCallback, OnSlideCloseListener {

	/**
	 * Views returned by initTitleBar; index 0 is renumbered to id 2 so that onClick treats it as
	 * the back control.
	 */
	private View[] titleViews;

	private Button submitButton;

	private TextView nameText;
	private TextView idCardText;
	private TextView mddNameText;

	private LinearLayout loginPsdLayout;
	private LinearLayout payPsdLayout;
	private RelativeLayout questionLayout;
	
	private TextView loginTitleHint;
	private TextView spaceText;

	private EditText loginPsdEdit;
	private EditText loginPsdConfirmEdit;
	private EditText payPsdEdit;
	private EditText payPsdConfirmEdit;

	private MessageDialog cancelDialog;

	private User user;
	private TextView loginTitleText;

	private RegisterData registerData;
	/** 切换安全问题 */
	private SlideButton questionSlide;
	/**
	 * Chooses the next screen in onClick: true leads to SecurityActivity, false to
	 * RegisterFinishActivity. It is set in onCreate from questionVerify and afterwards by the
	 * slide button callbacks.
	 */
	private boolean questionMode = false;

	/**
	 * Single-button dialog reused for every validation and result error; its text is replaced
	 * before each show.
	 */
	private MessageDialog infoDialog;
	
	/**
	 * Read from the incoming intent in onCreate and forwarded unchanged to the next step.
	 */
	private boolean bind;//是否绑定现有账户

	/**
	 * Codes 12 and 13 keep the user on this screen with a login or payment password error so they
	 * can re-enter. Any other code, including 88 when the extra is absent, goes to returnResult
	 * with result code 100 and the child's message and resultStr. A null data intent is ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			int code = data.getIntExtra("code", 88);
			if (code == 12) {
				infoDialog.setMessage("登录密码错误");
				infoDialog.show();
			} else if (code == 13) {
				infoDialog.setMessage("支付密码错误");
				infoDialog.show();
			} else {
				returnResult(100, code, data.getStringExtra("message"), data.getStringExtra("resultStr"));
			}
		}
	}

	/**
	 * Empty here.
	 */
	@Override
	public void returnToRegister() {
	}

	/**
	 * Cancel choice on the abandon-registration dialog: it only dismisses the dialog and leaves
	 * the form as it was.
	 */
	@Override
	public void onCancelListener(View view) {
		cancelDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Id 1 is the submit button and id 2 the title back view, both assigned at runtime in
		// onCreate.
		switch (v.getId()) {
			case 1: { // 提交
				String loginPsd = loginPsdEdit.getText().toString();
				String loginPsdConfirm = loginPsdConfirmEdit.getText().toString();
				String payPsd = payPsdEdit.getText().toString();
				String payPsdConfirm = payPsdConfirmEdit.getText().toString();
				// A value of 1 hides the login-password section in onCreate, so only the payment
				// password is checked here and the user's login password is left untouched.
				if (1 == user.getSetupLoginPassword()) {
					if (!StringUtils.isPassword(payPsd)) {
						infoDialog.setMessage("支付密码为6-20位数字加字母组合");
						infoDialog.show();
						break;
					}
					if (!payPsd.equals(payPsdConfirm)) {
						infoDialog.setMessage("支付密码两次输入不一样");
						infoDialog.show();
						break;
					}
					user.setPaypsd(payPsd);
				} else {
					// Checks run in order, and the first failure shows its message and breaks out
					// of the switch. For example, a valid login password with an identical payment
					// password stops at the sameness check before the confirm comparison is
					// reached.
					if (!StringUtils.isPassword(loginPsd)) {
						infoDialog.setMessage("登录密码为6-20位数字加字母组合");
						infoDialog.show();
						break;
					}
					if (!loginPsd.equals(loginPsdConfirm)) {
						infoDialog.setMessage("登录密码两次输入不一样");
						infoDialog.show();
						break;
					}
					if (!StringUtils.isPassword(payPsd)) {
						infoDialog.setMessage("支付密码为6-20位数字加字母组合");
						infoDialog.show();
						break;
					}
					if (payPsd.equals(loginPsd)) {
						infoDialog.setMessage("支付密码不能和登录密码一样");
						infoDialog.show();
						break;
					}
					if (!payPsd.equals(payPsdConfirm)) {
						infoDialog.setMessage("支付密码两次输入不一样");
						infoDialog.show();
						break;
					}
					// The user object is modified only after every check has passed.
					user.setLoginpsd(loginPsd);
					user.setPaypsd(payPsd);
				}
				// 携带注册信息进入下一步
				Intent target = new Intent();
				// The same user, now carrying the passwords, travels with registerData and bind to
				// whichever screen comes next.
				target.putExtra("user", user);
				target.putExtra("data", registerData);
				target.putExtra("bind", bind);
				if (questionMode) {
					target.setClass(this, SecurityActivity.class);
				} else {
					target.setClass(this, RegisterFinishActivity.class);
				}
				
				// Registers this activity with ActivityManager2 under the key registerfirst before
				// the next step starts.
				ActivityManager2.getInstance().addActivity("registerfirst", this);
				
				// Request code 10; the reply arrives in onActivityResult, which does not look at
				// the request code.
				startActivityForResult(target, 10);
			}
				break;
			// The back view does not leave directly; it opens the confirmation dialog instead.
			case 2: { // 返回按钮
				cancelDialog.show();
			}
				break;
		}
	}

	@Override
	public void onClose(View view) {
		// Slide switch turned off, so submit goes straight to the finish screen.
		questionMode = false;
	}

	/**
	 * The extras are read and checked before anything uses user or registerData. If either is
	 * missing, only the three name views have been looked up, returnResult is called with code
	 * 102, and the method returns without attaching any listener.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.activity_mddregisterfirst);

		user = (User) getIntent().getSerializableExtra("user");
		registerData = (RegisterData) getIntent().getSerializableExtra("data");

		titleViews = initTitleBar(findViewById(ResourceIds.Id.register_first_title), "示例钱包开户", null);
		titleViews[0].setId(2);

		nameText = (TextView) findViewById(ResourceIds.Id.name_text);
		idCardText = (TextView) findViewById(ResourceIds.Id.id_card_text);
		mddNameText = (TextView) findViewById(ResourceIds.Id.register_mdd_name_text);
		if (user == null || registerData == null) {
			returnResult(100, 102, "系统异常请重试", null);
			return;
		}
		
		// Several sections reuse the same child layout, so each child is looked up inside its own
		// parent container; ids such as name or name_text resolve to different views depending on
		// the parent.
		loginTitleText = (TextView) findViewById(ResourceIds.Id.login_title_layout).findViewById(ResourceIds.Id.name);
		loginTitleHint = (TextView) findViewById(ResourceIds.Id.login_title_layout).findViewById(ResourceIds.Id.name_text);
		spaceText = (TextView) findViewById(ResourceIds.Id.register_linear_layout).findViewById(ResourceIds.Id.tv_space);
		
		TextView payTitleText = (TextView) findViewById(ResourceIds.Id.pay_title_layout).findViewById(ResourceIds.Id.name);
		payTitleText.setText("设置支付密码");
		TextView payTitleHint = (TextView) findViewById(ResourceIds.Id.pay_title_layout).findViewById(ResourceIds.Id.name_text);
		payTitleHint.setText("(支付时需要验证,不能和登录密码一样)");

		TextView questionTitleText = (TextView) findViewById(ResourceIds.Id.question_layout).findViewById(ResourceIds.Id.mdd_name_text);
		questionTitleText.setText("设置安保问题");

		loginTitleText.setText("设置登录密码");
		loginTitleHint.setText("(可用于登录)");
		
		questionLayout = (RelativeLayout) findViewById(ResourceIds.Id.question_layout);

		TextView loginPsdText = (TextView) findViewById(ResourceIds.Id.login_psd_layout).findViewById(ResourceIds.Id.top_item_text);
		loginPsdText.setText("登录密码:");
		TextView loginPsdConfirmText = (TextView) findViewById(ResourceIds.Id.login_psd_layout).findViewById(ResourceIds.Id.bottom_item_text);
		loginPsdConfirmText.setText("确认密码:");

		TextView payPsdText = (TextView) findViewById(ResourceIds.Id.pay_psd_layout).findViewById(ResourceIds.Id.top_item_text);
		payPsdText.setText("支付密码:");
		TextView payPsdConfirmText = (TextView) findViewById(ResourceIds.Id.pay_psd_layout).findViewById(ResourceIds.Id.bottom_item_text);
		payPsdConfirmText.setText("确认密码:");
		
		loginPsdLayout = (LinearLayout) findViewById(ResourceIds.Id.login_psd_layout);
		payPsdLayout = (LinearLayout) findViewById(ResourceIds.Id.pay_psd_layout);
		
		submitButton = (Button) findViewById(ResourceIds.Id.submit_btn);

		loginPsdEdit = (EditText) findViewById(ResourceIds.Id.login_psd_layout).findViewById(ResourceIds.Id.top_item_edit);
		loginPsdConfirmEdit = (EditText) findViewById(ResourceIds.Id.login_psd_layout).findViewById(ResourceIds.Id.bottom_item_edit);
		payPsdEdit = (EditText) findViewById(ResourceIds.Id.pay_psd_layout).findViewById(ResourceIds.Id.top_item_edit);
		payPsdConfirmEdit = (EditText) findViewById(ResourceIds.Id.pay_psd_layout).findViewById(ResourceIds.Id.bottom_item_edit);

		questionSlide = (SlideButton) findViewById(ResourceIds.Id.question_layout).findViewById(ResourceIds.Id.mdd_slide);

		TextView idCardTextView = (TextView) findViewById(ResourceIds.Id.id_card);

		// All four fields get the same input type, then password masking, so typed characters stay
		// hidden.
		loginPsdEdit.setInputType(80);
		loginPsdConfirmEdit.setInputType(80);
		payPsdEdit.setInputType(80);
		payPsdConfirmEdit.setInputType(80);
		loginPsdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		loginPsdConfirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		payPsdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		payPsdConfirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

		loginPsdEdit.setHint("登录密码(6-20位数字+字母组合)");
		loginPsdConfirmEdit.setHint("请再次输入登录密码");
		payPsdEdit.setHint("支付密码(6-20位数字+字母组合)");
		payPsdConfirmEdit.setHint("请再次输入支付密码");

		// Confirmation dialog for abandoning registration; setChoiceListener below routes its two
		// buttons back to this activity.
		cancelDialog = new MessageDialog(this, 6);
		cancelDialog.setMessage("您确定要放弃注册示例钱包吗?");
		cancelDialog.setButtonTexts("确定", "取消");
		
		infoDialog = new MessageDialog(this, 7);
		infoDialog.setButtonText("知道了");
		
		// If the current screen size string appears in the screensize array, the default item
		// background is used. Otherwise element 1 of the resolution array picks the background: up
		// to 1280 gives item_main108, 1281 to 1920 gives item_main160, and above 1920 gives
		// item_main300. For example, 1920 takes the item_main160 branch.
		String[] mScreens = getResources().getStringArray(ResourceIds.Array.screensize);
		String currentSize = DeviceUtils.getScreenSize(this);
		boolean screenFlag = false;
		for(String ss : mScreens){
			if(ss.equals(currentSize)){
				screenFlag = true;
				break;
			}
		}
		if(!screenFlag){
			int[] dsi = DeviceUtils.getScreenResolution(this);
			if(dsi[1] <= 800){
				loginPsdLayout.setBackgroundResource(ResourceIds.Drawable2.item_main108);
				payPsdLayout.setBackgroundResource(ResourceIds.Drawable2.item_main108);
			} else if(dsi[1] > 800 && dsi[1] <= 1280){
				loginPsdLayout.setBackgroundResource(ResourceIds.Drawable2.item_main108);
				payPsdLayout.setBackgroundResource(ResourceIds.Drawable2.item_main108);
			} else if(dsi[1] > 1280 && dsi[1] <= 1920) {
				loginPsdLayout.setBackgroundResource(ResourceIds.Drawable2.item_main160);
				payPsdLayout.setBackgroundResource(ResourceIds.Drawable2.item_main160);
			} else if(dsi[1] > 1920){
				loginPsdLayout.setBackgroundResource(ResourceIds.Drawable2.item_main300);
				payPsdLayout.setBackgroundResource(ResourceIds.Drawable2.item_main300);
			}
		} else {
			loginPsdLayout.setBackgroundResource(ResourceIds.Drawable2.bg_main_item);
			payPsdLayout.setBackgroundResource(ResourceIds.Drawable2.bg_main_item);
		}

		// Id 1 routes this button to the submit branch of onClick.
		submitButton.setId(1);
		
		// An empty account type labels the ID field as an identity card number; any other value
		// labels it as a business licence.
		if (StringUtils.isEmpty(registerData.getAccountType())) {
			idCardTextView.setText("身份证号:");
		} else {
			idCardTextView.setText("营业执照:");
		}

		// With bind set, the displayed name, ID and account come from registerData; otherwise they
		// come from user.
		bind = getIntent().getBooleanExtra("bind", false);
		if (bind) {
			nameText.setText(registerData.getRealName());
			idCardText.setText(registerData.getIdentificationNo());
			mddNameText.setText(registerData.getLoanPlatAccount());
		} else {
			nameText.setText(user.getRealname());
			idCardText.setText(user.getIdcard());
			mddNameText.setText(user.getPlatformAccount());
		}
		
		// Hides the login title, hint and spacer along with the login section, matching the
		// payment-only branch taken in onClick.
		if (1 == user.getSetupLoginPassword()) {
			loginPsdLayout.setVisibility(View.GONE);
			loginTitleText.setVisibility(View.GONE);
			loginTitleHint.setVisibility(View.GONE);
			spaceText.setVisibility(View.GONE);
		} else {
			loginPsdLayout.setVisibility(View.VISIBLE);
		}
		
		// A questionVerify value of "1" forces the question step and "2" skips it, and both hide
		// the switch. Any other value shows the switch and leaves questionMode at false until the
		// user slides it on.
		if ("1".equals(user.getQuestionVerify())) {
			questionMode = true;
			questionLayout.setVisibility(View.GONE);
		} else if ("2".equals(user.getQuestionVerify())) {
			questionMode = false;
			questionLayout.setVisibility(View.GONE);
		} else {
			questionLayout.setVisibility(View.VISIBLE);
		}
		
		// Listeners are attached last, once every view and dialog they touch exists.
		questionSlide.setOnSlideClickListener(this);
		titleViews[0].setOnClickListener(this);
		submitButton.setOnClickListener(this);
		cancelDialog.setChoiceListener(this);
		infoDialog.setDialogCallback(this);
	}

	/**
	 * Empty here.
	 */
	@Override
	public void handleResult(int what, int step, String body, Bundle bundle, Object... extras) {
	}

	/**
	 * Returns result 100 with a code extra of 102, the same code onCreate reports for missing
	 * extras, and finishes.
	 */
	@Override
	public void onEnterListener(View view) {
		Intent intent = new Intent();
		intent.putExtra("code", 102);
		setResult(100, intent);
		finish();
	}

	/**
	 * Closes the info dialog so the user can correct the field.
	 */
	@Override
	public void onEntermsgListener(View view) {
		infoDialog.dismiss();
	}

	/**
	 * Slide switch turned on, so submit leads to SecurityActivity.
	 */
	@Override
	public void onOpen(View view) {
		questionMode = true;
	}
}
