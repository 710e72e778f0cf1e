/*
 * Sends an alarm clock setting: the first eleven strings are parsed as hex into the payload bytes,
 * and the twelfth is parsed as decimal into a static type field. The reply reports only success or
 * failure.
 */
package com.renvedor.hiband_zet.ble.youhong;

/**
 * 设置闹钟
 * 
 * 
 */

public class ProSetAlarmClock extends Protocol {

	private static int type;

	public ProSetAlarmClock(String[] data) {
		super(Config.COMMAND.SET_ALARM_CLOCK);
		// Each entry must be valid hex, for example "1e" gives 30, or parseInt throws; the array
		// needs at least twelve entries.
		DATA[0] = (byte) Integer.parseInt(data[0], 16);
		DATA[1] = (byte) Integer.parseInt(data[1], 16);
		DATA[2] = (byte) Integer.parseInt(data[2], 16);
		DATA[3] = (byte) Integer.parseInt(data[3], 16);
		DATA[4] = (byte) Integer.parseInt(data[4], 16);
		DATA[5] = (byte) Integer.parseInt(data[5], 16);
		DATA[6] = (byte) Integer.parseInt(data[6], 16);
		DATA[7] = (byte) Integer.parseInt(data[7], 16);
		DATA[8] = (byte) Integer.parseInt(data[8], 16);
		DATA[9] = (byte) Integer.parseInt(data[9], 16);
		DATA[10] = (byte) Integer.parseInt(data[10], 16);
		// Static, so each new instance overwrites the value for all of them.
		type = Integer.parseInt(data[11]);

	}

	public static DataAdapter prease(byte[] bytes) {
		byte CMD = bytes[0];
		DataAdapter data = new DataAdapter(CMD);
		if (CMD == Config.COMMAND.SET_ALARM_CLOCK_FAIL) {
			data.isSuccess = false;
		} else {
			data.isSuccess = true;
		}

		// 返回一个完整的 obj. 即为正确的数据
		return data;
	}

}
