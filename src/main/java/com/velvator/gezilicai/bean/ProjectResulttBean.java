/*
 * Holds one page of ListBean project entries plus the paging figures pages, total, currentPage,
 * start, end and pernum.
 */
package com.velvator.gezilicai.bean;

import java.util.List;

/**
 * 项目bean(f).
 */
public class ProjectResulttBean extends BaseResultBean {

    public pageBean page;

    public List<ListBean> list;

    /**
     * All six paging values are ints and read 0 until set.
     */
    public static class pageBean {
        public int pages;
        public int total;
        public int currentPage;
        public int start;
        public int end;
        public int pernum;

    }

    /**
     * Combines the usual borrow fields with carImgUrl, type and totalPage. totalPage is a String
     * carried on each entry, separate from the int pages in pageBean.
     */
    public static class ListBean {
        public String numberDay;
        public int account;
        public int accountYes;
        public double apr;
        public int extraApr;
        public int timeLimit;
        public String style;
        public int timeLimitDay;
        public int status;
        public int borrowId;
        public String carImgUrl;
        public String type;
        public String totalPage;
        public int lowestAccount;
        public String name;
        public String imgPath1;
        public String imgPath2;
        public String usetype;
        public String pwd;
        /**
         * Starts false on each new entry until something sets it.
         */
        public boolean isManBiao = false;
        public String vdate;
    }
}
