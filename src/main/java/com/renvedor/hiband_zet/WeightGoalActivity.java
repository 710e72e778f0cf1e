/*
 * Lets the user pick a whole-number weight goal in the unit chosen by the unit_inch preference,
 * then saves it in both units. The picker is filled with 1 to 441 lb or 1 to 200 kg and starts at
 * the stored goal for that unit, or at a default when none is stored. The selection listener keeps
 * weightValue current until Save converts it and writes both preferences.
 */
package com.renvedor.hiband_zet;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvedor.hiband_zet.base.BaseActivity;
import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.myview.PickerView;
import com.renvedor.hiband_zet.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 目标体重页面：首选项 "weightGoal"（公斤）与 "weightGoalInch"（磅）两种单位同步保存（0 为未设置），按当前单位显示
 */
public class WeightGoalActivity extends BaseActivity implements View.OnClickListener{

	private PickerView weight;
	private MySharedPf mysharePf;
	private String weightValue;
	private int flag_distance;//单位，1为英制

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weight_goal);
		titlebar_title.setText(R.string.weight_goal);
		titlebar_btnleft.setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);
		weight = (PickerView) findViewById(R.id.weight);
		mysharePf = MySharedPf.getInstance(this);
		flag_distance = mysharePf.getInt("unit_inch");

		weight.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				weightValue = text;
			}
		});
		List<String> data = new ArrayList<String>();
		if (flag_distance == 1) {//英制
			for (int i = 1; i <= 441; i++) {
				data.add(i + "");
			}
			int goal = mysharePf.getInt("weightGoalInch");
			// A stored 0 means unset, so the picker starts at 110 lb here and at 50 kg below.
			weight.setData(data, goal == 0 ? "110" : goal + "");
			((TextView) findViewById(R.id.txt_unit)).setText("lbs");
		} else {
			for (int i = 1; i <= 200; i++) {
				data.add(i + "");
			}
			int goal = mysharePf.getInt("weightGoal");
			weight.setData(data, goal == 0 ? "50" : goal + "");
			((TextView) findViewById(R.id.txt_unit)).setText("kg");
		}
		// Seeds weightValue with the initial selection so Save works even if the picker is never
		// moved.
		weightValue = weight.getSelectedValue();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSave:
			int value = Integer.parseInt(weightValue);
			// 两种单位同步保存，换算同体重页面
			if (flag_distance == 1) {
				mysharePf.setInt("weightGoal", (int) Math.round(value / 2.205));
				mysharePf.setInt("weightGoalInch", value);
			} else {
				mysharePf.setInt("weightGoal", value);
				mysharePf.setInt("weightGoalInch", (int) Math.round(value * 2.205));
			}
			ToastUtils.showMessage(R.string.toast_set_success);
			finish();
			break;
		case R.id.btnCancel:
		case R.id.titlebar_btnleft:
			finish();
			break;
		default:
			break;
		}
	}
}
