/*
 * Base for firmware update drivers: holds the context and the image to send, and subclasses
 * advance one step per broadcast passed to processStep.
 */
package com.renvedor.hiband_zet.ble;

import android.content.Context;
import android.content.Intent;

/**
 * 经手环连接升级固件：持有要发送的镜像，按 "BluetoothGattUpdate" 广播逐步执行
 */
public abstract class BluetoothManager {

	protected Context context;
	protected File file;

	public BluetoothManager(Context context) {
		this.context = context;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public abstract void processStep(Intent intent);
}
