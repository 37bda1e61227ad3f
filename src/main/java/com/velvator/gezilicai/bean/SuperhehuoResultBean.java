/*
 * Holds a list whose entries carry addlength, commission and username, all as strings.
 */
package com.velvator.gezilicai.bean;

import java.util.List;

/**
 * 超级盒伙人
 */
public class SuperhehuoResultBean extends BaseResultBean{
    public List<ListBean> list;

    public static class ListBean {
        public String addlength;
        public String commission;
        public String username;
    }
}
