/*
 * Gathers one day's per-quarter records from a stream of replies into a single static DataAdapter
 * created by the constructor. Each accepted frame yields its BCD date, its quarter, a flag, and
 * one sports item added to the list. Flag 0 adds steps, distance and calorie to that item and to
 * the running totals; flag 0xFF also records the eight raw data bytes as a sleep item. prease
 * returns null until a quarter of 95 or more arrives, then marks success and sets the date, so a
 * new instance must be built before each day is requested.
 */
package com.renvedor.hiband_zet.ble.youhong;

import android.util.Log;

import com.renvedor.hiband_zet.model.Smartband_sleepitem;
import com.renvedor.hiband_zet.model.Smartband_sportsitem;

import java.util.ArrayList;
import java.util.Calendar;

/*
 * 获取某天数据，按刻度逐条累积，收到最后一刻时返回结果
 */
public class ProGetDayData extends Protocol{
	private static DataAdapter dataAdapter;
	public ProGetDayData(int day){
		super(Config.COMMAND.GET_DAY_DATA);
		DATA[0] = (byte) day;
		dataAdapter = new DataAdapter(Config.COMMAND.GET_DAY_DATA);
		dataAdapter.DATA_sportsList = new ArrayList<Smartband_sportsitem>();
		dataAdapter.DATA_sleepList = new ArrayList<Smartband_sleepitem>();
	}
	
	public static DataAdapter prease(byte[] datas){
		if(datas[0] == Config.COMMAND.GET_DAY_DATA_FAIL){
			dataAdapter.isSuccess = false;
			return dataAdapter;
		}
		
		int[] tempdatas = toInt(datas);
		// A byte-1 value of 0xFF ends the exchange as a failure. The returned adapter still holds
		// whatever earlier frames added.
		if(tempdatas[1] == 0XFF){
			dataAdapter.isSuccess = false;
			return dataAdapter;
		}
		
		int quarter = tempdatas[5];
		
		 /*
         * 解析数据
         */
        int year = tempdatas[2];
        int month = tempdatas[3];
        int date = tempdatas[4];
        // The date bytes are BCD, so byte 0x12 reads as decimal 12, not 18. Adding 2000 years
        // afterwards turns the two-digit year into a four-digit one. The Calendar keeps the
        // current time of day.
        year = Integer.parseInt(Integer.toHexString(year));
        month = Integer.parseInt(Integer.toHexString(month));
        date = Integer.parseInt(Integer.toHexString(date));
        Calendar cd = Calendar.getInstance();
        cd.set(year, month - 1, date);
        cd.add(Calendar.YEAR, 2000);
        
        int fflag = tempdatas[6];
        /* Data start */
        int ff = tempdatas[7];
        int gg = tempdatas[8];
        int hh = tempdatas[9];
        int ii = tempdatas[10];
        int jj = tempdatas[11];
        int kk = tempdatas[12];
        int ll = tempdatas[13];
        int mm = tempdatas[14];
        
        Smartband_sportsitem su = new Smartband_sportsitem();
        su.setQuarter(quarter);
        if(fflag == 0){
        	// Each pair is little-endian, the reverse of ProGetDaySports. For example, ff = 0x10
        	// and gg = 0x27 give (0x27 << 8) + 0x10 = 10000 calories.
        	int calorie = (gg<<8)+ff;
        	int steps = (ii<<8)+hh;
        	int distance = (kk<<8)+jj;
        	su.setSteps(steps);
        	su.setDistance(distance);
        	su.setCalorie(calorie);
        	
        	// The totals add up across frames and are reset only by the constructor.
        	dataAdapter.DATA_STEPS += steps;
        	dataAdapter.DATA_DISTANCE += distance;
        	dataAdapter.DATA_CALORIE += calorie;
        }
        // An item is added for every accepted frame. When fflag is not 0, the item carries only
        // its quarter.
        dataAdapter.DATA_sportsList.add(su);
        
        if(fflag == 0xFF){
        	Smartband_sleepitem se = new Smartband_sleepitem();
        	se.setQuarter(quarter);
        	se.setFF(ff);
        	se.setGG(gg);
        	se.setHH(hh);
        	se.setII(ii);
        	se.setJJ(jj);
        	se.setKK(kk);
        	se.setLL(ll);
        	se.setMM(mm);
        	dataAdapter.DATA_sleepList.add(se);
        }
        Log.i("BLE", "quarter="+quarter);
        // A quarter of 95 or more completes the day. Until then, null tells DataAdapter.prease's
        // caller to wait for more frames.
        if(quarter >= 95){
        	dataAdapter.isSuccess = true;
        	dataAdapter.DATA_DATE = cd;
        	return dataAdapter;
        }
		return null;
	}

	
}
