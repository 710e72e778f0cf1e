/*
 * Splash screen that fades the logo in over three seconds, then routes the user on. When the
 * animation starts, a worker thread seeds the database if sqlHelper.isExist() is false: user id 1
 * with a random name and sex 1, plus default sleep and alarm rows. When the animation ends, it
 * opens MainActivity if the "userid" preference is above 0, otherwise LoginActivity, and finishes
 * itself.
 */
package com.renvedor.hiband_zet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.model.User;
import com.renvedor.hiband_zet.sql.SqlHelper;
import com.renvedor.hiband_zet.utils.SysUtil;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends Activity {

	private ImageView img_logo;
	private SqlHelper sqlHelper;
	private Intent intent;
	private SysUtil sysUtil;
	private MySharedPf mySharedPf;
	private int sysVersionCode;
	private int spVersionCode;
	boolean isStop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		sqlHelper = new SqlHelper(this);
		sysUtil = new SysUtil(this);
		mySharedPf = MySharedPf.getInstance(this);
		sysVersionCode = sysUtil.getVersion();
		spVersionCode = mySharedPf.getInt("versionCode");
		AlphaAnimation aa = new AlphaAnimation(0.1f,1.0f);//初始化对象
        aa.setDuration(3000);//设置动画时间,持续时间
		findViewById(R.id.logo).startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			
			public void onAnimationStart(Animation animation) {
				// Seeding runs alongside the fade, and nothing waits for it before the next screen
				// starts.
				new Thread(){
					public void run() {
						boolean isExist = sqlHelper.isExist();
						if (!isExist) {
							User u = new User();
							u.setuId(1);
							// Math.random() lies in [0, 1), so the suffix falls in 10000..99999.
							// For example, 0.5 gives "U55000".
							u.setuName("U" + (int)(Math.random() * 90000.0 + 10000.0));
							u.setSex(1);
							sqlHelper.saveUser(u);
							sqlHelper.saveSleep();
							sqlHelper.saveAlarm();
						}
					};
				}.start();
			}
			
			public void onAnimationRepeat(Animation animation) {
				System.out.println("动画重复...");
			}
			
			public void onAnimationEnd(Animation animation) {
				System.out.println("动画停止...");
				// Routing depends only on the "userid" preference, not on the seeded row.
				if(mySharedPf.getInt("userid") > 0){
					intent = new Intent(WelcomeActivity.this,MainActivity.class);
				}else{
					intent = new Intent(WelcomeActivity.this,LoginActivity.class);
				}
				startActivity(intent);//跳转
				finish();
			}
		});
	}

	
	
}
