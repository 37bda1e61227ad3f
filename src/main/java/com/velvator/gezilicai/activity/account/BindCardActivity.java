/*
 * Binding a bank card runs as a fixed chain of requests. onCreate loads the bank list and the
 * provinces. Picking a province requests its cities, and picking a city requests its districts.
 * Each response is turned into a message for handler, which fills the matching name list and
 * attaches that level's drop-down listener. Each pick clears every level below it and starts the
 * next request. The bind button checks the inputs and posts all picked ids with the typed numbers.
 * A success message closes the screen.
 */
package com.velvator.gezilicai.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.BaseResultBean;
import com.velvator.gezilicai.bean.BindBankResultBean;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.NetworkUtils;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.util.UserUtil;
import com.velvator.gezilicai.widgets.DropDownPopup;
import com.velvator.gezilicai.widgets.PopupCallbacks;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The bank, province, city and district are picked from drop-downs filled by responses, and the
 * card number and its confirmation are typed in. The response callbacks only post messages; every
 * view change happens in handler.
 */
public class BindCardActivity extends BaseActivity {
    /**
     * These codes only need to be distinct within handler. 1234 and 5678 here have no link to the
     * same numbers posted by BankCardAdapter.
     */
    private static final int CODE_DISTRICT_LIST = 1234;
    /**
     * Used only within this class; each callback posts one of these codes and handler's switch
     * branches on it.
     */
    private static final int CODE_BANK_LIST = 4001;
    private static final int CODE_FAIL = 4002;
    private static final int CODE_CITY_LIST = 4003;
    private static final int CODE_BIND = 5678;

    /**
     * nameText shows the real name returned by the first response, and submitBindCard sends it
     * back as realName.
     */
    TextView nameText, bankText, callText, provinceText, cityText, districtText;
    Button bankButton, bindButton;
    EditText bankNumberInput, confirmInput;

    /**
     * Each name list is kept in the same order as the response list it was built from, so a
     * drop-down position also indexes that response's bankList or areaList.
     */
    List<String> bankNames = new ArrayList<>();
    List<String> provinceNames = new ArrayList<>();
    List<String> cityNames = new ArrayList<>();
    List<String> districtNames = new ArrayList<>();

    /**
     * Holds the drop-down most recently opened; every click on a picker builds a new one and
     * replaces it.
     */
    DropDownPopup popup;
    /**
     * These are set only by drop-down picks and are sent by submitBindCard. Until a pick sets one
     * it is null, and the +"" there then sends the text "null". A province pick resets cityId and
     * districtId to "", and a city pick resets districtId to "".
     */
    String bankCode, provinceId, cityId, districtId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_card);
        // Must run before loadBankList, because handler writes to the views looked up here.
        initViews();
        loadBankList();
    }

    private void initViews() {
        nameText = (TextView) findViewById(R.id.tv_name_hot);
        bankText = (TextView) findViewById(R.id.tv_bank);
        bankButton = (Button) findViewById(R.id.btn_bank);

        provinceText = (TextView) findViewById(R.id.btn_city1);
        cityText = (TextView) findViewById(R.id.btn_city2);
        districtText = (TextView) findViewById(R.id.btn_city3);

        bankNumberInput = (EditText) findViewById(R.id.et_bankNum);
        confirmInput = (EditText) findViewById(R.id.et_bankConfirm);

        bindButton = (Button) findViewById(R.id.btn_bind);
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: bank, card number, city, confirmation. Only the
                // first failed check is shown as a toast. The card number and its confirmation are
                // not compared here; both are sent as they are.
                if (!bankText.getText().toString().equals("")) {
                    if (!bankNumberInput.getText().toString().equals("")) {
                        // only rejected when no level of the city has been picked
                        if(provinceText.getText().toString().equals("") &&
                                cityText.getText().toString().equals("") &&
                                districtText.getText().toString().equals("")) {
                            ToastUtil.show("请选择开户城市");
                        } else if (!confirmInput.getText().toString().equals("")) {
                            // bankCode is set in the same pick that sets bankText, so passing the
                            // bank check means a bank was chosen.
                            submitBindCard(bankCode);
                        } else {
                            ToastUtil.show("请再次输入银行卡号");
                        }
                    } else {
                        ToastUtil.show("请输入银行卡号");
                    }
                } else {
                    ToastUtil.show("请选择开户行");
                }
            }
        });

        callText = (TextView) findViewById(R.id.btn_call);
        callText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number already filled in, and the user
                // still has to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:555-0100"));
                startActivity(intent);
            }
        });
    }

    private void loadBankList() {
        // Without a connection nothing reaches handler, so the bank and province drop-downs never
        // get their listeners.
        if (NetworkUtils.isConnected(BindCardActivity.this)) {
            // The response is read as a BindBankResultBean; its realName, bankList and areaList
            // (the provinces) are all used by handler's CODE_BANK_LIST case.
            OkHttpUtils.post().url(WebUrls.BINDING_BANK_INIT_URL)
                    .addParams("userId", UserUtil.getUserId())
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    // The exception text travels as msg.obj and handler shows it as a toast.
                    pendingMessage = handler.obtainMessage(CODE_FAIL, e.getMessage());
                    pendingMessage.sendToTarget();
                }

                @Override
                public void onResponse(String jsonStr) {
                    LogUtil.log(jsonStr);
                    Gson gson = new Gson();
                    BindBankResultBean bean = gson.fromJson(jsonStr, BindBankResultBean.class);
                    // code 0 is the only success value; any other code sends the server's message
                    // text to the toast instead.
                    if(bean.code == 0) {
                        pendingMessage = handler.obtainMessage(CODE_BANK_LIST, bean);
                    } else {
                        pendingMessage = handler.obtainMessage(CODE_FAIL, bean.message);
                    }
                    pendingMessage.sendToTarget();
                }
            });
        } else {
            ToastUtil.show("未连接网络");
        }
    }

    /**
     * The response for this nid arrives in handler as CODE_CITY_LIST and fills cityNames.
     */
    private void loadCityList(String provinceId) {
        OkHttpUtils.post().url(WebUrls.AREA_INFO_URL)
                .addParams("nid", provinceId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A network failure in any of the lookups ends the same way, as a toast of the
                // exception message, and leaves the current lists as they are.
                pendingMessage = handler.obtainMessage(CODE_FAIL, e.getMessage());
                pendingMessage.sendToTarget();
            }

            @Override
            public void onResponse(String jsonStr) {
                LogUtil.log(jsonStr);
                Gson gson = new Gson();
                BindBankResultBean bean = gson.fromJson(jsonStr, BindBankResultBean.class);
                if(bean.code == 0) {
                    pendingMessage = handler.obtainMessage(CODE_CITY_LIST, bean);
                } else {
                    pendingMessage = handler.obtainMessage(CODE_FAIL, bean.message);
                }
                pendingMessage.sendToTarget();
            }
        });
    }

    private void loadDistrictList(String cityId) {
        // Uses the same endpoint as the city lookup with the city's nid. The reply is posted as
        // CODE_DISTRICT_LIST so handler fills districtNames instead of cityNames.
        OkHttpUtils.post().url(WebUrls.AREA_INFO_URL)
                .addParams("nid", cityId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                pendingMessage = handler.obtainMessage(CODE_FAIL, e.getMessage());
                pendingMessage.sendToTarget();
            }

            @Override
            public void onResponse(String jsonStr) {
                LogUtil.log(jsonStr);
                Gson gson = new Gson();
                BindBankResultBean bean = gson.fromJson(jsonStr, BindBankResultBean.class);
                if(bean.code == 0) {
                    pendingMessage = handler.obtainMessage(CODE_DISTRICT_LIST, bean);
                } else {
                    pendingMessage = handler.obtainMessage(CODE_FAIL, bean.message);
                }
                pendingMessage.sendToTarget();
            }
        });
    }

    // "bankAccount" carries the selected bank's id, "bank" the card number
    private void submitBindCard(String bankId) {
        // Every value is concatenated with "", so a null id or name goes out as the text "null"
        // and is never left out of the request.
        OkHttpUtils.post().url(WebUrls.BINDING_BANK_URL)
                .addParams("userId", UserUtil.getUserId())
                .addParams("realName", nameText.getText().toString()+"")
                .addParams("bankAccount", bankId+"")
                .addParams("province", provinceId+"")
                .addParams("city", cityId+"")
                .addParams("area", districtId+"")
                .addParams("bank", bankNumberInput.getText().toString()+"")
                .addParams("confirmBank", confirmInput.getText().toString()+"")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                pendingMessage = handler.obtainMessage(CODE_FAIL, e.getMessage());
                pendingMessage.sendToTarget();
            }

            @Override
            public void onResponse(String jsonStr) {
                // Only the code and message are needed here, so the reply is parsed as the plain
                // BaseResultBean.
                LogUtil.log(jsonStr);
                Gson gson = new Gson();
                BaseResultBean bean = gson.fromJson(jsonStr, BaseResultBean.class);
                if(bean.code == 0) {
                    // On success the response's message is passed on; handler shows it and closes
                    // the screen.
                    pendingMessage = handler.obtainMessage(CODE_BIND, bean.message);
                } else {
                    pendingMessage = handler.obtainMessage(CODE_FAIL, bean.message);
                }
                pendingMessage.sendToTarget();
            }
        });
    }

    /**
     * Shared by every callback in this class: each one stores its message here and sends it at
     * once. The field itself is never read by handler.
     */
    private Message pendingMessage;

    /**
     * Built when the activity is constructed, so it belongs to the main thread's looper and every
     * view change below runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CODE_BANK_LIST:
                    final BindBankResultBean result = ((BindBankResultBean) msg.obj);

                    // The "" prefix shows a missing realName as "null" instead of throwing.
                    nameText.setText(""+result.realName);

                    // bankNames is appended to and never cleared; loadBankList is only called from
                    // onCreate, so it is filled once.
                    for (int i = 0; i < result.bankList.size(); i++) {
                        bankNames.add(result.bankList.get(i).bankName);
                    }

                    // The listener keeps this response in result, so a later pick reads the id
                    // from the same list the names came from.
                    bankButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup = new DropDownPopup(BindCardActivity.this, bankNames);
                            popup.setWidth(bankText.getWidth());
                            popup.showAsDropDown(bankText);
                            popup.setOnItemSelectedListener(new PopupCallbacks.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(int position) {
                                    bankText.setText(bankNames.get(position));
                                    // The position indexes bankList directly. For example, picking
                                    // the third name gives position 2, and bankCode becomes
                                    // bankList.get(2).id as text.
                                    bankCode = result.bankList.get(position).id+"";
                                }
                            });
                        }
                    });

                    for (int i = 0; i < result.areaList.size(); i++) {
                        provinceNames.add(result.areaList.get(i).name);
                    }

                    provinceText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup = new DropDownPopup(BindCardActivity.this, provinceNames);
                            popup.setWidth(provinceText.getWidth());
                            popup.showAsDropDown(provinceText);
                            popup.setOnItemSelectedListener(new PopupCallbacks.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(int position) {
                                    provinceText.setText(provinceNames.get(position));
                                    // The province is submitted by its id, while the city lookup
                                    // below is sent its nid.
                                    provinceId = result.areaList.get(position).id+"";
                                    // Fresh lists and empty texts and ids drop any city or
                                    // district chosen under the previous province. Until the new
                                    // city reply arrives, an existing city listener opens an empty
                                    // list, because it reads the cityNames field at click time.
                                    cityNames = new ArrayList<String>();
                                    cityText.setText("");
                                    cityId = "";
                                    districtNames = new ArrayList<String>();
                                    districtText.setText("");
                                    districtId = "";
                                    loadCityList(result.areaList.get(position).nid);
                                }
                            });
                        }
                    });
                    break;
                case CODE_CITY_LIST:
                    // The listener below reads the cityNames field at click time, so it shows the
                    // list created by the latest province choice. Cleared first: a reply to an
                    // earlier pick may have filled it already, and its rows must match cityResult.
                    final BindBankResultBean cityResult = ((BindBankResultBean) msg.obj);

                    cityNames.clear();
                    for (int i = 0; i < cityResult.areaList.size(); i++) {
                        cityNames.add(cityResult.areaList.get(i).name);
                    }

                    // A new listener replaces the one from an earlier reply, so picks index into
                    // the latest cityResult.
                    cityText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup = new DropDownPopup(BindCardActivity.this, cityNames);
                            popup.setWidth(cityText.getWidth());
                            popup.showAsDropDown(cityText);
                            popup.setOnItemSelectedListener(new PopupCallbacks.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(int position) {
                                    cityText.setText(cityNames.get(position));
                                    // Unlike provinceId, the city is stored and submitted by its
                                    // nid, the same value sent to the district lookup.
                                    cityId = cityResult.areaList.get(position).nid;
                                    // Resetting the district level here matches the province pick:
                                    // a district from the previous city cannot remain selected.
                                    districtNames = new ArrayList<String>();
                                    districtText.setText("");
                                    districtId = "";
                                    loadDistrictList(cityResult.areaList.get(position).nid);
                                }
                            });
                        }
                    });
                    break;
                case CODE_DISTRICT_LIST:
                    final BindBankResultBean districtResult = ((BindBankResultBean) msg.obj);

                    // The clear is needed for the same reason as for cities: districtNames may
                    // hold rows from an earlier reply that no longer match districtResult.
                    districtNames.clear();
                    for (int i = 0; i < districtResult.areaList.size(); i++) {
                        districtNames.add(districtResult.areaList.get(i).name);
                    }

                    districtText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup = new DropDownPopup(BindCardActivity.this, districtNames);
                            popup.setWidth(districtText.getWidth());
                            popup.showAsDropDown(districtText);
                            popup.setOnItemSelectedListener(new PopupCallbacks.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(int position) {
                                    districtText.setText(districtNames.get(position));
                                    // districtId is the district's own nid, as cityId is the city's.
                                    districtId = districtResult.areaList.get(position).nid;
                                }
                            });
                        }
                    });
                    break;
                case CODE_BIND:
                    // The success text comes from the server; finish() then closes the screen,
                    // with no result passed back.
                    ToastUtil.show(""+msg.obj);
                    finish();
                    break;
                case CODE_FAIL:
                    // A null message from an error or a reply shows as the text "null".
                    ToastUtil.show(""+msg.obj);
                    break;
            }
        }
    };

    /**
     * Opens the screen with no extras; everything it shows is fetched after it starts.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, BindCardActivity.class));
    }
}
