/*
 * Draws a ring track and a progress arc that runs clockwise from the top, sized to the smaller
 * side of the view, with the integer percentage centered inside. Colors, widths, max and style are
 * read once from XML attributes in the constructor. setProgress stores the value and schedules a
 * redraw. A style other than STROKE fills a pie wedge and shows no text.
 */
package com.renvedor.hiband_zet.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renvedor.hiband_zet.R;

/**
 * 圆环进度条（电量、固件升级进度），中间显示百分比
 */
public class RoundProgressBar extends View {

	private static final int STROKE = 0;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private boolean textIsDisplayable;
	private int style;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor,
				getResources().getColor(R.color.colorStyle));
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth1, 10);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.BLACK);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 30);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// Pulls the radius in by half the stroke so the ring stays inside the view: 200x100 px
		// with width 10 gives r = 50 - 5 = 45.
		float r = Math.min(cx, cy) - roundWidth / 2;
		// 底环
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(cx, cy, r, paint);
		// 进度
		paint.setColor(roundProgressColor);
		RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
		// Fraction of a full turn: progress 25 of max 100 sweeps 90 degrees, starting at -90,
		// which is 12 o'clock.
		float sweep = 360f * progress / max;
		if (style == STROKE) {
			canvas.drawArc(oval, -90, sweep, false, paint);
		} else {
			paint.setStyle(Paint.Style.FILL);
			canvas.drawArc(oval, -90, sweep, true, paint);
		}
		if (textIsDisplayable && style == STROKE) {
			// The shared paint still holds the arc's style and width, so they are reset before the
			// text is drawn.
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			// Integer math: progress 1 of max 3 prints 33%. The baseline moves down a third of the
			// text size so the text sits near the center.
			canvas.drawText(progress * 100 / max + "%", cx, cy + textSize / 3, paint);
		}
	}

	/** 可在任意线程调用 */
	public void setProgress(int progress) {
		this.progress = progress;
		// postInvalidate queues the redraw on the UI thread, which is what lets the setter run on
		// any thread.
		postInvalidate();
	}
}
