/*
 * Parses the battery-level reply: any first byte other than the failure code is success, and the
 * level is the value in the slot right after the command byte.
 */
package com.renvedor.hiband_zet.ble.youhong;

/**
 * 读取电池电量
 * 
 * 
 */

public class ProGetPower extends Protocol {

	public ProGetPower() {
		super(Config.COMMAND.GET_DEVICE_POWER);
	}

	public static DataAdapter prease(byte[] bytes) {
		byte CMD = bytes[0];
		DataAdapter data = new DataAdapter(CMD);
		if (CMD == Config.COMMAND.GET_DEVICE_POWER_FAIL) {
			data.isSuccess = false;
		} else {
			data.isSuccess = true;
			int[] show = toInt(bytes);
			int power = show[1];
			data.POWER = power;
		}
		return data;
	}

}
