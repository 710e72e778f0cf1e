/*
 * Holds the constants shared by the youhong band protocol code: the GATT UUIDs used to reach the
 * band, a day limit, and the one-byte command codes. Each Pro* request class passes its code to
 * the Protocol constructor. DataAdapter.prease and the Pro* parsers compare the first byte of a
 * reply against these codes to tell which command it answers and whether it failed.
 */
package com.renvedor.hiband_zet.ble.youhong;

import java.util.UUID;

public final class Config {
	
	//保存最大天数
	public static final int SaveMaxDays = 10;
	
	/**
	 * Each value is a full 128-bit UUID parsed once at class load. UUID.fromString reads hex in
	 * either case, so the upper-case YH_ strings compare equal to their lower-case forms. CCC is
	 * the standard descriptor a client writes to turn on notifications or indications.
	 */
	public static final class UUIDS{
		//客户端特征值描述表
		public final static UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
		//蓝牙服务
		public final static UUID YH_SERVICE = UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB");
		//发送用UUID
		public final static UUID YH_SEND_UUID = UUID.fromString("0000FFF6-0000-1000-8000-00805F9B34FB");
		//接收用UUID
		public final static UUID YH_RECEIVE_UUID = UUID.fromString("0000FFF7-0000-1000-8000-00805F9B34FB");
		
		//设备信息服务
		public final static UUID DIS_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
	
		//固件版本
		public final static UUID FIRMWARE_REVISON_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
	}

	/*
	 * 蓝牙指令
	 */
	public static final class COMMAND{
		
		/*
		 * 设置以某种格式显示手环时间
		 */
		public static final byte SET_DEVICE_TIME = 0x01;
		/**
		 * Each *_FAIL code is its request code with bit 0x80 set, for example 0x01 | 0x80 = 0x81.
		 * The (byte) cast is required because 0x81 is outside the signed byte range. It turns the
		 * constant into -127, the same value a reply byte carries, so comparisons with datas[0]
		 * match.
		 */
		public static final byte SET_DEVICE_TIME_FAIL = (byte)0x81;
		
		/*
		 * 设置用户信息
		 */
		public static final byte SET_USER_INFO = 0x02;
		public static final byte SET_USER_INFO_FAIL = (byte)0x82;
		
		/*
		 * 清除某天的数据
		 */
		public static final byte DELETE_DAY_DATA = 0x04;
		/**
		 * DataAdapter.prease has no case for this pair. It also has none for SET_DEVICE_ID,
		 * GET_DAY_TARGET_RATE, STOP_STEP, GET_DEVICE_MAC, MCU_COMMAND, SET_MOTOT_TIME,
		 * QUERY_DATA_DISTRIBUTED, FIND_BRACELET or the SET_BAND request code. Replies with those
		 * codes reach its default branch and come back as null.
		 */
		public static final byte DELETE_DAY_DATA_FAIL = (byte)0x84;
		
		/*
		 * 设置设备编号
		 */
		public static final byte SET_DEVICE_ID = 0x05;
		public static final byte SET_DEVICE_ID_FAIL = (byte)0x85;
		
		/*
		 * 获取某天运动数据
		 */
		public static final byte GET_DAY_SPORTS = 0x07;
		public static final byte GET_DAY_SPORTS_FAIL = (byte)0x87;
		
		/*
		 * 获取某天各段目标达成率
		 */
		public static final byte GET_DAY_TARGET_RATE = 0x08;
		public static final byte GET_DAY_TARGET_RATE_FAIL = (byte)0x88;
		
		/*
		 * 获取手环实时运动数据
		 */
		public static final byte BOOT_STEP = 0x09;
		public static final byte BOOT_STEP_FAIL = (byte)0x89;
		
		/*
		 * 停止手环实时运动数据
		 */
		public static final byte STOP_STEP = 0x0A;
		public static final byte STOP_STEP_FAIL = (byte)0x8A;
		
		/*
		 * 设置目标步数
		 */
		public static final byte SET_TARGET_STEP = 0x0B;
		public static final byte SET_TARGET_STEP_FAIL = (byte)0x8B;
		
		/*
		 * 设置当前单位公寸
		 */
		public static final byte SET_UNIT_INCH = 0x0F;
		public static final byte SET_UNIT_INCH_FAIL = (byte)0x8F;
		
		/*
		 * 获取手环的电量百分比
		 */
		public static final byte GET_DEVICE_POWER = 0x13;
		public static final byte GET_DEVICE_POWER_FAIL = (byte)0x93;
		
		/*
		 * 设置蓝牙绑定周期
		 */
		public static final byte SET_BAND = 0x20;
		/**
		 * The success reply for SET_BAND is 0x21, not the request code 0x20. FAIL1 is 0x20 | 0x80
		 * and FAIL2 is 0x21 | 0x80. DataAdapter.prease sends all three of these reply codes to
		 * ProSetBand.
		 */
		public static final byte SET_BAND_SUCCESS = 0x21;
		public static final byte SET_BAND_FAIL1 = (byte)0xA0;
		public static final byte SET_BAND_FAIL2 = (byte)0xA1;
		
		public static final byte GET_DEVICE_MAC = 0x22;
		public static final byte GET_DEVICE_MAC_FAIL = (byte)0xA2;
		
		/*
		 * 设置闹钟
		 */
		public static final byte SET_ALARM_CLOCK = 0x23;
		/**
		 * A success reply here echoes the request code, so this constant equals SET_ALARM_CLOCK. A
		 * switch cannot list two case constants with the same value, so DataAdapter.prease uses
		 * only SET_ALARM_CLOCK. GET_ALARM_CLOCK_SUCCESS and SET_MOTOT_TIME_SUCCESS repeat this
		 * pattern.
		 */
		public static final byte SET_ALARM_CLOCK_SUCCESS = 0x23;
		public static final byte SET_ALARM_CLOCK_FAIL = (byte)0xA3;
		
		/*
		 * 获取闹钟
		 */
		public static final byte GET_ALARM_CLOCK = 0x24;
		public static final byte GET_ALARM_CLOCK_SUCCESS = 0x24;
		public static final byte GET_ALARM_CLOCK_FAIL = (byte)0xA4;
		
		/*
		 * 提交手机运动数据
		 */
		public static final byte SET_SPORT_TIME = 0x25;
		public static final byte SET_SPORT_TIME_FAIL = (byte)0xA5;
		
		/*
		 * 回传手机运动数据
		 */
		public static final byte GET_SPORT_TIME = 0x26;
		public static final byte GET_SPORT_TIME_FAIL = (byte)0xA6;
		
		/*
		 * 获取软件版本号
		 */
		public static final byte GET_SOFTEWARE_VERSION = 0x27;
		public static final byte GET_SOFTEWARE_VERSION_FAIL = (byte)0xA7;
		
		/*
		 * 发送的字串或命令转发到MCU
		 */
		public static final byte MCU_COMMAND = 0x2E;
		public static final byte MCU_COMMAND_FAIL = (byte)0xAE;
		
		/*
		 * 设置马达时间
		 */
		public static final byte SET_MOTOT_TIME = 0x36;
		public static final byte SET_MOTOT_TIME_SUCCESS = 0x36;
		public static final byte SET_MOTOT_TIME_FAIL = (byte)0xB6;
		
		/*
		 * 设置当前时间样式
		 */
		public static final byte SET_UNIT_TIME = 0x37;
		public static final byte SET_UNIT_TIME_FAIL = (byte)0xB7;
		
		/*
		 * 获取当前时间样式
		 */
		public static final byte GET_UNIT_TIME = 0x38;
		public static final byte GET_UNIT_TIME_FAIL = (byte)0xB8;
		
		/*
		 * 设置定制睡眠区间
		 */
		public static final byte SET_SLEEP_TIME = 0x40;
		public static final byte SET_SLEEP_TIME_FAIL = (byte)0xC0;
		
		/*
		 * 获取用户数据
		 */
		public static final byte GET_USER_INFO = 0x42;
		public static final byte GET_USER_INFO_FAIL = (byte)0xC2;
		
		/*
		 * 获取某天需要的数据
		 */
		public static final byte GET_DAY_DATA = 0x43;
		public static final byte GET_DAY_DATA_FAIL = (byte)0xC3;
		
		/*
		 * 查询今日累计数据
		 */
		public static final byte GET_CURRENT_SPORTS = 0x48;
		public static final byte GET_CURRENT_SPORTS_FAIL = (byte)0xC8;
		
		/*
		 * 获取目标数据
		 */
		public static final byte GET_TARGET_STEP = 0x4B;
		public static final byte GET_TARGET_STEP_FAIL = (byte)0xCB;
		
		/*
		 * 推送信息到手环MCU
		 */
		public static final byte SET_PUSH_MES = 0x4D;
		public static final byte SET_PUSH_MES_FAIL = (byte)0xCD;
		
		/*
		 * 查询手机与手环分配情况
		 */
		public static final byte QUERY_DATA_DISTRIBUTED = 0x46;
		public static final byte QUERY_DATA_DISTRIBUTED_FAIL = (byte)0xC6;
		
		/*
		 * 查询睡眠时间
		 */
		public static final byte GET_SLEEP_TIME = 0x4E;
		public static final byte GET_SLEEP_TIME_FAIL = (byte)0xCE;
		
		/*
		 * 手环拍照
		 */
		public static final byte SET_TAKE_PHOTO = 0x5B;
		public static final byte SET_TAKE_PHOTO_FAIL = (byte)0xDB;
		
		/*
		 * 查找手环
		 */
		public static final byte FIND_BRACELET = 0x5A;
		public static final byte FIND_BRACELET_FAIL = (byte)0xDA;
		
		/*
		 * 除闲置以外的其它报警设置
		 */
		public static final byte SET_ALARM_SWITCH = 0x60;
		public static final byte SET_ALARM_SWITCH_FAIL = (byte)0xE0;
		
		/*
		 * 任意键来电
		 */
		public static final byte SET_LOVE = 0x69;
		public static final byte SET_LOVE_FAIL = (byte)0xE9;
		
		/*
		 * 取消对方
		 */
		public static final byte STOP_LOVE = 0x6A;
		public static final byte STOP_LOVE_FAIL = (byte)0xEA;
	}
	
}
