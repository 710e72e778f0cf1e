/*
 * Draws one night's sleep as colored bars along a time axis. setData stores the list and
 * invalidates the view. onDraw takes the first item's start and the last item's end as the span,
 * maps each segment onto the width through TimeUtil.compareMinutes, and labels both ends below a
 * baseline.
 */
package com.renvedor.hiband_zet.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renvedor.hiband_zet.R;
import com.renvedor.hiband_zet.model.Smartband_sleepCalitem;
import com.renvedor.hiband_zet.utils.ScreenUtils;
import com.renvedor.hiband_zet.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一晚的睡眠时段图：横轴为时间，每段按质量着色（1 深睡、2 浅睡、3 清醒），深睡最高
 */
public class MYHistogram_sleepday extends View {

	private List<Smartband_sleepCalitem> list = new ArrayList<Smartband_sleepCalitem>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int[] colors;
	/**
	 * Text size in pixels, which also sets how much label space is reserved below the baseline.
	 */
	private int txtSize;

	public MYHistogram_sleepday(Context context) {
		this(context, null);
	}

	public MYHistogram_sleepday(Context context, AttributeSet attrs) {
		super(context, attrs);
		colors = new int[] { getResources().getColor(R.color.colorDeep),
				getResources().getColor(R.color.colorShallow),
				getResources().getColor(R.color.colorAwake) };
		txtSize = ScreenUtils.dip2px(context, 12);
	}

	/** 设置一晚的睡眠时段 */
	public void setData(List<Smartband_sleepCalitem> list) {
		// The list is kept by reference, and a null list draws only the baseline.
		this.list = list;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int bottom = getHeight() - txtSize * 3 / 2;// 底部留出时间文字
		paint.setColor(Color.GRAY);
		paint.setTextSize(txtSize);
		canvas.drawLine(0, bottom, w, bottom, paint);
		if (list == null || list.isEmpty()) {
			return;
		}
		// The code assumes the list is in time order, since the span runs from the first start to
		// the last end.
		String start = list.get(0).getTimeStart();
		String end = list.get(list.size() - 1).getTimeEnd();
		float total = TimeUtil.compareMinutes(end, start);
		// A zero or negative span would divide by zero or flip the axis, so nothing more is drawn.
		if (total <= 0) {
			return;
		}
		for (Smartband_sleepCalitem item : list) {
			int q = item.getSleepQualityAvg();
			if (q < 1 || q > 3) {
				continue;
			}
			float x0 = w * TimeUtil.compareMinutes(item.getTimeStart(), start) / total;
			float x1 = w * TimeUtil.compareMinutes(item.getTimeEnd(), start) / total;
			paint.setColor(colors[q - 1]);
			// Example: a span of 480 on a 300px view maps a segment at 120 to 240 onto x 75 to
			// 150. With bottom 270 and q=2, the bar's top is 90.
			canvas.drawRect(x0, bottom * (q - 1) / 3f, x1, bottom, paint);
		}
		// 入睡、醒来时间
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(TimeUtil.format(start, TimeUtil.PATTERN, "HH:mm"), 0, getHeight() - txtSize / 4, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(TimeUtil.format(end, TimeUtil.PATTERN, "HH:mm"), w, getHeight() - txtSize / 4, paint);
	}
}
