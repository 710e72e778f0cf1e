/*
 * Draws a bar chart with two series per slot, a total value and a deep value, plus an optional
 * horizontal goal line. setValues stores the x labels and both series and requests layout, and
 * onMeasure then fixes the size and calls initData, which builds the paints and padding, derives a
 * vertical scale and precomputes each bar's top point. onDraw only reads those points, so data
 * must be set before a measure pass for anything to show. onTouch shares the same points and bar
 * width to find which bar lies under the finger.
 */
package com.renvedor.hiband_zet.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvedor.hiband_zet.R;
import com.renvedor.hiband_zet.utils.MyNumberFormat;
import com.renvedor.hiband_zet.utils.ScreenUtils;

/**
 * 柱状图（有两个值的）
 */
public class MYHistogram_sleepdays extends View implements View.OnTouchListener {
	/**
	 * Bar colours for the two series, reassigned by initData on every measure pass.
	 */
	private int color_bar_deep;
	private int color_bar_totle;

	private Paint PBar;
	/**
	 * Top-centre pixel point of each bar, rebuilt by initData; a non-null YPoints_totle is what
	 * tells onDraw that data has been laid out.
	 */
	private PointF[] YPoints_totle;
	private PointF[] YPoints_deep;
	private String[] Xvalues;
	private int[] Yvalues_totle;
	private int[] Yvalues_deep;
	private float min;// 纵坐标最小值
	private float max;// 纵坐标最大值

	private int lable_txt_size;

	private int color_circle;
	private Paint pCircle;
	private int color_goal;
	private Paint pGoal;

	private int width;
	private int height;
	private int color_lable;
	private Paint pLable;
	private int color_inaxle;
	private Paint pInaxle;
	private int padLeft;
	private int padRight;
	private int padTop;
	private int padBot;
	private float goal;// 目标值
	private float Dgoal;// 目标值转换为实际显示值

	private int color_indicate;
	private Paint pIndicate;
	/**
	 * Last clamped touch x, or -1 when no finger is down; showIndicateIndex is the bar under it,
	 * or -1 when none.
	 */
	private float xTuch = -1;// 触摸到的x坐标；
	private int showIndicateIndex = -1;

	public static String Tag = "MYHistogram";
	private Context context;

	/**
	 * Two thirds of one bar's horizontal slot, used both for drawing and for touch hit testing.
	 */
	private float bar_width;

	public MYHistogram_sleepdays(Context context) {
		super(context);
		this.context = context;

	}

	public MYHistogram_sleepdays(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MYHistogram_sleepdays(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until setValues has been followed by a measure pass that ran initData.
		if (YPoints_totle != null) {
			int yTimes = 5;
			int yLength = (height - padTop - padBot) / yTimes;

			// 画横轴
			canvas.drawLine(padLeft, height - padBot, width - padRight, height
					- padBot, pInaxle);

			// 画柱状 ——有两个值
			for (int i = 0; i < YPoints_totle.length; i++) {
				// The total bar is drawn first and the deep bar second on the same centre and
				// baseline, so where deep is smaller it covers the lower part of the total bar.
				PBar.setColor(color_bar_totle);
				canvas.drawRect(YPoints_totle[i].x - bar_width / 2,
						YPoints_totle[i].y, YPoints_totle[i].x + bar_width / 2,
						height - padBot, PBar);
				PBar.setColor(color_bar_deep);
				canvas.drawRect(YPoints_deep[i].x - bar_width / 2,
						YPoints_deep[i].y, YPoints_deep[i].x + bar_width / 2,
						height - padBot, PBar);

				// 画X坐标Lable

				if (!(Xvalues.length == 24 && i % 6 != 0)
						&& !(Xvalues.length >= 28 && (i + 1) % 5 != 0)) {
					// Every label is shifted left by half the width of one fixed sample string,
					// not by its own width, so all labels share one offset.
					float px = pLable.measureText("周四 ") / 2;
					canvas.drawText(Xvalues[i] + "", YPoints_deep[i].x - px,
							height - padBot + lable_txt_size * 4 / 3, pLable);
				}
			}
			// 画目标值
			if (goal != 0) {
				canvas.drawLine(padLeft, Dgoal, width - padRight, Dgoal, pGoal);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = measureWidth(widthMeasureSpec);
		height = measureHeight(heightMeasureSpec);
		// The height from the spec is replaced by a quarter of the screen height, while the width
		// still follows the spec; initData runs afterwards because its scale uses both.
		height = ScreenUtils.getScreenHeight(context) / 4;
		setMeasuredDimension(width, height);
		initData();
	}

	/**
	 * 设置历史数据
	 * 
	 * @param Xvalues
	 * @param Yvalues_totle
	 *            总数据
	 * @param Yvalues_deep
	 *            深睡
	 */
	public void setValues(String[] Xvalues, int[] Yvalues_totle,
			int[] Yvalues_deep) {
		this.Xvalues = Xvalues;
		this.Yvalues_totle = Yvalues_totle;
		this.Yvalues_deep = Yvalues_deep;
		// requestLayout leads to onMeasure and so to initData. setGoal does not request layout, so
		// a new goal changes the scale and line only at the next measure pass.
		requestLayout();
	}

	/**
	 * 设置目标值
	 * 
	 * @param goal
	 */
	public void setGoal(float goal) {
		this.goal = goal;
	}

	/**
	 * Does nothing until setValues has run. It needs a non-empty total array, a deep array at
	 * least as long, and non-null Xvalues, because the bar spacing comes from the label count.
	 */
	void initData() {
		if (Yvalues_totle != null) {
			// The listener is registered only once data exists, so onTouch can always read
			// YPoints_totle.
			setOnTouchListener(this);
			lable_txt_size = context.getResources().getDimensionPixelSize(
					R.dimen.steps_text);
			color_indicate = Color.parseColor("#EE443b");
			pIndicate = new Paint();
			pIndicate.setColor(color_indicate);
			pIndicate.setStyle(Paint.Style.FILL);
			pIndicate.setStrokeWidth(2);
			pIndicate.setTextSize(lable_txt_size);
			pIndicate.setAntiAlias(true);
			PathEffect effects = new DashPathEffect(new float[] { 16, 16, 16 },
					1);
			pIndicate.setPathEffect(effects);

			color_bar_totle = Color.parseColor("#3DBBBA");
			color_bar_deep = Color.parseColor("#219998");
			PBar = new Paint();
			PBar.setAntiAlias(true);

			color_inaxle = Color.parseColor("#6CC4BB");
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

			// Padding scales with the label text size; the left pad is 6/5 of the width of a
			// four-character sample string.
			padTop = lable_txt_size * 3 / 2;
			padBot = padTop;
			padRight = lable_txt_size / 2;
			padLeft = (int) (pLable.measureText("0000") * 6f / 5f);

			max = Yvalues_totle[0];
			min = Yvalues_totle[0];
			for (float f : Yvalues_totle) {
				if (max < f) {
					max = f;
				}
				if (min > f) {
					min = f;
				}
			}
			// Scale top: the largest total value, raised to 110% of the goal when the goal exceeds
			// it, or 1000 when every value is zero, then passed through MyNumberFormat.tobigInt.
			if (goal != 0) {
				if (max < goal) {
					max = (float) (goal * 1.1);
				}
			}
			if (max == 0) {
				max = 1000;
			}

			max = MyNumberFormat.tobigInt(max);

			YPoints_totle = new PointF[Yvalues_totle.length];
			YPoints_deep = new PointF[Yvalues_deep.length];
			// Example: height 400 and padTop = padBot = 30 give a 340 px plot; with max 1000,
			// y_scale is 0.34, so a value of 500 gets y = 400 - 170 - 30 = 200.
			float y_scale = (height - padTop - padBot) / max;
			// Example: width 720, padLeft 60, padRight 10 and 7 labels give slots about 92.86 px
			// wide, bars about 61.9 px wide, and bar 0 centred near x = 106.4.
			float x_width = (float) (width - padLeft - padRight)
					/ Xvalues.length;
			bar_width = x_width * 2 / 3;
			for (int i = 0; i < Yvalues_totle.length; i++) {
				float pointX = i * x_width + padLeft + x_width / 2f;
				int pointY = (int) (height - Yvalues_totle[i] * y_scale - padBot);
				YPoints_totle[i] = new PointF(pointX, pointY);

				pointY = (int) (height - Yvalues_deep[i] * y_scale - padBot);
				YPoints_deep[i] = new PointF(pointX, pointY);
			}
			// With the numbers above, a goal of 800 lands at y = 400 - 272 - 30 = 98.
			Dgoal = (int) (height - goal * y_scale - padBot);// 目标值在视窗中实际坐标
		}
	}

	/**
	 * Both measure helpers return the spec size for AT_MOST and EXACTLY, and 500 when the mode is
	 * UNSPECIFIED.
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

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		synchronized (this) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				xTuch = event.getX();
				// Clamps x into the plot area, then picks the first bar whose span strictly
				// contains it. With a centre of 106.4 and a width of 61.9, x = 80 selects that
				// bar; a point in the gap between bars yields -1.
				if (xTuch > width - padRight) {
					xTuch = width - padRight;
				} else if (xTuch <= padLeft) {
					xTuch = padLeft;
				}
				for (int i = 0; i < YPoints_totle.length; i++) {
					if (xTuch < (YPoints_totle[i].x + bar_width / 2)
							&& (xTuch > YPoints_totle[i].x - bar_width / 2)) {
						showIndicateIndex = i;
						break;
					} else {
						showIndicateIndex = -1;
					}
				}
				break;
			// Lifting the finger clears both the selection and the stored x.
			case MotionEvent.ACTION_UP:
				showIndicateIndex = -1;
				xTuch = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				xTuch = event.getX();
				if (xTuch > width - padRight) {
					xTuch = width - padRight;
				} else if (xTuch <= padLeft) {
					xTuch = padLeft;
				}
				for (int i = 0; i < YPoints_totle.length; i++) {
					if (xTuch < (YPoints_totle[i].x + bar_width / 2)
							&& (xTuch > YPoints_totle[i].x - bar_width / 2)) {
						showIndicateIndex = i;
						break;
					} else {
						showIndicateIndex = -1;
					}
				}
				break;
			default:
				break;
			}
			// Returning true consumes the DOWN event, so this view keeps receiving MOVE and UP for
			// that gesture.
			return true;
		}
	}

}
