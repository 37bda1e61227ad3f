/*
 * Holds three int values, signValidValue, ifdo and ifdoday, each 0 until set.
 */
package com.velvator.gezilicai.bean;

public class ShowSignResultBean extends BaseResultBean {

    public int signValidValue;
    public int ifdo;
    public int ifdoday;
}
