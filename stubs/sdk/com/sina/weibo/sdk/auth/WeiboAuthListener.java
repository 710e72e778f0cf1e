package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/** Stand-in for the Weibo SDK's sign-in callback. */
public interface WeiboAuthListener {

	/** values: "uid" and "access_token" */
	void onComplete(Bundle values);

	void onCancel();
}
