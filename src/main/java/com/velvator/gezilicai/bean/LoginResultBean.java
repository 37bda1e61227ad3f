/*
 * Wraps one UserBean alongside the inherited code and message; user stays null until assigned.
 */
package com.velvator.gezilicai.bean;

public class LoginResultBean extends BaseResultBean {

    public UserBean user;

}
