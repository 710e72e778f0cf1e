/*
 * Lets the user choose 12- or 24-hour time display for the band and write that choice to it.
 * onCreate takes the current setting from the "unit_time" extra, binds ZETService and listens for
 * "ZET_ACTION_DATA_AVAILABLE" broadcasts. The right title-bar button sends a ProSetUnitTime packet
 * on a worker thread. When BLEReceiver sees a successful SET_UNIT_TIME reply, it stores flag_time
 * in the device table on another thread, and the handler then reports success, returns flag_time
 * as the result and finishes. flag_time is shared by the click handlers, both threads and the
 * receiver.
 */
package com.renvedor.hiband_zet;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.renvedor.hiband_zet.base.BaseActivity;
import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.ble.ZETService;
import com.renvedor.hiband_zet.ble.youhong.Config;
import com.renvedor.hiband_zet.ble.youhong.DataAdapter;
import com.renvedor.hiband_zet.ble.youhong.ProSetUnitTime;
import com.renvedor.hiband_zet.myview.LoadDataDialog;
import com.renvedor.hiband_zet.sql.DBSmartbandData;
import com.renvedor.hiband_zet.utils.ToastUtils;

public class UnitTimeActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	BLEReceiver bleReceiver;
	/**
	 * Set and cleared by mServiceConnection. It stays null until the asynchronous bind completes,
	 * which is why the save path checks it.
	 */
	private ZETService mBleService = null;
	private DBSmartbandData db;
	private MySharedPf mySharedPf;
	private LoadDataDialog loadDataDialog;
	
	private TextView unit_12;
	private TextView unit_24;
	
	private int flag_time;//0为12小时，1位24小时
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit_time);
		titlebar_title.setText(R.string.func_time);
		titlebar_btnleft.setOnClickListener(this);
		titlebar_btnright.setVisibility(View.VISIBLE);
		titlebar_btnright.setOnClickListener(this);
		// With no extra, this defaults to 0, so the screen opens on 12-hour.
		flag_time = getIntent().getIntExtra("unit_time",0);
		
		db = new DBSmartbandData(this);
		mySharedPf = MySharedPf.getInstance(this);
		Intent bindIntent = new Intent(UnitTimeActivity.this, ZETService.class);
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		
		bleReceiver = new BLEReceiver(); // 创建一个蓝牙接收广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("ZET_ACTION_DATA_AVAILABLE");
		registerReceiver(bleReceiver, filter);
		
		unit_12 = (TextView) findViewById(R.id.unit_12);
		unit_12.setOnClickListener(this);
		unit_24 = (TextView) findViewById(R.id.unit_24);
		unit_24.setOnClickListener(this);
		
		// select(3) marks unit_12 and select(2) marks unit_24. For example, flag_time 1 leads to
		// select(2) and puts the check on unit_24.
		if(flag_time == 0){
			select(3);
		}else{
			select(2);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.unit_12:
			// A tap changes only flag_time and the mark. The band is untouched until the right
			// title-bar button is pressed.
			flag_time = 0;
			select(3);
			break;
		case R.id.unit_24:
			flag_time = 1;
			select(2);
			break;
		// Going back returns the setting the screen was opened with: a pick not written to the
		// band is dropped.
		case R.id.titlebar_btnleft:
			Intent intent = new Intent();
			intent.putExtra("unit_time", getIntent().getIntExtra("unit_time",0));
			setResult(RESULT_OK,intent);
			finish();
			break;
		case R.id.titlebar_btnright:
			// Writes only when the service is bound and mConnectionState is 2. Otherwise the user
			// gets the R.string.settings toast.
			if (mBleService != null && ZETService.mConnectionState == 2) {
				loadDataDialog = new LoadDataDialog(this);
				loadDataDialog.setOwnerActivity(this);
				loadDataDialog.show();
				loadDataDialog.setCancelable(true);
				// The write runs off the main thread, and its outcome comes later through
				// BLEReceiver, not from this call.
				new Thread() {
					public void run() {
						// The packet is built from flag_time as it stands when the thread runs.
						byte[] b = new ProSetUnitTime(flag_time).create();
						mBleService.writeRXCharacteristic(b);}
					}.start();
			}else{
				ToastUtils.showMessage(R.string.settings);
			}
		default:
			break;
		}
	}
	
	/**
	 * 选择哪个按钮
	 */
	@SuppressWarnings("deprecation")
	void select(int flag){
		// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
		// to its minimum size first.
		Drawable drawable = getResources().getDrawable(R.drawable.y_select);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		// Any flag other than 2 or 3 leaves both views unchanged.
		switch (flag) {
		case 2:
			unit_12.setCompoundDrawables(null, null, null, null);
			unit_24.setCompoundDrawables(null, null, drawable, null);
			break;
		case 3:
			unit_24.setCompoundDrawables(null, null, null, null);
			unit_12.setCompoundDrawables(null, null, drawable, null);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Built with the no-argument constructor during activity construction, so it runs on the main
	 * thread. The worker thread in BLEReceiver posts here so the toast, dialog and finish happen
	 * on the UI thread. The message contents are ignored.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			ToastUtils.showMessage(R.string.toast_set_success);
			Intent intent = new Intent();
			intent.putExtra("unit_time", flag_time);
			setResult(RESULT_OK,intent);
			// loadDataDialog is only assigned when the right button is pressed, which happens
			// before any SET_UNIT_TIME reply is expected.
			loadDataDialog.dismiss();
			finish();
		};
	};
	
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,
				IBinder rawBinder) {
			// The cast assumes an in-process bind that returns ZETService.LocalBinder.
			mBleService = ((ZETService.LocalBinder) rawBinder).getService();
		}

		public void onServiceDisconnected(ComponentName classname) {
			mBleService = null;
		}
	};
	
	class BLEReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast with this action must carry a DataAdapter under "dataAdapter".
			// Replies for other commands are ignored here.
			DataAdapter dataAdapter = (DataAdapter) intent.getSerializableExtra("dataAdapter");
			if(dataAdapter.what == Config.COMMAND.SET_UNIT_TIME){
				if(dataAdapter.isSuccess){
					new Thread(){
						public void run() {
							// The value is stored as the string "0" or "1" for the device whose id
							// is saved under "connectDeviceId".
							db.updateDevice("unit_time", flag_time + "", mySharedPf.getInt("connectDeviceId"));
							handler.sendEmptyMessage(0);
						}
					}.start();
				}else{
					// The loading dialog is not dismissed here. Because it was made cancelable,
					// the user can close it and try again.
					ToastUtils.showMessage(R.string.toast_set_fail);
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		unbindService(mServiceConnection);
		try {
			unregisterReceiver(bleReceiver);
		} catch (IllegalArgumentException e) {
			// Only the "Receiver not registered" case is swallowed, and any other
			// IllegalArgumentException still propagates.
			if (e.getMessage().contains("Receiver not registered")) {
				// Ignore this exception. This is exactly what is desired
			} else {
				// unexpected, re-throw
				throw e;
			}
		}
		super.onDestroy();
	}
	
}
