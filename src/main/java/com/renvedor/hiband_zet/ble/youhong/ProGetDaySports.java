/*
 * Fetches one day's totals, which the band sends as two frames. The frames share a static
 * DataAdapter and static steps and calorie fields, all reset by the constructor. Frame number 0,
 * given in byte 1, supplies steps and calorie and sets the date, and prease then returns null. Any
 * other number supplies distance, sports time and sleep time, joins them with the saved steps and
 * calorie, and returns the finished adapter with isSuccess true.
 */
package com.renvedor.hiband_zet.ble.youhong;

import android.util.Log;

import java.util.Calendar;

/*
 * 获取某天运动数据，分两条返回
 */
public class ProGetDaySports extends Protocol {
	private static int steps;
	private static int calorie;
	private static DataAdapter dataAdapter;

	public ProGetDaySports(int day) {
		super(Config.COMMAND.GET_DAY_SPORTS);
		DATA[0] = (byte) day;
		dataAdapter = new DataAdapter(Config.COMMAND.GET_DAY_SPORTS);
		steps = 0;
		calorie = 0;
	}

	public static DataAdapter prease(byte[] tempDatas) {
		
		if(tempDatas[0] == Config.COMMAND.GET_DAY_SPORTS_FAIL){
			dataAdapter.isSuccess = false;
			return dataAdapter;
		}
		
		
		int[] datas = toInt(tempDatas);
	
		/*
		 * 日期
		 */
		int year = datas[3];
		int month = datas[4];
		int day = datas[5];
		year = Integer.parseInt(Integer.toHexString(year));
		month = Integer.parseInt(Integer.toHexString(month));
		day = Integer.parseInt(Integer.toHexString(day));
		
		int number = datas[1];
		
		// A zero year means the band has no data for that day. The counters are zeroed and the
		// adapter is returned with isSuccess unchanged, which is false on a freshly built one.
		if(year == 0){
			dataAdapter.DATA_STEPS = 0;
			dataAdapter.DATA_CALORIE = 0;
			dataAdapter.DATA_DISTANCE = 0;
			return dataAdapter;
		}
		
		Calendar cd = Calendar.getInstance();
		cd.set(year, month - 1, day);
		// A BCD year byte always gives a value under 100, so 2000 years are added to make it four
		// digits.
		if (cd.get(Calendar.YEAR) < 100) {
			cd.add(Calendar.YEAR, 2000);
		}
		
		if(number == 0){
			Log.e("BLE", cd.get(Calendar.DATE)+"号 ==第一条");
			/*
			 * 步数
			 */
			int step_value = datas[6];
			// Steps are big-endian in bytes 6 to 8 and calorie in bytes 12 to 14. Both are kept in
			// the static fields until the second frame arrives.
			step_value = (step_value << 16) + (datas[7] << 8) + datas[8] ;
			steps = step_value; 
			
			/*
			 * 卡路里
			 */
			int calorie_value = datas[12];
			calorie_value = (calorie_value << 16) + (datas[13] << 8) + datas[14] ;
			calorie = calorie_value;
			
			dataAdapter.DATA_DATE = cd;
		}else{
			Log.e("BLE", cd.get(Calendar.DATE)+"号 ==第二条");
			/*
			 * 距离
			 */
			int distance_value = datas[6];
			distance_value = (distance_value << 16) + (datas[7] << 8) + datas[8];
			
			/*
			 * 运动时间
			 */
			int sportstime = datas[9];
			sportstime = (sportstime << 8) + datas[10];
			
			/*
			 * 睡眠时间
			 */
			int sleepstime = datas[11];
			sleepstime = (sleepstime << 8) + datas[12];
			
			dataAdapter.isSuccess = true;
			dataAdapter.DATA_STEPS = steps;
			dataAdapter.DATA_CALORIE = calorie;
			dataAdapter.DATA_DISTANCE = distance_value;
			dataAdapter.DATA_SPORTS_TIME = sportstime;
			dataAdapter.DATA_SLEEPS_TIME = sleepstime;
		
			return dataAdapter;
		}
		// Reached only after the first frame, so the caller receives null and must wait for the
		// second.
		return null;
	}

}
