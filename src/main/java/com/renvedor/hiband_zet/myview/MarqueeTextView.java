/*
 * Single-line text view whose marquee scrolls endlessly while it is selected.
 */
package com.renvedor.hiband_zet.myview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字（单行，无限循环滚动）
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A limit of -1 repeats the marquee without end.
		setMarqueeRepeatLimit(-1);
	}

	/** 从头开始滚动 */
	public void startFor0() {
		// Clearing the selection first stops the running marquee, so selecting again starts a
		// fresh pass.
		setSelected(false);
		setSelected(true);
	}
}
