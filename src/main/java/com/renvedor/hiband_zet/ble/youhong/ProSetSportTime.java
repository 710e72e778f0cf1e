/*
 * Sends the sport alarm as six payload bytes laid out as ProGetSportTime reads them: four time
 * values, a day bitmask and a cycle byte.
 */
package com.renvedor.hiband_zet.ble.youhong;

/**
 * 设置运动闹钟
 * 
 * 
 */

public class ProSetSportTime extends Protocol {

	public ProSetSportTime(int[] mand) {

		super(Config.COMMAND.SET_SPORT_TIME);
		// 设置数据字节数组
		DATA[0] = (byte) Integer.parseInt("" + mand[0], 16);
		DATA[1] = (byte) Integer.parseInt("" + mand[1], 16);
		DATA[2] = (byte) Integer.parseInt("" + mand[2], 16);
		DATA[3] = (byte) Integer.parseInt("" + mand[3], 16);

		// 周日至周六各占一位
		int week = (mand[4] << 0) + (mand[5] << 1) + (mand[6] << 2)
				+ (mand[7] << 3) + (mand[8] << 4) + (mand[9] << 5)
				+ (mand[10] << 6);
		// mand[4] to mand[10] are Sunday-to-Saturday flags that should each be 0 or 1; Monday plus
		// Friday gives 2 + 32 = 34.
		DATA[4] = (byte) (week);

		DATA[5] = (byte) mand[11];
	}

	public static DataAdapter prease(byte[] bytes) {
		byte CMD = bytes[0];
		DataAdapter data = new DataAdapter(CMD);
		if (CMD == Config.COMMAND.SET_SPORT_TIME_FAIL) {
			data.isSuccess = false;
		} else {
			data.isSuccess = true;
		}

		// 返回一个完整的 obj. 即为正确的数据
		return data;
	}

}
