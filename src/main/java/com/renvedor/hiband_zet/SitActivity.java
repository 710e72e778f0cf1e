/*
 * Edits the band's sit reminder, which is a start and end time, an interval in minutes and a set
 * of weekdays, and sends it to the band through the bound ZETService. The SitClock passed in the
 * intent fills the screen first. When the band replies to the query sent on service connect,
 * BLEReceiver replaces those values with the band's own. Taps on the weekday labels, the time area
 * and the interval label change fields, and the title bar's right button packs those fields into a
 * ProSetSportTime command. An accepted set reply sets result 22 and closes the screen.
 */
package com.renvedor.hiband_zet;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvedor.hiband_zet.base.BaseActivity;
import com.renvedor.hiband_zet.ble.ZETService;
import com.renvedor.hiband_zet.ble.youhong.Config;
import com.renvedor.hiband_zet.ble.youhong.DataAdapter;
import com.renvedor.hiband_zet.ble.youhong.ProGetSportTime;
import com.renvedor.hiband_zet.ble.youhong.ProSetSportTime;
import com.renvedor.hiband_zet.model.SitClock;
import com.renvedor.hiband_zet.myview.LoadDataDialog;
import com.renvedor.hiband_zet.popuwindow.PopuSitQuarterTime;
import com.renvedor.hiband_zet.popuwindow.PopuSitTime;
import com.renvedor.hiband_zet.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SitActivity extends BaseActivity implements View.OnClickListener {
	private ViewGroup lyTimeArea;
	private TextView txt_start;
	private TextView txt_end, txt_mon, txt_tue, txt_wed, txt_thu, txt_fri,
			txt_sat, txt_sun, txt_circle;
	View content;
	/**
	 * Each weekday flag is 0 or 1, and 1 means the reminder is on that day, drawn with strokegray2
	 * and white text. The flags start at 0 and initView sets only the days the clock marks, so any
	 * other day keeps the layout's own look.
	 */
	int sun = 0, mon = 0, tue = 0, wed = 0, thu = 0, fri = 0, sat = 0;
	private SitClock clockM;
	/**
	 * Start and end hour and minute as numbers. They become the first four values of the set
	 * command.
	 */
	private int startHour;
	private int startMin;
	private int endHour;
	private int endMin;
	/**
	 * Reminder interval in minutes. It is the last value of the set command and seeds the interval
	 * picker.
	 */
	int circle;
	/**
	 * Times as shown, in H:M form. They seed the time picker and are rewritten together with the
	 * four numbers whenever it returns.
	 */
	private String timeStart;
	private String timeEnd;
	private LoadDataDialog loadDataDialog;
	BLEReceiver bleReceiver;
	private ZETService mService = null;
	/**
	 * Commands can be written only once the binder arrives. Until then mService stays null, and
	 * the save button refuses with a toast.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			mService = ((ZETService.LocalBinder) rawBinder).getService();
			// ask the band for its current sit reminder settings
			if (mService != null) {
				mService.writeRXCharacteristic(new ProGetSportTime().create());
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName classname) {
			mService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sit);
		titlebar_title.setText(R.string.sit_remind);
		titlebar_btnright.setVisibility(View.VISIBLE);
		content = findViewById(R.id.content);
		// clockM supplies the initial values until the band answers the query sent on connect,
		// whose clock then replaces it.
		clockM = (SitClock) getIntent().getSerializableExtra("sitClock");

		bleReceiver = new BLEReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ZET_ACTION_DATA_AVAILABLE");
		// From API 33 a receiver registered at run time must say whether other apps may send to
		// it. RECEIVER_NOT_EXPORTED limits it to broadcasts from this app. Older versions have no
		// such flag.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(bleReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(bleReceiver, intentFilter);
		}

		titlebar_btnleft.setOnClickListener(this);
		titlebar_btnright.setOnClickListener(this);
		txt_sun = (TextView) findViewById(R.id.txt_sun);
		txt_mon = (TextView) findViewById(R.id.txt_mon);
		txt_tue = (TextView) findViewById(R.id.txt_tue);
		txt_wed = (TextView) findViewById(R.id.txt_wed);
		// The Thursday label's id is txt_thur, and onClick matches that same id.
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
		txt_circle = (TextView) findViewById(R.id.txt_circle);
		txt_circle.setOnClickListener(this);

		lyTimeArea = (LinearLayout) findViewById(R.id.ly_time_area);
		lyTimeArea.setOnClickListener(this);
		txt_start = (TextView) findViewById(R.id.txt_start);
		txt_end = (TextView) findViewById(R.id.txt_end);

		// Both init methods read clockM, so it must be set before them. The service is bound last,
		// so the query's reply only ever meets views that already exist.
		initView();
		initViewData();
		Intent bindIntent = new Intent(SitActivity.this, ZETService.class);
		bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

	}

	/**
	 * Copies the times and interval from clockM into fields and labels. Hour and minute strings
	 * are parsed for the command but joined unchanged for display, so a clock giving 8 and 05
	 * shows 8:05 and sends 8 and 5. Weekday flags are not touched here.
	 */
	private void initViewData() {
		startHour = Integer.parseInt(clockM.getStartHour());
		startMin = Integer.parseInt(clockM.getStartMinute());
		endHour = Integer.parseInt(clockM.getEndHour());
		endMin = Integer.parseInt(clockM.getEndMinute());
		timeStart = clockM.getStartHour()+":"
				+ clockM.getStartMinute() ;
		timeEnd = clockM.getEndHour()
				+ ":" + clockM.getEndMinute() ;
		txt_start.setText(timeStart);
		txt_end.setText(timeEnd);
		circle = clockM.getCircle();
		txt_circle.setText(circle+getResources().getString(R.string.min));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the bind and register in onCreate. Leaving the receiver registered would keep
		// it alive after the activity is gone.
		unbindService(mServiceConnection);
		unregisterReceiver(bleReceiver);
	}

	/**
	 * Marks the days the clock sets to 1. Inside each branch the flag has just become 1, so both
	 * ternaries pick the selected drawable and white text.
	 */
	private void initView() {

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
					R.color.white) : getResources().getColor(R.color.txt_gray));
		}
		if (clockM.getSaturday() == 1) {
			sat = 1;
			txt_sat.setBackground(sat == 0 ? getResources().getDrawable(
					R.drawable.strokegray) : getResources().getDrawable(
					R.drawable.strokegray2));
			txt_sat.setTextColor(sat == 1 ? getResources().getColor(
					R.color.white) : getResources().getColor(R.color.txt_gray));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A dialog is shown on the first start only, while the query sent on binding is pending.
		// The receiver dismisses it when a 37 or 38 reply arrives. It is cancelable so the user
		// can close it if the band never answers.
		if (loadDataDialog != null) {
			return;
		}
		loadDataDialog = new LoadDataDialog(SitActivity.this);
		loadDataDialog.setOwnerActivity(this);
		loadDataDialog.show();
		loadDataDialog.setCancelable(true);
	}

	@Override
	public void onClick(View v) {
		// BLEReceiver also calls this with a weekday label to flip that day. For that reason each
		// weekday case only toggles its flag and redraws its label.
		switch (v.getId()) {
		case R.id.txt_sun:
			// The label is redrawn from the new value, which keeps flag and label in step. Two
			// taps return the day to where it started.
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
					R.color.white) : getResources().getColor(R.color.txt_gray));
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
					R.color.white) : getResources().getColor(R.color.txt_gray));
			break;
		case R.id.txt_circle:
			// The picker opens at the current interval. The string it returns is parsed back into
			// circle, so it must hold digits only. For example, 30 gives circle 30 and a label of
			// 30 followed by the minute text.
			PopuSitQuarterTime popuCircle = new PopuSitQuarterTime(this,circle) {
				@Override
				public void onSelect(String time1) {
					super.onSelect(time1);
					circle=Integer.parseInt(time1);
					txt_circle
							.setText(time1+SitActivity.this.getResources().getString(R.string.minute));

				}
			};
			// Popups are anchored at the bottom of content. If the layout has no content view,
			// nothing is shown.
			if (content == null) {
			} else {
				if (!popuCircle.isShowing()) {
					popuCircle.showAtLocation(content, Gravity.BOTTOM, 0, 0);
				}
			}
			break;

		case R.id.ly_time_area:
			PopuSitTime popuAvatar = new PopuSitTime(this,timeStart,timeEnd) {
				@Override
				public void onSelect(String time1, String time2) {
					super.onSelect(time1, time2);
					// Each picker string is split on its colon, so 22:30 gives hour 22 and minute
					// 30. The raw strings become timeStart and timeEnd, so the next picker opens
					// at them.
					startHour=Integer.parseInt(time1.split(":")[0]);
					startMin=Integer.parseInt(time1.split(":")[1]);
					endHour=Integer.parseInt(time2.split(":")[0]);
					endMin=Integer.parseInt(time2.split(":")[1]);
					timeStart = time1;
					timeEnd = time2;
					txt_start.setText(timeStart);
					txt_end.setText(timeEnd);
				}
			};
			if (content == null) {
			} else {
				if (!popuAvatar.isShowing()) {
					popuAvatar.showAtLocation(content, Gravity.BOTTOM, 0, 0);
				}
			}
			break;
		case R.id.titlebar_btnleft:
			finish();
			break;
		case R.id.titlebar_btnright:
			// Without a bound service nothing can be sent, so only a toast is shown and no dialog
			// is opened.
			if (mService == null) {
				ToastUtils.showMessage(R.string.settings);
				return;
			}
			// The flags are gathered in Sunday-to-Saturday order only to check that at least one
			// day is on. A reminder with no day is refused.
			List<Integer> temp = new ArrayList<Integer>();
			temp.add(sun);
			temp.add(mon);
			temp.add(tue);
			temp.add(wed);
			temp.add(thu);
			temp.add(fri);
			temp.add(sat);
			if (!temp.contains(1)) {
				ToastUtils.showMessage(R.string.select);
				return;
			}


			// A new dialog replaces the field, so the receiver's dismiss closes this one when the
			// set reply arrives.
			loadDataDialog = new LoadDataDialog(SitActivity.this);
			loadDataDialog.setOwnerActivity(this);
			loadDataDialog.show();
			loadDataDialog.setCancelable(true);
			// ProSetSportTime takes values in this order: start hour, start minute, end hour, end
			// minute, the seven flags from Sunday to Saturday, then the interval. For example,
			// 9:00 to 18:00 on weekdays every 60 minutes gives 9,0,18,0,0,1,1,1,1,1,0,60.
			int[] data = new int[] { 
					startHour, 
					startMin,
					endHour,
					endMin, sun, mon, tue,
					wed, thu, fri, sat,circle };
			mService.writeRXCharacteristic(new ProSetSportTime(data)
					.create());

			break;
		default:
			break;
		}
	}

	/**
	 * Handles every ZET_ACTION_DATA_AVAILABLE broadcast by reading a DataAdapter whose what field
	 * names the command being answered. Replies to any other command are ignored.
	 */
	class BLEReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			DataAdapter dataAdapter = (DataAdapter) intent
					.getSerializableExtra("dataAdapter");
			if (dataAdapter.what == Config.COMMAND.SET_SPORT_TIME) {

				if (dataAdapter.isSuccess) {
					ToastUtils.showMessage(R.string.toast_set_success);
					// Result code 22 is set only when the band accepts the set, just before the
					// screen closes. A rejected set keeps the screen open so the user can retry.
					SitActivity.this.setResult(22);
					finish();
				} else {
					ToastUtils.showMessage(R.string.toast_set_fail);
				}
				// The dialog exists here because the first onStart creates one.
				loadDataDialog.dismiss();

			} else if (dataAdapter.what == Config.COMMAND.GET_SPORT_TIME) {
				if (dataAdapter.isSuccess) {
					// The band's settings arrive as a SitClock under "PRO_SIT_CLOCK". They replace
					// the intent's: the times, interval and weekdays shown are the ones saved.
					SitClock sitClock = (SitClock) dataAdapter.propertys
							.get("PRO_SIT_CLOCK");
					clockM = sitClock;
					// initViewData refreshes only the times and the interval. The weekday flags
					// are brought in line by the onClick calls below.
					initViewData();
					// A day that the band has otherwise than the screen is flipped and redrawn as a
					// tap does.
					if (sun != sitClock.getSunday()) onClick(txt_sun);
					if (mon != sitClock.getMonday()) onClick(txt_mon);
					if (tue != sitClock.getTuesday()) onClick(txt_tue);
					if (wed != sitClock.getWednesday()) onClick(txt_wed);
					if (thu != sitClock.getThursday()) onClick(txt_thu);
					if (fri != sitClock.getFriday()) onClick(txt_fri);
					if (sat != sitClock.getSaturday()) onClick(txt_sat);
				}
				loadDataDialog.dismiss();
			}
		}
	}
}
