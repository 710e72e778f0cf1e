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

		super(Config.COMMAND.SET_PUSH_MES);

		// 设置数据字节数组
		DATA[0] = (byte) type;
	}

	public static DataAdapter prease(byte[] bytes) {
		byte CMD = bytes[0];
		DataAdapter data = new DataAdapter(CMD);
		if (CMD == Config.COMMAND.SET_PUSH_MES_FAIL) {
			data.isSuccess = false;
		} else {
			data.isSuccess = true;
		}
		// 返回一个完整的 obj. 即为正确的数据
		return data;
	}

}
