/*
 * Carries one parsed reply from the band and routes raw frames to per-command parsers. prease
 * rejects frames that are null, not 16 bytes long, or fail Protocol.checkCRC. It then switches on
 * the first byte, which is a request or failure code, and returns whatever the matching Pro*
 * parser builds. Parsers fill only the fields their command uses, either counters, a date, lists,
 * or propertys entries under the PRO_ keys, and leave the rest at defaults. Two of them build a
 * day's result across several frames in a static adapter and return null until the final frame.
 */
package com.renvedor.hiband_zet.ble.youhong;

import com.renvedor.hiband_zet.model.Smartband_sleepitem;
import com.renvedor.hiband_zet.model.Smartband_sportsitem;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataAdapter implements Serializable{
	/*
	 * 特殊返回参数
	 */
	public static final String PRO_CLOCK = "PRO_CLOCK";
	public static final String PRO_SIT_CLOCK = "PRO_SIT_CLOCK";
	public static final String PRO_UNIT_TIME = "PRO_UNIT_TIME";
	public static final String PRO_SLEEP_DATA = "PRO_SLEEP_DATA";
	/**
	 * Holds command-specific results under the PRO_ keys as plain Objects, so callers must cast
	 * what they read back. For example, ProGetAlarmClock stores a ClockM under PRO_CLOCK.
	 */
	public Map<String,Object> propertys = new HashMap<String,Object>();
	
	/*
	 * 指令
	 */
	public byte what;
	
	/*
	 * 是否执行成功
	 */
	public boolean isSuccess;
	
	/*
	 * 少量数据返回
	 */
	public String message;
	public String INFO;			//是否推送成功  和是否有查流量
	public int DATA_STEPS;
	public int DATA_CALORIE;
	public int DATA_DISTANCE;
	public int DATA_SPORTS_TIME;
	public int DATA_SLEEPS_TIME;
	public int GOAL_STEPS;
	public int POWER;
	public Calendar DATA_DATE;
	public int DATA_HEART_RATE;
	public int DATA_LOVE;
	
	/*
	 * 睡眠数据
	 */
	public int DATA_START_SLEEP;
	public int DATA_END_SLEEP;
	
	
	/*
	 * 与手机绑定时传送一组自燃数
	 */
	public String SN_NUMBER;
	
	public int DATA_PHOTO_FLAG;
	
	/*
	 * 软件版本
	 */
	public String DATA_SOFTEWARE_VERSION;
	
	/*
	 * 大量数据返回  分别存储在不同的集合当中
	 */
	//运动数据集合
	public List<Smartband_sportsitem> DATA_sportsList;
	//睡眠数据集合
	public List<Smartband_sleepitem> DATA_sleepList;
	
	/**
	 * Leaves what at 0 and isSuccess false. prease returns an adapter built this way for rejected
	 * frames, so what does not identify the command in that case.
	 */
	public DataAdapter(){}
	
	/**
	 * Sub-parsers pass datas[0]; a failure code (request code | 0x80) gives its request's code in
	 * what, and the parser leaves isSuccess false.
	 */
	public DataAdapter(byte flag){
		// For example, 0x87 & 0x7F = 0x07, so a GET_DAY_SPORTS_FAIL reply reports what =
		// GET_DAY_SPORTS. A code below 0x80, such as SET_BAND_SUCCESS 0x21, passes through
		// unchanged.
		this.what = (byte) (flag & 0x7F);
	}

	/**
	 * A recognised code returns the sub-parser's own object and discards the one built here.
	 * Callers must handle null, both from the default branch and from ProGetDaySports and
	 * ProGetDayData while more frames are still expected.
	 */
	public static DataAdapter prease(byte[] datas) {
		DataAdapter dataAdapter = new DataAdapter();
		// Length is checked first, so the CRC check and the parsers, which read fixed indexes up
		// to 14, only ever see a 16-byte frame.
		if(null == datas || datas.length != 16){
			dataAdapter.isSuccess = false;
			return dataAdapter;
		}
		
		if(!Protocol.checkCRC(datas)){
			dataAdapter.isSuccess = false;
			return dataAdapter;
		}
		
		// datas[0] is a signed byte, so a failure code such as 0x87 arrives as -121. It matches
		// only because the Config constants carry the same (byte) cast.
		switch (datas[0]) {
		case Config.COMMAND.SET_DEVICE_TIME:
		case Config.COMMAND.SET_DEVICE_TIME_FAIL:
			dataAdapter = ProSetTime.prease(datas);
			break;
			
		case Config.COMMAND.SET_USER_INFO:
		case Config.COMMAND.SET_USER_INFO_FAIL:
			dataAdapter = ProSetInfoo.prease(datas);
			break;
			
		case Config.COMMAND.GET_DAY_SPORTS:
		case Config.COMMAND.GET_DAY_SPORTS_FAIL:
			dataAdapter = ProGetDaySports.prease(datas);
			break;
			
		case Config.COMMAND.BOOT_STEP:
		case Config.COMMAND.BOOT_STEP_FAIL:
			dataAdapter = ProGetRealTimeSports.prease(datas);
			break;
		
		case Config.COMMAND.SET_TARGET_STEP:
		case Config.COMMAND.SET_TARGET_STEP_FAIL:
			dataAdapter = ProSetGoalStepp.prease(datas);
			break;
	
		case Config.COMMAND.SET_UNIT_INCH:
		case Config.COMMAND.SET_UNIT_INCH_FAIL:
			dataAdapter = ProSetUnitInch.prease(datas);
			break;
			
		case Config.COMMAND.GET_DEVICE_POWER:
		case Config.COMMAND.GET_DEVICE_POWER_FAIL:
			dataAdapter = ProGetPower.prease(datas);
			break;
			
		case Config.COMMAND.SET_BAND_SUCCESS:
		case Config.COMMAND.SET_BAND_FAIL1:
		case Config.COMMAND.SET_BAND_FAIL2:
			dataAdapter = ProSetBand.prease(datas);
			break;
			
		case Config.COMMAND.SET_ALARM_CLOCK:
		case Config.COMMAND.SET_ALARM_CLOCK_FAIL:
			dataAdapter = ProSetAlarmClock.prease(datas);
			break;
		
		case Config.COMMAND.GET_ALARM_CLOCK:
		case Config.COMMAND.GET_ALARM_CLOCK_FAIL:
			dataAdapter = ProGetAlarmClock.prease(datas);
			break;
			
		case Config.COMMAND.SET_SPORT_TIME:
		case Config.COMMAND.SET_SPORT_TIME_FAIL:
			dataAdapter = ProSetSportTime.prease(datas);
			break;
			
		case Config.COMMAND.GET_SPORT_TIME:
		case Config.COMMAND.GET_SPORT_TIME_FAIL:
			dataAdapter = ProGetSportTime.prease(datas);
			break;
			
		case Config.COMMAND.GET_SOFTEWARE_VERSION:
		case Config.COMMAND.GET_SOFTEWARE_VERSION_FAIL:
			dataAdapter = ProGetHardWareVersion.prease(datas);
			break;
			
		case Config.COMMAND.SET_UNIT_TIME:
		case Config.COMMAND.SET_UNIT_TIME_FAIL:
			dataAdapter = ProSetUnitTime.prease(datas);
			break;
			
		case Config.COMMAND.GET_UNIT_TIME:
		case Config.COMMAND.GET_UNIT_TIME_FAIL:
			dataAdapter = ProGetUnitTime.prease(datas);
			break;
			
		case Config.COMMAND.SET_SLEEP_TIME:
		case Config.COMMAND.SET_SLEEP_TIME_FAIL:
			dataAdapter = ProSetSleepArea.prease(datas);
			break;
			
		case Config.COMMAND.GET_USER_INFO:
		case Config.COMMAND.GET_USER_INFO_FAIL:
			dataAdapter = ProGetInfo.prease(datas);
			break;
			
		// Requires a ProGetDayData to have been constructed first, because its parser writes into
		// the static adapter that the constructor creates. GET_DAY_SPORTS depends on
		// ProGetDaySports in the same way.
		case Config.COMMAND.GET_DAY_DATA:
		case Config.COMMAND.GET_DAY_DATA_FAIL:
			dataAdapter = ProGetDayData.prease(datas);
			break;
			
		case Config.COMMAND.GET_CURRENT_SPORTS:
		case Config.COMMAND.GET_CURRENT_SPORTS_FAIL:
			dataAdapter = ProGetCurrentSports.prease(datas);
			break;
			
		case Config.COMMAND.GET_TARGET_STEP:
		case Config.COMMAND.GET_TARGET_STEP_FAIL:
			dataAdapter = ProGetGoalStep.prease(datas);
			break;
			
		case Config.COMMAND.SET_PUSH_MES:
		case Config.COMMAND.SET_PUSH_MES_FAIL:
			dataAdapter = ProPushMes.prease(datas);
			break;
			
		case Config.COMMAND.GET_SLEEP_TIME:
		case Config.COMMAND.GET_SLEEP_TIME_FAIL:
			dataAdapter = ProGetSleepTime.prease(datas);
			break;
			
		case Config.COMMAND.STOP_LOVE:
		case Config.COMMAND.STOP_LOVE_FAIL:
			dataAdapter = ProStopLove.prease(datas);
			break;
			
		case Config.COMMAND.SET_LOVE:
		case Config.COMMAND.SET_LOVE_FAIL:
			dataAdapter = ProOneLove.prease(datas);
			break;
		
		case Config.COMMAND.SET_ALARM_SWITCH:
		case Config.COMMAND.SET_ALARM_SWITCH_FAIL:
			dataAdapter = ProSetAlarmSwitch.prease(datas);
			break;
			
		case Config.COMMAND.SET_TAKE_PHOTO:
		case Config.COMMAND.SET_TAKE_PHOTO_FAIL:
			dataAdapter = ProSetTakePhoto.prease(datas);
			break;
			
		default:
			dataAdapter = null;
			break;
		}
		
		return dataAdapter;
	}
	
}
