/*
 * Estimates the total returned on an investment from an amount, a term in months and an annual
 * rate picked from a fixed list. The rate field is filled only by a drop-down under it. The
 * calculate button checks that the three fields are not empty, then sends message 1234 to the
 * handler, which parses the inputs and writes the result. Income uses simple interest, counting
 * each month as 30 days over a 365-day year, and is added to the principal.
 */
package com.velvator.gezilicai.activity.found;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.widgets.DropDownPopup;
import com.velvator.gezilicai.widgets.PopupCallbacks;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/*
    计算器页面
 */
public class CalculatorActivity extends BaseActivity {

    EditText investMoneyEt;
    EditText investDateEt;
    Button aprButton;
    DropDownPopup aprPopup;
    TextView aprView;
    TextView totalIncomeView;
    Button calculateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        initView();
    }

    private void initView() {
        investMoneyEt = (EditText) findViewById(R.id.et_investMoney);
        investDateEt = (EditText) findViewById(R.id.et_investDate);
        aprView = (TextView) findViewById(R.id.et_apr);
        totalIncomeView = (TextView) findViewById(R.id.tv_totalIncome);
        // Every entry ends in "%", which the handler relies on when it cuts the number out of the
        // chosen text.
        final List<String> aprList = new ArrayList<>();
        aprList.add("7.8%");
        aprList.add("8.4%");
        aprList.add("10.8%");
        aprButton = (Button) findViewById(R.id.btn_apr);
        aprButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAprPopup(aprView, aprList);
            }
        });

        calculateButton = (Button) findViewById(R.id.btn_calculate);
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!investMoneyEt.getText().toString().equals("")) {
                    if (!investDateEt.getText().toString().equals("")) {
                        if (!aprView.getText().toString().equals("")) {
                            // Passing these checks only means the fields are not empty; number
                            // parsing, with its own prompts, happens in the handler.
                            message = handler.obtainMessage(1234);
                            message.sendToTarget();
                        } else {
                            ToastUtil.show("请输入投资利率");
                        }
                    } else {
                        ToastUtil.show("请输入投资时间");
                    }
                } else {
                    ToastUtil.show("请输入投资金额");
                }
            }
        });
    }

    private void showAprPopup(final TextView target, final List<String> aprs) {
        // A new popup is built on each tap, sized to the rate field's width and anchored under it;
        // picking a row copies that string into the field.
        aprPopup = new DropDownPopup(this, aprs);
        aprPopup.setWidth(target.getWidth());
        aprPopup.showAsDropDown(target);
        aprPopup.setOnItemSelectedListener(new PopupCallbacks.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                target.setText(aprs.get(position));
            }
        });
    }

    private Message message;


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1234:
                    int investMoney;
                    int investDate;
                    // a decimal or a number past the int range is refused with the field's prompt
                    try {
                        investMoney = Integer.parseInt(investMoneyEt.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastUtil.show("请输入投资金额");
                        break;
                    }
                    try {
                        // The term is entered in months and turned into days at 30 per month, so
                        // 12 becomes 360.
                        investDate = 30 * Integer.parseInt(investDateEt.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastUtil.show("请输入投资时间");
                        break;
                    }
                    String apr = aprView.getText().toString().substring(0, aprView.getText().toString().indexOf("%"));
                    // "7.8%" gives the substring "7.8" and a rate of 0.078.
                    Double aprNum = Double.parseDouble(apr) / 100;
                    // computed in double so large amounts do not overflow int
                    Double totalIncome = investMoney +
                            (double) investMoney * investDate * aprNum / 365;
                    // The pattern always prints two decimals, so 10000 over 12 months at 7.8%
                    // (interest 10000 × 360 × 0.078 / 365 ≈ 769.315) shows as "10769.32"; a total
                    // below 1 prints with no leading zero.
                    totalIncomeView.setText(new DecimalFormat("#.00").format(Double.parseDouble(totalIncome + "")));
                    break;

                default:
                    break;
            }
        }
    };

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CalculatorActivity.class));
    }
}
