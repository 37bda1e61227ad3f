/*
 * Holds the withdrawalsList. Each entry keeps fee and withdrawalsAccount as doubles, with
 * withdrawalsDate and result as strings.
 */
package com.velvator.gezilicai.bean;

import java.util.List;

public class WithdrawRecordResultBean extends BaseResultBean {
    public List<WithdrawalsListBean> withdrawalsList;

    public static class WithdrawalsListBean {
        public String withdrawalsDate;
        public String result;
        public double fee;
        public double withdrawalsAccount;
    }
}
