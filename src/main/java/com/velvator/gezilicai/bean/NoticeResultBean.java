/*
 * Holds the webNoticeList, whose entries give a noticeId, a publish string and a title.
 */
package com.velvator.gezilicai.bean;

import java.util.List;

public class NoticeResultBean extends BaseResultBean {

    public List<WebNoticeListBean> webNoticeList;

    public static class WebNoticeListBean {
        public String noticeId;
        public String publish;
        public String title;
    }
}
