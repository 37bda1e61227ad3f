/*
 * Holds three lists of investment rows: investRecordList, repaymentList and repayArray.
 */
package com.velvator.gezilicai.bean;

import java.util.List;

/**
 * 投资记录
 */
public class RecordResultBean extends BaseResultBean {
    public List<InvestRecordList> investRecordList;

    /**
     * Lacks the int bstatus that the other two row classes carry.
     */
    public static class InvestRecordList {
        public String investTime;
        public String investMoney;
        public int id;
        public String borrowName;
    }

    public List<RepaymentList> repaymentList;

    /**
     * RepaymentList and RepayArrayBean declare the same fields and types but are distinct classes,
     * so a row from one list cannot be assigned to the other without copying.
     */
    public static class RepaymentList {
        public int bstatus;
        public String investTime;
        public String investMoney;
        public int id;
        public String borrowName;
    }

    public List<RepayArrayBean> repayArray;

    public static class RepayArrayBean {
        public int bstatus;
        public String investTime;
        public String investMoney;
        public int id;
        public String borrowName;
    }
}
