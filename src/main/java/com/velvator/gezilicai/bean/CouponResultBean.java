/*
 * Holds the useRedPaper list. Every coupon field, id and status included, is a string, so numeric
 * comparisons need parsing first.
 */
package com.velvator.gezilicai.bean;

import java.util.List;

public class CouponResultBean extends BaseResultBean {

    public List<UseRedPaperBean> useRedPaper;

    public static class UseRedPaperBean {
        public String amount;
        public String quota;
        public String term;
        public String validTime;
        public String id;
        public String status;
    }
}
