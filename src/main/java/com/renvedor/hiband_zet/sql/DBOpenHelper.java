/*
 * Defines the app's SQLite schema through SQLiteOpenHelper. onCreate builds all ten tables the
 * first time the "db_zf_band" file is opened. The static get method hands out one process-wide
 * helper and builds a new one only when called with a different application context. onUpgrade has
 * no statements and onCreate runs only when the file does not exist yet. So edits to these CREATE
 * statements reach only databases created afterwards.
 */
package com.renvedor.hiband_zet.sql;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

@SuppressLint({ "NewApi", "ShowToast" })
public class DBOpenHelper extends SQLiteOpenHelper {
    private static String db_name = "db_zf_band";
    // SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade when
    // the file's version is lower.
    private static int db_version = 1;
    // One helper, and so one connection, for the whole process; a new application gets its own.
    private static DBOpenHelper shared;
    // Application context the shared helper was built for; get compares it by reference.
    private static Context sharedApp;

    // Public, so code can still build helpers of its own besides the shared one from get.
    public DBOpenHelper(Context context) {
        //CursorFactory设置为null,使用默认值
        super(context, db_name, null, db_version);
    }

    // Synchronized so two threads can't both find shared null and build two helpers. The caller's
    // context is reduced to its application context, so no Activity ends up in the static field.
    static synchronized DBOpenHelper get(Context context) {
        Context app = context.getApplicationContext();
        // Reference comparison: a different application object discards the old helper without
        // closing it and builds a new one.
        if (shared == null || sharedApp != app) {
            shared = new DBOpenHelper(app);
            sharedApp = app;
        }
        return shared;
    }

    //数据库第一次被创建时onCreate  会被调用
    @Override
    public void onCreate(SQLiteDatabase db) {
        // uId autoincrements. usertype has a default of 0 but no declared type, which SQLite
        // accepts.
        String sql = "create table tUser (uId integer primary key AUTOINCREMENT ,uName text,currentName text,"
                + "pass TEXT,photoUrl text,sex integer,mobiphone text,birthday text,height text,heightInch TEXT,weight integer,weightInch integer ,goal integer,openid text,usertype default 0)";
        // Each CREATE runs in its own execSQL call, because execSQL runs a single statement.
        db.execSQL(sql);
        sql = "create table tPushMessage (id integer primary key,packagename text not null,ispush integer default 0)";
        db.execSQL(sql);
        // hand, isBand, isOpenLoss, unit_time, unit_inch and powerNoti default to 0 when an insert
        // leaves them out.
        sql = "create table t_device(id integer primary key,uid text,mac text,name TEXT,hand integer default 0,isBand integer default 0,hardwareVersion text,isOpenLoss integer default 0,goalSteps integer,power integer,connectTime text,unit_time integer default 0,unit_inch integer default 0,powerNoti integer default 0)";
        db.execSQL(sql);
        // runId here and id in t_SmartbandData are TEXT primary keys, so SQLite doesn't generate
        // them the way it does INTEGER primary keys; inserts must supply them.
        sql = "create table t_runData( runId TEXT primary key, runTime TEXT, runTimespend TEXT, runDistance TEXT, runLatLngsJson TEXT, uid TEXT)";
        db.execSQL(sql);
        sql = "create table t_SmartbandData( id TEXT primary key, uid TEXT, date TEXT, syncState INTEGER, stepsTotle TEXT, distanceTotle TEXT,deviceid integer, calorieTotle TEXT, sportsJsonArray TEXT, sleepMinutes TEXT, sleepDeepMinutes TEXT, sleepLightMinutes TEXT, sleepWakeMinures TEXT, sleepStartTime TEXT, sleepEndTime TEXT, sleepJsonArray TEXT,sleepCalJsonArray TEXT)";
        db.execSQL(sql);
        // alarmQuater, circle, hour and minute are text columns, while the seven weekday columns
        // are integers.
        sql = "create table t_alarm(id integer primary key AUTOINCREMENT,alarmflag integer,deviceid integer,alarmQuater text,aqIsOpen integer default 0,circle text,hour text,minute text,sun integer,mon integer,tue integer,wed integer,thu integer,fri integer,sat integer,name text)";
        db.execSQL(sql);
        sql = "create table t_dayData(id integer primary key AUTOINCREMENT, uid TEXT," +
                "stepsTotle text,distanceTotle text,deviceid integer," +
                "calorieTotle text,date TEXT,sportMinutes integer," +
                "sleepMinutes integer)";
        db.execSQL(sql);
        // int and integer are mixed here; in SQLite both give a column integer affinity.
        sql = "create table t_sit(id integer primary key AUTOINCREMENT, deviceid integer,startHour integer ,startMin int," +
                "endHour int,endMin int,sun integer,mon integer," +
                "tue integer,wed integer,thu integer," +
                "fri integer,sat integer,circle integer)";
        db.execSQL(sql);
        sql = "create table t_sleep(id integer primary key AUTOINCREMENT, uId integer,sleepIn text,sleepOut text)";
        db.execSQL(sql);
        // Like t_alarm, t_dayData, t_sit and t_sleep, this table's id autoincrements.
        sql = "create table t_onelove(id  integer primary key AUTOINCREMENT, uId integer,deviceid integer, date TEXT, time TEXT, love integer)";
        db.execSQL(sql);
    }

    //如果db_version值被改变,系统发现现有数据库版本不同，即会调用onUpgrade
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
