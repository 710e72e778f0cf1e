package com.renvedor.hiband_zet.ble.youhong;

import java.util.Calendar;

/**
 * 设置系统时间
 * 
 * 
 */

public class ProSetTime extends Protocol {

	/**
	 * example 0x15 表示2015年 <br>
	 *          0x10 表示10月 0x12 ：表示12日 <br>
	 * DATA[0] = (byte) 0x15 ；年 <br>
	 * DATA[1] = (byte) 0x10；月
	 * DATA[2] = (byte) 0x12；日
	 * DATA[3] = (byte) 0x16 ；时
	 * DATA[4] = (byte) 0x10；分
	 * DATA[5] = (byte) 0x00；秒
	 */

	public ProSetTime(Calendar calendar) {
		// Each field is sent as BCD: 2015 % 100 = 15, and "15" parsed as hex gives 0x15.
		super(Config.COMMAND.SET_DEVICE_TIME);

		// 设置数据字节数组
		DATA[0] = (byte) Integer.parseInt("" + calendar.get(Calendar.YEAR) % 100, 16);
		// Calendar.MONTH counts from zero, so 1 is added. October is 9 + 1 = 10, which is sent as
		// 0x10.
		DATA[1] = (byte) Integer.parseInt("" + (calendar.get(Calendar.MONTH) + 1), 16);
		DATA[2] = (byte) Integer.parseInt("" + calendar.get(Calendar.DAY_OF_MONTH), 16);
		DATA[3] = (byte) Integer.parseInt("" + calendar.get(Calendar.HOUR_OF_DAY), 16);
		DATA[4] = (byte) Integer.parseInt("" + calendar.get(Calendar.MINUTE), 16);
		DATA[5] = (byte) Integer.parseInt("" + calendar.get(Calendar.SECOND), 16);

	}

	public static DataAdapter prease(byte[] bytes) {
		byte CMD = bytes[0];
		DataAdapter data = new DataAdapter(CMD);
		if (CMD == Config.COMMAND.SET_DEVICE_TIME_FAIL) {
			data.isSuccess = false;
		} else {
			data.isSuccess = true;
		}
		// 返回一个完整的 obj. 即为正确的数据
		return data;
	}

}
