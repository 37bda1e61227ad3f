/*
 * Returns a single totalIncome as a double next to the inherited code and message.
 */
package com.velvator.gezilicai.bean;

/**
 * 计算收益率bean
 */
public class CalculatorResultBean extends BaseResultBean{
    public double totalIncome;
}
