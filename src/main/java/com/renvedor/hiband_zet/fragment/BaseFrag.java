/*
 * Base fragment that renders its rootView into a JPEG file in the cache directory, so a page's
 * screenshot can be shared.
 */
package com.renvedor.hiband_zet.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.renvedor.hiband_zet.base.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 首页各页的基类：rootView 为该页的 rootLayout，可截图分享
 */
public class BaseFrag extends Fragment {

	protected LinearLayout rootView;

	/** 把 rootView 画成 JPEG 存到缓存目录；未布局好或写入失败返回 null */
	public File shortcut() {
		try {
			// This throws if rootView is null or has zero size, and the catch below turns that
			// into a null return.
			Bitmap bmp = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
			rootView.draw(new Canvas(bmp));
			// The name is appended directly to AppConstants.CacheDir. Two calls in the same second
			// produce the same name, and the second file overwrites the first.
			File file = new File(AppConstants.CacheDir + new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
