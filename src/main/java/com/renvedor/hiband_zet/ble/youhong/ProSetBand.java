package com.renvedor.hiband_zet.ble.youhong;

/**
 * 连接配置文件
 * 
 * 
 */

public class ProSetBand extends Protocol {

	public ProSetBand() {

		super((byte) 0x20);
	}

	public static DataAdapter prease(byte[] bytes) {
		DataAdapter data = null;
		byte CMD = bytes[0];
		// Both 0xA0 (-96) and 0xA1 (-95) count as failure. Every other first byte counts as
		// success.
		if (CMD == -96) {
			data = new DataAdapter(CMD);
			data.isSuccess = false;
		} else if (CMD == -95) {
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
