/*
 * Holds an apiId and one mmmRe block of string fields such as orderNo, amount, cardNo, notifyURL
 * and signInfo.
 */
package com.velvator.gezilicai.bean;

public class RechargeResultBean extends BaseResultBean {

    public String apiId;
    public MmmReBean mmmRe;

    /**
     * Every field here, amount included, is a String, so any arithmetic on them needs parsing
     * first.
     */
    public static class MmmReBean {
        public String signInfo;
        public String orderNo;
        public String remark3;
        public String rechargeType;
        public String notifyURL;
        public String phone;
        public String remark2;
        public String feeType;
        public String platformMoneymoremore;
        public String randomTimeStamp;
        public String rechargeMoneymoremore;
        public String remark1;
        public String cardNo;
        public String amount;
    }
}
