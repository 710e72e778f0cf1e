/*
 * Singleton over one private preferences file, always built on the application context so it holds
 * no activity; each setter commits synchronously before returning.
 */
package com.renvedor.hiband_zet.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的首选项：整数与字符串，未设置的整数为0，字符串为null
 */
public class MySharedPf {

	private static MySharedPf instance;
	private Context context;
	private SharedPreferences sp;

	private MySharedPf(Context context) {
		this.context = context;
		sp = context.getSharedPreferences("hiband_zet", Context.MODE_PRIVATE);
	}

	public static synchronized MySharedPf getInstance(Context context) {
		// Rebuilt only when called with a different application context.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new MySharedPf(context.getApplicationContext());
		}
		return instance;
	}

	public int getInt(String key) {
		return sp.getInt(key, 0);
	}

	public void setInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public String getString(String key) {
		return sp.getString(key, null);
	}

	public void setString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
