/*
 * A single static check for mobile numbers, needing no instance; null gives false.
 */
package com.hc.layerfind.util;

public class MobileUtil {
	/**
	 * 是否为手机号码：1开头的11位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("1\\d{10}");
	}
}
