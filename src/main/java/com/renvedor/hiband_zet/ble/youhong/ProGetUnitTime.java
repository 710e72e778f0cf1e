package com.renvedor.hiband_zet.ble.youhong;

/**
 * 读取当前计时单位
 * 
 * 
 */

public class ProGetUnitTime extends Protocol {

	public ProGetUnitTime() {
		super((byte) 0x38);
	}

	public static DataAdapter prease(byte[] bytes) {
		byte CMD = bytes[0];
		DataAdapter data = new DataAdapter(CMD);
		// -72 is 0xB8, the command 0x38 with bit 7 set, which counts as failure.
		if (CMD == -72) {
			data.isSuccess = false;
		} else {
			data.isSuccess = true;
			int[] show = toInt(bytes);
			int unit_time = show[1];
			// Stored as an Integer under "PRO_UNIT_TIME".
			data.propertys.put("PRO_UNIT_TIME", unit_time);
		}
		return data;
	}

}
