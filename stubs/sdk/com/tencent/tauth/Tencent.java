package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK: login completes with the {@link #openid} / {@link #accessToken} that a
 * run or test set, else reports cancel; shareToQQ / shareToQzone complete and keep their
 * parameters in {@link #lastShare}. Results go straight to the listener on the main looper, so
 * nothing comes back through onActivityResult.
 */
public class Tencent {
	public static String openid, accessToken;
	/** the last share request (imageLocalUrl / imageUrl hold the image path) */
	public static Bundle lastShare;

	private boolean sessionValid;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return sessionValid;
	}

	/**
	 * Ignores activity and scope and shows no sign-in screen, unlike the real QQ SDK, which opens
	 * QQ or a web page for the user to approve.
	 */
	public void login(Activity activity, String scope, IUiListener listener) {
		JSONObject res = null;
		if (openid != null) {
			try {
				res = new JSONObject().put("openid", openid).put("access_token", accessToken);
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
			sessionValid = true;
		}
		answer(listener, res);
	}

	public void logout(Context context) {
		sessionValid = false;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		lastShare = params;
		answer(listener, new JSONObject());
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		// Shares exactly as to QQ, so lastShare does not show which of the two was asked for,
		// whereas the real SDK posts to Qzone.
		shareToQQ(activity, params, listener);
	}

	public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
	}

	public static void handleResultData(Intent data, IUiListener listener) {
	}

	/** complete with res, or cancel when res is null, on the main looper */
	private static void answer(final IUiListener listener, final Object res) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (res == null) {
					listener.onCancel();
				} else {
					listener.onComplete(res);
				}
			}
		});
	}
}
