/*
 * Shows a User's current and requested authorization settings, reads a pay password and posts an
 * authorization request built from fields carried in the User. onCreate fills the screen from the
 * "user" extra and wires the title-bar views and the submit button to onClick through the ids 1, 2
 * and 3. submitAuthorization posts the request. handleResult turns the reply into a wrong-password
 * message or a final result 500 for the caller. submitState, shared by these methods, blocks new
 * submits while a request is pending.
 */
package com.zentetec.more.activity;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentetec.more.ResourceIds;
import com.zentetec.more.basil.ApiUrls;
import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.bean.User;
import com.zentetec.more.net.JsonParser;
import com.zentetec.more.net.ResultDispatcher;
import com.zentetec.more.net.StringUtils;
import com.zentetec.more.view.DialogCallback;
import com.zentetec.more.view.LoadingDialog;
import com.zentetec.more.view.MessageDialog;

import java.util.HashMap;
import java.util.Map;

public class AuthorizationActivity extends BaseActivity implements
		View.OnClickListener, DialogCallback {

	private TextView platformAccountText;

	private TextView authResultText1;
	private TextView authResultText2;
	private TextView authResultText3;
	private TextView openStatusText;
	private TextView closeStatusText;
	private TextView passwordLabel;
	private EditText passwordEdit;
	private Button submitButton;

	private RelativeLayout openLayout;
	private RelativeLayout closeLayout;
	private RelativeLayout authStatusLayout;

	private TextView[] openAuthViews = new TextView[3];
	private TextView[] closeAuthViews = new TextView[3];

	private User user;
	private MessageDialog messageDialog;
	private LoadingDialog loadingDialog;

	/**
	 * 1 lets onClick start a submit. submitAuthorization sets it to -1, and only an empty password
	 * or a step-1 reply sets it back to 1.
	 */
	private int submitState = 1;

	private void submitAuthorization() {
		submitState = -1;
		String password = passwordEdit.getText().toString();
		if (StringUtils.isEmpty(password)) {
			submitState = 1;
			messageDialog.setMessage("请输入支付密码");
			messageDialog.show();
		} else {
			// Apart from payPassword, which comes from the screen, every value is copied unchanged
			// from the User, including SignInfo and RandomTimeStamp. "phone" is always "1".
			Map<String, Object> para = new HashMap<String, Object>();
			para.put("phone", "1");
			para.put("payPassword", password);

			para.put("smid", user.getSmid());

			para.put("AuthorizeTypeOpen", user.getAuthorizeTypeOpen());
			para.put("AuthorizeTypeClose", user.getAuthorizeTypeClose());
			para.put("NotifyURL", user.getNotifyURL());
			para.put("RandomTimeStamp", user.getRandomTimeStamp());
			para.put("Remark1", user.getRemark1());
			para.put("Remark2", user.getRemark2());
			para.put("Remark3", user.getRemark3());
			para.put("SignInfo", user.getSignInfo());
			para.put("RecordId", user.getRecordId());

			// The loading dialog goes up before the post. handleResult dismisses it on a step-1
			// reply and on any non-reply.
			loadingDialog.showAt(passwordEdit, true);
			ResultDispatcher.getInstance(this).postRequest(
					ApiUrls.getAuthorizeUrl(), para,
					1);
		}
	}

	@Override
	public void onUserCancel() {
		returnResult(500,
				102, "用户中途停止授权", null);
	}

	@Override
	public void handleResult(int what, int step, String resultData,
			Bundle bundle, Object... params) {

		if (321 == what) {
			if (step == 1) {

				loadingDialog.dismiss();
				submitState = 1;
				Map<String, Object> resultMap = JsonParser.parseAuthorizeResult(resultData);
				// Here status arrives as a String and is parsed, so it must hold a decimal
				// integer.
				int status = Integer.parseInt((String) resultMap
						.get("status"));
				// Status 5 keeps the screen open for another password. Every other status becomes
				// the detail code of result 500, with the reply's "Message" value as the text, so
				// status 3, for example, closes with code 3.
				if (5 == status) {
					messageDialog.setMessage("支付密码错误");
					messageDialog.show();
				} else {
					returnResult(
							500,
							status,
							String.valueOf(resultMap
									.get("Message")),
							null);
				}
			}
		} else {
			// Anything but a reply, whatever its step, dismisses the loading dialog and
			// finishes with code 103.
			loadingDialog.dismiss();
			returnResult(500,
					103, "数据异常，授权失败",
					null);
		}

	}

	@Override
	public void onClick(View v) {
		// Ids 1, 2 and 3 come from onCreate. Id 1 leaves with the same result as onUserCancel, and
		// ids 2 and 3 both submit.
		switch (v.getId()) {
		case 1:
			returnResult(500,
					102, "用户中途停止授权", null);
			break;
		case 2:
			if (submitState == 1) {
				submitAuthorization();
			}
			break;
		case 3:
			if (submitState == 1) {
				submitAuthorization();
			}
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.activity_authorization);
		user = (User) getIntent().getSerializableExtra("user");
		platformAccountText = (TextView) findViewById(ResourceIds.Id.plat_account);
		submitButton = (Button) findViewById(ResourceIds.Id.submit);
		openLayout = (RelativeLayout)findViewById(ResourceIds.Id.open_layout);
		closeLayout = (RelativeLayout)findViewById(ResourceIds.Id.close_layout);
		authStatusLayout = (RelativeLayout)findViewById(ResourceIds.Id.auth_status_layout);
		openStatusText = (TextView)openLayout.findViewById(ResourceIds.Id.status_text); 
		closeStatusText = (TextView)closeLayout.findViewById(ResourceIds.Id.status_text);
		// The password row reuses a layout with name and name_text children. The label and the
		// edit box are therefore looked up inside it, and masking and hint are set in code.
		passwordLabel = (TextView)findViewById(ResourceIds.Id.password).findViewById(ResourceIds.Id.name);
		passwordEdit = (EditText)findViewById(ResourceIds.Id.password).findViewById(ResourceIds.Id.name_text);
		authResultText1 = (TextView) authStatusLayout.findViewById(ResourceIds.Id.auth_1);
		authResultText2 = (TextView) authStatusLayout.findViewById(ResourceIds.Id.auth_2);
		authResultText3 = (TextView) authStatusLayout.findViewById(ResourceIds.Id.auth_3);
		openAuthViews[0] = (TextView)openLayout.findViewById(ResourceIds.Id.auth_1);
		openAuthViews[1] = (TextView)openLayout.findViewById(ResourceIds.Id.auth_2);
		openAuthViews[2] = (TextView)openLayout.findViewById(ResourceIds.Id.auth_3);
		closeAuthViews[0] = (TextView)closeLayout.findViewById(ResourceIds.Id.auth_1);
		closeAuthViews[1] = (TextView)closeLayout.findViewById(ResourceIds.Id.auth_2);
		closeAuthViews[2] = (TextView)closeLayout.findViewById(ResourceIds.Id.auth_3);
		
		openStatusText.setText("本次开启:");
		closeStatusText.setText("本次关闭:");
		passwordLabel.setText("支付密码:");
		passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		passwordEdit.setHint("请输入支付密码");
		
	

		View[] titleViews = initTitleBar(findViewById(ResourceIds.Id.authorization_title),
				"示例支付授权", null);

		
		platformAccountText.setText(user.getPlatformAccount());
		// The current settings are split on the full-width comma. Only exactly three parts fill
		// the three result texts; any other count leaves them as laid out.
		String authResult = user.getAuthorizeOpened();
		String[] parts = authResult.split("，");
		if (parts != null && parts.length == 3) {
			authResultText1.setText(parts[0]);
			authResultText2.setText(parts[1]);
			authResultText3.setText(parts[2]);
		}

		// count records how many of the three open views were filled, so the unused ones can be
		// hidden afterwards.
		int count = 0;
		String openAuth = user.getAuthorizeOpen();
		if (!StringUtils.isEmpty(openAuth)) {
			String[] openParts = openAuth.split("，");
			// A lone "无" hides the whole open row, just as an empty value does in the outer else.
			if (openParts.length == 1 && "无".equals(openParts[0])) {
				openLayout.setVisibility(View.GONE);
			} else {
				for (String openPart : openParts) {
					openAuthViews[count].setText(openPart);
					count++;
				}
				// case 1 falls through into case 2. One entry hides views 1 and 2, two entries
				// hide only view 2, and three hide nothing. For example, "A，B" gives count 2, so
				// openAuthViews[2] is hidden.
				switch (count) {
				case 1:
					openAuthViews[1].setVisibility(View.GONE);
				case 2:
					openAuthViews[2].setVisibility(View.GONE);
					break;
				}
			}
		} else {
			openLayout.setVisibility(View.GONE);
		}

		// The count is reset because the close list reuses it under the same rules, with its own
		// three views and layout.
		count = 0;
		String closeAuth = user.getAuthorizeClose();
		if (!StringUtils.isEmpty(closeAuth)) {
			String[] closeParts = closeAuth.split("，");
			if (closeParts.length == 1 && "无".equals(closeParts[0])) {
				closeLayout.setVisibility(View.GONE);
			} else {
				for (String closePart : closeParts) {
					closeAuthViews[count].setText(closePart);
					count++;
				}
				switch (count) {
				case 1:
					closeAuthViews[1].setVisibility(View.GONE);
				case 2:
					closeAuthViews[2].setVisibility(View.GONE);
					break;
				}
			}
		} else {
			closeLayout.setVisibility(View.GONE);
		}

		messageDialog = new MessageDialog(this, 7);
		messageDialog.setButtonText("知道了");
		loadingDialog = new LoadingDialog(this, 2);
		loadingDialog.setMessage("正在授权");

		// These ids replace the layout ids so that onClick can switch on 1, 2 and 3.
		titleViews[0].setId(1);
		titleViews[2].setId(2);
		submitButton.setId(3);
		titleViews[0].setOnClickListener(AuthorizationActivity.this);
		titleViews[2].setOnClickListener(AuthorizationActivity.this);
		submitButton.setOnClickListener(AuthorizationActivity.this);
		messageDialog.setDialogCallback(AuthorizationActivity.this);
	}

	@Override
	public void onEntermsgListener(View v) {
		messageDialog.dismiss();
	}

}
