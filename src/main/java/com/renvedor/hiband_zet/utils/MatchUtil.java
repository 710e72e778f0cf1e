/*
 * Whole-string format checks, and null fails. Example: "13800000000" passes and "12800000000"
 * fails on its second digit.
 */
package com.renvedor.hiband_zet.utils;

public class MatchUtil {

	/** 11位手机号 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/** 用户名：字母、数字、下划线，6-20位 */
	public static boolean isUsername(String username) {
		return username != null && username.matches("\\w{6,20}");
	}
}
