/*
 * Draws a rounded progress bar: a full-width background, a fill whose width is the shown progress
 * out of 100, and three thin dividers at the quarter marks. setProgress either sets the shown
 * value directly or starts play, which eases it toward the target every 50 ms. onMeasure sizes the
 * three rectangles created in init; onDraw fills in their horizontal edges on each draw.
 */
package com.renvedor.hiband_zet.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renvedor.hiband_zet.utils.ScreenUtils;

public class TargetComplateView extends View {

	private int width;
	private int height;

	private float progress = 0;
	private float progress_show = 0;

	private int color_bg;
	private int color_fd;
	private int color_pro;

	private Paint paint;
	/**
	 * Divider thickness: 2 dp converted to pixels through ScreenUtils.
	 */
	private int fd_width;
	private RectF rect_bg;
	private RectF rect_pro;
	private RectF rect_fd;
	/**
	 * Corner radius in pixels, shared by the background and the fill.
	 */
	private int rx = 15;

	public TargetComplateView(Context context) {
		super(context);
		init();
	}

	public TargetComplateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TargetComplateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * With play false only the fields change; the new value appears at the next redraw.
	 */
	public void setProgress(float progress, boolean play) {

		if (play) {
			this.progress = progress;
			play();
		} else {
			this.progress = progress;
			progress_show = progress;
		}
	}

	public synchronized void play() {
		float df = progress - progress_show;
		// Same easing as the other progress views: each 50 ms step closes a fifth of the gap,
		// snapping once the gap is under 0.01.
		if (Math.abs(df) < 0.01) {
			progress_show = progress;
		} else {
			progress_show += df / 5.0f;
		}
		invalidate();
		if (progress != progress_show) {
			postDelayed(new Runnable() {

				@Override
				public void run() {
					play();
				}
			}, 50);
		}
	}

	public void init() {
		color_bg = Color.rgb(170, 170, 170);
		color_pro = Color.rgb(255, 186, 0);
		color_fd = Color.WHITE;

		paint = new Paint();
		paint.setAntiAlias(true);
		fd_width = ScreenUtils.dip2px(getContext(), 2);

		rect_bg = new RectF();
		rect_pro = new RectF();
		rect_fd = new RectF();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = measureWidth(widthMeasureSpec);
		height = measureHeight(heightMeasureSpec);

		rect_bg.left = 0;
		rect_bg.top = 0;
		rect_bg.right = width;
		rect_bg.bottom = height;

		rect_pro.left = 0;
		rect_pro.top = 0;
		rect_pro.bottom = height;

		rect_fd.top = 0;
		rect_fd.bottom = height;
	};

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(color_bg);
		canvas.drawRoundRect(rect_bg, rx, rx, paint);

		// The colour follows the target progress, not the shown value, so an animating bar shows
		// its final colour throughout. Zero uses the background grey, values below 75 get a second
		// colour, and 75 or more a third.
		if (progress == 0) {
			color_pro = Color.rgb(170, 170, 170);
		} else if (progress < 75) {
			color_pro = Color.rgb(255, 186, 0);
		} else {
			color_pro = Color.rgb(76, 212, 197);
		}
		paint.setColor(color_pro);

		// Example: width 400 and a shown value of 50 give a fill 200 px wide; a value above 100
		// would extend the fill past the background.
		rect_pro.right = (progress_show / 100f) * width;
		canvas.drawRoundRect(rect_pro, rx, rx, paint);

		paint.setColor(color_fd);
		// Dividers are centred on x = width/4, width/2 and 3·width/4, so a 400 px view gets them
		// at 100, 200 and 300, drawn over the fill.
		rect_fd.left = (width / 4f) * 1 - fd_width / 2f;
		rect_fd.right = (width / 4f) * 1 + fd_width / 2f;
		canvas.drawRect(rect_fd, paint);

		rect_fd.left = (width / 4f) * 2 - fd_width / 2f;
		rect_fd.right = (width / 4f) * 2 + fd_width / 2f;
		canvas.drawRect(rect_fd, paint);

		rect_fd.left = (width / 4f) * 3 - fd_width / 2f;
		rect_fd.right = (width / 4f) * 3 + fd_width / 2f;
		canvas.drawRect(rect_fd, paint);
	}

	/**
	 * Returns the spec size for AT_MOST and EXACTLY, and 500 when the mode is UNSPECIFIED.
	 */
	private int measureHeight(int measureSpec) {
		int result = 500;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.AT_MOST) {
			// Wrap Content
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			// Match Parent or Exact Value
			result = specSize;
		}
		return result;
	}

	private int measureWidth(int measureSpec) {
		int result = 500;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.AT_MOST) {
			// Wrap Content
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			// Match Parent or Exact Value
			result = specSize;
		}
		return result;
	}
}
