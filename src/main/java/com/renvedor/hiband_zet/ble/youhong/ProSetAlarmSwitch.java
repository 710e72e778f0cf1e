/*
 * Sends the alarm on/off command, with the switch value in the top bit of a single payload byte;
 * the reply reports only success or failure.
 */
package com.renvedor.hiband_zet.ble.youhong;

/**
 * 设置闹钟开关
 * 
 * 
 */

public class ProSetAlarmSwitch extends Protocol {

	/**
	 * Key 1 gives 0x80 and key 0 gives 0x00.
	 */
	public ProSetAlarmSwitch(int key) {
		super(Config.COMMAND.SET_ALARM_SWITCH);

		// 开关标志位于最高位
		key = key << 7;

		// 设置数据字节数组
		DATA[0] = (byte) key;
	}

	public static DataAdapter prease(byte[] bytes) {
		byte CMD = bytes[0];
		DataAdapter data = new DataAdapter(CMD);
		if (CMD == Config.COMMAND.SET_ALARM_SWITCH_FAIL) {
			data.isSuccess = false;
		} else {
			data.isSuccess = true;
		}
		// 返回一个完整的 obj. 即为正确的数据
		return data;
	}

}
