/*
 * Shows the band's current firmware version next to the version string bundled in resources, and
 * opens FirmwareUpgradeActivity to perform the upgrade. onCreate fills in both versions and binds
 * ZETService. When the bind completes, onServiceConnected enables the update button, but only if
 * the band is connected (state 2) and the two version strings differ. onDestroy unbinds again.
 */
package com.renvedor.hiband_zet;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import com.renvedor.hiband_zet.base.BaseActivity;
import com.renvedor.hiband_zet.ble.ZETService;

/**
 * 固件在线更新
 */
public class UpdateActivity extends BaseActivity implements View.OnClickListener {

	DeviceManageActivity.BLEReceiver bleReceiver;
	private TextView btnUpdate;
	private ZETService mService = null;
	private TextView txt_currentversion;
	private TextView txt_updateversion;
	String updateVersion;
	String currentVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		titlebar_title.setText(R.string.func_ota);
		titlebar_btnleft.setOnClickListener(this);
		
		btnUpdate = (TextView) findViewById(R.id.btnUpdate);
		btnUpdate.setOnClickListener(this);
		
		Intent bindIntent = new Intent(UpdateActivity.this, ZETService.class);
        bindService(bindIntent, mServiceConnection, BIND_AUTO_CREATE);
        
        // The version the band reported, as passed in by the calling screen under "version".
        currentVersion = getIntent().getStringExtra("version");
        txt_currentversion = (TextView) findViewById(R.id.txt_currentversion);
        txt_updateversion = (TextView) findViewById(R.id.txt_updateversion);
        txt_currentversion.setText(currentVersion);
        // The target version is the bracelet_version string resource, compared as plain text with
        // currentVersion.
        updateVersion = getResources().getString(R.string.bracelet_version);
        txt_updateversion.setText(updateVersion);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_btnleft:
			finish();
			break;
		case R.id.btnUpdate:
			// The upgrade itself happens in FirmwareUpgradeActivity, and this screen stays on the
			// back stack beneath it.
			Intent intent = new Intent(UpdateActivity.this,FirmwareUpgradeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			mService = ((ZETService.LocalBinder) rawBinder).getService();
			// The button state is decided once, when the service connects, and later connection
			// changes don't update it. For example, a connected band whose version differs from
			// the resource string gets a colorBtn, enabled button, while matching strings grey it
			// out.
			if (mService != null && ZETService.mConnectionState == 2 && !currentVersion.equals(updateVersion)) {
				btnUpdate.setBackgroundColor(getResources().getColor(R.color.colorBtn));
				btnUpdate.setEnabled(true);
			}else{
				btnUpdate.setBackgroundColor(getResources().getColor(R.color.colorGrayTrans));
				btnUpdate.setEnabled(false);
			}
		}

		public void onServiceDisconnected(ComponentName classname) {
			mService = null;
		}
	};

	@Override
	protected void onDestroy() {
		// Unbinds before super.onDestroy so the ServiceConnection is not leaked.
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
