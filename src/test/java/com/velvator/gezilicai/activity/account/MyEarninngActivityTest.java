/*
 * Checks the five amounts the earnings screen shows for Money.USER's stub account. The test waits
 * on the balance field, because all the fields fill in only after the asynchronous load; the rest
 * are then read once.
 */
package com.velvator.gezilicai.activity.account;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import com.velvator.gezilicai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyEarninngActivityTest {

    @Test
    public void showsBalanceAndWhatTheTendersCollect() throws Exception {
        Money.login(Money.USER);
        MyEarninngActivity screen = Robolectric.buildActivity(MyEarninngActivity.class).setup().get();

        // balance 12580.50; open and repaying tenders collect 5000+230 and 10000+525; repaid earned 192
        waitUntil(() -> Money.text(screen.getWindow().getDecorView(), R.id.tv_availableMoney).equals("12580.50"));
        // 28335.50 is the balance 12580.50 plus the 5230 and 10525 the open and repaying tenders
        // will collect.
        assertEquals("28335.50", Money.text(screen.getWindow().getDecorView(), R.id.tv_totalMoney));
        // 15755.00 is 5230 + 10525, what those two tenders still collect, without the balance.
        assertEquals("15755.00", Money.text(screen.getWindow().getDecorView(), R.id.tv_principal));
        assertEquals("23000.00", Money.text(screen.getWindow().getDecorView(), R.id.tv_total_invest));
        assertEquals("192.00", Money.text(screen.getWindow().getDecorView(), R.id.total_interest));
    }
}
