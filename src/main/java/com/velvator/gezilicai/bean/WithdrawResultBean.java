/*
 * Holds a withdrawalsMoney double, a bank list and a carryCashList of reward records.
 */
package com.velvator.gezilicai.bean;

import java.util.List;

public class WithdrawResultBean extends BaseResultBean {

    public double withdrawalsMoney;
    public List<BankListBean> bankList;
    public List<CarryCashList> carryCashList;

    /**
     * A separate class from BindBankResultBean.BankListBean: its fields are bank and bankId, where
     * that class has bankName and id.
     */
    public static class BankListBean {
        public String bank;
        public int bankId;
    }

    public static class CarryCashList {
        public int rewarId;
        public String borrowRules;
        public String status;
        public int rewardRecordId;
        public String enableDate;
    }
}
