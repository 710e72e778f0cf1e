package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

/** Stand-in for the WeChat SDK's image to share. */
public class WXImageObject {
	/**
	 * Kept as a bitmap, whereas the real WeChat SDK compresses it into imageData bytes.
	 */
	public final Bitmap bitmap;

	public WXImageObject(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
