/*
 * Drives a bank-card identity check for the User passed in the launching intent. onCreate builds
 * the views and requests the first bank list. Button clicks validate the form and start HttpTask
 * requests. handleResult forwards each reply to onRequestResult, which routes it by the step
 * number the task was created with. Quick mode (payMode 1) and remit mode (payMode 2) share one
 * bank spinner and adapter, fed from bankList or remitBankList. The screen finishes through
 * returnResult: 100 on a verified card, or 700 with a reason code on cancel or failure.
 */
package com.zentetec.more.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zentetec.more.ResourceIds;
import com.zentetec.more.adapter.BankAdapter;
import com.zentetec.more.adapter.CityAdapter;
import com.zentetec.more.basil.ApiUrls;
import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.basil.HttpTask;
import com.zentetec.more.bean.Bank;
import com.zentetec.more.bean.City;
import com.zentetec.more.bean.User;
import com.zentetec.more.net.JsonParser;
import com.zentetec.more.net.StringUtils;
import com.zentetec.more.view.EnterMessageListener;
import com.zentetec.more.view.TimeButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs bank-card identity verification: loads the bank list, sends an SMS code, then submits the
 * card for binding. The sendCodeIdle and submitIdle flags are 0 while a request is in flight and 1
 * when idle. They guard against duplicate taps and must be set back to 1 on every exit path.
 */
public class NameAuthorizationActivity extends BaseActivity implements
		View.OnClickListener, EnterMessageListener {

	/**
	 * Filled by initTitleBar. Index 0 gets id 1 (back) and index 2 gets id 2 (submit) so onClick
	 * can tell them apart.
	 */
	private View[] titleViews;
	private TextView usernameText, idcardText;
	private EditText cardNoEdit, mobileEdit, smsCodeEdit, branchNameEdit;
	private EditText amountEdit;

	private TimeButton sendCodeButton;
	private Button submitButton, remitButton;
	private Spinner bankSpinner, bankTypeSpinner, provinceSpinner, citySpinner;
	private BankAdapter bankAdapter;
	/**
	 * 发送验证码标记，0-忙，其它-空闲
	 */
	private int sendCodeIdle = 1;
	/**
	 * Uses the same 0 busy / 1 idle rule for the bind request. It returns to 1 on each validation
	 * failure, on any bind reply, and on a failed request whose step is not 4.
	 */
	private int submitIdle = 1;
	/**
	 * 支付模式，2 为划汇
	 */
	private int payMode = 1;
	private User user;
	/**
	 * bankList holds the act=1 list for quick mode and remitBankList the act=2 list for remit
	 * mode. Each stays null until its reply is parsed, and while null the bank-dependent actions
	 * show a "select bank" toast.
	 */
	private List bankList, remitBankList;
	City selectedProvince;
	List cityList;
	City selectedCity;
	private TextView explainText;
	private LinearLayout branchLayout;
	private TextView remitExplainText;
	private CityAdapter provinceAdapter, cityAdapter;
	private LinearLayout waitLayout;
	private TextView waitText;
	private ImageView waitImage;
	private AnimationDrawable waitAnimation;
	private TextView companyNameText;
	private TextView platformNameText;
	private TextView platformAccountText;
	private TextView mddAccountText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.activity_threeinone);
		// Stays 100 unless returnResult replaces it.
		this.resultCode = 100;
		// Null when the intent has no "user" extra; initViews handles that case.
		this.user = (User) getIntent().getSerializableExtra("user");
		initViews();
	}

	protected void initViews() {
		// Without a user no view is looked up, listeners are not attached, and the screen returns
		// 700 with reason 103.
		if (user == null) {
			new HashMap<String, Object>().put("message", "系统异常,请重试");
			returnResult(700, 103, "系统异常,请重试", null);
		} else {
			this.waitLayout = (LinearLayout) findViewById(ResourceIds.Id.wait_layout);
			this.waitImage = (ImageView) findViewById(ResourceIds.Id.wait_image);
			this.waitText = (TextView) findViewById(ResourceIds.Id.wait_text);

			this.companyNameText = (TextView) findViewById(ResourceIds.Id.company_name);
			this.platformNameText = (TextView) findViewById(ResourceIds.Id.platform_name);
			this.platformAccountText = (TextView) findViewById(ResourceIds.Id.platform_account);
			this.mddAccountText = (TextView) findViewById(ResourceIds.Id.mdd_account);
			this.explainText = (TextView) findViewById(ResourceIds.Id.explain_text);

			this.bankSpinner = (Spinner) findViewById(ResourceIds.Id.bank_spinner);
			this.bankTypeSpinner = (Spinner) findViewById(ResourceIds.Id.bank_type_spinner);

			this.findViewById(ResourceIds.Id.city_layout);
			this.branchLayout = (LinearLayout) findViewById(ResourceIds.Id.branchbankname);
			this.remitButton = (Button) findViewById(ResourceIds.Id.bind_remit_btn);
			this.amountEdit = (EditText) findViewById(ResourceIds.Id.amount)
					.findViewById(ResourceIds.Id.name_text);
			((TextView) findViewById(ResourceIds.Id.amount).findViewById(ResourceIds.Id.name))
					.setText("汇款金额:");
			((TextView) findViewById(ResourceIds.Id.bank_type)).setText("卡  类  型:");
			((TextView) findViewById(ResourceIds.Id.bank)).setText("开  户  行:");
			this.remitExplainText = (TextView) findViewById(ResourceIds.Id.remit_explain);

			this.provinceSpinner = (Spinner) findViewById(ResourceIds.Id.province_spinner);
			this.citySpinner = (Spinner) findViewById(ResourceIds.Id.city_spinner);
			this.findViewById(ResourceIds.Id.bank_text);

			// Both adapters start with no items.
			provinceAdapter = new CityAdapter(this, null);
			provinceSpinner.setAdapter(provinceAdapter);
			cityAdapter = new CityAdapter(this, null);
			citySpinner.setAdapter(cityAdapter);

			// The wait animation runs until applyBankList stops it and hides the wait layout.
			waitImage.setBackgroundResource(ResourceIds.Drawable2.anim_wait);
			waitAnimation = (AnimationDrawable) waitImage.getBackground();
			waitAnimation.start();

			this.titleViews = initTitleBar(findViewById(ResourceIds.Id.three_title), "云付通认证", null);
			// bankList is still null here, so the spinner starts empty until applyBankList gives
			// the adapter the parsed list.
			if (bankAdapter == null) {
				bankAdapter = new BankAdapter(bankList, this);
				bankSpinner.setAdapter(bankAdapter);
			}

			// 获取银行列表
			Map<String, String> p = new HashMap<String, String>();
			// act 1 asks for the quick-mode list. The third HttpTask argument, 1, is the step
			// onRequestResult checks. The bundle's type 1 tells applyBankList to store the result
			// in bankList.
			p.put("phone", "1");
			p.put("cardtype", "0");
			p.put("act", "1");
			HttpTask t = new HttpTask(ApiUrls.getBaseUrl() + ApiUrls.getBankListUrl(), p,
					1);
			Bundle b = new Bundle();
			b.putInt("type", 1);
			t.setBundle(b);
			t.start();

			this.usernameText = (TextView) findViewById(ResourceIds.Id.username)
					.findViewById(ResourceIds.Id.name_text);
			this.idcardText = (TextView) findViewById(ResourceIds.Id.idcard).findViewById(
					ResourceIds.Id.name_text);
			((TextView) findViewById(ResourceIds.Id.username).findViewById(ResourceIds.Id.name))
					.setText("开  户  名:");
			((TextView) findViewById(ResourceIds.Id.idcard).findViewById(ResourceIds.Id.name))
					.setText("证  件  号:");

			this.cardNoEdit = (EditText) findViewById(ResourceIds.Id.cardno).findViewById(
					ResourceIds.Id.name_text);
			this.mobileEdit = (EditText) findViewById(ResourceIds.Id.mobile).findViewById(
					ResourceIds.Id.name_text);
			this.smsCodeEdit = (EditText) findViewById(ResourceIds.Id.message)
					.findViewById(ResourceIds.Id.code_text);
			this.branchNameEdit = (EditText) branchLayout
					.findViewById(ResourceIds.Id.name_text);

			this.sendCodeButton = (TimeButton) findViewById(ResourceIds.Id.message)
					.findViewById(ResourceIds.Id.send_code);
			this.submitButton = (Button) findViewById(ResourceIds.Id.recharge_submit);

			cardNoEdit.setHint("请输入银行银行卡号");
			mobileEdit.setHint("请输入手机号码");
			smsCodeEdit.setHint("请输入短信验证码");
			branchNameEdit.setHint("请输入支行名称");
			this.amountEdit.setHint("请输入汇款金额");
			((TextView) findViewById(ResourceIds.Id.cardno).findViewById(ResourceIds.Id.name))
					.setText("银行账号:");
			((TextView) findViewById(ResourceIds.Id.mobile).findViewById(ResourceIds.Id.name))
					.setText("预留号码:");
			((TextView) branchLayout.findViewById(ResourceIds.Id.name)).setText("支行名称:");
			// 接口赋值
			companyNameText.setText(user.getCompanyName());
			platformNameText.setText(user.getPlatformName());
			platformAccountText.setText(user.getPlatformAccount());
			mddAccountText.setText(user.getMddAccount());
			this.explainText.setText("你正在进行云付通身份认证，请输入"
					+ user.getRealname() + "的银行卡信息");

			// Loan type 1 hides the mode buttons, and only in this case does submitBankCard send
			// TxtCardType.
			if (user.getLoanType() == 1)
				findViewById(ResourceIds.Id.choose_btn_layout).setVisibility(View.GONE);
			usernameText.setText(user.getRealname());
			this.idcardText.setText(user.getIdcard());
			// submitBankCard calls buildCardTypes again to turn the spinner position back into a
			// label, so both calls must produce the same order.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, buildCardTypes());
			bankTypeSpinner.setAdapter(adapter);

			// These ids are the case labels in onClick, so they must stay in step with it: 1 is
			// back, 2 and 4 are submit, 3 is send code, 6 is the remit button.
			titleViews[0].setId(1);
			titleViews[2].setId(2);
			sendCodeButton.setId(3);
			submitButton.setId(4);
			remitButton.setId(6);
			titleViews[0].setOnClickListener(this);
			titleViews[2].setOnClickListener(this);
			sendCodeButton.setOnClickListener(this);
			submitButton.setOnClickListener(this);
			remitButton.setOnClickListener(this);
			sendCodeButton.setOnTimeListener(this);

			provinceSpinner
					.setOnItemSelectedListener(new NameAuthProvinceListener(
							this));

			citySpinner.setOnItemSelectedListener(new NameAuthCityListener(this));
		}
	}

	/** Keeps the city chosen under the province held in {@link #selectedProvince}. */
	void selectCity(City city) {
		this.selectedCity = city;
	}

	/**
	 * A card type of 0 gives only the debit entry. Any other value gives debit then credit: with
	 * cardType 1, position 1 is credit and TxtCardType becomes "1".
	 */
	protected List buildCardTypes() {
		List types = new ArrayList();
		if (this.user.getCardType() == 0) {
			types.add("借记卡");
		} else {
			types.add("借记卡");
			types.add("信用卡");
		}
		return types;
	}

	protected void submitBankCard() {
		// Drops repeat taps while a bind is in flight. Ids 2 and 4 both lead here.
		if (submitIdle != 0) {
			submitIdle = 0;
			Map<String, String> p = new HashMap<String, String>();
			String cardNo = this.cardNoEdit.getText().toString();
			// The card number must pass isDigits before any other field is read.
			if (!StringUtils.isDigits(cardNo)) {
				submitIdle = 1;
				Toast.makeText(this, "请输入正确的银行卡号", 2000).show();
				return;
			} else {
				String mobile = this.mobileEdit.getText().toString();
				String code = this.smsCodeEdit.getText().toString();
				p.put("phone", "1");
				p.put("tempid", user.getMid());
				if (user.getLoanType() == 1) {
					String cardBankType = (String) buildCardTypes().get(
							bankTypeSpinner.getSelectedItemPosition());
					// 卡种
					if ("借记卡".equals(cardBankType)) {
						p.put("TxtCardType", "0");
					} else {
						p.put("TxtCardType", "1");
					}
				}

				// Indexes the list of the current mode by the spinner position: the adapter shows
				// that list in the same order.
				List banks = payMode == 2 ? remitBankList : bankList;
				// A list that has not arrived, or that parsed to null, blocks the submit, as does
				// a spinner with no selection (position -1).
				if (banks == null || bankSpinner.getSelectedItemPosition() < 0) {
					submitIdle = 1;
					Toast.makeText(this, "请选择开户行", 2000).show();
					return;
				}
				p.put("TxtBankCode",
						String.valueOf(((Bank) banks.get(this.bankSpinner
								.getSelectedItemPosition())).getBankCode()));
				p.put("TxtCardNo", cardNo);
				// In remit mode the mobile and code checks are skipped, but Mobile and paycode are
				// still sent with whatever text the hidden fields hold.
				if (payMode != 2) {// 如果是划汇,则不需要验证手机
					if (!StringUtils.isMobile(mobile)) {
						submitIdle = 1;
						Toast.makeText(this, "请输入正确的手机号码",
								2000).show();
						return;
					}
					if (StringUtils.isEmpty(code)) {
						submitIdle = 1;
						Toast.makeText(this, "请输入短信验证码", 2000)
								.show();
						return;
					}
				}
				p.put("Mobile", mobile);
				p.put("paycode", code);
				// The overlay stays up until a step-5 reply or a failed request hides it.
				this.waitText.setText("正在认证，请稍等");
				this.waitLayout.setVisibility(View.VISIBLE);

				this.waitAnimation.start();
				// Step 5 routes the reply to the bind branch of onRequestResult.
				HttpTask task = new HttpTask(ApiUrls.getBaseUrl()
						+ ApiUrls.getSubmitRemitUrl(), p,
						5);
				task.start();
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case 1:
			returnResult(700, 99, "实名认证接口访问失败，用户中途停止操作", null);
			break;
		case 2:
			submitBankCard();
			break;
		case 3:

			// sendCodeIdle stays 0 after a successful send until onTimeReset sets it back to 1
			// when the countdown ends.
			if (this.sendCodeIdle != 0) {
				this.sendCodeIdle = 0;
				Map<String, String> p = new HashMap<String, String>();
				String cardNo = this.cardNoEdit.getText().toString();
				if (!StringUtils.isDigits(cardNo)) {
					sendCodeIdle = 1;
					Toast.makeText(this, "请输入正确的银行卡号", 2000)
							.show();
					return;
				} else {
					String mobile = this.mobileEdit.getText().toString();
					if (!StringUtils.isMobile(mobile)) {
						sendCodeIdle = 1;
						Toast.makeText(this, "请输入正确的手机号码",
								2000).show();
						return;
					} else if (bankList == null || bankSpinner.getSelectedItemPosition() < 0) {
						sendCodeIdle = 1;
						Toast.makeText(this, "请选择开户行", 2000).show();
						return;
					} else {
						this.sendCodeButton.setText("正在发送...");
						Bank bank = (Bank) this.bankList.get(this.bankSpinner
								.getSelectedItemPosition());
						p.put("bank", bank.getBankCode());
						p.put("cardNumber", cardNo);
						p.put("realName", user.getRealname());
						p.put("paperKind", "I");
						// The user's amount is used when it is not empty, otherwise "0.01".
						String amount = !StringUtils.isEmpty(user.getAmount()) ? user
								.getAmount() : "0.01";
						p.put("amount", amount);

						p.put("paperNO", user.getIdcard());
						p.put("phoneNO", mobile);

						// Step 4 marks this as the send-code reply; on success, sendCodeIdle stays
						// 0 through the countdown.
						HttpTask task = new HttpTask(ApiUrls.getBaseUrl()
								+ ApiUrls.getSmsCodeUrl(), p,
								4);
						task.start();
					}
				}
			}
			break;
		case 4:
			submitBankCard();
			break;
		case 6:
			onRemitModeSelected(remitButton);
			break;
		default:
			break;
		}
	}

	@Override
	public void onUserCancel() {
		returnResult(700, 99, "实名认证接口访问失败，用户中途停止操作", null);
	}

	@Override
	public void handleResult(int what, int step, String body, Bundle bundle,
			Object... extras) {
		// The arguments are passed in order, so object[0] is the request flag, [1] the step, [2]
		// the response body and [3] the task's bundle.
		onRequestResult(what, step, body, bundle);
	}

	@Override
	public int onTimeTick(int seconds, View v) {
		return 0;
	}

	@Override
	public int onTimeCheck(View v) {
		return 0;
	}

	/**
	 * 快捷，划汇模式选择
	 */
	protected void onRemitModeSelected(Button b) {
		// Only the remit button switches mode; any other button leaves payMode as it was.
		if (b.equals(remitButton)) {
			this.payMode = 2;
			b.setBackgroundResource(ResourceIds.Drawable2.bind_remit_on);
			((Button) findViewById(ResourceIds.Id.bind_quick_btn)).setBackgroundResource(ResourceIds.Drawable2.bind_quick);
			this.remitExplainText.setVisibility(View.VISIBLE);
			this.findViewById(ResourceIds.Id.mobile).setVisibility(View.GONE);
			this.findViewById(ResourceIds.Id.message).setVisibility(View.GONE);
			// The remit list is fetched once. Later presses reuse the cached list. Bundle type 2
			// makes applyBankList store the reply in remitBankList.
			if (this.remitBankList == null || this.remitBankList.size() <= 0) {
				waitAnimation.start();
				this.waitText.setText("正在获取银行列表,请稍等!");
				this.waitLayout.setVisibility(View.VISIBLE);
				Map<String, String> p = new HashMap<String, String>();
				p.put("phone", "1");
				p.put("cardtype", "0");
				p.put("act", "2");
				HttpTask t = new HttpTask(ApiUrls.getBaseUrl() + ApiUrls.getBankListUrl(), p,
						1);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 2);
				t.setBundle(bundle);
				t.start();
			} else {
				this.bankAdapter.setItems(remitBankList);
				this.bankAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Type 1 overwrites bankList and type 2 overwrites remitBankList, even with a null parse. The
	 * adapter is only updated when the list is not null, so a null reply leaves the previous items
	 * showing.
	 */
	protected void applyBankList(int type, String ret) {
		waitAnimation.stop();
		this.waitLayout.setVisibility(View.GONE);
		List list = JsonParser.parseBankList(ret);
		if (type == 1) {
			this.bankList = list;
		} else if (type == 2) {
			this.remitBankList = list;
		}
		if (list != null) {
			this.bankAdapter.setItems(list);
			this.bankAdapter.notifyDataSetChanged();
		}
	}

	public void onRequestResult(Object... object) {
		// Any reply flag other than 321 or -1 is ignored.
		int requestFlag = Integer.parseInt(object[0].toString());
		// 321 is a reply, -1 a failed request. The status values 1, 4 and 5 match the third
		// HttpTask argument used for bank list, send code and bind.
		if (321 == requestFlag) {
			int status = Integer.parseInt(object[1].toString());
			if (status == 1) {// 获取银行列表
				Bundle data = (Bundle) object[3];
				int type = data.getInt("type");
				applyBankList(type, object[2].toString());
			}
			if (status == 4) {// 发送验证码
				Map sendCodeResult = JsonParser
						.parseSendCodeResult(object[2].toString());
				// An empty message from the server is replaced by a default "sent" text before the
				// toast.
				String message = sendCodeResult.get("message").toString();
				if (StringUtils.isEmpty(message)) {
					message = "已发送，发件人:京东/网银在线";
				}
				// An inner status of 321 starts a 60-second countdown; onTimeReset re-enables the
				// button when it ends. Any other status re-enables it at once.
				if (Integer.parseInt(sendCodeResult.get("status").toString()) == 321) {// 发送成功
					this.sendCodeButton.startCountdown(60);
				} else {// 发送失败
					this.sendCodeIdle = 1;
					this.sendCodeButton.setText("发送验证码");
				}

				Toast.makeText(this, message, 2000).show();
			}
			if (status == 5) {
				this.waitAnimation.stop();
				this.waitLayout.setVisibility(View.GONE);
				// The flag is reset before the result is checked, so the screen stays usable for a
				// retry when it does not close.
				this.submitIdle = 1;
				Map bindResult = JsonParser
						.parseBindResult(object[2].toString());
				int statusCode = Integer.parseInt(bindResult.get("status")
						.toString());
				bindResult.get("message");

				// Code 88 finishes with result 100 and an intent holding the code and a success
				// message.
				if (88 == statusCode) {// 认证成功
					Intent data = new Intent();
					data.putExtra("code", statusCode);
					data.putExtra("message", "认证成功");
					returnResult(100, data);
				} else {
					// The listed codes keep the screen open with no message. Any other code, for
					// example 40, closes it with 700 and reason 102.
					if (22 == statusCode || 26 == statusCode || 29 == statusCode || 31 == statusCode
							|| 32 == statusCode || 33 == statusCode || 34 == statusCode) {
						// 这些返回码不作处理
					} else {// 非已支持返回码!
						returnResult(700, 102, "认证失败，系统异常", null);
					}
				}
			}
		} else if (-1 == requestFlag) {// 请求失败，可重试
			// A failed step-4 request re-enables the send-code button. Any other failed step,
			// including a bank-list request, hides the overlay and resets submitIdle.
			if (Integer.parseInt(object[1].toString()) == 4) {
				this.sendCodeIdle = 1;
				this.sendCodeButton.setText("发送验证码");
			} else {
				this.waitAnimation.stop();
				this.waitLayout.setVisibility(View.GONE);
				this.submitIdle = 1;
			}
		}

	}

	@Override
	public int onTimeReset(View v) {
		// Called when the TimeButton countdown ends. It restores the label and lets the next tap
		// send a new code.
		this.sendCodeButton.setText("发送验证码");
		this.sendCodeIdle = 1;
		return 0;
	}
}
