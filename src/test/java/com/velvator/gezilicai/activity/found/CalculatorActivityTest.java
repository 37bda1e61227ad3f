/*
 * Opens the calculator from a plain host activity and fills its form: amount, term, a rate picked
 * from a popup list, then the calculate button. The first test checks the computed total. The
 * second feeds an amount too large for an int and checks that the screen refuses it and writes no
 * total. Both tests use the shared typing and clicking helpers on the window's decor view.
 */
package com.velvator.gezilicai.activity.found;

import static com.velvator.gezilicai.AppTestSupport.click;
import static com.velvator.gezilicai.activity.project.InvestSteps.host;
import static com.velvator.gezilicai.AppTestSupport.opened;
import static com.velvator.gezilicai.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.velvator.gezilicai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {

    @Test
    public void total_isAmountPlusDailyInterest() {
        Activity host = host();
        CalculatorActivity.start(host);
        CalculatorActivity calc = opened(host, CalculatorActivity.class);
        type(calc.getWindow().getDecorView(), R.id.et_investMoney, "10000");
        type(calc.getWindow().getDecorView(), R.id.et_investDate, "12");
        click(calc, R.id.btn_apr);
        // The rate picker is a popup window whose content view is the list of rates; position 1 is
        // the second entry.
        ListView rates = (ListView) shadowOf(calc.getApplication()).getLatestPopupWindow().getContentView();
        rates.performItemClick(null, 1, 1);  // 8.4%
        // With a 12-month term counted as 360 days, the interest is 10000 × 360 × 0.084 / 365 =
        // 828.493…, rounded to 828.49, so the expected total is 10828.49.
        click(calc, R.id.btn_calculate);
        // 10000 + 10000 × 360 days × 8.4% / 365
        assertEquals("10828.49", ((TextView) calc.findViewById(R.id.tv_totalIncome)).getText().toString());
    }

    /** An amount past the int range is refused with the amount prompt. */
    @Test
    public void amountPastIntRange_isRefused() {
        Activity host = host();
        CalculatorActivity.start(host);
        CalculatorActivity calc = opened(host, CalculatorActivity.class);
        // 3000000000 is past Integer.MAX_VALUE (2147483647), while the term and rate below are
        // valid, so only the amount can cause the refusal.
        type(calc.getWindow().getDecorView(), R.id.et_investMoney, "3000000000");
        type(calc.getWindow().getDecorView(), R.id.et_investDate, "12");
        click(calc, R.id.btn_apr);
        ((ListView) shadowOf(calc.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
        click(calc, R.id.btn_calculate);
        assertEquals("请输入投资金额", ShadowToast.getTextOfLatestToast());
        // An empty total shows the calculation stopped before writing any result.
        assertEquals("", ((TextView) calc.findViewById(R.id.tv_totalIncome)).getText().toString());
    }
}
