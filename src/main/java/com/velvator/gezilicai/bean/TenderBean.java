/*
 * Holds a list of repayment entries behind private fields with getter and setter pairs, unlike the
 * public-field beans beside it. It extends BaseBean directly rather than BaseResultBean, so it
 * declares its own code and message instead of inheriting them. It cannot be passed where a
 * BaseResultBean is expected.
 */
package com.velvator.gezilicai.bean;

import java.util.List;

/**
 * 回款计划
 */

public class TenderBean extends BaseBean {

    /**
     * Private and separate from BaseResultBean.code; it reads 0 until setCode runs.
     */
    private int code;
    private String message;

    private List<RepaymentListEntity> repaymentList;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list show
     * through getRepaymentList; null is stored as given.
     */
    public void setRepaymentList(List<RepaymentListEntity> repaymentList) {
        this.repaymentList = repaymentList;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the stored reference itself, so a caller that changes the list changes this bean's
     * contents too.
     */
    public List<RepaymentListEntity> getRepaymentList() {
        return repaymentList;
    }

    public static class RepaymentListEntity {
        /**
         * repaymentMoney is an int while repaymentInterest is a String, so adding interest to
         * money needs parsing first.
         */
        private int repaymentMoney;
        private String repaymentInterest;
        private String repaymentTime;
        private int status;

        public void setRepaymentMoney(int repaymentMoney) {
            this.repaymentMoney = repaymentMoney;
        }

        public void setRepaymentInterest(String repaymentInterest) {
            this.repaymentInterest = repaymentInterest;
        }

        public void setRepaymentTime(String repaymentTime) {
            this.repaymentTime = repaymentTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getRepaymentMoney() {
            return repaymentMoney;
        }

        public String getRepaymentInterest() {
            return repaymentInterest;
        }

        public String getRepaymentTime() {
            return repaymentTime;
        }

        public int getStatus() {
            return status;
        }
    }
}
