/*
 * Signs a user in with a phone-number/password pair or through WeChat, QQ, Weibo or Tencent Weibo,
 * then opens the main screen or a first-run screen. Each third-party flow puts an openid and token
 * into shared fields. It fetches the profile from the platform API only when SqlHelper has no
 * local user for that openid and type, and it ends in thirdPartLogin, which calls SERVER_URL with
 * actType=302. The server reply is a delimited string whose second field is a status code. On 0,
 * the local user row is found or created and its id is stored in MySharedPf. SDK callbacks reach
 * the activity through mhandler, onNewIntent and onActivityResult.
 */
package com.renvedor.hiband_zet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;
import com.renvedor.hiband_zet.base.AppConstants;
import com.renvedor.hiband_zet.base.BaseActivity;
import com.renvedor.hiband_zet.base.BaseApplication;
import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.info.SplashSexActivity;
import com.renvedor.hiband_zet.model.User;
import com.renvedor.hiband_zet.myview.LoadDataDialog;
import com.renvedor.hiband_zet.net.NetImplRequest;
import com.renvedor.hiband_zet.sql.SqlHelper;
import com.renvedor.hiband_zet.third.QQLogin;
import com.renvedor.hiband_zet.third.WeiBoLogin;
import com.renvedor.hiband_zet.utils.SysUtil;
import com.renvedor.hiband_zet.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener
{
	private ImageButton weixin_login, qq_login, tencent_login, weibo_login;
	private TextView btnLogin, txt_register;
	private WeiBoLogin weiboLogin;
	private QQLogin qqLogin;
	private ViewGroup forgetP_lin;
	private EditText et_username, et_password;
	private MySharedPf mySharedPf;
	private SqlHelper sqlHelper;
	private int sysVersionCode, spVersionCode;
	/**
	 * Message codes for mhandler: qq_info starts the QQ profile step and weixin_info starts the
	 * WeChat one, so the two values must stay distinct.
	 */
	private int qq_info = 1, weixin_info = 2;
	LoadDataDialog loadDataDialog;
	/**
	 * These fields are shared by the async callbacks of whichever login is running. openId and
	 * accessToken are set from the SDK or token response, and avatar and name from the profile
	 * request. thirdPartLogin reads name and avatar when it creates a new local user, so only one
	 * third-party login should run at a time.
	 */
	String openId, accessToken, avatar, name, userName, password;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// initView must run first because it assigns mySharedPf, which the version lookup below
		// reads.
		initView();
		sqlHelper = new SqlHelper(this);
		sysVersionCode = new SysUtil(this).getVersion();
		// A stored versionCode greater than 0 sends a successful login to MainActivity; any other
		// value sends it to SplashSexActivity.
		spVersionCode = mySharedPf.getInt("versionCode");
		loadDataDialog = new LoadDataDialog(this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		String from = intent.getStringExtra("from");
		// The from extra says which result brought the activity back. Only WeChat success and
		// Weibo success continue the login; the WeChat cancel and deny branches do nothing.
		if (from.equals("wxLogin_success"))
		{
			loadDataDialog.show();
			// getWeiXinInfo exchanges the WeChat authorization code for an openid and token before
			// the profile step.
			String code = intent.getStringExtra("code");
			getWeiXinInfo(code);

		}
		else if (from.equals("wxLogin_usercancel"))
		{

		}
		else if (from.equals("wxLogin_deny"))
		{

		}
		else if (from.equals("weiboLogin_success"))
		{
			openId = intent.getStringExtra("openid");
			accessToken = intent.getStringExtra("accessToken");
			loadDataDialog.show();
			// Type 1 marks Weibo accounts in the local table. A known openid skips the profile
			// request, since name and avatar are only needed to create a new row.
			User u = sqlHelper.getUser(openId, 1);
			if (u == null)
			{
				String url = AppConstants.WEIBO_API + "/2/users/show.json";
				Map<String, String> map = new HashMap<String, String>();
				map.put("access_token", accessToken);
				map.put("uid", openId);
				new NetImplRequest()
				{
					@Override
					public void onPostExecute(String result)
					{
						try
						{
							JSONObject jsonObject = new JSONObject(result);
							avatar = jsonObject.getString("avatar_large");
							name = jsonObject.getString("name");
							// %7c is the URL-encoded '|', so reqContent reads 1|openid|-1: the
							// login type, the account id, and -1 in the field that the phone login
							// fills with the password.
							String url = AppConstants.SERVER_URL
									+ "?actType=302&reqContent=1%7c" + openId +
									"%7c-1";
							thirdPartLogin(url, openId, 1);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							loadDataDialog.dismiss();
							ToastUtils.showMessage("异常造成登录失败");
						}
					}

					@Override
					public void onErrorExecute(String error)
					{
						loadDataDialog.dismiss();
						ToastUtils.showMessage("http请求造成登录失败");
					}
				}.requestGet(this, url, map);
			}
			else
			{
				String url = AppConstants.SERVER_URL + "?actType=302&reqContent=1%7c" + openId + "%7c-1";
				thirdPartLogin(url, openId, 1);
			}
		}
	}

	/**
	 * Binds the views and click handlers and builds the QQ and Weibo listeners that onClick and
	 * onActivityResult hand to the SDKs.
	 */
	private void initView()
	{
		mySharedPf = MySharedPf.getInstance(this);
		btnLogin = (TextView) findViewById(R.id.btn_login);
		txt_register = (TextView) findViewById(R.id.txt_register);

		forgetP_lin = (LinearLayout) findViewById(R.id.forgetP_lin);
		forgetP_lin.setOnClickListener(this);

		btnLogin.setOnClickListener(this);
		txt_register.setOnClickListener(this);

		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		weixin_login = (ImageButton) findViewById(R.id.weixin_login);
		qq_login = (ImageButton) findViewById(R.id.qq_login);
		qqLogin = new QQLogin(getApplicationContext())
		{
			@Override
			public void onComplete(Object response)
			{
				super.onComplete(response);
				loadDataDialog.show();
				try
				{
					// The QQ response is JSON carrying access_token and openid. The cache check
					// and profile request are left to mhandler rather than done inside this
					// callback.
					JSONObject jsonObject = new JSONObject(response.toString());
					accessToken = jsonObject.getString("access_token");
					openId = jsonObject.getString("openid");
					mhandler.sendEmptyMessage(qq_info);
				}
				catch (JSONException e)
				{
				}

			}
		};

		// Passes the Weibo result straight to WeiBoLogin. The flow resumes in this activity only
		// through the weiboLogin_success branch of onNewIntent.
		weiboLogin = new WeiBoLogin(this)
		{
			@Override
			public void onComplete(Bundle values)
			{
				super.onComplete(values);
			}
		};
		weibo_login = (ImageButton) findViewById(R.id.weibo_login);
		tencent_login = (ImageButton) findViewById(R.id.tencent_login);
		weixin_login.setOnClickListener(this);
		qq_login.setOnClickListener(this);
		weibo_login.setOnClickListener(this);
		tencent_login.setOnClickListener(this);
	}

	/**
	 * Created along with the activity, so messages are handled on the main thread. Callbacks send
	 * qq_info or weixin_info here after filling openId and accessToken, and the handler runs the
	 * QQ (type 4) or WeChat (type 3) branch.
	 */
	private Handler mhandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{

			if (msg.what == qq_info)
			{
				// Type 4 marks QQ accounts; an existing local row skips get_user_info and logs in
				// directly.
				User u = sqlHelper.getUser(openId, 4);
				if (u == null)
				{
					String url = AppConstants.QQ_API + "/user/get_user_info";
					Map<String, String> map = new HashMap<String, String>();
					map.put("access_token", accessToken);
					map.put("openid", openId);
					map.put("oauth_consumer_key", "YOUR_QQ_APP_ID");
					new NetImplRequest()
					{
						@Override
						public void onPostExecute(String result)
						{
							try
							{
								JSONObject jsonObject = new JSONObject(result);
								// figureurl_qq_2 and nickname become the avatar and name saved if
								// thirdPartLogin creates the local user.
								avatar = jsonObject.getString("figureurl_qq_2");
								name = jsonObject.getString("nickname");
								String url = AppConstants.SERVER_URL
										+ "?actType=302&reqContent=4%7c" + openId +
										"%7c-1";
								thirdPartLogin(url, openId, 4);
							}
							catch (Exception e)
							{
								e.printStackTrace();
								loadDataDialog.dismiss();
								ToastUtils.showMessage("异常造成登录失败");

							}
						}

						@Override
						public void onErrorExecute(String error)
						{
							loadDataDialog.dismiss();
							ToastUtils.showMessage("http请求造成登录失败");
						}
					}.requestGet(LoginActivity.this, url, map);
				}
				else
				{
					String url = AppConstants.SERVER_URL + "?actType=302&reqContent=4%7c" + openId + "%7c-1";
					thirdPartLogin(url, openId, 4);
				}

			}
			else if (msg.what == weixin_info)
			{
				// Type 3 marks WeChat accounts. The same cache rule as QQ applies, with the
				// profile taken from /sns/userinfo as headimgurl and nickname.
				User u = sqlHelper.getUser(openId, 3);
				if (u == null)
				{
					String url = AppConstants.WEIXIN_API + "/sns/userinfo";
					Map<String, String> map = new HashMap<String, String>();
					map.put("access_token", accessToken);
					map.put("openid", openId);
					new NetImplRequest()
					{
						@Override
						public void onPostExecute(String result)
						{
							try
							{
								JSONObject jsonObject = new JSONObject(result);
								avatar = jsonObject.getString("headimgurl");
								name = jsonObject.getString("nickname");
								String url = AppConstants.SERVER_URL
										+ "?actType=302&reqContent=3%7c" + openId +
										"%7c-1";
								thirdPartLogin(url, openId, 3);
							}
							catch (Exception e)
							{
								e.printStackTrace();
								loadDataDialog.dismiss();
								ToastUtils.showMessage("异常造成登录失败");
							}

						}

						@Override
						public void onErrorExecute(String error)
						{
							loadDataDialog.dismiss();
							ToastUtils.showMessage("http请求造成登录失败");
						}
					}.requestGet(LoginActivity.this, url, map);
				}
				else
				{
					String url = AppConstants.SERVER_URL + "?actType=302&reqContent=3%7c" + openId + "%7c-1";
					thirdPartLogin(url, openId, 3);
				}

			}
		}
	};

	/**
	 * Sends the actType=302 request built by the caller and, on status 0, ties the platform
	 * account to a local user. type is stored as userType: 1 Weibo, 2 Tencent Weibo, 3 WeChat, 4
	 * QQ.
	 */
	private void thirdPartLogin(String url, final String openId, final int type)
	{
		new AsyncHttpClient().get(url, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				String result = new String(responseBody);
				try
				{
					// The reply's first and last characters are dropped and the rest is split on
					// '|'. For example, a body of #a|0|ok# gives [a, 0, ok], so code is 0 and mes
					// is ok. A body that is too short, or whose second field is not numeric,
					// throws and ends in the generic error toast.
					String[] arrs = result.substring(1, result.length() - 1).split("\\|");
					int code = Integer.parseInt(arrs[1]);
					String mes = null;
					// The message field is optional; with only two fields mes stays null and the
					// failure toast gets null.
					if (arrs.length == 3)
					{
						mes = arrs[2];
					}
					if (code == 0)
					{
						User u = sqlHelper.getUser(openId, type);
						if (u != null)
						{
							mySharedPf.setInt("loginUserid", u.getuId());
						}
						else
						{
							// A new row takes the name and avatar fetched earlier, and its id is
							// then read back with getUid using the same openid and type.
							User u1 = new User();
							u1.setuName(name);
							u1.setCurrentName(name);
							u1.setPhotoUrl(avatar);
							u1.setOpenid(openId);
							u1.setUsertype(type);
							sqlHelper.saveUser2(u1);
							mySharedPf.setInt("loginUserid", sqlHelper.getUid(openId, type));
						}
						// userid is always written as 1 after a successful login, whatever the
						// account, next to the local id in loginUserid.
						mySharedPf.setInt("userid", 1);
						mySharedPf.setInt("userType", type);
						loadDataDialog.dismiss();
						if (spVersionCode > 0)
						{
							startActivity(new Intent(LoginActivity.this, MainActivity.class));
						}
						else
						{
							startActivity(new Intent(LoginActivity.this, SplashSexActivity.class));
						}
						// Finishing removes the login screen, so Back from the next screen does
						// not return here.
						finish();
					}
					else
					{
						loadDataDialog.dismiss();
						ToastUtils.showMessage(mes);
					}
				}
				catch (Exception e)
				{
					loadDataDialog.dismiss();
					ToastUtils.showMessage("异常造成登录失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				loadDataDialog.dismiss();
				ToastUtils.showMessage("http请求造成登录失败");
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.forgetP_lin:
				startActivity(new Intent(this, ForgetActivity.class));
				break;
			case R.id.btn_login:
				// The inputs are copied into fields because the response handler reads them later
				// to find or create the local row.
				userName = et_username.getText().toString();
				password = et_password.getText().toString();
				if (TextUtils.isEmpty(userName))
				{
					ToastUtils.showMessage(R.string.login_phone_null);
					return;
				}
				else if (TextUtils.isEmpty(password))
				{
					ToastUtils.showMessage(R.string.error_password_null);
					return;
				}
				loadDataDialog.show();
				loadDataDialog.setCancelable(true);
				String url;
				try
				{
					// Phone login uses type 0, with reqContent set to 0|user|password. Both values
					// are URL-encoded as UTF-8; for example, the name a b is sent as a+b.
					url = AppConstants.SERVER_URL + "?actType=302&reqContent=0%7c"
							+ URLEncoder.encode(userName, "UTF-8") + "%7c" + URLEncoder.encode(password, "UTF-8");
				}
				catch (UnsupportedEncodingException e)
				{
					loadDataDialog.dismiss();
					ToastUtils.showMessage("异常造成登录失败");
					return;
				}
				AsyncHttpClient client = new AsyncHttpClient();
				client.setURLEncodingEnabled(false); // the query is encoded above
				client.get(url, new AsyncHttpResponseHandler()
				{
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
					{
						// The dialog is closed before parsing, so every outcome below only needs a
						// toast.
						loadDataDialog.dismiss();
						String result = new String(responseBody);
						try
						{
							String[] arrs = result.substring(1, result.length() - 1).split("\\|");
							int code = Integer.parseInt(arrs[1]);
							String mes = null;
							if (arrs.length == 3)
							{
								mes = arrs[2];
							}
							if (code == 0)
							{
								// Local rows for phone accounts are keyed by name, password and
								// type 0, and a first login on this device creates one. userType
								// is not written on this path.
								User u = sqlHelper.getUser(userName, password, 0);
								if (u != null)
								{
									mySharedPf.setInt("loginUserid", u.getuId());
								}
								else
								{
									User u1 = new User();
									u1.setuName(userName);
									u1.setCurrentName(userName);
									u1.setUsertype(0);
									u1.setPass(password);
									sqlHelper.saveUser2(u1);
									mySharedPf.setInt("loginUserid", sqlHelper.getUid(userName, password, 0));
								}
								mySharedPf.setInt("userid", 1);
								ToastUtils.showMessage("登录成功");
								if (spVersionCode > 0)
								{
									startActivity(new Intent(LoginActivity.this, MainActivity.class));
									finish();
								}
								else
								{
									Intent intent = new Intent(LoginActivity.this, SplashSexActivity.class);
									startActivity(intent);
									finish();
								}
							}
							else
							{
								ToastUtils.showMessage(mes);
							}
						}
						catch (Exception e)
						{

							ToastUtils.showMessage("异常造成登录失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
					{
						loadDataDialog.dismiss();
						ToastUtils.showMessage("http请求造成登录失败");
					}
				});
				break;
			case R.id.txt_register:
				startActivity(new Intent(this, RegisterActivity.class));
				break;
			case R.id.weixin_login:
				// WeChat authorization is sent through the shared iwxapi. The login continues only
				// when onNewIntent receives from set to wxLogin_success together with a code
				// extra.
				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo";
				BaseApplication.getInstance().iwxapi.sendReq(req);
				break;
			case R.id.qq_login:
				// Login starts only when no QQ session is valid; if a session is still valid, the
				// click does nothing.
				boolean isValid = QQLogin.mTencent.isSessionValid();
				if (!isValid)
				{
					QQLogin.mTencent.login(LoginActivity.this, "all", qqLogin);
				}
				break;
			case R.id.weibo_login:
				// Weibo SSO reports to weiboLogin, and onActivityResult forwards every result that
				// is not a QQ result to the same handler.
				WeiBoLogin.mSsoHandler.authorize(weiboLogin);
				break;
			case R.id.tencent_login:
				// Tencent Weibo goes through ShareSDK: showUser fetches the user, and onComplete
				// takes the openid from the result map and the name and avatar from the platform's
				// database. Type 2 is sent to the server with no local cache check.
				loadDataDialog.show();
				final Platform pf_tencent = ShareSDK.getPlatform(LoginActivity.this, TencentWeibo.NAME);
				pf_tencent.SSOSetting(true);
				pf_tencent.setPlatformActionListener(new PlatformActionListener()
				{
					@Override
					public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap)
					{
						// The fields are set before posting, so the runnable sees them when it
						// builds the request.
						openId = hashMap.get("openid").toString();
						avatar = pf_tencent.getDb().getUserIcon();
						name = pf_tencent.getDb().getUserName();
						// Continue the login on the main thread
						mhandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								String url = AppConstants.SERVER_URL +
										"?actType=302&reqContent=2%7c" + openId +
										"%7c-1";
								thirdPartLogin(url, openId, 2);
							}
						});
					}

					@Override
					public void onError(Platform platform, int i, Throwable throwable)
					{
					}

					@Override
					public void onCancel(Platform platform, int i)
					{
					}
				});
				pf_tencent.showUser(null);

				break;
		}
	}

	/**
	 * 获取微信OpenId
	 */
	public void getWeiXinInfo(String code)
	{
		// Exchanges the WeChat code for openid and access_token, then hands off to the weixin_info
		// branch of mhandler for the profile and server login.
		String getWeiXinOpenIdUrl = AppConstants.WEIXIN_API + "/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="
				+ code + "&grant_type=authorization_code";

		new AsyncHttpClient().get(getWeiXinOpenIdUrl, new AsyncHttpResponseHandler()
		{
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				String result = new String(responseBody);
				try
				{
					JSONObject object = new JSONObject(result);
					openId = object.getString("openid");
					accessToken = object.getString("access_token");
					mhandler.sendEmptyMessage(weixin_info);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 11101: request code of the QQ login
		if (requestCode == 11101 && resultCode == RESULT_OK)
		{
			Tencent.onActivityResultData(requestCode, resultCode, data, qqLogin);
		}
		else if (WeiBoLogin.mSsoHandler != null)
		{
			WeiBoLogin.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
