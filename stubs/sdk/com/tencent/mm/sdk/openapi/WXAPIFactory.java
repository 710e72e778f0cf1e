package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * Stand-in for the WeChat SDK (and the WeChat app): a sign-in request (SendAuth.Req) is answered,
 * as WeChat does, by starting the app's .wxapi.WXEntryActivity: with the auth {@link #code} a run
 * or test set, else with user cancel. Other requests are kept in {@link #lastReq}.
 */
public class WXAPIFactory {
	public static String code;
	public static BaseReq lastReq;
	/** the app id last registered */
	public static String appId;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public void registerApp(String id) {
				WXAPIFactory.appId = id;
			}

			@Override
			public boolean isWXAppInstalled() {
				// Always true here, whereas the real WeChat SDK reports whether WeChat is
				// installed.
				return true;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return true;
			}

			@Override
			public void sendReq(BaseReq req) {
				lastReq = req;
				if (!(req instanceof SendAuth.Req)) {
					return;
				}
				String pkg = context.getPackageName();
				final Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra("errCode", code != null ? BaseResp.ERR_OK : BaseResp.ERR_USER_CANCEL)
						.putExtra("code", code);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						context.startActivity(intent);
					}
				});
			}

			@Override
			public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// Always answers with a SendAuth.Resp, whatever the intent carries, whereas the
				// real SDK builds the response type that WeChat sent.
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = intent.getIntExtra("errCode", BaseResp.ERR_USER_CANCEL);
				resp.code = intent.getStringExtra("code");
				handler.onResp(resp);
			}
		};
	}
}
