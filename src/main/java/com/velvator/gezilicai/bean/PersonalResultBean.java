/*
 * Holds the profile fields as a list of ArrayBean entries, so reading them means indexing the list
 * after a null and empty check.
 */
package com.velvator.gezilicai.bean;

import java.util.List;

/**
 * 个人中心的bean
 */
public class PersonalResultBean extends BaseResultBean{

    public List<ArrayBean> array;

    /**
     * Same names as the UserBean fields, without localState, lockPwd and cardId.
     */
    public static class ArrayBean {
        public String vipStatus;
        public String phone;
        public String username;
        public String realStatus;
        public String realName;
        public String apiUsercustId;
        public String email;
        public String userId;
        public String apiStatus;
    }
}
