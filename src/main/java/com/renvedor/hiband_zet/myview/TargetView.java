/*
 * Draws a background bitmap over the middle 80% of the width with a vertical marker bitmap sliding
 * across it, driven by a progress fraction. The view's height is derived from the width and the
 * bitmap's aspect ratio, so the background fills the middle 60% vertically. setProgress always
 * animates through play, which eases the shown value on 50 ms steps and redraws each time.
 * onMeasure must run before onDraw because it builds both rectangles.
 */
package com.renvedor.hiband_zet.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renvedor.hiband_zet.R;

public class TargetView extends View {

	private int width;
	private int height;
	private RectF bmbg_rect;

	private float progress = 0;
	private float progress_show = 0;
	private Bitmap bmbg;// 背景
	/**
	 * Marker width in pixels, fixed at 10 here; line_width / 2 is integer division, which gives 5.
	 */
	private int line_width = 10;
	private Bitmap bmLine;
	private RectF bmLine_rect;

	private Paint paint;
	private float line_bili = 0.2f;// 背景距离上下宽度的比例
	private float weight_width = 0.8f;// 宽度所占比例

	public TargetView(Context context) {
		super(context);
		init();
	}

	public TargetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TargetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * progress is a fraction, about 0 to 1, because onDraw multiplies by it directly.
	 */
	public void setProgress(float progress) {
		this.progress = progress;

		play();
	}

	public synchronized void play() {
		float df = progress - progress_show;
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
		bmbg = BitmapFactory.decodeResource(getResources(),
				R.drawable.target_pic_step);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(10);
		bmLine = BitmapFactory.decodeResource(getResources(),
				R.drawable.target_pic_line);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		width = measureWidth(widthMeasureSpec);
		// Example: a 400×60 bitmap and width 500 give 500 × 0.15 / 0.6 = 125, so the background
		// band runs from y = 25 to y = 100. init must have decoded bmbg first.
		height = (int) (width * (float) bmbg.getHeight() / bmbg.getWidth() / (1 - line_bili * 2));
		setMeasuredDimension(width, height);

		bmbg_rect = new RectF();
		// The background spans 10% to 90% of the width, centred horizontally.
		bmbg_rect.left = width * (1 - weight_width) / 2f;
		bmbg_rect.top = height * line_bili;
		bmbg_rect.right = width * (1 + weight_width) / 2f;
		bmbg_rect.bottom = height * (1 - line_bili);

		bmLine_rect = new RectF();
		bmLine_rect.top = 0;
		bmLine_rect.bottom = height;
	};

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bmbg, null, bmbg_rect, paint);

		// Example: width 500 and progress 0.5 give 490 × 0.8 × 0.5 + 5 + 50 = 251, so the marker
		// spans x = 246 to 256; at progress 1 it is centred at 447.
		float line_x = (width - line_width) * weight_width * progress_show
				+ line_width / 2 + width * (1 - weight_width) / 2f;
		bmLine_rect.left = line_x - line_width / 2;
		bmLine_rect.right = line_x + line_width / 2;
		canvas.drawBitmap(bmLine, null, bmLine_rect, paint);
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

	/**
	 * Under AT_MOST the width is the smaller of the spec size and the suggested minimum width;
	 * EXACTLY uses the spec size, and UNSPECIFIED gives 500.
	 */
	private int measureWidth(int measureSpec) {
		int result = 500;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.AT_MOST) {
			// Wrap Content
			int minimumWidth = getSuggestedMinimumWidth();
			result = Math.min(specSize, minimumWidth);
		} else if (specMode == MeasureSpec.EXACTLY) {
			// Match Parent or Exact Value
			result = specSize;
		}
		return result;
	}
}
