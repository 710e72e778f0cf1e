/*
 * Draws a line chart of the values passed to setValues, with a horizontal grid, Y labels, every
 * third X label, an optional goal line and a touch-driven value readout. setValues stores both
 * arrays and requests layout. onMeasure records the size and, once both arrays are set, runs
 * initData. initData works out the Y ceiling, the per-point screen coordinates in YPoints, the
 * smoothed line path and the closed gradient fill path. onDraw only renders what initData built.
 * onTouch maps the finger's x to the nearest point index and invalidates, so the readout and a
 * dashed vertical line follow the finger until it lifts.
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
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;

import com.renvedor.hiband_zet.R;
import com.renvedor.hiband_zet.utils.MyNumberFormat;

/**
 * 折线图View
 */
public class MYChart extends View implements OnTouchListener {
    Context context;
    private String[] Xvalues;// X坐标上的值
    private float[] Yvalues;// Y坐标上的值
    private float max;
    private float min;
    private int height;
    private int width;
    private Paint pLine;
    private Paint pLine_dash;
    private Paint PBg;
    private Path path_line;
    private Path path_linebg;
    private Paint pInaxle;
    private Paint pLable;
    private Paint pCircle;
    private Paint pCircleWh;
    private Paint pGoal;
    private Shader mShader;
    int padTop;
    int padBot;
    int lable_txt_size;
    int padRight;
    int padLeft;
    /**
     * Index of the largest Y value; because the test uses <=, a tie keeps the last of the equal
     * values.
     */
    private int maxIndex;
    private float goal;
    /**
     * Screen y of the goal line, set in initData from the same scale as the points.
     */
    private float Dgoal;
    /**
     * Horizontal spacing between neighbouring points, also used as the hit width for touches.
     */
    private float ix;
    /**
     * Last touch x, clamped between padLeft and width - padRight; it is where the dashed indicator
     * line is drawn.
     */
    private float xTuch = -1;
    /**
     * Index of the point under the finger, or -1 when nothing is selected.
     */
    private int showIndicateIndex = -1;
    /**
     * Screen positions of each Y value, rebuilt by initData; onDraw and onTouch read it, so it
     * must exist before the first draw.
     */
    private PointF[] YPoints;

    public static String Tag = "MYChart7";

    private int color_line;
    private int color_circle;
    private int color_circle_wh;
    private int color_lable;
    private int color_inaxle;
    private int color_goal;
    private int[] color_inbg;

    /**
     * Fixes all paints and paddings once; only the data-dependent geometry is computed later, in
     * initData.
     */
    public MYChart(Context context) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        this.setOnTouchListener(this);
        this.context = context;
        color_inaxle = Color.parseColor("#90F0F1F1");
        color_lable = Color.GRAY;
        color_line = Color.parseColor("#6CC4BB");
        color_circle = Color.parseColor("#6CC4BB");
        color_circle_wh = Color.WHITE;
        color_goal = Color.parseColor("#3ca73b");
        color_inbg = new int[]{Color.parseColor("#506CC4BB"),
                Color.parseColor("#0fffffff")};

        lable_txt_size = context.getResources().getDimensionPixelSize(R.dimen.steps_text);
        padTop = 40;
        // The bottom margin leaves two label heights for the X labels drawn under the baseline.
        padBot = lable_txt_size * 2;
        padRight = 30;

        pLine = new Paint();
        pLine_dash = new Paint();
        PBg = new Paint();
        path_line = new Path();
        path_linebg = new Path();
        pInaxle = new Paint();
        pLable = new Paint();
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
        // Alternating 16-pixel dashes and gaps for the touch indicator line.
        PathEffect effects = new DashPathEffect(new float[]{16, 16, 16}, 1);
        pLine_dash.setPathEffect(effects);

        PBg.setAntiAlias(true);

        pInaxle.setColor(color_inaxle);
        pInaxle.setStrokeWidth(2);

        pLable.setColor(color_lable);
        pLable.setTextSize(lable_txt_size);
        pLable.setAntiAlias(true);
        pLable.setTypeface(Typeface.SANS_SERIF);
        pLable.setFakeBoldText(true);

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

        // Replaces the earlier padLeft of 50 with 6/5 of the width of a four-digit label, so Y
        // labels drawn at x 0 fit left of the grid.
        padLeft = (int) (pLable.measureText("0000") * 6 / 5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data, initData has never run and YPoints would be null, so nothing is drawn.
        if (Xvalues == null || Yvalues == null)
            return;
        int d = 5;// Y坐标刻度值的间隔数
        // Height of each of the five grid bands; height 500, padTop 40 and padBot 60 give
        // (500-40-60)/5 = 80.
        float iy = (float) (height - padTop - padBot) / d;

        // 画坐标轴和刻度
        for (int i = 0; i <= d; i++) {
            // Six lines (i from 0 to 5) run from padTop down to the baseline, each 15 pixels wider
            // than the plot on both sides.
            canvas.drawLine(padLeft - 15, padTop + i * iy, width - padRight + 15, padTop
                    + i * iy, pInaxle);
        }
        // One vertical grid line per X value at the same x as its point, from y 15 down to the
        // baseline.
        for (int i = 0; i < Xvalues.length; i++) {
            canvas.drawLine(padLeft + i * ix, 15, padLeft + i * ix, height - padBot,
                    pInaxle);
        }

        // 写y坐标
        int[] ys = new int[d];
        // Label values are max/5 times 1 to 5, so a max of 1000 passes 200, 400, 600, 800 and 1000
        // to MyNumberFormat.toInt.
        for (int i = 0; i < d; i++) {
            ys[i] = MyNumberFormat.toInt(max / d * (i + 1));
        }
        // 从上往下
        for (int i = 0; i < d; i++) {
            // The array is read in reverse so the largest label sits on the top line; the five
            // labels cover the top five lines, and the baseline gets none.
            canvas.drawText(ys[d - 1 - i] + "", 0, i * iy + padTop
                    + lable_txt_size / 2, pLable);
        }

        for (int i = 0; i < Xvalues.length; i++) {
            float w = pLable.measureText(Xvalues[i]);
            float mx = w / 2;

            //有些位置的lable不显示，防止挤占位置
            if (i % 3 == 0) {
                // YPoints is indexed by X position here, so Xvalues must not be longer than
                // Yvalues; each label is centred on its point.
                canvas.drawText("" + Xvalues[i], YPoints[i].x - mx, height - padBot + lable_txt_size
                        * 4 / 3, pLable);
            }
        }

        // A goal of 0 means no goal, so its line is skipped even though Dgoal was computed.
        if (goal != 0)
            canvas.drawLine(padLeft - 15, Dgoal, width - padRight + 15, Dgoal, pGoal);

        // The fill is drawn before the stroke so the line stays on top of its gradient.
        canvas.drawPath(path_linebg, PBg);
        canvas.drawPath(path_line, pLine);
        // Only the first point gets a marker: a white disc of radius 9 with a radius 5 dot on it.
        canvas.drawCircle(YPoints[0].x, YPoints[0].y, 9, pCircleWh);
        canvas.drawCircle(YPoints[0].x, YPoints[0].y, 5, pCircle);
        if (showIndicateIndex != -1) {
            String txt = "" + Xvalues[showIndicateIndex] + "("
                    + MyNumberFormat.toInt(Yvalues[showIndicateIndex]) + ")";
            float width = pLable.measureText(txt);
            // The readout goes left of the point, offset by 4/3 of its width, unless that would
            // cross padLeft; then it goes width/3 to the right. Width 90 at x 155 with padLeft 72
            // gives 155-120 = 35, so it is drawn at 185.
            if (YPoints[showIndicateIndex].x - width * 4 / 3 > padLeft)
                canvas.drawText(txt, YPoints[showIndicateIndex].x - width * 4 / 3, padTop
                        + lable_txt_size, pLable);
            else
                canvas.drawText(txt, YPoints[showIndicateIndex].x + width / 3, padTop
                        + lable_txt_size, pLable);
            // The dashed line spans all five grid bands at the clamped touch x, not at the point's
            // x.
            canvas.drawLine(xTuch, padTop, xTuch, padTop + iy * 5, pLine_dash);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = measureWidth(widthMeasureSpec);
        height = measureHeight(heightMeasureSpec);

        // Layout is requested by setValues, so geometry is rebuilt here whenever the size or the
        // data changes.
        if (Xvalues != null && Yvalues != null)
            initData();
    }

    /**
     * 修改此组件的值
     *
     * @param xvalues x 轴上的group值
     * @param yvalues y 轴上对应group的具体值
     */
    public void setValues(String[] xvalues, float[] yvalues) {
        this.Xvalues = xvalues;
        this.Yvalues = yvalues;
        // Only a relayout is requested; the new geometry comes from onMeasure calling initData.
        requestLayout();
    }

    /**
     * 设置目标线
     *
     * @param goal 线段对应的值。
     */
    public void setGoal(float goal) {
        // Only stored; the value is used at the next initData, which runs from onMeasure.
        this.goal = goal;
    }

    void initData() {
        // The vertical gradient spans the whole view height and clamps outside it.
        mShader = new LinearGradient(0, 0, 0, height, color_inbg, null, Shader.TileMode.CLAMP);
        PBg.setShader(mShader);

        max = Yvalues[0];
        min = Yvalues[0];

        for (int i = 0; i < Yvalues.length; i++) {// 算出Y坐标上的最大，最小值
            // An empty Yvalues array already throws at the first read above.
            if (max <= Yvalues[i]) {
                maxIndex = i;
                max = Yvalues[i];
            }
            if (min > Yvalues[i]) {
                min = Yvalues[i];
            }
        }
        // A goal above the data raises the ceiling to 110% of the goal so its line stays inside
        // the plot; goal 8000 with data max 6000 gives 8800 before MyNumberFormat.tobigInt.
        if (goal != 0 && max < goal) {
            max = (float) (goal * 1.1);
        }

        // An all-zero series would make the scale divide by zero, so a ceiling of 1000 is used
        // instead.
        if (max == 0)
            max = 1000;

        max = MyNumberFormat.tobigInt(max);

        YPoints = new PointF[Yvalues.length];

        // Pixels per unit; a plot height of 400 with max 1000 gives 0.4.
        float scal = (height - padTop - padBot) / max;
        // The divisor is count minus one so the first point lands on padLeft and the last on width
        // - padRight; width 500, padLeft 50, padRight 30 and five values give ix = 105. A single
        // value divides by 1 and sits on padLeft.
        ix = (float) (width - padLeft - padRight) / Math.max(Xvalues.length - 1, 1);

        float x;

        for (int i = 0; i < Yvalues.length; i++) {
            x = i * ix + padLeft;
            // The y is measured up from the baseline; value 500 with scale 0.4, height 500 and
            // padBot 60 gives 500-200-60 = 240.
            YPoints[i] = new PointF(x, (int) (height - Yvalues[i] * scal - padBot));
        }
        Dgoal = (int) (height - goal * scal - padBot);

        path_line.reset();
        path_line = new Path();
        float ycaChe;

        for (int i = 0; i < YPoints.length; i++) {
            if (i == 0) {
                path_line.moveTo(YPoints[i].x, YPoints[i].y);
            } else {
                ycaChe = (YPoints[i - 1].x + YPoints[i].x) / 2;
                // Both control points sit at the mid x with the previous and current y, so each
                // segment is an S-curve that is flat at both of its points.
                path_line.cubicTo(ycaChe, YPoints[i - 1].y, ycaChe, YPoints[i].y,
                        YPoints[i].x, YPoints[i].y);
            }
        }

        float x_cahce = 0;
        path_linebg.reset();
        // The fill starts on the baseline under the first point, climbs to it, follows the same
        // curves, then drops to the baseline under the last point and closes.
        for (int i = 0; i < YPoints.length; i++) {
            if (i == 0) {
                path_linebg.moveTo(YPoints[i].x, height - padBot);
                path_linebg.lineTo(YPoints[i].x, YPoints[i].y);
            } else {
                ycaChe = (YPoints[i - 1].x + YPoints[i].x) / 2;
                path_linebg.cubicTo(ycaChe, YPoints[i - 1].y, ycaChe, YPoints[i].y,
                        YPoints[i].x, YPoints[i].y);
                x_cahce = YPoints[i].x;
            }
        }
        // With a single value the loop never sets x_cahce, so this edge runs to x 0.
        path_linebg.lineTo(x_cahce, height - padBot);
        path_linebg.close();
    }

    private int measureHeight(int measureSpec) {
        // UNSPECIFIED falls back to 500 pixels; AT_MOST and EXACTLY both take the offered size.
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
        if (Xvalues == null || Yvalues == null) {
            return true;
        }
        synchronized (this) {
            switch (event.getAction()) {// 判断哪种Touch事件
                case MotionEvent.ACTION_UP:
                    // 当离开屏幕时
                    showIndicateIndex = -1;
                    this.invalidate();
                    break;
                case MotionEvent.ACTION_DOWN:
                    // 当触屏时
                    xTuch = event.getX();
                    // Touches outside the plot are clamped, so the first or last point can still
                    // be selected from the margins.
                    if (xTuch > width - padRight) {
                        xTuch = width - padRight;
                    } else if (xTuch <= padLeft) {
                        Log.e("wqs", padLeft + "=====" + width);
                        xTuch = padLeft;
                    }
                    // The first point whose x lies strictly within ix/2 of the touch wins. With ix
                    // 105 and padLeft 50, a touch at 200 falls in (102.5, 207.5) and selects index
                    // 1; a touch exactly halfway between two points matches neither and gives -1.
                    for (int i = 0; i < YPoints.length; i++) {
                        if (xTuch < YPoints[i].x + ix / 2 && xTuch > YPoints[i].x - ix / 2) {
                            showIndicateIndex = i;
                            break;
                        } else {
                            showIndicateIndex = -1;
                        }
                    }

                    this.invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 当触屏并移动时
                    xTuch += event.getX() - xTuch;
                    xTuch = event.getX();

                    if (xTuch > width - padRight) {
                        xTuch = width - padRight;
                    } else if (xTuch <= padLeft) {
                        Log.e("wqs", padLeft + "=====" + width);
                        xTuch = padLeft;
                    }
                    for (int i = 0; i < YPoints.length; i++) {
                        if (xTuch < YPoints[i].x + ix / 2 && xTuch > YPoints[i].x - ix / 2) {
                            showIndicateIndex = i;
                            break;
                        } else {
                            showIndicateIndex = -1;
                        }
                    }
                    this.invalidate();
                    break;
                // A cancelled gesture clears the readout the same way lifting the finger does.
                case MotionEvent.ACTION_CANCEL:
                    showIndicateIndex = -1;
                    this.invalidate();
            }
            return true;
        }
    }
}
