/*
 * Lets the user pick metres or inches for the band and sends the choice over BLE. flag_distance
 * holds the pending choice (0 metres, 1 inch), and taps update it along with the check marks. The
 * right title button writes a ProSetUnitInch command through the bound ZETService on a new thread.
 * The band's reply arrives as a ZET_ACTION_DATA_AVAILABLE broadcast. On success the receiver
 * stores the flag in MySharedPf and the device table off the main thread, and the handler then
 * toasts, returns the flag as the result and finishes.
 */
package com.renvedor.hiband_zet;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvedor.hiband_zet.base.BaseActivity;
import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.ble.ZETService;
import com.renvedor.hiband_zet.ble.youhong.Config;
import com.renvedor.hiband_zet.ble.youhong.DataAdapter;
import com.renvedor.hiband_zet.ble.youhong.ProSetUnitInch;
import com.renvedor.hiband_zet.myview.LoadDataDialog;
import com.renvedor.hiband_zet.sql.DBSmartbandData;
import com.renvedor.hiband_zet.utils.ToastUtils;

public class UnitActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_unit_inch,iv_unit_m;
    private MySharedPf mySharedPf;
    private DBSmartbandData db;
    private int flag_distance;
    private TextView unit_m;
    private TextView unit_inch;
    private ViewGroup unit_m_lin;
    private ViewGroup unit_inch_lin;

    /**
     * mBleService is null until the binding completes and again after a disconnect. The right
     * button checks it before any write.
     */
    private ZETService mBleService=null;
    private ServiceConnection mServiceConnection =new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mBleService =((ZETService.LocalBinder)iBinder).getService();
        }
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBleService =null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit);
        titlebar_title.setText(R.string.func_unit);
        titlebar_btnleft.setOnClickListener(this);
        titlebar_btnright.setVisibility(View.VISIBLE);
        titlebar_btnright.setOnClickListener(this);
        // The caller passes its current unit as the "unit_inch" extra. A missing extra counts as 0
        // and shows metres selected.
        flag_distance = getIntent().getIntExtra("unit_inch",0);
        db=new DBSmartbandData(this);
        mySharedPf=MySharedPf.getInstance(this);

        unit_inch=(TextView)findViewById(R.id.unit_inch);
        unit_m=(TextView)findViewById(R.id.unit_m);
        unit_inch.setOnClickListener(this);
        unit_m.setOnClickListener(this);

        unit_m_lin = (LinearLayout) findViewById(R.id.unit_m_lin);
        unit_inch_lin = (LinearLayout) findViewById(R.id.unit_inch_lin);
        iv_unit_m=(ImageView)findViewById(R.id.iv_unit_m);
        iv_unit_inch=(ImageView)findViewById(R.id.iv_unit_inch);
        unit_m_lin.setOnClickListener(this);
        unit_inch_lin.setOnClickListener(this);

        if(flag_distance==0)select(0);
        else select(1);

        Intent gattServiceIntent=new Intent(this, ZETService.class);
        // onServiceConnected arrives asynchronously after this call, so a send tap made right
        // after opening can still find the service null.
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

        bleReceiver=new BLEReceiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("ZET_ACTION_DATA_AVAILABLE");
        // The receiver gets every ZET_ACTION_DATA_AVAILABLE broadcast and filters by command id
        // inside onReceive.
        registerReceiver(bleReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // The service is unbound first, then the receiver is removed. A receiver that is not
        // registered raises the IllegalArgumentException handled below.
        unbindService(mServiceConnection);
        try{
            unregisterReceiver(bleReceiver);
        }catch(IllegalArgumentException e){
            if (e.getMessage().contains("Receiver not registered"))
            {
                // Ignore this exception. This is exactly what is desired
            } else
            {
                // unexpected, re-throw
                throw e;
            }
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The row and its label set the same pending choice. Nothing is sent or stored until
            // the right button gets a successful reply.
            case R.id.unit_m_lin:
                flag_distance=0;
                select(0);
                break;
            case R.id.unit_m:
                flag_distance=0;
                select(0);
                break;
            case R.id.unit_inch_lin:
                flag_distance=1;
                select(1);
                break;
            case R.id.unit_inch:
                flag_distance=1;
                select(1);
                break;
            // The left button returns the setting the screen was opened with: a choice not sent
            // to the band is dropped. The stored preference is left unchanged.
            case R.id.titlebar_btnleft:
                Intent intent=new Intent();
                intent.putExtra("unit_inch", getIntent().getIntExtra("unit_inch",0));
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.titlebar_btnright:
                // 2: connected
                if (mBleService==null||ZETService.mConnectionState!=2){
                    ToastUtils.showMessage(R.string.settings);
                }else {
                    // The dialog stays up until the band's reply reaches the handler or back
                    // cancels it.
                    loadDataDialog = new LoadDataDialog(this);
                    loadDataDialog.setOwnerActivity(this);
                    loadDataDialog.show();
                    loadDataDialog.setCancelable(true); //可以用back取消。
                    // The write runs on a new thread and reads flag_distance when it runs, so it
                    // sends whatever choice is current at that moment.
                    new Thread(){ public void run() {
                        mBleService.writeRXCharacteristic(new ProSetUnitInch(flag_distance).create());
                    }}.start();
                }
                break;
        }
    }

    /**
     * Only the chosen row's check image is visible. Any flag other than 0 or 1 leaves both images
     * as they are.
     */
    void select(int flag){
        switch(flag){
            case 0:
                iv_unit_m.setVisibility(View.VISIBLE);
                iv_unit_inch.setVisibility(View.GONE);
                break;
            case 1:
                iv_unit_m.setVisibility(View.GONE);
                iv_unit_inch.setVisibility(View.VISIBLE);
                break;
        }
    }


    void select1(int flag){
        Drawable drawable_yes=getResources().getDrawable(R.drawable.y_select);
        drawable_yes.setBounds(0, 0, drawable_yes.getMinimumWidth(), drawable_yes.getMinimumHeight());

        switch(flag){
            case 0:
                unit_m.setCompoundDrawables(null, null, drawable_yes, null);
                unit_inch.setCompoundDrawables(null, null, null, null);
                break;
            case 1:
                unit_inch.setCompoundDrawables(null, null, drawable_yes, null);
                unit_m.setCompoundDrawables(null, null, null, null);
                break;
        }
    }

    BLEReceiver bleReceiver;
    /**
     * Created during construction on the main thread, so its messages run on the main looper,
     * where the toast, dialog and finish calls happen. Any message takes this path, whatever its
     * what value.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            ToastUtils.showMessage(R.string.toast_set_success);
            Intent intent=new Intent();
            intent.putExtra("unit_inch", flag_distance);
            setResult(RESULT_OK, intent);
            loadDataDialog.dismiss();
            finish();
        }
    };
    private LoadDataDialog loadDataDialog;
    class BLEReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a SET_UNIT_INCH reply acts. Other commands carried by the same broadcast are
            // ignored.
            DataAdapter dataAdapter = (DataAdapter) intent.getSerializableExtra("dataAdapter");
            switch (dataAdapter.what){
                case Config.COMMAND.SET_UNIT_INCH:// send unitinch
                    // A failed reply shows a toast but leaves the loading dialog open and the
                    // activity running.
                    if(dataAdapter.isSuccess){
                        new Thread(){
                            // The preference and database writes run off the main thread. The
                            // empty message then hands control back to the main looper.
                            public void run() {
                                //保存单位
                                mySharedPf.setInt("unit_inch", flag_distance);
                                // The device row is found by the id saved under "connectDeviceId".
                                // The flag is stored as text, for example "1".
                                db.updateDevice("unit_inch", ""+flag_distance, mySharedPf.getInt("connectDeviceId"));

                                handler.sendEmptyMessage(0);
                            };
                        }.start();
                    }else {
                        ToastUtils.showMessage(R.string.toast_set_fail);
                    }
                    break;
            }
        }
    }

}
