/*
 * Stores the Weibo uid and access token under fixed keys in a private SharedPreferences file, and
 * clear empties that whole file. Both write with apply, which does not wait for the disk.
 */
package com.renvedor.hiband_zet.third;

import android.content.Context;

/**
 * 保存微博登录的 uid 和 token
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "weibo_token";

	public static void writeAccessToken(Context context, String uid, String token) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString("uid", uid).putString("access_token", token).apply();
	}

	public static void clear(Context context) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().apply();
	}
}
