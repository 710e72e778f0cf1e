/*
 * Receives WeChat's callback intents and hands them to the app-wide IWXAPI. onResp turns the
 * result into a LoginActivity start tagged by the "from" extra, then closes this screen.
 */
package com.renvedor.hiband_zet.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.renvedor.hiband_zet.LoginActivity;
import com.renvedor.hiband_zet.base.BaseApplication;

/**
 * 微信回调：把登录结果交给 LoginActivity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().iwxapi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current when WeChat reuses this activity instead of creating a
		// new one.
		setIntent(intent);
		BaseApplication.getInstance().iwxapi.handleIntent(intent, this);
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent(this, LoginActivity.class);
		if (resp.errCode == BaseResp.ERR_OK) {
			intent.putExtra("from", "wxLogin_success");
			// Only a successful response is cast to SendAuth.Resp, so it must answer an auth
			// request. Its code goes on to LoginActivity.
			intent.putExtra("code", ((SendAuth.Resp) resp).code);
		} else if (resp.errCode == BaseResp.ERR_USER_CANCEL) {
			intent.putExtra("from", "wxLogin_usercancel");
		} else {
			intent.putExtra("from", "wxLogin_deny");
		}
		startActivity(intent);
		// Finishing keeps this screen off the back stack once the result has been passed on.
		finish();
	}
}
