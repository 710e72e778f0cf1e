/*
 * Runs the heart-rate screen. It builds the views and a pull-to-refresh frame, sends
 * single-measurement and stop commands to the band through the activity's service, and listens for
 * broadcasts carrying parsed replies and connection status. A single measurement starts MyThread,
 * a countdown on the static seconds that posts label updates to mHandler and then restores the
 * idle look. A SET_LOVE reply shows the rate and immediately sends the stop command. The receiver
 * is registered in onCreateView and unregistered in onDestroy.
 */
package com.renvedor.hiband_zet.fragment;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvedor.hiband_zet.HistorySleepActivity;
import com.renvedor.hiband_zet.MainActivity;
import com.renvedor.hiband_zet.R;
import com.renvedor.hiband_zet.ble.youhong.Config;
import com.renvedor.hiband_zet.ble.youhong.DataAdapter;
import com.renvedor.hiband_zet.ble.youhong.ProOneLove;
import com.renvedor.hiband_zet.ble.youhong.ProStopLove;
import com.renvedor.hiband_zet.model.Smartband_sleepCalitem;
import com.renvedor.hiband_zet.myview.CircleProgressBar;
import com.renvedor.hiband_zet.myview.MYHistogram_sleepday;
import com.renvedor.hiband_zet.sql.DBSmartbandData;
import com.renvedor.hiband_zet.utils.ToastUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 心率
 * LoveFrag
 */
public class LoveFrag extends BaseFrag implements View.OnClickListener {
    private ImageView iv_heart;
    private TextView txt_current_love;
    //测量单个心率
    private TextView btnOneLove;
    private TextView btnAllLove;
    private CircleProgressBar progressBar;
    private ViewGroup contentChart;
    private MYHistogram_sleepday chart;
    //本地心率数据
    private DBSmartbandData dbSmartbandData;
    private ViewGroup frm_progress;
    private ViewGroup frm_heart;
    private MainActivity acty ;
    private PtrClassicFrameLayout ptrFrame;

    /**
     * The Handler is bound to the looper of the thread that creates the fragment. MyThread posts
     * all its view changes through it so they run on that thread rather than on the counting
     * thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * MyThread reads and decrements this value, and onClick resets it to 30 before each single
     * measurement. Because it is static, every instance of the fragment shares it.
     */
    public static int seconds = 30 ;
    /**
     * Holds the fragment whose view was created most recently.
     */
    public static BaseFrag instance;
    private ImageView iv_line;
    private ViewGroup history_love_lin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // instance is set before anything else, so it points at this fragment even if view setup
        // later throws.
        instance = this ;
        View v = inflater.inflate(R.layout.lovefrag, container, false);

        rootView = (LinearLayout) v.findViewById(R.id.rootLayout);

        ptrFrame = (PtrClassicFrameLayout) v
                .findViewById(R.id.fragment_rotate_header_with_text_view_frame);
        ptrFrame.setLastUpdateTimeRelateObject(this);

        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pulling down never loads data. After one second it shows the settings message
                // and closes the header.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showMessage(R.string.settings);
                        ptrFrame.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed at any time, whatever the content's scroll position.
                return true;
            }
        });

        frm_heart = (LinearLayout) v.findViewById(R.id.frm_heart);
        frm_progress = (FrameLayout)v.findViewById(R.id.frm_progress);
        progressBar = (CircleProgressBar) v.findViewById(R.id.progressBar);
        progressBar.setProgress(0,true);

        btnAllLove = (TextView) v.findViewById(R.id.btnAllLove);
        btnOneLove = (TextView) v.findViewById(R.id.btnOneLove);
        iv_heart = (ImageView)v.findViewById(R.id.iv_heart);
        iv_line = (ImageView)v.findViewById(R.id.iv_line);
        txt_current_love = (TextView) v.findViewById(R.id.txt_current_love);
        btnAllLove.setOnClickListener(this);
        btnOneLove.setOnClickListener(this);

        contentChart = (LinearLayout) v.findViewById(R.id.contentChart);

        history_love_lin = (LinearLayout) v.findViewById(R.id.history_love_lin);
        history_love_lin.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HistorySleepActivity.class));
            }
        });
        // The chart starts with an empty list, and nothing in this class fills it later.
        List<Smartband_sleepCalitem> list = new ArrayList<>();
        //画表格
        chart = new MYHistogram_sleepday(getActivity());
        chart.setData(list);
        contentChart.addView(chart,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // bleReceiver outlives the view, so a receiver left by an earlier onCreateView is
        // unregistered before a new one is made. Otherwise each broadcast would reach two
        // receivers.
        if (bleReceiver != null) {
            getActivity().unregisterReceiver(bleReceiver);
        }
        bleReceiver = new BLEReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ZET_ACTION_DATA_AVAILABLE");
        filter.addAction("ZET_CURRENT_BLUE_STATUE");
        // On API 33 and up the flagged overload is used. RECEIVER_NOT_EXPORTED keeps other apps
        // from delivering these actions to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(bleReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(bleReceiver, filter);
        }

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MainActivity or the cast throws ClassCastException. onClick and the
        // receiver both rely on acty being set here.
        dbSmartbandData =  new DBSmartbandData(getActivity());
        acty = (MainActivity)getActivity();

        // Both animations are loaded once and reused for every measurement start.
        animation = AnimationUtils.loadAnimation(getActivity(),R.anim.scale);
        animation1 = AnimationUtils.loadAnimation(getActivity(),R.anim.translate);
    }

    @Override
    public void onDestroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException. Only
        // that case is ignored; any other message is rethrown.
        try {
            getActivity().unregisterReceiver(bleReceiver);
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

    /**
     * The scale animation plays on the heart image and the translate animation on the line image,
     * together, while a measurement runs.
     */
    Animation animation;
    Animation animation1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOneLove:
                // The command and countdown start only while the service exists and is connected,
                // and no countdown of this fragment is still running (then the tap does nothing).
                // Without a connection only the animation plays, and nothing resets it.
                if(acty.mService != null&&acty.mService.mConnectionState == BluetoothProfile.STATE_CONNECTED){
                    if (myThread != null && myThread.isAlive()) {
                        break;
                    }
                    frm_heart.setVisibility(View.VISIBLE);
                    frm_progress.setVisibility(View.GONE);
                    iv_heart.startAnimation(animation);
                    iv_line.startAnimation(animation1);
                    btnOneLove.setTextColor(getActivity().getResources().getColor(R.color.colorGray));
                    btnOneLove.getPaint().setFakeBoldText(true);
                    // seconds is reset before the thread starts, so the first posted label shows
                    // 30s.
                    seconds = 30;

                    //发送获取单次心率数据的指令
                    acty.mService.writeRXCharacteristic(new ProOneLove().create());

                    // A new thread is made each time because a Thread object cannot be started
                    // twice.
                    myThread = new MyThread();
                    myThread.start();

                    break;
                }
                frm_heart.setVisibility(View.VISIBLE);
                frm_progress.setVisibility(View.GONE);
                iv_heart.startAnimation(animation);
                iv_line.startAnimation(animation1);
                break;
            // The measure-all button toggles by comparing its label text. From start_measure it
            // only switches to stop_measure and sends no command. From any other label it switches
            // back and sends ProStopLove. Without a connection the label stays unchanged.
            case R.id.btnAllLove:
                //手环连上后
                if(acty.mService != null&&acty.mService.mConnectionState == BluetoothProfile.STATE_CONNECTED) {
                    //按键为开始测量时
                    if(btnAllLove.getText().toString().equals(getResources().getString(R.string.start_measure))){
                        //更改按键信息
                        btnAllLove.setText(R.string.stop_measure);

                    }else {
                        //更改按键信息
                        btnAllLove.setText(R.string.start_measure);
                        //发送停止测量指令
                        acty.mService.writeRXCharacteristic(new ProStopLove().create());
                    }
                }else {
                    ToastUtils.showMessage(R.string.settings);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Counts seconds down to 0 at one tick per second, posting the label on each tick. At 0 it
     * waits one more second, posts the reset to the idle look, and sets seconds to -1 so the loop
     * ends.
     */
    class MyThread extends Thread{

        /**
         * This flag is cleared only inside the final posted reset. By then seconds is already -1,
         * which is what ends the loop.
         */
        boolean isRuning = true;
        @Override
        public void run() {
            super.run();
            // Worked example from 30: the labels run 30s, 29s, down to 0s over about 31 seconds,
            // and the idle look returns about one second after 0s.
            while (isRuning && seconds>=0){
                // The posted Runnable reads the static seconds when it runs on the handler's
                // thread, not when it is posted.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        btnOneLove.setText("测量中 "+seconds+"s");
                    }
                });

                // The final tick sleeps once more so the "0s" label stays visible for a second
                // before the reset.
                if(seconds == 0){
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            isRuning = false;
                            btnOneLove.setTextColor(btnOneLove.getResources().getColor(R.color.targetH));
                            btnOneLove.getPaint().setFakeBoldText(false);
                            btnOneLove.setText("单次测量");
                            iv_heart.clearAnimation();
                            iv_line.clearAnimation();
                            frm_progress.setVisibility(View.VISIBLE);
                            frm_heart.setVisibility(View.GONE);
                        }
                    });
                    // Setting -1 makes the while condition false right after the reset has been
                    // posted.
                    seconds = -1;
                }else {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    seconds--;
                }
            }
        }
    }

    /**
     * Handles two actions: a parsed reply carried as a Serializable DataAdapter extra, and the
     * connection status carried as an int extra.
     */
    class BLEReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("ZET_ACTION_DATA_AVAILABLE")) {
                //处理各种信息

                DataAdapter da = (DataAdapter) intent.getSerializableExtra("dataAdapter");
                // The dataAdapter extra must be present, because da is dereferenced directly. Any
                // SET_LOVE reply triggers the stop command before the result is checked, so the
                // band stops measuring whether or not the reading succeeded.
                if(da.what == Config.COMMAND.SET_LOVE) {
                    //测量心率
                    //发送停止测量心率的指令
                    acty.mService.writeRXCharacteristic(new ProStopLove().create());
                    if(da.isSuccess) {
                        txt_current_love.setText(da.DATA_LOVE +"");
                    }else {
                        ToastUtils.showMessage("测量失败");
                    }
                }else if(da.what==Config.COMMAND.STOP_LOVE){
                    //停止测量的响应，不做处理
                }
            } else if (action.equals("ZET_CURRENT_BLUE_STATUE")) {
                // Status 0 while a pull-to-refresh is running closes the header and shows the
                // settings message. The default is -1 when the extra is absent, and any other
                // value is ignored.
                int current_blue_status = intent.getIntExtra("bleStatus", -1);
                if (current_blue_status == 0) {
                    if(ptrFrame.isRefreshing()) {
                        ToastUtils.showMessage(R.string.settings);
                        ptrFrame.refreshComplete();
                    }
                }
            }
        }
    }

    /**
     * Kept across view recreations so that onCreateView can unregister the previous receiver.
     */
    BLEReceiver bleReceiver ;
    /**
     * Holds the most recent countdown thread. onClick checks isAlive on it to ignore
     * single-measurement taps while a countdown runs.
     */
    MyThread myThread;


}
