/*
 * Draws a circular progress ring with three layers: a full background circle, a progress arc that
 * starts at twelve o'clock, and a bitmap scaled to the view's smaller side and rotated by the same
 * sweep angle. setProgress either jumps straight to the target, or resets the shown value to 0 and
 * calls play. play moves the shown value toward the target every 50 ms and invalidates, so onDraw
 * repaints each step.
 */
package com.renvedor.hiband_zet.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renvedor.hiband_zet.R;

public class CircleProgressBar extends View{
	
	private Paint paint;
	private RectF oval;
	/**
	 * 进度条总进度值
	 */
	private int maxProgress = 100;
	
	/**
	 * 进度条当前进度值
	 */
	private float progress = 20;
	/**
	 * Value actually drawn; during animation it trails progress, which holds the target.
	 */
	private float progress_show ;

	/**
	 * 背景颜色
	 */
	private int color_bg;
	
	/**
	 * 进度条颜色
	 */
	private int color_progress;
	
	/**
	 * 画笔粗细
	 */
	private int strokeWidthProgress;

	/**
	 * 进度条和外框距离
	 */
	private int space;
	private Bitmap bitmap;
	private Matrix bitmap_matrix;

	public CircleProgressBar(Context context) {
		super(context);
		init();
	}

	public CircleProgressBar(Context context, AttributeSet attrs){
		super(context, attrs);		
		init();
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * 初始化各项参数
	 */
	public void init(){
		oval = new RectF();
		paint = new Paint();
		paint.setAntiAlias(true);
		color_bg = Color.rgb(205, 243, 242);
		color_progress = Color.rgb(80, 210, 194);
		strokeWidthProgress = dip2px(14);
		space = dip2px(14);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int circleWidth = getWidth();
		int circleHeight = getHeight();
		int min = Math.min(circleWidth,circleHeight);
		
		// Derives the arc angle from the shown value, e.g. 50 of 100 gives 180 degrees.
		float sweepAngleProgress = (progress_show*360)/maxProgress;
		canvas.drawColor(Color.TRANSPARENT);
		
		//设置画圆的边界
		oval.left = ((circleWidth-min)/2f+strokeWidthProgress/2f)+space;
		// A square of side min is centred in the view, then inset by half the stroke so the stroke
		// stays inside, plus space; e.g. a 400x300 view with 14px stroke and space gives left
		// 50+7+14=71, top 0+7+14=21.
		oval.top = ((circleHeight-min)/2f+strokeWidthProgress/2f)+space;
		oval.right = ((circleWidth+min)/2f-strokeWidthProgress/2f)-space;
		oval.bottom = ((circleHeight+min)/2f-strokeWidthProgress/2f)-space;
		//画背景圆形
		paint.setStrokeWidth(strokeWidthProgress);
		paint.setColor(color_bg);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawArc(oval, 0, 360, false, paint);
		
		paint.setColor(color_progress);
		// Starting at -90 degrees puts the start of the arc at the top, sweeping clockwise.
		canvas.drawArc(oval, -90, sweepAngleProgress, false, paint);
		
		// The bitmap is decoded and scaled to min only on the first draw, so a later size change
		// keeps the first scale.
		if(bitmap == null){
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.device_pic_light_new);
			Matrix matrix = new Matrix();
			float scaleWidth=((float) min) / bitmap.getWidth();
			float scaleHeight=((float) min) / bitmap.getHeight();
			matrix.postScale(scaleWidth, scaleHeight);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);	
			
			bitmap_matrix = new Matrix();
		}
		// Centres the bitmap, then rotates it about the view centre by the sweep, so the picture
		// turns with the progress arc.
		bitmap_matrix.setTranslate((circleWidth-bitmap.getWidth())/2, (circleHeight-bitmap.getHeight())/2);
		bitmap_matrix.postRotate(sweepAngleProgress, (circleWidth /2), (circleHeight /2));
		
		canvas.drawBitmap(bitmap, bitmap_matrix, paint);
		
	}
	
	public synchronized void play(){
		// A gap under 0.2 snaps to the target so the loop can end; otherwise it closes a tenth of
		// the gap, e.g. 0 to 100 gives 10, 19, 27.1. A target below the shown value also snaps at
		// once.
		if(progress - progress_show < 0.2){
			progress_show = progress;
		}else {
			progress_show += (progress - progress_show)/10;
		}
		invalidate();
		if(progress != progress_show)
			postDelayed(new Runnable() {

				@Override
				public void run() {
					play();
				}
			}, 50);
	}
	/**
	 * 设置进度条的进度
	 * 
	 * @param progress
	 */
	public void setProgress(int progress,boolean play) {
		if(play){
			this.progress_show = 0;
			this.progress = progress;
			invalidate();
			play();
		}else{
			this.progress_show = progress;
			this.progress = progress;
			invalidate();
		}
	}
	
	/** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */ 
    public int dip2px(float dpValue) { 
            // Rounds to the nearest pixel, e.g. density 3 turns 14dp into 42px.
            final float scale = getResources().getDisplayMetrics().density; 
            return (int) (dpValue * scale + 0.5f); 
    } 
 
    /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
     */ 
    public  int px2dip(Context context, float pxValue) { 
            final float scale = context.getResources().getDisplayMetrics().density; 
            return (int) (pxValue / scale + 0.5f); 
    }

}
