/*
 * Holds one project's details: many text fields such as vehicleModel, mileage and userName; the
 * numbers accountYes, useMoney and age; an array of car image strings; and a list of tender
 * records.
 */
package com.velvator.gezilicai.bean;

import java.util.List;

/**
 * 项目详情
 */
public class ProjectDetailResultBean extends BaseResultBean {

    public String payMent;
    public String vehicleModel;
    public String displacement;
    public String credit;
    public String guidePrice;
    public String content;
    public int accountYes;
    public String registration;
    public String url;
    public String userName;
    public String yongtu;
    public String vehicleNo;
    public double useMoney;
    public String gearbox;
    public String carMsgUrl;
    public String risk;
    public String mileage;
    public String sex;
    public int age;
    public String place;
    public String describe;
    public String mainBuss;
    /**
     * A plain array, not a List like tenderList; it stays null until assigned.
     */
    public String[] carImgList;

    public List<TenderListBean> tenderList;

    public static class TenderListBean {
        public String addTime;
        /**
         * investMoney is an int here, while RecordResultBean keeps investMoney as a String.
         */
        public int investMoney;
        public String username;
    }
}
