/*
 * Drives the last registration screen: it takes a User and RegisterData from the launching intent,
 * loads an image code, sends SMS, voice or email verification codes, and posts the final
 * registration. Each request goes through ResultDispatcher with a query code (1 image, 2 SMS or
 * voice, 3 email, 4 register), and handleResult branches on that same code to update the views.
 * The shared params map is cleared and refilled before every POST. emailMode, set in onCreate or
 * by the slide button, decides whether submit demands an email and its code. Countdown buttons
 * keep the send controls locked until onTimeReset releases them.
 */
package com.zentetec.more.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentetec.more.ResourceIds;
import com.zentetec.more.basil.ApiUrls;
import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.bean.RegisterData;
import com.zentetec.more.bean.User;
import com.zentetec.more.net.DeviceUtils;
import com.zentetec.more.net.JsonParser;
import com.zentetec.more.net.ResultDispatcher;
import com.zentetec.more.net.StringUtils;
import com.zentetec.more.view.DialogCallback;
import com.zentetec.more.view.EnterMessageListener;
import com.zentetec.more.view.LoadingDialog;
import com.zentetec.more.view.MessageDialog;
import com.zentetec.more.view.OnSlideCloseListener;
import com.zentetec.more.view.SlideButton;
import com.zentetec.more.view.TimeButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 填写手机，邮箱，完成注册页面
 */
public class RegisterFinishActivity extends BaseActivity implements
		View.OnClickListener, DialogCallback, OnSlideCloseListener, EnterMessageListener {

	private LinearLayout mobileLayout;
	private RelativeLayout emailSideLayout;
	private ImageView codeImage;
	private Button sendMsgButton;
	private Button sendVoiceButton;
	private LinearLayout emailCodeLayout;
	private SlideButton slideButton;
	private EditText imageCodeEdit;
	private EditText mobileEdit;
	private EditText msgCodeEdit;
	private EditText emailEdit;
	private EditText emailCodeEdit;
	private TimeButton timeButton;
	private LinearLayout mobileSendLayout;
	private TimeButton sendEmailButton;
	private Button submitButton;
	private Animation scaleAnimation;
	/**
	 * Read from the "user" extra; supplies the image-code URL, the email-verify setting, the
	 * passwords and the rid sent at registration.
	 */
	private User user;
	/**
	 * Read from the "data" extra; its mobile and email prefill the fields and stand in whenever
	 * those fields are left empty.
	 */
	private RegisterData registerData;
	/**
	 * Shared by every POST in this screen; each sender clears it first so keys from an earlier
	 * request do not carry into the next.
	 */
	private Map params;
	/**
	 * Read from the "bind" extra; when true the fields get hints instead of being prefilled from
	 * registerData.
	 */
	private boolean bindMode;
	/**
	 * One message dialog reused for every tip and error; its callback is this activity.
	 */
	private MessageDialog tipDialog;
	private LoadingDialog loadingDialog;
	private LoadingDialog registeringDialog;
	/**
	 * Guards the SMS and voice buttons in onClick; it is false from sendCode until a failed reply
	 * or the countdown reset sets it back.
	 */
	private boolean canSend = true;
	/**
	 * Views returned by initTitleBar; index 0 becomes the back control with id 4, and index 2 is
	 * hidden.
	 */
	private View[] titleViews;
	private int emailMode = 0; // 0代表不需要，1代表需要的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.activity_mddregisterfinish);
		initWidget();
		// initWidget must run first, because it reads the user and registerData extras used here.
		// Query code 1 routes the bitmap back to handleResult as the image-code branch.
		ResultDispatcher.getInstance(this).loadBitmap(user.getCheckCodeURL(), 1);
		// The email setup depends on both a non-empty registered email and the user's emailVerify
		// value; with no email, both email rows are hidden.
		if (!StringUtils.isEmpty(registerData.getEmail())) {
			if ("1".equals(user.getEmailVerify())) { //1 不需要邮箱验证码
				emailSideLayout.setVisibility(View.GONE);
				emailCodeLayout.setVisibility(View.GONE);
				this.emailMode = 0;
			} else if ("2".equals(user.getEmailVerify())) { // 2 需要点击侧滑按钮
				emailSideLayout.setVisibility(View.VISIBLE);
				emailCodeLayout.setBackgroundResource(ResourceIds.Drawable2.bg_item_bottom);
				scaleAnimation = AnimationUtils.loadAnimation(
						RegisterFinishActivity.this, ResourceIds.Anim.scale_buttom);
			} else {
				this.emailMode = 1;
				emailSideLayout.setVisibility(View.GONE);
				emailCodeLayout.setVisibility(View.VISIBLE);
			}
		} else {
			this.emailMode = 0;
			emailSideLayout.setVisibility(View.GONE);
			emailCodeLayout.setVisibility(View.GONE);
		}
		params = new HashMap();
		tipDialog = new MessageDialog(this, 7);
		tipDialog.setButtonText("\u77e5\u9053\u4e86");
		loadingDialog = new LoadingDialog(this, 1);
		loadingDialog.setTypeface(this.typeface);
		registeringDialog = new LoadingDialog(this, 2);
		sendMsgButton.setText("\u53d1\u9001\u77ed\u4fe1");
		sendVoiceButton.setText("\u53d1\u9001\u8bed\u97f3");

		if (bindMode) {
			mobileEdit.setHint("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
			emailEdit.setHint("\u8bf7\u8f93\u5165\u7535\u5b50\u90ae\u7bb1");
		} else {
			// Outside bind mode the mobile is always prefilled, but the email only when it passes
			// isEmail.
			mobileEdit.setText(registerData.getMobile());
			if (StringUtils.isEmail(registerData.getEmail())) {
				emailEdit.setText(registerData.getEmail());
			}
		}
		// onClick switches on these ids (1 to 6), so each must stay unique and match its case
		// there. onTimeReset also compares against timeButton's id.
		titleViews[0].setId(4);
		codeImage.setId(1);
		sendMsgButton.setId(2);
		sendVoiceButton.setId(3);
		sendEmailButton.setId(5);
		submitButton.setId(6);
		// Listeners are attached after the ids are set; the dialog callback, the slide listener
		// and both countdown listeners all route back to this activity.
		titleViews[0].setOnClickListener(this);
		codeImage.setOnClickListener(this);
		slideButton.setOnSlideClickListener(this);
		sendMsgButton.setOnClickListener(this);
		sendVoiceButton.setOnClickListener(this);
		tipDialog.setDialogCallback(this);
		timeButton.setOnTimeListener(this);
		sendEmailButton.setOnTimeListener(this);
		sendEmailButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}


	/**
	 * Receives the replies for the query codes used in this screen. requestType 321 carries a
	 * result for that code, while -1 is handled as a failed request for the same code, restoring
	 * buttons and showing an error tip.
	 */
	@Override
	public void handleResult(int requestType, int queryCode, String result,
			Bundle bundle, Object... objects) {
		if (321 == requestType) {
			if (1 == queryCode) {
				// For query code 1 the bitmap arrives as the first extra object rather than in
				// result.
				Bitmap bitmap = (Bitmap) objects[0];
				codeImage.setImageBitmap(bitmap);
			} else if (2 == queryCode) {// 发送短信回调
				loadingDialog.dismiss();
				// A reply counts as success if it contains "success" anywhere; on failure the send
				// buttons and canSend are restored so the user can retry at once.
				if (result.indexOf("success") != -1) {
					timeButton.setVisibility(View.VISIBLE);
					// The send row stays hidden for the 60-second countdown, and onTimeReset brings
					// it back.
					timeButton.startCountdown(60);
					mobileSendLayout.setVisibility(View.GONE);
					tipDialog.setMessage("\u9a8c\u8bc1\u7801\u53d1\u9001\u6210\u529f");
				} else {
					sendMsgButton.setEnabled(true);
					sendVoiceButton.setEnabled(true);
					canSend = true;
					tipDialog.setMessage("\u77ed\u4fe1\u53d1\u9001\u5931\u8d25,\u8bf7\u91cd\u8bd5");
				}
				tipDialog.show();
			} else if (3 == queryCode) { // 发送邮件回调
				loadingDialog.dismiss();
				// Like the SMS reply, only a response containing "success" counts as sent.
				if (result.indexOf("success") != -1) {
					tipDialog.setMessage("\u9a8c\u8bc1\u7801\u53d1\u9001\u6210\u529f");
					sendEmailButton.startCountdown(60);
				} else {
					tipDialog.setMessage("\u90ae\u7bb1\u9a8c\u8bc1\u7801\u53d1\u9001\u5931\u8d25,\u8bf7\u91cd\u8bd5");
					sendEmailButton.setEnabled(true);
				}
				tipDialog.show();
			} else if (4 == queryCode) { // 注册回调
				registeringDialog.dismiss();
				submitButton.setEnabled(true);
				// The register reply is parsed to a map whose "code" entry must be present and an
				// Integer, because it is cast and unboxed into an int here.
				Map map = JsonParser.getInstance().parse(result);
				int errorCode = (Integer) map.get("code");
				String message = String.valueOf(map.get("message"));
				// Codes 2, 3, 9, 10, 11, 22 and 32 keep the user on this screen with a tip; submit
				// was already re-enabled above, so they can correct the input and resubmit.
				if (2 == errorCode) {
					tipDialog.setMessage("\u624b\u673a\u53f7\u7801\u9519\u8bef");
					tipDialog.show();
				} else if (3 == errorCode) {
					tipDialog.setMessage("\u90ae\u7bb1\u9519\u8bef");
					tipDialog.show();
				} else if (9 == errorCode) {
					tipDialog.setMessage("\u60a8\u7684\u624b\u673a\u548c\u90ae\u7bb1\u5df2\u5b58\u5728");
					tipDialog.show();
				} else if (10 == errorCode) {
					tipDialog.setMessage("\u60a8\u7684\u90ae\u7bb1\u5df2\u5b58\u5728");
					tipDialog.show();
				} else if (11 == errorCode) {
					tipDialog.setMessage("\u60a8\u7684\u624b\u673a\u53f7\u7801\u5df2\u5b58\u5728");
					tipDialog.show();
				} else if (22 == errorCode) {
					tipDialog.setMessage("\u624b\u673a\u6216\u90ae\u7bb1\u9a8c\u8bc1\u7801\u8f93\u5165\u9519\u8bef");
					tipDialog.show();
				} else if (32 == errorCode) {
					tipDialog.setMessage("\u56fe\u5f62\u9a8c\u8bc1\u7801\u9519\u8bef");
					tipDialog.show();
				} else {
					// Codes without a message of their own end the flow under 100, with the server
					// message as the result.
					returnResult(100, errorCode, message, null);
				}
			}
		} else if (-1 == requestType) {
			// The failure branch does the same per-code cleanup as a failed reply; for query code
			// 4 it also drops the registering dialog and re-enables submit.
			if (1 == queryCode) {
				tipDialog.setMessage("\u56fe\u5f62\u9a8c\u8bc1\u7801\u83b7\u53d6\u5931\u8d25");
				tipDialog.show();
			} else if (2 == queryCode) {
				tipDialog.setMessage("\u77ed\u4fe1\u53d1\u9001\u5931\u8d25,\u8bf7\u91cd\u8bd5");
				tipDialog.show();
				loadingDialog.dismiss();
				sendMsgButton.setEnabled(true);
				sendVoiceButton.setEnabled(true);
				canSend = true;
			} else if (3 == queryCode) {
				tipDialog.setMessage("\u90ae\u7bb1\u9a8c\u8bc1\u7801\u53d1\u9001\u5931\u8d25,\u8bf7\u91cd\u8bd5");
				tipDialog.show();
				loadingDialog.dismiss();
				sendEmailButton.setEnabled(true);
			} else if (4 == queryCode) {
				tipDialog.setMessage("\u793a\u4f8b\u652f\u4ed8\u5f00\u6237\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
				tipDialog.show();
				registeringDialog.dismiss();
				submitButton.setEnabled(true);
			}
		}
	}

	/**
	 * Posts an SMS request (sendType 1, sendKind "01") or a voice request (any other value, "02")
	 * under query code 2. Validation comes first, then the shared params are rebuilt, and canSend
	 * plus both send buttons stay disabled until handleResult or onTimeReset frees them.
	 */
	private void sendCode(int sendType) {
		if (checkInput()) {
			params.clear();
			loadingDialog.showAt(emailCodeLayout);
			// The loading dialog is anchored on emailCodeLayout; handleResult dismisses it when
			// the query code 2 reply or failure arrives.
			loadingDialog.startLoading();
			String imageCode = imageCodeEdit.getText().toString();
			// An empty mobile field falls back to registerData's mobile, the same rule checkInput
			// applies, so the number that was checked is the one sent.
			String accountName = StringUtils.isEmpty(mobileEdit.getText().toString()) ? registerData
					.getMobile() : mobileEdit.getText().toString();
			params.put("accountName", accountName);
			params.put("msg", "2");
			params.put("Code", imageCode);
			if (sendType == 1) {
				params.put("sendKind", "01");
			} else {
				params.put("sendKind", "02");
			}
			canSend = false;
			sendMsgButton.setEnabled(false);
			sendVoiceButton.setEnabled(false);
			ResultDispatcher.getInstance(RegisterFinishActivity.this).postRequest(
					"/register/sendMessage.action", params, 2);
		}
	}

	/**
	 * Checks that the image code is non-empty and that the effective mobile, the field or
	 * registerData's mobile when the field is empty, passes isMobile. On the first failure it
	 * shows a tip and returns false; both code sending and submit rely on it.
	 */
	private boolean checkInput() {
		if (StringUtils.isEmpty(imageCodeEdit.getText().toString())) {
			tipDialog.setMessage("\u8bf7\u8f93\u5165\u56fe\u5f62\u9a8c\u8bc1\u7801");
			tipDialog.show();
			return false;
		} else if (!StringUtils.isMobile(StringUtils.isEmpty(mobileEdit.getText().toString()) ? registerData
				.getMobile() : mobileEdit.getText().toString())) {
			tipDialog.setMessage("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
			tipDialog.show();
			return false;
		}
		return true;
	}

	/**
	 * Hook for tipDialog's callback; closing the dialog needs no follow-up here.
	 */
	@Override
	public void onReset() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1: { // 获取图形验证码
			ResultDispatcher.getInstance(RegisterFinishActivity.this).loadBitmap(
					user.getCheckCodeURL(), 1);
			break;
		}
		case 2: { // 发送短信验证码
			// canSend drops repeat taps while a request or a countdown is running.
			if (canSend) {
				sendCode(1);
			}
			break;
		}
		case 3: { // 语音验证码
			if (canSend) {
				sendCode(2);
			}
			break;
		}
		case 4: {
			// Id 4 is the title back view; it finishes the screen with result code 1.
			setResult(1);
			finish();
			break;
		}
			
		case 5: { // 发送邮箱验证码
			// Email sending checks the image code and the email itself instead of calling
			// checkInput, so it needs no valid mobile number.
			params.clear();
			String imageCode = imageCodeEdit.getText().toString();
			if (StringUtils.isEmpty(imageCode)) {
				tipDialog.setMessage("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u56fe\u5f62\u9a8c\u8bc1\u7801");
				tipDialog.show();
				return;
			}
			// As with the mobile, an empty email field falls back to registerData's email before
			// validation.
			String emailNow = StringUtils.isEmpty(emailEdit.getText().toString()) ? registerData
					.getEmail() : emailEdit.getText().toString();
			if (!StringUtils.isEmail(emailNow)) {
				tipDialog.setMessage("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u90ae\u7bb1");
				tipDialog.show();
				return;
			}
			params.put("accountName", emailNow);
			params.put("msg", "2");
			params.put("Code", imageCode);
			// Only the email button is disabled here; handleResult or onTimeReset enables it
			// again.
			sendEmailButton.setEnabled(false);
			loadingDialog.showAt(emailCodeLayout);
			ResultDispatcher.getInstance(RegisterFinishActivity.this).postRequest(
					"/register/sendMessage.action", params, 3);
			break;
		}
		case 6: { // 完成注册
			// Submit validates in order: image code and mobile, then the SMS code, then the email
			// and its code when emailMode is 1. The first failure shows a tip and returns before
			// any request is sent.
			if (checkInput()) {
				params.clear();
				params.put("phone", "1"); // 手机注册
				String mobileCode = msgCodeEdit.getText().toString();
				if (!StringUtils.isSmsCode(mobileCode)) {
					tipDialog.setMessage("\u8bf7\u8f93\u5165\u77ed\u4fe1\u9a8c\u8bc1\u7801");
					tipDialog.show();
					return;
				}
				if (emailMode == 1) {
					String emailNow = StringUtils.isEmpty(emailEdit.getText().toString()) ? registerData
							.getEmail() : emailEdit.getText().toString();
					if (!StringUtils.isEmail(emailNow)) {
						tipDialog.setMessage("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u90ae\u7bb1");
						tipDialog.show();
						return;
					}
					
					String emailcode = emailCodeEdit.getText().toString();
					if(StringUtils.isEmpty(emailcode)){
						tipDialog.setMessage("\u8bf7\u8f93\u5165\u90ae\u7bb1\u9a8c\u8bc1\u7801");
						tipDialog.show();
						return;
					}
					params.put("Email", emailNow);
					params.put("emailcode", emailcode);
					params.put("issetverifyemail", ""); // 是否需要邮箱验证码,空代表需要，1代表不需要
				} else {
					params.put("issetverifyemail", "1"); // 是否需要邮箱验证码,空代表需要，1代表不需要
				}
				
				// Each password is sent twice, as value and repeat, both taken from the User
				// extra.
				params.put("loginPassword", user.getLoginpsd());
				params.put("loginPasswordRe", user.getLoginpsd());
				params.put("securityPassword", user.getPaypsd());
				params.put("securityPasswordRe", user.getPaypsd());
				
				// Security questions and answers come from intent extras, and are sent only when
				// the "question" flag is set.
				if (getIntent().getBooleanExtra("question", false)) {
					String question1 = getIntent().getStringExtra("question1");
					String question2 = getIntent().getStringExtra("question2");
					String question3 = getIntent().getStringExtra("question3");
					String answer1 = getIntent().getStringExtra("answer1");
					String answer2 = getIntent().getStringExtra("answer2");
					String answer3 = getIntent().getStringExtra("answer3");
					
					params.put("question1", question1);
					params.put("question2", question2);
					params.put("question3", question3);
					
					params.put("answer1", answer1);
					params.put("answer2", answer2);
					params.put("answer3", answer3);
					
					params.put("issetquestion", ""); // 是否需要密码问题
				} else {
					params.put("issetquestion", "1"); // 是否需要密码问题
				}
				
				String mobileNow = StringUtils.isEmpty(mobileEdit.getText().toString()) ? registerData
						.getMobile() : mobileEdit.getText().toString();
				params.put("Mobile", mobileNow);
				
				params.put("mobilecode", mobileCode); // 验证码
				// tempid carries the User's rid, and the image code is sent again with the
				// registration.
				params.put("tempid", user.getRid());
				params.put("Code", imageCodeEdit.getText().toString());
				registeringDialog.setMessage("\u6b63\u5728\u6ce8\u518c");
				// Submit stays disabled until the query code 4 reply or failure reaches
				// handleResult.
				registeringDialog.showAt(emailCodeLayout, true);
				submitButton.setEnabled(false);
				ResultDispatcher.getInstance(RegisterFinishActivity.this).postRequest(
						ApiUrls.getRegisterUrl(), params, 4);
			}
			break;
		}
		default: {
			break;
		}
		}
	}

	/**
	 * This countdown hook and onTimeTick take no action and both return 0.
	 */
	@Override
	public int onTimeCheck(View view) {
		return 0;
	}

	@Override
	public int onTimeTick(int seconds, View view) {
		return 0;
	}

	/**
	 * Runs when a countdown ends. The mobile timer brings back the send row and re-enables SMS,
	 * voice and canSend; any other view, here the email button, gets its label back and is
	 * enabled.
	 */
	@Override
	public int onTimeReset(View view) {
		if (view.getId() == timeButton.getId()) {
			mobileSendLayout.setVisibility(View.VISIBLE);
			timeButton.setVisibility(View.GONE);
			sendMsgButton.setEnabled(true);
			sendVoiceButton.setEnabled(true);
			canSend = true;
		} else {
			sendEmailButton.setText("\u53d1\u9001\u9a8c\u8bc1\u7801");
			sendEmailButton.setEnabled(true);
		}
		return 0;
	}

	/**
	 * Closing the slide makes the email optional at submit again and hides its code row.
	 */
	@Override
	public void onClose(View v) {
		emailMode = 0;
		emailCodeLayout.setVisibility(View.GONE);
	}

	/**
	 * Opening the slide makes the email required at submit; scaleAnimation is loaded only in the
	 * emailVerify "2" branch of onCreate, the branch that shows the slide row.
	 */
	@Override
	public void onOpen(View v) {
		emailMode = 1;
		emailCodeLayout.startAnimation(scaleAnimation);
		emailCodeLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onEntermsgListener(View view) {
		tipDialog.dismiss();
	}
	/**
	 * Reads the intent extras and binds every view field; onCreate calls it before anything
	 * touches user, registerData or the views.
	 */
	private void initWidget() {
		user = (User) getIntent().getSerializableExtra("user");
		registerData = (RegisterData) getIntent().getSerializableExtra("data");
		bindMode = getIntent().getBooleanExtra("bind", false);
		titleViews = initTitleBar(findViewById(ResourceIds.Id.register_finish_title),
				"\u793a\u4f8b\u652f\u4ed8\u5f00\u6237", null);
		titleViews[2].setVisibility(View.GONE);
		mobileLayout = (LinearLayout) findViewById(ResourceIds.Id.input_mobile_layout);
		emailSideLayout = (RelativeLayout) findViewById(ResourceIds.Id.email_side_layout);
		codeImage = (ImageView) findViewById(ResourceIds.Id.code_image);
		sendMsgButton = (Button) findViewById(ResourceIds.Id.send_msgcode_btn);
		sendVoiceButton = (Button) findViewById(ResourceIds.Id.send_voice_btn);
		emailCodeLayout = (LinearLayout) findViewById(ResourceIds.Id.email_code_layout);
		// The slide button is looked up inside emailSideLayout rather than in the whole window.
		slideButton = (SlideButton) emailSideLayout.findViewById(ResourceIds.Id.mdd_slide);
		imageCodeEdit = (EditText) findViewById(ResourceIds.Id.input_image_code);
		mobileEdit = (EditText) findViewById(ResourceIds.Id.mdd_mobile_edit);
		msgCodeEdit = (EditText) findViewById(ResourceIds.Id.mdd_msgcode_edit);
		emailEdit = (EditText) findViewById(ResourceIds.Id.mdd_email_edit);
		emailCodeEdit = (EditText) findViewById(ResourceIds.Id.mdd_emailcode_layout);
		timeButton = (TimeButton) findViewById(ResourceIds.Id.time_button);
		mobileSendLayout = (LinearLayout) findViewById(ResourceIds.Id.mdd_send_msg_layout);
		sendEmailButton = (TimeButton) findViewById(ResourceIds.Id.send_emailcode_btn);
		submitButton = (Button) findViewById(ResourceIds.Id.register_submit);
		// The label is found within the email slide row as well.
		TextView emailText = (TextView) findViewById(ResourceIds.Id.email_side_layout).findViewById(
				ResourceIds.Id.mdd_name_text);
		emailText.setText("\u90ae\u7bb1\u9a8c\u8bc1");

		// A screen whose size name is in the screensize array uses bg_main_item. Others choose by
		// getScreenResolution()[1]: up to 1280 gives item_main108, 1281 to 1920 gives item_main160,
		// and above 1920 gives item_main300. For example, 1080 gives item_main108 and 1440 gives
		// item_main160.
		String[] sizes = getResources().getStringArray(ResourceIds.Array.screensize);
		// The current size name must equal an array entry exactly for the fixed background to be
		// used.
		String curSize = DeviceUtils.getScreenSize(RegisterFinishActivity.this);
		boolean special = false;
		for (String size : sizes) {
			if (size.equals(curSize)) {
				special = true;
				break;
			}
		}
		// screens not in the known list get a background chosen by pixel size
		if (!special) {
			int height = DeviceUtils.getScreenResolution(RegisterFinishActivity.this)[1];
			if (height <= 800) {
				mobileLayout.setBackgroundResource(ResourceIds.Drawable2.item_main108);
				emailCodeLayout.setBackgroundResource(ResourceIds.Drawable2.item_main108);
			} else if (height > 800 && height <= 1280) {
				mobileLayout.setBackgroundResource(ResourceIds.Drawable2.item_main108);
				emailCodeLayout.setBackgroundResource(ResourceIds.Drawable2.item_main108);
			} else if (height > 1280 && height <= 1920) {
				mobileLayout.setBackgroundResource(ResourceIds.Drawable2.item_main160);
				emailCodeLayout.setBackgroundResource(ResourceIds.Drawable2.item_main160);
			} else if (height > 1920) {
				mobileLayout.setBackgroundResource(ResourceIds.Drawable2.item_main300);
				emailCodeLayout.setBackgroundResource(ResourceIds.Drawable2.item_main300);
			}
		} else {
			mobileLayout.setBackgroundResource(ResourceIds.Drawable2.bg_main_item);
			emailCodeLayout.setBackgroundResource(ResourceIds.Drawable2.bg_main_item);
		}
	}
}
