/*
 * uid and accessToken are copied when authorize is called, so changing the statics later does not
 * alter a pending reply; a null uid gives a cancel.
 */
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Stand-in for the Weibo SDK's sign-in: authorize completes on the main looper with the
 * {@link #uid} / {@link #accessToken} that a run or test set, else reports cancel. Nothing comes
 * back through onActivityResult.
 */
public class SsoHandler {
	public static String uid, accessToken;

	public void authorize(final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("uid", uid);
		values.putString("access_token", accessToken);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (values.getString("uid") == null) {
					listener.onCancel();
				} else {
					listener.onComplete(values);
				}
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
