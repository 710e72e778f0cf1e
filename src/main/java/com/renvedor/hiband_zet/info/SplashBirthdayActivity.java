/*
 * Fourth step of the setup flow: two pickers offer a year and a two-digit month, and each picker's
 * select listener copies the current choice into a string field. Save writes the birthday as
 * "year-month" into the User taken from the "user" extra, then passes that User on to
 * SplashGoalActivity. initData needs both pickers to be found first. Cancel finishes this screen
 * and returns to the previous step.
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
import java.util.Calendar;
import java.util.List;

public class SplashBirthdayActivity extends Activity implements View.OnClickListener{
	private TextView btnCancel;
	private TextView btnSave;

	private User u;
	private PickerView	year;
	private PickerView	month;
	String birthday;

	private String year_value;
	private String month_value;
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_birth);
        ((BaseApplication)getApplication()).setActivities.add(this);
        btnCancel = (TextView) findViewById(R.id.btnCancel);
        btnSave = (TextView)findViewById(R.id.btnSave);
        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnCancel.setText(R.string.setting_pre);
        btnSave.setText(R.string.setting_next);
        u = (User) this.getIntent().getSerializableExtra("user");
        
        year = (PickerView)findViewById(R.id.year);
        year.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				year_value = text;
			}
		});
        month = (PickerView)findViewById(R.id.month);
        month.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				month_value = text;
			}
		});
        
        // Neither value field has been assigned yet, so year_value and month_value are still null
        // here and initData uses its default selections.
        initData();	
        // Seeds both fields from the pickers' selections, so Save does not depend on a select
        // callback having fired before it.
        year_value = year.getSelectedValue();
        month_value = month.getSelectedValue();
        
	}
	private void initData() {
		List<String> data1 = new ArrayList<String>();
		List<String> data2 = new ArrayList<String>();
		int i;
		
		Calendar   cd  =  Calendar.getInstance();
		int curr_year = cd.get(Calendar.YEAR);
		// Years run from 1900 up to and including the current year on the device clock.
		for (i = 1900; i <= curr_year; i++) {
			data1 .add(i + "");
		}
		
		// Months are zero-padded to two digits, "01" to "12", so a saved birthday looks like
		// "1991-11".
		for (i = 1; i <= 12; i++) {
			if (i < 10) {
				data2.add("0" + i);
			} else {
				data2.add(i + "");
			}
		}
		// A null or empty remembered value falls back to the default selection, year "1991" and
		// month "11".
		if(year_value != null && !year_value.equals(""))
			year.setData(data1, year_value);
		else
			year.setData(data1, "1991");
		if(month_value != null && !month_value.equals(""))
			month.setData(data2, month_value);
		else
			month.setData(data2, "11");
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSave:
			u.setBirthday(year_value+"-"+month_value);
			Intent intent = new Intent(this, SplashGoalActivity.class);
			intent.putExtra("user",u);
			startActivity(intent);
			break;	
		case R.id.btnCancel:
			finish();
			break;
		}
	}
	
}
