/*
 * Shows the loans carried by the User in the intent extra "user", reads a pay password and posts a
 * transfer request. The server's reply becomes either a message dialog the user can retry from, or
 * a final result for the caller. onCreate wires the title-bar views and the submit button to
 * onClick through the ids 1, 2 and 3. transfer sends the request through ResultDispatcher, and
 * handleResult receives the reply. These methods share submitState, so only one request is pending
 * at a time.
 */
package com.zentetec.more.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zentetec.more.ResourceIds;
import com.zentetec.more.adapter.LoanAdapter;
import com.zentetec.more.basil.ApiUrls;
import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.bean.User;
import com.zentetec.more.net.JsonParser;
import com.zentetec.more.net.ResultDispatcher;
import com.zentetec.more.net.StringUtils;
import com.zentetec.more.view.DialogCallback;
import com.zentetec.more.view.LoadingDialog;
import com.zentetec.more.view.MddListView;
import com.zentetec.more.view.MessageDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen that transfers the intent's User loans using a pay password. It always closes through
 * returnResult, passing a result code and a detail code to the caller.
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener,
		DialogCallback {

	private View[] titleViews;
	private MddListView loanListView;
	private EditText passwordEdit;
	private Button submitButton;
	private TextView usernameText;
	private User user;

	private MessageDialog messageDialog;
	private LoadingDialog loadingDialog;

	/**
	 * 1 means a submit may start. transfer sets it to -1 at once, and it returns to 1 only when
	 * the password is empty or handleResult gets the step-1 reply. Until then, onClick drops taps.
	 */
	private int submitState = 1;

	private void transfer() {
		submitState = -1;
		String paypassword = passwordEdit.getText().toString();
		if (StringUtils.isEmpty(paypassword)) {
			submitState = 1;
			messageDialog.setMessage("请输入支付密码");
			messageDialog.show();
		} else {
			loadingDialog.showAt(loanListView, true);//转账吧
			Map<String, Object> para = new HashMap<String, Object>();
			// The request carries the entered pay password plus the rid, loan JSON list and record
			// id taken from the intent's User. "phone" is always the string "1".
			para.put("phone", "1");
			para.put("payPassword", paypassword);

			para.put("ids", user.getRid());
			para.put("LoanJsonList", user.getLoanjsonList());
			para.put("RecordId", user.getRecordId());

			// handleResult only acts on step 1, the same value passed here as the last argument.
			ResultDispatcher.getInstance(this).postRequest(
					ApiUrls.getTransferUrl(), para,
					1);
		}
	}

	@Override
	public void onUserCancel() {
		returnResult(300,
				102, "用户操作中途停止", null);
	}

	@Override
	public void handleResult(int what, int step, String resultData,
			Bundle bundle, Object... params) {

		// Only a reply (321) to step 1 dismisses the loading dialog and re-enables submit.
		// Other combinations leave both unchanged.
		if (what == 321) {
			if (step == 1) {
				loadingDialog.dismiss();
				submitState = 1;
				Map<String, Object> resultMap = JsonParser.parseTransferResult(resultData);
				// status is cast straight to Integer, so the parser must store a boxed int under
				// "status".
				int status = (Integer) resultMap.get("status");
				if (status == 1) {
					// Codes 10, 21, 22 and 42 keep the screen open with a message, and submitState
					// is already back to 1, so the user can correct and resubmit. Every other code
					// closes with result 400 and the reply's message. For example, code 22 shows
					// the wrong-password text.
					int resultCode = Integer.parseInt(resultMap
							.get("code").toString());
					if (resultCode == 10) {
						messageDialog.setMessage("金额不足");
						messageDialog.show();
					} else if (resultCode == 21) {
						messageDialog.setMessage("示例支付账户可用余额不足");
						messageDialog.show();
					} else if (resultCode == 22) {
						messageDialog.setMessage("支付密码输入错误");
						messageDialog.show();
					} else if(resultCode == 42){
						messageDialog.setMessage("转账信息已过期");
						messageDialog.show();
					}
					else {
						returnResult(
								400,
								resultCode,
								String.valueOf(resultMap.get("message")),
								null);
					}
				} else if (status == 2) {
					// Status 2 returns two optional pairs in an Intent: blocked gives
					// code1/message1 and check gives code2/message2. An absent map just leaves its
					// extras out. Each code must be a numeric string for Integer.parseInt.
					Map<String, String> blocked = (Map<String, String>) resultMap
							.get("blocked");
					Intent intent = new Intent();
					if (blocked != null) {
						intent.putExtra("code1",
								Integer.parseInt(blocked.get("code")));
						intent.putExtra("message1",
								blocked.get("message"));
					}
					Map<String, String> check = (Map<String, String>) resultMap
							.get("check");
					if (check != null) {
						intent.putExtra("code2",
								Integer.parseInt(check.get("code")));
						intent.putExtra("message2",
								check.get("message"));
					}
					returnResult(
							500,
							intent);
				} else {
					// Any status other than 1 or 2 closes with result 500 and detail code 100.
					returnResult(
							500,
							100,
							"转账失败", null);
				}
			}
		} else if (what == -1) {
			// A what of -1 on step 1 closes with result 400 and detail code 103.
			if (step == 1) {
				returnResult(
						400,
						103, "转账失败",
						null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// onCreate gave id 1 to the left title view, 2 to the right one and 3 to the submit
		// button. Id 1 ends the screen with the same result as onUserCancel, and ids 2 and 3 both
		// submit.
		switch (v.getId()) {
		case 1:
			returnResult(300,
					102, "用户操作中途停止", null);
			break;
		case 2:
			if (submitState == 1) {
				transfer();
			}
			break;
		case 3:
			if (submitState == 1) {
				transfer();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.activity_account);
		user = (User) getIntent().getSerializableExtra("user");
		titleViews = initTitleBar(findViewById(ResourceIds.Id.transter_title), "示例支付转账", null);
		loanListView = (MddListView) findViewById(ResourceIds.Id.account_listview);
		passwordEdit = (EditText) findViewById(ResourceIds.Id.password_edit);
		submitButton = (Button) findViewById(ResourceIds.Id.submit);
		usernameText = (TextView) findViewById(ResourceIds.Id.account_username);
		
		// Shows the platform account when StringUtils.isEmpty rejects it as empty-free, otherwise
		// the Mdd account.
		String accountNo=user.getPlatformAccount();
		if(!StringUtils.isEmpty(accountNo)){
			usernameText.setText(accountNo);
		}else{
			usernameText.setText(user.getMddAccount());
		}
		List mddList = user.getLoanList();
		// A null loan list leaves the list view without an adapter.
		if (mddList != null) {
			LoanAdapter adapter = new LoanAdapter(mddList,
					AccountActivity.this);
			loanListView.setAdapter(adapter);
		}

		messageDialog = new MessageDialog(this, 7);
		messageDialog.setButtonText("知道了");
		loadingDialog = new LoadingDialog(this, 2);
		loadingDialog.setMessage("正在为您转账");

		// These ids replace the layout ids so that onClick can switch on 1, 2 and 3.
		titleViews[0].setId(1);
		titleViews[2].setId(2);
		submitButton.setId(3);
		titleViews[0].setOnClickListener(AccountActivity.this);
		titleViews[2].setOnClickListener(AccountActivity.this);
		submitButton.setOnClickListener(AccountActivity.this);
		messageDialog.setDialogCallback(AccountActivity.this);
	}

	@Override
	public void onEntermsgListener(View v) {
		messageDialog.dismiss();
	}

}
