/*
 * Builds the user-info payload from a given User instead of the database. Age comes from the birth
 * year, height is rebuilt from a dotted string and capped at 255, sex and weight are cast to
 * bytes, and step length is fixed at 60.
 */
package com.renvedor.hiband_zet.ble.youhong;

import com.renvedor.hiband_zet.model.User;

import java.util.Calendar;

/**
 * 设置手机配置信息
 * 
 * 
 */

public class ProSetInfoo extends Protocol {

	/**
	 * DATA[0] = (byte) 0x00; 女 (byte) 0x01；男
	 * DATA[1]=(byte)age
	 * DATA[2]=(byte)height
	 * DATA[3]=(byte)weight
	 * DATA[4]=(byte)step_length
	 */

	public ProSetInfoo(User u) {

		super(Config.COMMAND.SET_USER_INFO);
		String[] bir = u.getBirthday().split("-");
		int age = Calendar.getInstance().get(Calendar.YEAR)
				- Integer.parseInt(bir[0]);
		String heightStr = u.getHeight();
		// The part before the dot is multiplied by 100 and the part after it is added, so "1.75"
		// gives 175; a string without a dot throws ArrayIndexOutOfBoundsException.
		int height = Integer.parseInt(heightStr.split("\\.")[0]) * 100
				+ Integer.parseInt(heightStr.split("\\.")[1]);
		// The cap keeps height within one unsigned byte before the cast.
		if (height >= 255) {
			height = 255;
		}
		int weight = u.getWeight();
		DATA[0] = (byte) u.getSex();
		DATA[1] = (byte) age;
		DATA[2] = (byte) height;
		DATA[3] = (byte) weight;

		// 步长固定为60
		DATA[4] = (byte) 60;
	}

	public static DataAdapter prease(byte[] bytes) {
		byte CMD = bytes[0];
		DataAdapter data = new DataAdapter(CMD);
		if (CMD == Config.COMMAND.SET_USER_INFO_FAIL) {
			data.isSuccess = false;
		} else {
			data.isSuccess = true;
		}
		// 返回一个完整的 obj. 即为正确的数据
		return data;
	}

}
