/*
 * Edits the smart alarm settings, each kept in MySharedPf as an int: "alarmDis" from the radio
 * group, plus 1/0 flags "isOpen", "viberate", "voice" and "push". The views are first filled from
 * the stored values, and only then are listeners attached. Vibrate, voice and push are saved
 * immediately on click, with push tied to the other two. The main switch is instead sent to the
 * band through the bound ZETService and saved only when BLEReceiver gets the band's
 * SET_ALARM_SWITCH answer. The back button returns RESULT_OK so the caller re-reads "isOpen".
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
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.renvedor.hiband_zet.base.BaseActivity;
import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.ble.ZETService;
import com.renvedor.hiband_zet.ble.youhong.Config;
import com.renvedor.hiband_zet.ble.youhong.DataAdapter;
import com.renvedor.hiband_zet.ble.youhong.ProSetAlarmSwitch;
import com.renvedor.hiband_zet.myview.LoadDataDialog;
import com.renvedor.hiband_zet.utils.ToastUtils;

// 智能提醒——————来电提醒
public class SmartTipActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created only when a switch command is sent; while it is still null, BLEReceiver ignores
	 * switch answers.
	 */
	private LoadDataDialog loadDataDialog;
	private MySharedPf mySharedPf;

	private RadioGroup rg;
	private ToggleButton tog_enable;
	private ToggleButton tog_viberate_enable;
	private ToggleButton tog_voice_enable;
	private ToggleButton tog_push_enable;
	private ViewGroup lySetView;

	// 蓝牙reciver
	BLEReceiver bleReceiver;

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
		setContentView(R.layout.activity_smart_tip);

		titlebar_title.setText(R.string.intelligent_alarm);
		titlebar_btnleft.setOnClickListener(this);

		lySetView = (LinearLayout) findViewById(R.id.lySetView);
		tog_enable = (ToggleButton) findViewById(R.id.tog_enable);
		tog_viberate_enable = (ToggleButton) findViewById(R.id.tog_viberate_enable);
		tog_voice_enable = (ToggleButton) findViewById(R.id.tog_voice_enable);
		tog_push_enable = (ToggleButton) findViewById(R.id.tog_push_enable);
		tog_enable.setOnClickListener(this);
		tog_viberate_enable.setOnClickListener(this);
		tog_voice_enable.setOnClickListener(this);
		tog_push_enable.setOnClickListener(this);

		rg = (RadioGroup) findViewById(R.id.rg);
		mySharedPf = MySharedPf.getInstance(this);

		// 放弃方式
		if (mySharedPf.getInt("alarmDis") == 1) {
			rg.check(R.id.rb2);
		} else {
			// 默认挂断
			rg.check(R.id.rb1);
		}

		// The detail settings are shown only while the main switch is on; INVISIBLE keeps their
		// space in the layout.
		if (mySharedPf.getInt("isOpen") == 1) {
			tog_enable.setChecked(true);
			lySetView.setVisibility(View.VISIBLE);
		} else {
			tog_enable.setChecked(false);
			lySetView.setVisibility(View.INVISIBLE);
		}
		if (mySharedPf.getInt("viberate") == 1) {
			tog_viberate_enable.setChecked(true);
		} else {
			tog_viberate_enable.setChecked(false);
		}
		if (mySharedPf.getInt("voice") == 1) {
			tog_voice_enable.setChecked(true);
		} else {
			tog_voice_enable.setChecked(false);
		}
		if (mySharedPf.getInt("push") == 1) {
			tog_push_enable.setChecked(true);
		} else {
			tog_push_enable.setChecked(false);
		}

		// rb1 stores 0 and rb2 stores 1, matching the restore above.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb1:
						mySharedPf.setInt("alarmDis", 0);
						break;
					case R.id.rb2:
						mySharedPf.setInt("alarmDis", 1);
						break;
				}
			}
		});

		// 注册广播接收者
		bleReceiver = new BLEReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ZET_ACTION_DATA_AVAILABLE");
		// Band answers arrive as ZET_ACTION_DATA_AVAILABLE broadcasts carrying a DataAdapter,
		// which the receiver checks for the switch answer.
		registerReceiver(bleReceiver, filter);

		Intent bindIntent = new Intent(this, ZETService.class);
		bindService(bindIntent, mServiceConnection, BIND_AUTO_CREATE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tog_enable:

				// By the time onClick runs, the toggle has already flipped, so this is the state
				// the user asked for. It is final because the worker thread reads it.
				final boolean isChecked = tog_enable.isChecked();

				// 开关状态
				if (isChecked) {
					lySetView.setVisibility(View.VISIBLE);
				} else {
					lySetView.setVisibility(View.INVISIBLE);
				}


				// 2 = 已连接
				if (null != mService && ZETService.mConnectionState == 2) {

					// The dialog stays up until BLEReceiver receives the band's answer to this
					// command.
					loadDataDialog = new LoadDataDialog(this);
					loadDataDialog.setOwnerActivity(this);
					loadDataDialog.show();

					new Thread() {
						public void run() {
							try {
								// "isOpen" is saved when the band accepts the switch (BLEReceiver).
								mService.writeRXCharacteristic(new ProSetAlarmSwitch(isChecked ? 1 : 0).create());

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						;
					}.start();
				} else {
					// Not connected: nothing is sent or saved, so the switch goes back.
					ToastUtils.showMessage(R.string.settings);
					// Restores the old toggle state and its matching visibility. For example,
					// turning the switch on while disconnected ends with the switch off and the
					// settings invisible.
					tog_enable.setChecked(!isChecked);
					lySetView.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
				}
				break;
			case R.id.tog_viberate_enable:

				boolean isCk = tog_viberate_enable.isChecked();

				// Vibration needs push, so switching it on also switches push on. setChecked does
				// not fire the push toggle's click handler, so the push flag is written here
				// directly.
				if (isCk && !tog_push_enable.isChecked()) {
					// 解锁推送
					tog_push_enable.setChecked(true);
					mySharedPf.setInt("push", 1);
				}

				mySharedPf.setInt("viberate", isCk == true ? 1 : 0);
				break;
			case R.id.tog_voice_enable:

				boolean isCk1 = tog_voice_enable.isChecked();

				// Same rule as vibration: voice on forces push on, and the flag is saved directly.
				if (isCk1 && !tog_push_enable.isChecked()) {
					// 解锁推送
					tog_push_enable.setChecked(true);
					mySharedPf.setInt("push", 1);
				}

				mySharedPf.setInt("voice", isCk1 == true ? 1 : 0);
				break;
			case R.id.tog_push_enable:

				boolean isCk2 = tog_push_enable.isChecked();

				// 关闭推送，同时设置为关闭震动和音乐
				if (!isCk2) {
					// setChecked does not run their click handlers, so each dependent flag is
					// saved here as well.
					tog_voice_enable.setChecked(false);
					mySharedPf.setInt("voice", 0);
					tog_viberate_enable.setChecked(false);
					mySharedPf.setInt("viberate", 0);
				}
				// Written after the dependent flags, so turning push off leaves "push", "voice"
				// and "viberate" all at 0.
				mySharedPf.setInt("push", isCk2 == true ? 1 : 0);

				break;
			case R.id.titlebar_btnleft:
				// RESULT_OK tells SmartLossActivity to refresh its on/off label from "isOpen".
				setResult(RESULT_OK);
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		unbindService(mServiceConnection);
		try {
			// Only the "Receiver not registered" failure is swallowed; any other
			// IllegalArgumentException is rethrown.
			unregisterReceiver(bleReceiver);
		} catch (IllegalArgumentException e) {
			if (!e.getMessage().contains("Receiver not registered"))
				throw e;
		}
		super.onDestroy();
	}


	class BLEReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ZET_ACTION_DATA_AVAILABLE")) {
				// The band's parsed answer: what names the command it answers, and isSuccess says
				// whether the band accepted it.
				DataAdapter da = (DataAdapter) intent.getSerializableExtra("dataAdapter");

				// 开关设置应答，关闭加载框
				// The switch is saved if the band accepts it, and goes back if it refuses.
				if (da.what == Config.COMMAND.SET_ALARM_SWITCH && loadDataDialog != null) {
					loadDataDialog.dismiss();
					if (da.isSuccess) {
						// The toggle still holds the requested state here, so that state is what
						// gets saved.
						mySharedPf.setInt("isOpen", tog_enable.isChecked() ? 1 : 0);
					} else {
						ToastUtils.showMessage(R.string.toast_set_fail);
						// Flipping the toggle first and then reading it keeps the panel in step: a
						// refused turn-on leaves the switch off and the panel invisible.
						tog_enable.setChecked(!tog_enable.isChecked());
						lySetView.setVisibility(tog_enable.isChecked() ? View.VISIBLE : View.INVISIBLE);
					}
				}
			}
		}

	}
}
