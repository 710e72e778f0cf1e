/*
 * Base for screens: after each setContentView it looks up the shared title bar views and the
 * application object, and it tracks whether the activity is between onResume and onPause.
 */
package com.renvedor.hiband_zet.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.renvedor.hiband_zet.R;

/**
 * 界面基类：绑定标题栏（global_titlebar），记录是否在前台
 */
public class BaseActivity extends FragmentActivity {

	protected TextView titlebar_title;
	protected View titlebar_btnleft;
	protected View titlebar_btnright;
	protected BaseApplication application;
	/**
	 * True only between onResume and onPause; isInBackground returns its negation.
	 */
	private boolean resumed;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		application = (BaseApplication) getApplication();
		// 没有标题栏的界面（如登录）这些为 null
		titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_btnleft = findViewById(R.id.titlebar_btnleft);
		titlebar_btnright = findViewById(R.id.titlebar_btnright);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	public boolean isInBackground() {
		return !resumed;
	}
}
