/*
 * Averages heart-rate readings over a one-key measurement timed by LoveFrag.seconds. Each packet
 * adds its reading while seconds is positive. When seconds reads -1, the packet returns the
 * average and the date and sets seconds to -2; every other packet returns null.
 */
package com.renvedor.hiband_zet.ble.youhong;

import com.renvedor.hiband_zet.fragment.LoveFrag;

import java.util.Calendar;

/**
 * 一键测心率
 * 
 * 
 */

public class ProOneLove extends Protocol {

	/**
	 * Static counters shared by all instances; the constructor resets them, so each new command
	 * starts a fresh average.
	 */
	private static int num;//心率数的计数
	private static int total;//心率的总和
	
	public ProOneLove() {
		super(Config.COMMAND.SET_LOVE);
		total = 0;
		num = 0;
	}

	public static DataAdapter prease(byte[] bytes) {
		byte CMD = bytes[0];
		DataAdapter data = new DataAdapter(CMD);
		if (CMD == Config.COMMAND.SET_LOVE_FAIL) {
			data.isSuccess = false;
		} else {
			int[] show = toInt(bytes);
			// Readings of 32 or less are dropped; readings of 70 and 80 give 150 / 2 = 75.
			if(show[1] > 32 && LoveFrag.seconds > 0){
				total+=show[1];
				num++;
			}
			if(LoveFrag.seconds == -1){
				LoveFrag.seconds = -2;
				data.isSuccess = true;
				data.DATA_LOVE = num > 0 ? total/num : 0;
				data.DATA_DATE = Calendar.getInstance();
			}else{
				data = null;
			}
			
		}
		// 返回一个完整的 obj. 即为正确的数据
		return data;
	}

}
