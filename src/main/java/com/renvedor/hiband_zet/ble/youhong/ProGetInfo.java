/*
 * Turns the band's reply to the stored user-info query into one readable summary string, reading
 * five values from fixed slots after the command byte.
 */
package com.renvedor.hiband_zet.ble.youhong;

/**
 * 读取手环存储的个人信息
 * 
 * 
 */

public class ProGetInfo extends Protocol {

	public ProGetInfo() {

		super(Config.COMMAND.GET_USER_INFO);
	}

	public static DataAdapter prease(byte[] bytes) {
		byte CMD = bytes[0];
		DataAdapter data = new DataAdapter(CMD);
		// Any first byte other than the failure code counts as success.
		if (CMD == Config.COMMAND.GET_USER_INFO_FAIL) {
			data.isSuccess = false;
		} else {
			data.isSuccess = true;
			int[] show = toInt(bytes);
			int sex = show[1];
			int age = show[2];
			int height = show[3];
			int body = show[4];
			int step = show[5];
			// Sex 0 reads as female and any other value as male; all five values go only into the
			// INFO text, not into separate fields.
			data.INFO = "sex:" + (sex == 0 ? "女" : "男") + ",age:" + age
					+ ",height:" + height + ",体重:" + body + ",步长:" + step;
		}
		return data;
	}

}
