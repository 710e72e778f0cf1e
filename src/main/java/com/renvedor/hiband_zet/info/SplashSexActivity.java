/*
 * First step of the setup flow: it loads the user with id 1 through SqlHelper and checks the radio
 * button that matches that user's sex. The radio clicks change the sex on that User, and Save
 * hands the User to SplashHeightActivity in the "user" extra.
 */
package com.renvedor.hiband_zet.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvedor.hiband_zet.R;
import com.renvedor.hiband_zet.base.BaseApplication;
import com.renvedor.hiband_zet.model.User;
import com.renvedor.hiband_zet.sql.SqlHelper;

public class SplashSexActivity extends Activity implements View.OnClickListener{
	private TextView btnSave;
	private RadioButton radio_boy;
	private RadioButton radio_girl;
	private User u;
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_sex);
        ((BaseApplication)getApplication()).setActivities.add(this);
        btnSave = (TextView) findViewById(R.id.btnSave);
        radio_girl = (RadioButton) findViewById(R.id.radio_girl);
        radio_boy = (RadioButton) findViewById(R.id.radio_boy);
        radio_boy.setOnClickListener(this);
        radio_girl.setOnClickListener(this);
        btnSave.setText(R.string.setting_next);
        btnSave.setOnClickListener(this);
        u = new SqlHelper(this).getUser(1);
        // Sex 0 is shown as girl and any other value as boy, matching the 0 and 1 that the radio
        // clicks write.
        if(u.getSex() == 0){
        	radio_girl.setChecked(true);
        }else{
        	radio_boy.setChecked(true);
        }
	}
	
	

	@Override
	public void onClick(View v) {
		Intent intent ;
		switch (v.getId()) {
		case R.id.btnSave:
			intent = new Intent(this, SplashHeightActivity.class);
			intent.putExtra("user",u);
			startActivity(intent);
			break;
		// Radio clicks only change u in memory; the later steps carry it forward through the
		// intent extra.
		case R.id.radio_girl:
			u.setSex(0);
			break;
		case R.id.radio_boy:
			u.setSex(1);
			break;
		}
	}
}
