/*
 * Display measurements and dp conversion.
 */
package com.renvedor.hiband_zet.utils;

import android.content.Context;

public class ScreenUtils {

	/** 屏幕高度（像素） */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** dp -> px */
	public static int dip2px(Context context, float dp) {
		// Adds 0.5 before truncating, which rounds: 3 dp at density 1.5 is 4.5, giving 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
