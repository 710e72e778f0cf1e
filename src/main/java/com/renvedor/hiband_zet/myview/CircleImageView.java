/*
 * Image view that replaces ImageView's own drawing. Each onDraw paints the drawable into a bitmap
 * the size of the view and fills a centered circle with it through a shader. It then strokes an
 * optional ring using the border width and color read once in the constructor.
 */
package com.renvedor.hiband_zet.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvedor.hiband_zet.R;

/**
 * 圆形头像：图片裁成圆形，外加一圈边框（border_width、border_color）
 */
public class CircleImageView extends ImageView {

	private int borderWidth;
	private int borderColor;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		int w = getWidth(), h = getHeight();
		if (d == null || w == 0 || h == 0) {
			return;
		}
		// 图片画满整个控件，再用圆形着色器裁剪
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// The drawable is stretched to fill the whole view, not scaled by its aspect ratio.
		d.setBounds(0, 0, w, h);
		d.draw(new Canvas(bmp));
		float radius = Math.min(w, h) / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// Example: a 200x100 view with a 4px border gives radius 50. The image circle then has
		// radius 46, and the ring is stroked at 48, covering 46 to 50.
		canvas.drawCircle(w / 2f, h / 2f, radius - borderWidth, paint);
		// The shader is cleared so the ring is painted in borderColor rather than in the image.
		paint.setShader(null);
		if (borderWidth > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(borderWidth);
			paint.setColor(borderColor);
			canvas.drawCircle(w / 2f, h / 2f, radius - borderWidth / 2f, paint);
		}
	}
}
