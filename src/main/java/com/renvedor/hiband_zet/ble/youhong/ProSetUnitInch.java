package com.renvedor.hiband_zet.ble.youhong;

/**
 * 设置单位:英寸
 * 
 * 
 */

public class ProSetUnitInch extends Protocol {

	/**
	 * DATA[0] = 0x00; 公制 DATA[0] = 0x01; 英制
	 * 
	 */

	public ProSetUnitInch(int key) {

		// key is sent as one byte, low 8 bits only.
		super(Config.COMMAND.SET_UNIT_INCH);

		// 设置数据字节数组
		DATA[0] = (byte) key;
	}

	public static DataAdapter prease(byte[] bytes) {
		byte CMD = bytes[0];
		DataAdapter data = new DataAdapter(CMD);
		if (CMD == Config.COMMAND.SET_UNIT_INCH_FAIL) {
			data.isSuccess = false;
		} else {
			data.isSuccess = true;
		}
		// 返回一个完整的 obj. 即为正确的数据
		return data;
	}

}
