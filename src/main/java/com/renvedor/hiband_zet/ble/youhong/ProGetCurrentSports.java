/*
 * Asks for today's running totals. A successful reply is decoded into big-endian fields: steps
 * from bytes 1 to 3, calorie from 7 to 9, distance from 10 to 12 and sports time from 13 to 14.
 * Bytes 4 to 6 are not read.
 */
package com.renvedor.hiband_zet.ble.youhong;

/*
 * 查询今日累计数据
 */
public class ProGetCurrentSports extends Protocol {
	/**
	 * These fields are static and shared by every instance. The constructor zeroes them and each
	 * successful prease overwrites them, so they hold only the latest reply's values.
	 */
	private static int steps;
	private static int calorie;

	public ProGetCurrentSports() {
		super(Config.COMMAND.GET_CURRENT_SPORTS);
		steps = 0;
		calorie = 0;
	}
	
	public static DataAdapter prease(byte[] tempDatas){
		DataAdapter dataAdapter = new DataAdapter(tempDatas[0]);
		
		
		if(tempDatas[0] == Config.COMMAND.GET_CURRENT_SPORTS_FAIL){
			dataAdapter.isSuccess = false;
		}else{
			dataAdapter.isSuccess = true;
			int[] datas = toInt(tempDatas);
			
			/*
			 * 步数
			 */
			int step_value = datas[1];
			// For example, bytes 0x00, 0x27, 0x10 give (0 << 16) + (0x27 << 8) + 0x10 = 9984 + 16
			// = 10000 steps.
			step_value = (step_value << 16) + (datas[2] << 8) + datas[3] ;
			steps = step_value; 
			
			/*
			 * 卡路里
			 */
			int calorie_value = datas[7];
			calorie_value = (calorie_value << 16) + (datas[8] << 8) + datas[9] ;
			calorie = calorie_value;
			
			/*
			 * 距离
			 */
			int distance_value = datas[10];
			distance_value = (distance_value << 16) + (datas[11] << 8) + datas[12];
			
			int sportstime = datas[13];
			sportstime = (sportstime << 8) + datas[14];
			
			dataAdapter.DATA_STEPS = steps;
			dataAdapter.DATA_CALORIE = calorie;
			dataAdapter.DATA_DISTANCE = distance_value;
			dataAdapter.DATA_SPORTS_TIME = sportstime;
		}
		return dataAdapter;
	}

}
