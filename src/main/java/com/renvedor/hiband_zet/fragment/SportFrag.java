/*
 * Shows today's steps, distance, calories, active time and an hourly step chart for the connected
 * band. On start it fills these from the local database, then updates them from broadcasts.
 * Pull-to-refresh writes a time-set command, a day-sports request and a day-data request to the
 * service on a background thread. The answers come back as "ZET_ACTION_DATA_AVAILABLE" broadcasts
 * carrying a DataAdapter, which BLEReceiver applies to the same views. onCreate must run first,
 * because it sets acty, sqlHelper, mysharePf and df, which every later method uses.
 */
package com.renvedor.hiband_zet.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvedor.hiband_zet.HealthGoalActivity;
import com.renvedor.hiband_zet.HistorySportActivity;
import com.renvedor.hiband_zet.MainActivity;
import com.renvedor.hiband_zet.R;
import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.ble.ZETService;
import com.renvedor.hiband_zet.ble.youhong.Config;
import com.renvedor.hiband_zet.ble.youhong.DataAdapter;
import com.renvedor.hiband_zet.ble.youhong.ProGetDayData;
import com.renvedor.hiband_zet.ble.youhong.ProGetDaySports;
import com.renvedor.hiband_zet.ble.youhong.ProSetTime;
import com.renvedor.hiband_zet.model.DayData;
import com.renvedor.hiband_zet.model.Smartband_sportsitem;
import com.renvedor.hiband_zet.myview.CircleProgressBar;
import com.renvedor.hiband_zet.myview.MYChart;
import com.renvedor.hiband_zet.sql.DBSmartbandData;
import com.renvedor.hiband_zet.sql.SqlHelper;
import com.renvedor.hiband_zet.utils.ToastUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

public class SportFrag extends BaseFrag {

    /**
     * Divisor for the progress percentage; it stays 0 until onStart assigns it.
     */
    private int goalSteps;
    BLEReceiver bleReceiver;
    private CircleProgressBar progressBar;

    private TextView txt_steps, txt_km, txt_cal, txt_second, txt_km_unit, txt_goal;
    private ImageButton btnGoal;
    private MainActivity acty;

    private PtrClassicFrameLayout ptrFrame;

    private  ViewGroup contentChart, history_lin;

    private MYChart chart;

    private SqlHelper sqlHelper;

    private MySharedPf mysharePf;

    /**
     * Static reference to the most recently created view's fragment, overwritten on each
     * onCreateView.
     */
    public static BaseFrag instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        instance = this;

        View view = inflater.inflate(R.layout.sportfrag, container, false);
        rootView = (LinearLayout) view.findViewById(R.id.rootLayout);

        ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.fragment_rotate_header_with_text_view_frame);
        ptrFrame.setLastUpdateTimeRelateObject(this);

        ptrFrame.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {

                // 2 = connected
                if (acty.mService == null
                        || ZETService.mConnectionState != 2) {
                    // No service or not connected: after one second, if the spinner is still
                    // showing, show the settings message and close it.
                    frame.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (ptrFrame.isRefreshing()) {
                                ToastUtils.showMessage(R.string.settings);
                                ptrFrame.refreshComplete();
                            }
                        }
                    }, 1000);
                } else {

                    // Runs off the UI thread because it sleeps. The order is time first, then day
                    // sports, then day data, with a 90 ms gap between consecutive writes.
                    new Thread() {
                        @Override
                        public void run() {
                            acty.mService
                                    .writeRXCharacteristic(new ProSetTime(Calendar.getInstance()).create());

                            try {
                                // An interruption is only logged; the next write still happens.
                                Thread.sleep(90);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            acty.mService
                                    .writeRXCharacteristic(new ProGetDaySports(0).create());

                            try {
                                Thread.sleep(90);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            acty.mService
                                    .writeRXCharacteristic(new ProGetDayData(0)
                                            .create());

                            // Fallback close, four seconds after the last write, for when no
                            // GET_DAY_DATA answer arrives. View.postDelayed runs this on the UI
                            // thread even though it is queued from the worker thread.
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


                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // Refresh is always allowed; the connection is checked in onRefreshBegin instead.
                return true;
            }
        });

        progressBar = (CircleProgressBar) view.findViewById(R.id.progressBar);
        // The ring starts empty until onStart or a broadcast supplies a count.
        progressBar.setProgress(0, true);

        btnGoal = (ImageButton) view.findViewById(R.id.btn_goal);
        txt_steps = (TextView) view.findViewById(R.id.txt_steps);
        txt_km = (TextView) view.findViewById(R.id.txt_km);
        txt_cal = (TextView) view.findViewById(R.id.txt_cal);
        txt_second = (TextView) view.findViewById(R.id.txt_second);
        txt_km_unit = (TextView) view.findViewById(R.id.txt_km_unit);
        txt_goal = (TextView) view.findViewById(R.id.txt_goal);

        contentChart=(LinearLayout)view.findViewById(R.id.contentChart);

        history_lin=(LinearLayout)view.findViewById(R.id.history_lin);

        history_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),HistorySportActivity.class));
            }
        });

        btnGoal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HealthGoalActivity.class));
            }
        });

        //画图
        String []xValues=new String[25];
        // 25 labels, "0:00" through "24:00", all with zero steps, as a placeholder chart until day
        // data arrives.
        float []yValues=new float[xValues.length];
        for(int i=0;i<xValues.length;i++){
            xValues[i]= i +":00";
            yValues[i]=0;
        }

        chart=new MYChart(getActivity());
        chart.setValues(xValues, yValues);
        contentChart.addView(chart, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        // Non-null when the view is recreated for the same fragment instance; unregistering first
        // keeps only one receiver registered.
        if (bleReceiver != null) {
            getActivity().unregisterReceiver(bleReceiver);
        }
        bleReceiver = new BLEReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ZET_ACTION_DATA_AVAILABLE");
        intentFilter.addAction("ZET_CURRENT_BLUE_STATUE");
        getActivity().registerReceiver(bleReceiver, intentFilter);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sqlHelper = new SqlHelper(getActivity());
        acty = (MainActivity) getActivity();
        mysharePf=MySharedPf.getInstance(getActivity());
        // Distances are cut, not rounded, to at most two decimals: 1.239 km shows as "1.23".
        df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setGroupingSize(0);
        df.setRoundingMode(RoundingMode.FLOOR);
    }
    private int flag_distance;
    private DayData dayData;


    @Override
    public void onStart() {
        super.onStart();

        // A value of 1 selects miles; any other value selects kilometres.
        flag_distance = mysharePf.getInt("unit_inch");

        int _goal = sqlHelper.getGoal();
        // A stored goal of 10 gives 10000 steps; a stored 0 falls back to 8000.
        goalSteps = _goal == 0 ? 8000 : _goal * 1000;
        txt_goal.setText(goalSteps + "");

        DBSmartbandData dbSmartband = new DBSmartbandData(getActivity());
        dayData = dbSmartband.getDayData(Calendar.getInstance(), mysharePf
                .getInt("connectDeviceId"));
        // Null when the database has no record for today and this device id; the views then keep
        // their current values.
        if (dayData != null) {
            txt_steps.setText(dayData.getStepsTotle() + "");
            txt_cal.setText(dayData.getCalorieTotle() + "");
            txt_second.setText(dayData.getSportsTime() + "");
            float num;
            if (flag_distance == 1) {
                // Metres to miles via the factor 0.62: 5000 m gives 5.0 × 0.62 = 3.1.
                num = (float) (dayData.getDistanceTotle() / 1000f * 0.62);
                txt_km_unit.setText(R.string.mile);
            } else {
                num = dayData.getDistanceTotle() / 1000f;
                txt_km_unit.setText(R.string.km);
            }

            // Going through Float.toString makes BigDecimal floor the decimal the float prints,
            // not its binary expansion, which could turn 3.1 into 3.09.
            txt_km.setText(df.format(new BigDecimal(Float.toString(num))));

            // Integer percent, e.g. 6000 × 100 / 8000 = 75, capped at 100 for steps beyond the
            // goal.
            int progress = dayData.getStepsTotle() * 100 / goalSteps;
            progressBar.setProgress(progress > 100 ? 100 : progress, true);
        }

    }

    @Override
    public void onDestroy() {

        // Unregistering throws IllegalArgumentException if the receiver is not registered. Only
        // that specific message is swallowed; any other cause is rethrown.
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

    DecimalFormat df;

    /**
     * Registered without a handler, so onReceive runs on the main thread and may touch the views
     * directly.
     */
    class BLEReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("ZET_ACTION_DATA_AVAILABLE")) {

                DataAdapter dataAdapter = (DataAdapter) intent
                        .getSerializableExtra("dataAdapter");

                // Re-read on every broadcast so a unit change applies without restarting the
                // fragment.
                flag_distance = mysharePf.getInt("unit_inch");


                if (dataAdapter.what == Config.COMMAND.GET_DAY_SPORTS) {// 最新的运动数据

                    float num;
                    if (flag_distance == 1) {
                        num = (float) (dataAdapter.DATA_DISTANCE / 1000f * 0.62);
                        txt_km_unit.setText(R.string.mile);
                    } else {
                        num = dataAdapter.DATA_DISTANCE / 1000f;
                        txt_km_unit.setText(R.string.km);
                    }

                    txt_km.setText(df.format(new BigDecimal(Float.toString(num))));
                    txt_steps.setText(dataAdapter.DATA_STEPS + "");
                    // The cast makes calories print with a decimal part, e.g. "12.0".
                    txt_cal.setText((float) dataAdapter.DATA_CALORIE + "");
                    txt_second.setText(dataAdapter.DATA_SPORTS_TIME + "");

                    // Same percentage and cap as in onStart, using the live step count.
                    int progress = dataAdapter.DATA_STEPS * 100 / goalSteps;

                    progressBar.setProgress(progress > 100 ? 100 : progress,
                            true);

                } else if (dataAdapter.what == Config.COMMAND.BOOT_STEP) {
                    // Same text updates as GET_DAY_SPORTS, but this branch leaves the progress
                    // ring unchanged.
                    float num;
                    if (flag_distance == 1) {
                        num = (float) (dataAdapter.DATA_DISTANCE / 1000f * 0.62);
                        txt_km_unit.setText(R.string.mile);
                    } else {
                        num = dataAdapter.DATA_DISTANCE / 1000f;
                        txt_km_unit.setText(R.string.km);
                    }

                    txt_km.setText(df.format(new BigDecimal(Float.toString(num))));
                    txt_steps.setText(dataAdapter.DATA_STEPS + "");
                    txt_cal.setText((float) dataAdapter.DATA_CALORIE + "");
                    txt_second.setText(dataAdapter.DATA_SPORTS_TIME + "");
                } else if (dataAdapter.what == Config.COMMAND.GET_DAY_DATA) {
                    //画图
                    if (dataAdapter.isSuccess) {
                        // Index 0 stays at 0 steps. Hour i sums items (i-1)*4 through i*4-1, so
                        // hour 1 takes items 0–3 and hour 24 takes items 92–95.
                        String []xValues=new String[25];
                        xValues[0]="0:00";
                        float []yValues=new float[xValues.length];

                        List<Smartband_sportsitem> sportsitems=dataAdapter.DATA_sportsList;
                        int sportsItems_Size=sportsitems.size();
                        // each hour sums four quarter-hour items
                        for(int i=1;i<xValues.length;i++) {
                            xValues[i]=i+":00";
                            // The loop starts at the hour's first item and breaks at the next
                            // hour's first item. A short list leaves later hours at 0, and items
                            // beyond index 95 are ignored.
                            for (int j=(i-1) * 4;j<sportsItems_Size;j++) {
                                Smartband_sportsitem item = sportsitems.get(j);
                                if(j<i*4){
                                    yValues[i]+=item.getSteps();
                                }else{
                                    break;
                                }
                            }
                        }

                        chart.setValues(xValues,yValues);
                    }

                    // The refresh ends whether or not the data was successful, so a failed answer
                    // also stops the spinner.
                    if(ptrFrame.isRefreshing()){
                        ptrFrame.refreshComplete();
                    }
                }

            } else if (action.equals("ZET_CURRENT_BLUE_STATUE")) {
                // Defaults to -1 when the extra is missing; only status 0 is acted on.
                int current_blue_status = intent.getIntExtra("bleStatus", -1);

                switch (current_blue_status) {
                    case 0:
                        // Status 0 ends a pending refresh with the same settings message as the
                        // not-connected path.
                        if(ptrFrame.isRefreshing()){
                            ToastUtils.showMessage(R.string.settings);
                            ptrFrame.refreshComplete();
                        }
                        break;
                }
            }
        }
    }

}
