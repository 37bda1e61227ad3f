/*
 * Carries only the prizeName string beside the inherited code and message.
 */
package com.velvator.gezilicai.bean;

/**
 * 抽奖返回的bean
 */
public class GoAwardResultBean extends BaseResultBean{
    public String prizeName;
}
