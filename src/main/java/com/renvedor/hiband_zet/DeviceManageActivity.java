/*
 * Shows the connected band's battery level and firmware version, and opens the screens for
 * binding, alarms, anti-loss, units, time format and firmware update. onCreate wires the views,
 * takes the shared ZETService and registers a broadcast receiver. It then calls synData, which
 * sends a power query and a version query when the service reports state 2. The replies arrive as
 * "ZET_ACTION_DATA_AVAILABLE" broadcasts, and BLEReceiver uses them to animate the power ring and
 * fill in the version text. onStart reloads the stored Device by the "connectDeviceId" preference,
 * and onActivityResult updates the unit labels when the unit screens return.
 */
package com.renvedor.hiband_zet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvedor.hiband_zet.base.BaseActivity;
import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.ble.ZETService;
import com.renvedor.hiband_zet.ble.youhong.Config;
import com.renvedor.hiband_zet.ble.youhong.DataAdapter;
import com.renvedor.hiband_zet.ble.youhong.ProGetHardWareVersion;
import com.renvedor.hiband_zet.ble.youhong.ProGetPower;
import com.renvedor.hiband_zet.dialog.ConfirmDialog;
import com.renvedor.hiband_zet.model.Device;
import com.renvedor.hiband_zet.myview.LoadDataDialog;
import com.renvedor.hiband_zet.myview.RoundProgressBar;
import com.renvedor.hiband_zet.sql.DBSmartbandData;
import com.renvedor.hiband_zet.utils.ToastUtils;

public class DeviceManageActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {

	/**
	 * Built on the main thread in onCreate, so runnables posted from worker threads here touch the
	 * views on the main thread; it also carries the 5-second dialog timeout.
	 */
	private Handler mHandler;

	private DBSmartbandData db;

	private MySharedPf sharepf;

	private RoundProgressBar progressBar;// 电量
	private TextView txt_power_desc;// 电量描述

	private ViewGroup band_lin;// 绑定手环
	private ViewGroup unbind_lin;// 解除绑定
	private ViewGroup loss_lin;// 智能防丢
	private ViewGroup hardware_update_lin;// 固件更新
	private ViewGroup alarm_lin;// 闹钟设置

	private ImageView iv_power;
	private TextView txt_hardware_version;// 固件版本号

	private ViewGroup unit_lin;// 单位设置
	private ViewGroup time_lin;// 时制切换
	private TextView txt_unit_time;// 时制
	private TextView txt_unit_distance;// 距离单位

	private ConfirmDialog comfirmDialog;

	private Device device;

	/**
	 * Shared by the animation worker thread and the runnables it posts to the main thread; it
	 * climbs from 0 to the reported power value.
	 */
	private int progress = 0;

	private LoadDataDialog loadDataDialog;

	/**
	 * Taken from ZETService.getInstance() rather than by binding, and it may be null, so each use
	 * checks it first.
	 */
	private ZETService mService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_manage);
		titlebar_btnleft.setOnClickListener(this);
		progressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		txt_power_desc = (TextView) findViewById(R.id.txt_power_des);
		titlebar_title.setText(R.string.left_device_manage);

		iv_power = (ImageView) findViewById(R.id.iv_power);

		mHandler = new Handler(this);

		db = new DBSmartbandData(this);
		sharepf = MySharedPf.getInstance(this);

		iv_power = (ImageView) findViewById(R.id.iv_power);
		band_lin = (LinearLayout) findViewById(R.id.band_lin);
		loss_lin = (LinearLayout) findViewById(R.id.loss_lin);
		unit_lin = (LinearLayout) findViewById(R.id.unit_lin);
		unbind_lin = (LinearLayout) findViewById(R.id.unband_lin);
		hardware_update_lin = (LinearLayout) findViewById(R.id.hardware_update_lin);
		txt_hardware_version = (TextView) findViewById(R.id.txt_hardware_version);

		time_lin = (LinearLayout) findViewById(R.id.time_lin);
		txt_unit_time = (TextView) findViewById(R.id.txt_unit_time);
		txt_unit_distance = (TextView) findViewById(R.id.txt_unit_distance);
		alarm_lin = (LinearLayout) findViewById(R.id.alarm_lin);
		alarm_lin.setOnClickListener(this);
		band_lin.setOnClickListener(this);
		unbind_lin.setOnClickListener(this);
		loss_lin.setOnClickListener(this);
		unit_lin.setOnClickListener(this);
		time_lin.setOnClickListener(this);
		hardware_update_lin.setOnClickListener(this);
		mService = ZETService.getInstance();

		loadDataDialog = new LoadDataDialog(this);
		synData();

		bleReceiver = new BLEReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ZET_ACTION_DATA_AVAILABLE");
		filter.addAction("ZET_CURRENT_BLUE_STATUE");
		registerReceiver(bleReceiver, filter);

	}

	private void synData() {
		// State 2 counts as connected; a null service or any other state shows the disconnected
		// image and sends no query.
		if (mService != null && mService.mConnectionState == 2) {// 如果连接
			// 连接了设备,显示出电量信息和硬件版本号
			iv_power.setBackgroundResource(R.drawable.device_img1);
			loadDataDialog.show();
			loadDataDialog.setCancelable(false);
			// The dialog was made non-cancelable above, so this 5000 ms timer closes it if no
			// version reply has dismissed it by then.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (loadDataDialog != null && loadDataDialog.isShowing()) {
						loadDataDialog.dismiss();
					}
				}
			}, 5000);
			// Both writes run off the main thread, with a 50 ms pause between the power query and
			// the version query rather than sending them back to back.
			new Thread() {
				public void run() {
					mService.writeRXCharacteristic(new ProGetPower().create());
					try {
						sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mService.writeRXCharacteristic(new ProGetHardWareVersion().create());
				}
			}.start();
		} else {
			iv_power.setBackgroundResource(R.drawable.device_img1_dis);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Only state 0 resets the ring and text to the disconnected look each time the screen
		// becomes visible; other non-2 states keep the last shown values.
		if (mService != null && mService.mConnectionState == 0) {
			txt_power_desc.setText(R.string.txt_disconnect);
			progressBar.setProgress(0);
		}
		// Reread on every onStart so edits made in sub-screens are picked up; a null result leaves
		// the labels unchanged, and the unit and time rows then show a toast instead of opening.
		device = db.queryDeviceInfo(sharepf.getInt("connectDeviceId"));
		initView();
	}

	private void initView() {
		if (device != null) {
			// Unit_inch 0 maps to metric and any other value to British; unit_time 0 maps to
			// 12-hour and any other value to 24-hour.
			txt_unit_distance.setText(device.getUnit_inch() == 0 ? getResources().getString(R.string.unit_metric) :getResources().getString(R.string.unit_british));
			txt_unit_time.setText(device.getUnit_time() == 0 ? getResources().getString(R.string.unit_12) : getResources().getString(R.string.unit_24));

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 comes from time_lin, and every other code (1 from unit_lin) is handled as
		// the distance screen; only RESULT_OK changes a label. The distance branch uses the unit_m
		// and unit_inch strings, while initView uses unit_metric and unit_british.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				txt_unit_time.setText(data.getIntExtra("unit_time", 0) == 0 ? getResources().getString(R.string.unit_12)
						: getResources().getString(R.string.unit_24));
			}
		} else if (resultCode == RESULT_OK) {
			txt_unit_distance.setText(data.getIntExtra("unit_inch", 0) == 0 ? getResources().getString(R.string.unit_m)
					: getResources().getString(R.string.unit_inch));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.band_lin:
			startActivity(new Intent(this, DeviceBandInfoActivity.class));
			break;
		case R.id.alarm_lin:
			startActivity(new Intent(this, AlarmActivity.class));
			break;
		case R.id.loss_lin:
			startActivity(new Intent(this, SmartLossActivity.class));
			break;
		case R.id.unit_lin:
			if (device != null) {
				Intent intent = new Intent(this, UnitActivity.class);
				intent.putExtra("unit_inch", device.getUnit_inch());
				startActivityForResult(intent, 1);
			} else {
				ToastUtils.showMessage(R.string.settings);
			}
			break;
		case R.id.time_lin:
			if (device != null) {
				Intent intent = new Intent(this, UnitTimeActivity.class);
				intent.putExtra("unit_time", device.getUnit_time());
				startActivityForResult(intent, 0);
			} else {
				ToastUtils.showMessage(R.string.settings);
			}
			break;
		case R.id.unband_lin: // 解除绑定
			// A null stored device address means no band is bound, so there is nothing to unbind.
			if (sharepf.getString("deviceAddress") == null) {
				ToastUtils.showMessage(R.string.txt_disconnect);
				return;
			}
			comfirmDialog = new ConfirmDialog(this, getResources().getString(R.string.unbinddevice));
			comfirmDialog.setCancellistener(new ConfirmDialog.ICancelListener() {

				@Override
				public void doCancel() {
					comfirmDialog.dismiss();
				}
			});
			comfirmDialog.setOkListener(new ConfirmDialog.IOkListener() {

				@Override
				public void doOk() {
					comfirmDialog.dismiss();
					txt_power_desc.setText(R.string.txt_disconnect);
					progressBar.setProgress(0);
					// The address is cleared and the link dropped only when the service exists;
					// the UI reset and the success toast happen either way.
					if (mService != null) { // 取消绑定
						sharepf.setString("deviceAddress", null);
						mService.disconnect();
					}
					ToastUtils.showMessage(R.string.unbind_success);
				}
			});
			comfirmDialog.show();
			break;
		case R.id.hardware_update_lin: // 固件更新
			Intent intent = new Intent(this, UpdateActivity.class);
			// Passes whatever version text is on screen; before any version reply arrives, that is
			// the layout's initial text.
			intent.putExtra("version", txt_hardware_version.getText().toString().trim());
			startActivity(intent);
			break;
		case R.id.titlebar_btnleft:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler fall back to its own handleMessage, since no messages
		// are sent here.
		return false;
	}

	BLEReceiver bleReceiver; // BLE广播接收器
	Intent intent;

	class BLEReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("ZET_ACTION_DATA_AVAILABLE")) {
				final DataAdapter dataAdapter = (DataAdapter) intent.getSerializableExtra("dataAdapter");
				if (dataAdapter.what == Config.COMMAND.GET_DEVICE_POWER) {// 电量
					progress = 0; // each reading counts up from empty, so a lower one shows too
					new Thread() {
						public void run() {
							// Adds one step every 90 ms until progress reaches POWER, and the
							// label treats 8 as full: POWER 6 ends at (6/8)*100 = 75%. Each posted
							// runnable reads progress when it runs, so the label can jump ahead of
							// the loop.
							while (progress < dataAdapter.POWER) {
								progress++;
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										progressBar.setProgress(progress);
										txt_power_desc.setText(getResources().getString(R.string.power) + (int) ((progress / 8f) * 100) + "%");
									}
								});
								try {
									sleep(90);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}

						};
					}.start();
				} else if (dataAdapter.what == Config.COMMAND.GET_SOFTEWARE_VERSION) {// 硬件版本
					// The version reply answers the second of synData's two queries, so it also
					// ends the loading dialog.
					txt_hardware_version.setText(dataAdapter.DATA_SOFTEWARE_VERSION);
					if (loadDataDialog != null && loadDataDialog.isShowing()) {
						loadDataDialog.dismiss();
					}
				}
			} else if (action.equals("ZET_CURRENT_BLUE_STATUE")) {
				// A missing extra yields -1 and is ignored; status 0 while the dialog is showing
				// closes it with the insyncno message.
				int current_blue_status = intent.getIntExtra("bleStatus", -1);
				if (current_blue_status == 0) {
					if (loadDataDialog != null && loadDataDialog.isShowing()) {
						ToastUtils.showMessage(R.string.insyncno);
						loadDataDialog.dismiss();
					}
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		try {
			// Matches the registration in onCreate; the catch swallows only the "not registered"
			// case so a repeated unregister does not crash.
			unregisterReceiver(bleReceiver);
		} catch (IllegalArgumentException e) {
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
