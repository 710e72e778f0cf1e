/*
 * Decodes the sport alarm reply into a SitClock stored under PRO_SIT_CLOCK: four time bytes, a
 * day-of-week bitmask and a cycle byte. The time bytes hold decimal digits written as hex, so each
 * is turned back into a two-digit decimal string.
 */
package com.renvedor.hiband_zet.ble.youhong;

import com.renvedor.hiband_zet.model.SitClock;

/**
 * 读取运动闹钟
 * 
 * 
 */

public class ProGetSportTime extends Protocol {

	public ProGetSportTime() {

		super(Config.COMMAND.GET_SPORT_TIME);
	}

	public static DataAdapter prease(byte[] bytes) {
		byte CMD = bytes[0];
		DataAdapter data = new DataAdapter(CMD);
		if (CMD == Config.COMMAND.GET_SPORT_TIME_FAIL) {
			data.isSuccess = false;
		} else {
			data.isSuccess = true;

			// These come as signed Java bytes straight from the array, not through toInt.
			int startHour = bytes[1];
			int startMinute = bytes[2];
			int endHour = bytes[3];
			int endMinute = bytes[4];

			// Bit 0 of byte 5 is Sunday, and bits 1 to 6 run from Monday to Saturday; bit 7 is not
			// read.
			int byte0 = bytes[5] & 0x1;
			int byte1 = bytes[5] & 0x2;
			int byte2 = bytes[5] & 0x4;
			int byte3 = bytes[5] & 0x8;
			int byte4 = bytes[5] & 0x10;
			int byte5 = bytes[5] & 0x20;
			int byte6 = bytes[5] & 0x40;

			int sunday = byte0 > 0 ? 1 : 0;
			int monday = byte1 > 0 ? 1 : 0;
			// 周二
			int tuesday = byte2 > 0 ? 1 : 0;
			// 周三
			int wednesday = byte3 > 0 ? 1 : 0;
			// 周四
			int thursday = byte4 > 0 ? 1 : 0;
			// 周五
			int friday = byte5 > 0 ? 1 : 0;
			// 周六
			int saturday = byte6 > 0 ? 1 : 0;

			// 周期
			int cycle = bytes[6];

			// A byte such as 0x23 prints as hex "23" and parses as decimal 23, so 0x23 becomes
			// hour 23; a byte with a letter digit such as 0x1A makes parseInt throw
			// NumberFormatException.
			startHour = Integer.parseInt(Integer.toHexString(startHour));
			startMinute = Integer.parseInt(Integer.toHexString(startMinute));
			endHour = Integer.parseInt(Integer.toHexString(endHour));
			endMinute = Integer.parseInt(Integer.toHexString(endMinute));

			SitClock clockM = new SitClock();
			// The value is turned into a string and parsed again before %02d pads it, so 5 becomes
			// "05".
			clockM.setStartHour(String.format("%02d", Integer.parseInt(startHour
					+ "")));
			clockM.setStartMinute(String.format("%02d",
					Integer.parseInt(startMinute + "")));
			clockM.setEndHour(String.format("%02d",
					Integer.parseInt(endHour + "")));
			clockM.setEndMinute(String.format("%02d",
					Integer.parseInt(endMinute + "")));

			clockM.setSunday(sunday);
			clockM.setMonday(monday);
			clockM.setTuesday(tuesday);
			clockM.setWednesday(wednesday);
			clockM.setThursday(thursday);
			clockM.setFriday(friday);
			clockM.setSaturday(saturday);

			// The cycle byte is stored as read, with no hex conversion.
			clockM.setCircle(cycle);

			data.propertys.put(DataAdapter.PRO_SIT_CLOCK, clockM);
		}
		return data;
	}

}
