/*
 * Shows a popup with two hour wheels, each listing 00:00 to 23:00, for choosing the start and end
 * of a daily window. The constructor seeds both wheels and caches their selections in s_time1 and
 * s_time2, which the wheel listeners overwrite on each pick. A passed 00:00 is shown as 09:00 for
 * the start and 18:00 for the end. On confirm, onClick turns both hours into comparable counts. It
 * rejects an equal or reversed range with a toast while leaving the popup open; otherwise it calls
 * the overridable onSelect and dismisses. showAtLocation dims the activity window and onDismiss
 * undims it.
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
import com.renvedor.hiband_zet.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PopuSitTime extends PopupWindow implements OnKeyListener,
		OnDismissListener, OnClickListener {

	public String filePath = "";
	Activity context;
	TextView tv_cancel;
	private PickerViewPrimi pickview_time1;
	private PickerViewPrimi pickview_time2;
	TextView tv_confirm;
	Intent intent;
	/**
	 * Picks in "HH:00" form. onClick splits them on ':' and parses the first part, so they must
	 * keep that shape.
	 */
	private String s_time1;
	private String s_time2;

	@SuppressLint({ "InflateParams", "NewApi" })
	public PopuSitTime(Activity cxt, String time1, String time2) {
		super(cxt);
		context = cxt;

		View view = LayoutInflater.from(cxt).inflate(R.layout.popu_sit_time,
				null);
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
		// Cached from the wheels after setData so a confirm without scrolling still validates the
		// values shown.
		s_time1 = pickview_time1.getSelectedValue();
		s_time2 = pickview_time2.getSelectedValue();
	}

	private void initData(String time1, String time2) {
		List<String> data1 = new ArrayList<String>();
		// Pads hours below 10 with a zero, giving 24 entries "00:00" to "23:00" in the same form
		// the caller's strings use.
		for (int i = 0; i < 24; i++) {
			if (i < 10)
				data1.add("0" + i + ":00");
			else
				data1.add(i + ":00");
		}

		// Built as its own list, so the two wheels never share one List instance.
		List<String> data2 = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			if (i < 10)
				data2.add("0" + i + ":00");
			else
				data2.add(i + ":00");
		}

		// "00:00" counts as "not set" and becomes "09:00" for the start and "18:00" for the end. A
		// real midnight value therefore can't be preselected.
		pickview_time1.setData(data1,
				time1.equals("00:00") ? "09:00" : time1);
		pickview_time2.setData(data2,
				time2.equals("00:00") ? "18:00" : time2);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only a MENU key release closes the popup and is consumed; other keys fall through.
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
			// Hour × 60 / 15 gives quarter-hours since midnight, e.g. 09:00 → 9*60/15 = 36 and
			// 18:00 → 72. Minutes are always 00, so this orders the same as comparing hours.
			int startt = Integer.parseInt(s_time1.split(":")[0]) * 60 / 15;
			int endd = Integer.parseInt(s_time2.split(":")[0]) * 60 / 15;
			// 开始时间不能等于或晚于结束时间
			if (startt == endd) {
				// Equal hours: the toast shows and the method returns before dismiss, so the user
				// can adjust the wheels.
				ToastUtils.showMessage(R.string.limit_sit_deng);
				return;
			} else if (startt > endd) {
				// A start later than the end, e.g. 22:00 to 06:00, is also refused, so a window
				// can't cross midnight.
				ToastUtils.showMessage(R.string.limit_sit_da);
				return;
			}
			onSelect(s_time1, s_time2);
			this.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Empty hook, reached only after the range check passes; override it to store the two "HH:00"
	 * strings.
	 */
	public void onSelect(String time1, String time2) {
	}
}
