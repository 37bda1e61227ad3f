/*
 * Holds the user's own userRank and totalMoney, plus a rankList whose entries carry money,
 * realName, vipLevel and userRank, all as strings.
 */
package com.velvator.gezilicai.bean;

import java.util.List;

public class RankResultBean extends BaseResultBean {

    public String userRank;
    public String totalMoney;
    public List<RankListBean> rankList;

    public static class RankListBean {
        public String money;
        public String realName;
        public String vipLevel;
        public String userRank;
    }
}
