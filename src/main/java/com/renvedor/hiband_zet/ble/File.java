/*
 * Firmware image read from a raw resource into memory with one XOR checksum byte appended, then
 * served in fixed-size blocks; setFileBlockSize must be called before blocks are counted or
 * fetched.
 */
package com.renvedor.hiband_zet.ble;

import android.content.Context;

import com.renvedor.hiband_zet.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 固件镜像：随应用打包的 R.raw.cubot20160608，末尾加一个校验字节（所有字节异或），按块发送
 */
public class File {

	private byte[] bytes;
	private int fileBlockSize;

	public static File getByRawName(Context context) throws IOException {
		InputStream in = context.getResources().openRawResource(R.raw.cubot20160608);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		int crc = 0;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
			for (int i = 0; i < n; i++) {
				crc ^= buf[i];
			}
		}
		in.close();
		// write(int) keeps only the low 8 bits, so the checksum is appended as one byte.
		out.write(crc);
		File file = new File();
		file.bytes = out.toByteArray();
		return file;
	}

	public void setFileBlockSize(int fileBlockSize) {
		this.fileBlockSize = fileBlockSize;
	}

	public int getNumberOfBlocks() {
		// Ceiling division: 1001 bytes in 240-byte blocks gives (1001 + 239) / 240 = 5 blocks, the
		// last one holding 41 bytes.
		return (bytes.length + fileBlockSize - 1) / fileBlockSize;
	}

	/** 第 index 块（最后一块可能较短） */
	public byte[] getBlock(int index) {
		int from = index * fileBlockSize;
		byte[] block = new byte[Math.min(fileBlockSize, bytes.length - from)];
		System.arraycopy(bytes, from, block, 0, block.length);
		return block;
	}
}
