/*
 * Encodes a bitmap as PNG bytes for a WeChat thumbnail.
 */
package com.renvedor.hiband_zet.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WeixinUtil {

	/** 微信缩略图：PNG 字节 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		// Recycled only after compress, because the bytes are already in the stream. The bitmap
		// cannot be drawn afterwards.
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
