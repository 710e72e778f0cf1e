/*
 * Sends the sleep period as two payload bytes, start then end, each holding the low 8 bits of its
 * int; the reply reports only success or failure.
 */
package com.renvedor.hiband_zet.ble.youhong;

/**
 * 设置睡眠时间段
 * 
 * 
 */

public class ProSetSleepArea extends Protocol {

	public ProSetSleepArea(int start,int end) {

		super(Config.COMMAND.SET_SLEEP_TIME);

		// 设置数据字节数组
		DATA[0] = (byte) start;
		DATA[1] = (byte) end;
	}
	
	public static DataAdapter prease(byte[] bytes){
		byte CMD = bytes[0];
		DataAdapter data = new DataAdapter(CMD);
		if(CMD == Config.COMMAND.SET_SLEEP_TIME_FAIL){
			data.isSuccess = false;
		}else{
			data.isSuccess = true;
		}
		// 返回一个完整的 obj. 即为正确的数据
		return data;
	}

}
