/*
 * Holds one CashBean, whose fields are all strings, beside the inherited code and message.
 */
package com.velvator.gezilicai.bean;

/**
 * 成功返回一堆数据加密的bean
 */
public class WithdrawSuccessResultBean extends BaseResultBean{
    public CashBean cash;

    /**
     * Most field names start with a capital letter, but city, province and phone do not, and
     * Feequota has a lowercase q. Code that reads these fields by name must match that exact
     * casing.
     */
    public static class CashBean {
        public String CardType;
        public String CardNo;
        public String Amount;
        public String FeeMax;
        public String FeePercent;
        public String Feequota;
        public String Remark1;
        public String Remark2;
        public String Remark3;
        public String BankCode;
        public String WithdrawMoneymoremore;
        public String RandomTimeStamp;
        public String OrderNo;
        public String FeeRate;
        public String city;
        public String province;
        public String BranchBankName;
        public String phone;
    }
}
