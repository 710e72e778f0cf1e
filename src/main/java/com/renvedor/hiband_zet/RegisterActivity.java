/*
 * Registers a new account from a username and a password entered twice. It checks the input
 * locally, sends one HTTP GET with the fields joined by '|', and on a zero result code stores a
 * local user row with default profile values. The SMS row runs a 60-second countdown on a
 * background thread. That thread posts each remaining second to mHandler, which updates the label
 * and re-enables the row when the count reaches 0.
 */
package com.renvedor.hiband_zet;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renvedor.hiband_zet.base.AppConstants;
import com.renvedor.hiband_zet.base.BaseActivity;
import com.renvedor.hiband_zet.model.User;
import com.renvedor.hiband_zet.myview.LoadDataDialog;
import com.renvedor.hiband_zet.sql.SqlHelper;
import com.renvedor.hiband_zet.utils.MatchUtil;
import com.renvedor.hiband_zet.utils.ToastUtils;

import org.apache.http.Header;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText edt_username, et_password, et_repassword;
	String username;
	private ViewGroup sms_lin;
	private TextView sms_second;
	private int WHAT = 1;
	private SqlHelper sqlHelper;
	private LoadDataDialog loadDataDialog;
	/**
	 * msg.obj carries the seconds left. The what value is not checked, so every message is treated
	 * as a countdown tick.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int i = (Integer) msg.obj;
			if (i == 0) {
				sms_lin.setEnabled(true);
				sms_second.setText(getResources().getString(R.string.register_tv_get_code));
			} else {
				// Any non-zero count is shown as the number followed by the resend suffix text.
				sms_second.setText(msg.obj + getResources().getString(R.string.code_reset_send));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		titlebar_title.setText(R.string.register_title);
		titlebar_btnleft.setOnClickListener(this);
		edt_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		et_repassword = (EditText) findViewById(R.id.et_repassword);
		TextView btn_register = (TextView) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);

		sms_lin = (LinearLayout) findViewById(R.id.sms_lin);
		sms_lin.setOnClickListener(this);
		sms_second = (TextView) findViewById(R.id.sms_second);
		sqlHelper = new SqlHelper(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sms_lin:
			username = edt_username.getText().toString().trim();
			// The countdown starts only for input that MatchUtil accepts as a mobile number. The
			// row stays disabled until the tick with 0 arrives.
			if (MatchUtil.isMobileNO(username)) {
				sms_lin.setEnabled(false);
				// 60秒倒计时
				new Thread() {
					@Override
					public void run() {
						// Posts 61 ticks, from 60 down to 0, one second apart. It stops early once
						// the activity is destroyed.
						for (int i = 60; i >= 0 && !isDestroyed(); i--) {
							mHandler.obtainMessage(WHAT, i).sendToTarget();
							try {
								Thread.sleep(1000);
							} catch (Exception e) {
							}
						}
					}
				}.start();
			} else {
				ToastUtils.showMessage(R.string.forget_pass_hint_phone);
			}
			break;
		case R.id.titlebar_btnleft:
			finish();
			break;
		case R.id.btn_register:
			username = edt_username.getText().toString().trim();
			final String pass = et_password.getText().toString();
			String repass = et_repassword.getText().toString();
			// The checks run in order (username empty, username format, password empty, repeat
			// empty, mismatch), and the first failure shows its toast and returns.
			if (TextUtils.isEmpty(username)) {
				ToastUtils.showMessage(R.string.error_phone_null);
				return;
			}
			if (!MatchUtil.isUsername(username)) {
				ToastUtils.showMessage(R.string.pass_tips);
				return;
			}
			if (TextUtils.isEmpty(pass)) {
				ToastUtils.showMessage(R.string.error_password_null);
				return;
			}
			if (TextUtils.isEmpty(repass)) {
				ToastUtils.showMessage(R.string.error_repassword_null);
				return;
			}
			if (!pass.equals(repass)) {
				ToastUtils.showMessage(R.string.register_prompt_again_pass_null);
				return;
			}
			// 判断是否注册成功
			loadDataDialog = new LoadDataDialog(this);
			loadDataDialog.setOwnerActivity(this);
			loadDataDialog.show();
			loadDataDialog.setCancelable(true);
			// Username and password are percent-encoded separately. "%7c" is the encoded '|' that
			// separates the fields in reqContent.
			String url = AppConstants.SERVER_URL + "?actType=301&reqContent="
					+ Uri.encode(username) + "%7c" + Uri.encode(pass) + "%7c21";
			AsyncHttpClient client = new AsyncHttpClient();
			client.setURLEncodingEnabled(false); // the query is encoded above
			client.get(url, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					loadDataDialog.dismiss();
					String result = new String(responseBody);
					try {
						// The first and last characters of the body are dropped, and the rest is
						// split on '|'. For example, "#A|0|ok#" becomes ["A", "0", "ok"], giving
						// code 0 and message "ok". A body too short or a non-numeric code field
						// falls into the catch toast.
						String[] arrs = result.substring(1, result.length() - 1).split("\\|");
						int code = Integer.parseInt(arrs[1]);
						String msg = null;
						if (arrs.length == 3) {
							msg = arrs[2];
						}
						if (code == 0) {
							// 注册成功
							if (!sqlHelper.isExistUser(username, pass, 0)) {
								// A user row is added only if none exists for this username,
								// password and type 0. Its defaults are sex 0, weight 50, birthday
								// "1991-11" and height "1.60".
								User u = new User();
								u.setuName(username);
								u.setCurrentName(username);
								u.setUsertype(0);
								u.setPass(pass);

								u.setSex(0);
								u.setWeight(50);
								u.setBirthday("1991-11");
								u.setHeight("1.60");
								sqlHelper.saveUser2(u);
							}
							ToastUtils.showMessage("注册成功");
							finish();
						} else {
							ToastUtils.showMessage(msg);
						}
					} catch (Exception e) {
						ToastUtils.showMessage("异常造成注册失败");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					loadDataDialog.dismiss();
					ToastUtils.showMessage("http请求造成注册失败");
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops countdown messages still queued, so no tick reaches the views after destruction.
		mHandler.removeCallbacksAndMessages(null);
	}
}
