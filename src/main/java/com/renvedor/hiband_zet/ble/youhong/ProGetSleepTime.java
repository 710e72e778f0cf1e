/*
 * Parses the sleep-period reply, copying the start and end values from the two slots after the
 * command byte into the adapter without any conversion.
 */
package com.renvedor.hiband_zet.ble.youhong;

/**
 * 读取睡眠时间段
 * 
 * 
 */

public class ProGetSleepTime extends Protocol {

	public ProGetSleepTime() {
		super(Config.COMMAND.GET_SLEEP_TIME);
	}

	public static DataAdapter prease(byte[] bytes) {
		byte CMD = bytes[0];
		DataAdapter data = new DataAdapter(CMD);
		if (CMD == Config.COMMAND.GET_SLEEP_TIME_FAIL) {
			data.isSuccess = false;
		} else {
			data.isSuccess = true;
			int[] show = toInt(bytes);
			data.DATA_START_SLEEP = show[1];
			data.DATA_END_SLEEP = show[2];
		}
		return data;
	}
}
