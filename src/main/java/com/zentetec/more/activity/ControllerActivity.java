/*
 * Turns an incoming "type" extra and its Serializable "data" object into one server call, then
 * relays the outcome back to the caller. onCreate checks the data, posts a form through
 * ResultDispatcher with a step number and, for most types, hands the dispatcher a Bundle holding
 * the data object. handleResult gets that step and Bundle back, parses the response with
 * JsonParser, and either opens the matching screen for result or calls returnResult with a group
 * code (100 to 600) and an error code. Recharge needs two calls: a successful step 2 posts step 3
 * to fetch the bank list. Whatever result the opened screen returns is passed back to this
 * activity's caller unchanged.
 */
package com.zentetec.more.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.zentetec.more.R;
import com.zentetec.more.basil.ApiUrls;
import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.bean.AuthData;
import com.zentetec.more.bean.RechargeData;
import com.zentetec.more.bean.RegisterData;
import com.zentetec.more.bean.TernData;
import com.zentetec.more.bean.TransferData;
import com.zentetec.more.bean.User;
import com.zentetec.more.bean.WithdrawData;
import com.zentetec.more.net.JsonParser;
import com.zentetec.more.net.ResultDispatcher;
import com.zentetec.more.net.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ControllerActivity extends BaseActivity {
	private ImageView waitImage;
	/**
	 * Read once when the activity is constructed; if it is empty, onCreate stops with code 99
	 * before any request is sent.
	 */
	private String requestId = ApiUrls.getRequestId();
	private AnimationDrawable loadingAnimation;
	/**
	 * Only the transfer step writes this field; the other steps keep the parsed user in a local
	 * variable.
	 */
	private User user;

	@Override
	public void initListeners() {

	}

	/**
	 * 网络请求回调：what 为 321 表示请求成功，-1 表示请求失败；step 对应发起请求时的接口类型
	 */
	@Override
	public void handleResult(int what, int step, String s, Bundle bundle,
			Object... datas) {

		if (321 == what) {
			// 开户接口回调
			if (1 == step) {
				loadingAnimation.stop();
				Map<String, Object> result = JsonParser.parseRegister(s);
				// Registration reads "code" and succeeds on 321, while the other steps read
				// "status" and succeed on 666 (recharge, withdraw), 888 (transfer, authorization)
				// or 88 (three-in-one).
				int stat = (Integer) result.get("code");
				if (321 == stat) {
					Intent intent = new Intent();
					User user = (User) result.get("user");
					user.getCheckCodeURL();
					int flag = user.getFlag();
					// Flag 6 opens RegisterFirstActivity and flag 7 opens UserInfoActivity with
					// sid and sidsigninfo copied from the result. Any other flag, for example 5,
					// opens BindActivity.
					if (6 == flag) {
						intent.setClass(this, RegisterFirstActivity.class);
					} else if (7 == flag) {
						String sid = result.get("sid").toString();
						String sidsigninfo = result.get("sidsigninfo")
								.toString();
						intent.putExtra("sid", sid);
						intent.putExtra("sidsigninfo", sidsigninfo);
						intent.setClass(this, UserInfoActivity.class);
					} else {
						intent.setClass(this, BindActivity.class);
					}
					intent.putExtra("user", user);
					// "rdata" is the RegisterData that onCreate stored for type 1 through
					// setBundle.
					intent.putExtra("data", bundle.getSerializable("rdata"));
					startActivityForResult(intent, 100);
				} else {
					returnResult(100, stat,
							String.valueOf(result.get("message")), null);
				}
			}

			// 充值接口回调
			else if (2 == step) {
				Map<String, Object> result = JsonParser.parseRecharge(s);
				int stat = (Integer) result.get("status");
				// On success no screen opens yet. The card list and user ride along in the same
				// Bundle into a step 3 bank-list request, so the loading animation keeps running
				// until step 3 stops it.
				if (666 == stat) {
					User user = (User) result.get("user");
					List cardlist = (List) result.get("cardList");
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("phone", "1");
					maps.put("cardtype", "0");
					maps.put("act", "1");
					if (null == bundle) {
						bundle = new Bundle();
					}
					RechargeData data = (RechargeData) bundle
							.getSerializable("rechargedata");
					maps.put("PlatformMoneymoremore", data.getPlatformdd());
					bundle.putParcelableArrayList("cardList",
							(ArrayList) cardlist);
					bundle.putSerializable("user", user);
					ResultDispatcher.getInstance(this).postRequest(
							ApiUrls.getBankListUrl(), maps, 3);
					ResultDispatcher.getInstance(this).setBundle(bundle);
				} else {
					returnResult(200, stat, result.get(
							"message").toString(), null);
				}
			}
			// 快捷支付银行列表获取
			else if (3 == step) {
				loadingAnimation.stop();
				List list = JsonParser.parseBankList(s);
				// A null or empty bank list ends the recharge flow with group 200 and code 104.
				if (list != null && list.size() > 0) {
					Intent intent = new Intent(this, RechargeActivity.class);
					intent.putExtra("user", bundle.getSerializable("user"));
					intent.putExtra("data",
							bundle.getSerializable("rechargedata"));
					intent.putParcelableArrayListExtra("cardlist",
							bundle.getParcelableArrayList("cardList"));
					intent.putParcelableArrayListExtra(
							"banklist",
							(ArrayList) list);
					startActivityForResult(intent, 200);
				} else {
					returnResult(200, 104,
							"快捷支付银行列表获取失败，请重试", null);
				}
			}

			// 提现接口回调
			else if (4 == step) {
				loadingAnimation.stop();
				Map<String, Object> result = JsonParser.parseWithdraw(s);
				int stat = (Integer) result.get("status");
				if (666 == stat) {
					Intent intent = new Intent(this,
							WithdrawDepositActivity.class);
					User user = (User) result.get("user");
					intent.putExtra("user", user);
					if (null == bundle) {
						bundle = new Bundle();
					}
					// The key "widthdraw" must match the key onCreate uses for type 3, or the
					// screen receives no data.
					intent.putExtra("data", bundle.getSerializable("widthdraw"));
					startActivityForResult(intent, 300);
				} else {
					returnResult(300, stat, String
							.valueOf(result.get("message")), null);
				}
			}

			// 转账接口回调
			else if (5 == step) {
				loadingAnimation.stop();
				Map<String, Object> result = JsonParser.parseTransfer(s);
				int stat = (Integer) result.get("status");
				if (stat == 888) {
					user = (User) result.get("user");
					Intent intent = new Intent(this, AccountActivity.class);
					intent.putExtra("user", user);
					intent.putExtra("tdata", bundle.getSerializable("transfer"));
					// onActivityResult ignores the request code, so 30 here and the other codes
					// only tell the launches apart.
					startActivityForResult(intent, 30);
				} else {
					returnResult(400, stat,
							String.valueOf(result.get("message")), null);
				}

			}
			// 查看授权接口回调
			else if (6 == step) {
				// Type 5 stores no Bundle in onCreate, so only the parsed user is passed on.
				Map<String, Object> result = JsonParser.parseAuth(s);
				int stat = (Integer) result.get("status");
				if (888 == stat) {
					Intent intent = new Intent(this, AuthorizationActivity.class);
					intent.putExtra("user", (User)result.get("user"));
					startActivityForResult(intent, 400);
				} else {
					returnResult(500,
							stat, String.valueOf(result.get("message")), null);
				}
			}
			// 三合一接口回调
			else if (7 == step) {
				Map<String, Object> result = JsonParser.parseTern(s);
				// Parsing the status through toString accepts it whether the parser stored a
				// number or a string.
				int stat = Integer.parseInt(result.get("status").toString());
				if (88 == stat) {
					Intent intent = new Intent(this, ThreeinoneActivity.class);
					intent.putExtra("user", (User)result.get("user"));
					intent.putExtra("terndata", bundle.getSerializable("terndata"));
					startActivityForResult(intent, 50);
				} else {
					returnResult(600,
							stat, result.get("message").toString(), null);
				}
			}
		} else if (-1 == what) {

			// Every failure reports code 103 under the group of its flow. Steps 2 and 3 both map
			// to 200 because both belong to recharge. This first test is a separate if, but step 1
			// matches none of the later branches, so only one result is returned.
			if (1 == step) {
				returnResult(100, 103, "请求数据异常", null);
			}

			if (2 == step || 3 == step) {
				returnResult(200, 103, "请求数据异常", null);
			}
			// 提现获取数据失败回调至Activity
			else if (4 == step) {
				returnResult(300, 103, "请求数据异常", null);
			}
			// 获取转账数据失败回调
			else if (5 == step) {
				returnResult(400, 103, "请求数据异常", null);
			}
			// 获取授权数据失败回调
			else if (6 == step) {
				returnResult(500, 103, "请求数据异常", null);
			}
			// 获取三合一数据失败回调
			else if (7 == step) {
				returnResult(600, 103, "请求数据异常", null);
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the child screen's result code and Intent unchanged for every request code,
		// then closes this activity so the caller sees that result directly.
		setResult(resultCode, data);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_controller);
		waitImage = (ImageView) findViewById(R.id.wait_image);
		waitImage.setBackgroundResource(R.anim.anim_mdd_loading);
		loadingAnimation = (AnimationDrawable) waitImage.getBackground();
		loadingAnimation.start();
		// The animation is already running here, so it is stopped before the early return.
		if (StringUtils.isEmpty(requestId)) {
			loadingAnimation.stop();
			returnResult(100, 99, "系统错误", null);
			return;
		} else {
			initTitleBar(findViewById(R.id.controller_title),
					"示例支付托管系统", null);
		}
		// Types 1 to 6 map to request steps 1, 2, 4, 5, 6 and 7. A missing extra yields -1, which
		// matches no branch, so no request is sent and nothing is returned.
		int type = getIntent().getIntExtra("type", -1);

		// 开户
		if (1 == type) {
			// 获取数据
			RegisterData data = (RegisterData) getIntent()
					.getSerializableExtra("data");
			// Each branch returns code 100 when the data is missing and code 101 when validation
			// fails. Here signParam signals success with null. The other types use checkData,
			// where an empty string means success.
			if (null == data) {
				loadingAnimation.stop();
				returnResult(100, 100, "开户数据不可为空", null);
				return;
			} else {
				// 检验参数
				String check = data.signParam();
				if (null != check) {
					loadingAnimation.stop();
					// Only registration sends the rejected data, as JSON, in the last argument.
					returnResult(100, 101, check + "参数错误",
							JsonParser.getInstance().toJson(data));
					return;
				} else {
					Map<String, String> map = data.constructRegisterData();
					ResultDispatcher.getInstance(this).postRequest(
							ApiUrls.getRegisterUrl(), map, 1);
					Bundle bundle = new Bundle();
					bundle.putSerializable("rdata", data);
					ResultDispatcher.getInstance(this).setBundle(bundle);
				}
			}
		}
		// 充值接口
		else if (2 == type) {
			RechargeData data = (RechargeData) getIntent()
					.getSerializableExtra("data");
			if (null == data) {
				// Unlike registration, the branches for types 2 to 6 call returnResult without
				// stopping the animation first.
				returnResult(200, 100, "充值参数为空", null);
				return;
			} else {
				String result = data.checkData();
				if (!StringUtils.isEmpty(result)) {
					returnResult(200, 101, result + "参数错误",
							null);
					return;
				}
				Map<String, String> map = data.constructRechargeData();
				// The app version is added after the data object builds its map, as in the
				// three-in-one branch.
				map.put("appversion", "2.0.1");
				Bundle bundle = new Bundle();
				bundle.putSerializable("rechargedata", data);
				ResultDispatcher.getInstance(this).postRequest(ApiUrls.getRechargeUrl(),
						map, 2);
				ResultDispatcher.getInstance(this).setBundle(bundle);
			}
		}

		// 提现接口
		else if (3 == type) {
			WithdrawData data = (WithdrawData) getIntent()
					.getSerializableExtra("data");
			if (null == data) {
				returnResult(300, 100, "提现参数为空", null);
				return;
			} else {
				String check = data.checkData();
				if (!StringUtils.isEmpty(check)) {
					returnResult(300, 101, check + "参数错误",
							null);
					return;
				} else {
					Map<String, String> map = data.constructWithdrwaData();
					Bundle bundle = new Bundle();
					bundle.putSerializable("widthdraw", data);
					ResultDispatcher.getInstance(this).postRequest(ApiUrls.getWithdrawUrl(),
							map, 4);
					ResultDispatcher.getInstance(this).setBundle(bundle);
				}
			}
		}
		// 转账接口
		else if (4 == type) {
			TransferData data = (TransferData) getIntent()
					.getSerializableExtra("data");
			if (null == data) {
				returnResult(400, 100, "转账参数为空", null);
				return;
			} else {
				String result = data.checkData();
				if (!StringUtils.isEmpty(result)) {
					returnResult(400, 101, result + "参数错误",
							null);
					return;
				}

				Map<String, String> map = data.constructTransferData();
				Bundle bundle = new Bundle();
				bundle.putSerializable("transfer", data);
				// Transfer and three-in-one set the Bundle before posting, while register,
				// recharge and withdraw post first.
				ResultDispatcher.getInstance(this).setBundle(bundle);
				ResultDispatcher.getInstance(this).postRequest(
						ApiUrls.getTransferUrl(), map, 5);

			}
		}
		// 查看授权接口
		else if (5 == type) {
			AuthData data = (AuthData) getIntent().getSerializableExtra("data");
			if (null == data) {
				returnResult(500, 100, "授权参数为空", null);
				return;
			} else {
				String result = data.checkData();
				if (!StringUtils.isEmpty(result)) {
					returnResult(500, 101, result + "参数错误",
							null);
					return;
				}

				// No Bundle is set for authorization; its result step needs only the parsed
				// response.
				Map<String, String> map = data.constructAuthData();
				ResultDispatcher.getInstance(this).postRequest(ApiUrls.getAuthorizeUrl(),
						map, 6);

			}
		}
		// 三合一
		else if (6 == type) {
			TernData data = (TernData) getIntent().getSerializableExtra("data");
			if (null == data) {
				returnResult(600, 100, "三合一接口参数为空", null);
				return;
			}
			String result = data.checkData();
			if (!StringUtils.isEmpty(result)) {
				returnResult(600, 101, result + "参数为空", null);
				return;
			}

			Map<String, String> map = data.constructTernData();
			map.put("appversion", "2.0.1");
			Bundle bundle = new Bundle();
			bundle.putSerializable("terndata", data);
			ResultDispatcher.getInstance(this).setBundle(bundle);
			ResultDispatcher.getInstance(this).postRequest(ApiUrls.getTernUrl(),
					map, 7);
		}

	}

}
