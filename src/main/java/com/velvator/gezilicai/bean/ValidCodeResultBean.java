/*
 * Carries two separate strings with similar names, valiCode and validCode.
 */
package com.velvator.gezilicai.bean;

public class ValidCodeResultBean extends BaseResultBean{

    public String valiCode;
    public String validCode;
}
