package com.renvedor.hiband_zet.ble.youhong;

/**
 * 推送 ，来电和短信
 * 
 * 
 */

public class ProPushMes extends Protocol {

	/**
	 * DATA[0] = 0x00; 来电 DATA[0] = 0x01; 短信
	 * 
	 */

	public ProPushMes(int type) {

		super((byte) 0x4D);

		// 设置数据字节数组
		DATA[0] = (byte) type;
	}

	public static DataAdapter prease(byte[] bytes) {
		byte CMD = bytes[0];
		DataAdapter data = new DataAdapter(CMD);
		// -51 is 0xCD, the command 0x4D with bit 7 set, which counts as failure.
		if (CMD == -51) {
			data.isSuccess = false;
		} else {
			data.isSuccess = true;
		}
		// 返回一个完整的 obj. 即为正确的数据
		return data;
	}

}
