/*
 * Holds the rechargeList; each entry records a result, accountDate and account, all as strings.
 */
package com.velvator.gezilicai.bean;

import java.util.List;

public class RechargeRecordResultBean extends BaseResultBean {
    public List<RechargeListBean> rechargeList;

    public static class RechargeListBean {
        public String result;
        public String accountDate;
        public String account;
    }
}
