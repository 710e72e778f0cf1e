/*
 * Each processStep call advances a state machine whose step, block and offset persist across
 * broadcasts. Status notifications carry a value and decide the moves out of steps 2, 5 and 6,
 * while write completions carry only a uuid and decide the rest. A broadcast with an explicit step
 * extra can start the sequence at step 1.
 */
package com.renvedor.hiband_zet.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renvedor.hiband_zet.ble.youhong.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.UUID;

/**
 * 固件升级（SUOTA），经 ZETService 的 GATT 连接：
 * 1 打开 SERV_STATUS 通知，2 MEM_DEV 设存储器（SPI，回 IMG_STARTED），3 GPIO_MAP，
 * 4 PATCH_LEN 块长，5 PATCH_DATA 每次 20 字节发完一块（回 CMP_OK，再回到 4），
 * 6 镜像结束（回 CMP_OK），7 重启。
 * ZETService 把 SUOTA 服务的写完成与通知转成 "BluetoothGattUpdate" 广播（uuid、value），
 * 这里据此定下一步；进度以 "ProgressUpdate"（progess）广播。
 */
public class SuotaManager extends BluetoothManager {

	private static final String TAG = "MyBle.Suota";

	public static final UUID SERVICE = UUID.fromString("0000fef5-0000-1000-8000-00805f9b34fb");
	public static final UUID MEM_DEV = UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34");
	public static final UUID GPIO_MAP = UUID.fromString("724249f0-5ec3-4b5f-8804-42345af08651");
	public static final UUID PATCH_LEN = UUID.fromString("9d84b9a3-000c-49d8-9183-855b673fda31");
	public static final UUID PATCH_DATA = UUID.fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2");
	public static final UUID SERV_STATUS = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");

	private static final int IMG_STARTED = 0x10;
	private static final int CMP_OK = 0x02;
	/** 外部 SPI 闪存，镜像区 0 */
	private static final int MEM_SPI = 0x13000000;
	/** MISO P0_5，MOSI P0_6，CS P0_3，SCK P0_0 */
	private static final int GPIO = 0x05060300;
	private static final int END = 0xFE000000;
	private static final int REBOOT = 0xFD000000;

	private int step;
	private int block;
	/** 当前块已发的字节数 */
	private int offset;

	public SuotaManager(Context context) {
		super(context);
	}

	@Override
	public void processStep(Intent intent) {
		// An explicit step extra is used as is; otherwise -1 until the status or uuid below
		// selects the next step.
		int next = intent.getIntExtra("step", -1);
		String uuid = intent.getStringExtra("uuid");
		byte[] value = intent.getByteArrayExtra("value");
		// ZETService passes a value only for notifications; write completions arrive with value
		// null.
		if (value != null) { // SERV_STATUS 通知
			if (value[0] == IMG_STARTED && step == 2) {
				next = 3;
			} else if (value[0] == CMP_OK && step == 5) {
				// Example with 5 blocks: after block index 4 is sent, block is 5, so CMP_OK moves
				// to step 6 to end the image; before that it loops back to step 4 for the next
				// block length.
				next = block < file.getNumberOfBlocks() ? 4 : 6;
			} else if (value[0] == CMP_OK && step == 6) {
				next = 7;
			} else {
				// An unexpected status halts the process: step stays and nothing more is written.
				Log.e(TAG, "status " + value[0] + " at step " + step);
				return;
			}
		} else if (Config.UUIDS.CCC.toString().equals(uuid)) {
			next = 2;
		} else if (GPIO_MAP.toString().equals(uuid)) {
			next = 4;
		} else if (PATCH_LEN.toString().equals(uuid) || PATCH_DATA.toString().equals(uuid) && offset > 0) {
			next = 5;
		}
		// Nothing is written when no step applies or the band is not connected.
		if (next < 0 || ZETService.mConnectionState != 2) {
			return;
		}
		step = next;
		BluetoothGatt gatt = ZETService.getInstance().getGatt();
		switch (step) {
		case 1:
			// Step 1 starts a new image from the first block.
			block = 0;
			offset = 0;
			BluetoothGattCharacteristic status = gatt.getService(SERVICE).getCharacteristic(SERV_STATUS);
			gatt.setCharacteristicNotification(status, true);
			BluetoothGattDescriptor descriptor = status.getDescriptor(Config.UUIDS.CCC);
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(descriptor);
			break;
		case 2:
			write(gatt, MEM_DEV, uint(MEM_SPI, 4));
			break;
		case 3:
			write(gatt, GPIO_MAP, uint(GPIO, 4));
			break;
		case 4:
			write(gatt, PATCH_LEN, uint(file.getBlock(block).length, 2));
			break;
		case 5:
			byte[] data = file.getBlock(block);
			// A block goes out in 20-byte writes: a 41-byte block is sent as 20, 20 and 1 bytes,
			// and the last write advances block and clears offset.
			int end = Math.min(offset + 20, data.length);
			byte[] chunk = Arrays.copyOfRange(data, offset, end);
			if (end == data.length) {
				block++;
				offset = 0;
			} else {
				offset = end;
			}
			write(gatt, PATCH_DATA, chunk);
			if (offset == 0) {
				// Sent once per finished block; with 5 blocks, finishing the third gives 3 * 100 /
				// 5 = 60.
				context.sendBroadcast(new Intent("ProgressUpdate").putExtra("progess", block * 100 / file.getNumberOfBlocks()));
			}
			break;
		case 6:
			write(gatt, MEM_DEV, uint(END, 4));
			break;
		case 7:
			write(gatt, MEM_DEV, uint(REBOOT, 4));
			break;
		default:
			break;
		}
	}

	private static byte[] uint(int value, int length) {
		// Little-endian, cut to length bytes: a block length of 240 becomes the two bytes 0xF0
		// 0x00.
		return Arrays.copyOf(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array(), length);
	}

	private void write(BluetoothGatt gatt, UUID uuid, byte[] value) {
		// Every write targets a characteristic of the SUOTA service; its completion returns
		// through ZETService as another broadcast.
		BluetoothGattCharacteristic c = gatt.getService(SERVICE).getCharacteristic(uuid);
		c.setValue(value);
		gatt.writeCharacteristic(c);
	}
}
