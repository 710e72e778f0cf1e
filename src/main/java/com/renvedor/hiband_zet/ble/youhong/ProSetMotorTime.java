/*
 * Sends the vibration duration as a single payload byte holding the low 8 bits of the int; the
 * reply reports only success or failure.
 */
package com.renvedor.hiband_zet.ble.youhong;

/**
 * 设置震动时长
 * 
 * 
 */

public class ProSetMotorTime extends Protocol {

	public ProSetMotorTime(int time) {

		super(Config.COMMAND.SET_MOTOT_TIME);

		// 设置数据字节数组
		DATA[0] = (byte) time;
	}

	public static DataAdapter prease(byte[] bytes) {
		byte CMD = bytes[0];
		DataAdapter data = new DataAdapter(CMD);
		if (CMD == Config.COMMAND.SET_MOTOT_TIME_FAIL) {
			data.isSuccess = false;
		} else {
			data.isSuccess = true;
		}
		// 返回一个完整的 obj. 即为正确的数据
		return data;
	}

}
