/*
 * Shows the daily step goal and opens editors for the step goal and the weight goal. The stored
 * goal is a count of thousands, so it is shown with three zeros appended. Tapping the step row
 * sends the shown number divided by 1000 to GoalActivity. A RESULT_OK reply replaces the shown
 * text with its "backGoal" extra.
 */
package com.renvedor.hiband_zet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvedor.hiband_zet.base.BaseActivity;
import com.renvedor.hiband_zet.sql.DBSmartbandData;
import com.renvedor.hiband_zet.sql.SqlHelper;

public class HealthGoalActivity extends BaseActivity implements View.OnClickListener{

	private TextView txt_goal;
	private ViewGroup target_step_lin;
	private ViewGroup target_weight_lin;
	private int goalSteps;
	DBSmartbandData db;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_goal);
		titlebar_btnleft.setOnClickListener(this);
        target_step_lin=(LinearLayout)findViewById(R.id.targer_step_lin);
		target_weight_lin=(LinearLayout)findViewById(R.id.target_weight_lin);
		target_step_lin.setOnClickListener(this);
		target_weight_lin.setOnClickListener(this);
		titlebar_title.setText(R.string.left_health_goal);
        txt_goal =(TextView) findViewById(R.id.txt_goal);

		db=new DBSmartbandData(this);
		goalSteps = 0;
		goalSteps = new SqlHelper(this).getGoal();
		// A stored goal of 8 shows as "8000", and a goal of 0 shows as "0000".
		txt_goal.setText(goalSteps+"000");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_btnleft:
			finish();
			break;
		case R.id.targer_step_lin:
			Intent it=new Intent(this,GoalActivity.class);
			// Integer.parseInt needs the shown text to be digits only, including after a
			// "backGoal" reply has replaced it. For example, "8000" parses to 8000, which is sent
			// as the string "8".
			it.putExtra("goal",Integer.parseInt(txt_goal.getText().toString())/1000+"");
			startActivityForResult(it,0);
			break;
		case R.id.target_weight_lin:
			startActivity(new Intent(this,WeightGoalActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			txt_goal.setText(data.getStringExtra("backGoal"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
