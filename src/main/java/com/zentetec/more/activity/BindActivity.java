/*
 * Lets a user bind an existing payment account chosen from the User's loan list, or sends them to
 * RegisterFirstActivity when that list is empty. onCreate fills the identity rows by the User's
 * flag and card type. It then either installs the list adapter or opens the option dialog that
 * offers registration. The title bar, the submit button and the option dialog feed onClick and
 * onEnterListener. submitBind posts the chosen account and pay password, and handleResult turns
 * the reply into a retry message or a final result 100. onActivityResult passes the registration
 * screen's outcome straight back to this screen's caller.
 */
package com.zentetec.more.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentetec.more.ResourceIds;
import com.zentetec.more.adapter.BindAccountAdapter;
import com.zentetec.more.basil.ApiUrls;
import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.bean.RegisterData;
import com.zentetec.more.bean.User;
import com.zentetec.more.net.JsonParser;
import com.zentetec.more.net.ResultDispatcher;
import com.zentetec.more.net.StringUtils;
import com.zentetec.more.view.ChoiceListener;
import com.zentetec.more.view.DialogCallback;
import com.zentetec.more.view.LoadingDialog;
import com.zentetec.more.view.MddListView;
import com.zentetec.more.view.MessageDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindActivity extends BaseActivity implements View.OnClickListener, ChoiceListener, DialogCallback {

	private View[] titleViews;
	private LinearLayout mobileBindLayout;
	private LinearLayout emailBindLayout;
	private LinearLayout loginPasswordLayout;
	private MddListView bindListView;
	private TextView bindMessageText;
	private TextView mobileBindNameText;
	private TextView mobileBindCardText;
	private TextView mobileBindCardValue;
	private TextView emailBindNameText;
	private TextView idCardText;
	private TextView emailBindCardText;
	private TextView emailBindCardLabel;
	private TextView line1Text;
	private TextView line2Text;
	
	private RelativeLayout mobileEmailBindLayout;//当级别为1或者2的时候显示，只授权开户信息
	private TextView emailMsgText;
	private TextView flagText;//显示开通级别
	private TextView usernameEmText;
	private TextView idcardEmText;
	
	private Button bindSubmitButton;
	private EditText loginPasswordEdit;
	private MessageDialog optionDialog;

	private LoadingDialog loadingDialog;
	private MessageDialog confirmDialog;

	/**
	 * 1 allows a submit. submitBind sets it to -1 first and resets it to 1 on each local
	 * rejection; handleResult resets it on a status-13 reply. The registration branch leaves it at
	 * -1.
	 */
	private int submitState = 1;
	User user;
	List loanList;
	/**
	 * Index into loanList of the chosen account. -1 means none is chosen, and submitBind will not
	 * post while it is -1.
	 */
	int selectedIndex = -1;
	BindAccountAdapter bindAdapter;
	private RegisterData registerData;

	private void submitBind() {
		submitState = -1;
		// A non-empty loanList means there are accounts to bind. Otherwise the submit button
		// launches registration instead, with request code 30 and the "bind" extra set to true.
		if (loanList != null && loanList.size() > 0) {
			String paypassword = loginPasswordEdit.getText().toString();
			if (StringUtils.isEmpty(paypassword)) {
				submitState = 1;
				Toast.makeText(this, "请输入支付密码", Toast.LENGTH_SHORT).show();
			} else if (selectedIndex == -1) {
				submitState = 1;
				Toast.makeText(this, "请先选择绑定账户", Toast.LENGTH_SHORT).show();
			} else {
				Map<String, Object> para = new HashMap<String, Object>();
				para.put("phone", "1");
				// Each loanList entry is read as a Map<String,String>. Its baseId goes out as mid,
				// its moneymoremoreId as bindId, and tempid is the User's rid.
				para.put("mid", ((Map<String, String>) loanList.get(selectedIndex)).get("baseId"));
				para.put("password", paypassword);
				para.put("tempid", user.getRid());
				para.put("bindId", ((Map<String, String>) loanList.get(selectedIndex)).get("moneymoremoreId"));
				loadingDialog.setMessage("正在绑定");
				loadingDialog.showAt(emailMsgText, true);
				ResultDispatcher.getInstance(this).postRequest(ApiUrls.getBindUrl(), para,
						1);
			}
		} else {
			Intent intent = new Intent(this, RegisterFirstActivity.class);
			intent.putExtra("user", user);
			intent.putExtra("data", registerData);
			intent.putExtra("bind", true);
			startActivityForResult(intent, 30);
		}
	}

	@Override
	public void onUserCancel() {
		returnResult(100, 102, "用户中途停止开户",
				null);
	}

	@Override
	public void handleResult(int what, int step, String resultData,
			Bundle bundle, Object... params) {

		// Only a step-1 reply is handled; any other callback is ignored.
		if (321 == what && step == 1) {
			loadingDialog.dismiss();
			Map<String, Object> resultMap = JsonParser.parseBindResult(resultData);
			int status = (Integer) resultMap.get("status");
			// Status 13 shows the wrong-password message and allows a retry. Every other status
			// closes with result 100 and the reply's message, which must be non-null for toString.
			if (status == 13) {
				submitState = 1;
				confirmDialog.setMessage("支付密码错误");
				confirmDialog.show();
			} else {
				returnResult(	100, status,
						resultMap.get("message").toString(), null);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {

		// Whatever result code and data the registration screen returns become this screen's own
		// result before it finishes, whatever the requestCode.
		super.onActivityResult(requestCode, resultCode, data);
		setResult(resultCode, data);
		finish();
	}

	@Override
	public void onCancelListener(View v) {
		// Cancel only dismisses the dialog, for both the give-up prompt and the register prompt.
		optionDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Unlike the other buttons, the left title view (id 1) does not close at once. It asks for
		// confirmation, and tag 1 routes the confirm press in onEnterListener to the give-up
		// result.
		switch (v.getId()) {
		case 1:
			optionDialog.setMessage("您确定要放弃绑定吗?");
			optionDialog.setButtonTexts("确定", "取消");
			optionDialog.setTag(Integer.valueOf(1));
			optionDialog.show();
			break;
		case 2:
			if (submitState == 1) {
				submitBind();
			}
			break;
		case 3:
			if (submitState == 1) {
				submitBind();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.activity_bind);
		user = (User) getIntent().getSerializableExtra("user");
		registerData = (RegisterData) getIntent().getSerializableExtra("data");
		loanList = user.getLoanList();

		titleViews = initTitleBar(findViewById(ResourceIds.Id.bind_title),
				getResources().getString(ResourceIds.Strings.bind_title), null);

		mobileBindLayout = (LinearLayout) findViewById(ResourceIds.Id.mobile_bind_layout);
		emailBindLayout = (LinearLayout) findViewById(ResourceIds.Id.email_bind_layout);
		mobileEmailBindLayout = (RelativeLayout) findViewById(ResourceIds.Id.mobile_emai_bind);
		mobileBindNameText = (TextView) findViewById(ResourceIds.Id.mobile_bind)
				.findViewById(ResourceIds.Id.name_text);
		mobileBindCardText = (TextView) findViewById(ResourceIds.Id.mobile_bind)
				.findViewById(ResourceIds.Id.card);
		mobileBindCardValue = (TextView)findViewById(ResourceIds.Id.mobile_bind)
				.findViewById(ResourceIds.Id.card_text);
		emailBindNameText = (TextView) findViewById(ResourceIds.Id.email_bind)
				.findViewById(ResourceIds.Id.name_text);
		emailBindCardLabel = (TextView) findViewById(ResourceIds.Id.email_bind)
				.findViewById(ResourceIds.Id.card);
		emailBindCardText = (TextView) findViewById(ResourceIds.Id.email_bind)
				.findViewById(ResourceIds.Id.card_text);
		
		bindListView = (MddListView) findViewById(ResourceIds.Id.bind_listview);
		line1Text = (TextView) findViewById(ResourceIds.Id.line_1);
		line2Text = (TextView) findViewById(ResourceIds.Id.line_2);
		bindSubmitButton = (Button) findViewById(ResourceIds.Id.bind_submit_btn);
		bindMessageText = (TextView) findViewById(ResourceIds.Id.bind_message);
		loginPasswordLayout = (LinearLayout) findViewById(ResourceIds.Id.login_psd_layout);
		idCardText = (TextView) findViewById(ResourceIds.Id.id_card_text);
		loginPasswordEdit = (EditText) findViewById(ResourceIds.Id.login_psd);
		flagText = (TextView) findViewById(ResourceIds.Id.register_mdd_name_text);
		emailMsgText = (TextView) findViewById(ResourceIds.Id.email_msg_text); 
		usernameEmText = (TextView) findViewById(ResourceIds.Id.username_em);
		idcardEmText = (TextView) findViewById(ResourceIds.Id.idcard_em);
		
		
		optionDialog = new MessageDialog(this, 6);
		loadingDialog = new LoadingDialog(this, 2);

		confirmDialog = new MessageDialog(this, 7);
		confirmDialog.setButtonText("知道了");
		confirmDialog.setDialogCallback(this);
		
		// 判断是否已经开通过
		if (loanList != null && loanList.size() > 0) {
			// The adapter receives the User as well as the list.
			bindAdapter = new BindAccountAdapter(loanList,
					BindActivity.this, user);
			bindListView.setAdapter(bindAdapter);
		} else {
			// With no accounts, the password and message rows are hidden and the submit button
			// becomes a register button. The option dialog then opens at once with tag 2.
			bindSubmitButton.setText("注册示例支付账号");
			bindMessageText.setVisibility(View.GONE);
			loginPasswordLayout.setVisibility(View.GONE);
			line1Text.setVisibility(View.GONE);
			line2Text.setVisibility(View.GONE);
			optionDialog.setMessage("暂无账号可绑定");
			optionDialog.setButtonTexts("去注册", "取消");
			optionDialog.setTag(Integer.valueOf(2));
			optionDialog.show();
		}

		// This label depends only on cardType. Flags 3 and 4 overwrite it below and test cardType 2
		// instead; flag 5 labels its email row that way.
		if(user.getCardType()==1){
				mobileBindCardText.setText(ResourceIds.Strings.dentification_num);
		}else{
				mobileBindCardText.setText(ResourceIds.Strings.idcard);
		}
		
		// Flags 1 and 2 differ only in their label: both hide the separate mobile and email rows
		// and show the combined name and ID row. Flag 3 shows both rows, flag 4 only the mobile
		// row and flag 5 only the email row. Any other flag changes no visibility here.
		if(user.getFlag()==1){
			flagText.setText(ResourceIds.Strings.flag_1);
			mobileBindLayout.setVisibility(View.GONE);
			emailBindLayout.setVisibility(View.GONE);
			mobileEmailBindLayout.setVisibility(View.VISIBLE);
			usernameEmText.setText(user.getRealname());
			idcardEmText.setText(user.getIdcard());
		}else if(user.getFlag()==2){
			flagText.setText(ResourceIds.Strings.flag_2);
			mobileBindLayout.setVisibility(View.GONE);
			emailBindLayout.setVisibility(View.GONE);
			mobileEmailBindLayout.setVisibility(View.VISIBLE);
			usernameEmText.setText(user.getRealname());
			idcardEmText.setText(user.getIdcard());
		}else if(user.getFlag()==3){
			flagText.setText(ResourceIds.Strings.flag_3);
			
			mobileBindNameText.setText(user.getRealname());
			// Under flag 3, the email row shows the User's name and email, while the mobile row
			// shows the real name and ID number.
			emailBindNameText.setText(user.getName());
			
			mobileBindCardValue.setText(user.getIdcard());
			emailBindCardText.setText(user.getEmail());
			
			if(user.getCardType() == 2){
				mobileBindCardText.setText("营业执照");
			}
			else{
				mobileBindCardText.setText("身份证");
			}
			emailBindLayout.setVisibility(View.VISIBLE);
			mobileBindLayout.setVisibility(View.VISIBLE);
			mobileEmailBindLayout.setVisibility(View.GONE);
		}else if(user.getFlag()==4){
			flagText.setText(ResourceIds.Strings.flag_4);
			emailBindLayout.setVisibility(View.GONE);
			
			mobileBindNameText.setText(user.getRealname());
			if(user.getCardType() == 2){
				mobileBindCardText.setText("营业执照");
			}
			else{
				mobileBindCardText.setText("身份证");
			}
			mobileBindCardValue.setText(user.getIdcard());
			mobileEmailBindLayout.setVisibility(View.GONE);
		}else if(user.getFlag()==5){
			flagText.setText(ResourceIds.Strings.flag_5);
			mobileBindLayout.setVisibility(View.GONE);
			// Under flag 5, the email row carries the real name and ID number instead of the name
			// and email.
			emailBindNameText.setText(user.getRealname());
			if(user.getCardType() == 2){
				emailBindCardLabel.setText("营业执照");
			}
			else{
				emailBindCardLabel.setText("身份证");
			}
			emailBindCardText.setText(user.getIdcard());
			mobileEmailBindLayout.setVisibility(View.GONE);
		}
		
		// The platform account is shown whatever the flag.
		idCardText.setText(user.getPlatformAccount());
		
		// These ids replace the layout ids so that onClick can switch on 1, 2 and 3.
		titleViews[0].setId(1);
		titleViews[2].setId(2);
		bindSubmitButton.setId(3);
		titleViews[0].setOnClickListener(BindActivity.this);
		titleViews[2].setOnClickListener(BindActivity.this);
		bindSubmitButton.setOnClickListener(BindActivity.this);
		optionDialog.setChoiceListener(BindActivity.this);
		// Item clicks go to BindItemClickListener, which is given this activity.
		bindListView
				.setOnItemClickListener(new BindItemClickListener(BindActivity.this));
	}

	@Override
	public void onEnterListener(View v) {
		// 1: 放弃绑定, 2: 去注册
		int flag = (Integer) (optionDialog.getTag());
		if (1 == flag) {
			returnResult(100, 102,
					"中户中途终止操作", null);
		} else if (2 == flag) {

			// This is the same launch as submitBind's registration branch, and its outcome comes
			// back through onActivityResult.
			Intent intent = new Intent(this, RegisterFirstActivity.class);
			intent.putExtra("user", user);
			intent.putExtra("data", registerData);
			intent.putExtra("bind", true);
			startActivityForResult(intent, 30);
		}
	}

	@Override
	public void onEntermsgListener(View v) {
		// Closes the wrong-password message, leaving the screen open for another attempt.
		confirmDialog.dismiss();
	}
}
