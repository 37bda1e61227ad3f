/*
 * Holds six string figures, including first, second, the repay totals and a link, beside code and
 * message.
 */
package com.velvator.gezilicai.bean;

/**
 * 合伙人
 */
public class PartnerResultBean extends BaseResultBean{
    public String first;
    public String allRepayAccount;
    public String second;
    public String repayAccountNo;
    public String repayAccountYes;
    public String link;
}
