/*
 * Plays a band on Robolectric's Bluetooth shadows. install hooks the app's GATT connection and
 * starts a self-reposting advertise loop on the main looper. attach wraps the app's callback so
 * that each write first goes through answer or suota, and send queues every reply frame as a
 * posted notification. The public fields are shared state that tests set before commands arrive
 * and read afterwards. answer, the heart-rate thread and send reach them from different threads;
 * gatt, app, rx and suotaStatus are set under the object's lock.
 */
package com.renvedor.hiband_zet.band;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.renvedor.hiband_zet.ble.SuotaManager;
import com.renvedor.hiband_zet.ble.youhong.Config;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the wrist band (test scope): a BLE peripheral named "Angelcare X2" on Robolectric's
 * Bluetooth shadows. It advertises to running LE scans once a second, accepts the app's GATT
 * connection (service FFF0: write FFF6, notify FFF7 with descriptor 2902) and answers each 16-byte
 * command of ble/youhong with the reply frames its parser reads, built from the public state below;
 * the frames reach the app on the main looper after its write has returned, as over the air.
 * It also offers the SUOTA service (FEF5) as an update target: status notifications on SERV_STATUS
 * after the memory device is set (IMG_STARTED), after each block and after the end of the image
 * (CMP_OK, or CRC_ERR when the bytes' XOR is not 0), keeping the bytes received in {@link #image}.
 * Usage: {@code BandStandIn band = BandStandIn.install(application);} then set state, and assert on
 * {@link #received}.
 */
public class BandStandIn {

	public static final String MAC = "C8:0F:10:00:00:01";
	public static final String NAME = "Angelcare X2";

	public int rssi = -60;
	/** battery in eighths, 0..8 */
	public int battery = 6;
	/** 6 characters */
	public String version = "V1.0.0";
	/** steps per quarter hour (96) of each day, by days back: steps[0] is today, steps[1] yesterday */
	public int[][] steps = new int[31][96];
	/** 8 movement samples for each quarter asleep, by days back; null quarters are sent as sport quarters */
	public int[][][] sleep = new int[31][96][];
	public int heartRate = 72;
	/** readings are sent this often after ProOneLove until ProStopLove */
	public int heartEveryMs = 1000;
	/** alarms 0..2: on, hour, minute (BCD: 0x07, 0x30 is 07:30), Sunday..Saturday */
	public int[][] alarms = { { 0, 0x09, 0x06, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0x09, 0x07, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 0x09, 0x08, 0, 0, 0, 0, 0, 0, 0 } };
	/** sit reminder: start hour, start minute, end hour, end minute (BCD), weekday bits (Sunday = bit 0), interval */
	public int[] sit = { 0x09, 0x00, 0x18, 0x00, 0x3E, 0 };
	/** sleep window in quarters (90 = 22:30) */
	public int sleepStart = 90;
	public int sleepEnd = 28;
	public int goal = 8000;
	public int unitInch;
	public int unitTime;
	public int alarmSwitch;
	/** sex, age, height, weight, step length, as last set */
	public int[] user = new int[5];
	/** code of the next command to answer with its failure frame (code | 0x80); -1 for none */
	public int failNext = -1;
	/** every command frame received, in order */
	public final List<byte[]> received = Collections.synchronizedList(new ArrayList<byte[]>());
	/** SUOTA: last value written to MEM_DEV (0xFD000000 after the reboot) and the image received */
	public int memDev;
	public final ByteArrayOutputStream image = new ByteArrayOutputStream();
	private int patchLen;
	private int blockBytes;
	private BluetoothGattCharacteristic suotaStatus;

	private boolean inRange = true;
	private Context host;
	private BluetoothDevice device;
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic rx;
	private Thread heart;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final byte[] record = scanRecord();

	public static BandStandIn install(Context context) {
		final BandStandIn band = new BandStandIn();
		band.host = context.getApplicationContext();
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		band.device = adapter.getRemoteDevice(MAC);
		shadowOf(band.device).setName(NAME);
		shadowOf(band.device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			@Override
			public void onNewGattConnection(BluetoothGatt gatt) {
				band.attach(gatt);
			}
		});
		band.main.post(new Runnable() {
			@Override
			public void run() {
				band.advertise();
				band.main.postDelayed(this, 1000);
			}
		});
		return band;
	}

	/** Reports the band to every running LE scan now. */
	public void advertise() {
		if (inRange) {
			for (BluetoothAdapter.LeScanCallback c : new ArrayList<BluetoothAdapter.LeScanCallback>(
					shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
				c.onLeScan(device, rssi, record);
			}
		}
	}

	/** Out of range drops the link; back in range lets the app's pending connection complete. */
	public void setInRange(boolean inRange) {
		this.inRange = inRange;
		if (gatt != null) {
			if (inRange) {
				connectLater();
			} else {
				shadowOf(gatt).notifyDisconnection(MAC);
			}
		}
	}

	/** The band's photo key (in camera mode). */
	public void pressPhotoKey() {
		send(0x5B, 1);
	}

	/** Last frame received with this command, or null. */
	public byte[] last(int command) {
		synchronized (received) {
			for (int i = received.size() - 1; i >= 0; i--) {
				if ((received.get(i)[0] & 0xFF) == command) {
					return received.get(i);
				}
			}
		}
		return null;
	}

	private void attach(BluetoothGatt g) {
		BluetoothGattService service = new BluetoothGattService(Config.UUIDS.YH_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(new BluetoothGattCharacteristic(Config.UUIDS.YH_SEND_UUID,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(Config.UUIDS.YH_RECEIVE_UUID,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		notify.addDescriptor(new BluetoothGattDescriptor(Config.UUIDS.CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(notify);
		shadowOf(g).addDiscoverableService(service);
		shadowOf(g).allowCharacteristicNotification(notify);
		BluetoothGattService suota = new BluetoothGattService(SuotaManager.SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		for (UUID u : new UUID[] { SuotaManager.MEM_DEV, SuotaManager.GPIO_MAP, SuotaManager.PATCH_LEN, SuotaManager.PATCH_DATA }) {
			suota.addCharacteristic(new BluetoothGattCharacteristic(u, BluetoothGattCharacteristic.PROPERTY_WRITE,
					BluetoothGattCharacteristic.PERMISSION_WRITE));
		}
		final BluetoothGattCharacteristic servStatus = new BluetoothGattCharacteristic(SuotaManager.SERV_STATUS,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		servStatus.addDescriptor(new BluetoothGattDescriptor(Config.UUIDS.CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
		suota.addCharacteristic(servStatus);
		shadowOf(g).addDiscoverableService(suota);
		shadowOf(g).allowCharacteristicNotification(servStatus);
		final BluetoothGattCallback to = shadowOf(g).getGattCallback();
		shadowOf(g).setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
				if (heart != null) {
					heart.interrupt();
				}
				to.onConnectionStateChange(gatt, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt gatt, int status) {
				to.onServicesDiscovered(gatt, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
				to.onDescriptorWrite(gatt, descriptor, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
				if (characteristic.getService().getUuid().equals(SuotaManager.SERVICE)) {
					to.onCharacteristicWrite(gatt, characteristic, status);
					suota(characteristic.getUuid(), characteristic.getValue());
					return;
				}
				answer(characteristic.getValue());   // its frames are posted: they arrive after this write returns
				to.onCharacteristicWrite(gatt, characteristic, status);
			}

			@Override
			public void onReadRemoteRssi(BluetoothGatt gatt, int r, int status) {
				to.onReadRemoteRssi(gatt, rssi, status);
			}
		});
		synchronized (this) {
			gatt = g;
			app = to;
			rx = notify;
			suotaStatus = servStatus;
		}
		if (inRange) {
			connectLater();
		}
	}

	private void connectLater() {
		final BluetoothGatt g = gatt;
		main.post(new Runnable() {
			@Override
			public void run() {
				shadowOf(g).notifyConnection(MAC);
			}
		});
	}

	private void answer(byte[] f) {
		received.add(f.clone());
		int cmd = f[0] & 0xFF;
		if (cmd == failNext) {
			failNext = -1;
			send(cmd | 0x80);
			return;
		}
		// 某天的数据（0x07、0x43 取 f[1] 天前，其它取今天），日期 BCD
		int back = cmd == 0x07 || cmd == 0x43 ? f[1] & 0xFF : 0;
		int[] steps = this.steps[back];
		int[][] sleep = this.sleep[back];
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -back);
		int y = bcd(c.get(Calendar.YEAR) % 100);
		int m = bcd(c.get(Calendar.MONTH) + 1);
		int d = bcd(c.get(Calendar.DAY_OF_MONTH));
		int total = 0, cal = 0, dist = 0, sportMin = 0, sleepMin = 0;
		for (int q = 0; q < 96; q++) {
			if (sleep[q] != null) {
				sleepMin += 15;
			} else {
				total += steps[q];
				cal += steps[q] / 25;
				dist += steps[q] * 6 / 10;
				sportMin += Math.min(15, steps[q] / 100);
			}
		}
		switch (cmd) {
		case 0x07:
			send(0x07, 0, 0, y, m, d, total >> 16, total >> 8, total, 0, 0, 0, cal >> 16, cal >> 8, cal);
			send(0x07, 1, 0, y, m, d, dist >> 16, dist >> 8, dist, sportMin >> 8, sportMin, sleepMin >> 8, sleepMin);
			break;
		case 0x43:
			for (int q = 0; q < 96; q++) {
				int[] s = sleep[q];
				int st = steps[q];
				if (s != null) {
					send(0x43, 0, y, m, d, q, 0xFF, s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7]);
				} else {
					send(0x43, 0, y, m, d, q, 0, st / 25, st / 25 >> 8, st, st >> 8, st * 6 / 10, st * 6 / 10 >> 8);
				}
			}
			break;
		case 0x09:
		case 0x48:
			send(cmd, total >> 16, total >> 8, total, 0, 0, 0, cal >> 16, cal >> 8, cal, dist >> 16, dist >> 8, dist, sportMin >> 8, sportMin);
			break;
		case 0x13:
			send(0x13, battery);
			break;
		case 0x27:
			byte[] v = version.getBytes();
			send(0x27, v[0], v[1], v[2], v[3], v[4], v[5]);
			break;
		case 0x23:
			for (int i = 0; i < 10; i++) {
				alarms[f[1]][i] = f[i + 2] & 0xFF;
			}
			send(0x23);
			break;
		case 0x24:
			int[] a = alarms[f[1]];
			send(0x24, f[1], a[0], a[1], a[2], a[3], a[4], a[5], a[6], a[7], a[8], a[9]);
			break;
		case 0x25:
			for (int i = 0; i < 6; i++) {
				sit[i] = f[i + 1] & 0xFF;
			}
			send(0x25);
			break;
		case 0x26:
			send(0x26, sit[0], sit[1], sit[2], sit[3], sit[4], sit[5]);
			break;
		case 0x40:
			sleepStart = f[1] & 0xFF;
			sleepEnd = f[2] & 0xFF;
			send(0x40);
			break;
		case 0x4E:
			send(0x4E, sleepStart, sleepEnd);
			break;
		case 0x02:
			for (int i = 0; i < 5; i++) {
				user[i] = f[i + 1] & 0xFF;
			}
			send(0x02);
			break;
		case 0x42:
			send(0x42, user[0], user[1], user[2], user[3], user[4]);
			break;
		case 0x0B:
			goal = (f[1] & 0xFF) << 16 | (f[2] & 0xFF) << 8 | f[3] & 0xFF;
			send(0x0B);
			break;
		case 0x4B:
			send(0x4B, goal >> 16, goal >> 8, goal);
			break;
		case 0x0F:
			unitInch = f[1];
			send(0x0F);
			break;
		case 0x37:
			unitTime = f[1];
			send(0x37);
			break;
		case 0x38:
			send(0x38, unitTime);
			break;
		case 0x60:
			alarmSwitch = f[1] & 0xFF;
			send(0x60);
			break;
		case 0x5B:
			send(0x5B, f[1]);
			break;
		case 0x20:
			send(0x21);
			break;
		case 0x69: // 测心率：每 heartEveryMs 发一次读数，直到 0x6A
			heart = new Thread() {
				@Override
				public void run() {
					try {
						while (!isInterrupted()) {
							send(0x69, heartRate);
							Thread.sleep(heartEveryMs);
						}
					} catch (InterruptedException e) {
					}
				}
			};
			heart.setDaemon(true);
			heart.start();
			break;
		case 0x6A:
			if (heart != null) {
				heart.interrupt();
			}
			send(0x6A);
			break;
		default: // 0x01 时间、0x4D 推送、0x5A 查找、0x36 马达 ...
			send(cmd);
			break;
		}
	}

	/** A SUOTA write, answered after the app has its write callback, as the target does. */
	private void suota(UUID u, byte[] v) {
		if (u.equals(SuotaManager.MEM_DEV)) {
			memDev = ByteBuffer.wrap(v).order(ByteOrder.LITTLE_ENDIAN).getInt();
			if (memDev >>> 24 == 0xFE) { // 镜像结束：校验（全部字节异或为 0）
				int crc = 0;
				for (byte b : image.toByteArray()) {
					crc ^= b;
				}
				status(crc == 0 ? 0x02 : 0x04);
			} else if (memDev >>> 24 < 0xFD) {
				image.reset();
				status(0x10);
			}
		} else if (u.equals(SuotaManager.PATCH_LEN)) {
			patchLen = v[0] & 0xFF | (v[1] & 0xFF) << 8;
		} else if (u.equals(SuotaManager.PATCH_DATA)) {
			image.write(v, 0, v.length);
			blockBytes += v.length;
			if (blockBytes == patchLen) {
				blockBytes = 0;
				status(0x02);
			}
		}
	}

	private synchronized void status(int s) {
		suotaStatus.setValue(new byte[] { (byte) s });
		app.onCharacteristicChanged(gatt, suotaStatus);
	}

	/** One notification frame: the values' low bytes, then the checksum in byte 15; posted to the main looper. */
	private synchronized void send(int... v) {
		final byte[] f = new byte[16];
		for (int i = 0; i < v.length; i++) {
			f[i] = (byte) v[i];
			f[15] += f[i];
		}
		final BluetoothGatt g = gatt;
		final BluetoothGattCallback to = app;
		final BluetoothGattCharacteristic c = rx;
		main.post(new Runnable() {
			@Override
			public void run() {
				// lost: a frame in the air when the app closed the link, or when the run that set up this band ended
				if (!shadowOf(g).isClosed() && RuntimeEnvironment.application == host) {
					c.setValue(f);
					to.onCharacteristicChanged(g, c);
				}
			}
		});
	}

	private static int bcd(int x) {
		return x / 10 * 16 + x % 10;
	}

	private static byte[] scanRecord() {
		byte[] name = NAME.getBytes();
		byte[] r = new byte[name.length + 2];
		r[0] = (byte) (name.length + 1);
		r[1] = 0x09;
		System.arraycopy(name, 0, r, 2, name.length);
		return r;
	}
}
