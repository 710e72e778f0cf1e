/*
 * Static helpers that format float measurements for display as two-decimal strings, as rounded
 * ints and as a rounded-up scale bound.
 */
package com.renvedor.hiband_zet.utils;

import android.util.Log;

import java.text.DecimalFormat;

public class MyNumberFormat {
	public static String to2(float f) {
		String s;
		try {
			DecimalFormat fnum = new DecimalFormat(
					"##0.00");
			s = fnum.format(f);
		} catch (NumberFormatException e) {
			Log.e("MyNumberFormat:to2", e.getMessage());
			s = "00.00";
		}
		return s;
	}

	public static int toInt(float f) {

		DecimalFormat fnum = new DecimalFormat("##0");
		String dd = fnum.format(f);
		return Integer.parseInt(dd);

	}

	public static int tobigInt(float f) {

		int b = (int) Math.ceil(f);
		int l = (b + "").length();
		if (l >= 2) {
			l--;
		}
		// Rounds up to a step one digit shorter than the ceiling: 347.2 gives b=348, l=2, d=10,
		// result 350; below 100 d is 1, so 7.3 gives 8.
		int d = (int) Math.pow(10, l - 1);

		return (int) Math.ceil(f / d) * d;

	}

	public static String toDistance(float f) {
		String s;
		try {
			// The 00 forces two integer digits, so 5 formats as 05.00.
			DecimalFormat fnum = new DecimalFormat(
					"##00.00");
			s = fnum.format(f);
		} catch (NumberFormatException e) {
			Log.e("MyNumberFormat:to2", e.getMessage());
			s = "00.00";
		}
		return s;
	}
}
