/*
 * Builds the user-info payload from the current user in the local database, using the user id kept
 * in shared preferences. Age is this year minus the birth year, height and weight are cast to
 * single bytes, and step length is fixed at 60. Also shows a toast with the values.
 */
package com.renvedor.hiband_zet.ble.youhong;

import android.content.Context;

import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.model.User;
import com.renvedor.hiband_zet.sql.SqlHelper;
import com.renvedor.hiband_zet.utils.ToastUtils;

import java.util.Calendar;

/**
 * 设置手机配置信息
 * 
 * 
 */

public class ProSetInfo extends Protocol {

	/**
	 * DATA[0] = (byte) 0x00; 女 (byte) 0x01；男
	 * DATA[1]=(byte)age
	 * DATA[2]=(byte)height
	 * DATA[3]=(byte)weight
	 * DATA[4]=(byte)step_length
	 */

	public ProSetInfo(Context mContext) {

		super(Config.COMMAND.SET_USER_INFO);
		SqlHelper sqlHelper = new SqlHelper(mContext);
		User u = sqlHelper.getUser(MySharedPf.getInstance(mContext).getInt(
				"userid"));
		// The birthday must start with the year before the first '-'; only the year counts toward
		// age, not the month or day.
		String[] bir = u.getBirthday().split("-");
		int age = Calendar.getInstance().get(Calendar.YEAR)
				- Integer.parseInt(bir[0]);
		// The height string must parse as a whole integer; "175.5" throws NumberFormatException.
		int height = Integer.parseInt((u.getHeight()));

		int weight = u.getWeight();
		ToastUtils.showMessage("用户的身高：" + height + ",用户的体重：" + weight + ",用户的年龄："
				+ age);
		// Byte casts keep only the low 8 bits, so a value of 300 is sent as 44.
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
