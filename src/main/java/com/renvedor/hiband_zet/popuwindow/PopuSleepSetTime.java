/*
 * Shows a popup with two wheels, an hour from 00 to 23 and a minute in quarter-hour steps (00, 15,
 * 30, 45). The constructor seeds the wheels straight from the caller's strings. It caches the
 * selections in s_time1 and s_time2, which the wheel listeners update on each pick. Confirm passes
 * both strings to the overridable onSelect without any checks and dismisses. Cancel and a MENU key
 * release only dismiss. showAtLocation dims the host window and onDismiss restores it.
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

public class PopuSleepSetTime extends PopupWindow implements OnKeyListener,
		OnDismissListener, OnClickListener {

	public String filePath = "";
	Activity context;
	TextView tv_cancel;
	private PickerViewPrimi pickview_time1;
	private PickerViewPrimi pickview_time2;
	TextView tv_confirm;
	Intent intent;
	/**
	 * Hour and minute as two-digit strings, e.g. "07" and "45", in the same form as the wheel
	 * entries.
	 */
	private String s_time1;
	private String s_time2;

	@SuppressLint({ "InflateParams", "NewApi" })
	public PopuSleepSetTime(Activity cxt, String time1, String time2) {
		super(cxt);
		context = cxt;

		View view = LayoutInflater.from(cxt).inflate(
				R.layout.popu_alarm_set_time, null);
		tv_cancel = (TextView) view.findViewById(R.id.cancel);

		pickview_time1 = (PickerViewPrimi) view.findViewById(R.id.time1);
		pickview_time2 = (PickerViewPrimi) view.findViewById(R.id.time2);

		pickview_time1.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				s_time1 = text;
			}
		});

		pickview_time2.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				s_time2 = text;
			}
		});

		tv_confirm = (TextView) view.findViewById(R.id.confirm);
		tv_cancel.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);

		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new ColorDrawable(0xffffff));
		this.setAnimationStyle(R.style.popupAnimation);
		this.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(this);
		this.setOnDismissListener(this);

		initData(time1, time2);
		// Read back after setData so a confirm without scrolling returns exactly what is shown.
		s_time1 = pickview_time1.getSelectedValue();
		s_time2 = pickview_time2.getSelectedValue();
	}

	private void initData(String time1, String time2) {
		List<String> data1 = new ArrayList<String>();
		// Twenty-four zero-padded hours, "00" to "23".
		for (int i = 0; i < 24; i++) {
			if (i < 10)
				data1.add("0" + i);
			else
				data1.add("" + i );
		}
		List<String> data2 = new ArrayList<String>();
		// Steps of 15 give 0, 15, 30, 45; only 0 is below 10, so the entries are "00", "15", "30",
		// "45".
		for (int i = 0; i < 60; i += 15) {
			if (i < 10)
				data2.add("0" + i);
			else
				data2.add("" + i);
		}
		// No default is substituted here. time1 and time2 go straight to setData, so they should
		// use the lists' two-digit form, e.g. "07" and "30".
		pickview_time1.setData(data1, time1);
		pickview_time2.setData(data2, time2);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only a MENU key release is consumed and dismisses; other keys return false.
		boolean flag = false;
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
			// No start/end comparison here: any hour and quarter pair goes straight to onSelect.
			onSelect(s_time1, s_time2);
			this.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Empty hook; override it to receive the hour and minute strings.
	 */
	public void onSelect(String time1, String time2) {
	}
}
