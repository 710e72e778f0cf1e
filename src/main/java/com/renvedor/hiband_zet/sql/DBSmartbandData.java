/*
 * Keeps the band's per-day records in t_SmartbandData, daily summaries in t_dayData, paired
 * devices in t_device, alarms in t_alarm and entries in t_onelove. The addOrUpdate methods first
 * look for a row for the date and then insert or update it. Readers turn cursor rows back into
 * model objects and return null, an empty collection or a fallback value such as "---" when
 * nothing matches. Dates are stored as yyyy-MM-dd text, so range queries and newest-first ordering
 * compare that text. Rows in t_SmartbandData that getWaitServerData picks have syncState 1, and
 * update(String) moves a row to 2 so it is no longer picked.
 */
package com.renvedor.hiband_zet.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.model.ClockM;
import com.renvedor.hiband_zet.model.DayData;
import com.renvedor.hiband_zet.model.Device;
import com.renvedor.hiband_zet.model.OneLove;
import com.renvedor.hiband_zet.model.SmartbandData;
import com.renvedor.hiband_zet.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data access for the band's SQLite tables. Every method opens the database through the
 * process's one DBOpenHelper. Reads that filter by device take it from the "connectDeviceId"
 * preference, and day, alarm and sync rows use uid 1.
 */
public class DBSmartbandData {

	/**
	 * Context passed to DBOpenHelper and MySharedPf on every call; each query reads the connected
	 * device id afresh rather than caching it here.
	 */
	Context ctx;

	public DBSmartbandData(Context context) {
		ctx = context;
	}

	/**
	 * Returns the helper's writable database; no method here closes it, and SQLiteOpenHelper hands
	 * back its cached instance once opened, so repeated calls are cheap.
	 */
	private SQLiteDatabase openDB() {
		DBOpenHelper dbh = DBOpenHelper.get(ctx);
		SQLiteDatabase db = dbh.getWritableDatabase();

		return db;
	}

	/**
	 * 如果当前时间的记录不存在则加新纪录，否则更新当前的记录。
	 * @param obj
	 */
	public boolean addOrUpdate(SmartbandData obj) {
		
		// The lookup goes through get(Calendar), which matches on the date and the device stored
		// in the connectDeviceId preference, while update matches on the object's own date,
		// deviceid and uid, so both must name the same row for the update branch to change
		// anything.
		SmartbandData objOld = get(obj.getDate());
		if (objOld == null) {
			return add(obj);
		} else {
			return update(obj);
		}
	}
	/**
	 * Looks up by the object's date and deviceid with uid 1, the same keys addDayData writes and
	 * updateDayData matches, so a second call for the same day updates rather than adds a row.
	 */
	public boolean addOrUpdateDayData(DayData obj) {
		
		DayData dayData = getDayData(obj.getDate(),obj.getDeviceid());
	
		if (dayData == null) {
			return addDayData(obj);
		} else {
			return updateDayData(obj);
		}
	}

	/**
	 * SQLiteDatabase.insert returns the new row id, or -1 on failure, so the result is true only
	 * when a row was written.
	 */
	public boolean addLoveHistory(OneLove oneLove){
		ContentValues cv = new ContentValues();
		cv.put("uid", oneLove.getuId());
		cv.put("date", oneLove.getDate());
		cv.put("time", oneLove.getTime());
		cv.put("love", oneLove.getLove());
		cv.put("deviceid", oneLove.getDeviceid());

		SQLiteDatabase db = openDB();
		return db.insert("t_onelove", null, cv) > 0;
	}
	public boolean add(SmartbandData obj) {
		ContentValues cv = new ContentValues();
		
		// getUid is a String (it is bound as one in update), so this is string concatenation, not
		// addition: with current millis 1000 and uid "1" the id becomes "10001".
		cv.put("id", Calendar.getInstance().getTimeInMillis() + obj.getUid());
		
		cv.put("uid", obj.getUid());
		
		// Only the day part is stored, which is what the date=? lookups and text range queries in
		// this class compare against.
		String t = TimeUtil.format(obj.getDate(), "yyyy-MM-dd");
		cv.put("date", t);
		cv.put("syncState", obj.getSyncState());
		cv.put("stepsTotle", obj.getStepsTotle());
		cv.put("distanceTotle", obj.getDistanceTotle());
		cv.put("calorieTotle", obj.getCalorieTotle());
		cv.put("deviceid", obj.getDeviceid());
		cv.put("sportsJsonArray", obj.getSportsJsonArray());
		
		cv.put("sleepMinutes", obj.getSleepMinutes());
		cv.put("sleepDeepMinutes", obj.getSleepDeepMinutes());
		cv.put("sleepLightMinutes", obj.getSleepLightMinutes());
		cv.put("sleepWakeMinures", obj.getSleepWakeMinures());
		
		cv.put("sleepStartTime", obj.getSleepStartTime());
		cv.put("sleepEndTime", obj.getSleepEndTime());
		cv.put("sleepCalJsonArray", obj.getSleepCalJsonArray());
		cv.put("sleepJsonArray", obj.getSleepJsonArray());

		SQLiteDatabase db = openDB();
		return db.insert("t_SmartbandData", null, cv) > 0;
	}
	public boolean addDayData(DayData obj){
		ContentValues cv = new ContentValues();
		
		// Daily rows are always written for uid 1, matching the "1" every t_dayData reader binds.
		cv.put("uid", 1);
		
		String t = TimeUtil.format(obj.getDate(), "yyyy-MM-dd");
		cv.put("date", t);
		cv.put("deviceid", obj.getDeviceid());
		
		cv.put("stepsTotle", obj.getStepsTotle());
		cv.put("distanceTotle", obj.getDistanceTotle());
		cv.put("calorieTotle", obj.getCalorieTotle());
		
		// The model's sports time goes into the sportMinutes column and its sleep time into
		// sleepMinutes; readers map sportMinutes back to setSportsTime.
		cv.put("sportMinutes", obj.getSportsTime());

		cv.put("sleepMinutes", obj.getSleepsTime());
		

		SQLiteDatabase db = openDB();
		return db.insert("t_dayData", null, cv) > 0;
	}

	/**
	 * Rewrites the totals, sleep figures and JSON blobs of the row for this date, device and user;
	 * id, date, uid and deviceid stay as they were.
	 */
	public boolean update(SmartbandData obj) {
		String dateStr = TimeUtil.format(obj.getDate(), "yyyy-MM-dd");
		
		ContentValues cv = new ContentValues();
	
		cv.put("syncState", obj.getSyncState());
		cv.put("stepsTotle", obj.getStepsTotle());
		cv.put("distanceTotle", obj.getDistanceTotle());
		cv.put("calorieTotle", obj.getCalorieTotle());
		
		cv.put("sportsJsonArray", obj.getSportsJsonArray());
		
		cv.put("sleepMinutes", obj.getSleepMinutes());
		cv.put("sleepDeepMinutes", obj.getSleepDeepMinutes());
		cv.put("sleepLightMinutes", obj.getSleepLightMinutes());
		cv.put("sleepWakeMinures", obj.getSleepWakeMinures());
		
		cv.put("sleepStartTime", obj.getSleepStartTime());
		cv.put("sleepEndTime", obj.getSleepEndTime());
		cv.put("sleepCalJsonArray", obj.getSleepCalJsonArray());
		cv.put("sleepJsonArray", obj.getSleepJsonArray());
		
		SQLiteDatabase db = openDB();
		
		// update returns the number of rows changed, so false means no row had this date, device
		// and uid.
		long res= db.update("t_SmartbandData", cv, "date=? and deviceid=? and uid=?",
				new String[] { dateStr, ""+obj.getDeviceid(), obj.getUid() });
		return res > 0;
	}
	public boolean updateDayData(DayData obj){
		String dateStr = TimeUtil.format(obj.getDate(), "yyyy-MM-dd");
		
		String updateSql="update t_dayData set stepsTotle=?,distanceTotle=?,calorieTotle=?,sportMinutes=?,sleepMinutes=? where date=? and deviceid=? and uid=?";
		SQLiteDatabase db = openDB();
		// Parameters bind in order to the placeholders: five values first, then date, deviceid and
		// the fixed uid 1 for the where clause.
		db.execSQL(updateSql,new Object[]{obj.getStepsTotle(),obj.getDistanceTotle(),obj.getCalorieTotle(),obj.getSportsTime(),obj.getSleepsTime(),dateStr,obj.getDeviceid(),1});
		// execSQL reports no row count, so true is returned whether or not a row matched.
		return true;
	}

	/**
	 * Returns the first row for the day formatted from date on the connected device, or null when
	 * none exists; uid is not part of the filter.
	 */
	public SmartbandData get(Calendar date) {
		String dateStr = TimeUtil.format(date, "yyyy-MM-dd");
		SQLiteDatabase db = openDB();
		
		MySharedPf sharePf = MySharedPf.getInstance(ctx);
		
		// The device comes from the connectDeviceId preference, not from the caller, so results
		// follow whichever band is currently stored as connected.
		int connectid = sharePf.getInt("connectDeviceId");
		
		
		Cursor c = db.query("t_SmartbandData", null, "date=? and deviceid=?", new String[] { dateStr, ""+connectid }, null, null, "");
		SmartbandData obj = null;
		if (c.moveToFirst()) {
			obj = new SmartbandData();
			obj.setId(c.getString(c.getColumnIndex("id")));
			obj.setDate(TimeUtil.prease(c.getString(c.getColumnIndex("date")), "yyyy-MM-dd"));
			obj.setStepsTotle(c.getInt(c.getColumnIndex("stepsTotle")));
			obj.setDistanceTotle(c.getInt(c.getColumnIndex("distanceTotle")));
			obj.setCalorieTotle(c.getInt(c.getColumnIndex("calorieTotle")));
			obj.setSportsJsonArray(c.getString(c.getColumnIndex("sportsJsonArray")));
			
			obj.setSleepMinutes(c.getInt(c.getColumnIndex("sleepMinutes")));
			obj.setSleepDeepMinutes(c.getInt(c.getColumnIndex("sleepDeepMinutes")));
			obj.setSleepLightMinutes(c.getInt(c.getColumnIndex("sleepLightMinutes")));
			obj.setSleepWakeMinures(c.getInt(c.getColumnIndex("sleepWakeMinures")));
			
			obj.setSleepStartTime(c.getString(c.getColumnIndex("sleepStartTime")));
			obj.setSleepEndTime(c.getString(c.getColumnIndex("sleepEndTime")));
			obj.setSleepCalJsonArray(c.getString(c.getColumnIndex("sleepCalJsonArray")));
			obj.setSleepJsonArray(c.getString(c.getColumnIndex("sleepJsonArray")));
			
		}
		c.close();
		return obj;
	}
	/**
	 * Reads one daily row for the given day and device with uid 1, returning null when absent; the
	 * object gets id, the three totals, sport minutes and the date parsed back from text.
	 */
	public DayData getDayData(Calendar date, int deviceid) {
		String dateStr = TimeUtil.format(date, "yyyy-MM-dd");
		String sql = "select * from  t_dayData where date=? and deviceid=? and uid=?";
		Cursor c=openDB().rawQuery(sql,new String[]{dateStr, ""+deviceid,"1"});
		DayData data= null;
		if (c.moveToFirst()) {
			data = new DayData();
			data.setId(c.getInt(c.getColumnIndex("id")));
			data.setStepsTotle(c.getInt(c.getColumnIndex("stepsTotle")));
			data.setDistanceTotle(c.getInt(c.getColumnIndex("distanceTotle")));
			data.setCalorieTotle(c.getInt(c.getColumnIndex("calorieTotle")));
			
			data.setSportsTime(c.getInt(c.getColumnIndex("sportMinutes")));
			
			data.setDate(TimeUtil.prease(c.getString(c.getColumnIndex("date")), "yyyy-MM-dd"));
		}
		c.close();
		return data;
	}
	/**
	 * Looks up by primary key; the passed id is set on the result directly instead of being read
	 * from the row.
	 */
	public SmartbandData get(String id) {
		SQLiteDatabase db = openDB();
		Cursor c = db.query("t_SmartbandData", null, "id=?", new String[] { id }, null, null, "");
		SmartbandData obj = null;
		if (c.moveToFirst()) {
			obj = new SmartbandData();
			obj.setId(id);
			obj.setDate(TimeUtil.prease(c.getString(c.getColumnIndex("date")), "yyyy-MM-dd"));
			obj.setStepsTotle(c.getInt(c.getColumnIndex("stepsTotle")));
			obj.setDistanceTotle(c.getInt(c.getColumnIndex("distanceTotle")));
			obj.setCalorieTotle(c.getInt(c.getColumnIndex("calorieTotle")));
			obj.setSportsJsonArray(c.getString(c.getColumnIndex("sportsJsonArray")));
			
			obj.setSleepMinutes(c.getInt(c.getColumnIndex("sleepMinutes")));
			obj.setSleepDeepMinutes(c.getInt(c.getColumnIndex("sleepDeepMinutes")));
			obj.setSleepLightMinutes(c.getInt(c.getColumnIndex("sleepLightMinutes")));
			obj.setSleepWakeMinures(c.getInt(c.getColumnIndex("sleepWakeMinures")));
			
			obj.setSleepStartTime(c.getString(c.getColumnIndex("sleepStartTime")));
			obj.setSleepEndTime(c.getString(c.getColumnIndex("sleepEndTime")));
			
			obj.setSleepCalJsonArray(c.getString(c.getColumnIndex("sleepCalJsonArray")));
			obj.setSleepJsonArray(c.getString(c.getColumnIndex("sleepJsonArray")));
		}
		c.close();
		return obj;
	}
	/**
	 * Returns the connected device's daily rows in the range keyed by day of month, so a range
	 * longer than one month can map two dates to one key.
	 */
	public Map<Integer,DayData> getDayDatas(Calendar dateStart, Calendar dateEnd){
		String dateS = TimeUtil.format(dateStart, "yyyy-MM-dd");
		// The end bound carries a time suffix; a stored "yyyy-MM-dd" equal to the end day is a
		// prefix of it and so sorts below it in the text BETWEEN, keeping the last day inside the
		// range.
		String dateE = TimeUtil.format(dateEnd, "yyyy-MM-dd 23:59:59");
		
		Map<Integer,DayData> data = new HashMap<Integer,DayData>();
		SQLiteDatabase db = openDB();

		MySharedPf sharePf = MySharedPf.getInstance(ctx);
		
		int connectid = sharePf.getInt("connectDeviceId");
		
		String sql = "select * from t_dayData where uid=? and deviceid=? and (date between ? and ?) order by date desc";
		Cursor c = db.rawQuery(sql, new String[] { "1", ""+connectid, dateS, dateE });
		while (c.moveToNext()) {
			DayData obj = new DayData();
			obj.setStepsTotle(c.getInt(c.getColumnIndex("stepsTotle")));
			obj.setDistanceTotle(c.getInt(c.getColumnIndex("distanceTotle")));
			obj.setCalorieTotle(c.getInt(c.getColumnIndex("calorieTotle")));
			obj.setSportsTime(c.getInt(c.getColumnIndex("sportMinutes")));
			obj.setDate(TimeUtil.prease(c.getString(c.getColumnIndex("date")), "yyyy-MM-dd"));
			
			// Rows arrive newest first and put replaces an existing key, so if the range covers
			// the 3rd of two months the older month's row is the one left in the map.
			data.put(obj.getDate().get(Calendar.DAY_OF_MONTH),obj);
		}
		c.close();
		return data;
	}
	/**
	 * Same query as getDayDatas but keeps every row in a list, newest first, with no collapsing by
	 * day of month.
	 */
	public List<DayData> getDayDatas11(Calendar dateStart, Calendar dateEnd) {
		String dateS = TimeUtil.format(dateStart, "yyyy-MM-dd");
		String dateE = TimeUtil.format(dateEnd, "yyyy-MM-dd 23:59:59");

		List<DayData> data = new ArrayList<DayData>();
		SQLiteDatabase db = openDB();

		MySharedPf sharePf = MySharedPf.getInstance(ctx);
		
		int connectid = sharePf.getInt("connectDeviceId");
		
		String sql = "select * from t_dayData where uid=? and deviceid=? and (date between ? and ?) order by date desc";
		Cursor c = db.rawQuery(sql, new String[] { "1", ""+connectid, dateS, dateE });
		while (c.moveToNext()) {
			DayData obj = new DayData();
			obj.setStepsTotle(c.getInt(c.getColumnIndex("stepsTotle")));
			obj.setDistanceTotle(c.getInt(c.getColumnIndex("distanceTotle")));
			obj.setCalorieTotle(c.getInt(c.getColumnIndex("calorieTotle")));
			obj.setSportsTime(c.getInt(c.getColumnIndex("sportMinutes")));
			obj.setDate(TimeUtil.prease(c.getString(c.getColumnIndex("date")), "yyyy-MM-dd"));
			
			data.add(obj);
		}
		c.close();
		return data;
	}

	/**
	 * Range read of full band records for the connected device, newest first; uses the same
	 * inclusive end-bound suffix as the daily-summary reads.
	 */
	public List<SmartbandData> getList(Calendar dateStart, Calendar dateEnd) {
		String dateS = TimeUtil.format(dateStart, "yyyy-MM-dd");
		String dateE = TimeUtil.format(dateEnd, "yyyy-MM-dd 23:59:59");

		List<SmartbandData> data = new ArrayList<SmartbandData>();
		SQLiteDatabase db = openDB();

		MySharedPf sharePf = MySharedPf.getInstance(ctx);
		
		int connectid = sharePf.getInt("connectDeviceId");
		
		String sql = "select * from t_SmartbandData where deviceid=? and date between ? and ? order by date desc";
		Cursor c = db.rawQuery(sql, new String[] { ""+connectid, dateS, dateE });
		while (c.moveToNext()) {
			SmartbandData obj = new SmartbandData();
			obj.setId(c.getString(c.getColumnIndex("id")));
			obj.setDate(TimeUtil.prease(c.getString(c.getColumnIndex("date")), "yyyy-MM-dd"));
			obj.setStepsTotle(c.getInt(c.getColumnIndex("stepsTotle")));
			obj.setDistanceTotle(c.getInt(c.getColumnIndex("distanceTotle")));
			obj.setCalorieTotle(c.getInt(c.getColumnIndex("calorieTotle")));
			obj.setSportsJsonArray(c.getString(c.getColumnIndex("sportsJsonArray")));
			
			obj.setSleepMinutes(c.getInt(c.getColumnIndex("sleepMinutes")));
			obj.setSleepDeepMinutes(c.getInt(c.getColumnIndex("sleepDeepMinutes")));
			obj.setSleepLightMinutes(c.getInt(c.getColumnIndex("sleepLightMinutes")));
			obj.setSleepWakeMinures(c.getInt(c.getColumnIndex("sleepWakeMinures")));
			
			obj.setSleepStartTime(c.getString(c.getColumnIndex("sleepStartTime")));
			obj.setSleepEndTime(c.getString(c.getColumnIndex("sleepEndTime")));
			
			obj.setSleepCalJsonArray(c.getString(c.getColumnIndex("sleepCalJsonArray")));
			obj.setSleepJsonArray(c.getString(c.getColumnIndex("sleepJsonArray")));
			
			data.add(obj);
		}
		c.close();
		return data;
	}

	/**
	 * Pages through one user's records newest first across all devices; pageCurrent starts at 1.
	 */
	public List<SmartbandData> getList(String uid, int pageCurrent, int pageSize) {
		List<SmartbandData> data = new ArrayList<SmartbandData>();
		SQLiteDatabase db = openDB();
		// The offset is (pageCurrent - 1) * pageSize, so page 3 with size 10 becomes "limit
		// 20,10", skipping 20 rows and returning up to 10.
		String sql = "select * from t_SmartbandData where uid=? order by date desc limit " + ((pageCurrent - 1) * pageSize) + "," + pageSize;
		Cursor c = db.rawQuery(sql, new String[] { uid });
		while (c.moveToNext()) {
			SmartbandData obj = new SmartbandData();
			obj.setId(c.getString(c.getColumnIndex("id")));
			obj.setDate(TimeUtil .prease(c.getString(c.getColumnIndex("date")), "yyyy-MM-dd"));
			obj.setStepsTotle(c.getInt(c.getColumnIndex("stepsTotle")));
			obj.setDistanceTotle(c.getInt(c.getColumnIndex("distanceTotle")));
			obj.setCalorieTotle(c.getInt(c.getColumnIndex("calorieTotle")));
			obj.setSportsJsonArray(c.getString(c.getColumnIndex("sportsJsonArray")));
			
			obj.setSleepMinutes(c.getInt(c.getColumnIndex("sleepMinutes")));
			obj.setSleepDeepMinutes(c.getInt(c.getColumnIndex("sleepDeepMinutes")));
			obj.setSleepLightMinutes(c.getInt(c.getColumnIndex("sleepLightMinutes")));
			obj.setSleepWakeMinures(c.getInt(c.getColumnIndex("sleepWakeMinures")));
			
			obj.setSleepStartTime(c.getString(c.getColumnIndex("sleepStartTime")));
			obj.setSleepEndTime(c.getString(c.getColumnIndex("sleepEndTime")));
			
			obj.setSleepCalJsonArray(c.getString(c.getColumnIndex("sleepCalJsonArray")));
			obj.setSleepJsonArray(c.getString(c.getColumnIndex("sleepJsonArray")));
			
			data.add(obj);
		}
		c.close();
		return data;
	}

	/**
	 * Gives the day to resume from for daily summaries: the newest stored date when
	 * TimeUtil.compareDay(today, that date) is under 10, otherwise ten days back from now.
	 */
	public Calendar getLastdayData(String uid) {


		MySharedPf sharePf = MySharedPf.getInstance(ctx);
		
		int connectid = sharePf.getInt("connectDeviceId");
		
		SQLiteDatabase db = openDB();
		String sql = "select date from t_dayData where uid=? and deviceid=? order by date desc limit 0,1";
		Cursor c = db.rawQuery(sql, new String[] { uid, ""+connectid });
		Calendar date = null;

		if (c.moveToFirst()) {
			date = TimeUtil.prease(c.getString(c.getColumnIndex("date")),
					"yyyy-MM-dd");
			// For example a compareDay result of 3 returns the stored date, while 15 falls through
			// to the ten-day fallback; the cursor is closed before the early return.
			if (TimeUtil.compareDay(Calendar.getInstance(), date) < 10) {
				c.close();
				return date;
			}
		}
		c.close();
		// Reached when there is no row or the newest row is too old; the fallback keeps the
		// current time of day, only shifted back ten days.
		date = Calendar.getInstance();
		date.add(Calendar.DAY_OF_MONTH, -10);
		return date;
	}
	/**
	 * Same rule as getLastdayData but reads the newest date from t_SmartbandData instead of
	 * t_dayData.
	 */
	public Calendar getLastDay(String uid) {


		MySharedPf sharePf = MySharedPf.getInstance(ctx);
		
		int connectid = sharePf.getInt("connectDeviceId");
		
		SQLiteDatabase db = openDB();
		String sql = "select date from t_SmartbandData where uid=? and deviceid=? order by date desc limit 0,1";
		Cursor c = db.rawQuery(sql, new String[] { uid, ""+connectid });
		
		Calendar date = null;
		
		if (c.moveToFirst()) {
			date = TimeUtil.prease(c.getString(c.getColumnIndex("date")), "yyyy-MM-dd");
			if (TimeUtil.compareDay(Calendar.getInstance(), date) < 10) {
				c.close();
				return date;
			}
		}
		c.close();
		date = Calendar.getInstance();
		date.add(Calendar.DAY_OF_MONTH, -10);
		return date;
	}
	/**
	 * Returns today's totals for the connected device with uid 1, or null when there is no row or
	 * the newest row is not from today.
	 */
	public SmartbandData getNews() {

		SQLiteDatabase db = openDB();


		MySharedPf sharePf = MySharedPf.getInstance(ctx);
		
		int connectid = sharePf.getInt("connectDeviceId");
		
		String sql = "select * from t_SmartbandData where uid=? and deviceid=? order by date desc limit 0,1";
		Cursor c = db.rawQuery(sql, new String[] { "1", ""+connectid });
		SmartbandData obj = null;
		if (c.moveToFirst()) {
			
			
			Calendar date = TimeUtil.prease(c.getString(c.getColumnIndex("date")), "yyyy-MM-dd");
			
			int days=TimeUtil.compareDay(Calendar.getInstance(), date);
			
			// Only a compareDay result of 0 fills the object, and then only steps, distance and
			// calories are set.
			if(days==0){
			obj = new SmartbandData();
			obj.setStepsTotle(c.getInt(c.getColumnIndex("stepsTotle")));
			obj.setDistanceTotle(c.getInt(c.getColumnIndex("distanceTotle")));
			obj.setCalorieTotle(c.getInt(c.getColumnIndex("calorieTotle")));
			
			}
		}
		c.close();
		return obj;
	}

	/**
	 * Marks one record with syncState 2, which takes it out of the syncState=1 rows that
	 * getWaitServerData selects.
	 */
	public void update(String bandDataId) {
		String sql = "update t_SmartbandData set syncState = 2 where id = ?";
		SQLiteDatabase db = openDB();
		db.execSQL(sql, new Object[] { bandDataId });

	}

	/**
	 * 添加设备（不存在时），并返回设备ID
	 * @param mac 蓝牙地址
	 * @param name 蓝牙名称
	 */
	public int addDevice(String mac, String name) {
		// The first lookup only decides whether to insert; the id is read by a second query so it
		// also covers a row just added.
		String sql = "select * from t_device where mac =?";
		SQLiteDatabase db = openDB();
		
		Cursor c = db.rawQuery(sql, new String[] { mac });
		//---如果设备不存在的话，就添加一条新的数据
		if (!c.moveToFirst()) {
			// New devices are stored with uid 1 and isBand 1; the other settings columns are left
			// to the table's defaults.
			sql = "insert into t_device(uid,mac,isBand,name) values(?,?,?,?)";
			db.execSQL(sql, new Object[] {1,mac, 1, name });
		}
		sql = "select id from t_device where mac = ?";
		c.close();
		
		Cursor c1 = db.rawQuery(sql, new String[] { mac });
		// After the insert above a row with this mac exists, so moveToFirst is expected to
		// succeed; with duplicate macs the first row returned supplies the id.
		c1.moveToFirst();
		int id = c1.getInt(c1.getColumnIndex("id"));
		c1.close();
		return id;
	}
	/**
	 * Returns the device's unit, power-notification and goal-step settings, or null when no row
	 * has this id.
	 */
	public Device queryDeviceInfo(int connectDeviceId){
		String sql="select * from t_device where id="+connectDeviceId;
		Cursor c = openDB().rawQuery(sql, null);
		Device device= null;

		if (c.moveToFirst()) {
			
			device = new Device();
			device.setId(c.getInt(c.getColumnIndex("id")));
			device.setUnit_time(c.getInt(c.getColumnIndex("unit_time")));
			device.setUnit_inch(c.getInt(c.getColumnIndex("unit_inch")));
			device.setPowerNoti(c.getInt(c.getColumnIndex("powerNoti")));
			device.setGoalSteps(c.getInt(c.getColumnIndex("goalSteps")));
		}
		c.close();
		return device;
	}
	public String getDeviceName(int connectDeviceId){
		String sql="select name from t_device where id="+connectDeviceId;
		Cursor c=openDB().rawQuery(sql, null);
		// Returned unchanged when no device has this id.
		String devicename="---";
		if(c.moveToFirst()){
			devicename=c.getString(c.getColumnIndex("name"));
		}
		c.close();
		return devicename;
	}


	/**
	 * 更改设置信息，根据 设备ID
	 * @param key 需要更改的key值
	 * @param value 要更改的值
	 * @param connectid 设备ID
	 */
	public boolean updateDevice(String key, String value,int connectid){
		
		// key is placed into the statement as a column name, so it must name an existing t_device
		// column; only value is bound, and execSQL throws SQLException if the statement fails,
		// otherwise true is returned.
		String sql="update t_device set "+key+" = ? where id="+connectid;
		
		SQLiteDatabase db = openDB();
		
		//--更改设备信息
		db.execSQL(sql, new Object[] { value });
		
		
		return true;
	}
	
	/**
	 * 获取行走的总距离
	 */
	public String getDistanceTotal(){
		
		MySharedPf sharePf = MySharedPf.getInstance(ctx);
		int connectid = sharePf.getInt("connectDeviceId");
		
		// Sums distance over every stored day for the connected device and uid 1.
		String sql = "select sum(distanceTotle) as distance from t_SmartbandData where uid=? and deviceid=?";
		
		String distance = "0";
		Cursor c = openDB().rawQuery(sql,new String[] { "1", ""+connectid });
		if(c.moveToFirst()){
			String dis = c.getString(c.getColumnIndex("distance"));
			// SUM over zero rows yields NULL, which getString returns as null, so an empty table
			// reports "0".
			if(dis == null){
				 distance = "0";
			}else{
				distance = dis;
			}
		}
		c.close();
		return distance;
		
	}
	/**
	 * Returns the stored goal for the device, or 0 when the device row does not exist.
	 */
	public  int getGoalSteps(int connectid){
		String sql="select goalSteps from t_device where id=?";
		SQLiteDatabase db= openDB();
		Cursor c =db.rawQuery(sql, new String[]{""+connectid});
		if(c.moveToFirst()){
			int goalSteps = c.getInt(c.getColumnIndex("goalSteps"));
			c.close();
			return goalSteps;
		}
		c.close();
		return 0;
	}
	/**
	 * Returns the newest record of uid 1 still at syncState 1, or null when none is waiting; the
	 * date is kept as its raw text through setDataDate rather than parsed.
	 */
	public SmartbandData getWaitServerData(){
		String sql="select * from t_SmartbandData where uid=? and syncState=1 "+" order by date desc limit 0,1";
		SQLiteDatabase database=openDB();
		Cursor c=database.rawQuery(sql, new String[]{"1"});
		SmartbandData obj=null;
		if(c.moveToFirst()){
			obj=new SmartbandData();
			obj.setId(c.getString(c.getColumnIndex("id")));
			obj.setDataDate(c.getString(c.getColumnIndex("date")));
			obj.setStepsTotle(c.getInt(c.getColumnIndex("stepsTotle")));
			obj.setDistanceTotle(c.getInt(c.getColumnIndex("distanceTotle")));
			obj.setCalorieTotle(c.getInt(c.getColumnIndex("calorieTotle")));
			obj.setSportsJsonArray(c.getString(c.getColumnIndex("sportsJsonArray")));
			
			obj.setSleepMinutes(c.getInt(c.getColumnIndex("sleepMinutes")));
			obj.setSleepDeepMinutes(c.getInt(c.getColumnIndex("sleepDeepMinutes")));
			obj.setSleepLightMinutes(c.getInt(c.getColumnIndex("sleepLightMinutes")));
			obj.setSleepWakeMinures(c.getInt(c.getColumnIndex("sleepWakeMinures")));
			
			obj.setSleepStartTime(c.getString(c.getColumnIndex("sleepStartTime")));
			obj.setSleepEndTime(c.getString(c.getColumnIndex("sleepEndTime")));
			obj.setSleepJsonArray(c.getString(c.getColumnIndex("sleepJsonArray")));
			
		}
		c.close();
		return obj;
	}
	/**
	 * Stores an alarm for the connected device; the model's hour-related value (getZchour) goes
	 * into alarmQuater and its type into aqIsOpen, the same mapping getAlarm and getAlarmList read
	 * back.
	 */
	public void addAlarm(ClockM clockM){

		MySharedPf sharePf = MySharedPf.getInstance(ctx);
		int connectid = sharePf.getInt("connectDeviceId");
		
		String sql="insert into t_alarm(alarmflag,deviceid,alarmQuater,aqIsOpen,circle,hour,minute,sun,mon,tue,wed,thu,fri,sat,name) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		SQLiteDatabase db = openDB();
		db.execSQL(sql,new Object[]{clockM.getAlarmflag(),""+connectid,clockM.getZchour(),clockM.getType(),clockM.getCircle(),clockM.getHour(),clockM.getMinute(),clockM.getSunday(),clockM.getMonday(),
				clockM.getTuesday(),clockM.getWednesday(),clockM.getThursday(),clockM.getFriday(),clockM.getSaturday(),clockM.getName()});
	}
	public List<ClockM> getAlarmList(int connectId){
		List<ClockM> clockMs=new ArrayList<ClockM>();

		String sql="select * from t_alarm";
		SQLiteDatabase db = openDB();
		// Reads every row in t_alarm with no where clause, in table order.
		Cursor c =db.rawQuery(sql,null);
		while(c.moveToNext()){
			ClockM clockM=new ClockM();
			clockM.setId(c.getInt(c.getColumnIndex("id")));
			clockM.setAlarmflag(c.getInt(c.getColumnIndex("alarmflag")));
			clockM.setType(c.getInt(c.getColumnIndex("aqIsOpen")));
			clockM.setZchour(c.getString(c.getColumnIndex("alarmQuater")));
			clockM.setCircle(c.getString(c.getColumnIndex("circle")));
			clockM.setHour(c.getString(c.getColumnIndex("hour")));
			clockM.setMinute(c.getString(c.getColumnIndex("minute")));
			clockM.setSunday(c.getInt(c.getColumnIndex("sun")));
			clockM.setMonday(c.getInt(c.getColumnIndex("mon")));
			clockM.setTuesday(c.getInt(c.getColumnIndex("tue")));
			clockM.setWednesday(c.getInt(c.getColumnIndex("wed")));
			clockM.setThursday(c.getInt(c.getColumnIndex("thu")));
			clockM.setFriday(c.getInt(c.getColumnIndex("fri")));
			clockM.setSaturday(c.getInt(c.getColumnIndex("sat")));
			clockM.setName(c.getString(c.getColumnIndex("name")));
			clockMs.add(clockM);
		}
		c.close();
		return clockMs;
	}
	/**
	 * Deletes all alarm rows for every device.
	 */
	public void clearAlarm(){
		String sql="delete from  t_alarm";
		SQLiteDatabase db=openDB();
		db.execSQL(sql);
	}
	public void updateAlarm(ClockM clockM){
		// Rows are matched by alarmflag, not id; deviceid and circle are left unchanged.
		String sql="update t_alarm set alarmQuater=?,aqIsOpen=?,hour=?,minute=?,sun=?,mon=?,tue=?,wed=?,thu=?,fri=?,sat=?,name=? where alarmflag=?";
		SQLiteDatabase db = openDB();
		db.execSQL(sql,new Object[]{clockM.getZchour(),clockM.getType(),clockM.getHour(),clockM.getMinute(),clockM.getSunday(),clockM.getMonday(),
				clockM.getTuesday(),clockM.getWednesday(),clockM.getThursday(),clockM.getFriday(),clockM.getSaturday(),clockM.getName(),clockM.getAlarmflag()});
	}
	/**
	 * Sets only the aqIsOpen column, on rows whose alarmflag equals id.
	 */
	public void updateAlarm(int id,int flag){
		String sql="update t_alarm set aqIsOpen="+flag+" where alarmflag="+id;
		SQLiteDatabase db= openDB();
		db.execSQL(sql);
	}
	public ClockM getAlarm(int id){
		// Created before the query, so a missing alarmflag yields an empty ClockM rather than
		// null.
		ClockM clockM=new ClockM();
		String sql="select * from t_alarm where alarmflag="+id;
		SQLiteDatabase db = openDB();
		Cursor cursor=db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			clockM.setId(cursor.getInt(cursor.getColumnIndex("id")));
			clockM.setAlarmflag(cursor.getInt(cursor.getColumnIndex("alarmflag")));
			clockM.setType(cursor.getInt(cursor.getColumnIndex("aqIsOpen")));
			clockM.setZchour(cursor.getString(cursor.getColumnIndex("alarmQuater")));
			clockM.setCircle(cursor.getString(cursor.getColumnIndex("circle")));
			clockM.setHour(cursor.getString(cursor.getColumnIndex("hour")));
			clockM.setMinute(cursor.getString(cursor.getColumnIndex("minute")));
			clockM.setSunday(cursor.getInt(cursor.getColumnIndex("sun")));
			clockM.setMonday(cursor.getInt(cursor.getColumnIndex("mon")));
			clockM.setTuesday(cursor.getInt(cursor.getColumnIndex("tue")));
			clockM.setWednesday(cursor.getInt(cursor.getColumnIndex("wed")));
			clockM.setThursday(cursor.getInt(cursor.getColumnIndex("thu")));
			clockM.setFriday(cursor.getInt(cursor.getColumnIndex("fri")));
			clockM.setSaturday(cursor.getInt(cursor.getColumnIndex("sat")));
			clockM.setName(cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();
		return clockM;
	}
	/**
	 * Overwrites today's totals in t_SmartbandData with live values; nothing changes until a row
	 * for today exists.
	 */
	public void updateRealTime(int steps,int distance,int cal){
		String d = TimeUtil.format(Calendar.getInstance(), "yyyy-MM-dd");
		// The match is on uid 1 and today's date only, so any device's row for today with uid 1
		// receives these totals.
		String sql="update t_SmartbandData set stepsTotle=?,distanceTotle=?,calorieTotle=? where uid=? and date=?";
		SQLiteDatabase db= openDB();
		db.execSQL(sql,new Object[]{steps,distance,cal,1,d});
	}
}
