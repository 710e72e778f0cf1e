/*
 * Second step of the setup flow: the picker named year holds whole metres from 0 to 2, and the one
 * named month holds two-digit centimetres. Save joins them as "metres.centimetres" for the User's
 * height, derives feet and inches through Mi2Chi, and passes the User on to SplashWeightActivity.
 * Choosing 2 metres shrinks the centimetre list to 00–55 and clamps the selection, while any other
 * metre value restores 00–99. Both initData and the metre listener refill the shared data list.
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

public class SplashHeightActivity extends Activity implements View.OnClickListener{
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
        setContentView(R.layout.activity_splash_height);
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
				// With 2 metres selected, centimetres are limited to 55
				if (text.equals("2")) {
					data.clear();
					for (int i = 0; i <= 55; i++) {
						if (i < 10) {
							data.add("0" + i);
						} else {
							data.add("" + i);
						}
					}
					// For example, a remembered centimetre value of "80" becomes "55" under 2
					// metres, while "30" is kept.
					if (Integer.parseInt(month_value) >= 55) {
						month.setData(data, 55 + "");
					} else {
						month.setData(data, month_value);
					}
				} else {
					data.clear();
					for (int i = 0; i <= 99; i++) {
						if (i < 10) {
							data.add("0" + i);
						} else {
							data.add("" + i);
						}
					}
					month.setData(data, month_value);
				}
				// Reads the centimetre choice back from the picker, so the field matches any clamp
				// made above.
				month_value = month.getSelectedValue();
			}
		});
        month = (PickerView)findViewById(R.id.month);
        month.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				month_value = text;
			}
		});
        
        initData();	
        year_value = year.getSelectedValue();
        month_value = month.getSelectedValue();
        
	}
	/**
	 * Holds the centimetre entries, shared by initData and the metre listener; each refill clears
	 * the list first.
	 */
	List<String> data = new ArrayList<String>();
	private void initData() {
		List<String> data1 = new ArrayList<String>();
		int i;
		
		Calendar   cd  =  Calendar.getInstance();
		int curr_year = cd.get(Calendar.YEAR);
		// The metres offered are "0", "1" and "2".
		for (i = 0; i < 3; i++) {
			data1 .add(i + "");
		}
		
		for (i = 0; i <= 99; i++) {
			if (i < 10) {
				data.add("0" + i);
			} else {
				data.add("" + i);
			}
		}
		year.setData(data1, "1");
		// The default height is 1.60 for sex 0 and 1.70 otherwise. Because this reads u, the
		// "user" extra must be read before initData runs.
		if (u.getSex() == 0) {
			month.setData(data, "60");
		} else {
			month.setData(data, "70");
		}
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSave:
			// Two-digit centimetres keep the decimal exact: metre "1" with "05" gives "1.05", not
			// "1.5".
			String height = year_value+"."+month_value;
			u.setHeight(height);
			Float mi = Float.parseFloat(height);
			// Whole inches first, then feet and leftover inches. For example, 1.70 m is 66.93 in,
			// which rounds to 67, stored as "5.7"; 1.82 m rounds to 72 in, "6.0". The part after
			// the dot is whole inches, so 5 ft 10 in is "5.10".
			Mi2Chi(mi);
			Intent intent = new Intent(this, SplashWeightActivity.class);
			intent.putExtra("user",u);
			startActivity(intent);
			
			break;	
		case R.id.btnCancel:
			finish();
			break;
		}
	}
	
	/**
	 * The feet-and-inches conversion that the Save handler uses, written to u.
	 */
	public void Mi2Chi(float mi) {
		// Total inches, rounded. For example, 1.60 / 0.0254 ≈ 62.99 rounds to 63, which is 5 ft 3
		// in and is stored as "5.3".
		int cun_int = Math.round(mi / 0.0254f);
		int chi_int = cun_int / 12;
		u.setHeightInch(chi_int + "." + (cun_int % 12));
	}

	/**
	 * Rounds half away from zero. num * 10 + 5 divided by 10 equals num + 0.5, and the int cast
	 * truncates toward zero, so 2.5 gives 3, 2.4 gives 2 and -2.5 gives -3. Zero returns 0.
	 */
	public int floatToInt(float num) {
		int result = 0;
		if (num > 0)
			result = (int) ((num * 10 + 5) / 10);
		else if (num < 0) {
			result = (int) ((num * 10 - 5) / 10);
		}
		return result;
	}
	
	
}
