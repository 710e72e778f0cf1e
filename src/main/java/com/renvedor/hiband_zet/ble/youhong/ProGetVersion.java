/*
 * Builds the firmware version string from a reply that can arrive over several packets. Type 0
 * packets add their non-zero bytes to a static buffer and return null. A type 1 packet adds its
 * own bytes, decodes the whole buffer as a string and clears it.
 */
package com.renvedor.hiband_zet.ble.youhong;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手环信息
 * 
 * 
 */

public class ProGetVersion extends Protocol {

	/**
	 * Shared across calls, so packets must arrive in order; only a type 1 packet that yields text
	 * clears it.
	 */
	private static List<Byte> list = new ArrayList<>();

	public ProGetVersion() {
		super(Config.COMMAND.GET_SOFTEWARE_VERSION);
	}

	public static DataAdapter prease(byte[] bytes) {
		byte CMD = bytes[0];
		DataAdapter data = new DataAdapter(CMD);
		if (CMD == Config.COMMAND.GET_SOFTEWARE_VERSION_FAIL) {
			data.isSuccess = false;
		} else {
			data.isSuccess = true;
			int[] show = toInt(bytes);
			int type = show[1];
			if (type == 0) {
				// The loop stops one slot short of the end, so the last slot is never taken; zero
				// bytes are skipped rather than ending the text.
				for (int i = 2; i < show.length - 1; i++) {
					int b = show[i];
					if (b != 0x00) {
						list.add((byte) b);
					}
				}
				data = null;
			} else if (type == 1) {
				for (int i = 2; i < show.length - 1; i++) {
					int b = show[i];
					if (b != 0x00) {
						list.add((byte) b);
					}
				}
				if (list.size() > 0) {
					byte[] bbs = new byte[list.size()];
					for (int i = 0; i < list.size(); i++) {
						bbs[i] = list.get(i);
					}
					// Decodes with the platform default charset.
					String str_version = new String(bbs);
					data.DATA_SOFTEWARE_VERSION = str_version;
					list.clear();
				} else {
					data = null;
				}
			} else {
				data = null;
			}

		}
		return data;
	}

}
