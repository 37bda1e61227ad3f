/*
 * Holds an apiId and one DateBean. The DateBean groups string settings such as submitUrl,
 * notifyURL and signInfo with two lists of parameter names.
 */
package com.velvator.gezilicai.bean;

import java.util.List;

//投资成功
public class InvestResultBean extends BaseResultBean {

    public String apiId;

    public DateBean date;

    public static class DateBean {
        public String loanJsonList;
        public String signInfo;
        public String action;
        public String transferAction;
        public String transferType;
        public String submitUrl;
        public String needAudit;
        public String privateKey;
        public String notifyURL;
        public String platformMoneymoremore;
        public String publicKey;
        /**
         * The only boolean in DateBean; it stays false until set.
         */
        public boolean isTender;
        public List<String> returnParamNames;
        public List<String> commitParamNames;
    }
}
