package com.renvedor.hiband_zet.ble.youhong;

/**
 * 连接配置文件
 * 
 * 
 */

public class ProSetBand extends Protocol {

	public ProSetBand() {

		super(Config.COMMAND.SET_BAND);
	}

	public static DataAdapter prease(byte[] bytes) {
		DataAdapter data = null;
		byte CMD = bytes[0];
		// Any first byte other than the two failure codes counts as success.
		if (CMD == Config.COMMAND.SET_BAND_FAIL1) {
			data = new DataAdapter(CMD);
			data.isSuccess = false;
		} else if (CMD == Config.COMMAND.SET_BAND_FAIL2) {
			data = new DataAdapter(CMD);
			data.isSuccess = false;
		} else {
			data = new DataAdapter(CMD);
			data.isSuccess = true;
		}

		// 返回一个完整的 obj. 即为正确的数据
		return data;
	}

}
