/*
 * Callbacks from BluetoothHelper; onBLEDeviceFound receives each scan hit with its raw
 * advertisement bytes.
 */
package com.renvedor.hiband_zet.ble;

import android.bluetooth.BluetoothDevice;

/**
 * BluetoothHelper 的回调：搜索到设备、连接状态变化
 */
public interface IBLEListener {

	void onBLEDeviceFound(BluetoothDevice device, byte[] scanRecord);

	void onBLEConnectChanged(HDevice hDevice, boolean isConnected);
}
