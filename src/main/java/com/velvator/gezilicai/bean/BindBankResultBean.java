/*
 * Holds the account money and lists of banks and areas, each entry keyed by an int id, besides the
 * inherited code and message.
 */
package com.velvator.gezilicai.bean;

import java.util.List;

public class BindBankResultBean extends BaseResultBean {

    public String accountMoney;
    /**
     * Declared as Object, so any use as text needs a cast or toString.
     */
    public Object realName;
    public List<BankListBean> bankList;
    public List<AreaListBean> areaList;

    public static class BankListBean {
        public int id;
        public String bankName;
    }

    public static class AreaListBean {
        public int id;
        public String nid;
        public String name;
        public String pid;
    }
}
