/*
 * Last data step of the setup flow: a picker offers goals 1 to 99, and each selection records the
 * value and moves the TargetView gauge along a piecewise scale. Save puts the goal into the User
 * from the "user" extra and shows a LoadDataDialog. A new thread then writes the User through
 * SqlHelper. The dialog dismissal, the success toast and the start of SplashHelpActivity are
 * posted back through mhandHandler. Cancel finishes the screen.
 */
package com.renvedor.hiband_zet.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.renvedor.hiband_zet.R;
import com.renvedor.hiband_zet.base.BaseApplication;
import com.renvedor.hiband_zet.model.User;
import com.renvedor.hiband_zet.myview.LoadDataDialog;
import com.renvedor.hiband_zet.myview.PickerView;
import com.renvedor.hiband_zet.myview.TargetView;
import com.renvedor.hiband_zet.sql.SqlHelper;
import com.renvedor.hiband_zet.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SplashGoalActivity extends Activity implements View.OnClickListener {
	private TextView btnCancel;
	private TextView btnSave;
	private TargetView targetView;
	
	private User u;
	private PickerView goal;
	private String goalValue;
	private LoadDataDialog loadDataDialog;

	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_goal);
        ((BaseApplication)getApplication()).setActivities.add(this);
        btnCancel = (TextView) findViewById(R.id.btnCancel);
        btnSave = (TextView)findViewById(R.id.btnSave);
        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnCancel.setText(R.string.setting_pre);
        btnSave.setText(R.string.setting_next);
        u = (User) this.getIntent().getSerializableExtra("user");
        
        goal = (PickerView)findViewById(R.id.goal);
        btnCancel = (TextView)findViewById(R.id.btnCancel);
		btnSave = (TextView)findViewById(R.id.btnSave);
		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		goal.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				goalValue = text;
				float value = Float.parseFloat(text);
				float progess = 0;
				// Piecewise mapping of the goal onto four equal quarters of the gauge
				if (value <= 3) {
					progess = value / 3;
					progess *= 0.25f;
				} else if (value <= 5) {
					progess = (value - 3) / (5 - 3);
					progess = 0.25f + (0.25f * progess);
				} else if (value <= 7) {
					progess = (value - 5) / (7 - 5);
					progess = 0.50f + (0.25f * progess);
				} else if (value <= 21) {
					// For example, the default 8 falls in this band: (8 - 7) / 14 ≈ 0.071, so
					// progress is 0.75 + 0.25 × 0.071 ≈ 0.768. A goal of 4 lands in the second
					// band: 0.25 + 0.25 × 0.5 = 0.375.
					progess = (value - 7) / (21 - 7);
					progess = 0.75f + (0.25f * progess);
				} else {
					// Any goal above 21, up to the picker's 99, shows a full gauge.
					progess = 1.0f;
				}
				targetView.setProgress(progess);
			}
		});
		// The select listener above calls targetView.setProgress, so the gauge must be found
		// before any selection reaches the listener, including through performSelect below.
		targetView = (TargetView) findViewById(R.id.targetView);
		
		initData();	
		goalValue = goal.getSelectedValue();
		goal.performSelect();
	}
	
	/**
	 * The Handler is created on the UI thread when the activity is constructed. Runnables posted
	 * to it from the save thread therefore run on the UI thread, where the dialog, toast and
	 * activity start belong.
	 */
	Handler mhandHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

		};
	};
	private void initData() {
		List<String> data = new ArrayList<String>();
		for (int i = 1; i <= 99; i++) {
			data.add(i + "");
		}	
		// Every entry is a plain integer string, so Float.parseFloat in the listener and
		// Integer.parseInt on Save accept any choice; the default goal is "8".
		goal.setData(data, "8");
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSave:
			// The dialog stays up while the database write runs off the UI thread, and the posted
			// runnable dismisses it.
			loadDataDialog = new LoadDataDialog(this);
			loadDataDialog.setOwnerActivity(this);
			loadDataDialog.show();
			u.setGoal(Integer.parseInt(goalValue));
			Thread mthread = new Thread(){
				@Override
				public void run() {
					// This database write is blocking, which is why it runs on its own thread
					// rather than in the click handler.
					new SqlHelper(SplashGoalActivity.this).updateUser(u);
					mhandHandler.post(new Runnable() {
						
						@Override
						public void run() {
							loadDataDialog.dismiss();
							ToastUtils.showMessage(R.string.toast_set_success);
							startActivity(new Intent(SplashGoalActivity.this,SplashHelpActivity.class));
						}
					});
				}
			};
			mthread.start();
			break;	
		case R.id.btnCancel:
			finish();
			break;
		}
	}
	
}
