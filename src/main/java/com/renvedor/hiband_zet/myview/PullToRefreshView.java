/*
 * Starts a load-more when the first child is already scrolled to the bottom and the finger keeps
 * dragging up. onFinishInflate stretches that child and appends a hidden footer.
 * dispatchTouchEvent shows the footer and calls the listener once, and mLoading blocks further
 * calls until onFooterRefreshComplete hides the footer again. The view must be inflated from XML
 * with at least one child.
 */
package com.renvedor.hiband_zet.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.renvedor.hiband_zet.R;

/**
 * 上拉加载更多：内容（第一个子 View）已到底时继续上拉，显示底部 refresh_footer 并回调
 */
public class PullToRefreshView extends LinearLayout {

	public boolean enableHeader = true;
	private View mFooterView;
	/**
	 * True from the trigger until onFooterRefreshComplete, so one drag does not fire the listener
	 * on every move event.
	 */
	private boolean mLoading;
	private float mDownY;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 内容占满剩余高度，底部留给加载提示
		getChildAt(0).setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		// Inflated with this as parent for its layout params but not attached, then added last so
		// it sits below the content.
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterView.setVisibility(GONE);
		addView(mFooterView);
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/** 加载完成，隐藏底部提示 */
	public void onFooterRefreshComplete() {
		mLoading = false;
		mFooterView.setVisibility(GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Example: with a slop of 8 px, down at y 500 and a move to y 480 gives 20 > 8, which
		// fires if the child cannot scroll further down.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mLoading && mOnFooterRefreshListener != null
				&& mDownY - ev.getY() > ViewConfiguration.get(getContext()).getScaledTouchSlop()
				&& !getChildAt(0).canScrollVertically(1)) {
			mLoading = true;
			mFooterView.setVisibility(VISIBLE);
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
		// Always passes the event on, so the child still scrolls and receives clicks.
		return super.dispatchTouchEvent(ev);
	}
}
