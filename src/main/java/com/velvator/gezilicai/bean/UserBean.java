/*
 * Holds the user's identity and status fields as strings, plus the int localState, and is
 * Serializable through BaseBean.
 */
package com.velvator.gezilicai.bean;

public class UserBean extends BaseBean {
    public int localState = 0;//本地的各种状态
    public String vipStatus;
    public String email;
    public String userId;
    public String apiStatus;
    public String phone;
    public String lockPwd;
    public String username;
    public String realStatus;
    public String realName;
    public String apiUsercustId;
    public String cardId;
}
