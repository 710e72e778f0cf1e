/*
 * showUser answers with the static test account, or cancels while openid is null.
 */
package cn.sharesdk.tencent.weibo;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's Tencent Weibo platform: showUser signs in as the account a run or test
 * set in {@link #openid} (with {@link #userName}, {@link #userIcon}), else reports cancel.
 */
public class TencentWeibo extends Platform {
	public static final String NAME = "TencentWeibo";

	public static String openid, userName, userIcon;

	public TencentWeibo() {
		super(NAME);
	}

	@Override
	public void showUser(String account) {
		if (openid == null) {
			super.showUser(account);
			return;
		}
		db.userName = userName;
		db.userIcon = userIcon;
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("openid", openid);
		answer(8, res); // 8: user info
	}
}
