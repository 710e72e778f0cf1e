/*
 * Handles QQ login callbacks: a cancel, an error, or a null or empty JSON result shows a failure
 * toast, while a non-empty JSON result shows success and goes to doComplete for subclasses to
 * override. The static Tencent instance is shared by every QQLogin and is created only by the
 * first constructor call.
 */
package com.renvedor.hiband_zet.third;

import android.content.Context;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.renvedor.hiband_zet.R;
import com.renvedor.hiband_zet.utils.ToastUtils;

import org.json.JSONObject;

public class QQLogin implements IUiListener {
	private Context context;

	public static Tencent mTencent;

	public QQLogin(Context context) {
		this.context = context;
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		}
	}

	@Override
	public void onCancel() {
		ToastUtils.showMessage(R.string.auth_cancel);
	}

	@Override
	public void onComplete(Object response) {
		if (null == response) {
			ToastUtils.showMessage(R.string.auth_failure);

			return;
		}
		JSONObject jsonResponse = (JSONObject) response;
		// A response that is not null but is an empty JSON object also counts as a failed login.
		if (null != jsonResponse && jsonResponse.length() == 0) {
			ToastUtils.showMessage(R.string.auth_failure);

			return;
		}
		Toast.makeText(context, R.string.auth_success, Toast.LENGTH_SHORT)
				.show();
		doComplete(jsonResponse);
	}

	protected void doComplete(JSONObject values) {
	}

	@Override
	public void onError(UiError e) {
		ToastUtils.showMessage(R.string.auth_failure);
	}

}
