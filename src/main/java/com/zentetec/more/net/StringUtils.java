/*
 * Static helpers for building request URLs and for checking user input against regular
 * expressions; joinUrl concatenates through one static StringBuilder that all calls share.
 */
package com.zentetec.more.net;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串操作工具类
 * 
 */
public class StringUtils {
       
	private static StringBuilder buffer;
	
	/**
	 * 链接字符串
	 */
	public static String joinUrl(String baseUrl, String action){
		// Concatenates without adding a slash, so base ab and action /c give ab/c. If only one
		// side is blank under isEmpty, the other side is returned. If both are blank, baseUrl
		// itself is returned, possibly null.
		if (!StringUtils.isEmpty(baseUrl) && !StringUtils.isEmpty(action)) {
			if(buffer==null){
				buffer = new StringBuilder();
			}else{
				buffer.delete(0, buffer.length());
			}
			buffer.append(baseUrl).append(action);
			return buffer.toString();
		} else if (isEmpty(baseUrl) && !isEmpty(action)) {
			return action;
		} else {
			return baseUrl;
		}
	}

	/**
	 * 判断字符串是否为空
	 * @param input
	 * @return 为空(null,"","null")为true,不为空为false
	 */
	public static boolean isEmpty(String input) {
		// Trims before comparing, so whitespace-only input and null with surrounding spaces count
		// as empty, but NULL in capitals does not.
		if (input == null || "".equals(input.trim()) || "null".equals(input.trim()))
			return true;
		else
			return false;
	}
	
	/**
	 * 判断是否为密码
	 * 
	 * @param input
	 * @return 密码(6位以上且同时含字母和数字)为true,非密码则false
	 */
	public static boolean isPassword(String input) {
		// A null input throws. Strings of only digits or only letters fail first, and the rest
		// pass only as six or more ASCII letters and digits: abc123 passes, while abcdef, abc12
		// and abc-123 fail.
		Pattern filterPattern_firstChar = Pattern.compile("^[0-9]+$");
		Matcher m = filterPattern_firstChar.matcher(input);
		if (m.find())
			return false;
		filterPattern_firstChar = Pattern.compile("^[a-zA-Z]+$");
		m = filterPattern_firstChar.matcher(input);
		if (m.find())
			return false;

		Pattern filterPattern_special = Pattern.compile("^[0-9a-zA-Z]{6,}$");
		m = filterPattern_special.matcher(input);
		if (m.find())
			return true;
		else
			return false;

	}

	/**
	 * 判断是否为邮箱
	 * @param input
	 * @return passed is true,unpassed is false;
	 */
	public static boolean isEmail(String input) {
		boolean b = false;

		if (isEmpty(input)) {
			return b;
		}

		String regex = "\\w+@(\\w+\\.)+[a-z]{2,3}";
		Pattern pattern = Pattern.compile(regex);

		Matcher mc = pattern.matcher(input);
		if (mc.matches()) {
			b = true;
			System.out.println("有效邮件地址");
		} else {
			System.out.println("无效邮件地址");
		}

		return b;
	}

	/**
	 * 判断是否为手机号码
	 * 
	 * @param input
	 * @return 手机号码为true,非手机号码为false
	 */
	public static boolean isMobile(String input) {
		if (isEmpty(input))
			return false;
		// Needs exactly eleven digits: a three-digit prefix of 13x, 145, 147, 15x, 17x or 18x,
		// then eight more.
		String regExp = "^((13[0-9])|(145)|(147)|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(input);
		return m.find();
	}

	/**
	 * 判断是否是9到30位数字
	 */
	public static boolean isDigits(String input) {
		// A null input throws, unlike isBankCardNo and isSmsCode, which return false; nine digits
		// pass and eight fail.
		Pattern pattern = Pattern.compile("^\\d{9,30}$");
		Matcher ma = pattern.matcher(input);
		return ma.find();
	}

	/**
	 * 判断是否为银行卡号(15到19位数字)
	 */
	public static boolean isBankCardNo(String input) {
		return input != null && input.matches("^\\d{15,19}$");
	}

	/**
	 * 判断是否为短信验证码(4到8位数字)
	 */
	public static boolean isSmsCode(String input) {
		return input != null && input.matches("^\\d{4,8}$");
	}

	/**
	 * 检查字符串是否是网址
	 */
	public static boolean isUrl(String input) {
		// Needs an http or https scheme, at least one dotted host label, and an optional path of
		// word characters, hyphen, space, dot, slash, ?, %, & or =.
		String regex = "http(s)?://([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?";
		Pattern p = Pattern.compile(regex);
		return p.matcher(input).matches();
	}

	public static boolean isPrefixedNumber(String input) {
		// The whole input must be a lowercase p followed by one or more digits, as in p12.
		Pattern pattern = Pattern.compile("[p]{1}[0-9]+");
		return pattern.matcher(input).matches();
	}

	public static boolean containsChinese(String input) {
		// Finds a single character in the range U+4E00 to U+9FA5 anywhere in the input.
		String regex = "[\u4e00-\u9fa5]";
		Pattern p = Pattern.compile(regex);
		return p.matcher(input).find();
	}

	public static boolean isPostalCode(String input) {
		// Exactly six digits; a null input throws.
		Pattern pattern = Pattern.compile("^\\d{6}$");
		Matcher ma = pattern.matcher(input);
		return ma.find();
	}

}
