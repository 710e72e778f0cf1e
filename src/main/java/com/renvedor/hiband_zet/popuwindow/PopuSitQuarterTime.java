/*
 * Shows a popup with one wheel offering 30 to 120 in steps of 5, seeded from the caller's value.
 * The constructor inflates the layout and routes cancel, confirm and the MENU key to this object.
 * It also caches the wheel's selection in s_time1, which the wheel listener overwrites on every
 * pick. showAtLocation dims the host activity's window and onDismiss restores full opacity, and
 * onDismiss runs on every dismissal. Confirm hands the cached value to onSelect, an empty hook
 * callers override, and then dismisses.
 */
package com.renvedor.hiband_zet.popuwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.renvedor.hiband_zet.R;
import com.renvedor.hiband_zet.myview.PickerViewPrimi;
import com.renvedor.hiband_zet.myview.PickerViewPrimi.onSelectListener;

import java.util.ArrayList;
import java.util.List;

public class PopuSitQuarterTime extends PopupWindow implements OnKeyListener,
		OnDismissListener, OnClickListener {

	public String filePath = "";
	Activity context;
	TextView tv_cancel;
	private PickerViewPrimi pickview_time1;
	TextView tv_confirm;
	Intent intent;
	/**
	 * Last value picked on the wheel. The constructor seeds it after initData, so confirming
	 * without scrolling still returns a value.
	 */
	private String s_time1;

	@SuppressLint({ "InflateParams", "NewApi" })
	public PopuSitQuarterTime(Activity cxt, int circle) {
		super(cxt);
		context = cxt;

		View view = LayoutInflater.from(cxt).inflate(
				R.layout.popu_sit_quarter_time, null);
		tv_cancel = (TextView) view.findViewById(R.id.cancel);

		pickview_time1 = (PickerViewPrimi) view.findViewById(R.id.time1);
		pickview_time1.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				s_time1 = text;
			}
		});

		tv_confirm = (TextView) view.findViewById(R.id.confirm);
		tv_cancel.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);

		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 0xffffff has a zero alpha byte, so this background is fully transparent. A non-null
		// background lets a focusable PopupWindow close on an outside touch on older Android
		// versions.
		this.setBackgroundDrawable(new ColorDrawable(0xffffff));
		this.setAnimationStyle(R.style.popupAnimation);
		// Focus lets the content view receive key events, which setOnKeyListener below sends to
		// onKey.
		this.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(this);
		this.setOnDismissListener(this);

		initData(circle + "");
		// Read back from the wheel after setData, so the cache matches what the wheel shows.
		s_time1 = pickview_time1.getSelectedValue();
	}

	private void initData(String circle) {
		List<String> data1 = new ArrayList<String>();
		// Gives "30", "35", ... "120", which is 19 entries, since (120 - 30) / 5 + 1 = 19.
		for (int i = 30; i <= 120; i += 5) {
			data1.add(i + "");
		}
		// A stored 0 shows as "40". Any other number is passed as its decimal string, e.g. 45
		// becomes "45", to line up with the list entries.
		pickview_time1.setData(data1, circle.equals("0") ? "40" : circle);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the MENU key release is consumed. Every other key, BACK included, returns false and
		// gets default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_UP) {
			dismiss();
			flag = true;
		}
		return flag;
	}

	@SuppressLint("NewApi")
	public void showAtLocation(View v, int gravity, int x, int y) {
		super.showAtLocation(v, gravity, x, y);
		LayoutParams layoutParams = context.getWindow().getAttributes();
		layoutParams.alpha = 0.5f;
		context.getWindow().setAttributes(layoutParams);
	}

	@SuppressLint("NewApi")
	@Override
	public void onDismiss() {
		LayoutParams layoutParams = context.getWindow().getAttributes();
		layoutParams.alpha = 1f;
		context.getWindow().setAttributes(layoutParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			this.dismiss();
			break;
		case R.id.confirm:
			// Passes the cached pick before dismissing, so an override sees the value even though
			// the window is closing.
			onSelect(s_time1);
			this.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing here; override it to receive the confirmed value string.
	 */
	public void onSelect(String string) {
	}
}
