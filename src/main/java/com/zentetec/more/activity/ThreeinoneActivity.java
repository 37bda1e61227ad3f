/*
 * Collects bank-card details for one of three flows, chosen by the user flag: flag 1 is real-name
 * (three-element) verification, flag 2 is card binding in quick-pay or remittance mode, and flag 5
 * confirms a remittance binding by entering the amount received. onCreate reads the User and
 * TernData extras, and initViews shows or hides rows for that flag and may post a bank-list
 * request. Replies return through handleResult, keyed by step; the first bank list there also
 * triggers the province-list request that fills the spinners. Clicks are routed through numeric
 * ids that initViews assigns. sendingFlag and submitFlag act as one-shot guards: each is set to 0
 * while a request is pending and set back to 1 when validation fails. Outcomes go to returnResult
 * with code 600.
 */
package com.zentetec.more.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zentetec.more.ResourceIds;
import com.zentetec.more.adapter.BankAdapter;
import com.zentetec.more.adapter.CityAdapter;
import com.zentetec.more.basil.ApiUrls;
import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.bean.Bank;
import com.zentetec.more.bean.City;
import com.zentetec.more.bean.TernData;
import com.zentetec.more.bean.User;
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
import java.util.List;
import java.util.Map;

/**
 * 绑卡，包括三要素认证、快速支付绑卡、汇款绑定绑卡
 */
public class ThreeinoneActivity extends BaseActivity implements View.OnClickListener, DialogCallback, EnterMessageListener{
	//标题栏按钮
	private View[] titleViews;
	//用户主要信息视图
	private LinearLayout userInfoLayout;
	//绑卡（快捷支付和汇款绑定）视图
	private LinearLayout bindCardLayout;
	//银行卡信息视图
	private LinearLayout bankInfoLayout;
	//支行名称视图
	private LinearLayout branchLayout;
	//城市信息
	private TextView cityInfoText;
	//发送验证码
	private TimeButton sendCodeButton;
	//提交按钮
	private Button submitButton;
	//支付银行选择视图
	private Spinner bankSpinner;
	//银行卡类型选择视图
	private Spinner bankTypeSpinner;
	//省市县选择视图
	private Spinner provinceSpinner,citySpinner;
	/**
	 * Shows the bank name as plain text in flag 5, where the bank spinner is hidden.
	 */
	private TextView bankText;
	//卡号、手机号、验证码、支行名称、金额输入视图
	private EditText cardNoInput,mobileInput,smsCodeInput,branchNameInput,amountInput;
	//说明文字提示
	private TextView explainText,remitExplainText;
	//TextView 显示企业名
    private TextView companyNameText;
	//TextView 显示平台名称
    private TextView platformNameText;
	//TextView 显示平台账号
    private TextView platformAccountText;
	//TextView 显示账户号
    private TextView mddAccountText;
    //等待视图
    private LinearLayout waitLayout;
    //等待文字
    private TextView waitText;
    //等待图片
    private ImageView waitImage;
    //动画
    private AnimationDrawable waitAnimation;
    //快捷和汇款绑定按钮
    private Button quickBindButton,remitBindButton;
    //消息弹出框
    private MessageDialog messageDialog;
    //等待层
    private LoadingDialog waitDialog;
    //短信验证码视图
    private RelativeLayout messageLayout;
    /**
     * realNameText is the name_text field inside bindCardLayout; in flag 5 it is filled with the
     * user's real name.
     */
    private TextView realNameText,usernameText,idcardText,dividerText;
    //请求参数
    private Map requestParams;
    //快捷绑定银行列表
    private List quickBanks;
    //汇款绑定银行列表
    private List remitBanks;
    //用户持卡人信息
    private User user;
    //传入数据
    private TernData ternData;
    //省
    private CityAdapter provinceAdapter;
    //市县
    private CityAdapter cityAdapter;
    //绑定方式
    private int bindMode =1;
    //银行列表
    private BankAdapter bankAdapter;
    //省列表，从服务器获取
    List cityList;
    //选中的省
    City selectedProvince;
    //选中的城市
    City selectedCity;
    //发送验证码标识
    private int sendingFlag=1;
    //提交标识
    private int submitFlag=1;

	/**
	 * Both extras are read before initViews, because initViews branches on user and reads
	 * ternData. A missing "user" extra makes initViews report code 103 instead of building the
	 * screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.activity_threeinone);
		this.user=(User)getIntent().getSerializableExtra("user");
		this.ternData=(TernData)getIntent().getSerializableExtra("terndata");
		requestParams=new HashMap();
		initViews();
	}

	/**
	 * Countdown callbacks from TimeButton that take no action here and return 0.
	 */
	@Override
	public int onTimeCheck(View v) {
		return 0;
	}

	@Override
	public int onTimeTick(int seconds, View v) {
		return 0;
	}

	/**
	 * Closing the message dialog is the only response to its button.
	 */
	@Override
	public void onEntermsgListener(View view) {
			//关闭消息对话框
			messageDialog.dismiss();				
	}
	
	/**
	 * Called by ResultDispatcher for each posted request, with the reply body in message and, for
	 * bank lists, the bundle registered through setBundle in rawBundle.
	 */
	@Override
	public void handleResult(int what,int step,String message,Bundle rawBundle,Object... params){
			// Every reply arrives with what 321. The step is the last argument
			// given to postRequest: 1 bank list, 2 province list, 4 verification code, 5 submit.
			// Step 3 carries a city list.
			if(321==what){
				//银行列表请求结果
				if(step==1){
					waitAnimation.stop();
					// "type" is the value put into the bundle next to the bank-list request: 1
					// fills the quickBanks cache and 2 fills remitBanks.
					showBankList(rawBundle.getInt("type"),message);
					// The province list is requested only while nothing is loaded, so later
					// bank-list replies after mode switches do not fetch it again.
					if(cityList==null||cityList.size()<=0||provinceAdapter.getCount()<=0){
						//第一次进入时，先请求省列表
						ResultDispatcher.getInstance(this).postRequest(ApiUrls.getProvinceUrl(), null, 2);
					}
				}else if(step==2){
					//省列表获取成功，设置远程服务器获取的省列表数据
					cityList=JsonParser.parseList(message);
					// provinceAdapter was created with cityList still null, so the province
					// spinner stays empty until this reply arrives.
					provinceAdapter.setItems(cityList);
					provinceAdapter.notifyDataSetChanged();
				}else if(step==3){
					//城市列表获取成功，只运行在选择省的时候
					List cities=JsonParser.parseList(message);
					// The cities are stored on the City whose code matches "procode"; break stops
					// at the first match.
					String province=rawBundle.getString("procode");
					//找到选中的省项，设置其包含的城市列表情况
					for(City city:(List<City>)cityList){
						if(province.equals(city.getCode())){
							city.setCityList(cities);
							break;
						}
					}
					//运行时更新城市列表
					cityAdapter.setItems(cities);
					cityAdapter.notifyDataSetChanged();
				}else if(step==4){
					Map result=JsonParser.parseMap(message);
					// A status of 321 means success. The 60-second countdown starts and
					// sendingFlag stays 0, so the send button stays blocked until onTimeReset sets
					// it back to 1.
					if(Integer.parseInt(result.get("status").toString())==321){
						sendCodeButton.startCountdown(60);
						messageDialog.setMessage("短信发送成功");
						messageDialog.show();
					}else{
						// A non-empty server message replaces the default failure text, and
						// sendingFlag is reset so the user can retry at once.
						String resultMessage="验证码发送失败";
						 if(!StringUtils.isEmpty(result.get("message").toString())){
							 resultMessage=result.get("message").toString();
						}
					sendingFlag=1;
					sendCodeButton.setText("发送短信验证码");
					messageDialog.setMessage(resultMessage);
					messageDialog.show();
					}
					
				}else if(step==5){
					//提交数据返回后
					waitDialog.dismiss();
					// The server's status and message are passed straight to returnResult;
					// submitFlag is not reset here.
					Map result=JsonParser.parseResultMap(message);
					returnResult(600, Integer.parseInt(result.get("status").toString()), result.get("message").toString(), null);
				}
			}
	}

	/**
	 * Reached through the DialogCallback interface and through the title-bar button with id 1;
	 * reports code 102.
	 */
	@Override
	public void onUserCancel() {
		//用户取消操作
		returnResult(600,102, "用户中途停止操作", null);
	}

	/**
	 * Runs when the countdown ends: it restores the label and clears the guard so another code can
	 * be requested.
	 */
	@Override
	public int onTimeReset(View v) {
		sendCodeButton.setText("发送验证码");
		sendingFlag=1;
		return 0;
	}
	
	/**
	 * 初始化视图控件,在setContentView之后调用
	 */
	protected void initViews(){
		// Without a user nothing is bound and returnResult reports code 103. The local map built
		// here is not passed on.
		if(user==null){
			Map result=new HashMap();
			result.put("message", "系统异常,请重试");
			returnResult(600, 103, "返回数据异常", null);
		}else{
			waitLayout=(LinearLayout)findViewById(ResourceIds.Id.wait_layout);
			waitImage=(ImageView)findViewById(ResourceIds.Id.wait_image);
			waitText=(TextView)findViewById(ResourceIds.Id.wait_text);
			companyNameText=(TextView)findViewById(ResourceIds.Id.company_name);
			platformNameText=(TextView)findViewById(ResourceIds.Id.platform_name);
			platformAccountText=(TextView)findViewById(ResourceIds.Id.platform_account);
			mddAccountText=(TextView)findViewById(ResourceIds.Id.mdd_account);
			explainText=(TextView)findViewById(ResourceIds.Id.explain_text);
			bankSpinner=(Spinner)findViewById(ResourceIds.Id.bank_spinner);
			bankTypeSpinner=(Spinner)findViewById(ResourceIds.Id.bank_type_spinner);
			branchLayout=(LinearLayout)findViewById(ResourceIds.Id.branchbankname);
			quickBindButton=(Button)findViewById(ResourceIds.Id.bind_quick_btn);
			remitBindButton=(Button)findViewById(ResourceIds.Id.bind_remit_btn);
			// Each input row is an included layout with a "name" label and a "name_text" field, so
			// every lookup first finds the row and then the child view.
			amountInput=(EditText)findViewById(ResourceIds.Id.amount).findViewById(ResourceIds.Id.name_text);
			((TextView)findViewById(ResourceIds.Id.amount).findViewById(ResourceIds.Id.name)).setText("汇款金额:");
			bindCardLayout=(LinearLayout)findViewById(ResourceIds.Id.enter_bind_card);
			realNameText=(TextView)bindCardLayout.findViewById(ResourceIds.Id.name_text);
			((TextView)findViewById(ResourceIds.Id.bank_type)).setText("卡  类  型:");
			((TextView)findViewById(ResourceIds.Id.bank)).setText("开  户  行:");
			remitExplainText=(TextView)findViewById(ResourceIds.Id.remit_explain);
			//省市选择
			provinceSpinner=(Spinner)findViewById(ResourceIds.Id.province_spinner);
			citySpinner=(Spinner)findViewById(ResourceIds.Id.city_spinner);
			bankText=(TextView)findViewById(ResourceIds.Id.bank_text);
			
			dividerText=(TextView)findViewById(ResourceIds.Id.line_10);
			
			userInfoLayout=(LinearLayout)findViewById(ResourceIds.Id.user_maininfo_layout);
			
			bankInfoLayout=(LinearLayout)findViewById(ResourceIds.Id.bank_info_layout);
			//省份列表
			provinceAdapter=new CityAdapter(this, cityList);
			provinceSpinner.setAdapter(provinceAdapter);
			//设置空城市列表
			cityAdapter = new CityAdapter(this, null);
			citySpinner.setAdapter(cityAdapter);
			// The AnimationDrawable is only available once the background resource is set. It runs
			// while a bank list is loading and stops in showBankList.
			waitImage.setBackgroundResource(ResourceIds.Drawable2.anim_wait);
			waitAnimation=(AnimationDrawable)waitImage.getBackground();
			// initTitleBar returns the title views; indices 0 and 2 get ids 1 and 2 and click
			// handling further down.
			titleViews=initTitleBar(findViewById(ResourceIds.Id.three_title),"示例支付三合一",null);
			//银行卡列表
			if(bankAdapter==null){
				bankAdapter=new BankAdapter(quickBanks,this);
				bankSpinner.setAdapter(bankAdapter);
			}
			messageDialog=new MessageDialog(this,7);
			messageDialog.setButtonText("知道了");
			waitDialog=new LoadingDialog(this,2);//等待数据
			waitDialog.setMessage("请稍等");
			usernameText=(TextView)findViewById(ResourceIds.Id.username).findViewById(ResourceIds.Id.name_text);
			idcardText=(TextView)findViewById(ResourceIds.Id.idcard).findViewById(ResourceIds.Id.name_text);
			((TextView)findViewById(ResourceIds.Id.username).findViewById(ResourceIds.Id.name)).setText("开  户  名:");
			((TextView)findViewById(ResourceIds.Id.idcard).findViewById(ResourceIds.Id.name)).setText("证  件  号:");
			
			cardNoInput=(EditText)findViewById(ResourceIds.Id.cardno).findViewById(ResourceIds.Id.name_text);
			mobileInput=(EditText)findViewById(ResourceIds.Id.mobile).findViewById(ResourceIds.Id.name_text);
			smsCodeInput=(EditText)findViewById(ResourceIds.Id.message).findViewById(ResourceIds.Id.code_text);
			branchNameInput=(EditText)branchLayout.findViewById(ResourceIds.Id.name_text);
			sendCodeButton=(TimeButton)findViewById(ResourceIds.Id.message).findViewById(ResourceIds.Id.send_code);
			submitButton=(Button)findViewById(ResourceIds.Id.recharge_submit);
			messageLayout=(RelativeLayout)findViewById(ResourceIds.Id.message);
			sendCodeButton.setText("发送验证码");
			cardNoInput.setHint("请输入银行银行卡号");
			mobileInput.setHint("请输入手机号码");
			smsCodeInput.setHint("请输入短信验证码");
			branchNameInput.setHint("请输入支行名称");
			amountInput.setHint("请输入汇款金额");
			((TextView)findViewById(ResourceIds.Id.cardno).findViewById(ResourceIds.Id.name)).setText("银行账号:");
			((TextView)findViewById(ResourceIds.Id.mobile).findViewById(ResourceIds.Id.name)).setText("预留号码:");
			((TextView)bindCardLayout.findViewById(ResourceIds.Id.name)).setText("预留号码:");
			((TextView)branchLayout.findViewById(ResourceIds.Id.name)).setText("支行名称:");
			// Restricts the card-number field to digits and the mobile field to phone input,
			// matching the isDigits and isMobile checks done on submit.
			cardNoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			mobileInput.setInputType(InputType.TYPE_CLASS_PHONE);
			// TernData action 1 labels the button as a verification; any other action labels it as
			// a binding.
			if(ternData.getAction()==1)
				submitButton.setText("确认认证");
			else
				submitButton.setText("确认绑定");
			companyNameText.setText(user.getCompanyName());
			//设置平台名称
			platformNameText.setText(user.getPlatformName());
			//设置平台账号
			platformAccountText.setText(user.getPlatformAccount());
			//设置账户号
			mddAccountText.setText(user.getMddAccount());
			// In flag 5 the bank, card number, city and branch are filled from user and locked,
			// and only the amount row can be edited. No bank list is requested in this case.
			if(user.getFlag()==5){
				//汇款绑定确认,需要输入汇款金额，很多不需要输入
				explainText.setText("你正在确认汇款绑定银行卡，请输入您的银行卡中收到的金额。");
				bankSpinner.setVisibility(View.GONE);
				bankText.setVisibility(View.VISIBLE);
				findViewById(ResourceIds.Id.choose_btn_layout).setVisibility(View.GONE);
				findViewById(ResourceIds.Id.idcard).setVisibility(View.GONE);
				findViewById(ResourceIds.Id.band_card_type_layout).setVisibility(View.GONE);
				bankText.setText(user.getBankName());
				cardNoInput.setText(user.getCardNo());
				cardNoInput.setEnabled(false);
				findViewById(ResourceIds.Id.city_realitive_layout).setVisibility(View.VISIBLE);
				cityInfoText=(TextView)findViewById(ResourceIds.Id.city_info);
				cityInfoText.setVisibility(View.VISIBLE);
				cityInfoText.setText(user.getCityInfo());
				userInfoLayout.setVisibility(View.GONE);
				bindCardLayout.setVisibility(View.VISIBLE);
				findViewById(ResourceIds.Id.city_linear_layout).setVisibility(View.GONE);
				findViewById(ResourceIds.Id.branchbankname).setVisibility(View.VISIBLE);
				branchNameInput.setText(user.getBranchBankName());
				branchNameInput.setEnabled(false);
				findViewById(ResourceIds.Id.mobile).setVisibility(View.GONE);
				findViewById(ResourceIds.Id.message).setVisibility(View.GONE);
				findViewById(ResourceIds.Id.amount).setVisibility(View.VISIBLE);
				dividerText.setVisibility(View.VISIBLE);
				realNameText.setText(user.getRealname());
			}else{
				// One bundle is shared by the branches below; it carries the "type" that
				// handleResult uses to choose the bank-list cache.
				Bundle bundle=new Bundle();
			// In flag 2 with an empty bindType, both mode buttons are shown and nothing is
			// requested; a list loads only when switchBindMode runs after a button press.
			if(user.getFlag()==2){
				if(StringUtils.isEmpty(user.getBindType())){
					explainText.setText("你正在进行示例支付绑卡，请输入"+user.getRealname()+"的银行卡信息");
					//显示选择按钮
					findViewById(ResourceIds.Id.choose_btn_layout).setVisibility(View.VISIBLE);
				}else if("1".equals(user.getBindType())){
					// bindType "1" fixes quick-pay mode: the mode chooser is hidden, the remit
					// button shows its unselected image, and the phone row is shown.
					findViewById(ResourceIds.Id.choose_btn_layout).setVisibility(View.GONE);
					explainText.setText("你正在进行示例支付快捷支付绑卡，请输入"+user.getRealname()+"的银行卡信息");
					bindMode=1;
					remitBindButton.setBackgroundResource(ResourceIds.Drawable2.bind_remit);
					remitExplainText.setVisibility(View.GONE);
					findViewById(ResourceIds.Id.mobile).setVisibility(View.VISIBLE);
					if(user.getMsgflag()==0)
						messageLayout.setVisibility(View.VISIBLE);
					// The cached quick list is reused when it is non-empty; otherwise it is
					// fetched with act "1".
					if(quickBanks!=null&&quickBanks.size()>0){
						bankAdapter.setItems(quickBanks);
						bankAdapter.notifyDataSetChanged();
					}else{
						waitAnimation.start();
						waitText.setText("正在获取银行列表,请稍等!");
						waitLayout.setVisibility(View.VISIBLE);
						// requestParams is the shared field map. "act" selects the list: 1 for
						// quick-pay banks, 2 for remittance banks.
						requestParams.put("phone","1");
						requestParams.put("cardtype","0");
						requestParams.put("act","1");
						requestParams.put("PlatformMoneymoremore",ternData.getPlatformmdd());
						bundle.putInt("type", 1);
						ResultDispatcher.getInstance(this).postRequest(ApiUrls.getBankListUrl(),requestParams,1);
						ResultDispatcher.getInstance(this).setBundle(bundle);
					}
				}else if("2".equals(user.getBindType())){
					// bindType "2" fixes remittance mode and hides the phone and code rows;
					// submitRemit skips the mobile and code checks when bindMode is 2.
					explainText.setText("你正在进行示例支付汇款绑定绑卡，请输入"+user.getRealname()+"的银行卡信息");
					bindMode=2;
					quickBindButton.setBackgroundResource(ResourceIds.Drawable2.bind_quick);
					remitExplainText.setVisibility(View.VISIBLE);
					findViewById(ResourceIds.Id.mobile).setVisibility(View.GONE);
					messageLayout.setVisibility(View.GONE);
					if(remitBanks!=null&&remitBanks.size()>0){
						bankAdapter.setItems(remitBanks);
						bankAdapter.notifyDataSetChanged();
					}else{
					waitAnimation.start();
					waitText.setText("正在获取银行列表,请稍等!");
					waitLayout.setVisibility(View.VISIBLE);
					requestParams.put("phone","1");
					requestParams.put("cardtype","0");
					requestParams.put("act","2");
					requestParams.put("PlatformMoneymoremore",ternData.getPlatformmdd());
					bundle.putInt("type", 2);
					ResultDispatcher.getInstance(this).postRequest(ApiUrls.getBankListUrl(),requestParams,1);
					ResultDispatcher.getInstance(this).setBundle(bundle);
					}
				}
			}else if(user.getFlag()==1){
				// Flag 1 hides the bank and branch rows and fetches the quick-pay list. bindMode
				// keeps its default of 1, so submitRemit takes the bank code from quickBanks.
				explainText.setText("你正在进行示例支付实名认证，请输入"+user.getRealname()+"的银行卡信息");
				bankInfoLayout.setVisibility(View.GONE);
				branchLayout.setVisibility(View.GONE);
				findViewById(ResourceIds.Id.choose_btn_layout).setVisibility(View.GONE);
				//从服务器端获取快捷绑定银行
				waitAnimation.start();
				waitText.setText("正在获取银行列表,请稍等!");
				waitLayout.setVisibility(View.VISIBLE);
				requestParams.put("phone","1");
				requestParams.put("cardtype","0");
				requestParams.put("act","1");
				requestParams.put("PlatformMoneymoremore",ternData.getPlatformmdd());
				bundle.putInt("type", 1);
				ResultDispatcher.getInstance(this).postRequest(ApiUrls.getBankListUrl(),requestParams,1);
				ResultDispatcher.getInstance(this).setBundle(bundle);
			}
			}
			// Runs after the branches above, so for msgflag 0 or 1 it overrides whatever
			// visibility they gave the code row; for example, the remittance branch hides it, and
			// msgflag 0 shows it again here.
			if(user.getMsgflag()==0){
				messageLayout.setVisibility(View.VISIBLE);
			}else if(1==user.getMsgflag()){
				messageLayout.setVisibility(View.GONE);
			}
			usernameText.setText(user.getRealname());
			idcardText.setText(user.getIdcard());
			// The card-type list is built here and again in submitRemit, which maps the selected
			// position back to its label, so both calls must give the same order.
			ArrayAdapter<CharSequence> bankTypeAdapter=new ArrayAdapter<CharSequence>(this,android.R.layout.simple_spinner_item,buildCardTypes());
			bankTypeSpinner.setAdapter(bankTypeAdapter);
			//绑定事件监听
			titleViews[0].setId(1);titleViews[2].setId(2);
			sendCodeButton.setId(3);
			submitButton.setId(4);quickBindButton.setId(5);remitBindButton.setId(6);
			//标题栏按钮事件
			titleViews[0].setOnClickListener(this);
			titleViews[2].setOnClickListener(this);
			sendCodeButton.setOnClickListener(this);
			submitButton.setOnClickListener(this);
			quickBindButton.setOnClickListener(this);
			remitBindButton.setOnClickListener(this);
			//发送短信验证码时的文字变化事件
			sendCodeButton.setOnTimeListener(this);
			// Province and city selection are handled by separate listener classes that receive
			// this activity; for flag 2, submitRemit needs selectedProvince and selectedCity to be
			// non-null.
			provinceSpinner.setOnItemSelectedListener(new ThreeinoneProvinceListener(this));
			citySpinner.setOnItemSelectedListener(new ThreeinoneCityListener(this));
			messageDialog.setDialogCallback(this);
		}
	}
	/**
	 * 银行卡类型列表
	 * @return
	 */
	protected List buildCardTypes(){
		// Card type 0 offers only debit cards; any other value offers debit and then credit. For
		// example, with card type 1, position 1 gives "信用卡", which is sent as TxtCardType "1".
		List types=new ArrayList();
		if(user.getCardType()==0)
			types.add("借记卡");
		else{
			types.add("借记卡");
			types.add("信用卡");
		}
		return types;
	}
	/**
	 * 显示银行列表
	 */
	protected void showBankList(int type,String message){
		// Hides the waiting view whether or not the list parses.
		waitAnimation.stop();
		waitLayout.setVisibility(View.GONE);
		List listData=JsonParser.parseBankList(message);
		// The parsed list replaces the cache for its type, including a null result, which makes
		// the next mode switch fetch again. Any other type updates the spinner without touching
		// either cache.
		if(type==1){
			quickBanks=listData;
		}else if(type==2){
			remitBanks=listData;
		}
		// A null list leaves the spinner showing whatever it held before.
		if(listData!=null){
			bankAdapter.setItems(listData);
			bankAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 切换绑卡方式.快捷绑卡或汇款绑卡
	 * 1.快捷支付绑卡
	 * 2.汇款绑定绑卡
	 * @param toSwitch
	 */
	protected void switchBindMode(Button toSwitch){
		 // bindMode changes first, so a submit made before the list arrives uses the new mode's
		 // cache. The new mode's cached list is shown, or it is fetched with a fresh params map
		 // whose "act" matches the mode.
		 if(toSwitch.equals(quickBindButton)){
			bindMode=1;
			toSwitch.setBackgroundResource(ResourceIds.Drawable2.bind_quick_on);
			remitBindButton.setBackgroundResource(ResourceIds.Drawable2.bind_remit);
			remitExplainText.setVisibility(View.GONE);
			findViewById(ResourceIds.Id.mobile).setVisibility(View.VISIBLE);
			if(user.getMsgflag()==0)
				messageLayout.setVisibility(View.VISIBLE);
			if(quickBanks!=null&&quickBanks.size()>0){
				bankAdapter.setItems(quickBanks);
				bankAdapter.notifyDataSetChanged();
			}else{
				 waitAnimation.start();
					waitText.setText("正在获取银行列表,请稍等!");
					waitLayout.setVisibility(View.VISIBLE);
					Map params=new HashMap();
					params.put("phone","1");
					params.put("cardtype","0");
					params.put("act","1");
					params.put("PlatformMoneymoremore",ternData.getPlatformmdd());
					Bundle bundle=new Bundle();
					bundle.putInt("type", 1);
					ResultDispatcher.getInstance(this).postRequest(ApiUrls.getBankListUrl(),params,1);
					ResultDispatcher.getInstance(this).setBundle(bundle);				 
			}
		}else if(toSwitch.equals(remitBindButton)){
			bindMode=2;
			toSwitch.setBackgroundResource(ResourceIds.Drawable2.bind_remit_on);
			quickBindButton.setBackgroundResource(ResourceIds.Drawable2.bind_quick);
			remitExplainText.setVisibility(View.VISIBLE);
			findViewById(ResourceIds.Id.mobile).setVisibility(View.GONE);
			// Remittance mode hides the phone and code rows, whatever msgflag is.
			messageLayout.setVisibility(View.GONE);
			if(remitBanks!=null&&remitBanks.size()>0){
				bankAdapter.setItems(remitBanks);
				bankAdapter.notifyDataSetChanged();
			}else{
			waitAnimation.start();
			waitText.setText("正在获取银行列表,请稍等!");
			waitLayout.setVisibility(View.VISIBLE);
			Map params=new HashMap();
			params.put("phone","1");
			params.put("cardtype","0");
			params.put("act","2");
			params.put("PlatformMoneymoremore",ternData.getPlatformmdd());
			Bundle bundle=new Bundle();
			bundle.putInt("type", 2);
			ResultDispatcher.getInstance(this).postRequest(ApiUrls.getBankListUrl(),params,1);
			ResultDispatcher.getInstance(this).setBundle(bundle);
			}
		}
	}
	/**
	 * 提交绑卡或认证请求
	 */
	protected void submitRemit() {
		// While submitFlag is 0 further taps are ignored. Every validation failure below sets it
		// back to 1 before returning, so the user can correct the input and submit again.
		if(submitFlag!=0){
			submitFlag=0;
			Map params = new HashMap();
			// 请求参数
			if(user.getFlag()==5){
				//输入金额进行汇款绑定
				String amount=amountInput.getText().toString();
				try {
					// The amount must lie strictly between 0 and 1. "0.35" passes; "0" and "1" are
					// rejected; "abc" throws NumberFormatException, which is caught and gets the
					// same message.
					double check=Double.parseDouble(amount);
					if(check<=0||check>=1){
						messageDialog.setMessage("金额输入错误");
						messageDialog.show();
						submitFlag=1;
						return;
					}
				} catch (Exception e) {
					messageDialog.setMessage("金额输入错误");
					messageDialog.show();
					submitFlag=1;
					return;
				}
				params.put("phone", "1");
				
				params.put("tempid", user.getMid());
				// The amount is sent as the typed text, not the parsed double, so "0.350" is sent
				// unchanged.
				params.put("Amount", amount);
			}else{
				String branchName=branchNameInput.getText().toString();
				// A branch name is required only in flag 2; flag 1 hides the branch row.
				if(user.getFlag()==2&&StringUtils.isEmpty(branchName)){
					submitFlag=1;
					messageDialog.setMessage("支行名称不可为空");
					messageDialog.show();
					return;
				}
				String cardNumber=cardNoInput.getText().toString();
				if(!StringUtils.isDigits(cardNumber)){
					submitFlag=1;
					messageDialog.setMessage("银行卡号输入错误");
					messageDialog.show();
					return;
				}
				String mobile=mobileInput.getText().toString();
				String code=smsCodeInput.getText().toString();
				params.put("phone", "1");
				
				params.put("tempid", user.getMid());
				if(user.getFlag()==2)
					params.put("modifytype2",String.valueOf(bindMode));
				if(user.getFlag()==1
						||user.getFlag()==2	)
					if("借记卡".equals(buildCardTypes().get(bankTypeSpinner.getSelectedItemPosition()))){
						params.put("TxtCardType","0");
					}else{
						params.put("TxtCardType","1");
					}
				// The spinner position indexes whichever cached list matches bindMode, since that
				// is the list last handed to bankAdapter in this mode. No list yet: no mode chosen.
				if((bindMode==2?remitBanks:quickBanks)==null){
					submitFlag=1;
					messageDialog.setMessage("请选择绑卡方式");
					messageDialog.show();
					return;
				}
				// The bank code is read from the cached list at the spinner's position; that list
				// is the one last given to bankAdapter for this mode.
				params.put("TxtBankCode",String.valueOf(((Bank)(bindMode==2?remitBanks:quickBanks).get(bankSpinner.getSelectedItemPosition())).getBankCode()));
				if(user.getFlag()==2){
					// Province and city are checked only for flag 2, and both must be chosen
					// before Province and City are added.
					if(selectedProvince==null){
						submitFlag=1;
						messageDialog.setMessage("请选择开户省");
						messageDialog.show();
						return;
					}
					if(selectedCity==null){
						submitFlag=1;
						messageDialog.setMessage("请选择开户城市");
						messageDialog.show();
						return;
					}
					params.put("Province", selectedProvince.getCode());
					params.put("City",  selectedCity.getCode());
					params.put("BranchBankName", branchName);
				}
				
				params.put("TxtCardNo", cardNumber);
				// The flag is never 5 in this branch, so bindMode alone decides this check: quick
				// mode requires a valid mobile and remittance mode skips it.
				if(user.getFlag()!=5&&bindMode!=2&&!StringUtils.isMobile(mobile)){
					submitFlag=1;
					messageDialog.setMessage("手机号码输入错误");
					messageDialog.show();
					return;
				}
				// A code is demanded only for SMS users (msgflag 0) in quick mode, matching when
				// the code row is visible.
				if(user.getFlag()!=5&&user.getMsgflag()==0&&bindMode!=2&&StringUtils.isEmpty(code)){
					submitFlag=1;
					messageDialog.setMessage("请输入手机验证码");
					messageDialog.show();
					return;
				}
				params.put("Mobile", mobile);
				// Puts BranchBankName again for every flag in this branch, so flag 1 also sends
				// the branch field's text.
				params.put("BranchBankName", branchName);
				params.put("paycode", code);
			}
			// The loading dialog is anchored at platformAccountText and closed in step 5 of
			// handleResult.
			waitDialog.showAt(platformAccountText,true);
			//绑卡
			ResultDispatcher.getInstance(this).postRequest(ApiUrls.getSubmitRemitUrl(), params, 5);
			}
	}

	@Override
	public void onClick(View v) {
		// Ids 2 (title button) and 4 (submit button) both submit; 5 and 6 switch the binding mode.
		switch (v.getId()) {
		case 1:
			onUserCancel();
			break;
		case 2:
			submitRemit();
			break;
		case 3:
			// sendingFlag blocks repeat sends until a failure reply, a validation error or the end
			// of the countdown resets it.
			if(sendingFlag!=0){
				sendingFlag=0;
				Map params = new HashMap();
				// 验证银行卡号
				String cardNo = cardNoInput.getText().toString();
				if(!StringUtils.isDigits(cardNo)){
					sendingFlag=1;
					messageDialog.setMessage("银行卡输入错误");
					messageDialog.show();
					return;
				}
				// 验证手机号码，用于短信验证码
				String mobile = mobileInput.getText().toString();
				if(!StringUtils.isMobile(mobile)){
					sendingFlag=1;
					messageDialog.setMessage("手机号码输入错误");
					messageDialog.show();
					return;
				}
				sendCodeButton.setText("正在发送...");
				// The bank name comes from quickBanks at the spinner position, since the code row
				// is shown only in quick mode.
				params.put("bank",((Bank)quickBanks.get(bankSpinner.getSelectedItemPosition())).getBankName());
				params.put("cardNumber", cardNo);
				params.put("realName", user.getRealname());
				params.put("paperKind", "I");
				// Falls back to "0.01" when the user has no amount.
				params.put("amount", !StringUtils.isEmpty(user.getAmount())?user.getAmount():"0.01");
				params.put("paperNO", user.getIdcard());
				params.put("phoneNO", mobile);
				// msgflag 0 requests an SMS code and any other value requests a voice code; both
				// replies come back as step 4.
				if(user.getMsgflag()==0){
					ResultDispatcher.getInstance(this).postRequest(ApiUrls.getSmsCodeUrl(), params, 4);
				}else{
					ResultDispatcher.getInstance(this).postRequest(ApiUrls.getVoiceCodeUrl(), params, 4);
				}
			}
			break;
		case 4:
			submitRemit();
			break;
		case 5:
			switchBindMode(quickBindButton);
			break;
		case 6:
			switchBindMode(remitBindButton);
			break;
		default:
			break;
		}
	}

}
