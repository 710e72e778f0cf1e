/*
 * Draws a bar chart with one bar centred in each equal-width slot, gridlines, subsampled X labels,
 * an optional goal line, and a readout plus dashed line where the user touches. The three setters
 * only store values. onMeasure always calls initData, so both arrays must be set before the first
 * layout. initData derives the Y ceiling, the bar centres and tops in YPoints, bar_width and the
 * goal y. onDraw and onTouch read those fields.
 */
package com.renvedor.hiband_zet.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;

import com.renvedor.hiband_zet.R;
import com.renvedor.hiband_zet.utils.MyNumberFormat;

public class MYHistogram extends View implements OnTouchListener {
	public static String Tag = "MYHistogram";
	private String[] Xvalues;
	private float[] Yvalues;
	private PointF[] YPoints;
	private float max;
	private float min;
	private int height;
	private int width;
	private int padTop;
	private int padBot;
	private int lable_txt_size;
	private int padRight;
	private int padLeft;
	/**
	 * Two thirds of a slot's width; it is also the hit width for touches, so touches in the gaps
	 * between bars select nothing.
	 */
	private float bar_width;
	private float goal;
	private float Dgoal;
	/**
	 * Starts at -1, outside the plot, so the dashed line stays hidden until the first touch.
	 */
	private float xTuch = -1;
	private int showIndicateIndex = -1;
	private Context context;

	public MYHistogram(Context context) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		this.setOnTouchListener(this);
		this.context = context;
		lable_txt_size = context.getResources().getDimensionPixelSize(
				R.dimen.steps_text);

		color_indicate = Color.parseColor("#3ca73b");
		pIndicate = new Paint();
		pIndicate.setColor(color_indicate);
		pIndicate.setStyle(Paint.Style.FILL);
		pIndicate.setStrokeWidth(2);
		pIndicate.setTextSize(lable_txt_size);
		pIndicate.setAntiAlias(true);
		PathEffect effects = new DashPathEffect(new float[] { 16, 16, 16 }, 1);
		pIndicate.setPathEffect(effects);

		color_bar = Color.parseColor("#0f9b7c");
		PBar = new Paint();
		PBar.setAntiAlias(true);
		PBar.setColor(color_bar);

		color_inaxle = Color.GRAY;
		pInaxle = new Paint();
		pInaxle.setColor(color_inaxle);

		color_lable = Color.GRAY;
		pLable = new Paint();
		pLable.setColor(color_lable);
		pLable.setTextSize(lable_txt_size);
		pLable.setAntiAlias(true);

		color_circle = Color.parseColor("#3ca73b");
		pCircle = new Paint();
		pCircle.setColor(color_circle);
		pCircle.setStyle(Paint.Style.FILL);
		pCircle.setStrokeWidth(2);
		pCircle.setAntiAlias(true);

		color_goal = Color.parseColor("#3ca73b");
		pGoal = new Paint();
		pGoal.setColor(color_goal);
		pGoal.setStyle(Paint.Style.STROKE);
		pGoal.setStrokeWidth(6);

		padTop = 40;
		padBot = lable_txt_size * 2;
		padRight = 30;
		// Room for a four-digit Y label at x 0, plus one fifth.
		padLeft = (int) (pLable.measureText("0000") * 6 / 5);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		int d = 5;
		// Integer band height, so any remainder is left between the top band and padTop.
		int iy = (height - padTop - padBot) / d;
		// 画底部横轴
		canvas.drawLine(padLeft, height - padBot, width - padRight, height - padBot,
				pInaxle);

		// Five lines from padTop downward; the baseline is drawn separately above.
		for (int i = 0; i < d; i++) {
			canvas.drawLine(padLeft, padTop + i * iy, width
					- padRight, padTop + i * iy, pInaxle);
		}
		for (int i = 0; i < d; i++) {
			int y = MyNumberFormat.toInt(max / d * (i + 1));// Y坐标值
			// Label i sits (i+1) bands above the baseline, so the smallest value is at the bottom
			// and the labels rise toward the top.
			canvas.drawText(y + "", 0, (height - padBot - (i + 1) * iy
					+ lable_txt_size / 2.0F), pLable);
		}

		for (int i = 0; i < YPoints.length; i++) {
			canvas.drawRect(YPoints[i].x - bar_width / 2, YPoints[i].y,
					YPoints[i].x + bar_width / 2, height - padBot, PBar);
			// With exactly 24 values only indices 0, 6, 12 and 18 are labelled. With 28 or more,
			// only indices 4, 9, 14 and so on are labelled. Other counts label every bar.
			if (Xvalues.length != 24 || i % 6 == 0) {
				if (Xvalues.length < 28 || (i + 1) % 5 == 0) {
					// 给每个柱下面写x坐标值
					float w = pLable.measureText("周四 ");
					float mx = w / 2;
					canvas.drawText("" + Xvalues[i], (YPoints[i].x - mx), height
							- padBot + lable_txt_size * 4 / 3, pLable);
					canvas.drawCircle(YPoints[i].x, height - padBot, 3,
							pCircle);
				}
			}
		}

		// A goal of 0 means no goal line.
		if (goal != 0)
			canvas.drawLine(padLeft, Dgoal, width - padRight, Dgoal, pGoal);

		if (showIndicateIndex != -1) {
			String showXValue = "" + Xvalues[showIndicateIndex];
			String showYvalue = "" + Yvalues[showIndicateIndex];
			String showTxt = showXValue + "(" + showYvalue + ")";
			float width = pLable.measureText(showTxt);
			// The readout shows the raw float value. It goes 4/3 of its width left of the bar
			// unless that crosses padLeft, otherwise width/3 to the right.
			if (YPoints[showIndicateIndex].x - width * 4 / 3 > padLeft)
				canvas.drawText(showTxt, YPoints[showIndicateIndex].x - width
						* 4 / 3, padTop + lable_txt_size, pLable);
			else
				canvas.drawText(showTxt, YPoints[showIndicateIndex].x + width
						/ 3, padTop + lable_txt_size, pLable);
		}
		// onTouch never resets xTuch, so after a touch the line stays at the last touched x.
		if (xTuch <= width - padRight && xTuch >= padLeft)
			canvas.drawLine(xTuch, padTop, xTuch, padTop + iy * 5, pIndicate);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = measureWidth(widthMeasureSpec);
		height = measureHeight(heightMeasureSpec);
		// Unlike the setters, this runs on every measure; null arrays throw in initData.
		initData();
	}

	/**
	 * 修改Y坐标上的值
	 * 
	 * @param yvalues
	 */
	public void setYvalues(float[] yvalues) {
		// Only stored; nothing is recomputed until the next measure.
		Yvalues = yvalues;
	}

	/**
	 * 修改x坐标上的值
	 * 
	 * @param xvalues
	 */
	public void setXvalues(String[] xvalues) {
		Xvalues = xvalues;
	}

	/**
	 * 设置目标线
	 * 
	 * @param goal
	 */
	public void setGoal(float goal) {
		// Only stored; it is read by the next initData.
		this.goal = goal;
	}

	void initData() {
		// An empty Yvalues array throws here.
		max = Yvalues[0];
		min = Yvalues[0];
		for (float i : Yvalues) {
			if (max < i) {
				max = i;
			}
			if (min > i) {
				min = i;
			}
		}
		// A goal above the data lifts the ceiling to 110% of the goal, and a zero ceiling becomes
		// 1000 to keep the scale finite.
		if (goal != 0 && max < goal) {
			max = (float) (goal * 1.1);
		}
		if (max == 0)
			max = 1000;
		max = MyNumberFormat.tobigInt(max);

		YPoints = new PointF[Yvalues.length];
		float scal = (height - padTop - padBot) / max;
		// The plot is split into equal slots, one per X value; width 500, padLeft 72, padRight 30
		// and 7 values give about 56.9.
		float ix = (float) (width - padLeft - padRight) / Xvalues.length;
		float x;
		// 56.9 gives bars about 37.9 wide, leaving a gap of about 19 between them.
		bar_width = ix * 2 / 3;
		for (int i = 0; i < Yvalues.length; i++) {
			// Bars sit at the middle of their slot; the first centre is 72 + 28.4 = 100.4.
			x = i * ix + padLeft + ix / 2;
			YPoints[i] = new PointF(x, (int) (height - Yvalues[i] * scal
					- padBot));
		}
		// Same scale as the bars, so the goal line meets a bar of equal value at its top.
		Dgoal = (int) (height - goal * scal - padBot);
	}

	private int color_bar;
	private int color_inaxle;
	private int color_lable;
	private int color_circle;
	private int color_goal;
	private int color_indicate;
	private Paint PBar;
	private Paint pInaxle;
	private Paint pLable;
	private Paint pCircle;
	private Paint pGoal;
	private Paint pIndicate;

	private int measureHeight(int measureSpec) {
		// UNSPECIFIED falls back to 500 pixels; the other modes take the offered size.
		int result = 500;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}

		return result;
	}

	private int measureWidth(int measureSpec) {
		int result = 500;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}

		return result;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		synchronized (this) {
			switch (event.getAction()) {// 判断哪种Touch事件
			case MotionEvent.ACTION_DOWN:
				// 当触屏时
				xTuch = event.getX();
				if (xTuch > width - padRight) {
					xTuch = width - padRight;
				} else if (xTuch <= padLeft) {
					xTuch = padLeft;
				}
				// A touch selects the first bar whose span strictly contains it; ACTION_UP is not
				// handled, so the selection stays after lifting.
				for (int i = 0; i < YPoints.length; i++) {
					if (xTuch < YPoints[i].x + bar_width / 2
							&& xTuch > YPoints[i].x - bar_width / 2) {
						showIndicateIndex = i;
						break;
					} else {
						showIndicateIndex = -1;
					}
				}

				this.invalidate();
				break;
			// Same clamping and hit test as ACTION_DOWN, repeated for each move.
			case MotionEvent.ACTION_MOVE:
				xTuch = event.getX();
				if (xTuch > width - padRight) {
					xTuch = width - padRight;
				} else if (xTuch <= padLeft) {
					xTuch = padLeft;
				}
				for (int i = 0; i < YPoints.length; i++) {
					if (xTuch < YPoints[i].x + bar_width / 2
							&& xTuch > YPoints[i].x - bar_width / 2) {
						showIndicateIndex = i;
						break;
					} else {
						showIndicateIndex = -1;
					}
				}
				this.invalidate();
				break;
			}
			return true;
		}
	}
}
