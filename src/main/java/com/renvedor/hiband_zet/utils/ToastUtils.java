/*
 * Shows toasts through the application context from BaseApplication, so callers need no Activity.
 * The resource and plain-string overloads all end in the three-argument one, which defaults to
 * nothing.
 */
package com.renvedor.hiband_zet.utils;

import android.widget.Toast;

import com.renvedor.hiband_zet.base.BaseApplication;

public class ToastUtils {

	public static void showMessage(int resId) {
		showMessage(BaseApplication.getInstance().getString(resId));
	}

	public static void showMessage(String msg) {
		showMessage(msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(String msg, int duration) {
		Toast.makeText(BaseApplication.getInstance(), msg, duration).show();
	}
}
