/*
 * Groups the data of one response: a notice block, single tyqBorrow and newBorrow entries, banner
 * image and link lists, two car borrow lists and a general borrow list. The borrow-style nested
 * classes share most fields but differ in types, so code that copies between them must convert
 * apr, extraApr and numberDay where they disagree. Every object and list field stays null until
 * assigned.
 */
package com.velvator.gezilicai.bean;

import java.util.List;

/**
 * 首页的bean
 */
public class MainResultBean extends BaseResultBean {
    public NoticeBean notice;
    public TyqBorrowBean tyqBorrow;
    public NewBorrowBean newBorrow;

    /**
     * apr is an int here, so only whole numbers fit; a rate such as 8.5 needs the double apr of
     * NewBorrowBean or BorrowBean.
     */
    public static class TyqBorrowBean {
        public int borrowId;
        public String usetype;
        public String name;
        public int account;
        public int accountYes;
        public int lowestAccount;
        public int apr;
        public int timeLimit;
        public int timeLimitDay;
        public int recommendStatus;
        public int status;
        public String style;
        public String imgPath1;
        public String imgPath2;
    }

    /**
     * This top-level extraApr is an int, while BorrowBean.extraApr is a String, so moving a value
     * between them needs parsing or formatting.
     */
    public int extraApr;
    public String appVersionNO;

    public static class AppVersionNOBean {
        public String ios;
        public String ruleCheck;
    }

    /**
     * Two separate string lists. This class keeps no link between banner and bannerUrl entries, so
     * any pairing by index depends on how both are filled.
     */
    public List<String> banner;
    public List<String> bannerUrl;

    /**
     * The two car classes have the same field names and types, only in a different order. Unlike
     * NewBorrowBean, they add carImgUrl and numberDay and have no recommendStatus.
     */
    public List<CarBorrow6Bean> carBorrow6;
    public List<CarBorrow5Bean> carBorrow5;

    public List<BorrowBean> borrow;

    /**
     * Extends the common borrow fields with extraApr, numberDay, pwd and vdate as strings, plus
     * the isManBiao flag.
     */
    public static class BorrowBean {
        /**
         * Starts false on each new instance until something sets it.
         */
        public boolean isManBiao = false;
        public int borrowId;
        public String usetype;
        public String name;
        public int account;
        public int accountYes;
        public int lowestAccount;
        public double apr;
        public int timeLimit;
        public int timeLimitDay;
        public int recommendStatus;
        public int status;
        public String style;
        public String imgPath1;
        public String imgPath2;
        public String extraApr;
        public String numberDay;
        public String pwd;
        public String vdate;

        /**
         * Prints only part of the state. isManBiao, imgPath2, extraApr, numberDay, pwd and vdate
         * are left out, and usetype comes after style rather than in declaration order.
         */
        @Override
        public String toString() {
            // For example, borrowId 7, name "A", account 1000, accountYes 200, lowestAccount 100
            // and apr 8.5 give text that starts BorrowBean{borrowId=7, name='A', account=1000,
            // accountYes=200, lowestAccount=100, apr=8.5, and ends with '}'. A null string prints
            // as 'null' inside the quotes.
            return "BorrowBean{" +
                    "borrowId=" + borrowId +
                    ", name='" + name + '\'' +
                    ", account=" + account +
                    ", accountYes=" + accountYes +
                    ", lowestAccount=" + lowestAccount +
                    ", apr=" + apr +
                    ", timeLimit=" + timeLimit +
                    ", timeLimitDay=" + timeLimitDay +
                    ", recommendStatus=" + recommendStatus +
                    ", status=" + status +
                    ", style='" + style + '\'' +
                    ", usetype='" + usetype + '\'' +
                    ", imgPath1='" + imgPath1 + '\'' +
                    '}';
        }
    }

    /**
     * Ten separate notice strings, notice1 to notice10, declared out of numeric order; each stays
     * null if not set.
     */
    public static class NoticeBean {
        public String notice1;
        public String notice3;
        public String notice4;
        public String notice6;
        public String notice7;
        public String notice8;
        public String notice9;
        public String notice10;
        public String notice5;
        public String notice2;
    }

    /**
     * Same fields as TyqBorrowBean, except that apr is a double here.
     */
    public static class NewBorrowBean {
        public int borrowId;
        public String usetype;
        public String name;
        public int account;
        public int accountYes;
        public int lowestAccount;
        public double apr;
        public int timeLimit;
        public int timeLimitDay;
        public int recommendStatus;
        public int status;
        public String style;
        public String imgPath1;
        public String imgPath2;
    }

    public static class CarBorrow5Bean {
        public int borrowId;
        public String usetype;
        public String name;
        public int account;
        public int accountYes;
        public int lowestAccount;
        public double apr;
        public int timeLimit;
        public int timeLimitDay;
        public String numberDay;
        public String style;
        public int status;
        public String imgPath1;
        public String imgPath2;
        public String carImgUrl;
    }

    public static class CarBorrow6Bean {
        public int borrowId;
        public String usetype;
        public String name;
        public int account;
        public int accountYes;
        public int lowestAccount;
        public double apr;
        public int timeLimit;
        public int timeLimitDay;
        public String style;
        public int status;
        public String imgPath1;
        public String imgPath2;
        public String carImgUrl;
        public String numberDay;
    }

}
