/*
 * Parses the reply to the time-unit query and stores the value from the slot after the command
 * byte under the PRO_UNIT_TIME key in the adapter's property map.
 */
package com.renvedor.hiband_zet.ble.youhong;

/**
 * 读取当前计时单位
 * 
 * 
 */

public class ProGetUnitTime extends Protocol {

	public ProGetUnitTime() {
		super(Config.COMMAND.GET_UNIT_TIME);
	}

	public static DataAdapter prease(byte[] bytes) {
		byte CMD = bytes[0];
		DataAdapter data = new DataAdapter(CMD);
		if (CMD == Config.COMMAND.GET_UNIT_TIME_FAIL) {
			data.isSuccess = false;
		} else {
			data.isSuccess = true;
			int[] show = toInt(bytes);
			int unit_time = show[1];
			data.propertys.put(DataAdapter.PRO_UNIT_TIME, unit_time);
		}
		return data;
	}

}
