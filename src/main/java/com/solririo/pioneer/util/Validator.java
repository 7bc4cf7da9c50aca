/*
 * String checks: isEffective treats null, empty and the text "null" as missing, and IsCellPhone
 * needs the whole string to be 1 followed by ten digits.
 */
package com.solririo.pioneer.util;

/**
 * 字符串校验
 */
public class Validator {
	/**
	 * 非 null、非空、不是 "null"
	 */
	public static boolean isEffective(String str) {
		return str != null && str.length() > 0 && !"null".equals(str);
	}

	/**
	 * 11 位手机号
	 */
	public static boolean IsCellPhone(String str) {
		return str != null && str.matches("1\\d{10}");
	}
}
