/*
 * Sets the band's sleep window. Each time the screen starts, the saved start and end times are
 * read from SqlHelper, then changed through two pickers and sent to the band as a ProSetSleepArea
 * command when Save is tapped. Save turns each time into a count of quarter hours, stores both
 * counts in MySharedPf and writes the command on a separate thread. BLEReceiver waits for the
 * band's answer. On success mHandler writes the times to the database, closes the dialog and
 * finishes; on failure a toast is shown and the dialog is closed.
 */
package com.renvedor.hiband_zet;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvedor.hiband_zet.base.BaseActivity;
import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.ble.ZETService;
import com.renvedor.hiband_zet.ble.youhong.Config;
import com.renvedor.hiband_zet.ble.youhong.DataAdapter;
import com.renvedor.hiband_zet.ble.youhong.ProSetSleepArea;
import com.renvedor.hiband_zet.model.SleepArea;
import com.renvedor.hiband_zet.myview.LoadDataDialog;
import com.renvedor.hiband_zet.popuwindow.PopuSleepSetTime;
import com.renvedor.hiband_zet.sql.SqlHelper;
import com.renvedor.hiband_zet.utils.ToastUtils;

public class SleepSetActivity extends BaseActivity implements View.OnClickListener {

	private TextView txt_time_in, txt_time_out;
	private SqlHelper sqlHelper;
	private SleepArea sleepArea;
	/**
	 * start and end are H:M strings. initView and the pickers keep the four hour and minute
	 * strings below in step with them.
	 */
	private String start, end;
	private ViewGroup time_in, time_out;
	View content;
	private MySharedPf mysharepf;
	private String startHour;
	private String startMinute;
	private String endHour;
	private String endMinute;
	private TextView btnSave;
	LoadDataDialog loadDataDialog;
	PopuSleepSetTime popuAvatar;
	public ZETService mService = null;
	BLEReceiver bleReceiver;
	/**
	 * Reached only after an accepted set reply. It stores the displayed start and end strings, not
	 * the quarter counts, so the database keeps the exact minutes the user chose.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			sqlHelper.updateSleep(start, end);
			loadDataDialog.dismiss();
			finish();

		}
	};
	// 设置watch 广播
	class BLEReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("ZET_ACTION_DATA_AVAILABLE")) {
				 DataAdapter dataAdapter = (DataAdapter) intent.getSerializableExtra("dataAdapter");

				// A what == 64 reply ends the save; only an accepted window is stored.
				if (dataAdapter.what == Config.COMMAND.SET_SLEEP_TIME ) {
					if (dataAdapter.isSuccess) {
						mHandler.sendEmptyMessage(0);
					} else {
						ToastUtils.showMessage(R.string.toast_set_fail);
						loadDataDialog.dismiss();
					}
				}
			}
		}

	};
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		// mService stays null until binding completes, and Save checks it before writing anything.
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			mService = ((ZETService.LocalBinder) rawBinder).getService();
		}

		public void onServiceDisconnected(ComponentName classname) {
			mService = null;
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sleep_set);
		titlebar_title.setText(R.string.sleep_area);
		titlebar_btnleft.setOnClickListener(this);
		sqlHelper = new SqlHelper(this);
		mysharepf = MySharedPf.getInstance(this);
		
		
		Intent bindIntent = new Intent(SleepSetActivity.this, ZETService.class);
		bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

		time_in = (LinearLayout) findViewById(R.id.time_in);
		time_out = (LinearLayout) findViewById(R.id.time_out);
		time_in.setOnClickListener(this);
		time_out.setOnClickListener(this);
		txt_time_in = (TextView) findViewById(R.id.txt_time_in);
		txt_time_out = (TextView) findViewById(R.id.txt_time_out);
		content = findViewById(R.id.content);
		btnSave=(TextView) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);
		
		bleReceiver = new BLEReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ZET_ACTION_DATA_AVAILABLE");
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(bleReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(bleReceiver, intentFilter);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The times are reloaded from the database on every start, so leaving and returning drops
		// any picks that were not saved.
		sleepArea = sqlHelper.getSleepArea();
		initView();
	}

	/**
	 * Splits each stored H:M string, so 23:15 gives hour 23 and minute 15. Each stored value must
	 * contain a colon, because index 1 is read.
	 */
	private void initView() {
		start = sleepArea.getSleepIn();
		end = sleepArea.getSleepOut();
		startHour = start.split(":")[0];
		startMinute = start.split(":")[1];
		endHour = end.split(":")[0];
		endMinute = end.split(":")[1];
		txt_time_in.setText(start);
		txt_time_out.setText(end);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSave:
			// Refused unless a service is bound and ZETService.mConnectionState equals 2.
			if(mService==null ||ZETService.mConnectionState!=2){
				ToastUtils.showMessage(R.string.settings);
				return;
			}
			
			// times are sent to the band as quarter-hour slots
			final int startt=(Integer.parseInt(startHour) * 60 + Integer.parseInt(startMinute)) / 15;
			// Minutes since midnight are divided by 15 and the remainder dropped. For example,
			// 22:30 gives 1350/15 = 90 and 07:10 gives 430/15 = 28.
			final int endd=(Integer.parseInt(endHour) * 60 + Integer.parseInt(endMinute)) / 15;
			// Times in the same quarter are refused, for example 22:00 and 22:10, which both give
			// 88. An end earlier than the start is allowed, which lets the window cross midnight.
			if(startt==endd){
				ToastUtils.showMessage(R.string.limit_sleep);
				return;
			}
			
			// The dialog has no timeout. It is dismissed only when a what == 64 reply arrives.
			loadDataDialog = new LoadDataDialog(SleepSetActivity.this);
			loadDataDialog.setOwnerActivity(this);
			loadDataDialog.show();
			// The preferences and the write run on a new thread, reading the counts through final
			// locals. The counts are stored before any reply, so they stay even if the band
			// rejects them.
			new Thread(){
				public void run() {
					
					mysharepf.setInt("start", startt);
					mysharepf.setInt("end", endd);
					mService.writeRXCharacteristic(new ProSetSleepArea(
							startt,
							endd).create());		
				};
			}.start();


			break;
		case R.id.time_in:
			// The picker returns hour and minute as separate strings. They become the new start
			// and its label, and reach the band only when Save is tapped.
			popuAvatar = new PopuSleepSetTime(this,startHour,startMinute) {
				@Override
				public void onSelect(String time1, String time2) {
					super.onSelect(time1, time2);
					start = time1+":"+time2;
					txt_time_in.setText(start);
					startHour = time1;
					startMinute = time2;
				}
			};
			if (content == null) {
			} else {
				if (!popuAvatar.isShowing()) {
					popuAvatar.showAtLocation(content, Gravity.BOTTOM, 0, 0);
				}
			}
			break;
		case R.id.time_out:
			// Same flow as the start picker, but for the end time, and it opens at the current end
			// hour and minute.
			popuAvatar = new PopuSleepSetTime(this,endHour,endMinute) {

				@Override
				public void onSelect(String time1, String time2) {
					super.onSelect(time1, time2);
					end = time1+":"+time2;
					txt_time_out.setText(end);
					endHour = time1;
					endMinute = time2;
				}
			};
			if (content == null) {
			} else {
				if (!popuAvatar.isShowing()) {
					popuAvatar.showAtLocation(content, Gravity.BOTTOM, 0, 0);
				}
			}
			break;
		case R.id.titlebar_btnleft:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		unbindService(mServiceConnection);
		// Only the not-registered case is tolerated, so onDestroy still reaches super.onDestroy
		// after unbinding.
		try{
			unregisterReceiver(bleReceiver);   
		}catch (IllegalArgumentException e){   
		     if(e.getMessage().contains("Receiver not registered")){   
		 // Ignore this exception. This is exactly what is desired   
		     } else {   
		         // unexpected, re-throw   
		         throw e;   
		     }        
		  }  
		
		super.onDestroy();
	}
}
