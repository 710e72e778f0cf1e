/*
 * Returns every stored entry of the suota preferences file as a map, empty when nothing was saved.
 */
package com.renvedor.hiband_zet.ble;

import android.content.Context;

import java.util.Map;

public class Statics {

	/** 上次升级时保存的设置 */
	public static Map<String, ?> getAllPreviousInput(Context context) {
		return context.getSharedPreferences("suota", Context.MODE_PRIVATE).getAll();
	}
}
