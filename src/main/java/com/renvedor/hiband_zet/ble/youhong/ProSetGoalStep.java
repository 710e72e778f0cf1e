/*
 * Sends a daily step goal: the long is split big-endian into eight bytes, and the low four go into
 * payload slots 1 to 4 after a zero byte. The reply reports only success or failure.
 */
package com.renvedor.hiband_zet.ble.youhong;

/**
 * 设置目标步数
 * 
 * 
 */

public class ProSetGoalStep extends Protocol {

	public ProSetGoalStep(long step) {
		super(Config.COMMAND.SET_TARGET_STEP);

		byte[] bt = longToByteArray(step);

		// 设置数据字节数组
		DATA[0] = 0x00;
		// Only the low 32 bits are sent; 10000 (0x2710) gives the payload 00 00 00 27 10.
		DATA[1] = bt[4];
		DATA[2] = bt[5];
		DATA[3] = bt[6];
		DATA[4] = bt[7];
	}

	/**
	 * 将long型的数据转成8个字节的byte数组
	 */
	public static byte[] longToByteArray(long data) {
		// Byte 0 is the most significant, so 258 ends with 0x01 in byte 6 and 0x02 in byte 7.
		byte[] result = new byte[8];
		result[0] = (byte) ((data >>> 56) & 0xFF);
		result[1] = (byte) ((data >>> 48) & 0xFF);
		result[2] = (byte) ((data >>> 40) & 0xFF);
		result[3] = (byte) ((data >>> 32) & 0xFF);
		result[4] = (byte) ((data >>> 24) & 0xFF);
		result[5] = (byte) ((data >>> 16) & 0xFF);
		result[6] = (byte) ((data >>> 8) & 0xFF);
		result[7] = (byte) ((data >>> 0) & 0xFF);
		return result;
	}

	public static DataAdapter prease(byte[] bytes) {
		byte CMD = bytes[0];
		DataAdapter data = new DataAdapter(CMD);
		if (CMD == Config.COMMAND.SET_TARGET_STEP_FAIL) {
			data.isSuccess = false;
		} else {
			data.isSuccess = true;
		}
		// 返回一个完整的 obj. 即为正确的数据
		return data;
	}

}
