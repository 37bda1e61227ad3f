/*
 * Holds a list of entries, each with title, publish, imagePath and summary strings and an int
 * stateId.
 */
package com.velvator.gezilicai.bean;

import java.util.List;

public class CompanyResultBean extends BaseResultBean {
    public List<ListBean> list;

    public static class ListBean {
        public String title;
        public String publish;
        public String imagePath;
        public int stateId;
        public String summary;
    }
}
