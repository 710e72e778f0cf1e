/*
 * Edits one stored alarm, picked by the "clockId" extra, and sends it to the band before saving
 * it. onCreate loads the ClockM record, registers a receiver for "ZET_ACTION_DATA_AVAILABLE"
 * broadcasts and binds ZETService. The seven day fields mirror the toggle labels and, with hour
 * and minute, form the command written on save. The database row is updated only after the
 * receiver sees a successful SET_ALARM_CLOCK reply, which then posts to the handler that closes
 * the dialog and finishes the screen.
 */
package com.renvedor.hiband_zet;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvedor.hiband_zet.base.BaseActivity;
import com.renvedor.hiband_zet.ble.ZETService;
import com.renvedor.hiband_zet.ble.youhong.Config;
import com.renvedor.hiband_zet.ble.youhong.DataAdapter;
import com.renvedor.hiband_zet.ble.youhong.ProSetAlarmClock;
import com.renvedor.hiband_zet.model.ClockM;
import com.renvedor.hiband_zet.myview.LoadDataDialog;
import com.renvedor.hiband_zet.popuwindow.PopuAlarmSetTime;
import com.renvedor.hiband_zet.sql.DBSmartbandData;
import com.renvedor.hiband_zet.utils.ToastUtils;

public class AlarmSetActivity extends BaseActivity implements View.OnClickListener {
	private ZETService mService = null;
	/**
	 * Set in the save branch: 0 when no day is chosen (save then stops), 1 otherwise; BLEReceiver
	 * reads it again and stores it as the alarm type.
	 */
	int flagAlarm_isOpen;
	BLEReceiver bleReceiver;
	/**
	 * Day flags, each 0 or 1; drawView seeds them from the record, onClick toggles them, and their
	 * sum decides whether save goes ahead.
	 */
	int sun = 0;
	int mon = 0;
	int tue = 0;
	int wed = 0;
	int thu = 0;
	int fri = 0;
	int sat = 0;
	// 控件
	private LoadDataDialog loadDataDialog;
	private TextView txt_alarm_time;
	private TextView txt_alarm_name;
	private TextView txt_sun;
	private TextView txt_mon;
	private TextView txt_tue;
	private TextView txt_wed;
	private TextView txt_thu;
	private TextView txt_fri;
	private TextView txt_sat;
	private TextView btnSave;
	// 弹窗
	private ViewGroup timely;

	// 数据
	private DBSmartbandData db;
	private ClockM clockM;
	/**
	 * Reached only from BLEReceiver after a successful reply; setResult(11) makes this exit differ
	 * from the back button, which finishes without setting a result.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setResult(11);
			// loadDataDialog is created only when save passes its checks, so it is tested for null
			// before dismissing.
			if (loadDataDialog != null && loadDataDialog.isShowing()) {
				loadDataDialog.dismiss();
			}
			finish();
		}
	};

	// 闹钟时间
	String hour;
	String minute;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_set);
	
		titlebar_title.setText(R.string.Alarmclocksetting);
		titlebar_btnleft.setOnClickListener(this);

		db = new DBSmartbandData(AlarmSetActivity.this);

		// clockM is used right away, so getAlarm must return a record for this id, which is 0 when
		// the extra is absent.
		int clockId = getIntent().getIntExtra("clockId", 0);
		clockM = db.getAlarm(clockId);

		// The receiver is the only path that writes the alarm to the database and closes the
		// screen after a save.
		bleReceiver = new BLEReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ZET_ACTION_DATA_AVAILABLE");
		registerReceiver(bleReceiver, intentFilter);

		initView();
		drawView();

		Intent bindIntent = new Intent(this, ZETService.class);
		// mService stays null until onServiceConnected, so a
		// save tapped before then shows the settings toast.
		bindService(bindIntent, mServiceConnection, BIND_AUTO_CREATE); // mService对象实例化

		// hour and minute hold the working time as strings; the time popup replaces them and save
		// sends them as they are.
		hour = clockM.getHour();
		minute = clockM.getMinute();
		txt_alarm_time.setText(clockM.getHour() + ":" + clockM.getMinute());
		// A null or empty stored name shows the default label string; save reads the label back
		// from this view, so an unnamed alarm is then stored with that label as its name.
		txt_alarm_name
				.setText(clockM.getName() == null
						|| clockM.getName().length() == 0 ? getResources()
						.getString(R.string.Alockname) : clockM.getName());

		timely = (LinearLayout) findViewById(R.id.timely);
		timely.setOnClickListener(this);

	}

	/**
	 * Copies only days stored as 1 into the day fields and highlights their labels; days at 0 keep
	 * the layout's default look and a field value of 0. Inside each branch the flag was just set
	 * to 1, so the ternaries pick strokegray2 and white text.
	 */
	private void drawView() {
		if (clockM.getSunday() == 1) {
			sun = 1;
			txt_sun.setBackground(sun == 0 ? getResources().getDrawable(
					R.drawable.strokegray) : getResources().getDrawable(
					R.drawable.strokegray2));
			txt_sun.setTextColor(sun == 1 ? getResources().getColor(
					R.color.white) : getResources()
					.getColor(R.color.txt_gray));
		}
		if (clockM.getMonday() == 1) {
			mon = 1;
			txt_mon.setBackground(mon == 0 ? getResources().getDrawable(
					R.drawable.strokegray) : getResources().getDrawable(
					R.drawable.strokegray2));
			txt_mon.setTextColor(mon == 1 ? getResources().getColor(
					R.color.white) : getResources()
					.getColor(R.color.txt_gray));
		}
		if (clockM.getTuesday() == 1) {
			tue = 1;
			txt_tue.setBackground(tue == 0 ? getResources().getDrawable(
					R.drawable.strokegray) : getResources().getDrawable(
					R.drawable.strokegray2));
			txt_tue.setTextColor(tue == 1 ? getResources().getColor(
					R.color.white) : getResources()
					.getColor(R.color.txt_gray));
		}
		if (clockM.getWednesday() == 1) {
			wed = 1;
			txt_wed.setBackground(wed == 0 ? getResources().getDrawable(
					R.drawable.strokegray) : getResources().getDrawable(
					R.drawable.strokegray2));
			txt_wed.setTextColor(wed == 1 ? getResources().getColor(
					R.color.white) : getResources()
					.getColor(R.color.txt_gray));
		}
		if (clockM.getThursday() == 1) {
			thu = 1;
			txt_thu.setBackground(thu == 0 ? getResources().getDrawable(
					R.drawable.strokegray) : getResources().getDrawable(
					R.drawable.strokegray2));
			txt_thu.setTextColor(thu == 1 ? getResources().getColor(
					R.color.white) : getResources()
					.getColor(R.color.txt_gray));
		}
		if (clockM.getFriday() == 1) {
			fri = 1;
			txt_fri.setBackground(fri == 0 ? getResources().getDrawable(
					R.drawable.strokegray) : getResources().getDrawable(
					R.drawable.strokegray2));
			txt_fri.setTextColor(fri == 1 ? getResources().getColor(
					R.color.white) : getResources()
					.getColor(R.color.txt_gray));
		}
		if (clockM.getSaturday() == 1) {
			sat = 1;
			txt_sat.setBackground(sat == 0 ? getResources().getDrawable(
					R.drawable.strokegray) : getResources().getDrawable(
					R.drawable.strokegray2));
			txt_sat.setTextColor(sat == 1 ? getResources().getColor(
					R.color.white) : getResources()
					.getColor(R.color.txt_gray));
		}
	}

	/**
	 * Binds the views and routes the save button and all seven day labels to onClick; Thursday
	 * uses the id txt_thur, which onClick's case matches.
	 */
	private void initView() {
		btnSave = (TextView) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);
		txt_alarm_time = (TextView) findViewById(R.id.txt_alarm_time);
		txt_alarm_name = (TextView) findViewById(R.id.txt_alarm_name);
		txt_sun = (TextView) findViewById(R.id.txt_sun);
		txt_mon = (TextView) findViewById(R.id.txt_mon);
		txt_tue = (TextView) findViewById(R.id.txt_tue);
		txt_wed = (TextView) findViewById(R.id.txt_wed);
		txt_thu = (TextView) findViewById(R.id.txt_thur);
		txt_fri = (TextView) findViewById(R.id.txt_fri);
		txt_sat = (TextView) findViewById(R.id.txt_sat);

		txt_sun.setOnClickListener(this);
		txt_mon.setOnClickListener(this);
		txt_tue.setOnClickListener(this);
		txt_wed.setOnClickListener(this);
		txt_thu.setOnClickListener(this);
		txt_fri.setOnClickListener(this);
		txt_sat.setOnClickListener(this);
	}

	/**
	 * onServiceDisconnected resets mService to null, so a later save falls back to the settings
	 * toast.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,
				IBinder rawBinder) {
			mService = ((ZETService.LocalBinder) rawBinder).getService(); // 获取service实例
		}

		public void onServiceDisconnected(ComponentName classname) {
			mService = null;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_btnleft:
			finish();
			break;
		// Each day label flips its flag between 0 and 1 and redraws: strokegray2 with white text
		// when on, strokegray with gray text when off. Example: Sunday stored as 1, one tap gives
		// sun 0 and the gray look.
		case R.id.txt_sun:
			if (sun == 0) {
				sun = 1;
			} else {
				sun = 0;
			}
			txt_sun.setBackground(sun == 1 ? getResources().getDrawable(
					R.drawable.strokegray2) : getResources().getDrawable(
					R.drawable.strokegray));
			txt_sun.setTextColor(sun == 1 ? getResources().getColor(
					R.color.white) : getResources()
					.getColor(R.color.txt_gray));
			break;
		case R.id.txt_mon:
			if (mon == 0) {
				mon = 1;
			} else {
				mon = 0;
			}
			txt_mon.setBackground(mon == 1 ? getResources().getDrawable(
					R.drawable.strokegray2) : getResources().getDrawable(
					R.drawable.strokegray));
			txt_mon.setTextColor(mon == 1 ? getResources().getColor(
					R.color.white) : getResources()
					.getColor(R.color.txt_gray));
			break;
		case R.id.txt_tue:
			if (tue == 0) {
				tue = 1;
			} else {
				tue = 0;
			}
			txt_tue.setBackground(tue == 1 ? getResources().getDrawable(
					R.drawable.strokegray2) : getResources().getDrawable(
					R.drawable.strokegray));
			txt_tue.setTextColor(tue == 1 ? getResources().getColor(
					R.color.white) : getResources()
					.getColor(R.color.txt_gray));

			break;
		case R.id.txt_wed:
			if (wed == 0) {
				wed = 1;
			} else {
				wed = 0;
			}
			txt_wed.setBackground(wed == 1 ? getResources().getDrawable(
					R.drawable.strokegray2) : getResources().getDrawable(
					R.drawable.strokegray));
			txt_wed.setTextColor(wed == 1 ? getResources().getColor(
					R.color.white) : getResources()
					.getColor(R.color.txt_gray));
			break;
		case R.id.txt_thur:
			if (thu == 0) {
				thu = 1;
			} else {
				thu = 0;
			}
			txt_thu.setBackground(thu == 1 ? getResources().getDrawable(
					R.drawable.strokegray2) : getResources().getDrawable(
					R.drawable.strokegray));
			txt_thu.setTextColor(thu == 1 ? getResources().getColor(
					R.color.white) : getResources()
					.getColor(R.color.txt_gray));

			break;
		case R.id.txt_fri:
			if (fri == 0) {
				fri = 1;
			} else {
				fri = 0;
			}
			txt_fri.setBackground(fri == 1 ? getResources().getDrawable(
					R.drawable.strokegray2) : getResources().getDrawable(
					R.drawable.strokegray));
			txt_fri.setTextColor(fri == 1 ? getResources().getColor(
					R.color.white) : getResources()
					.getColor(R.color.txt_gray));
			break;
		case R.id.txt_sat:
			if (sat == 0) {
				sat = 1;
			} else {
				sat = 0;
			}
			txt_sat.setBackground(sat == 1 ? getResources().getDrawable(
					R.drawable.strokegray2) : getResources().getDrawable(
					R.drawable.strokegray));
			txt_sat.setTextColor(sat == 1 ? getResources().getColor(
					R.color.white) : getResources()
					.getColor(R.color.txt_gray));

			break;
		case R.id.btnSave:
			// Save needs the bound service and ZETService.mConnectionState equal to 2; otherwise
			// only the settings toast shows and nothing changes.
			if (mService != null
					&& ZETService.mConnectionState == 2) {
				String txt = txt_alarm_name.getText().toString();
				// Example: Monday and Friday selected gives sum 2, so the alarm goes out as open
				// (1); sum 0 shows the select toast and returns before any dialog or write.
				int sum = sun + mon + tue + wed + thu + fri + sat;
				if (sum == 0) {
					flagAlarm_isOpen = 0;
					ToastUtils.showMessage(R.string.select);
					return;
				} else {
					flagAlarm_isOpen = 1;
				}
				// The dialog stays up until the handler dismisses it after a successful reply;
				// setCancelable(true) lets the user close it by hand when no success reply comes.
				loadDataDialog = new LoadDataDialog(AlarmSetActivity.this);
				loadDataDialog.setOwnerActivity(AlarmSetActivity.this);
				loadDataDialog.show();
				loadDataDialog.setCancelable(true);
				// These setters change only the in-memory record; the database is written in
				// BLEReceiver after the band confirms.
				clockM.setSunday(sun);
				clockM.setMonday(mon);
				clockM.setTuesday(tue);
				clockM.setWednesday(wed);
				clockM.setThursday(thu);
				clockM.setFriday(fri);
				clockM.setSaturday(sat);
				clockM.setName(txt.length() > 0 ? txt : clockM.getName());

				// Twelve fields in order: alarm flag, open flag, hour, minute, Sunday through
				// Saturday, then a fixed "0"; ProSetAlarmClock builds the packet from them.
				String[] data = { clockM.getAlarmflag() + "",
						flagAlarm_isOpen + "", hour, minute, sun + "",
						mon + "", tue + "", wed + "", thu + "", fri + "",
						sat + "", "0" };
				mService.writeRXCharacteristic(new ProSetAlarmClock(data)
						.create());

			} else {
				ToastUtils.showMessage(R.string.settings);
			}

			break;
		case R.id.timely:
			// The popup opens at the current hour and minute; a selection updates the label, the
			// working fields and clockM, but nothing reaches the band or database until save.
			PopuAlarmSetTime popuAvatar = new PopuAlarmSetTime(
					AlarmSetActivity.this, hour, minute) {
				@Override
				public void onSelect(String s1, String s2) {
					super.onSelect(s1, s2);
					txt_alarm_time.setText(s1 + ":" + s2);
					hour = s1;
					minute = s2;
					clockM.setHour(s1);
					clockM.setMinute(s2);

				}
			};
			View viewP = findViewById(R.id.content);
			// The popup is shown at the bottom of the content view, and only when that view is
			// found.
			if (viewP != null && !popuAvatar.isShowing()) {
				popuAvatar.showAtLocation(viewP, Gravity.BOTTOM, 0, 0);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Unbinds first; an IllegalArgumentException from unregistering is ignored only when its
		// message says the receiver was not registered, and any other is rethrown.
		unbindService(mServiceConnection);
		try {
			unregisterReceiver(bleReceiver);// 解绑
		} catch (IllegalArgumentException e) {
			if (!e.getMessage().contains("Receiver not registered")) {
				throw e;
			}
		}
		super.onDestroy();
	}

	class BLEReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only on SET_ALARM_CLOCK replies; other commands in the same broadcast action
			// are ignored.
			DataAdapter data = (DataAdapter) intent
					.getSerializableExtra("dataAdapter");
			if (data.what == Config.COMMAND.SET_ALARM_CLOCK) {
				if (data.isSuccess) {
					// Example: hour "07" and minute "30" store zchour as "07:30"; on failure only
					// a toast shows and the loading dialog stays up.
					clockM.setZchour(clockM.getHour() + ":"
							+ clockM.getMinute());
					clockM.setType(flagAlarm_isOpen);
					db.updateAlarm(clockM);
					mHandler.sendEmptyMessage(0);
				} else {
					ToastUtils.showMessage(R.string.toast_set_fail);
				}

			}
		}

	}
}
