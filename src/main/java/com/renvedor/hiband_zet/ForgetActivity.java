/*
 * Resets a password by phone number. Submit checks that the phone, password and confirmation are
 * filled in and match, then posts mobiphone and userpass to the server's mobileForgetPass.action
 * while a loading dialog shows. In the JSON reply, code 0 shows the server message and closes the
 * screen, and any other code shows the message and stays. An unparsable reply or a request error
 * closes the dialog and shows a toast.
 */
package com.renvedor.hiband_zet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.renvedor.hiband_zet.base.AppConstants;
import com.renvedor.hiband_zet.base.BaseActivity;
import com.renvedor.hiband_zet.myview.LoadDataDialog;
import com.renvedor.hiband_zet.net.NetImplRequest;
import com.renvedor.hiband_zet.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_username,et_password,et_repassword;
	
	private LoadDataDialog loadDataDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		titlebar_title.setText(R.string.forget_pass_title);
		titlebar_btnleft.setOnClickListener(this);
		et_username = (EditText)findViewById(R.id.et_username);
		et_password = (EditText)findViewById(R.id.et_password);
		et_repassword = (EditText)findViewById(R.id.et_repassword);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit: //提交,修改密码
			// The checks run in order and stop at the first failure, so only one toast appears;
			// with both phone and password empty, only the phone error shows.
			String phone = et_username.getText().toString();
			String repassword = et_repassword.getText().toString();
			String password = et_password.getText().toString();
			if(TextUtils.isEmpty(phone)){
				ToastUtils.showMessage(getResources().getString(R.string.error_phone_null), Toast.LENGTH_SHORT);
				return;
			}
			if(TextUtils.isEmpty(password)){
				ToastUtils.showMessage(getResources().getString(R.string.error_password_null), Toast.LENGTH_SHORT);
				return;
			}
			if(TextUtils.isEmpty(repassword)){
				ToastUtils.showMessage(getResources().getString(R.string.error_repassword_null), Toast.LENGTH_SHORT);
				return;
			}
			// An exact comparison with no trimming, so a trailing space in only one field counts
			// as a mismatch.
			if(!password.equals(repassword)){
				ToastUtils.showMessage(getResources().getString(R.string.register_prompt_again_pass_null), Toast.LENGTH_SHORT);
				return;
			}
			
			// 显示进度条对话框
				loadDataDialog = new LoadDataDialog(this);
				// Each submit creates a new dialog; it is cancelable, so the user can close it
				// while the request runs, and the callbacks dismiss whichever dialog the field
				// holds at that point.
				loadDataDialog.setOwnerActivity(this);
				loadDataDialog.show();
				loadDataDialog.setCancelable(true);
				String url = AppConstants.SERVER_URL + "/mobileForgetPass.action";
				Map<String,String> map = new HashMap<String, String>();
				map.put("mobiphone", phone);
				map.put("userpass", password);
				
				// Both callbacks close the dialog before anything else; onPostExecute gets the raw
				// response body.
				new NetImplRequest() {
					
					@Override
					public void onPostExecute(String result) {
						loadDataDialog.dismiss();
						try {
							// A reply missing "code" or "message" also throws JSONException and
							// ends in the generic load_data_error toast.
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							String message = jsonObject.getString("message");
							switch (code) {
							case 0: //成功
								Toast.makeText(ForgetActivity.this, message, Toast.LENGTH_LONG).show(); //提示,密码修改成功
								ForgetActivity.this.finish();
								break;

							default:
								Toast.makeText(ForgetActivity.this, message, Toast.LENGTH_LONG).show(); //失败操作
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.showMessage(R.string.load_data_error);
						}
	
					}

					@Override
					public void onErrorExecute(String error) {
						loadDataDialog.dismiss();
						ToastUtils.showMessage(error);
					}
				}.requestPost(this, url, map);
			
			
			
			break;
		case R.id.titlebar_btnleft: //返回键
			finish();
			break;
		default:
			break;
		}
		
	}
	
}
