/*
 * Sends the camera command with a one-byte key; on a successful reply, it copies the byte after
 * the command byte into DATA_PHOTO_FLAG.
 */
package com.renvedor.hiband_zet.ble.youhong;

/**
 * 设置拍照
 * 
 */

public class ProSetTakePhoto extends Protocol {

	public ProSetTakePhoto(int key) {

		super(Config.COMMAND.SET_TAKE_PHOTO);

		// 设置数据字节数组
		DATA[0] = (byte) key;
	}

	public static DataAdapter prease(byte[] bytes) {
		byte CMD = bytes[0];
		DataAdapter data = new DataAdapter(CMD);
		if (CMD == Config.COMMAND.SET_TAKE_PHOTO_FAIL) {
			data.isSuccess = false;
		} else {
			data.isSuccess = true;
			data.DATA_PHOTO_FLAG = bytes[1];
		}
		// 返回一个完整的 obj. 即为正确的数据
		return data;
	}

}
