/*
 * Vertical text picker. onDraw places rows around mCurrentSelected, shifted by the drag offset
 * mMoveLen. onTouchEvent updates that offset and steps the selection each time a drag passes half
 * a row. On release it snaps back and reports the selected string. setData resets both the
 * selection and the offset.
 */
package com.renvedor.hiband_zet.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvedor.hiband_zet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下滑动的文字选择器：中间一行为选中项，松手时对齐到最近一行并回调
 */
public class PickerViewPrimi extends View {

	/** 同时显示的行数 */
	private static final int ROWS = 5;

	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected;
	private float mMoveLen;// 手指滑动偏移
	private float mLastY;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private onSelectListener mSelectListener;

	public interface onSelectListener {
		void onSelect(String text);
	}

	public PickerViewPrimi(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(getResources().getColor(R.color.colorStyle));
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	/** 设置数据，默认选中中间一项 */
	public void setData(List<String> datas) {
		mDataList = datas;
		// An empty list gives index 0, and getSelectedValue then returns null.
		mCurrentSelected = datas.size() / 2;
		mMoveLen = 0;
		invalidate();
	}

	/** 设置数据并选中 selected（不在列表中则保持默认）；不回调 */
	public void setData(List<String> datas, String selected) {
		setData(datas);
		int i = datas.indexOf(selected);
		if (i >= 0) {
			mCurrentSelected = i;
		}
	}

	public String getSelectedValue() {
		return mDataList.isEmpty() ? null : mDataList.get(mCurrentSelected);
	}

	/** 以当前选中项回调监听 */
	public void performSelect() {
		if (mSelectListener != null && !mDataList.isEmpty()) {
			mSelectListener.onSelect(getSelectedValue());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float rowH = getHeight() / (float) ROWS;
		float center = getHeight() / 2f;
		// i runs from -3 to 3, one row beyond each visible edge, so rows sliding in during a drag
		// are drawn.
		for (int i = -ROWS / 2 - 1; i <= ROWS / 2 + 1; i++) {
			int index = mCurrentSelected + i;
			if (index < 0 || index >= mDataList.size()) {
				continue;
			}
			float y = center + i * rowH + mMoveLen;
			// 离中间越远字越小越淡
			float scale = Math.max(0, 1 - Math.abs(y - center) / (center + 1));
			mPaint.setTextSize(rowH * (0.35f + 0.3f * scale));
			mPaint.setAlpha((int) (60 + 195 * scale));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Subtracting half of ascent plus descent centers the glyphs vertically on y.
			canvas.drawText(mDataList.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float rowH = getHeight() / (float) ROWS;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			// This stops a scrolling parent from taking over the gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastY;
			mLastY = event.getY();
			// 滑过半行就换到相邻一项
			while (mMoveLen > rowH / 2 && mCurrentSelected > 0) {
				mCurrentSelected--;
				mMoveLen -= rowH;
			}
			while (mMoveLen < -rowH / 2 && mCurrentSelected < mDataList.size() - 1) {
				mCurrentSelected++;
				mMoveLen += rowH;
			}
			// At either end of the list the offset is capped at half a row, and an empty list
			// skips both loops.
			mMoveLen = Math.max(-rowH / 2, Math.min(rowH / 2, mMoveLen));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMoveLen = 0;
			invalidate();
			// Fires on every release, even after a tap with no movement.
			performSelect();
			break;
		}
		return true;
	}
}
