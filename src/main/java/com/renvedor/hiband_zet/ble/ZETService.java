/*
 * Owns the single GATT connection to the bound band. connect stores the band in preferences and
 * opens an auto-connecting GATT; on connection it discovers services and enables notifications on
 * the receive characteristic. That descriptor write starts the setup: time, user info and step
 * goal, then a day-by-day sync from the last stored day up to today. Outgoing commands go through
 * a queue written one at a time, each onCharacteristicWrite releasing the next. Replies are
 * parsed, stored and broadcast unless they answer the service's own setup writes, and traffic on
 * the SUOTA service is handed to SuotaManager as broadcasts.
 */
package com.renvedor.hiband_zet.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.ble.youhong.Config;
import com.renvedor.hiband_zet.ble.youhong.DataAdapter;
import com.renvedor.hiband_zet.ble.youhong.ProGetDayData;
import com.renvedor.hiband_zet.ble.youhong.ProGetDaySports;
import com.renvedor.hiband_zet.ble.youhong.ProSetGoalStepp;
import com.renvedor.hiband_zet.ble.youhong.ProSetInfoo;
import com.renvedor.hiband_zet.ble.youhong.ProSetTime;
import com.renvedor.hiband_zet.model.DayData;
import com.renvedor.hiband_zet.model.OneLove;
import com.renvedor.hiband_zet.model.SmartbandData;
import com.renvedor.hiband_zet.model.User;
import com.renvedor.hiband_zet.sql.DBSmartbandData;
import com.renvedor.hiband_zet.sql.SqlHelper;
import com.renvedor.hiband_zet.utils.NotifyUtil;
import com.renvedor.hiband_zet.utils.TimeUtil;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * 手环蓝牙服务：连接绑定的手环，按顺序发送指令，解析通知、入库并广播。
 * 广播 "ZET_CURRENT_BLUE_STATUE"（bleStatus：1 连接中，2 已连接，4 初始化完成，0 断开），
 * "ZET_ACTION_DATA_AVAILABLE"（dataAdapter），"ZET_ZFTX_ACTION_CURRENT_RSSI"（currentRssi）。
 */
public class ZETService extends Service {

	/** 0 未连接，1 连接中，2 已连接 */
	public static int mConnectionState = 0;
	/** 连接后的初始化：0 未开始，1 进行中，6 完成 */
	public static int stepCurrent = 0;

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever the service
	 * is not running; callers check for that.
	 */
	private static ZETService instance;
	private final IBinder mBinder = new LocalBinder();
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private MySharedPf sharePf;
	private DBSmartbandData db;
	private Handler handler;
	/** 待发的16字节指令，上一条写完再写下一条 */
	private final LinkedList<byte[]> queue = new LinkedList<byte[]>();
	/**
	 * True from the first enqueue until writeNext finds the queue empty, so only one write is in
	 * flight at a time.
	 */
	private boolean writing;
	/** 连接后的设置发出的指令：它们的回复不广播（界面只等自己的回复） */
	private final List<Byte> ownWrites = Collections.synchronizedList(new LinkedList<Byte>());
	/** 连接后的同步：还要往回取的天数，到 0（今天）为止 */
	private int syncDay;

	public static ZETService getInstance() {
		return instance;
	}

	/** 固件升级（SuotaManager）用同一连接 */
	public BluetoothGatt getGatt() {
		return mBluetoothGatt;
	}

	public class LocalBinder extends Binder {
		public ZETService getService() {
			return ZETService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Static state outlives a service instance within the process, so it is reset on every
		// create.
		mConnectionState = 0;
		stepCurrent = 0;
		handler = new Handler();
		initialize();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		instance = null;
		close();
		mConnectionState = 0;
		super.onDestroy();
	}

	/**
	 * 取得蓝牙适配器，并重连已绑定（deviceAddress）的手环
	 */
	public boolean initialize() {
		sharePf = MySharedPf.getInstance(this);
		db = new DBSmartbandData(this);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			return false;
		}
		String mac = sharePf.getString("deviceAddress");
		// Reconnects only if a band was bound before and no connection is already in progress.
		if (mac != null && mConnectionState == 0) {
			connect(mac, sharePf.getString("deviceName"));
		}
		return true;
	}

	/**
	 * 绑定并连接手环：先记下地址、名称和设备ID，再连接
	 */
	public boolean connect(String mac, String name) {
		if (mBluetoothAdapter == null || mac == null) {
			return false;
		}
		// Closes any earlier connection first, dropping its queued commands and resetting
		// stepCurrent.
		close();
		sharePf.setString("deviceAddress", mac);
		sharePf.setString("deviceName", name);
		sharePf.setInt("connectDeviceId", db.addDevice(mac, name));
		broadcastStatus(1);
		// autoConnect true: the system connects whenever the band is in range, and every event
		// reaches mGattCallback.
		mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(mac).connectGatt(this, true, mGattCallback);
		return true;
	}

	public void disconnect() {
		if (mConnectionState == 2) {
			// A live link is dropped through GATT and onConnectionStateChange then closes it;
			// while deviceAddress is still stored, that callback also reconnects.
			mBluetoothGatt.disconnect();
		} else {
			close();
			broadcastStatus(0);
		}
	}

	/**
	 * 指令入队，可在任意线程调用；未连接时丢弃
	 */
	public void writeRXCharacteristic(byte[] value) {
		synchronized (queue) {
			// Commands are dropped until onDescriptorWrite sets stepCurrent, so nothing is written
			// before receive notifications are on.
			if (mConnectionState != 2 || stepCurrent == 0) {
				return;
			}
			queue.add(value);
			if (writing) {
				return;
			}
			// Claimed inside the lock, so when several threads enqueue, only the one that finds
			// writing false starts the chain.
			writing = true;
		}
		writeNext();
	}

	private void writeNext() {
		byte[] value;
		synchronized (queue) {
			value = queue.poll();
			// An empty queue clears writing, so the next enqueue restarts the chain.
			writing = value != null;
		}
		BluetoothGatt gatt = mBluetoothGatt;
		if (value == null || gatt == null) {
			return;
		}
		BluetoothGattCharacteristic tx = gatt.getService(Config.UUIDS.YH_SERVICE).getCharacteristic(Config.UUIDS.YH_SEND_UUID);
		tx.setValue(value);
		// A refused write produces no onCharacteristicWrite, so the command is dropped and the
		// next one tried to keep the queue moving.
		if (!gatt.writeCharacteristic(tx)) {
			writeNext();
		}
	}

	private void close() {
		// Resetting stepCurrent also makes writeRXCharacteristic refuse commands until the next
		// setup.
		stepCurrent = 0;
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		synchronized (queue) {
			queue.clear();
			writing = false;
		}
	}

	private void broadcastStatus(int bleStatus) {
		// 4 only announces that setup is done; mConnectionState stays 2.
		if (bleStatus < 4) {
			mConnectionState = bleStatus;
		}
		sendBroadcast(new Intent("ZET_CURRENT_BLUE_STATUE").putExtra("bleStatus", bleStatus));
	}

	/**
	 * 连接后同步 syncDay 天前的一天；这天的两条回复都到了才取下一天（解析器的累加是静态的）
	 */
	private void syncDay() {
		// Both requests are queued together; the next day is requested only when this day's
		// GET_DAY_SPORTS reply arrives in onCharacteristicChanged.
		writeRXCharacteristic(new ProGetDayData(syncDay).create());
		writeRXCharacteristic(new ProGetDaySports(syncDay).create());
	}

	private final Runnable readRssi = new Runnable() {
		@Override
		public void run() {
			// The loop ends itself once disconnected; the next connection restarts it.
			if (mConnectionState == 2 && mBluetoothGatt != null) {
				mBluetoothGatt.readRemoteRssi();
				handler.postDelayed(this, 2000);
			}
		}
	};

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// Ignores late callbacks from a GATT that close has already released or replaced.
			if (gatt != mBluetoothGatt) {
				return;
			}
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcastStatus(2);
				gatt.discoverServices();
				// Removed first so repeated connects never run two RSSI loops.
				handler.removeCallbacks(readRssi);
				handler.postDelayed(readRssi, 2000);
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				close();
				broadcastStatus(0);
				// 仍绑定：防丢提醒并重连
				String mac = sharePf.getString("deviceAddress");
				if (mac != null) {
					if (sharePf.getInt("isOpen") == 1) {
						NotifyUtil.showNormal(ZETService.this, 1);
					}
					connect(mac, sharePf.getString("deviceName"));
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// The descriptor write below triggers onDescriptorWrite, which starts the setup.
			BluetoothGattCharacteristic rx = gatt.getService(Config.UUIDS.YH_SERVICE).getCharacteristic(Config.UUIDS.YH_RECEIVE_UUID);
			gatt.setCharacteristicNotification(rx, true);
			BluetoothGattDescriptor descriptor = rx.getDescriptor(Config.UUIDS.CCC);
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(descriptor);
		}

		/**
		 * 通知已打开：同步时间、用户信息、目标，逐天取数据；今天的运动数据回来即完成（stepCurrent = 6）
		 */
		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			// A descriptor write on the SUOTA service belongs to a firmware update and must not
			// restart the setup.
			if (suota(descriptor.getCharacteristic(), descriptor.getUuid(), null)) {
				return;
			}
			// Set before queuing, since writeRXCharacteristic drops everything while stepCurrent
			// is 0.
			stepCurrent = 1;
			writeRXCharacteristic(new ProSetTime(Calendar.getInstance()).create());
			User u = new SqlHelper(ZETService.this).getUser(1);
			// Each matching reply removes one entry in onCharacteristicChanged, so these two
			// replies are stored but not broadcast; the time command is not listed, so its reply
			// is broadcast.
			ownWrites.clear();
			if (u != null && u.getBirthday() != null && u.getHeight() != null) {
				ownWrites.add(Config.COMMAND.SET_USER_INFO);
				ownWrites.add(Config.COMMAND.SET_TARGET_STEP);
				writeRXCharacteristic(new ProSetInfoo(u).create());
				// A goal of 0 means 8, and the goal is in thousands of steps: 0 sends 8000, 10
				// sends 10000.
				writeRXCharacteristic(new ProSetGoalStepp((u.getGoal() == 0 ? 8 : u.getGoal()) * 1000L).create());
			}
			// 从最后存的一天（含）补到今天，最早的先取
			Calendar now = Calendar.getInstance();
			// The larger day gap of the two tables wins, so the table further behind gets filled.
			// Example: gaps 2 and 3 give syncDay 3, and days 3, 2, 1 and 0 are requested in that
			// order.
			syncDay = Math.max(TimeUtil.compareDay(now, db.getLastDay("1")), TimeUtil.compareDay(now, db.getLastdayData("1")));
			syncDay();
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (suota(characteristic, characteristic.getUuid(), null)) {
				return;
			}
			// Write finished: release the next queued command.
			writeNext();
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (suota(characteristic, characteristic.getUuid(), characteristic.getValue())) {
				return;
			}
			// Frames the parser rejects come back null and are ignored.
			DataAdapter dataAdapter = DataAdapter.prease(characteristic.getValue());
			if (dataAdapter == null) {
				return;
			}
			// Stored before broadcasting so receivers reading the database see the new data.
			save(dataAdapter);
			// The cast makes this remove(Object), taking out one matching command byte; without it
			// the byte would be read as a list index.
			if (ownWrites.remove((Byte) dataAdapter.what)) {
				return;
			}
			sendBroadcast(new Intent("ZET_ACTION_DATA_AVAILABLE").putExtra("dataAdapter", dataAdapter));
			// Only during the initial sync: each daily sports reply steps one day nearer today,
			// and the reply for day 0 completes setup. Later sports replies, with stepCurrent at
			// 6, do not restart it.
			if (dataAdapter.what == Config.COMMAND.GET_DAY_SPORTS && stepCurrent != 6) {
				if (syncDay > 0) {
					syncDay--;
					syncDay();
				} else {
					stepCurrent = 6;
					broadcastStatus(4);
				}
			}
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			sendBroadcast(new Intent("ZET_ZFTX_ACTION_CURRENT_RSSI").putExtra("currentRssi", rssi));
		}
	};

	/**
	 * SUOTA 服务（固件升级）的写完成、通知：转成 "BluetoothGattUpdate" 广播给 SuotaManager
	 */
	private boolean suota(BluetoothGattCharacteristic c, UUID uuid, byte[] value) {
		// Only characteristics of the SUOTA service are diverted; everything else returns false
		// and is handled normally.
		if (!SuotaManager.SERVICE.equals(c.getService().getUuid())) {
			return false;
		}
		sendBroadcast(new Intent("BluetoothGattUpdate").putExtra("uuid", uuid.toString()).putExtra("value", value));
		return true;
	}

	/**
	 * 手环数据入库（广播之前）
	 */
	private void save(DataAdapter da) {
		// Failed replies are still broadcast but never stored.
		if (!da.isSuccess) {
			return;
		}
		// Rows are tagged with the device id stored by connect.
		int deviceId = sharePf.getInt("connectDeviceId");
		switch (da.what) {
		case Config.COMMAND.GET_DAY_SPORTS: // 当天运动汇总
			DayData dayData = new DayData();
			dayData.setDate(da.DATA_DATE);
			dayData.setUid("1");
			dayData.setDeviceid(deviceId);
			dayData.setStepsTotle(da.DATA_STEPS);
			dayData.setDistanceTotle(da.DATA_DISTANCE);
			dayData.setCalorieTotle(da.DATA_CALORIE);
			dayData.setSportsTime(da.DATA_SPORTS_TIME);
			dayData.setSleepsTime(da.DATA_SLEEPS_TIME);
			db.addOrUpdateDayData(dayData);
			break;
		case Config.COMMAND.GET_DAY_DATA: // 当天每刻钟的运动与睡眠
			try {
				ObjectMapper mapper = new ObjectMapper();
				SmartbandData data = new SmartbandData();
				data.setDate(da.DATA_DATE);
				data.setUid("1");
				data.setDeviceid(deviceId);
				data.setSyncState(SmartbandData.sync_wait);
				data.setStepsTotle(da.DATA_STEPS);
				data.setDistanceTotle(da.DATA_DISTANCE);
				data.setCalorieTotle(da.DATA_CALORIE);
				data.setSportsJsonArray(mapper.writeValueAsString(da.DATA_sportsList));
				data.setSleepJsonArray(mapper.writeValueAsString(da.DATA_sleepList));
				// Cloned so the reply's own date is not shifted; yesterday's stored record is
				// passed to CalculateSleep.
				Calendar yesterday = (Calendar) da.DATA_DATE.clone();
				yesterday.add(Calendar.DATE, -1);
				// 睡眠区间（刻钟），未设置时用默认
				int start = sharePf.getInt("start");
				int end = sharePf.getInt("end");
				// Equal start and end, including both unset at 0, count as no window and pass -1,
				// -1.
				if (start == end) {
					start = -1;
					end = -1;
				}
				SmartbandData.CalculateSleep(data, db.get(yesterday), start, end);
				db.addOrUpdate(data);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case Config.COMMAND.SET_LOVE: // 单次心率
			OneLove oneLove = new OneLove();
			oneLove.setuId(1);
			oneLove.setDeviceid(deviceId);
			oneLove.setDate(TimeUtil.format(da.DATA_DATE, "yyyy-MM-dd"));
			oneLove.setTime(TimeUtil.format(da.DATA_DATE, "HH:mm:ss"));
			oneLove.setLove(da.DATA_LOVE);
			db.addLoveHistory(oneLove);
			break;
		case Config.COMMAND.BOOT_STEP: // 实时运动
			// Real-time frames with zero steps leave the stored totals unchanged.
			if (da.DATA_STEPS > 0) {
				db.updateRealTime(da.DATA_STEPS, da.DATA_DISTANCE, da.DATA_CALORIE);
			}
			break;
		default:
			break;
		}
	}
}
