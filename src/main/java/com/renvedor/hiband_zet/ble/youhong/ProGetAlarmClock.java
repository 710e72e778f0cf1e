/*
 * Requests one alarm slot by number and decodes the reply into a ClockM stored in propertys under
 * PRO_CLOCK. Bytes 1 to 11 hold the slot id, type, hour, minute and one flag per weekday from
 * Sunday to Saturday. The id is stored as both alarm flag and id, and the weekday bytes are copied
 * as raw signed values.
 */
package com.renvedor.hiband_zet.ble.youhong;

import com.renvedor.hiband_zet.model.ClockM;

/*
 * 获取闹钟
 */
public class ProGetAlarmClock extends Protocol {
	
	public ProGetAlarmClock(int alarmfalg) {
		super(Config.COMMAND.GET_ALARM_CLOCK);
		DATA[0] = (byte) alarmfalg;
	}
	
	public static DataAdapter prease(byte[] datas){
		
		DataAdapter dataAdapter = new DataAdapter(datas[0]);
		
		if(datas[0] == Config.COMMAND.GET_ALARM_CLOCK_FAIL){
			dataAdapter.isSuccess = false;
		}else{
			dataAdapter.isSuccess = true;
			
			int id = (int) datas[1]; 	//闹钟编号
			int typeflag = (int) datas[2]; //闹钟类型
			int hour = (int) datas[3];	
			int minute = (int) datas[4];
			int week_sunday = (int) datas[5];
			int week_monday = (int) datas[6];
			int week_tuesday = (int) datas[7];
			int week_wednesday = (int) datas[8];
			int week_thursday = (int) datas[9];
			int week_friday = (int) datas[10];
			int week_saturday = (int) datas[11];
			
			// Hour and minute are read as BCD: byte 0x23 becomes the hex string "23", which parses
			// to 23. A byte whose hex form contains a letter, such as 0x1A, makes parseInt throw
			// NumberFormatException.
			hour = Integer.parseInt(Integer.toHexString(hour));
			minute = Integer.parseInt(Integer.toHexString(minute));
			
			ClockM alarm = new ClockM();
			alarm.setAlarmflag(id);
			alarm.setId(id);
			alarm.setType(typeflag);
			alarm.setHour(String.format("%02d", Integer.parseInt(hour + "")));
			alarm.setMinute(String.format("%02d", Integer.parseInt(minute + "")));
			alarm.setSunday(week_sunday);
			alarm.setMonday(week_monday);
			alarm.setTuesday(week_tuesday);
			alarm.setWednesday(week_wednesday);
			alarm.setThursday(week_thursday);
			alarm.setFriday(week_friday);
			alarm.setSaturday(week_saturday);
			
			dataAdapter.propertys.put(DataAdapter.PRO_CLOCK,alarm);
		}
		
		return dataAdapter;
	}

}
