/*
 * Reports each QQ share outcome (cancel, success or error) as a short toast and ignores the
 * contents of the response.
 */
package com.renvedor.hiband_zet.third;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.renvedor.hiband_zet.R;
import com.renvedor.hiband_zet.utils.ToastUtils;

public class ShareListener implements IUiListener {

	@Override
	public void onCancel() {
		ToastUtils.showMessage(R.string.share_cancel);
	}

	@Override
	public void onComplete(Object response) {
		ToastUtils.showMessage(R.string.share_success);
	}

	@Override
	public void onError(UiError error) {
		ToastUtils.showMessage(R.string.share_error);
	}

}
