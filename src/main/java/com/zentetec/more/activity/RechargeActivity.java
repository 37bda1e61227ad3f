/*
 * Runs a recharge form. onCreate reads the user, bank list, saved cards and order data from the
 * launching intent, fills the views, and wires each control to one onClick switch through numeric
 * view ids. Sending an SMS code and submitting the recharge each check the inputs, post a request
 * through ResultDispatcher tagged with step 1 or 2, and wait for handleResult, which routes the
 * response by that step. The smsState and submitState fields act as busy flags, so a second tap
 * cannot start a duplicate request while one is pending. Picking another saved card comes back
 * through onActivityResult, which refills the card, mobile and bank fields the same way onCreate
 * does for the first card.
 */
package com.zentetec.more.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zentetec.more.ResourceIds;
import com.zentetec.more.adapter.BankAdapter;
import com.zentetec.more.basil.ApiUrls;
import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.basil.SpaceFormatWatcher;
import com.zentetec.more.bean.Bank;
import com.zentetec.more.bean.Card;
import com.zentetec.more.bean.RechargeData;
import com.zentetec.more.bean.User;
import com.zentetec.more.net.DeviceUtils;
import com.zentetec.more.net.JsonParser;
import com.zentetec.more.net.ResultDispatcher;
import com.zentetec.more.net.StringUtils;
import com.zentetec.more.view.DialogCallback;
import com.zentetec.more.view.EnterMessageListener;
import com.zentetec.more.view.LoadingDialog;
import com.zentetec.more.view.MessageDialog;
import com.zentetec.more.view.TimeButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Recharge screen. It collects the bank card, the reserved mobile number and an SMS code, requests
 * the code, submits the recharge, and always ends through returnResult with a status code and
 * message.
 */
public class RechargeActivity extends BaseActivity implements OnClickListener, DialogCallback, EnterMessageListener {

	private MessageDialog messageDialog;
	private LoadingDialog smsProgressDialog;
	private LoadingDialog rechargeProgressDialog;
	private ImageView bankImage;
	private TextView platformAccountView, mddAccountView;
	private TextView amountLabel, realNameLabel, idCardLabel;
	private TextView cardNoLabel, mobileLabel;
	private TextView amountValueView, realNameValueView, idCardValueView;
	private EditText cardNoEdit, mobileEdit;
	private EditText smsCodeEdit;
	private TimeButton sendCodeButton;
	private Button submitButton;
	private Spinner bankSpinner;
	private LinearLayout userInfoLayout;
	private ImageView expandImage;
	private User user;
	private View[] titleViews;
	private Animation scaleAnimation;
	private List bankList, cardList;
	private BankAdapter bankAdapter;
	private Card selectedCard;
	/**
	 * Both flags use 1 for idle and -1 for busy. smsState stays -1 through the whole countdown
	 * after a successful send and goes back to 1 only through onTimeReset or a failure path.
	 * submitState goes back to 1 only when validation fails.
	 */
	private int smsState = 1, submitState = 1;
	/**
	 * 0 while the user info panel is collapsed and 1 while it is shown; the expand icon toggles it
	 * in onClick.
	 */
	private int expanded = 0;
	/**
	 * Only its order number is read, and only after a successful recharge, to build the JSON
	 * passed to returnResult.
	 */
	private RechargeData rechargeData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.activity_recharge);
		user = (User) getIntent().getSerializableExtra("user");
		bankList = getIntent().getParcelableArrayListExtra("banklist");
		cardList = getIntent().getParcelableArrayListExtra("cardlist");
		scaleAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.scale_buttom);
		rechargeData = (RechargeData) getIntent().getSerializableExtra("data");

		platformAccountView = (TextView) findViewById(ResourceIds.Id.account_username);
		mddAccountView = (TextView) findViewById(ResourceIds.Id.moneymoremore_name);
		userInfoLayout = (LinearLayout) findViewById(ResourceIds.Id.user_info_layout);
		expandImage = (ImageView) findViewById(ResourceIds.Id.expandeimg);
		// The amount, name, id-card, mobile and SMS rows each hold child views with the shared ids
		// name and name_text, so each label and value is looked up inside its own row container.
		amountLabel = (TextView) findViewById(ResourceIds.Id.amount).findViewById(ResourceIds.Id.name);
		realNameLabel = (TextView) findViewById(ResourceIds.Id.username).findViewById(ResourceIds.Id.name);
		idCardLabel = (TextView) findViewById(ResourceIds.Id.idcard).findViewById(ResourceIds.Id.name);
		amountValueView = (TextView) findViewById(ResourceIds.Id.amount).findViewById(ResourceIds.Id.name_text);
		realNameValueView = (TextView) findViewById(ResourceIds.Id.username).findViewById(ResourceIds.Id.name_text);
		idCardValueView = (TextView) findViewById(ResourceIds.Id.idcard).findViewById(ResourceIds.Id.name_text);
		cardNoLabel = (TextView) findViewById(ResourceIds.Id.card_no);
		mobileLabel = (TextView) findViewById(ResourceIds.Id.mobile).findViewById(ResourceIds.Id.name);
		cardNoEdit = (EditText) findViewById(ResourceIds.Id.cardno_edit);
		mobileEdit = (EditText) findViewById(ResourceIds.Id.mobile).findViewById(ResourceIds.Id.name_text);
		smsCodeEdit = (EditText) findViewById(ResourceIds.Id.message).findViewById(ResourceIds.Id.code_text);
		sendCodeButton = (TimeButton) findViewById(ResourceIds.Id.message).findViewById(ResourceIds.Id.send_code);
		bankSpinner = (Spinner) findViewById(ResourceIds.Id.bank_spinner);
		submitButton = (Button) findViewById(ResourceIds.Id.recharge_submit);
		bankImage = (ImageView) findViewById(ResourceIds.Id.image);
		TextView bankTextView = (TextView) findViewById(ResourceIds.Id.bank);
		bankTextView.setText("开  户  行:");
		titleViews = initTitleBar(findViewById(ResourceIds.Id.recharge_title), "万通充值", null);

		// The panel starts hidden to match expanded = 0.
		userInfoLayout.setVisibility(View.GONE);
		if (bankList != null && bankList.size() > 0) {
			bankAdapter = new BankAdapter(bankList, this);
			bankSpinner.setAdapter(bankAdapter);
		}
		// When saved cards exist, the first one is preselected. Its number is shown masked, its
		// mobile is filled in, and the spinner moves to the bank whose code, turned into a string,
		// equals the card's bank code. If no bank matches, the spinner keeps its current position.
		if (cardList != null && cardList.size() > 0) {
			bankImage.setVisibility(View.VISIBLE);
			selectedCard = (Card) cardList.get(0);
			cardNoEdit.setText(DeviceUtils.maskCardNo(selectedCard.getCardNo()));
			mobileEdit.setText(selectedCard.getMobile());
			String cardCode = selectedCard.getBankCode();
			for (Iterator iterator = bankList.iterator(); iterator.hasNext();) {
				Bank currentBank = (Bank) iterator.next();
				if (String.valueOf(currentBank.getBankCode()).equals(cardCode)) {
					bankSpinner.setSelection(bankList.indexOf(currentBank));
					break;
				}
			}
		}

		platformAccountView.setText(user.getPlatformAccount());
		mddAccountView.setText(user.getMddAccount());
		amountLabel.setText("充值金额:");
		amountValueView.setText(user.getAmount());
		realNameLabel.setText("开  户  名:");
		realNameValueView.setText(user.getRealname());
		idCardLabel.setText("身份证号:");
		idCardValueView.setText(user.getIdcard());
		cardNoLabel.setText("银行卡号:");
		mobileLabel.setText("预留号码:");
		cardNoEdit.setHint("请输入银行卡号");
		mobileEdit.setHint("请输入银行预留手机号码");
		smsCodeEdit.setHint("请输入短信验证码");
		sendCodeButton.setText("发送短信验证码");

		// Whatever this field shows, spaces are stripped again before each request, so formatting
		// here does not reach the request parameters.
		cardNoEdit.addTextChangedListener(new SpaceFormatWatcher(1));
		cardNoEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		mobileEdit.setInputType(InputType.TYPE_CLASS_PHONE);

		messageDialog = new MessageDialog(this, 7);
		messageDialog.setButtonText("知道了");
		smsProgressDialog = new LoadingDialog(this, 1);
		smsProgressDialog.setMessage("请稍等,正在发送短信验证码");
		smsProgressDialog.setHandler(handler);
		rechargeProgressDialog = new LoadingDialog(this, 2);
		rechargeProgressDialog.setMessage("正在充值");

		// These numeric ids replace the layout ids so that onClick can switch on 1 to 6: left
		// title view 1 cancels, right title view 2 and the submit button 4 submit, 3 sends the SMS
		// code, 5 opens the saved cards and 6 toggles the info panel.
		titleViews[0].setId(1);
		titleViews[2].setId(2);
		sendCodeButton.setId(3);
		submitButton.setId(4);
		bankImage.setId(5);
		expandImage.setId(6);
		titleViews[0].setOnClickListener(this);
		titleViews[2].setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		bankImage.setOnClickListener(this);
		sendCodeButton.setOnTimeListener(this);
		expandImage.setOnClickListener(this);
		messageDialog.setDialogCallback(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancelling reports code 102 through returnResult, the same result that onUserCancel
		// sends.
		case 1:
			returnResult(200, 102, "用户中途停止充值", null);
			break;
		// The right title view submits just like the submit button and is guarded by the same
		// flag.
		case 2:
			if (submitState == 1) {
				submitRecharge();
			}
			break;
		case 3:
			// The flag is set to -1 before validation, so repeated taps are ignored. Each
			// validation failure sets it back to 1 and restores the button text.
			if (smsState == 1) {
				smsState = -1;
				sendCodeButton.setText("正在发送...");
				String cardNo = cardNoEdit.getText().toString();
				if (selectedCard != null && !StringUtils.isEmpty(selectedCard.getCardNo())) {
					// While the field still shows the masked number (it contains "***"), the
					// stored full number of the selected card is used instead. A number the user
					// typed is kept as entered.
					if (cardNo != null && cardNo.indexOf("***") != -1) {
						cardNo = selectedCard.getCardNo();
					}
				}
				cardNo = cardNo.replace(" ", "");
				String mobileNo = mobileEdit.getText().toString();
				if (!StringUtils.isBankCardNo(cardNo)) {
					smsState = 1;
					sendCodeButton.setText("发送短信验证码");
					messageDialog.setMessage("请输入正确的银行卡号");
					messageDialog.show();
				} else if (!StringUtils.isMobile(mobileNo)) {
					smsState = 1;
					String message;
					if (StringUtils.isEmpty(mobileNo)) {
						message = "请填写手机号码";
					} else {
						message = "手机号码不符合规范";
					}
					messageDialog.setMessage(message);
					messageDialog.show();
					sendCodeButton.setText("发送短信验证码");
				} else {
					// The bank name and code both come from the spinner's current position, used
					// as an index into bankList, so the spinner's order must match bankList.
					Map params = new HashMap();
					Bank bank = (Bank) bankList.get(bankSpinner.getSelectedItemPosition());
					params.put("phone", "1");
					params.put("bank", bank.getBankName());
					params.put("cardNumber", cardNo);
					params.put("realName", user.getRealname());
					params.put("paperKind", "I");
					params.put("amount", user.getAmount());
					params.put("paperNO", user.getIdcard());
					params.put("phoneNO", mobileNo);
					params.put("rid", user.getRid());
					params.put("cardtype", "0");
					params.put("bankcode", String.valueOf(((Bank) bankList.get(bankSpinner.getSelectedItemPosition())).getBankCode()));
					smsProgressDialog.showAt(userInfoLayout, true);
					// A non-empty per-user message URL replaces the default SMS endpoint. Both
					// requests carry step 1, so handleResult treats them the same way.
					if (StringUtils.isEmpty(user.getMsgurl())) {
						ResultDispatcher.getInstance(this).postRequest(ApiUrls.getSmsCodeUrl(), params, 1);
					} else {
						ResultDispatcher.getInstance(this).postRequest(user.getMsgurl(), params, 1);
					}
				}
			}
			break;
		case 4:
			if (submitState == 1) {
				submitRecharge();
			}
			break;
		case 5:
			// The saved-card list opens only when at least one card exists. The chosen card comes
			// back through onActivityResult.
			if (cardList == null || cardList.size() <= 0) {
				Toast.makeText(this, "暂无账号记录", Toast.LENGTH_SHORT).show();
			} else {
				Intent goTo = new Intent(this, UserCardActivity.class);
				goTo.putParcelableArrayListExtra("cardList", (ArrayList) cardList);
				startActivityForResult(goTo, 100);
			}
			break;
		case 6:
			// Showing the panel plays the scale animation first. Hiding it has no animation.
			if (expanded == 0) {
				expanded = 1;
				expandImage.setBackgroundResource(ResourceIds.Drawable2.imq_down);
				userInfoLayout.startAnimation(scaleAnimation);
				userInfoLayout.setVisibility(View.VISIBLE);
			} else {
				expandImage.setBackgroundResource(ResourceIds.Drawable2.imq_right);
				expanded = 0;
				userInfoLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the card number, the mobile and the SMS code in that order, shows the first failure
	 * in messageDialog and resets submitState. When all three pass, it posts the recharge with
	 * step 2 and leaves submitState at -1, because handleResult ends the screen on either outcome.
	 */
	private void submitRecharge() {
		submitState = -1;
		String cardNO = cardNoEdit.getText().toString();
		// A single '*' in the field is enough to treat it as the selected card's masked number and
		// use the stored full number instead. Without a selected card, the typed text is used even
		// if it contains '*'.
		if (cardNO != null && selectedCard != null && cardNO.indexOf("*") != -1) {
			cardNO = selectedCard.getCardNo();
			cardNO.replace(" ", "");
		} else if (StringUtils.isEmpty(cardNO)) {
			submitState = 1;
			messageDialog.setMessage("请输入银行卡号");
			messageDialog.show();
			return;
		}
		// From here on, validation and the TxtCardNo parameter both use the number without spaces.
		cardNO = cardNO.replace(" ", "");
		String userMobile = mobileEdit.getText().toString();
		String smsCode = smsCodeEdit.getText().toString();
		if (StringUtils.isEmpty(cardNO)) {
			submitState = 1;
			messageDialog.setMessage("请输入银行卡号");
			messageDialog.show();
		} else {
			cardNO = cardNO.replace(" ", "");
			if (!StringUtils.isMobile(userMobile)) {
				String message;
				submitState = 1;
				if (StringUtils.isEmpty(userMobile)) {
					message = "请输入手机号码";
				} else {
					message = "请输入正确的手机号码";
				}
				messageDialog.setMessage(message);
				messageDialog.show();
			} else if (!StringUtils.isSmsCode(smsCode)) {
				submitState = 1;
				messageDialog.setMessage("请输入正确的短信验证码");
				messageDialog.show();
			} else {
				// Unlike the SMS request, this one carries the record id and the SMS code as
				// paycode. It always goes to the default recharge URL and never to the user's
				// message URL.
				Map params = new HashMap();
				params.put("phone", "1");
				params.put("rid", user.getRid());
				params.put("RecordId", user.getRecordId());
				params.put("amount", user.getAmount());
				params.put("TxtCardType", "0");
				params.put("TxtBankCode", String.valueOf(((Bank) bankList.get(bankSpinner.getSelectedItemPosition())).getBankCode()));
				params.put("TxtCardNo", cardNO);
				params.put("Mobile", userMobile);
				params.put("paycode", smsCode);
				rechargeProgressDialog.showAt(amountLabel, true);
				ResultDispatcher.getInstance(this).postRequest(ApiUrls.getRechargeUrl(), params, 2);
			}
		}
	}

	@Override
	public void handleResult(int what, int step, String response, Bundle bundle, Object... params) {
		// A what value of 321 is handled as a received response and -1 as a failed request. The
		// step says which request is being answered: 1 for the SMS code and 2 for the recharge.
		if (321 == what) {
			if (step == 1) {
				smsProgressDialog.dismiss();
				Map result = JsonParser.parseSmsResult(response);
				// SMS status 321 counts as sent and starts a 60-second countdown on the button.
				// Any other status makes sending available again and shows the server message, or
				// a default text when that message is empty.
				if (Integer.parseInt(result.get("status").toString()) == 321) {
					sendCodeButton.startCountdown(60);
					messageDialog.setMessage("短信发送成功");
					messageDialog.show();
				} else {
					String message = "验证码发送失败";
					if (!StringUtils.isEmpty(result.get("message").toString())) {
						message = result.get("message").toString();
					}
					smsState = 1;
					sendCodeButton.setText("发送短信验证码");
					messageDialog.setMessage(message);
					messageDialog.show();
				}
			} else if (step == 2) {
				rechargeProgressDialog.dismiss();
				Map result = JsonParser.parseRechargeResult(response);
				int code = ((Integer) result.get("status")).intValue();
				// Status 88 ends the screen with code 88 and a JSON body that holds only orderno,
				// for example {"orderno":"<order number>"}. Any other status ends the screen with
				// that status and the server message, so a failed recharge cannot be retried from
				// this screen.
				if (88 == code) {
					result.clear();
					result.put("orderno", rechargeData.getOrderno());
					returnResult(200, 88, "充值成功", new JSONObject(result).toString());
				} else {
					String message = result.get("message").toString();
					returnResult(200, code, message, null);
				}
			}
		} else if (-1 == what) {
			// A failed SMS request lets the user try again, while a failed recharge request ends
			// the screen with code 103.
			if (step == 1) {
				smsProgressDialog.dismiss();
				smsState = 1;
				sendCodeButton.setText("发送短信验证码");
				messageDialog.setMessage("验证码发送失败");
				messageDialog.show();
			} else if (step == 2) {
				rechargeProgressDialog.dismiss();
				returnResult(200, 103, "数据异常，充值失败", null);
			}
		}
	}

	@Override
	public void onEntermsgListener(View v) {
		// The message dialog only shows information, so confirming it just closes it.
		messageDialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This checks resultCode 100, not the request code 100 used to start the card list. The
		// fields are refilled only when the returned intent carries a card.
		if (resultCode == 100) {
			ActivityHelper.onReturn(this);
			if (data != null) {
				selectedCard = (Card) data.getParcelableExtra("card");
				if (selectedCard != null) {
					cardNoEdit.setText(DeviceUtils.maskCardNo(selectedCard.getCardNo()));
					mobileEdit.setText(selectedCard.getMobile());
					String cardCode = selectedCard.getBankCode();
					for (Iterator iterator = bankList.iterator(); iterator.hasNext();) {
						Bank currentBank = (Bank) iterator.next();
						if (String.valueOf(currentBank.getBankCode()).equals(cardCode)) {
							bankSpinner.setSelection(bankList.indexOf(currentBank));
							break;
						}
					}

				}
			}

		}
	}

	@Override
	public int onTimeTick(int seconds, View v) {
		return 0;
	}

	@Override
	public int onTimeCheck(View v) {
		return 0;
	}

	@Override
	public int onTimeReset(View v) {
		// Called when the countdown ends. It makes sending available again and restores the button
		// text.
		smsState = 1;
		sendCodeButton.setText("发送短信验证码");
		return 0;
	}

	@Override
	public void onUserCancel() {
		returnResult(200, 102, "用户中途停止充值", null);
	}
}
