/*
 * Edits the user's height with two pickers that hold a whole part and a fractional part. When the
 * unit_inch preference is 1, they are feet and inches; otherwise they are metres and centimetres.
 * On save, both the metric string and the "feet.inches" string on the User are updated. If the
 * service is bound and in connection state 2, a background thread stores both strings and sends a
 * ProSetInfoo packet. BLEReceiver then waits for a SET_USER_INFO broadcast before closing the
 * dialog and finishing with RESULT_OK. onCreate binds the service and registers the receiver, and
 * onDestroy undoes both.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HeightActivity extends BaseActivity implements View.OnClickListener{
	private ZETService mService = null;
	/**
	 * 1 selects feet and inches; any other value selects metres and centimetres.
	 */
	private int flag_distance;
	private MySharedPf mysharePf;
	private User u;
	private PickerView year,month;
	/**
	 * Whole and fractional parts of the selected height, as strings, kept current by the picker
	 * listeners.
	 */
	private String year_value,month_value;
	private TextView btnSave,btnCancel,txt_unit_mi,txt_unit_cm;
	String birthday;
	/**
	 * Backing list for the second picker; it is cleared and refilled whenever the first picker
	 * changes range.
	 */
	List<String> data= new ArrayList<String>();
	private SqlHelper sqlHelper;
	private LoadDataDialog loadDataDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_height);
		titlebar_btnleft.setOnClickListener(this);
		sqlHelper=new SqlHelper(this);
		btnSave=(TextView) findViewById(R.id.btnSave);
		btnCancel=(TextView) findViewById(R.id.btnCancel);
		btnSave.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		titlebar_title.setText(R.string.setting_height);
		txt_unit_mi=(TextView) findViewById(R.id.preUnit);
		txt_unit_cm=(TextView) findViewById(R.id.houUnit);
		mysharePf= MySharedPf.getInstance(HeightActivity.this);
		flag_distance=mysharePf.getInt("unit_inch");
		u=(User) getIntent().getSerializableExtra("user");

		year=(PickerView) findViewById(R.id.year);
		// Narrows the second picker to the first picker's value and clamps the current selection.
		// At 8 ft, inches run 0–4; at 2 m, centimetres run 00–55. For example, 1.72 m moved to 2
		// becomes 2.55.
		year.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				year_value=text;
				if (flag_distance==1) {
					if(text.equals("8")){
						data.clear();
						for(int i=0;i<=4;i++){
							if(i<10){
								data.add(""+i);
							}else{
								data.add(i+"");
							}
						}
						if(Integer.parseInt(month_value)>=4){
							month.setData(data,"4");
						}else{
							month.setData(data,month_value);
						}
					}else{
						data.clear();
						for(int i=0;i<=11;i++){
							if(i<10){
								data.add(""+i);
							}else{
								data.add(i+"");
							}
						}
						month.setData(data,month_value);
					}
				}else{
					if(text.equals("2")){
						data.clear();
						// Metric values are zero-padded so that 7 cm reads "07" and "1.07" parses
						// as 1.07 m, not 1.7 m.
						for(int i=0;i<=55;i++){
							if(i<10){
								data.add("0"+i);
							}else{
								data.add(i+"");
							}
						}
						if(Integer.parseInt(month_value)>=55){
							month.setData(data,"55");
						}else{
							month.setData(data,month_value);
						}
					}else{
						data.clear();
						for(int i=0;i<=99;i++){
							if(i<10){
								data.add("0"+i);
							}else{
								data.add(i+"");
							}
						}
						month.setData(data,month_value);
					}
				}
				// This is re-read because setData may have clamped the selection.
				month_value=month.getSelectedValue();
			}
		});
		
		month=(PickerView) findViewById(R.id.month);
		month.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				month_value=text;
			}
		});
		
		initData();
		year_value=year.getSelectedValue();
		month_value=month.getSelectedValue();

		Intent bindIntent = new Intent(HeightActivity.this, ZETService.class);
		this.bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		bleReceiver = new BLEReceiver();
		IntentFilter  intentFilter = new IntentFilter();
		intentFilter.addAction("ZET_ACTION_DATA_AVAILABLE");
		this.registerReceiver(bleReceiver, intentFilter);
	}
	
	/**
	 * Stored heights must be "whole.fraction" strings containing a '.', because both parts come
	 * from splitting on it.
	 */
	private void initData() {
		List<String> data1 = new ArrayList<String>();
		if (flag_distance==1) {
			String height = u.getHeightInch();
			if(height!=null){
				year_value=height.split("\\.")[0];
				month_value=height.split("\\.")[1];
			}
			for(int i=0;i<=9;i++){
				data1.add(""+i);
			}
			for(int i=0;i<=11;i++){
				data.add(""+i);
			}
			if(year_value!=null&&!year_value.equals("")){
				year.setData(data1,""+year_value);
			}else{
				year.setData(data1);
			}
			if(month_value!=null&&!month_value.equals("")){
				month.setData(data,""+month_value);
			}else{
				month.setData(data);
			}
			txt_unit_mi.setText(R.string.feet);
			txt_unit_cm.setText(R.string.inch);
		}else{
			String	height=u.getHeight();
			if(height!=null){
				year_value=height.split("\\.")[0];
				month_value=height.split("\\.")[1];
			}
			// The first metric picker offers 0–2 m. With no stored height, the pickers default to
			// 1 and "60", which is 1.60 m.
			for(int i=0;i<3;i++){
				data1.add(i+"");
			}
			for(int i=0;i<=99;i++){
				if(i<10){
					data.add("0"+i);
				}else{
					data.add(i+"");
				}
			}
			if(year_value!=null&&!year_value.equals("")){
				year.setData(data1,year_value);
			}else{
				year.setData(data1,"1");
			}
			
			if(month_value!=null&&!month_value.equals("")){
				month.setData(data,month_value);
			}else{
				month.setData(data,"60");
			}
		}
	}

	/**
	 * Converts metres to "feet.inches". For example, 1.70 m is 66.93 in, which rounds to 67,
	 * so the result is "5.7"; 1.82 m rounds to 72 in, "6.0".
	 */
	public void Mi2Chi(float mi) {
		int cun = Math.round(mi / 0.0254f);
		int chi = cun / 12;
		u.setHeightInch(chi+"."+(cun % 12));
	}

	/**
	 * This rounds half away from zero by adding or subtracting 0.5 and truncating. For example,
	 * 2.4 gives 2, 2.5 gives 3, and -2.5 gives -3; 0 returns 0.
	 */
	public int floatToInt(float f) {
		int result = 0;
		if (f > 0) {
			result = (int) ((f * 10 + 5) / 10);
		}else if (f < 0) {
			result = (int) ((f * 10 - 5) / 10);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_btnleft:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btnCancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btnSave:
			// In imperial mode, the picked feet and inches are kept as they are and the metric
			// value is derived from them.
			if(flag_distance==1){
				// 5 ft 7 in is 1.524 + 0.1778 = 1.7018 m, which is stored as "1.70", with a '.' in
				// every locale.
				float mi = Integer.parseInt(year_value)*0.3048f + Integer.parseInt(month_value)*0.0254f;
				DecimalFormat fnum = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
				String dd = fnum.format(mi);
				u.setHeight(dd);
				u.setHeightInch(year_value+"."+month_value);
			}else{
				// In metric mode, the height is stored as picked. Mi2Chi derives feet and inches:
				// for example, 1.72 m is 67.72 in, which rounds to 68, giving "5.8".
				String height=year_value+"."+month_value;
				u.setHeight(height);
				Mi2Chi(Float.parseFloat(height));
			}
			// Only with the service bound and in state 2 are the height saved and sent to the band.
			// Otherwise only a toast appears and nothing is stored.
			if(mService!=null&&ZETService.mConnectionState==2){
				loadDataDialog=new LoadDataDialog(this);
				loadDataDialog.setOwnerActivity(this);
				loadDataDialog.show();
				// Database writes and the BLE write run off the UI thread. The dialog stays open
				// until BLEReceiver sees the band's SET_USER_INFO reply.
				new Thread(){
					public void run() {
						sqlHelper.updateUser("height",u.getHeight(),1);
						sqlHelper.updateUser("heightInch",u.getHeightInch(),1);
						mService.writeRXCharacteristic(new ProSetInfoo(u).create());	
					}
				}.start();
			}else{
				ToastUtils.showMessage(R.string.settings);
			}
			
			break;
		default:
			break;
		}
	}
	 BLEReceiver bleReceiver;
    // Code to manage Service lifecycle.
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        // mService stays null until binding completes, which is why the save step checks it.
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            mService = ((ZETService.LocalBinder) rawBinder).getService();
        }

        public void onServiceDisconnected(ComponentName classname) {
            mService = null;
        }
    };
	protected void onDestroy() {
		  this.unbindService(mServiceConnection);
        // Only the "Receiver not registered" IllegalArgumentException is swallowed; any other is
        // rethrown.
        try {
            this.unregisterReceiver(bleReceiver);
        } catch (IllegalArgumentException e) {
            if(!e.getMessage().contains("Receiver not registered")){
                throw e;
            }
        }
		super.onDestroy();
	}
	class BLEReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("ZET_ACTION_DATA_AVAILABLE")){
				final DataAdapter dataAdapter=(DataAdapter) intent.getSerializableExtra("dataAdapter");
				// Only the SET_USER_INFO reply is acted on. It dismisses the dialog shown at save
				// and finishes with RESULT_OK, and other commands are ignored.
				switch (dataAdapter.what) {
				case Config.COMMAND.SET_USER_INFO:
					loadDataDialog.dismiss();
					HeightActivity.this.setResult(RESULT_OK);
					finish();
					break;
				}
			}
		}
	}
}
