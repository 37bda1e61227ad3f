/*
 * Reads the screen size from the context's display metrics and masks card numbers for display.
 */
package com.zentetec.more.net;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 设备信息工具类
 */
public class DeviceUtils {

	/** The screen size as "widthxheight" in pixels, e.g. "720x1280". */
	public static String getScreenSize(Context context) {
		int[] size = getScreenResolution(context);
		return size[0] + "x" + size[1];
	}

	/** {width, height} of the screen in pixels. */
	public static int[] getScreenResolution(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The metrics follow the current orientation, so width and height swap when the device
		// rotates.
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	/** Shows the first four and last four digits of a card number: "6222 **** **** 1234". */
	public static String maskCardNo(String cardNo) {
		String plain = cardNo.replace(" ", "");
		// Spaces are removed first; eight or fewer characters come back unmasked, so "62220212"
		// stays as it is, while a 16-digit number keeps only its first four and last four.
		if (plain.length() <= 8) {
			return plain;
		}
		return plain.substring(0, 4) + " **** **** " + plain.substring(plain.length() - 4);
	}
}
