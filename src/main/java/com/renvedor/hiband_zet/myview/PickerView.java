/*
 * Adds no behaviour; drawing, touch handling and selection all come from PickerViewPrimi.
 */
package com.renvedor.hiband_zet.myview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 滚动选择器（与 PickerViewPrimi 相同）
 */
public class PickerView extends PickerViewPrimi {

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
