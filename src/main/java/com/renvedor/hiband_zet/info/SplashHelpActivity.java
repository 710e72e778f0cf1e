/*
 * Final setup screen: a full-screen image steps through help pictures, one per tap. The default
 * locale chooses between two image sets, and the counter i advances on every click. The sixth tap
 * saves the app's version code under "versionCode" in MySharedPf and opens MainActivity.
 */
package com.renvedor.hiband_zet.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.renvedor.hiband_zet.MainActivity;
import com.renvedor.hiband_zet.R;
import com.renvedor.hiband_zet.base.BaseApplication;
import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.utils.SysUtil;

import java.util.Locale;

public class SplashHelpActivity extends Activity implements View.OnClickListener{
	private ImageView iv_help;
	Locale local;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		((BaseApplication)getApplication()).setActivities.add(this);
		iv_help = (ImageView) findViewById(R.id.iv_help);
		
		local = Locale.getDefault();
		// flag is set only when the default locale equals exactly zh_CN or plain zh; other Chinese
		// locales, such as zh_TW, get the second image set.
		if (local.equals(Locale.CHINA) || local.equals(Locale.CHINESE)) {
			flag = true;
		}
		
		if(flag){
			flag = true;
			iv_help.setImageResource(R.drawable.help_pic_step1);
		}else{
			iv_help.setImageResource(R.drawable.help_pic_steps1);
		}
		iv_help.setOnClickListener(this);
		// Translucent status and navigation bars are requested only from API 19 (KITKAT) onward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}
	int i = 0;
	boolean flag;
	@Override
	public void onClick(View v) {
		// i counts earlier taps. Taps 1 to 5 show pictures 2 to 6, tap 6 saves the version and
		// opens MainActivity, and later taps match no case but still increment i.
		switch (i) {
		case 0:
			if(flag){
				iv_help.setImageResource(R.drawable.help_pic_step2);
			}else{
				iv_help.setImageResource(R.drawable.help_pic_steps2);
			}
			break;
		case 1:
			if(flag){
				iv_help.setImageResource(R.drawable.help_pic_step3);
			}else{
				iv_help.setImageResource(R.drawable.help_pic_steps3);
			}
			break;
		case 2:
			if(flag){
				iv_help.setImageResource(R.drawable.help_pic_step4);
			}else{
				iv_help.setImageResource(R.drawable.help_pic_steps4);
			}
			break;
		case 3:
			if(flag){
				iv_help.setImageResource(R.drawable.help_pic_step5);
			}else{
				iv_help.setImageResource(R.drawable.help_pic_steps5);
			}
			break;
		case 4:
			if(flag){
				iv_help.setImageResource(R.drawable.help_pic_step6);
			}else{
				iv_help.setImageResource(R.drawable.help_pic_steps6);
			}
			break;
		case 5:
			MySharedPf.getInstance(this).setInt("versionCode", new SysUtil(SplashHelpActivity.this).getVersion());		
			Intent	intent = new Intent(this,MainActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		i++;
	}
	
}
