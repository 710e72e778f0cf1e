/*
 * Answers questions about the app and device through PackageManager and Settings.Secure, plus one
 * formatting helper. A failed package lookup becomes 0 or false instead of an exception.
 */
package com.renvedor.hiband_zet.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * 系统相关：版本号、时长格式、应用是否安装、通知读取权限
 */
public class SysUtil {

	private Context context;

	public SysUtil(Context context) {
		this.context = context;
	}

	/** 本应用的 versionCode */
	public int getVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** 分钟 -> "小时:分钟"，如 135 -> "2:15" */
	public static String minutesToString(int minutes) {
		// Minutes are not zero-padded: 125 gives "2:5".
		return minutes / 60 + ":" + minutes % 60;
	}

	/** 是否安装了该包名的应用 */
	public static boolean checkQQExist(Context context, String pkg) {
		// Works for any package name. A NameNotFoundException means the package is not installed.
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 本应用的通知监听服务是否已获授权 */
	public static boolean isEnabled(Context context) {
		// The setting is a colon-separated list of flattened component names, or null when none is
		// set.
		String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
		ComponentName me = new ComponentName(context, "com.renvedor.hiband_zet.ble.NotificationListener");
		if (flat != null) {
			for (String name : flat.split(":")) {
				// Each entry is parsed and compared as a ComponentName, so a name that only
				// contains ours as a substring does not match.
				if (me.equals(ComponentName.unflattenFromString(name))) {
					return true;
				}
			}
		}
		return false;
	}
}
