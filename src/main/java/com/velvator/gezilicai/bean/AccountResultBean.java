/*
 * Holds account summary figures, all as strings, and a list of user entries. It extends
 * BaseResultBean, so each instance also carries the integer code and the message.
 */
package com.velvator.gezilicai.bean;

import java.util.List;

/**
 * 我的账户的bean
 */
public class AccountResultBean extends BaseResultBean{
    public String totalMoney;
    public String balance;
    public String allRepayAccount;
    public String totalInvest;
    public String totalInterest;
    public String collectInterest;
    public String nearestDate;
    public String nearestCollect;
    public String status;
    /**
     * Stays null until assigned, so check it before iterating.
     */
    public List<RefreshBean> refresh;

    public static class RefreshBean {
        public String phone;
        public String username;
        public String cardid;
        public String bank;
        public String apiUsercustId;
        public String realStatus;
        public String realName;
        public String email;
        public String userId;
        public String vipStatus;
        public String apiStatus;
    }
}
