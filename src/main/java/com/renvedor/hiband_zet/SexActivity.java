/*
 * Edits the sex of the user passed in the "user" extra. Tapping a radio button changes that
 * in-memory User only. Save writes the sex to database row 1 and sends a ProSetInfoo packet
 * through the bound ZETService, but only while the service is bound and
 * ZETService.mConnectionState equals 2. The screen finishes with RESULT_OK only when BLEReceiver
 * gets a ZET_ACTION_DATA_AVAILABLE broadcast whose DataAdapter reports SET_USER_INFO, and that
 * result makes MyInfoActivity reload row 1.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvedor.hiband_zet.base.BaseActivity;
import com.renvedor.hiband_zet.ble.ZETService;
import com.renvedor.hiband_zet.ble.youhong.Config;
import com.renvedor.hiband_zet.ble.youhong.DataAdapter;
import com.renvedor.hiband_zet.ble.youhong.ProSetInfoo;
import com.renvedor.hiband_zet.model.User;
import com.renvedor.hiband_zet.myview.LoadDataDialog;
import com.renvedor.hiband_zet.sql.DBSmartbandData;
import com.renvedor.hiband_zet.sql.SqlHelper;
import com.renvedor.hiband_zet.utils.ToastUtils;

public class SexActivity extends BaseActivity implements View.OnClickListener {
	private TextView btnCancel;
	private TextView btnSave;
	private RadioButton radio_girl;
	private RadioButton radio_boy;
	private User u;
	private SqlHelper sqlHelper;
	private LoadDataDialog loadDataDialog;
	DBSmartbandData db;
	BLEReceiver bleReceiver;
	/**
	 * Set and cleared by the connection callbacks, and stays null until binding completes.
	 */
	private ZETService mService = null;
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			mService = ((ZETService.LocalBinder) rawBinder).getService();
		}

		public void onServiceDisconnected(ComponentName classname) {
			mService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sex);
		titlebar_btnleft.setOnClickListener(this);

		titlebar_title.setText(R.string.setting_gender);
		sqlHelper = new SqlHelper(this);
		radio_girl = (RadioButton) findViewById(R.id.radio_girl);
		radio_boy = (RadioButton) findViewById(R.id.radio_boy);
		radio_boy.setOnClickListener(this);
		radio_girl.setOnClickListener(this);

		btnSave = (TextView) findViewById(R.id.btnSave);
		btnCancel = (TextView) findViewById(R.id.btnCancel);
		btnSave.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		u = (User) getIntent().getSerializableExtra("user");
		// Sex 0 preselects the girl button and any other value preselects the boy button, matching
		// the labels MyInfoActivity shows.
		if (u.getSex() == 0) {
			radio_girl.setChecked(true);
		} else {
			radio_boy.setChecked(true);
		}

		Intent bindIntent = new Intent(this, ZETService.class);
		bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		
		bleReceiver = new BLEReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ZET_ACTION_DATA_AVAILABLE");
		registerReceiver(bleReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btnSave:
			// 判断当前设备是否连接
			if (mService != null && ZETService.mConnectionState == 2) {
				// 发送指令给手环并将修改结果写进数据库
				loadDataDialog = new LoadDataDialog(this);
				// The loading dialog stays up until BLEReceiver sees the SET_USER_INFO reply.
				// Without that reply the screen does not close by itself.
				loadDataDialog.setOwnerActivity(this);
				loadDataDialog.show();

				new Thread() {
					public void run() {
						// The database update and the band write run off the main thread, using
						// the sex chosen by the radio buttons.
						sqlHelper.updateUser("sex", u.getSex() + "", 1);
						mService.writeRXCharacteristic(new ProSetInfoo(u).create());
					}
				}.start();
			} else {
				ToastUtils.showMessage(R.string.settings);
			}
			break;
		case R.id.titlebar_btnleft:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		// Case order in a Java switch does not affect matching, so these cases still run even
		// though they follow default.
		case R.id.radio_girl:
			u.setSex(0);
			break;
		case R.id.radio_boy:
			u.setSex(1);
			break;
		}
	}

	protected void onDestroy() {
		// The service is unbound first. Then only the "Receiver not registered"
		// IllegalArgumentException is swallowed, and any other one is rethrown.
		unbindService(mServiceConnection);
		try {
			unregisterReceiver(bleReceiver); // 注销广播接收者
		} catch (IllegalArgumentException e) {
			if (!e.getMessage().contains("Receiver not registered"))
				throw e;
		}
		super.onDestroy();
	}

	class BLEReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("ZET_ACTION_DATA_AVAILABLE")) {
				DataAdapter dataAdapter = (DataAdapter) intent.getSerializableExtra("dataAdapter");
				// Only the SET_USER_INFO reply ends the screen. It dismisses the dialog that the
				// save path created and returns RESULT_OK.
				if (dataAdapter.what == Config.COMMAND.SET_USER_INFO) {
					loadDataDialog.dismiss();
					SexActivity.this.setResult(RESULT_OK);
					finish();
				}
			}
		}

	}
}
