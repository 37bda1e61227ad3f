/*
 * Carries one sign string beside the inherited code and message.
 */
package com.velvator.gezilicai.bean;

public class DoSignResultBean extends BaseResultBean{
    public String sign;
}
