/*
 * Weibo authorization callback. On completion it saves the uid and token through AccessTokenKeeper
 * and starts LoginActivity with both in extras tagged "weiboLogin_success". On cancel it only
 * shows a toast.
 */
package com.renvedor.hiband_zet.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.renvedor.hiband_zet.LoginActivity;
import com.renvedor.hiband_zet.R;
import com.renvedor.hiband_zet.utils.ToastUtils;

/**
 * 微博登录：保存 token，把 uid 和 token 交给 LoginActivity
 */
public class WeiBoLogin implements WeiboAuthListener {
	private Activity activity;

	/**
	 * Static, so each new WeiBoLogin replaces the handler created by the previous one.
	 */
	public static SsoHandler mSsoHandler;

	public WeiBoLogin(Activity activity) {
		this.activity = activity;
		mSsoHandler = new SsoHandler();
	}

	@Override
	public void onComplete(Bundle values) {
		String uid = values.getString("uid");
		String token = values.getString("access_token");
		AccessTokenKeeper.writeAccessToken(activity, uid, token);
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("from", "weiboLogin_success");
		intent.putExtra("openid", uid);
		intent.putExtra("accessToken", token);
		activity.startActivity(intent);
	}

	@Override
	public void onCancel() {
		ToastUtils.showMessage(R.string.auth_cancel);
	}
}
