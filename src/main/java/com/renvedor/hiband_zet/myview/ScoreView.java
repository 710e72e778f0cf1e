/*
 * Draws a background bitmap stretched across the full width, inset top and bottom by 20% of the
 * height, and slides a square marker bitmap across it according to a progress value from 0 to 100.
 * setProgress either jumps straight to the value or starts play, which eases the shown value
 * toward the target on 50 ms steps. onMeasure builds the rectangles that onDraw uses, so it must
 * run before the first draw.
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

public class ScoreView extends View {

	private int width;
	private int height;
	private RectF bmbg_rect;

	private float progress = 0;
	private float progress_show = 0;
	private Bitmap bmbg;// 背景
	/**
	 * Marker width in pixels; onMeasure replaces it with the view height, making the marker
	 * square.
	 */
	private int line_width = 10;
	private Bitmap bmLine;
	private RectF bmLine_rect;

	private Paint paint;
	private float line_bili = 0.2f;// 背景距离上下宽度的比例

	public ScoreView(Context context) {
		super(context);
		init();
	}

	public ScoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScoreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * With play false the marker jumps and redraws at once; with play true it animates from
	 * wherever progress_show currently is.
	 */
	public void setProgress(float progress, boolean play) {
		if (play) {
			this.progress = progress;

			play();
		} else {
			this.progress = progress;
			progress_show = progress;
			invalidate();
		}
	}

	public synchronized void play() {
		// Each step moves a fifth of the remaining gap: from 0 toward 100 it shows 20, then 36,
		// then 48.8, and so on. Once the gap is under 0.01 it snaps to the target, which ends the
		// reposting.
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
				R.drawable.history_bg_line);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(10);
		bmLine = BitmapFactory.decodeResource(getResources(),
				R.drawable.history_ic_smile);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = measureWidth(widthMeasureSpec);
		height = measureHeight(heightMeasureSpec);
		// Marker height and width both equal the view height.
		line_width = height;
		bmbg_rect = new RectF();
		bmbg_rect.left = 0;
		bmbg_rect.top = height * line_bili;
		bmbg_rect.right = width;
		bmbg_rect.bottom = height * (1 - line_bili);

		bmLine_rect = new RectF();
		bmLine_rect.top = 0;
		bmLine_rect.bottom = height;
	};

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bmbg, null, bmbg_rect, paint);

		// Example: width 500 and height 50 leave 450 px of travel, so progress 40 puts the
		// marker's left edge at 180.
		float line_x = (width - line_width) * (progress_show / 100f);
		bmLine_rect.left = line_x;
		bmLine_rect.right = line_x + line_width;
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
