/*
 * Holds an int vipLevel and the strings levelSub, userName and useConvMoney.
 */
package com.velvator.gezilicai.bean;

public class UserVipDeta extends BaseResultBean{

    public int vipLevel;
    public String levelSub;
    public String userName;
    public String useConvMoney;
}
