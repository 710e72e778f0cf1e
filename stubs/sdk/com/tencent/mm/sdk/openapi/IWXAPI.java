package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Stand-in for the WeChat SDK's API object (made by {@link WXAPIFactory}). */
public interface IWXAPI {

	void registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	void sendReq(BaseReq req);

	/**
	 * Returns nothing here, whereas the real SDK returns whether the intent was handled.
	 */
	void handleIntent(Intent intent, IWXAPIEventHandler handler);
}
