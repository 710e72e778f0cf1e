/*
 * App-wide static values: the account server base address, the third-party login API hosts, and
 * the cache directory, which stays null until BaseApplication.onCreate fills it.
 */
package com.renvedor.hiband_zet.base;

/**
 * 全局常量
 */
public class AppConstants {

	/** 账号服务器的地址，所有请求都从这里读取 */
	public static String SERVER_URL = "http://203.0.113.10:8080/Phone/s";

	/** 第三方登录服务的用户信息接口（微信、QQ、微博） */
	public static String WEIXIN_API = "https://api.weixin.qq.com";
	public static String QQ_API = "https://graph.qq.com";
	public static String WEIBO_API = "https://api.weibo.com";

	/** 图片缓存目录（已存在、可写，以分隔符结尾），由 BaseApplication 启动时设置 */
	public static String CacheDir;
}
