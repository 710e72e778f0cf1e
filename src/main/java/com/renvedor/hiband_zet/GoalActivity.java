/*
 * Lets the user pick a daily step goal, in thousands from 1 to 99, and sends it to the band. Each
 * PickerView selection updates goalValue and the TargetView gauge. Save, when connected, stores
 * the goal locally and sends a set-target command through the bound ZETService on a worker thread.
 * The screen finishes with RESULT_OK and a "backGoal" extra only once the band's SET_TARGET_STEP
 * reply arrives as a broadcast; cancel and back return RESULT_CANCELED.
 */
package com.renvedor.hiband_zet;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import com.renvedor.hiband_zet.base.BaseActivity;
import com.renvedor.hiband_zet.ble.ZETService;
import com.renvedor.hiband_zet.ble.youhong.Config;
import com.renvedor.hiband_zet.ble.youhong.DataAdapter;
import com.renvedor.hiband_zet.ble.youhong.ProSetGoalStepp;
import com.renvedor.hiband_zet.myview.LoadDataDialog;
import com.renvedor.hiband_zet.myview.PickerView;
import com.renvedor.hiband_zet.myview.TargetView;
import com.renvedor.hiband_zet.sql.SqlHelper;
import com.renvedor.hiband_zet.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GoalActivity extends BaseActivity implements View.OnClickListener{

	private TextView btnCancel;
	private TextView btnSave;
    private PickerView goal;
    /**
     * Holds picker text in thousands, so "8" means 8000 steps; it is first seeded from the "goal"
     * extra.
     */
    private String goalValue; // 目标值
    private SqlHelper sqlHelper;
    private TargetView targetView; // 进度条
    private ZETService mService = null;
    
    private LoadDataDialog loadDataDialog;
    
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goal);
		titlebar_title.setText(R.string.setp_goal);
		titlebar_btnleft.setOnClickListener(this);
		sqlHelper = new SqlHelper(this);
		goal = (PickerView) findViewById(R.id.goal);
		btnCancel = (TextView) findViewById(R.id.btnCancel);
		btnSave = (TextView) findViewById(R.id.btnSave);
		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		goalValue = getIntent().getStringExtra("goal");
		
		goal.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				goalValue = text;
				// Spreads uneven goal ranges over four equal quarters of the gauge: 0–3, 3–5, 5–7
				// and 7–21, capped at 1 above 21. For example, 6 gives 0.50 + (1/2)*0.25 = 0.625,
				// and 14 gives 0.75 + (7*0.25)/14 = 0.875.
				float goal_int = Float.parseFloat(text);
				float value = 0;
				if(goal_int <= 3){ //显示在0-1/4的阶段
					value = (goal_int/3)*0.25f;
				}else if(goal_int > 3&&goal_int <= 5){ //显示在1/4-2/4的阶段
					value = 0.25f +((goal_int-3)/2)*0.25f;
				}else if(goal_int > 5&&goal_int <= 7){ //显示在2/4-3/4的阶段
					value = 0.50f + ((goal_int-5)/2)*0.25f;
				}else if(goal_int > 7&&goal_int <= 21){ //显示在3/4-4/4的阶段
					value = 0.75f + ((goal_int-7)*0.25f)/14;
				}else{ //超出目标
					value = 1;
				}
				targetView.setProgress(value);
			}
		});
		// Assigned after the listener is set but before performSelect, which is the first call
		// that fires the listener and so needs this view.
		targetView = (TargetView) findViewById(R.id.targetView);
		initData();
		// Starts from the picker's selected value; performSelect then runs the listener so the
		// gauge matches it when the screen opens.
		goalValue = goal.getSelectedValue();
		goal.performSelect();
		
		Intent bindIntent = new Intent(this, ZETService.class);
		bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		
		bleReceiver = new BLEReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ZET_ACTION_DATA_AVAILABLE");
		registerReceiver(bleReceiver, filter);
	}
	
	private void initData() {
		List<String> data = new ArrayList<String>();
		// Builds the picker values "1" to "99"; setData also receives the incoming goal to
		// preselect.
		for (int i = 1; i <= 99; i++) {
			data.add("" + i);
		}
		goal.setData(data,goalValue);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSave:
			// The connection state is read statically here, and 2 counts as connected; mService
			// stays null until binding completes, so an early Save shows the toast.
			if (mService!=null&&ZETService.mConnectionState == 2) {// 如果连接
				loadDataDialog = new LoadDataDialog(this);
				loadDataDialog.setOwnerActivity(this);
				loadDataDialog.show();
				new Thread(){
					public void run() {
						// The goal is written to the database before the command is sent, so it is
						// stored even if no confirmation arrives. The step count is built by
						// appending "000", so "8" becomes 8000.
						sqlHelper.updateUser("goal",goalValue,1);
						mService.writeRXCharacteristic(new ProSetGoalStepp(Long.parseLong(goalValue+"000")).create());
					};
				}.start();
			}else{
				ToastUtils.showMessage(R.string.settings);
			}
			break;
		case R.id.btnCancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.titlebar_btnleft: //标题栏返回键
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * bindService in onCreate creates the service if needed; if initialize fails, the screen
	 * closes.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			mService = ((ZETService.LocalBinder) rawBinder).getService();
			if (!mService.initialize()) {
				finish();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName classname) {
			mService = null;
		}
	};
	BLEReceiver bleReceiver;
	class BLEReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("ZET_ACTION_DATA_AVAILABLE")) {
				final DataAdapter dataAdapter = (DataAdapter) intent.getSerializableExtra("dataAdapter");
				// Only this confirmation finishes the screen, returning goalValue with "000"
				// appended, such as "8000".
				if(dataAdapter.what == Config.COMMAND.SET_TARGET_STEP){
					GoalActivity.this.setResult(RESULT_OK, getIntent().putExtra("backGoal", goalValue+"000"));
					finish();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Undoes the bind and the receiver registration done in onCreate; the catch ignores only a
		// receiver that was never registered.
		unbindService(mServiceConnection);
		try {
			unregisterReceiver(bleReceiver);
		} catch (IllegalArgumentException e) {
			if (e.getMessage().contains("Receiver not registered")) {
				// Ignore this exception. This is exactly what is desired
			} else {
				// unexpected, re-throw
				throw e;
			}
		}
		super.onDestroy();
	}
	
}
