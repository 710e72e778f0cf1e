/*
 * Returns a new TencentWeibo for its name, otherwise a plain Platform.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.weibo.TencentWeibo;

/** Stand-in for ShareSDK: hands out the share / sign-in platform stand-ins by name. */
public class ShareSDK {

	public static Platform getPlatform(Context context, String name) {
		return TencentWeibo.NAME.equals(name) ? new TencentWeibo() : new Platform(name);
	}
}
