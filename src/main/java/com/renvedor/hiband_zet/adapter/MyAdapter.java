/*
 * Shows one alarm row per ClockM and reports row actions through OnSelectListioner. Each getView
 * binds the time, the name and the days whose flags are 1, and sets the toggle from the alarm's
 * type. It then reattaches click listeners that pass the row position and the alarm's alarmflag.
 * The adapter holds the caller's list directly, and update swaps it.
 */
package com.renvedor.hiband_zet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renvedor.hiband_zet.R;
import com.renvedor.hiband_zet.model.ClockM;

import java.util.List;

/**
 * 闹钟列表：时间、名称、重复的星期、开关、编辑
 */
public class MyAdapter extends BaseAdapter {

	/**
	 * Sunday first, in the same order as the days array built in getView.
	 */
	private static final int[] DAYS = { R.string.sun, R.string.mon, R.string.tue, R.string.wed,
			R.string.thu, R.string.fri, R.string.sat };

	private Context context;
	private List<ClockM> list;
	private OnSelectListioner mOnSelectListioner;

	public MyAdapter(Context context, List<ClockM> list) {
		this.context = context;
		this.list = list;
	}

	public void setmOnSelectListioner(OnSelectListioner listener) {
		mOnSelectListioner = listener;
	}

	/**
	 * Only replaces the list; the caller must call notifyDataSetChanged for the rows to redraw.
	 */
	public void update(List<ClockM> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so everything below, listeners included, is set again for each
		// position and not only on inflation.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_alarm, parent, false);
		}
		final ClockM c = list.get(position);
		((TextView) convertView.findViewById(R.id.txt_alarm_time)).setText(c.getZchour());
		((TextView) convertView.findViewById(R.id.txt_alarm_name)).setText(c.getName());
		int[] days = { c.getSunday(), c.getMonday(), c.getTuesday(), c.getWednesday(), c.getThursday(),
				c.getFriday(), c.getSaturday() };
		StringBuilder circle = new StringBuilder();
		// Example: Monday and Friday set to 1 give those two day names joined by a space; trim
		// drops the trailing space, and no days give an empty label.
		for (int i = 0; i < 7; i++) {
			if (days[i] == 1) {
				circle.append(context.getString(DAYS[i])).append(' ');
			}
		}
		((TextView) convertView.findViewById(R.id.txt_alarm_circle)).setText(circle.toString().trim());

		final ToggleButton tog = (ToggleButton) convertView.findViewById(R.id.tog_enable);
		// Checked only when type is 1.
		tog.setChecked(c.getType() == 1);
		tog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnSelectListioner != null) {
					// ToggleButton flips its state before the click listener runs, so isChecked is
					// already the new state: 1 for on, 0 for off. The ClockM itself is not changed
					// here.
					mOnSelectListioner.onCheck(tog.isChecked() ? 1 : 0, position, c.getAlarmflag());
				}
			}
		});
		convertView.findViewById(R.id.alarmEdit_lin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnSelectListioner != null) {
					mOnSelectListioner.onSelect(position, c.getAlarmflag());
				}
			}
		});
		return convertView;
	}
}
