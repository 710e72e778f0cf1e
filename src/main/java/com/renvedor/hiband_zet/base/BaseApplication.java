/*
 * Process-wide setup: stores itself for getInstance, creates the preference wrapper and the WeChat
 * API handle, picks a cache directory and starts ZETService once at launch. It also owns a Volley
 * queue made on first use and the set of splash screens that exit closes.
 */
package com.renvedor.hiband_zet.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.renvedor.hiband_zet.ble.ZETService;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 应用入口：首选项、网络请求队列、记录的界面
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;
	public MySharedPf mySharedPf;
	public IWXAPI iwxapi;
	/** 引导界面（Splash*）在这里登记，MainActivity 打开时关闭它们 */
	public Set<Activity> setActivities = new LinkedHashSet<Activity>();
	private RequestQueue requestQueue;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mySharedPf = MySharedPf.getInstance(this);
		iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		iwxapi.registerApp("YOUR_WECHAT_APP_ID");
		// Falls back to internal cache when external storage is not available.
		File cache = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		cache.mkdirs();
		// The trailing separator lets callers append a file name directly.
		AppConstants.CacheDir = cache.getAbsolutePath() + File.separator;
		// 手环服务常驻，界面通过 ZETService.getInstance() 使用它
		startService(new Intent(this, ZETService.class));
	}

	public <T> void addToRequestQueue(Request<T> request) {
		// Created on first use, so no queue exists until a request is added.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		requestQueue.add(request);
	}

	/** 关闭所有记录的界面 */
	public void exit() {
		for (Activity activity : setActivities) {
			activity.finish();
		}
		// Cleared after finishing so the set holds no references to closed screens.
		setActivities.clear();
	}
}
