/*
 * Adds the integer code and text message that the result beans in this package inherit; code reads
 * 0 when never set.
 */
package com.velvator.gezilicai.bean;

/**
 * 服务器返回结果的code
 */
public class BaseResultBean extends BaseBean {
    public int code;
    public String message;

}
