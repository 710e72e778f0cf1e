/*
 * Scales bitmaps and writes them to disk as JPEG.
 */
package com.renvedor.hiband_zet.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	/** 缩放到 w x h（解码失败的 null 原样返回） */
	public static Bitmap scale(int w, int h, Bitmap bmp) {
		// Null passes through, so a failed decode can be handed in without a check.
		return bmp == null ? null : Bitmap.createScaledBitmap(bmp, w, h, true);
	}

	/** 存为 JPEG 文件 */
	public static void bitmap2file(Bitmap bmp, String path) {
		try {
			// An IOException is printed and swallowed, so the caller gets no sign that the file
			// was not written.
			FileOutputStream out = new FileOutputStream(path);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
