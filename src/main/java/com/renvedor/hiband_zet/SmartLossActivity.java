/*
 * Shows the band-finding and loss-alert screen. It binds to ZETService, and if the service reports
 * connection state 2 when binding completes, it swaps in the connected image and starts the search
 * animation. A registered BLEReceiver prints each RSSI value broadcast under
 * "ZET_ZFTX_ACTION_CURRENT_RSSI". The find button writes a ProFindBracelet command to the band on
 * a worker thread, and the tip row opens SmartTipActivity. When that screen returns RESULT_OK, the
 * on/off label is re-read from the "isOpen" preference.
 */
package com.renvedor.hiband_zet;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvedor.hiband_zet.base.BaseActivity;
import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.ble.ZETService;
import com.renvedor.hiband_zet.ble.youhong.ProFindBracelet;

// 智能防丢
public class SmartLossActivity extends BaseActivity implements View.OnClickListener,
        Handler.Callback {
    private TextView txt_find_bracelet;
    private LinearLayout ly_smart_tip;
    private TextView txt_tips;
    private ImageView img_lost, loading_img;
    private TextView txt_rssi, txt_status;

    /**
     * Created in onCreate on the main thread, so runnables posted to it from the worker thread in
     * onClick run on the UI thread. handleMessage does nothing, so the handler is only used for
     * posting.
     */
    private Handler mhandler;
    /**
     * Loaded after bindService is called but still ready for onServiceConnected, since binding
     * callbacks arrive on the main thread only after onCreate returns.
     */
    Animation animation;

    // 蓝牙reciver
    BLEReceiver bleReceiver;

    BluetoothAdapter bluetoothAdapter;
    String macAddress;
    boolean isScan;

    BluetoothAdapter.LeScanCallback leScanCallback;


    /**
     * Null until binding completes and again after the service disconnects; onClick checks it
     * before writing to the band.
     */
    private ZETService mService = null;
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            mService = ((ZETService.LocalBinder) rawBinder).getService();
            // 2 = 已连接
            if (ZETService.mConnectionState == 2) {
                // Only the connected case changes the views; any other state leaves the layout's
                // initial image and loader as they are.
                img_lost.setImageResource(R.drawable.lost_img1);
                // 蓝牙连接成功，开始搜索
                loading_img.setVisibility(View.VISIBLE);
                loading_img.startAnimation(animation);
                isScan = true;

            }
        }

        public void onServiceDisconnected(ComponentName classname) {
            mService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_loss);

        // The tip string uses ';' as a line separator, so "a;b" is shown on two lines.
        String info = getResources().getString(R.string.find_device_tips);
        ((TextView) findViewById(R.id.txt_tips)).setText(info.replace(";", "\n"));

        txt_find_bracelet = (TextView) findViewById(R.id.txt_find_bracelet);
        ly_smart_tip = (LinearLayout) findViewById(R.id.lySmartTip);
        txt_tips = (TextView) findViewById(R.id.txt_tips);
        img_lost = (ImageView) findViewById(R.id.img_lost);
        loading_img = (ImageView) findViewById(R.id.searchImg);
        txt_rssi = (TextView) findViewById(R.id.txt_rssi);
        txt_status = (TextView) findViewById(R.id.txt_status);

        txt_find_bracelet.setOnClickListener(this);
        ly_smart_tip.setOnClickListener(this);

        titlebar_title.setText(R.string.func_loss);
        titlebar_btnleft.setOnClickListener(this);

        bleReceiver = new BLEReceiver();
        Intent bindIntent = new Intent(this, ZETService.class);
        bindService(bindIntent, mServiceConnection, BIND_AUTO_CREATE);


        /// 设置开关状态
        if (MySharedPf.getInstance(this).getInt("isOpen") == 1) {
            txt_status.setText(R.string.open);
        } else {
            txt_status.setText(R.string.close);
        }
        mhandler = new Handler(this);

        // 搜索动画
        animation = AnimationUtils.loadAnimation(this,
                R.anim.search);
        ///注册获取当前RSSI值
        IntentFilter filter_rssi = new IntentFilter("ZET_ZFTX_ACTION_CURRENT_RSSI");
        registerReceiver(bleReceiver, filter_rssi);

    }
    @Override
    protected void onDestroy() {
        isScan = false;

        unbindService(mServiceConnection);
        // Unregistering a receiver that is not registered throws IllegalArgumentException. Only
        // that case is swallowed, and any other is rethrown.
        try {
            unregisterReceiver(bleReceiver);
        } catch (IllegalArgumentException e) {
            if (!e.getMessage().contains("Receiver not registered"))
                throw e;
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_find_bracelet:
                // The command is only sent when the service is bound and connected; otherwise the
                // click does nothing.
                if (null != mService && ZETService.mConnectionState == 2) {
                    txt_tips.setVisibility(View.VISIBLE);

                    // The BLE write runs off the UI thread. The tip is hidden 3000 ms later
                    // through mhandler, because views may only be touched on the main thread. If
                    // the write throws, the delayed hide is never posted and the tip stays
                    // visible.
                    new Thread() {
                        public void run() {
                            try {
                                mService.writeRXCharacteristic(new ProFindBracelet().create());

                                mhandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        txt_tips.setVisibility(View.INVISIBLE);
                                    }
                                }, 3000);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ;
                    }.start();

                }
                break;
            case R.id.lySmartTip:
                // Request code 0 is not checked on return; onActivityResult reacts to any
                // RESULT_OK.
                startActivityForResult(new Intent(this, SmartTipActivity.class), 0);
                break;
            case R.id.titlebar_btnleft:
                finish();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // 设置开关状态
            int isOpen = MySharedPf.getInstance(this).getInt("isOpen");
            txt_status.setText(isOpen == 1 ? R.string.open : R.string.close);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    class BLEReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ZET_ZFTX_ACTION_CURRENT_RSSI")) {
                // A missing extra shows as -1; a value of -60 is shown as "Rssi:-60".
                int rssi = intent.getIntExtra("currentRssi", -1);
                txt_rssi.setText("Rssi:"+rssi);
            }
        }

    }


}
