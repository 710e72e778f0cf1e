/*
 * Adds no behaviour, so every drawing rule comes from MYHistogram_sleepday.
 */
package com.renvedor.hiband_zet.myview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 历史界面的单日睡眠图（与 MYHistogram_sleepday 相同）
 */
public class HistorySleepChart extends MYHistogram_sleepday {

	public HistorySleepChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
