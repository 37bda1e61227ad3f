/*
 * Carries an img string and a flag string beside the inherited code and message.
 */
package com.velvator.gezilicai.bean;

/**
 * 首页弹出广告接口
 */
public class IndexpopupResultBean extends BaseResultBean{
    public String img;
    public String flag;
}
