/*
 * Third step of the setup flow: a picker offers weights from 1 to 200, and its listener keeps
 * weightValue current. Save writes the weight and its pound equivalent into the User from the
 * "user" extra, then starts SplashBirthdayActivity. Cancel finishes this screen.
 */
package com.renvedor.hiband_zet.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvedor.hiband_zet.R;
import com.renvedor.hiband_zet.base.BaseApplication;
import com.renvedor.hiband_zet.model.User;
import com.renvedor.hiband_zet.myview.PickerView;

import java.util.ArrayList;
import java.util.List;

public class SplashWeightActivity extends Activity implements View.OnClickListener{
	private TextView btnCancel;
	private TextView btnSave;
	
	private User u;
	private PickerView	weight;
	private String weightValue;
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_weight);
        ((BaseApplication)getApplication()).setActivities.add(this);
        btnCancel = (TextView) findViewById(R.id.btnCancel);
        btnSave = (TextView)findViewById(R.id.btnSave);
        btnCancel.setText(R.string.setting_pre);
        btnSave.setText(R.string.setting_next);

        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        u = (User) this.getIntent().getSerializableExtra("user");
        
        weight = (PickerView)findViewById(R.id.weight);
        weight.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				weightValue = text;
			}
		});
        
        initData();	
        // Seeds weightValue from the picker, so Save works even if the user never scrolls.
        weightValue = weight.getSelectedValue();
        
	}
	
	private void initData() {
		List<String> data = new ArrayList<String>();
		int i;

		// Values below 10 get a leading zero, such as "05", which Integer.parseInt on Save reads
		// back as 5.
		for (i = 1; i <= 200; i++) {
			if (i < 10) {
				data.add("0" + i);
			} else {
				data.add(i + "");
			}
		}
		// The default is 50 for sex 0 and 65 otherwise, so u must already have been read from the
		// intent.
		if (u.getSex() == 0) {
			weight.setData(data, "50");
		} else {
			weight.setData(data, "65");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSave:
			// The weight is stored as a whole number. Its pound value uses the factor 2.205 and is
			// rounded, so 65 gives 143.325, stored as 143.
			u.setWeight(Integer.parseInt(weightValue));
			// Kilograms to pounds
			u.setWeightInch(Integer.parseInt(Math.round((Integer.parseInt(weightValue)*2.205))+""));
			Intent intent = new Intent(this, SplashBirthdayActivity.class);
			intent.putExtra("user",u);
			startActivity(intent);
			break;	
		case R.id.btnCancel:	
			finish();
			break;
		}
	}
	
	
}
