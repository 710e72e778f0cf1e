/*
 * Singleton wrapper for BLE scanning. init stores the listener and the default adapter and must
 * run before isEnable or startSearch; every scan result is passed unfiltered to the listener.
 */
package com.renvedor.hiband_zet.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 手环搜索：BLE 扫描，搜到的设备交给 IBLEListener
 */
public class BluetoothHelper {

	private static BluetoothHelper instance;
	private BluetoothAdapter mBluetoothAdapter;
	private IBLEListener listener;

	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			listener.onBLEDeviceFound(device, scanRecord);
		}
	};

	public static synchronized BluetoothHelper getInstance() {
		if (instance == null) {
			instance = new BluetoothHelper();
		}
		return instance;
	}

	/**
	 * 手机不支持 BLE 时返回 false
	 */
	public boolean init(Context context, IBLEListener listener) {
		this.listener = listener;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// False when there is no Bluetooth adapter or the system lacks the BLE feature; the
		// listener is stored either way.
		return mBluetoothAdapter != null
				&& context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	public boolean isEnable() {
		return mBluetoothAdapter.isEnabled();
	}

	public void startSearch() {
		mBluetoothAdapter.startLeScan(mLeScanCallback);
	}

	public void stopSearch() {
		// Guarded so stopping before init does nothing.
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	/**
	 * 请求打开蓝牙，结果回到 onActivityResult（requestCode 11）
	 */
	public void openBluetooth(Activity activity) {
		activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 11);
	}
}
