/*
 * Lets the user drop the band shown on screen and search for and connect to another one, moving to
 * the main screen once a connection succeeds. onCreate registers BLEReceiver for the service's
 * status broadcast, binds ZETService and hands this activity to BluetoothHelper as its listener;
 * the connect button then runs search(). Devices reported through onBLEDeviceFound go into data,
 * which AdapterSearch shows; tapping a row stops the search and asks the bound service to connect.
 * The timeout field is shared by the UI thread and MyThread's countdown, and the Handler carries
 * work back to the UI thread.
 */
package com.renvedor.hiband_zet;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvedor.hiband_zet.base.BaseActivity;
import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.ble.BluetoothHelper;
import com.renvedor.hiband_zet.ble.HDevice;
import com.renvedor.hiband_zet.ble.IBLEListener;
import com.renvedor.hiband_zet.ble.ZETService;
import com.renvedor.hiband_zet.dialog.ConfirmDialog;
import com.renvedor.hiband_zet.model.Device;
import com.renvedor.hiband_zet.myview.LoadDataDialog;
import com.renvedor.hiband_zet.sql.DBSmartbandData;
import com.renvedor.hiband_zet.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 设备手环信息
 */
public class DeviceBandInfoActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,IBLEListener {
    /**
     * band_lin and search_lin are swapped by the confirm dialog's OK action: band_lin is hidden
     * and search_lin shown before a new search starts.
     */
    private ViewGroup band_lin;
	private ViewGroup search_lin;
	private TextView btnBandNew;
    private TextView btnConnect;
	private TextView txt_name;
	private TextView txt_mac;
	private LoadDataDialog loadDataDialog;
	private ZETService mService = null;
	private MySharedPf mySharedPf;
	private DBSmartbandData db;
    private ConfirmDialog comfirmDialog;
	private ListView newDevicesListView;
	private AdapterSearch adp_search;
	/**
	 * Rows of the device list; AdapterSearch reads it by position, and onItemClick uses the same
	 * position to pick the MAC and name to connect.
	 */
	List<BleModel> data;
	BluetoothAdapter bluetoothAdapter;
	BluetoothAdapter.LeScanCallback leScanCallback;
	BLEReceiver bleReceiver;
	private ImageView loading_img;
	BluetoothHelper bluetoothHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devicebandinfo);
		titlebar_btnleft.setOnClickListener(this);
		titlebar_title.setText(R.string.device_band);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_mac = (TextView) findViewById(R.id.txt_mac);

		btnBandNew = (TextView) findViewById(R.id.btnBandNew);
		btnBandNew.setOnClickListener(this);

        btnConnect=(TextView)findViewById(R.id.btnConnect);
        band_lin=(LinearLayout)findViewById(R.id.band_lin);
        search_lin=(LinearLayout)findViewById(R.id.search_lin);

        newDevicesListView=(ListView)findViewById(R.id.listview);
		loading_img = (ImageView) findViewById(R.id.loading_img);

		data=new ArrayList<>();
		adp_search=new AdapterSearch();
		newDevicesListView.setAdapter(adp_search);
		newDevicesListView.setOnItemClickListener(this);
		mySharedPf = MySharedPf.getInstance(this);
		bleReceiver = new BLEReceiver();
		db = new DBSmartbandData(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("ZET_CURRENT_BLUE_STATUE");
		registerReceiver(bleReceiver, filter);

		Intent bindIntent = new Intent(this, ZETService.class);
		bindService(bindIntent, mServiceConnection, BIND_AUTO_CREATE);


		loading_img=(ImageView)findViewById(R.id.loading_img);
		animation = AnimationUtils.loadAnimation(this, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ani_isStop=true;
			}
		});

		bluetoothHelper=BluetoothHelper.getInstance();
		// The helper reports found devices back to this activity; if init fails, the connect
		// button gets no listener, so no search can ever start from it.
		if (!bluetoothHelper.init(this,this)) {
			Toast.makeText(this, R.string.bluetooth_non_support,
					Toast.LENGTH_LONG).show();
		} else {
			btnConnect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					search();

			}});
		}
	}

	/**
	 * True when either the GPS or the network location provider is on, so network location alone
	 * is enough.
	 */
	public static final boolean isGpsEnable(Context context) {
		LocationManager locationManager = ((LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE));
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return gps || network;
	}


	private void search() {
		// The button stays disabled until the countdown ends, the connect timeout fires or the
		// user taps a row, so repeated taps cannot start overlapping searches.
		btnConnect.setEnabled(false);
		btnConnect.setText(R.string.search_band);
        titlebar_title.setText(R.string.device_title);
        if (bluetoothHelper.isEnable()) {
            loading_img.startAnimation(animation);
            bluetoothHelper.startSearch();
            // Resets the countdown to 30 before the thread starts; the thread reads this value
            // once per second.
            timeout=30;
            new MyThread().start();

        } else {
            // With Bluetooth off nothing is started here; onActivityResult calls search() again
            // once the user turns it on.
            bluetoothHelper.openBluetooth(this);
        }
    }

	/*
	 * Activity回调的处理方法
	 * 蓝牙开启后重新搜索
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 11:
			// Only request code 11 with RESULT_OK restarts the search; any other result leaves the
			// button disabled with the searching text.
			if (resultCode == RESULT_OK) {
                search();
			}
			break;
			default:
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBandNew:
				comfirmDialog = new ConfirmDialog(DeviceBandInfoActivity.this,
						getResources().getString(R.string.newdevice));
				comfirmDialog.setCancellistener(new ConfirmDialog.ICancelListener() {
							@Override
							public void doCancel() {
								comfirmDialog.dismiss();
							}
						});
				comfirmDialog.setOkListener(new ConfirmDialog.IOkListener() {
							@Override
							public void doOk() {
								comfirmDialog.dismiss();
								// The stored address is cleared and the link dropped only when the
								// service is bound, but the panels are swapped and a search
								// started either way.
								if (mService != null) {
									mySharedPf.setString("deviceAddress", null);// 解除绑定
									mService.disconnect();
								}
								band_lin.setVisibility(View.GONE);
								search_lin.setVisibility(View.VISIBLE);
								search();
							}
						});
				comfirmDialog.show();

				break;
			case R.id.titlebar_btnleft:
				finish();
				break;
			default:
				break;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

		switch(parent.getId())
		{
		case R.id.listview:
			try {

				// A negative timeout makes MyThread leave its loop on its next check without
				// posting the reset, so the countdown cannot re-enable the button while a
				// connection is pending.
				if(timeout!=-1){
					timeout=-1;
				}

				// ani_isStop is set only by the animation's end listener, so the spinner is
				// cleared only while it is still running.
				if(!ani_isStop){
					loading_img.clearAnimation();
				}

				btnConnect.setEnabled(false);
				bluetoothHelper.stopSearch();

				// 显示请求进度框
				loadDataDialog = new LoadDataDialog(this);
				loadDataDialog.setOwnerActivity(this);
				loadDataDialog.show();
				loadDataDialog.setCancelable(true); // 设置进度条是否可以按退回键取消
				// 超时检查,设备超时
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (loadDataDialog != null && loadDataDialog.isShowing()) {
							loadDataDialog.dismiss();
							ToastUtils.showMessage(R.string.timeout);
							btnConnect.setEnabled(true);
							btnConnect.setText(R.string.relaset_search_band);
						}
					}
				}, 15000);


				// If the service is not yet bound, mService is null and the resulting exception is
				// caught below, leaving the dialog up until the 15-second check dismisses it.
				mService.connect(data.get(position).mac,data.get(position).name);
    		} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

	}



	Animation animation;
	boolean ani_isStop;

	/**
	 * Countdown for one search: it sleeps one second per step and decrements timeout; at 0 it
	 * sleeps one more second, posts a reset of the button, search and spinner to the UI thread,
	 * and sets timeout to -1 so the next pass exits. Starting from 30, the reset is posted after
	 * about 31 seconds.
	 */
	class MyThread extends Thread{
		boolean isRuning=true;
		public MyThread(){

		}
		@Override
		public void run() {
			super.run();
			while(isRuning)  {
				// Any negative value, set here or by onItemClick or onDestroy, ends the thread at
				// once.
				if (timeout>=0){
					if (timeout==0) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								isRuning=false;
								btnConnect.setEnabled(true);
								// 关闭搜索
								bluetoothHelper.stopSearch();
								// 关闭虚化滚动
								loading_img.clearAnimation();

								btnConnect.setText(R.string.relaset_search_band);
							}
						});
						timeout=-1;
					}
					else {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						timeout--;
					}
				}
				else break;
			}
		}
	}

	/**
	 * -1 means no countdown is running; 0 to 30 is the number of seconds left in the current
	 * search.
	 */
	private int timeout = 30;

	/**
	 * No messages are handled; it is used only for post and postDelayed, and since it is created
	 * while the activity is constructed, the posted work runs on that thread's looper.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * 調用服務器連接藍牙
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,IBinder rawBinder) {
			mService = ((ZETService.LocalBinder) rawBinder).getService();
			// When the service already reports state 2, the same value BLEReceiver treats as a
			// successful connection, the stored device name and address are shown, with a fallback
			// label when no name is stored.
			if (ZETService.mConnectionState == 2) {
				// 蓝牙设备名
				txt_name.setText(mySharedPf.getString("deviceName") != null ? mySharedPf.getString("deviceName") : "Unknown Device");
				// 蓝牙设备地址
				txt_mac.setText("("+ mySharedPf.getString("deviceAddress")+ ")");
			}
		}
		public void onServiceDisconnected(ComponentName classname) {
			mService = null;
		}
	};

    /**
     * Creates the adapter and the scan callback once, on API 18 and up. The callback updates the
     * signal strength of a row whose MAC is already listed, or adds a row named from the device
     * or, failing that, from the parsed scan record.
     */
    public void startScan() {
		if(bluetoothAdapter==null && Build.VERSION.SDK_INT >= 18) {
			final BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothAdapter = bluetoothManager.getAdapter();
			leScanCallback=new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
					boolean flag = false;
					for (int i = 0; i < data.size() ; i++) {
						BleModel model = data.get(i);
						if (model.mac.equals(device.getAddress())) {
							flag = true;
							model.rssi = rssi;
						}
					}
					if (flag == false){
						BleModel bleModel = new BleModel();
						BleAdvertisedData badata = new BleUtil().parseAdertisedData(scanRecord);
						String deviceName = device.getName();
						if (deviceName == null){
							deviceName = badata.getName();
						}
						// Concatenation turns a null name into the text "null" rather than leaving
						// the field null.
						bleModel.name = "" + deviceName;
						bleModel.mac = device.getAddress();
						bleModel.rssi = rssi;
						data.add(bleModel);
					}
					adp_search.notifyDataSetChanged();
                }
            };
        }

		if(bluetoothAdapter != null) {
			if (bluetoothAdapter.isEnabled()) {
				bluetoothAdapter.startLeScan(leScanCallback);
			} else {
				// If the adapter is disabled, the helper is asked to turn Bluetooth on instead of
				// scanning.
				bluetoothHelper.openBluetooth(this);
			}
		}
	}

    public void stopScan() {
		if(bluetoothAdapter!=null && Build.VERSION.SDK_INT >= 18) {
			try {
				// Uses the same callback instance startScan registered, which is what lets the
				// scan be stopped.
				bluetoothAdapter.stopLeScan(leScanCallback);
			} catch (Exception e){
				e.printStackTrace();
			}

		}
    }

    @Override
    protected void onDestroy() {
		// The search, its countdown and the connect timeout are stopped before unbinding and
		// unregistering so nothing keeps running after the activity is gone.
		bluetoothHelper.stopSearch();
		// Setting timeout to -1 stops MyThread, and removing all Handler callbacks drops a pending
		// countdown reset and the 15-second connect check.
		timeout = -1;
		handler.removeCallbacksAndMessages(null);
		unbindService(mServiceConnection);
		try {
			unregisterReceiver(bleReceiver);
		} catch (IllegalArgumentException e) {
			// Only the not-registered case is swallowed; any other IllegalArgumentException
			// propagates.
			if (e.getMessage().contains("Receiver not registered")) {
				// Ignore this exception. This is exactly what is desired
			} else {
				// unexpected, re-throw
				throw e;
			}
		}
		super.onDestroy();
    }

	/**
	 * One row of the device list; rows are matched by mac to avoid duplicates.
	 */
	class BleModel{
		String name;
		String mac;
		String distance;
		int rssi;
	}

	class AdapterSearch extends BaseAdapter {
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BleModel model = (BleModel) getItem(position);
			// Recycled rows are reused, and a row is inflated only when there is none to reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(DeviceBandInfoActivity.this)
						.inflate(R.layout.bluetooth_lv_item, null);
			}

            //找到列表项控件
            convertView.findViewById(R.id.bluetooth_lv_item);
            TextView name = (TextView) convertView.findViewById(R.id.bluetooth_lv_item_name);
            TextView address = (TextView) convertView.findViewById(R.id.bluetooth_lv_item_address);
            name.setText(model.name);
            address.setText("("+ model.mac+")");
			return convertView;
		}
	}

	/**
	 * 接收蓝牙连接状态的广播
	 */
	class BLEReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Status 2 loads the connected device's unit setting and opens the main screen, 1
			// shows a toast, and 0 or a missing extra (read as -1) does nothing.
			if (intent.getAction().equals("ZET_CURRENT_BLUE_STATUE")) {
				int current_blue_status = intent.getIntExtra("bleStatus", -1);
				// 当设备连接成功
				if (current_blue_status == 2) {
					// The device is looked up by the id stored under connectDeviceId, and its unit
					// setting is copied into preferences before MainActivity opens with
					// navigate_flag 22.
					Device device= new DBSmartbandData(DeviceBandInfoActivity.this).queryDeviceInfo(mySharedPf.getInt("connectDeviceId"));

					mySharedPf.setInt("unit_inch",device.getUnit_inch());

					if (loadDataDialog != null && loadDataDialog.isShowing()) {
						loadDataDialog.dismiss();
					}
					Intent intentT = new Intent(DeviceBandInfoActivity.this,MainActivity.class);
					intentT.putExtra("navigate_flag", 22);
					startActivity(intentT);
				} else if (current_blue_status == 0) {

				} else if (current_blue_status == 1) {
					ToastUtils.showMessage(R.string.binding);
				}
			}
		}
	}

	/**
	 * Result of parsing a scan record: any service UUIDs found and the local name, which stays
	 * null if the record has none.
	 */
	public class BleAdvertisedData {
		private List<UUID> mUuids;
		private String mName;

		public BleAdvertisedData(List<UUID> uuids, String name) {
			mUuids = uuids;
			mName = name;
		}

		public List<UUID> getUuids() {
			return mUuids;
		}

		public String getName() {
			return mName;
		}
	}

	public final class BleUtil {
		/** 解析返回数据 */
		public BleAdvertisedData parseAdertisedData(byte[] advertisedData) {
			List<UUID> uuids = new ArrayList<UUID>();
			String name = null;
			if (advertisedData == null){
				return new BleAdvertisedData(uuids, name);
			}
			ByteBuffer buffer = ByteBuffer.wrap(advertisedData).order(ByteOrder.LITTLE_ENDIAN);
			// Stops when two or fewer bytes remain, at a zero length, or when a length is negative
			// as a signed byte or runs past the buffer.
			while (buffer.remaining() > 2) {
				byte length = buffer.get();
				if (length == 0)
					break;
				if (length < 0 || length - 1 > buffer.remaining())
					break;
				byte type = buffer.get();
				switch (type) {
					case 0x02: /* Partial list of 16-bit UUIDs */
					case 0x03: /* Complete list of 16-bit UUIDs */
						while (length >= 2 && buffer.remaining() >= 2) {
							// Each 16-bit value is placed into the standard Bluetooth base UUID;
							// because length includes the type byte, a length of 5 reads two UUIDs
							// and then stops.
							uuids.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb",buffer.getShort())));
							length -= 2;
						}
						break;

					case 0x06: /* Partial list of 128-bit UUIDs */
					case 0x07: /* Complete list of 128-bit UUIDs */
						while (length >= 16 && buffer.remaining() >= 16) {
							// Little-endian order puts the low 64 bits first, so lsb is read
							// before msb.
							long lsb = buffer.getLong();
							long msb = buffer.getLong();
							uuids.add(new UUID(msb, lsb));
							length -= 16;
						}
						break;

					case 0x09:
						byte[] nameBytes = new byte[length - 1];
						buffer.get(nameBytes);
						try {
							name = new String(nameBytes, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						break;
					default:
						// Other entry types are skipped by moving past their length minus the type
						// byte already read.
						buffer.position(buffer.position() + length - 1);
						break;
				}
			}
			return new BleAdvertisedData(uuids, name);
		}
	}

	/**
	 * Fills the list from the helper's search results: the name comes from the device or, if that
	 * is null, from the scan record. A device is added only when its MAC is not yet listed and its
	 * name equals one fixed name, so devices with any other or no name never appear.
	 */
	@Override
	public void onBLEDeviceFound(BluetoothDevice device, byte[] scanRecord) {
		boolean flag = false;
		String deviceName = device.getName();
		if (deviceName == null) {
			BleAdvertisedData badata = new BleUtil().parseAdertisedData(scanRecord);
			deviceName = badata.getName();
		}
		for (int i = 0; i < data.size() ; i++) {
			BleModel model = data.get(i);
			if (model.mac.equals(device.getAddress())) {
				flag = true;
			}
		}
		if (flag == false && (deviceName != null && deviceName.equals("Angelcare X2"))){
			BleModel bleModel = new BleModel();
			bleModel.name = "" + deviceName;
			bleModel.mac = device.getAddress();
			data.add(bleModel);
			adp_search.notifyDataSetChanged();
		}
	}

	/**
	 * Connection results reach this screen through BLEReceiver's broadcast instead of this
	 * callback.
	 */
	@Override
	public void onBLEConnectChanged(HDevice hDevice, boolean isConnected) {
	}
}
