/*
 * Gives the current local time as a string of digits; SS pads milliseconds to at least two, so 5
 * ms prints 05 and 123 ms prints 123.
 */
package com.zentetec.more.net;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间处理工具类
 */
public class DateUtils {
	//获取当前时间戳
	public static String currentTimestamp(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSS");
		return formatter.format(new Date());
	}
}
