/*
 * Maps app model objects to rows in local SQLite tables and back. Writers build ContentValues or
 * bound argument arrays and insert or update. Readers run a query, copy the columns of the first
 * or every row into a new RunData, User, SleepArea or list, then close the cursor. No method keeps
 * a handle of its own; each one gets the database from openDB at call time. The sleep row and the
 * user goal are read by a fixed uId of 1. Readers that call moveToFirst without checking its
 * result need their row to exist first, and isExist can tell whether the sleep row is there.
 */
package com.renvedor.hiband_zet.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvedor.hiband_zet.base.BaseApplication;
import com.renvedor.hiband_zet.model.RunData;
import com.renvedor.hiband_zet.model.SleepArea;
import com.renvedor.hiband_zet.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the local SQLite tables t_runData, tUser, t_sleep, t_alarm and tPushMessage.
 * Every method takes the process's one handle through openDB.
 */
public class SqlHelper {
	/**
	 * Context passed to DBOpenHelper.get on every openDB call; it is set once in the constructor
	 * and never replaced.
	 */
	Context ctx;
	
	public SqlHelper(Context ctx){
		this.ctx = ctx;
	}
	
	/**
	 * Each call asks the process's one DBOpenHelper for its writable handle, so every method
	 * shares the same connection.
	 */
	private SQLiteDatabase openDB(){
		DBOpenHelper dbh = DBOpenHelper.get(ctx);
		SQLiteDatabase db = dbh.getWritableDatabase();
		return db;
	}
	
	
	/**
	 * 保存当前的运动纪录
	 * @param obj
	 * @return
	 */
	public boolean add(RunData obj){
		ContentValues cv = new ContentValues();
		cv.put("runId", obj.getRunId());
		cv.put("runTime", obj.getRunTime());
		cv.put("runTimespend", obj.getRunTimespend());
		cv.put("runDistance", obj.getRunDistance());
		cv.put("runLatLngsJson", obj.getRunLatLngsJson());
		// The uid column comes from the logged-in user id in shared preferences, not from obj, so
		// getList finds this run only under that id.
		cv.put("uid", BaseApplication.getInstance().mySharedPf.getInt("userid"));
		
		// insert returns the new row id, or -1 on failure, so the comparison with 0 turns failure
		// into false.
		return openDB().insert("t_runData", null, cv)>0;
	}
	/**
	 * 根据runId获取运动纪录
	 * @param runId
	 * @return
	 */
	public RunData get(String runId){
		SQLiteDatabase db = openDB();
		
		// An empty orderBy means no ordering, so if runId repeats, whichever row comes first is
		// used.
		Cursor c = db.query("t_runData", null, "runId=?", new String[]{runId}, null, null, "");
		RunData data = null;
		if(c.moveToFirst()){
			data = new RunData();
			// runId is taken from the argument rather than the cursor, because the WHERE clause
			// already made the two equal.
			data.setRunId(runId);
			data.setRunTime(c.getString(c.getColumnIndex("runTime")));
			data.setRunTimespend(c.getLong(c.getColumnIndex("runTimespend")));
			data.setRunDistance(c.getFloat(c.getColumnIndex("runDistance")));
			data.setRunLatLngsJson(c.getString(c.getColumnIndex("runLatLngsJson")));
		}
		c.close();
		return data;
	}

	/**
	 * 分页获取用户的运动纪录
	 * @param uid
	 * @param pageCurrent
	 * @param pageSize
	 * @return
	 */
	public List<RunData> getList(String uid,int pageCurrent,int pageSize){
		List<RunData> data = new ArrayList<RunData>();
		SQLiteDatabase db = openDB();
		// Pages start at 1, so the offset is (pageCurrent-1)*pageSize. For example, page 3 with
		// size 10 gives limit 20,10, which is rows 21 to 30 in newest-first order. runTime is
		// compared as stored, so the order follows time only if its stored form sorts that way.
		String sql = "select * from t_runData where uid=? order by runTime desc limit "+(pageCurrent-1)*pageSize +","+pageSize;
		Cursor c = db.rawQuery(sql, new String[]{uid});
		// A page past the end leaves the list empty rather than null.
		while(c.moveToNext()){
			RunData obj = new RunData();
			obj.setRunId(c.getString(c.getColumnIndex("runId")));
			obj.setRunTime(c.getString(c.getColumnIndex("runTime")));
			obj.setRunTimespend(c.getLong(c.getColumnIndex("runTimespend")));
			obj.setRunDistance(c.getFloat(c.getColumnIndex("runDistance")));
			obj.setRunLatLngsJson(c.getString(c.getColumnIndex("runLatLngsJson")));

			data.add(obj);
		}
		c.close();
		return data;
	}

	
	/**
	 * 用户注册成功后保存用户基本信息
	 * @param u
	 */
	public void saveUser1(User u){
		// Registration insert: uId and every column not listed, such as currentName and goal, are
		// left to the table's defaults.
		String sql = "insert into tUser(uName,pass,photoUrl,mobiphone,birthday,height,sex,weight,openid,usertype) values(?,?,?,?,?,?,?,?,?,?)";
		SQLiteDatabase db = openDB();
		db.execSQL(sql, new Object[]{u.getuName(), u.getPass(),u.getPhotoUrl() ,u.getPhone(), u.getBirthday(), u.getHeight(), u.getSex(), u.getWeight(), u.getOpenid(), u.getUsertype()});
	}
	public void saveUser2(User u){
		// Used for accounts that have a display name (currentName) but no body data; getUserOnly
		// reads currentName and photoUrl back.
		String sql = "insert into tUser(uName,currentName,pass,photoUrl,openid,usertype) values(?,?,?,?,?,?)";
		SQLiteDatabase db = openDB();
		db.execSQL(sql, new Object[]{u.getuName(),u.getCurrentName(), u.getPass(),u.getPhotoUrl() , u.getOpenid(), u.getUsertype()});
	}
	/**
	 * 记录登录用户的ID等基本信息
	 * @param u
	 */
	public void saveUser(User u){
		// Stores a user under an explicit uId, which getUser(int), isExistUser(int) and
		// updateUser(User) look up later.
		String sql = "insert into tUser(uId,uName,sex) values(?,?,?)";
		SQLiteDatabase db = openDB();
		db.execSQL(sql, new Object[]{u.getuId(), u.getuName(), u.getSex()});
	}
	
	/**
	 * 初始化睡眠时间段，单次插入数据
	 */
	public void saveSleep(){
		String sql = "insert into t_sleep(uId,sleepIn,sleepOut) values(?,?,?)";
		SQLiteDatabase db = openDB();
		// The sleep row is keyed uId 1, from 22:30 to 07:00, and updateSleep and getSleepArea
		// depend on that key. A second call adds another row with the same uId.
		db.execSQL(sql, new Object[]{1,"22:30","07:00"});
	}
	/**
	 * 初始化闹铃记录，单次插入
	 */
	public void saveAlarm(){
		SQLiteDatabase db = openDB();
		String sql = "insert into t_alarm(alarmflag,alarmQuater,aqIsOpen,name) values(?,?,?,?)";
		// The transaction makes the three alarm rows land together. setTransactionSuccessful is
		// reached only if all three inserts run; otherwise endTransaction rolls them all back.
		db.beginTransaction();
		try{
			// alarmflag numbers the alarms 0 to 2, and each alarm starts with aqIsOpen 0.
			db.execSQL(sql, new Object[]{0,"09:06",0,"闹钟1"});
			db.execSQL(sql, new Object[]{1,"09:07",0,"闹钟2"});
			db.execSQL(sql, new Object[]{2,"09:08",0,"闹钟3"});
			db.setTransactionSuccessful();
		}catch (Exception e){
		}finally {
			db.endTransaction();
		}
	}
	
	/**
	 * 修改睡眠时间段，默认是第一条
	 * @param start
	 * @param end
	 */
	public void updateSleep(String start,String end){
		String sql = "update  t_sleep set sleepIn=?,sleepOut=? where uId=?";
		SQLiteDatabase db = openDB();
		// Targets uId 1, the key saveSleep writes; if that row is missing, the update changes
		// nothing.
		db.execSQL(sql, new Object[]{start,end,1});
	}
	/**
	 * 查询睡眠时间段的记录，默认是第一条
	 * @return
	 */
	public SleepArea getSleepArea(){
		SleepArea sleepArea = new SleepArea();
		String sql = "select * from t_sleep where uId = 1";
		Cursor cursor = openDB().rawQuery(sql, null);
		// The result of moveToFirst is not checked, so a t_sleep row with uId 1 must already
		// exist.
		cursor.moveToFirst();
		sleepArea.setSleepIn(cursor.getString(cursor.getColumnIndex("sleepIn")));
		sleepArea.setSleepOut(cursor.getString(cursor.getColumnIndex("sleepOut")));
		sleepArea.setuId(cursor.getInt(cursor.getColumnIndex("uId")));
		cursor.close();
		return sleepArea;
	}
	
	public void updateUser(String key,String value,int uId){
		// key is joined into the SQL text as the column name, so it must be one of tUser's column
		// names; only value and uId are bound.
		String sql = "update tUser set "+key+" = ? where uId=?";
		SQLiteDatabase db = openDB();
		// String.valueOf turns a null value into the text "null", not a SQL NULL.
		db.execSQL(sql,new Object[]{String.valueOf(value),uId});
	}
	
	public int getGoal(){
		// Reads the goal of uId 1 only, whichever user is logged in, and that row must exist
		// because moveToFirst is unchecked.
		String sql = "select * from tUser where uId=1";
		Cursor cursor = openDB().rawQuery(sql, null);
		cursor.moveToFirst();
		int goal = cursor.getInt(cursor.getColumnIndex("goal"));
		cursor.close();
		return goal;
	}
	
	/**
	 *更新用户基本信息
	 * 
	 */
	public void updateUser(User u){
		String sql = "update tUser set sex=?,height=?,weight=?,birthday=?,goal=?,heightInch=?,weightInch=? where uId=?";
		SQLiteDatabase db = openDB();
		// Arguments follow the placeholder order, with uId last for the WHERE clause; if no row
		// matches, nothing changes.
		db.execSQL(sql,new Object[]{u.getSex(),u.getHeight(),u.getWeight(),u.getBirthday(),u.getGoal(),u.getHeightInch(),u.getWeightInch(),u.getuId()});
	}
	
	/**
	 * 返回用户所有信息
	 * @param uId
	 */
	public User getUser(int uId){
		User user = null;
		String sql = "select * from tUser where uId=?";
		Cursor cursor = openDB().rawQuery(sql, new String[]{uId+""});
		// Returns null when no row has this uId. Otherwise it copies the body data and goal, but
		// not the name, password, photo or openid.
		if(cursor.moveToFirst()){
			user = new User();
			user.setuId(cursor.getInt(cursor.getColumnIndex("uId")));
			user.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
			user.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
			user.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
			user.setWeightInch(cursor.getInt(cursor.getColumnIndex("weightInch")));
			user.setHeightInch(cursor.getString(cursor.getColumnIndex("heightInch")));
			user.setHeight(cursor.getString(cursor.getColumnIndex("height")));
			user.setGoal(cursor.getInt(cursor.getColumnIndex("goal")));	
		}
		cursor.close();
		return user;
	}
	
	/**
	 * 返回用户名字和头像
	 * @param uId
	 */
	public User getUserOnly(int uId){
		User user = null;
		String sql = "select * from tUser where uId=?";
		Cursor cursor = openDB().rawQuery(sql, new String[]{uId+""});
		// Only currentName and photoUrl are filled; every other field of the returned User keeps
		// its default.
		if(cursor.moveToFirst()){
			user = new User();
			user.setCurrentName(cursor.getString(cursor.getColumnIndex("currentName")));
			user.setPhotoUrl(cursor.getString(cursor.getColumnIndex("photoUrl")));
		}
		cursor.close();
		return user;
	}
	
	/**
	 * 根据查询的openid和usertype  返回用户uid
	 * @param openid
	 * @param type
	 * @return 
	 */
	public User getUser(String openid,int type){
		User u = null;
		// openid is bound and type is appended as a number. Only uId is copied, so callers get
		// null or a User that holds just its id.
		String sql = "select * from tUser where openid=? and usertype="+ type;
		Cursor cursor = openDB().rawQuery(sql, new String[]{String.valueOf(openid)});
		if(cursor.moveToFirst()){
			u = new User();
			u.setuId(cursor.getInt(cursor.getColumnIndex("uId")));
		}
		cursor.close();
		return u;
	}
	
	
	/**
	 * 根据查询的openid和usertype  返回用户uid
	 * @param openid
	 * @param type
	 * @return 
	 */
	public int getUid(String openid,int type){
		String sql = "select * from tUser where openid=? and usertype="+ type;
		Cursor cursor = openDB().rawQuery(sql, new String[]{String.valueOf(openid)});
		// Unlike getUser(String,int), this does not check the result of moveToFirst, so a match
		// must exist. isExistWQUser runs the same query as a boolean and can tell in advance.
		cursor.moveToFirst();
		int uId = cursor.getInt(cursor.getColumnIndex("uId"));
		cursor.close();
		return uId;
	}
	
	/**
	 * 返回用户ID
	 * @param uName
	 * @param pass
	 * @return 
	 */
	public int getUid(String uName,String pass,int type){
		// The query matches usertype 0 whatever type is passed. A return of 0 means no match, so a
		// real user needs a non-zero uId to be told apart from that case.
		String sql = "select * from tUser where uName=? and pass=? and usertype=" + 0;
		Cursor cursor = openDB().rawQuery(sql, new String[]{String.valueOf(uName), String.valueOf(pass)});
		if(cursor.moveToFirst()){
			int uId = cursor.getInt(cursor.getColumnIndex("uId"));
			cursor.close();
			return uId;
		}else{
			cursor.close();
			return 0;
		}
	}
	
	
	
	/**
	 * 判断用户登录的 用户名是否存在
	 * @param userName
	 * @param pass
	 * @return
	 */
	public boolean isExistUser(String userName,String pass,int usertype){
		// Same query as getUid(String,String,int), reported as a boolean.
		String sql = "select * from tUser where uName=? and pass=? and usertype=" + 0;
		Cursor cursor = openDB().rawQuery(sql, new String[]{String.valueOf(userName), String.valueOf(pass)});
		boolean exist = cursor.moveToFirst();
		cursor.close();
		return exist;
	}
	
	/**
	 * 根据 uName 和 pass 返回 uId
	 * @param uName
	 * @param pass
	 * @return
	 */
	public User getUser(String uName,String pass,int type){
		User u = null;
		String sql = "select * from tUser where uName=? and pass=? and usertype=" + 0;
		Cursor cursor = openDB().rawQuery(sql, new String[]{String.valueOf(uName), String.valueOf(pass)});
		// On a fresh cursor, moveToNext lands on the first row, just as moveToFirst would.
		if(cursor.moveToNext()){
			u = new User();
			u.setuId(cursor.getInt(cursor.getColumnIndex("uId"))) ;
		}
		cursor.close();
		return u;
	}
	
	
	/**
	 * 根据uId判断用户是否存在
	 * @param uId
	 * @return
	 */
	public boolean isExistUser(int uId){
		// uId is an int, so appending it yields plain digits, such as uId=5.
		String sql = "select * from tUser where uId=" + uId;
		Cursor cursor = openDB().rawQuery(sql, null);
		boolean exist = cursor.moveToFirst();
		cursor.close();
		return exist;
	}
	/**
	 * 根据openid值判断用户是否存在
	 * @param openid
	 * @return
	 */
	public boolean isExistUser(String openid){
		// Matches rows of any usertype, unlike isExistWQUser.
		String sql = "select * from tUser where openid=?";
		Cursor cursor = openDB().rawQuery(sql, new String[]{String.valueOf(openid)});
		boolean exist = cursor.moveToFirst();
		cursor.close();
		return exist;
	}
	
	
	/**
	 * 判断是否存在睡眠时间段记录
	 */
	public boolean isExist(){
		// True once any sleep row exists, whatever its uId.
		String sql = "select * from t_sleep";
		Cursor cursor = openDB().rawQuery(sql, null);
		boolean exist = cursor.moveToFirst();
		cursor.close();
		return exist;
	}
	
	/**
	 * 根据查询的openid和usertype  判断uid值是否存在
	 * @param openid
	 * @param usertype
	 * @return 
	 */
	public boolean isExistWQUser(String openid,int usertype){
		String sql = "select * from tUser where openid=? and usertype="+ usertype;
		Cursor cursor = openDB().rawQuery(sql, new String[]{String.valueOf(openid)});
		boolean exist = cursor.moveToFirst();
		cursor.close();
		return exist;
	}
	
	/**
	 * 判断第三方信息是否存在
	 */
	public boolean isExistPushMessage(){
		// True once any row exists, so one addPushMessage run with a non-empty list makes this
		// true.
		String sql = "select * from tPushMessage";
		Cursor cursor = openDB().rawQuery(sql, null);
		boolean exist = cursor.moveToFirst();
		cursor.close();
		return exist;
	}
	
	/**
	 * 初始化短信以及应用
	 */
	public void addPushMessage(List<String> list){
		SQLiteDatabase db = openDB();
		db.beginTransaction();
		try{
			// Each package name gets its list position as id, so getPushMessage returns positions
			// in the list passed here. If an exception stops the loop, the transaction is not
			// marked successful and none of the rows stay.
			for(int i = 0; i<list.size();i++){
				String o = list.get(i);
				String sql = "insert into tPushMessage(id,packagename,ispush)  values(?,?,?)";
				db.execSQL(sql,new Object[] {i,o,0});
			}
			db.setTransactionSuccessful();
		}catch (Exception e) {
		}finally {
			db.endTransaction();
		}
	}
	
	/**
	 * 获取选中的短信
	 * @return
	 */
	public List<Integer> getPushMessage(){
		List<Integer> list = new ArrayList<Integer>();
		// Returns the ids of rows marked ispush=1, in the order the database gives them, or an
		// empty list if there are none.
		String sql = "select * from tPushMessage where ispush=1";
		Cursor c = openDB().rawQuery(sql, null);
		while(c.moveToNext()){
			list.add(c.getInt(c.getColumnIndex("id")));
		}
		c.close();
		return list;
	}
	
	/**
	 * 更新短信是否选中
	 */
	public void updatePushMessage(int value,String packagename){
		
		// value goes into the SQL as a number: 1 marks the package for getPushMessage and
		// getPackageNameList, and 0 clears it. Every row with this package name is changed.
		String sql = "update tPushMessage set ispush = " + value +" where packagename= ?";
		openDB().execSQL(sql, new Object[]{String.valueOf(packagename)});
	}
	
	public List<String> getPackageNameList(){
		// Same selection as getPushMessage, but returns package names instead of ids.
		String sql = "select packagename from tPushMessage where ispush=1";
		List<String> pushList = new ArrayList<String>();
		Cursor cursor = openDB().rawQuery(sql, null);
		while(cursor.moveToNext()){
			pushList.add(cursor.getString(cursor.getColumnIndex("packagename")));
		}
		cursor.close();
		return pushList;
	}
	
}
