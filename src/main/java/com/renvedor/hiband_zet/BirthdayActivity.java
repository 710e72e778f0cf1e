/*
 * Picks a birth year and month and pushes the user profile to the band. onCreate fills two
 * pickers, preselecting the user's stored "year-month" birthday, binds ZETService and registers a
 * receiver. Save stores the value in the database and writes a ProSetInfoo packet on a background
 * thread; the screen closes with RESULT_OK only when a SET_USER_INFO reply arrives.
 */
package com.renvedor.hiband_zet;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import com.renvedor.hiband_zet.base.BaseActivity;
import com.renvedor.hiband_zet.ble.ZETService;
import com.renvedor.hiband_zet.ble.youhong.Config;
import com.renvedor.hiband_zet.ble.youhong.DataAdapter;
import com.renvedor.hiband_zet.ble.youhong.ProSetInfoo;
import com.renvedor.hiband_zet.model.User;
import com.renvedor.hiband_zet.myview.LoadDataDialog;
import com.renvedor.hiband_zet.myview.PickerView;
import com.renvedor.hiband_zet.sql.SqlHelper;
import com.renvedor.hiband_zet.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BirthdayActivity extends BaseActivity implements View.OnClickListener {
	private ZETService mService = null;
	private SqlHelper sqlHelper;
	private TextView btnCancel;
	private TextView btnSave;
	private User u;
	private PickerView year, month;
	/** 选中的年 */
	private String year_value;
	/** 选中的月 */
	private String month_value;
	String birthday;
	private LoadDataDialog loadDataDialog;
	BLEReceiver bleReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_birth);
		titlebar_btnleft.setOnClickListener(this);
		sqlHelper = new SqlHelper(this);
		btnCancel = (TextView) findViewById(R.id.btnCancel);
		btnSave = (TextView) findViewById(R.id.btnSave);
		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		titlebar_title.setText(R.string.setting_birthday);
		// The caller must pass a User extra; initData reads its birthday right away.
		u = (User) getIntent().getSerializableExtra("user");
		year = (PickerView) findViewById(R.id.year);
		year.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				year_value = text;
			}
		});
		month = (PickerView) findViewById(R.id.month);
		month.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				month_value = text;
			}
		});

		initData();
		// Read after initData so both fields hold the pickers' actual selection even when no
		// birthday was stored.
		year_value = year.getSelectedValue();
		month_value = month.getSelectedValue();
		Intent bindIntent = new Intent(this, ZETService.class);
		bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE); // mService对象实例化

		bleReceiver = new BLEReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ZET_ACTION_DATA_AVAILABLE");
		registerReceiver(bleReceiver, intentFilter);
	}

	private void initData() {
		List<String> data1 = new ArrayList<String>();
		List<String> data2 = new ArrayList<String>();
		Calendar calendar = Calendar.getInstance();
		int currYear = calendar.get(Calendar.YEAR);
		// Years run from 1900 to the current year inclusive, giving currYear - 1899 entries.
		for (int i = 1900; i <= currYear; i++) {
			data1.add(i + "");
		}
		for (int i = 1; i <= 12; i++) {
			// Months are zero-padded, so 5 becomes "05", matching the month part that save writes
			// into the birthday string.
			if (i < 10) {
				data2.add("0" + i);
			} else {
				data2.add(i + "");
			}
		}
		// A stored birthday has the form year-month, as save builds it; index 0 gives the year and
		// index 1 the month.
		String birth = u.getBirthday();
		if (birth != null) {
			year_value = birth.split("-")[0];
			month_value = birth.split("-")[1];
		}
		// A known value preselects that entry; otherwise the picker keeps its default choice.
		if (year_value != null && !year_value.equals("")) {
			year.setData(data1, year_value);
		} else {
			year.setData(data1);
		}
		if (month_value != null && !month_value.equals("")) {
			month.setData(data2, month_value);
		} else {
			month.setData(data2);
		}

	}

	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,
				IBinder rawBinder) {
			mService = ((ZETService.LocalBinder) rawBinder).getService();
		}

		public void onServiceDisconnected(ComponentName classname) {
			mService = null;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_btnleft:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btnCancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btnSave:
			// The birthday is set on u before the connection check, so the in-memory User changes
			// even when the send is refused; the database and band get it only in the connected
			// branch.
			u.setBirthday(year_value + "-" + month_value);
			if (mService != null
					&& ZETService.mConnectionState == 2) {
				loadDataDialog = new LoadDataDialog(BirthdayActivity.this);
				loadDataDialog.setOwnerActivity(BirthdayActivity.this);
				loadDataDialog.show();

				// The database update and the Bluetooth write run off the main thread; the dialog
				// stays until BLEReceiver sees the reply.
				new Thread() {
					@Override
					public void run() {
						sqlHelper.updateUser("birthday", u.getBirthday(), 1);
						mService.writeRXCharacteristic(new ProSetInfoo(u)
								.create());
					}
				}.start();
			} else {
				ToastUtils.showMessage(R.string.settings);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Same teardown as the alarm screen: unbind, then unregister, rethrowing any
		// IllegalArgumentException other than an unregistered receiver.
		unbindService(mServiceConnection);
		try {
			unregisterReceiver(bleReceiver);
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
			if (intent.getAction().equals("ZET_ACTION_DATA_AVAILABLE")) {
				DataAdapter data = (DataAdapter) intent
						.getSerializableExtra("dataAdapter");
				// Any SET_USER_INFO reply dismisses the dialog and finishes with RESULT_OK; its
				// success flag is not read here.
				if (data.what == Config.COMMAND.SET_USER_INFO) {
					loadDataDialog.dismiss();
					BirthdayActivity.this.setResult(RESULT_OK);
					finish();
				}
			}
		}

	}

}
