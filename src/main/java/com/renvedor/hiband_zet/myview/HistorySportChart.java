/*
 * Draws a line chart with five horizontal grid lines and scale labels, a vertical line per X
 * label, a smoothed curve over a gradient fill, an optional goal line and a marked maximum.
 * setValues stores the arrays and requests layout. onMeasure fixes the height at a third of the
 * screen and calls initData, which computes the scale, the point positions and both paths, so
 * onDraw only paints. Touch picks the point whose column holds the finger, and onDraw shows its
 * label and a dashed line until the finger lifts.
 */
package com.renvedor.hiband_zet.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.renvedor.hiband_zet.R;
import com.renvedor.hiband_zet.utils.MyNumberFormat;
import com.renvedor.hiband_zet.utils.ScreenUtils;

public class HistorySportChart extends View implements View.OnTouchListener {

	private String[] Xvalues;
	/**
	 * initData takes the point count from this array but the spacing from Xvalues.length, so both
	 * need the same length.
	 */
	private float[] Yvalues;
	public static String Tag = "MYChart7";
	private   int width;
	private int height;
	private   float max;
	private float min;
	private float goal;
	/**
	 * Pixel y of the goal line, set in initData.
	 */
	private float Dgoal;
	int padBot;
	int padTop;
	int padLeft;
	int padRight;

	private Paint pInaxle, pLine, PBg, pLable, pCircle, pCircleWh, pHighText,
			pGoal;
	private Paint pLine_dash;
	private int color_lable, color_inaxle, color_line, color_circle,
			color_circle_wh, color_high_text, color_goal;
	private int[] color_inbg;
	private Path path_line;

	private Path path_linebg;
	private PointF[] YPoints;
	/**
	 * Index of the last occurrence of the largest value, because the scan compares with <=.
	 */
	private int maxIndex;
	/**
	 * Horizontal spacing between neighbouring points, also the width of each touch column.
	 */
	private float ix;
	private Shader mShader;
	private float xTuch = -1;

	/**
	 * -1 means no point is selected and no indicator is drawn.
	 */
	private int showIndicateIndex = -1;

	int lable_txt_size ;
	Context context;
	public HistorySportChart(Context context) {
		super(context);
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		this.setOnTouchListener(this);
		this.context = context;

		color_inaxle = Color.parseColor("#F0F1F1");
		color_lable = Color.parseColor("#919191");
		color_high_text = Color.parseColor("#4FD3C1");
		color_line = Color.parseColor("#6CC4BB");
		color_circle = Color.parseColor("#6CC4BB");
		color_circle_wh = Color.WHITE;
		color_goal = Color.parseColor("#3ca73b");

		color_inbg = new int[2];
		color_inbg[0] = Color.parseColor("#506CC4BB");
		color_inbg[1] = Color.parseColor("#0fffffff");

		lable_txt_size = context.getResources().getDimensionPixelSize(R.dimen.steps_text);
		padTop = 40;
		// Leaves room for the X labels, whose baseline sits 4/3 of a text height below the plot.
		padBot = lable_txt_size*2;
		padRight = 30;

		pLine = new Paint();
		pLine_dash = new Paint();
		PBg = new Paint();
		path_line = new Path();
		path_linebg = new Path();
		pInaxle = new Paint();
		pLable = new Paint();
		pHighText = new Paint();
		pCircle = new Paint();
		pCircleWh = new Paint();
		pGoal = new Paint();


		padLeft = 50;

		pLine.setColor(color_line);
		pLine.setStyle(Paint.Style.STROKE);
		pLine.setStrokeWidth(4);
		pLine.setAntiAlias(true);

		pLine_dash.setColor(color_line);
		pLine_dash.setStyle(Paint.Style.FILL);
		pLine_dash.setStrokeWidth(2);
		pLine_dash.setTextSize(lable_txt_size);
		pLine_dash.setAntiAlias(true);
		// Dashes of 16px on and 16px off.
		PathEffect effects = new DashPathEffect(new float[] { 16, 16, 16 }, 1);
		pLine_dash.setPathEffect(effects);

		PBg.setAntiAlias(true);

		pInaxle.setColor(color_inaxle);
		pInaxle.setStrokeWidth(2);

		pLable.setColor(color_lable);
		pLable.setTextSize(lable_txt_size);
		pLable.setAntiAlias(true);
		pLable.setTypeface(Typeface.SANS_SERIF);
		pLable.setFakeBoldText(true);

		pHighText.setColor(color_high_text);
		pHighText.setTextSize(lable_txt_size);
		pHighText.setAntiAlias(true);
		pHighText.setTypeface(Typeface.SANS_SERIF);
		pHighText.setFakeBoldText(true);

		pCircle.setColor(color_circle);
		pCircle.setStyle(Paint.Style.FILL);
		pCircle.setStrokeWidth(2);
		pCircle.setAntiAlias(true);

		pCircleWh.setColor(color_circle_wh);
		pCircleWh.setStyle(Paint.Style.FILL);
		pCircleWh.setStrokeWidth(2);
		pCircleWh.setAntiAlias(true);

		pGoal.setColor(color_goal);
		pGoal.setStyle(Paint.Style.STROKE);
		pGoal.setStrokeWidth(6);

		// Replaces the earlier 50 with the width of four digits plus a fifth, which leaves room
		// for the Y labels drawn from x 0.
		padLeft = (int) (pLable.measureText("0000") * 6 / 5);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (Xvalues == null || Yvalues == null)
			return;
		int divide = 5;
		// Spacing of the six grid lines that bound five bands.
		float iy = (float) (height - padTop - padBot) / divide;
		for (int i = 0; i <= divide; i++) {
			canvas.drawLine(padLeft - 15, padTop + i * iy, width - padRight + 15, padTop + i * iy, pInaxle);
		}
		for (int i = 0; i < Xvalues.length; i++) {
			canvas.drawLine(padLeft + i * ix, 15, padLeft + i * ix, height - padBot, pInaxle);
		}
		int[] nums = new int[divide];
		for (int i = 0; i < divide; i++) {
			// Labels are fifths of max, e.g. max 10000 gives 2000 to 10000; zero gets no label,
			// and the labels are drawn top-down so max sits on the top line.
			nums[i] = MyNumberFormat.toInt(max / divide * (i + 1));
		}
		for (int i = 0; i < divide; i++) {
			canvas.drawText("" + nums[divide - 1 - i], 0, i * iy + padTop+ lable_txt_size/2, pLable);
		}

		for (int i = 0; i < Xvalues.length; i++) {
			float txt_width = pLable.measureText(Xvalues[i]) / 2;
			// Only every third X label is drawn.
			if (i % 3 == 0)
				canvas.drawText("" + Xvalues[i], YPoints[i].x - txt_width, height - padBot + lable_txt_size*4/3, pLable);
		}

		if (goal != 0) {// 画goal
			canvas.drawLine(padLeft - 15, Dgoal, width - padRight + 15, Dgoal, pGoal);
		}

		canvas.drawPath(path_linebg, PBg);
		canvas.drawPath(path_line, pLine);

		canvas.drawCircle(YPoints[0].x, YPoints[0].y, 9, pCircleWh);
		canvas.drawCircle(YPoints[0].x, YPoints[0].y, 5, pCircle);
		
		// This local max shadows the field and takes the value at maxIndex. The value is written
		// at y 30 and the point is marked only when the value is positive.
		int max = MyNumberFormat.toInt(Yvalues[maxIndex]);
		if(max > 0){
			canvas.drawText(""+max, YPoints[maxIndex].x, 30, pHighText);
			canvas.drawCircle(YPoints[maxIndex].x, YPoints[maxIndex].y, 9, pCircleWh);
			canvas.drawCircle(YPoints[maxIndex].x, YPoints[maxIndex].y, 5, pCircle);
		}
		

		if (showIndicateIndex != -1) {
			String txt = Xvalues[showIndicateIndex] + "("+ MyNumberFormat.toInt(Yvalues[showIndicateIndex]) +")";
			float txt_width = pLable.measureText(txt);
			// Puts the indicator text left of the point when it clears padLeft, otherwise to its
			// right.
			if(YPoints[showIndicateIndex].x - txt_width*4/3 > padLeft)
				canvas.drawText(txt, YPoints[showIndicateIndex].x - txt_width*4/3, padTop + lable_txt_size, pLable);
			else
				canvas.drawText(txt, YPoints[showIndicateIndex].x + txt_width/3, padTop + lable_txt_size, pLable);
			canvas.drawLine(xTuch, padTop, xTuch, padTop + (divide * iy), pLine_dash);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		 width = measureWidth(widthMeasureSpec);
		height = measureHeight(heightMeasureSpec);
		// The measured height is discarded in favour of a third of the screen height.
		height = ScreenUtils.getScreenHeight(context) / 3;
		setMeasuredDimension(width, height);
		if(Xvalues !=null && Yvalues !=null)
	         initData();
	}

	public void setValues(String[] Xvalues, float[] Yvalues) {
		this.Xvalues = Xvalues;
		this.Yvalues = Yvalues;
		// Triggers onMeasure, which calls initData; without it the new values are never mapped to
		// pixels.
		requestLayout();
	}
	
	public void setGoal(float goal){
		// Only stored; it affects the scale and the line from the next initData on.
		this.goal = goal;
	}
	void initData() {
		// The gradient runs over the full view height, from translucent line colour to almost
		// transparent white.
		mShader = new LinearGradient(0, 0, 0, height, color_inbg, null,Shader.TileMode.CLAMP);  
		PBg.setShader(mShader);
		
		max = Yvalues[0];
		min = Yvalues[0];
		for (int i = 0; i < Yvalues.length; i++) {
			if(max <= Yvalues[i]){
				maxIndex = i;
				max = Yvalues[i];
			}
			if(min > Yvalues[i])
				min = Yvalues[i];
		}
		// When the goal is above the data, the scale grows to 110% of the goal so the line stays
		// visible, e.g. goal 8000 and max 5000 give 8800. All-zero data falls back to 1000, which
		// keeps iY finite.
		if(goal != 0 && max < goal)
			max = (float) (goal * 1.1);
		if(max==0) max = 1000;
		max = MyNumberFormat.tobigInt(max);
		YPoints = new PointF[Yvalues.length];
		float iY = (float) (height - padTop - padBot) / max;
		// E.g. width 1000, padLeft 100, padRight 30 and 7 values give ix 145.
		ix = (float) (width - padLeft - padRight) / (Xvalues.length - 1);
		for (int i = 0; i < Yvalues.length; i++) {
			float x = padLeft + ix * i;
			// Screen y grows downward, so a value is measured up from the bottom of the plot; e.g.
			// height 600, padTop 40, padBot 60 and max 1000 give iY 0.5, and value 400 lands at y
			// 340.
			YPoints[i] = new PointF(x, (int)(height - padBot - Yvalues[i] * iY));
		}
		Dgoal = (int)(height - padBot - goal * iY);
		path_line.reset();
		path_line = new Path();
		for (int i = 0; i < YPoints.length; i++) {
			if (i == 0) {
				path_line.moveTo(YPoints[i].x, YPoints[i].y);
			} else {
				// Both control points sit at the horizontal midpoint, one at the previous y and
				// one at the current y. Each segment is then flat at its ends and stays between
				// the two y values.
				float x1 = (YPoints[i - 1].x + YPoints[i].x) / 2;
				float x2 = x1;
				float y1 = YPoints[i - 1].y;
				float y2 = YPoints[i].y;
				path_line.cubicTo(x1, y1, x2, y2, YPoints[i].x, YPoints[i].y);
			}

		}

		float t = 0;
		path_linebg.reset();
		for (int i = 0; i < YPoints.length; i++) {
			if (i == 0) {
				// The fill starts on the baseline under the first point, follows the same curve,
				// drops to the baseline under the last point (t) and closes.
				path_linebg.moveTo(YPoints[i].x, height - padBot);
				path_linebg.lineTo(YPoints[i].x, YPoints[i].y);
			} else {
				float x1 = (YPoints[i - 1].x + YPoints[i].x) / 2;
				float x2 = x1;
				float y1 = YPoints[i - 1].y;
				float y2 = YPoints[i].y;
				path_linebg.cubicTo(x1, y1, x2, y2, YPoints[i].x, YPoints[i].y);
				t = YPoints[i].x;
			}

		}
		path_linebg.lineTo(t, height - padBot);
		path_linebg.close();
	}

	/**
	 * Determines the height of this view
	 * 
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The height of the view, honoring constraints from measureSpec
	 */
	private int measureHeight(int measureSpec) {
		// 500 is used only for an UNSPECIFIED spec; AT_MOST and EXACTLY both take the spec size.
		int result = 500;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.AT_MOST) {
			// Calculate the ideal size of your
			// control within this maximum size.
			// If your control fills the available
			// space return the outer bound.
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			// If your control can fit within these bounds return that value.
			result = specSize;
		}
		return result;
	}

	/**
	 * Determines the width of this view
	 * 
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The width of the view, honoring constraints from measureSpec
	 */
	private int measureWidth(int measureSpec) {
		int result = 500;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.AT_MOST) {
			// Calculate the ideal size of your control
			// within this maximum size.
			// If your control fills the available space
			// return the outer bound.
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			// If your control can fit within these bounds return that value.
			result = specSize;
		}
		return result;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (Xvalues == null || Yvalues == null)
			return true;
		synchronized (this) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				xTuch = event.getX();
				// Clamps the touch to the horizontal extent of the plot.
				if (xTuch > width - padRight) {
					xTuch = width - padRight;
				} else if (xTuch <= padLeft) {
					Log.e("wqs",padLeft+"====="+width);
					xTuch = padLeft;
				}
				// Selects the point whose column, ix wide and centred on it, holds the touch. The
				// inequalities are strict, so a touch exactly on a column edge selects nothing.
				for (int i = 0; i < YPoints.length; i++) {
					if (xTuch < YPoints[i].x + (ix) / 2 && xTuch > YPoints[i].x - (ix) / 2) {
						showIndicateIndex = i;
						break;
					} else {
						showIndicateIndex = -1;
					}
				}
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				// The next line overwrites this, so xTuch simply follows the finger.
				xTuch += event.getX() - xTuch;
				xTuch = event.getX();
				if (xTuch > width - padRight) {
					xTuch = width - padRight;
				} else if (xTuch <= padLeft) {
					Log.e("wqs",padLeft+"====="+width);
					xTuch = padLeft;
				}
				for (int i = 0; i < YPoints.length; i++) {
					if (xTuch < YPoints[i].x + (ix) / 2 && xTuch > YPoints[i].x - (ix) / 2) {
						showIndicateIndex = i;
						break;
					} else {
						showIndicateIndex = -1;
					}
				}
				invalidate();
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Lifting or cancelling hides the indicator.
				showIndicateIndex = -1;
				invalidate();
				break;
			}
		}
		// Returning true consumes the gesture, so MOVE and UP keep arriving after DOWN.
		return true;
	}
}
