/*
 * Holds a userMessage list; each entry keeps messageId, title, detail, date and status, all as
 * strings.
 */
package com.velvator.gezilicai.bean;

import java.util.List;

public class MsgResultBean extends BaseResultBean {
    public List<UserMessageBean> userMessage;

    public static class UserMessageBean {
        public String messageId;
        public String detail;
        public String date;
        public String title;
        public String status;
    }
}
