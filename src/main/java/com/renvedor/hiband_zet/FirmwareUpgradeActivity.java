/*
 * Runs a firmware update over Bluetooth through a SuotaManager and shows its progress in a ring
 * and a text line. onCreate registers a receiver for "BluetoothGattUpdate" and "ProgressUpdate",
 * loads the firmware via File.getByRawName, then calls startUpdate. startUpdate sets the block
 * size and broadcasts step 1. From then on, each "BluetoothGattUpdate" broadcast goes to
 * bluetoothManager.processStep, and each "ProgressUpdate" refreshes the display. The receiver is
 * registered before startUpdate so that the step-1 broadcast is heard.
 */
package com.renvedor.hiband_zet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.renvedor.hiband_zet.ble.BluetoothManager;
import com.renvedor.hiband_zet.ble.File;
import com.renvedor.hiband_zet.ble.Statics;
import com.renvedor.hiband_zet.ble.SuotaManager;
import com.renvedor.hiband_zet.myview.RoundProgressBar;

import java.util.Map;

public class FirmwareUpgradeActivity extends Activity implements Handler.Callback {
	// The TAG for logging
	private static final String TAG = "MyBle.FirmwareUpgrade";

	/**
	 * Static reference set in onCreate, through which other code can reach the running activity.
	 */
	public static FirmwareUpgradeActivity instance;

	// BluetoothManager
	public BluetoothManager bluetoothManager;

	// The previous device settings
	private Map<String, String> previousSettings;

	private BroadcastReceiver bluetoothGattReceiver;

	/**
	 * Applied to the loaded file in startUpdate, before the first step is broadcast.
	 */
	private int fileBlockSize = 240;

	private Handler mHandler;
	
    private RoundProgressBar progressBar;
    private TextView txt_des;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.firmwareupgrade_activity);
		
        progressBar = (RoundProgressBar)findViewById(R.id.roundProgressBar);
        txt_des = (TextView) findViewById(R.id.txt_des);
        
		mHandler = new Handler(this);
		// Create a new instance of a SuotaManager
		bluetoothManager = new SuotaManager(this);

		// Retrieve previous settings
		previousSettings = (Map<String, String>) Statics.getAllPreviousInput(this);

		bluetoothGattReceiver = new BluetoothGattReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("BluetoothGattUpdate");
		filter.addAction("ProgressUpdate");
		registerReceiver(bluetoothGattReceiver, filter);

		// A failure to load the file is only printed; startUpdate still runs afterwards.
		try {
			bluetoothManager.setFile(File.getByRawName(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Start the process
		startUpdate();
	}
	
	/**
	 * Start the update process by broadcasting the first step.
	 */
	private void startUpdate() {

		// Update the bluetoothManager with the now known maximum block-size
		bluetoothManager.getFile().setFileBlockSize(fileBlockSize);

		// Then start with the first step
		Intent data = new Intent();
		data.setAction("BluetoothGattUpdate");
		data.putExtra("step", 1);
		sendBroadcast(data);
	}
	
	class BluetoothGattReceiver extends BroadcastReceiver {
		// Important: we only have a few seconds to return here!
		public void onReceive(final Context context, final Intent intent) {
			Log.d(TAG, "BluetoothGattReceiver.onReceive");

			if (intent.getAction().equals("BluetoothGattUpdate")) {
				// Just process this step
				bluetoothManager.processStep(intent);
			}else if(intent.getAction().equals("ProgressUpdate")){
				// There is a new progress to update
				int progess = intent.getIntExtra("progess", 0);
				// Reads the "progess" extra, whose key must match the sender's spelling; the value
				// is shown as a percentage, with 0 when absent.
				progressBar.setProgress(progess);
				txt_des.setText("进度:"+progess+"%");
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

}
