/*
 * Each instance starts a plain thread that opens the URL, decodes the stream and hands a non-null
 * bitmap to the ImageView through post, so setImageBitmap runs on the UI thread. Any exception,
 * and a stream that does not decode, leaves the view unchanged.
 */
package com.renvedor.hiband_zet.utils.downPic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * 下载网络图片并显示到 ImageView（构造即开始）
 */
public class AsyncImageTask {

	public AsyncImageTask(final ImageView imageView, final String url) {
		new Thread() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bmp = BitmapFactory.decodeStream(in);
					in.close();
					if (bmp != null) {
						imageView.post(new Runnable() {
							public void run() {
								imageView.setImageBitmap(bmp);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
