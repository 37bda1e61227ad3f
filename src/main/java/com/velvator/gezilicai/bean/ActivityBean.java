/*
 * Carries a list of activity entries, each a url and an img string, plus the inherited code and
 * message.
 */
package com.velvator.gezilicai.bean;

import java.util.List;

public class ActivityBean extends BaseResultBean {

    public List<ActivityListBean> activityList;

    public static class ActivityListBean {
        public String url;
        public String img;
    }
}
