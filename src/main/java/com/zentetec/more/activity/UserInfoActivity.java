/*
 * Collects a name, an ID or business licence number, a mobile number and an optional email for
 * opening an account. It posts them, with the sid values from the launching intent, to the
 * open-account URL. The labels switch to company wording when the RegisterData has an account
 * type. A code 321 reply opens RegisterFirstActivity or BindActivity for a result, and whatever
 * they return is passed straight back to this screen's caller before it finishes. Errors and
 * cancels end the screen through returnResult with 100 as the first argument.
 */
package com.zentetec.more.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zentetec.more.ResourceIds;
import com.zentetec.more.basil.ApiUrls;
import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.bean.RegisterData;
import com.zentetec.more.bean.User;
import com.zentetec.more.net.JsonParser;
import com.zentetec.more.net.ResultDispatcher;
import com.zentetec.more.net.StringUtils;
import com.zentetec.more.view.DialogCallback;
import com.zentetec.more.view.LoadingDialog;
import com.zentetec.more.view.MessageDialog;
import com.zentetec.more.view.OnSlideCloseListener;
import com.zentetec.more.view.SlideButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的信息
 *
 */
public class UserInfoActivity extends BaseActivity implements
		View.OnClickListener, DialogCallback, OnSlideCloseListener {

	private View[] titleButtons;//标题
	private TextView nameLabel; //姓名Label
	private TextView idCardLabel;//身份证号码Label
	private EditText nameEdit;//姓名
	private EditText idCardEdit;//身份证号码
	private EditText mobileEdit;//手机号码
	private EditText emailEdit;//邮箱号
	private Button submitButton;//提交
	private TextView platformNameView;//平台名字
	/**
	 * Mirrors the slide toggle. onCreate copies its first status, onOpen and onClose keep it in
	 * step, and submitForm checks and sends the email only while it is true.
	 */
	private boolean emailEnabled = false;//是否填写邮箱
	private MessageDialog messageDialog;//信息对话框
	private LoadingDialog loadingDialog;//开户等待对话框
	private SlideButton toggleButton;//邮箱开关Button

	/**
	 * Read from the "data" extra. submitForm writes each entered value into it before checking it,
	 * and the whole object is passed on to the next screen.
	 */
	private RegisterData registerData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.activity_userinfo);
		registerData = (RegisterData) getIntent().getSerializableExtra("data");
		titleButtons = initTitleBar(
				findViewById(ResourceIds.Id.userinfo_title), "我的信息", null);
		platformNameView = (TextView) findViewById(ResourceIds.Id.paltform_name);
		nameEdit = (EditText) (findViewById(ResourceIds.Id.mdd_name_layout))
				.findViewById(ResourceIds.Id.name_text);
		idCardEdit = (EditText) (findViewById(ResourceIds.Id.mdd_idcard_layout))
				.findViewById(ResourceIds.Id.name_text);
		mobileEdit = (EditText) (findViewById(ResourceIds.Id.mdd_mobile_layout))
				.findViewById(ResourceIds.Id.name_text);
		emailEdit = (EditText) findViewById(ResourceIds.Id.user_email_edit);
		submitButton = (Button) findViewById(ResourceIds.Id.submit);

		idCardLabel = (TextView) (findViewById(ResourceIds.Id.mdd_idcard_layout))
				.findViewById(ResourceIds.Id.name);
		toggleButton = (SlideButton) findViewById(ResourceIds.Id.toggle_btn);
		nameLabel = (TextView) (findViewById(ResourceIds.Id.mdd_name_layout))
				.findViewById(ResourceIds.Id.name);
		// An empty account type labels the fields for a person's name and ID number; any other
		// value asks for a company name and a business licence number.
		if(StringUtils.isEmpty(registerData.getAccountType())){
			idCardLabel.setText("身份证号:");
			idCardEdit.setHint("请输入身份证号码");
			nameLabel.setText("姓        名:");
			nameEdit.setHint("请输入姓名");
		}else{
			idCardLabel.setText("营业执照:");
			idCardEdit.setHint("请输入营业执照号");
			nameLabel.setText("公        司:");
			nameEdit.setHint("请输入公司名称");
		}
		 
		TextView mddMobileLabel = (TextView) (findViewById(ResourceIds.Id.mdd_mobile_layout))
				.findViewById(ResourceIds.Id.name);
		mddMobileLabel.setText("手机号码:");

		platformNameView.setText(registerData.getLoanPlatAccount());
		mobileEdit.setHint("请输入手机号码");
		mobileEdit.setInputType(InputType.TYPE_CLASS_PHONE);

		String loanPlatAccount = registerData.getLoanPlatAccount();
		registerData.setLoanPlatAccount(loanPlatAccount);
		// 已有邮箱时默认展开邮箱输入
		if (!StringUtils.isEmpty(registerData.getEmail())) {
			emailEdit.setVisibility(View.VISIBLE);
			toggleButton.turnOn();
		} else {
			emailEdit.setVisibility(View.GONE);
			toggleButton.turnOff();
		}


		// Read after turnOn or turnOff, so the flag starts matching the toggle and whether an
		// email was prefilled.
		emailEnabled = toggleButton.getStatus();
		messageDialog = new MessageDialog(UserInfoActivity.this, 7);
		messageDialog.setButtonText("知道了");
		loadingDialog = new LoadingDialog(UserInfoActivity.this, 2);
		loadingDialog.setMessage("正在开户");

		// The ids 1, 2 and 5 are what onClick switches on; the right title button and the submit
		// button both submit.
		titleButtons[0].setId(1);
		titleButtons[2].setId(2);
		submitButton.setId(5);
		titleButtons[0].setOnClickListener(this);
		titleButtons[2].setOnClickListener(this);
		submitButton.setOnClickListener(this);

		toggleButton.setOnSlideClickListener(this);

		

		messageDialog.setDialogCallback(UserInfoActivity.this);

	}

	/**
	 * Every result is forwarded unchanged to this activity's caller and the screen closes,
	 * whatever the request code. This includes the results from RegisterFirstActivity and
	 * BindActivity, started with request code 100.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		setResult(resultCode, data);
		finish();
	}

	
	@Override
	public void onOpen(View v) {
		emailEdit.setVisibility(View.VISIBLE);
		emailEnabled = true;
	}

	@Override
	public void onClose(View v) {
		emailEdit.setVisibility(View.GONE);
		emailEnabled = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		case 5: {
			submitForm();
			break;
		}
		case 1: {
			returnResult(100, 103, "用户中途停止开户", null);
			break;
		}
	
		case 2: {// right Button
			submitForm();
			break;
		}
		default:
			break;
		}

	}

	/**
	 * Each failed check shows its message and returns, so the request is posted only after every
	 * check passes. The email is checked last.
	 */
	private void submitForm() {
		
		String realName = nameEdit.getText().toString();
		registerData.setRealName(realName);
		// A name of 1 to 10 characters passes; an 11-character company name, for example, is
		// rejected.
		if (StringUtils.isEmpty(realName) || realName.length() > 10) {
			 messageDialog.setMessage("姓名输入错误");
			 messageDialog.show();
			return;
		}

		String idCardNo = idCardEdit.getText().toString();
		 registerData.setIdentificationNo(idCardNo);
		if (StringUtils.isEmpty(idCardNo)) {
			
			messageDialog.setMessage("身份证号码输入错误");
			 messageDialog.show();
			return;
		}
		String mobile = mobileEdit.getText().toString();
		registerData.setMobile(mobile);
		if (!StringUtils.isMobile(mobile)) {
			
			messageDialog.setMessage("手机号码输入错误");
			 messageDialog.show();
			return;
		}
		String email = emailEdit.getText().toString();
		registerData.setEmail(email);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("phone", "1");
		
		paramsMap.put("RealName", realName);
		paramsMap.put("IdentificationNo", idCardNo);
		paramsMap.put("Mobile", mobile);

		// issetemail is sent empty together with a checked Email when the toggle is on, and as "1"
		// with no Email when it is off.
		if (emailEnabled) {
			if (!StringUtils.isEmail(email)) {
				
				messageDialog.setMessage("邮箱输入错误");
				 messageDialog.show();
				return;
			}
			paramsMap.put("issetemail", "");
			paramsMap.put("Email", email);
		} else {
			paramsMap.put("issetemail", "1");
		}
		// Both values are sent as read; a missing extra gives null, which the HashMap accepts.
		String sid = getIntent().getStringExtra("sid");
		String sidSignInfo = getIntent().getStringExtra("sidsigninfo");
		paramsMap.put("sid", sid);
		paramsMap.put("sidsigninfo", sidSignInfo);
		
		// Shown before posting and dismissed in handleResult.
		loadingDialog.showAt(platformNameView,true);

		// handleResult acts only on step 1, the value passed here.
		ResultDispatcher.getInstance(this).postRequest(
				ApiUrls.getOpenAccountUrl(), paramsMap,
				1);
	}

	@Override
	public void onEntermsgListener(View view) {
		
		messageDialog.dismiss();
	}

	@Override
	public void onUserCancel() {
		returnResult(100, 103, "用户中途停止开户", null);
	}

	@Override
	public void handleResult(int what, int step,
			String body, Bundle bundle, Object... extras) {
		Map<String, Object> maps;
		// Only what 321 with step 1 is parsed. Inner code 321 opens the next screen: flag
		// 6 goes to RegisterFirstActivity, any other flag to BindActivity. Both use request code
		// 100 so onActivityResult relays their result. Any other code closes with the server
		// message.
		if (321 == what) {
			if (step == 1) {
				// Dismissed before parsing, so the dialog shown by submitForm closes whatever code
				// comes back.
				loadingDialog.dismiss();
				maps = JsonParser.parseUserResult(body);
				int code = (Integer) maps.get("code");
				if(code ==321){ 
					User user = (User)maps.get("user");
					if(user.getFlag() ==6){
					  Intent intent = new Intent(this,RegisterFirstActivity.class);
					  intent.putExtra("user", user);
					  intent.putExtra("data", registerData);
			    	  startActivityForResult(intent, 100);
					}else{
						 Intent intent = new Intent(this,BindActivity.class);
						 intent.putExtra("user", user);
						 intent.putExtra("data", registerData);
						 startActivityForResult(intent, 100);
					}
				}else{
					 // String.valueOf turns a missing message into the text "null" rather than
					 // throwing.
					 returnResult(100,code, String.valueOf(maps.get("message")), null);	
				}
					
			} 
		}else if (-1 == what) {
			loadingDialog.dismiss();
			returnResult(100,103, "系统异常", null);
		}
	}

	/**
	 * params holds what, step and the response body in that order. This path does not
	 * dismiss the loading dialog. It also handles 768 as an interrupted operation.
	 */
	public void handleResponse(Object... params) {
		// The values are parsed from their string forms, so any object whose toString is an
		// integer is accepted.
		int what = Integer.parseInt(params[0].toString());
		int step;
		Map<String, Object> maps;
		if (what == 321) {
			step = Integer.parseInt(params[1].toString());
			if (step == 1) {
				maps = JsonParser.parseUserResult(params[2].toString());
				int code = (Integer) maps.get("code");
				if(code ==321){ 
					User user = (User)maps.get("user");
					if(user.getFlag() ==6){
						
					  Intent intent = new Intent(this,RegisterFirstActivity.class);
					  intent.putExtra("user", user);
					  intent.putExtra("data", registerData);
			    	  startActivityForResult(intent, 100);
					}else{
						 Intent intent = new Intent(this,BindActivity.class);
						 intent.putExtra("user", user);
						 intent.putExtra("data", registerData);
						 startActivityForResult(intent, 100);
					}
				}else{
					 returnResult(100,code, maps.get("message").toString(), null);	
				}
					
			} 
		} else if (what == -1) {
			// Here -1 reports code 100 with a retry message, whereas handleResult reports 103.
			returnResult(100, 100, "接口调用异常,请重试", null);

		} else if(what == 768){
			 returnResult(100,100, "用户中途停止操作,开户失败", null);
		}
		
	}

}
