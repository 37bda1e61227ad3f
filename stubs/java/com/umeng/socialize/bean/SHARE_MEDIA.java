package com.umeng.socialize.bean;

/**
 * Stand-in for the share service's SHARE_MEDIA, written for this project: the platforms the app
 * offers, each with the name the share board shows.
 */
public enum SHARE_MEDIA {
    /**
     * Umeng's SHARE_MEDIA lists many more platforms.
     */
    WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), QQ("QQ"), QZONE("QQ空间"), SINA("新浪微博"), SMS("短信");

    private final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
