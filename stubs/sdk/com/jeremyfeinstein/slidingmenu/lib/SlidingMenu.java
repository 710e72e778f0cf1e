/*
 * Re-parents the activity's content under itself, adds the inflated menu as a hidden child of
 * width behindWidth, and toggles it by translating it. The showing flag is the only state, read by
 * isMenuShowing and by the touch intercept. showMenu and showContent need setMenu to have been
 * called first.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library: a FrameLayout that takes over the activity's content and
 * slides a left menu in over it (showMenu) and out again (showContent, or a tap beside the menu).
 * Touch modes, shadow and fade are accepted and not drawn.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private View menu;
	private int behindWidth = LayoutParams.MATCH_PARENT;
	private boolean showing;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int res) {
	}

	public void setShadowDrawable(int res) {
	}

	public void setFadeDegree(float degree) {
	}

	/** the menu leaves this much of the screen uncovered */
	public void setBehindOffsetRes(int res) {
		setBehindWidth(getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(res));
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		if (menu != null) {
			menu.getLayoutParams().width = width;
			menu.requestLayout();
		}
	}

	/** moves the activity's layout into this view and puts this view in its place */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = parent.getChildAt(0);
		parent.removeView(content);
		addView(content, 0);
		parent.addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setMenu(int layoutRes) {
		if (menu != null) {
			removeView(menu);
		}
		menu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		menu.setVisibility(GONE);
		addView(menu, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT));
	}

	public View getMenu() {
		return menu;
	}

	public boolean isMenuShowing() {
		return showing;
	}

	public void showMenu(boolean animate) {
		showing = true;
		menu.animate().cancel();
		menu.setVisibility(VISIBLE);
		if (animate) {
			menu.setTranslationX(behindWidth > 0 ? -behindWidth : -getWidth());
			menu.animate().translationX(0);
		} else {
			menu.setTranslationX(0);
		}
	}

	public void showContent() {
		showing = false;
		menu.animate().cancel();
		menu.animate().translationX(-menu.getWidth()).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (!showing) {
					menu.setVisibility(GONE);
				}
			}
		});
	}

	/** a tap beside the open menu closes it */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (showing && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() > menu.getRight()) {
			showContent();
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
