package com.renvedor.hiband_zet.ble.youhong;

/**
 * 读取电池电量
 * 
 * 
 */

public class ProGetPower extends Protocol {

	public ProGetPower() {
		super((byte) 0x13);
	}

	public static DataAdapter prease(byte[] bytes) {
		byte CMD = bytes[0];
		DataAdapter data = new DataAdapter(CMD);
		// -109 is 0xC3? No: it is 0x93, the command 0x13 with bit 7 set, which counts as failure.
		if (CMD == -109) {
			data.isSuccess = false;
		} else {
			data.isSuccess = true;
			int[] show = toInt(bytes);
			// The power level is taken as it stands from the second entry.
			int power = show[1];
			data.POWER = power;
		}
		return data;
	}

}
