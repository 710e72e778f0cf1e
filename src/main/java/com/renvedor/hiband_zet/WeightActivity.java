/*
 * Edits the user's weight in kilograms or pounds, chosen by the "unit_inch" preference, using a
 * PickerView. On save, it derives the other unit, and on a worker thread it writes both to user
 * row 1 and sends a ProSetInfoo packet built from the User over ZETService. A loading dialog stays
 * up until BLEReceiver sees the band's SET_USER_INFO reply, which sets RESULT_OK and finishes.
 * Cancel and back return RESULT_CANCELED. weightValue tracks the picker's selection across
 * onCreate, the listener and the save handler.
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
import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.ble.ZETService;
import com.renvedor.hiband_zet.ble.youhong.Config;
import com.renvedor.hiband_zet.ble.youhong.DataAdapter;
import com.renvedor.hiband_zet.ble.youhong.ProSetInfoo;
import com.renvedor.hiband_zet.model.User;
import com.renvedor.hiband_zet.myview.LoadDataDialog;
import com.renvedor.hiband_zet.myview.PickerView;
import com.renvedor.hiband_zet.sql.SqlHelper;
import com.renvedor.hiband_zet.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 体重页面
 */
public class WeightActivity extends BaseActivity implements View.OnClickListener{
	
	BLEReceiver bleReceiver;
	private TextView btnCancel;
	private TextView btnSave;
	private PickerView weight;
	private MySharedPf mysharePf;
	private TextView txt_unit;
	
	private SqlHelper sqlHelper;
	/**
	 * Holds the picker's current text, kept up to date by onSelect and parsed as an int on save.
	 */
	private String weightValue;
	private ZETService mService = null;
	private User u;
	private int flag_distance;//单位，1为英制
	
	private LoadDataDialog loadDataDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weight);
		titlebar_btnleft.setOnClickListener(this);
		sqlHelper = new SqlHelper(this);
		btnCancel =(TextView) findViewById(R.id.btnCancel);
		btnSave = (TextView) findViewById(R.id.btnSave);
		txt_unit = (TextView) findViewById(R.id.txt_unit);
		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		titlebar_title.setText(R.string.setting_weight);
		weight = (PickerView) findViewById(R.id.weight);
		mysharePf = MySharedPf.getInstance(this);
		// Any value other than 1, including a missing preference, is treated as metric.
		flag_distance = mysharePf.getInt("unit_inch");
		
		// initData dereferences u, so the caller must pass a User under "user".
		u = (User) getIntent().getSerializableExtra("user");
		weight.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				weightValue = text;
			}
		});
		initData();
		// Read after setData so that saving without touching the picker uses the value shown.
		weightValue = weight.getSelectedValue();
		
		Intent bindIntent = new Intent(WeightActivity.this, ZETService.class);
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		
        bleReceiver = new BLEReceiver();		//创建一个蓝牙接收广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("ZET_ACTION_DATA_AVAILABLE");
		registerReceiver(bleReceiver, filter);
	}
	
	private void initData() {
		List<String> data = new ArrayList<String>();
		// Pounds run from 1 to 441 and kilograms from 1 to 200. Values under 10 are zero-padded
		// ("05"), which Integer.parseInt still reads as 5.
		if(flag_distance == 1){//英制
			weightValue = u.getWeightInch() + "";
			for (int i=1; i<=441; i++)
				if(i < 10){
					data.add("0" + i);
				}else{
					data.add(i + "");
				}
			if(weightValue == null || weightValue.equals("")){
				weight.setData(data,"110");
			}else{
				weight.setData(data,""+weightValue);
			}
			txt_unit.setText("lbs");
		}else{
			weightValue = u.getWeight() + "";
			for (int i=1; i<=200; i++)
				if(i < 10){
					data.add("0" + i);
				}else{
					data.add(i + "");
				}
			if(weightValue == null || weightValue.equals("")){
				weight.setData(data,"50");
			}else{
				weight.setData(data,""+weightValue);
			}
			txt_unit.setText("kg");
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSave:
			if (flag_distance == 1) {
				// Pounds to kilograms divides by 2.205 and rounds. For example, 150 lbs gives
				// 68.03, stored as 68 kg. Math.round returns a long, which goes through a string
				// back to int.
				u.setWeight(Integer.parseInt(""+Math.round(Integer.parseInt(weightValue) / 2.205)));
				u.setWeightInch(Integer.parseInt(weightValue));
			} else {
				u.setWeight(Integer.parseInt(weightValue));
				// Kilograms to pounds multiplies by 2.205. For example, 70 kg gives 154.35, stored
				// as 154 lbs.
				u.setWeightInch(Integer.parseInt(""+Math.round(Integer.parseInt(weightValue) * 2.205)));
			}
			// Nothing is saved or sent unless the service is bound and mConnectionState is 2. In
			// that case the edited values exist only on the in-memory User.
			if (mService != null && ZETService.mConnectionState == 2) {
				loadDataDialog = new LoadDataDialog(this);
				loadDataDialog.setOwnerActivity(this);
				loadDataDialog.show();
				new Thread() {
					public void run() {
						// Both units are written to user row 1, the id WelcomeActivity seeds,
						// before the packet goes to the band.
						sqlHelper.updateUser("weight", u.getWeight() + "", 1);
						sqlHelper.updateUser("weightInch", u.getWeightInch() + "",1);
						// The packet is built from the whole User, so the other profile fields are
						// sent along with the weight.
						mService.writeRXCharacteristic(new ProSetInfoo(u).create());
					}
				}.start();
			}else{
				ToastUtils.showMessage(R.string.settings);
			}
			break;
		case R.id.btnCancel:
			// Returns no Intent data, only the cancelled result code.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.titlebar_btnleft:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
		
	}
	
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			mService = ((ZETService.LocalBinder) rawBinder).getService();
		}

		public void onServiceDisconnected(ComponentName classname) {
			mService = null;
		}
	};
	
	/**
	 * Any SET_USER_INFO reply is taken as completion, because isSuccess is not checked. Command 3
	 * is explicitly ignored.
	 */
	class BLEReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            /**
             * 判断广播系信息
             */
            if (action.equals("ZET_ACTION_DATA_AVAILABLE")) {
                // Every broadcast with this action is expected to carry a DataAdapter under
                // "dataAdapter".
                DataAdapter dataAdapter = (DataAdapter) intent.getSerializableExtra("dataAdapter");
                /**
                 * 判断广播动作
                 */
                switch (dataAdapter.what) {
                case 3:
                    break;
                case Config.COMMAND.SET_USER_INFO:
                    loadDataDialog.dismiss();
                    WeightActivity.this.setResult(RESULT_OK);
                	finish();
                    break;
                }
            }
        }
    }

	@Override
	protected void onDestroy() {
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
