/*
 * Shows a withdrawal summary from the User in the "user" extra, asks for the pay password and
 * posts the withdrawal to the withdraw URL. The state field keeps a second submit from going out
 * while one is pending. On a step 1 reply, status 7 (low balance) or 9 (wrong password) shows a
 * dialog so the user can retry. Any other status ends the screen through returnResult with 300 as
 * the first argument, as do the title back button, the Back key and cancel.
 */
package com.zentetec.more.activity;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * 提现
 *
 */
public class WithdrawDepositActivity extends BaseActivity implements
		View.OnClickListener, DialogCallback {

	/**
	 * 1 means idle, when submits are allowed. submitWithdraw sets -1 at once, and only an empty
	 * password or a step 1 reply sets it back to 1.
	 */
	private int state = 1;

	private View[] titleButtons;
	private TextView platformNameView;
	private TextView userNameLabel;
	private TextView userNameValue;
	private TextView bankLabel;
	private TextView bankValue;
	private TextView cardNoLabel;
	private TextView cardNoValue;
	private TextView amountLabel;

	private MessageDialog messageDialog;
	private LoadingDialog loadingDialog;
	private TextView amountValue;
	private TextView platformLabel;
	private TextView feeLabel;
	private TextView feeValue;
	private TextView totalLabel;
	private TextView totalValue;
	private TextView payPasswordLabel;
	private EditText payPasswordEdit;
	private Button submitButton;

	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.activity_deposit);
		user = (User) getIntent().getSerializableExtra("user");
		titleButtons = initTitleBar(findViewById(ResourceIds.Id.deposit_title),
				"示例钱包提现", null);

		platformNameView = (TextView) findViewById(ResourceIds.Id.platform_name);
		userNameLabel = (TextView) (findViewById(ResourceIds.Id.account_user))
				.findViewById(ResourceIds.Id.name);
		userNameValue = (TextView) (findViewById(ResourceIds.Id.account_user))
				.findViewById(ResourceIds.Id.name_text);
		bankLabel = (TextView) (findViewById(ResourceIds.Id.account_bank))
				.findViewById(ResourceIds.Id.name);
		bankValue = (TextView) (findViewById(ResourceIds.Id.account_bank))
				.findViewById(ResourceIds.Id.name_text);
		cardNoLabel = (TextView) (findViewById(ResourceIds.Id.account_cardno))
				.findViewById(ResourceIds.Id.name);
		cardNoValue = (TextView) (findViewById(ResourceIds.Id.account_cardno))
				.findViewById(ResourceIds.Id.name_text);
		amountLabel = (TextView) (findViewById(ResourceIds.Id.account_amount))
				.findViewById(ResourceIds.Id.name);
		amountValue = (TextView) (findViewById(ResourceIds.Id.account_amount))
				.findViewById(ResourceIds.Id.name_text);
		feeLabel = (TextView) (findViewById(ResourceIds.Id.account_fee))
				.findViewById(ResourceIds.Id.name);
		feeValue = (TextView) (findViewById(ResourceIds.Id.account_fee))
				.findViewById(ResourceIds.Id.name_text);
		totalLabel = (TextView) (findViewById(ResourceIds.Id.account_reallaccount))
				.findViewById(ResourceIds.Id.name);
		totalValue = (TextView) (findViewById(ResourceIds.Id.account_reallaccount))
				.findViewById(ResourceIds.Id.name_text);
		payPasswordLabel = (TextView) (findViewById(ResourceIds.Id.pay_psd_layout))
				.findViewById(ResourceIds.Id.name);
		payPasswordEdit = (EditText) (findViewById(ResourceIds.Id.pay_psd_layout))
				.findViewById(ResourceIds.Id.name_text);
		submitButton = (Button) findViewById(ResourceIds.Id.submit);
		platformLabel = (TextView) findViewById(ResourceIds.Id.platform_name_text);

		userNameLabel.setText("开  户  名:");
		bankLabel.setText("开  户  行:");
		cardNoLabel.setText("银行卡号:");
		amountLabel.setText("到账金额:");
		feeLabel.setText("手  续  费:");
		totalLabel.setText("合计扣除:");
		payPasswordLabel.setText("支付密码:");
		payPasswordEdit.setHint("请输入支付密码");
		payPasswordEdit.setTransformationMethod(PasswordTransformationMethod
				.getInstance());

		messageDialog = new MessageDialog(WithdrawDepositActivity.this, 7);
		messageDialog.setButtonText("知道了");
		loadingDialog = new LoadingDialog(WithdrawDepositActivity.this, 2);
		loadingDialog.setMessage("正在为您提现");

		// With no platform account, the label and value switch to the numeric account.
		if(StringUtils.isEmpty(user.getPlatformAccount())){
			platformLabel.setText("平台数字账号:");
			platformNameView.setText(user.getMddAccount());
		}else{
			platformLabel.setText("平台用户名:");
			platformNameView.setText(user.getPlatformAccount());
		} 
		userNameValue.setText(user.getRealname());
		bankValue.setText(user.getBankName());
		cardNoValue.setText(user.getCardNo());
		// The request later sends user.getAmount(), a separate field from the realAmount and
		// sumAmount shown here.
		amountValue.setText(user.getRealAmount());
		feeValue.setText(user.getFee());
		totalValue.setText(user.getSumAmount());

		// Ids 1, 2 and 3 let onClick tell the left title, right title and submit buttons apart.
		titleButtons[0].setId(1);
		titleButtons[2].setId(2);
		submitButton.setId(3);

		titleButtons[0].setOnClickListener(this);
		titleButtons[2].setOnClickListener(this);
		submitButton.setOnClickListener(this);

		messageDialog.setDialogCallback(WithdrawDepositActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case 1:
			returnResult(300, 102, "用户中途停止提现", null);
			break;

		// The right title button and the submit button both submit, but only while state is 1, so
		// taps during a pending request are ignored.
		case 2:
			if (state == 1)
				submitWithdraw();
			break;
		case 3:
			if (state == 1)
				submitWithdraw();
			break;
		default:
			break;
		}
	}

	public void submitWithdraw() {
		// Set first so repeated taps are ignored; the empty-password path restores it because no
		// request is posted.
		state = -1;

		String payPassword = payPasswordEdit.getText().toString();
		if (StringUtils.isEmpty(payPassword)) {
			state = 1;
			messageDialog.setMessage("请输入支付密码");
			messageDialog.show();
			return;
		}
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("phone", "1");
		paramsMap.put("cardid", user.getCardId());
		paramsMap.put("wid", user.getWid());
		paramsMap.put("Amount", user.getAmount());
		paramsMap.put("RecordId", user.getRecordId());
		paramsMap.put("payPassword", payPassword);
		// Dismissed in handleResult when the step 1 reply arrives.
		loadingDialog.showAt(platformNameView,true);

		ResultDispatcher.getInstance(WithdrawDepositActivity.this).postRequest(
				ApiUrls.getWithdrawUrl(), paramsMap,
				1);
	}

	@Override
	public void onEntermsgListener(View view) {
		messageDialog.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The Back key returns code 99, while the title back button and cancel return 102.
			returnResult(300, 99, "用户中途停止操作", null);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onUserCancel() {
		returnResult(300, 102, "用户中途停止提现", null);
	}

	@Override
	public void handleResult(int what, int step,
			String body, Bundle bundle, Object... extras) {
		// Only step 1 replies are handled. They reset state and close the loading dialog before
		// the status is read, and statuses 7 and 9 keep the screen open for another try. Every
		// other status closes it with that status and the server message.
		if (321 == what) {
			if (step == 1) {
				state = 1;
				loadingDialog.dismiss();
				Map<String, Object> maps = JsonParser.parseStatusResult(body);
				int code = (Integer) maps.get("status");
				if (7==code) {
					messageDialog.setMessage("您的账户余额不足");
					messageDialog.show();
				} else if (9==code) {
					messageDialog.setMessage("支付密码输入错误");
					messageDialog.show();
				} else{
					returnResult(300,code, String.valueOf(maps.get("message")), null);
				}
				

			}
		} else if (-1 == what) {
			// -1 closes the screen with code 103 and a system error message, and state stays -1.
			returnResult(300, 103, "系统异常", null);
		}
	}

}
