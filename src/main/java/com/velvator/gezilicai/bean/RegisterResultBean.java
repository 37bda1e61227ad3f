/*
 * Like LoginResultBean, carries one UserBean next to the inherited code and message.
 */
package com.velvator.gezilicai.bean;

/** 注册接口 */
public class RegisterResultBean extends BaseResultBean {

    public UserBean user;

}
