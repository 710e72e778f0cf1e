/*
 * Shows one day of wristband sleep data: total, deep, light and awake time as hours and minutes, a
 * ring and quality label based on deep-sleep minutes, and a chart of sleep segments. A
 * pull-to-refresh sends a time-sync command and two day-data requests to the BLE service on a
 * background thread. Replies arrive as broadcasts to BLEReceiver, which looks up that day's stored
 * record in the database and redraws every view. The receiver is registered on the host activity
 * when the view is created and unregistered in onDestroy. onCreate sets the database helper and
 * the activity reference, and the handlers need both.
 */
package com.renvedor.hiband_zet.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvedor.hiband_zet.HistorySleepActivity;
import com.renvedor.hiband_zet.MainActivity;
import com.renvedor.hiband_zet.R;
import com.renvedor.hiband_zet.ble.ZETService;
import com.renvedor.hiband_zet.ble.youhong.Config;
import com.renvedor.hiband_zet.ble.youhong.DataAdapter;
import com.renvedor.hiband_zet.ble.youhong.ProGetDayData;
import com.renvedor.hiband_zet.ble.youhong.ProGetDaySports;
import com.renvedor.hiband_zet.ble.youhong.ProSetTime;
import com.renvedor.hiband_zet.model.SmartbandData;
import com.renvedor.hiband_zet.model.Smartband_sleepCalitem;
import com.renvedor.hiband_zet.myview.CircleProgressBar;
import com.renvedor.hiband_zet.myview.MYHistogram_sleepday;
import com.renvedor.hiband_zet.sql.DBSmartbandData;
import com.renvedor.hiband_zet.utils.SysUtil;
import com.renvedor.hiband_zet.utils.ToastUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * 睡眠分析
 */

public class SleepFrag extends BaseFrag {

    /**
     * Static handle to the latest instance. Only onCreateView assigns it, and the shown code never
     * clears it.
     */
    public static BaseFrag instance;
    /**
     * Shows deep sleep as a percentage of nine hours. The receiver caps the value at 100.
     */
    private CircleProgressBar progressBar;
    private ImageView iv_quality;
    private TextView txt_quality;
    /**
     * Each category (total, deep, light, awake) has a value view and a unit view for hours and
     * another pair for minutes. The receiver always shows or hides a value and its unit together.
     */
    private TextView txt_sleep_min;
    private TextView txt_sleep_min_unit;
    private TextView txt_sleep_hour;
    private TextView txt_sleep_hour_unit;
    private TextView txt_deep_hour;
    private TextView txt_deep_hour_unit;
    private TextView txt_deep_min;
    private TextView txt_deep_min_unit;
    private TextView txt_shallow_hour;
    private TextView txt_shallow_hour_unit;
    private TextView txt_shallow_min;
    private TextView txt_shallow_min_unit;
    private TextView txt_awake_hour;
    private TextView txt_awake_hour_unit;
    private TextView txt_awake_min;
    private TextView txt_awake_min_unit;
    /**
     * Built in onCreate. The receiver uses it to fetch the stored record for the date in a reply.
     */
    private DBSmartbandData dbSmartbandData;
    /**
     * Built in code rather than inflated and added to contentChart. It gets a new segment list
     * after each successful reply.
     */
    private MYHistogram_sleepday chart;
    private ViewGroup history_sleep_lin;

    /**
     * Host activity, cast in onCreate. The refresh handler reaches the BLE service through its
     * mService field, so the cast fails if the host is not a MainActivity.
     */
    private MainActivity acty;
    private ViewGroup contentChart;
    /**
     * The receiver now registered on the activity, kept so it can be unregistered. Each
     * onCreateView replaces it.
     */
    BLEReceiver bleReceiver;
    /**
     * A refresh here is ended by the receiver, by the delayed fallbacks in the handler, or by a
     * connection-status broadcast.
     */
    private PtrClassicFrameLayout ptrFrame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        instance = this;
        View v = inflater.inflate(R.layout.sleepfrag, container, false);
        rootView = (LinearLayout) v.findViewById(R.id.rootLayout);

        // 使用PtrClassicFrameLayout
        ptrFrame = (PtrClassicFrameLayout) v.findViewById(R.id.fragment_rotate_header_with_text_view_frame);
        // 设置最后更新时间的关联对象
        ptrFrame.setLastUpdateTimeRelateObject(this);
        // The pull is always allowed. onRefreshBegin either sends requests or, with no usable
        // connection, ends the refresh after one second with a message.
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // 判断content 是否可以刷新
                return true;
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // 2 = 已连接
                if (acty.mService != null && ZETService.mConnectionState == 2) {
                    // The writes and the pauses between them run on a new thread so the UI thread
                    // never sleeps. The order is time sync, then the sports request, then the
                    // day-data request.
                    new Thread() {
                        public void run() {
                            // 同步时间
                            acty.mService.writeRXCharacteristic(new ProSetTime(Calendar.getInstance()).create());
                            try {
                                // A short gap so the time-sync command goes out before the first
                                // request.
                                Thread.sleep(90);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            // 获取当天的数据
                            acty.mService.writeRXCharacteristic(new ProGetDaySports(0).create());
                            try {
                                // A longer gap before the day-data request. Its GET_DAY_DATA reply
                                // is the one the receiver turns into screen updates and the end of
                                // the refresh.
                                Thread.sleep(500);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            acty.mService.writeRXCharacteristic(new ProGetDayData(0).create());
                            // Fallback for a reply that never comes: four seconds after the last
                            // write, stop the spinner. The isRefreshing check skips this when the
                            // receiver has already completed the refresh. View.postDelayed runs
                            // the Runnable on the UI thread.
                            frame.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (ptrFrame.isRefreshing()) {
                                        ptrFrame.refreshComplete();
                                    }
                                }
                            }, 4000);
                        }
                    }.start();
                } else {
                    // 结束更新
                    frame.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The message and completion happen only if the pull is still active
                            // when the second has passed.
                            if (ptrFrame.isRefreshing()) {
                                ToastUtils.showMessage(R.string.settings);
                                ptrFrame.refreshComplete();
                            }
                        }
                    }, 1000);
                }
            }
        });


        progressBar = (CircleProgressBar) v.findViewById(R.id.progressBar);
        // Start the ring at zero until a reply brings real values.
        progressBar.setProgress(0 , true);

        iv_quality = (ImageView) v.findViewById(R.id.iv_quality);
        txt_sleep_min = (TextView) v.findViewById(R.id.txt_sleep_min);
        txt_sleep_min_unit = (TextView) v.findViewById(R.id.txt_sleep_min_unit);
        txt_sleep_hour = (TextView) v.findViewById(R.id.txt_sleep_hour);
        txt_sleep_hour_unit = (TextView) v.findViewById(R.id.txt_sleep_hour_unit);
        txt_deep_hour = (TextView) v.findViewById(R.id.txt_deep_hour);
        txt_deep_hour_unit = (TextView) v.findViewById(R.id.txt_deep_hour_unit);
        txt_deep_min = (TextView) v.findViewById(R.id.txt_deep_min);
        txt_deep_min_unit = (TextView) v.findViewById(R.id.txt_deep_min_unit);
        txt_shallow_hour = (TextView) v.findViewById(R.id.txt_shallow_hour);
        txt_shallow_hour_unit = (TextView) v.findViewById(R.id.txt_shallow_hour_unit);
        txt_shallow_min = (TextView) v.findViewById(R.id.txt_shallow_min);
        txt_shallow_min_unit = (TextView) v.findViewById(R.id.txt_shallow_min_unit);
        txt_awake_hour = (TextView) v.findViewById(R.id.txt_awake_hour);
        txt_awake_hour_unit = (TextView) v.findViewById(R.id.txt_awake_hour_unit);
        txt_awake_min = (TextView) v.findViewById(R.id.txt_awake_min);
        txt_awake_min_unit = (TextView) v.findViewById(R.id.txt_awake_min_unit);
        txt_quality = (TextView) v.findViewById(R.id.txt_quality);

        contentChart = (LinearLayout) v.findViewById(R.id.contentChart);

        history_sleep_lin=((LinearLayout) v.findViewById(R.id.history_sleep_lin));

        // Tapping the history row opens HistorySleepActivity.
        history_sleep_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HistorySleepActivity.class);
                startActivity(intent);
            }
        });

        //柱状图
        List<Smartband_sleepCalitem> list = new ArrayList<Smartband_sleepCalitem>();
        // The chart gets an empty list first, so it has data to draw before any reply arrives.
        chart = new MYHistogram_sleepday(getActivity());
        chart.setData(list);
        contentChart.addView(chart, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Registered on the activity, not the fragment. It is unregistered in onDestroy, or here
        // when the view is made again.
        if (bleReceiver != null) {
            getActivity().unregisterReceiver(bleReceiver);
        }
        bleReceiver = new BLEReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // One action carries parsed device replies and the other carries connection-status
        // changes. The receiver branches on these two action strings.
        intentFilter.addAction("ZET_ACTION_DATA_AVAILABLE");
        intentFilter.addAction("ZET_CURRENT_BLUE_STATUE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 the receiver is registered as not exported, so broadcasts sent by
            // other apps don't reach it.
            getActivity().registerReceiver(bleReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(bleReceiver, intentFilter);
        }
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate runs before onCreateView, so dbSmartbandData and acty are set before the
        // receiver or the refresh handler can use them.
        super.onCreate(savedInstanceState);
        dbSmartbandData = new DBSmartbandData(getActivity());
        acty = (MainActivity) getActivity();
    }

    /**
     * Hides every hour field and its unit and shows every minute field and its unit. Callers then
     * set all minute fields to "0" for a day with no sleep data.
     */
    void initUI() {
        txt_sleep_min.setVisibility(View.VISIBLE);
        txt_sleep_min_unit.setVisibility(View.VISIBLE);
        txt_shallow_min.setVisibility(View.VISIBLE);
        txt_shallow_min_unit.setVisibility(View.VISIBLE);
        txt_deep_min.setVisibility(View.VISIBLE);
        txt_deep_min_unit.setVisibility(View.VISIBLE);
        txt_awake_min.setVisibility(View.VISIBLE);
        txt_awake_min_unit.setVisibility(View.VISIBLE);
        txt_sleep_hour.setVisibility(View.GONE);
        txt_sleep_hour_unit.setVisibility(View.GONE);
        txt_shallow_hour.setVisibility(View.GONE);
        txt_shallow_hour_unit.setVisibility(View.GONE);
        txt_deep_hour.setVisibility(View.GONE);
        txt_deep_hour_unit.setVisibility(View.GONE);
        txt_awake_hour.setVisibility(View.GONE);
        txt_awake_hour_unit.setVisibility(View.GONE);
    }

    /**
     * 接收uart返回值的广播接收器
     */
    class BLEReceiver extends BroadcastReceiver {

        /**
         * A receiver registered without a Handler runs onReceive on the main thread, so it can
         * update the views directly.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            if (action.equals("ZET_ACTION_DATA_AVAILABLE")) {

                // Only replies whose what equals GET_DAY_DATA are handled. Other replies, such as
                // the one to the sports request, change nothing and do not end the refresh.
                DataAdapter dataAdapter = (DataAdapter) intent.getSerializableExtra("dataAdapter");

                if (dataAdapter.what == Config.COMMAND.GET_DAY_DATA) {
                    if (dataAdapter.isSuccess) {
                        // Works on a clone of the reply's date, so the lookup never uses the
                        // Calendar held inside the adapter.
                        Calendar dayToday = (Calendar) dataAdapter.DATA_DATE.clone();
                        SmartbandData objDay = dbSmartbandData.get(dayToday);
                        if (objDay != null) {
                            // A record with no segment array takes the else branch below and gets
                            // the same zero display as a missing record.
                            if (objDay.getSleepCalJsonArray() != null) {
                                //睡觉时间
                                String sleeptime = SysUtil.minutesToString(objDay.getSleepMinutes());
                                int sleephour = Integer.parseInt(sleeptime.split(":")[0]);
                                int sleepmin = Integer.parseInt(sleeptime.split(":")[1]);
                                if (sleephour > 0) {
                                    txt_sleep_hour.setVisibility(View.VISIBLE);
                                    txt_sleep_hour_unit.setVisibility(View.VISIBLE);
                                    txt_sleep_hour.setText(sleephour + "");
                                } else {
                                    txt_sleep_hour.setVisibility(View.GONE);
                                    txt_sleep_hour_unit.setVisibility(View.GONE);
                                }
                                if (sleepmin > 0) {
                                    txt_sleep_min.setVisibility(View.VISIBLE);
                                    txt_sleep_min_unit.setVisibility(View.VISIBLE);
                                    txt_sleep_min.setText(sleepmin + "");
                                } else {
                                    txt_sleep_min.setVisibility(View.GONE);
                                    txt_sleep_min_unit.setVisibility(View.GONE);
                                }
                                if (sleephour == 0 && sleepmin == 0) {
                                    txt_sleep_min.setVisibility(View.VISIBLE);
                                    txt_sleep_min_unit.setVisibility(View.VISIBLE);
                                    txt_sleep_min.setText("0");
                                }


                                //深睡眠
                                String deeptime = SysUtil.minutesToString(objDay.getSleepDeepMinutes());
                                int deephour = Integer.parseInt(deeptime.split(":")[0]);
                                int deepmin = Integer.parseInt(deeptime.split(":")[1]);
                                if (deephour > 0) {
                                    txt_deep_hour.setVisibility(View.VISIBLE);
                                    txt_deep_hour_unit.setVisibility(View.VISIBLE);
                                    txt_deep_hour.setText(deephour + "");
                                } else {
                                    txt_deep_hour.setVisibility(View.GONE);
                                    txt_deep_hour_unit.setVisibility(View.GONE);
                                }
                                if (deepmin > 0) {
                                    txt_deep_min.setVisibility(View.VISIBLE);
                                    txt_deep_min_unit.setVisibility(View.VISIBLE);
                                    txt_deep_min.setText(deepmin + "");
                                } else {
                                    txt_deep_min.setVisibility(View.GONE);
                                    txt_deep_min_unit.setVisibility(View.GONE);
                                }
                                if (deephour == 0 && deepmin == 0) {
                                    txt_deep_min.setVisibility(View.VISIBLE);
                                    txt_deep_min_unit.setVisibility(View.VISIBLE);
                                    txt_deep_min.setText("0");
                                }


                                //浅睡眠
                                String shallowtime = SysUtil.minutesToString(objDay.getSleepLightMinutes());
                                int shallowhour = Integer.parseInt(shallowtime.split(":")[0]);
                                int shallowmin = Integer.parseInt(shallowtime.split(":")[1]);
                                if (shallowhour > 0) {
                                    txt_shallow_hour.setVisibility(View.VISIBLE);
                                    txt_shallow_hour_unit.setVisibility(View.VISIBLE);
                                    txt_shallow_hour.setText(shallowhour + "");
                                } else {
                                    txt_shallow_hour.setVisibility(View.GONE);
                                    txt_shallow_hour_unit.setVisibility(View.GONE);
                                }
                                if (shallowmin > 0) {
                                    txt_shallow_min.setVisibility(View.VISIBLE);
                                    txt_shallow_min_unit.setVisibility(View.VISIBLE);
                                    txt_shallow_min.setText(shallowmin + "");
                                } else {
                                    txt_shallow_min.setVisibility(View.GONE);
                                    txt_shallow_min_unit.setVisibility(View.GONE);
                                }
                                if (shallowhour == 0 && shallowmin == 0) {
                                    txt_shallow_min.setVisibility(View.VISIBLE);
                                    txt_shallow_min_unit.setVisibility(View.VISIBLE);
                                    txt_shallow_min.setText("0");
                                }


                                //清醒
                                String awaketime = SysUtil.minutesToString(objDay.getSleepWakeMinures());
                                int awakehour = Integer.parseInt(awaketime.split(":")[0]);
                                int awakemin = Integer.parseInt(awaketime.split(":")[1]);
                                if (awakehour > 0) {
                                    txt_awake_hour.setVisibility(View.VISIBLE);
                                    txt_awake_hour_unit.setVisibility(View.VISIBLE);
                                    txt_awake_hour.setText(awakehour + "");
                                } else {
                                    txt_awake_hour.setVisibility(View.GONE);
                                    txt_awake_hour_unit.setVisibility(View.GONE);
                                }
                                if (awakemin > 0) {
                                    txt_awake_min.setVisibility(View.VISIBLE);
                                    txt_awake_min_unit.setVisibility(View.VISIBLE);
                                    txt_awake_min.setText(awakemin + "");
                                } else {
                                    txt_awake_min.setVisibility(View.GONE);
                                    txt_awake_min_unit.setVisibility(View.GONE);
                                }
                                if (awakehour == 0 && awakemin == 0) {
                                    txt_awake_min.setVisibility(View.VISIBLE);
                                    txt_awake_min_unit.setVisibility(View.VISIBLE);
                                    txt_awake_min.setText("0");
                                }


                                // 深睡眠占9小时的百分比
                                int pro = objDay.getSleepDeepMinutes() * 100 / (9 * 60);
                                if (pro >= 100) {
                                    progressBar.setProgress(100 , true);
                                } else {
                                    progressBar.setProgress(pro , true);
                                }

                                // The bands are: below 20, 20 to 49, 50 to 69, and 70 or more. The
                                // 50 from the example above lands in the third band (good),
                                // because 50 is not below 50.
                                if (pro < 20) {
                                    txt_quality.setText(R.string.lousy);
                                    iv_quality.setBackgroundResource(R.drawable.index_ic_good3);
                                } else if (pro < 50) {
                                    txt_quality.setText(R.string.middle);
                                    iv_quality.setBackgroundResource(R.drawable.index_ic_good4);
                                } else if (pro < 70) {
                                    txt_quality.setText(R.string.good);
                                    iv_quality.setBackgroundResource(R.drawable.index_ic_good2);
                                } else {
                                    txt_quality.setText(R.string.excellent);
                                    iv_quality.setBackgroundResource(R.drawable.index_ic_good1);
                                }

                                ObjectMapper mapper = new ObjectMapper();
                                // A parametric type, so Jackson builds a list of
                                // Smartband_sleepCalitem objects and not generic maps.
                                JavaType type = mapper.getTypeFactory().constructParametricType(ArrayList.class, Smartband_sleepCalitem.class);
                                List<Smartband_sleepCalitem> list = null;
                                try {
                                    list = mapper.readValue(objDay.getSleepCalJsonArray(), type);
                                    chart.setData(list);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Every minute field is reset to "0" and the chart is cleared. The
                                // ring and quality label are not touched here and keep their
                                // values from the last reply that had data.
                                initUI();
                                txt_sleep_min.setText("0");
                                txt_deep_min.setText("0");
                                txt_shallow_min.setText("0");
                                txt_awake_min.setText("0");

                                List<Smartband_sleepCalitem> list1 = new ArrayList<Smartband_sleepCalitem>();
                                chart.setData(list1);
                            }
                        }else {
                            initUI();
                            txt_sleep_min.setText("0");
                            txt_deep_min.setText("0");
                            txt_shallow_min.setText("0");
                            txt_awake_min.setText("0");

                            List<Smartband_sleepCalitem> list1 = new ArrayList<Smartband_sleepCalitem>();
                            chart.setData(list1);
                        }
                    }
                    // Ends the refresh for every GET_DAY_DATA reply, whether it succeeded or not.
                    ptrFrame.refreshComplete();
                }
            } else if (action.equals("ZET_CURRENT_BLUE_STATUE")) {
                // Returns -1 when the extra is missing. Only status 0 is acted on: while a pull is
                // active it shows the same message as the not-connected path and ends the refresh.
                int current_blue_status = intent.getIntExtra("bleStatus", -1);
                if (current_blue_status == 0) {
                    // 蓝牙连接出错
                    if (ptrFrame.isRefreshing()) {
                        ToastUtils.showMessage(R.string.settings);
                        ptrFrame.refreshComplete();
                    }
                }
            }


        }
    }


    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver the activity does
            // not hold. The catch swallows only the "Receiver not registered" case and rethrows
            // any other.
            getActivity().unregisterReceiver(bleReceiver);
        } catch (IllegalArgumentException e) {
            if (e.getMessage().contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
            } else {
                // unexpected, re-throw
                throw e;
            }
        }
        // The receiver is unregistered before super.onDestroy runs, while getActivity still
        // returns the host.
        super.onDestroy();
    }

}
