/*
 * Shows the user's step history from the band as a day, week or month view and can share a
 * screenshot of it. A Gallery of date items picks the period: each selection calls initData, which
 * reads DBSmartbandData, fills the step chart and the totals, and fills the goal, score, calorie
 * and advice panels. The day, week and month tabs call Adapter.setType, which rebuilds the item
 * count and selects the newest period. The title bar's right button opens PopuShare; each choice
 * first renders the content view to a JPEG in filePhoto, then hands that file to ShareSDK, the
 * Tencent SDK or an ACTION_SEND intent, and results come back as toasts.
 */
package com.renvedor.hiband_zet;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.renvedor.hiband_zet.base.AppConstants;
import com.renvedor.hiband_zet.base.BaseActivity;
import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.model.DayData;
import com.renvedor.hiband_zet.model.SmartbandData;
import com.renvedor.hiband_zet.model.Smartband_sportsitem;
import com.renvedor.hiband_zet.myview.HistorySportChart;
import com.renvedor.hiband_zet.myview.MarqueeTextView;
import com.renvedor.hiband_zet.myview.ScoreView;
import com.renvedor.hiband_zet.myview.TargetComplateView;
import com.renvedor.hiband_zet.popuwindow.PopuShare;
import com.renvedor.hiband_zet.sql.DBSmartbandData;
import com.renvedor.hiband_zet.sql.SqlHelper;
import com.renvedor.hiband_zet.third.ShareListener;
import com.renvedor.hiband_zet.utils.SysUtil;
import com.renvedor.hiband_zet.utils.TimeUtil;
import com.renvedor.hiband_zet.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * Acts as its own click listener for the tabs and title bar, its own Gallery selection listener,
 * and its own ShareSDK platform callback.
 */
public class HistorySportActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, PlatformActionListener {
    /**
     * Holds the selected mode and position that initData reads, so the adapter has to exist before
     * any selection event reaches initData.
     */
    private Adapter myAdapter;
    private PopuShare popuShare;
    Gallery gallery;
    private TextView txt_day, txt_month, txt_week;
    private TextView txt_km, txt_km_unit, txt_cal, txt_steps;
    private TextView txt_cal_consumption, title_cal_consumption;
    private TextView txt_target_percent, title_targer_percent;
    private TextView txt_score, title_score, txt_score_info;
    private TextView txt_score_unit, txt_sport_device;
    private TextView num_bow, num_ting, num_gen, num_ge;
    private TextView txt_sport_time_hour, txt_sport_time_min, txt_sport_time_hour_unit, txt_sport_time_min_unit;
    private ViewGroup contentChart, analysis_day_lin, analysis_week_lin;
    private HistorySportChart chart;
    private TargetComplateView targetComplateView;
    private ScoreView scoreView;
    private FrameLayout frm_score_info;
    private MarqueeTextView txt_marqueen;

    private DBSmartbandData dbSmartbandData;
    /**
     * Formats every distance: at most two decimals, no grouping separators, and rounding toward
     * negative infinity, so 3.456 shows as 3.45.
     */
    DecimalFormat df;
    private Bitmap bmp;
    File filePhoto;

    private TextView averageSteps, averageCalory, averageDistance, averageTime;
    private ShareListener listener;

    /**
     * The daily step goal that showTarget divides by; set once in onCreate from the stored goal.
     */
    private int goalSteps;
    /**
     * Sent as req_type by qqzoneShare1.
     */
    private int shareType = 1;

    /**
     * When 1, distances show in miles (kilometres times 0.62); any other stored value shows
     * kilometres.
     */
    private int flag_distance;

    QQShareListener listener1 = new QQShareListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any share button can be pressed, because qqShare and qqzoneShare use
        // mTencent without a null check.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());

        setContentView(R.layout.activity_history_sport);
        titlebar_title.setText(R.string.title_history);
        titlebar_btnleft.setOnClickListener(this);
        titlebar_btnright.setOnClickListener(this);
        dbSmartbandData = new DBSmartbandData(this);

        // All three settings matter together with the BigDecimal(String) calls below; see the
        // distance formatting in initData.
        df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setGroupingSize(0);
        df.setRoundingMode(RoundingMode.FLOOR);

        listener = new ShareListener();

        // A stored goal g becomes g followed by "000", so g = 10 gives 10000 steps; a stored 0
        // falls back to 8000.
        int g = new SqlHelper(this).getGoal();
        goalSteps = Integer.parseInt(g == 0 ? "8000" : (g + "000"));

        flag_distance = MySharedPf.getInstance(this).getInt("unit_inch");

        gallery = (Gallery) findViewById(R.id.gallery);
        txt_km = (TextView) findViewById(R.id.txt_km);
        txt_km_unit = (TextView) findViewById(R.id.txt_km_unit);
        txt_cal = (TextView) findViewById(R.id.txt_cal);
        txt_steps = (TextView) findViewById(R.id.txt_steps);
        txt_sport_time_min = (TextView) findViewById(R.id.txt_sport_time_min);
        txt_sport_time_hour = (TextView) findViewById(R.id.txt_sport_time_hour);
        txt_sport_time_hour_unit = (TextView) findViewById(R.id.txt_sport_time_hour_unit);
        txt_sport_time_min_unit = (TextView) findViewById(R.id.txt_sport_time_min_unit);
        myAdapter = new Adapter();

        gallery.setAdapter(myAdapter);
        txt_marqueen = (MarqueeTextView) findViewById(R.id.txt_marqueen);
        // mHandler is a field initializer, so it already exists here; the marquee starts one
        // second after creation.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                txt_marqueen.startFor0();
            }
        },1000);

        txt_day = (TextView) findViewById(R.id.txt_day);
        txt_week = (TextView) findViewById(R.id.txt_week);
        txt_month = (TextView) findViewById(R.id.txt_month);
        txt_day.setOnClickListener(this);
        txt_week.setOnClickListener(this);
        txt_month.setOnClickListener(this);

        gallery.setOnItemSelectedListener(this);

        frm_score_info = (FrameLayout) findViewById(R.id.frm_score_info);
        txt_score_info = (TextView) findViewById(R.id.txt_score_info);
        contentChart = (LinearLayout) findViewById(R.id.contentChart);
        chart = new HistorySportChart(this);
        contentChart.addView(chart, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        targetComplateView = (TargetComplateView) findViewById(R.id.targetComplateView);
        scoreView = (ScoreView) findViewById(R.id.scoreView);
        title_score = (TextView) findViewById(R.id.title_score);
        title_targer_percent = (TextView) findViewById(R.id.title_target_percent);
        title_cal_consumption = (TextView) findViewById(R.id.title_cal_consumption);
        txt_score = (TextView) findViewById(R.id.txt_score);
        txt_target_percent = (TextView) findViewById(R.id.txt_target_percent);
        txt_cal_consumption = (TextView) findViewById(R.id.txt_cal_consumption);
        num_bow = (TextView) findViewById(R.id.num_bow);
        num_ting = (TextView) findViewById(R.id.num_ting);
        num_gen = (TextView) findViewById(R.id.num_gen);
        num_ge = (TextView) findViewById(R.id.num_ge);
        txt_sport_device = (TextView) findViewById(R.id.txt_sport_device);
        txt_score_unit = (TextView) findViewById(R.id.txt_score_unit);
        analysis_week_lin = (LinearLayout) findViewById(R.id.analysis_week_lin);
        analysis_day_lin = (LinearLayout) findViewById(R.id.analysis_day_lin);

        averageSteps = (TextView) findViewById(R.id.averageSteps);
        averageCalory = (TextView) findViewById(R.id.averageCalory);
        averageDistance = (TextView) findViewById(R.id.averageDistance);
        averageTime = (TextView) findViewById(R.id.averageTime);

        // Runs last so every view used by initData is already looked up before the first data
        // load.
        onClick(txt_day);
    }

    /**
     * Fills every panel for the period that the adapter's type and selectItem point at. The offset
     * selectItem - count + 1 is 0 for the newest item and negative for older ones, so with count
     * 30 and selectItem 27 the day view shows three days ago.
     */
    private void initData() {
        if (myAdapter.type == Adapter.type_day) {
            Calendar date = Calendar.getInstance();
            date.add(Calendar.DAY_OF_MONTH, myAdapter.selectItem - myAdapter.count + 1);
            // 25 labels, "0:00" to "24:00"; yValues[0] stays 0 and yValues[i] holds the steps of
            // the hour that ends at label i.
            String[] Xvalues = new String[25];
            Xvalues[0] = "0:00";
            float[] yValues = new float[Xvalues.length];

            // Totals come from the per-device day record; the hourly bars come from the JSON list
            // in the SmartbandData row. Both are read for the same date.
            DayData dayData = dbSmartbandData.getDayData(date, MySharedPf.getInstance(this).getInt("connectDeviceId"));
            SmartbandData smartDayData = dbSmartbandData.get(date);
            if (dayData == null)
                dayData = new DayData();
            if (smartDayData != null) {
                ObjectMapper mapper = new ObjectMapper();
                JavaType javaType = mapper.getTypeFactory().constructParametricType(ArrayList.class, Smartband_sportsitem.class);

                try {
                    // Jackson parses the stored JSON array into a list of Smartband_sportsitem;
                    // any parse or read failure lands in the catch below.
                    List<Smartband_sportsitem> smartband_SportsItems = mapper.readValue(smartDayData.getSportsJsonArray(), javaType);
                    int total = smartband_SportsItems.size();
                    Smartband_sportsitem item;
                    // four 15-minute items per hour
                    for (int i = 1; i < Xvalues.length; i++) {
                        Xvalues[i] = i + ":00";
                        int steps = 0;
                        // Item j belongs to hour j / 4 + 1, so bucket i = 1 sums items 0 to 3 and
                        // bucket i = 2 sums items 4 to 7. If the list ends early, the loop just
                        // stops, and later buckets stay 0.
                        for (int j = (i - 1) * 4; j < total; j++) {
                            item = smartband_SportsItems.get(j);
                            // Reaching the first item of the next hour ends this bucket; the
                            // assignment after the loop covers the case where the list ran out
                            // first.
                            if (j >= i * 4) {
                                yValues[i] = steps;
                                break;
                            }
                            steps += item.getSteps();
                        }
                        yValues[i] = steps;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The labels the loop did not reach are set, as when there are no items.
                    for (int i = 1; i < Xvalues.length; i++) {
                        Xvalues[i] = i + ":00";
                    }
                }
            } else {
                for (int i = 0; i < Xvalues.length; i++) {
                    Xvalues[i] = i + ":00";
                }
            }
            // A missing day record was replaced by an empty DayData above, so the totals shown
            // here are those of a new DayData rather than a null dereference.
            int a = dayData.getStepsTotle();
            txt_steps.setText(a + "");
            float num;
            // The stored distance is divided by 1000 for kilometres; miles multiply that by 0.62,
            // so 5000 gives 5 km or 3.1 miles.
            if (flag_distance == 1) {
                num = (float) (dayData.getDistanceTotle() / 1000.0f * 0.62);
                txt_km_unit.setText(R.string.mile);
            } else {
                num = (dayData.getDistanceTotle() / 1000f);
                txt_km_unit.setText(R.string.km);
            }
            // Going through Float.toString keeps the short decimal form: 3.1f becomes "3.1" and
            // prints 3.1, whereas the float's exact binary value is just below 3.1 and, with FLOOR
            // rounding, would print 3.09.
            txt_km.setText(df.format(new BigDecimal(Float.toString(num))));
            txt_cal.setText(dayData.getCalorieTotle() + "");
            showSportTime(dayData.getSportsTime());

            //目标
            txt_score.setVisibility(View.VISIBLE);
            txt_score_unit.setVisibility(View.VISIBLE);
            analysis_day_lin.setVisibility(View.VISIBLE);
            analysis_week_lin.setVisibility(View.GONE);
            title_targer_percent.setText(R.string.goal);
            // The step count is multiplied by 100 first so that showTarget's integer division
            // yields a percentage of goalSteps.
            showTarget(dayData.getStepsTotle() * 100);
            title_score.setText(R.string.exercise);
            title_cal_consumption.setText(R.string.caloryconsumption);
            showAnalysis(dayData.getCalorieTotle());

            // Advice tiers on the day's steps: under 4000 is low, 4000 to 7999 is middle, and 8000
            // or more is high.
            if (a < 4000)
                txt_sport_device.setText(R.string.day_low_strength_suggestion);
            else if (a < 8000)
                txt_sport_device.setText(R.string.day_middle_strength_suggestion);
            else
                txt_sport_device.setText(R.string.day_high_strength_suggestion);
            // This score always measures against 8000 steps, not goalSteps. The ring is capped at
            // 100 but the text is not, so 10000 steps show a full ring and "125".
            int pro = (dayData.getStepsTotle() * 100) / 8000; //成就
            scoreView.setProgress(pro >= 100 ? 100 : pro, true);
            txt_score.setText(pro + "");

            chart.setValues(Xvalues, yValues);
        } else if (myAdapter.type == Adapter.type_week) {
            Calendar date = Calendar.getInstance();
            // Moves back whole weeks from today; the chart then spans from the day
            // TimeUtil.getSunday returns to the one getSaturday returns.
            date.add(Calendar.WEEK_OF_YEAR, myAdapter.selectItem - myAdapter.count + 1);
            Calendar dateStart = TimeUtil.getSunday(date);
            Calendar dateEnd = TimeUtil.getSaturday(date);

            int steps = 0, cal = 0, distance = 0, time = 0;
            Map<Integer, DayData> datas = dbSmartbandData.getDayDatas(dateStart, dateEnd);

            String[] Xvalues = getResources().getStringArray(R.array.weeks);
            float[] Yvlaues = new float[7];
            int day = 0;
            DayData dayData;
            for (int i = 0; i < Xvalues.length; i++) {
                // Day records are looked up by day of month, and dateStart moves forward one day
                // per bar, so a week crossing a month end still matches each day's own number.
                dayData = datas.get(dateStart.get(Calendar.DAY_OF_MONTH));
                if (dayData != null) {
                    int s = dayData.getStepsTotle();
                    // Only days with steps above zero count as active days. A record with zero
                    // steps still adds its time, distance and calories to the sums, but not to the
                    // divisor of the averages.
                    if (s > 0) day++;
                    Yvlaues[i] = s;
                    time += dayData.getSportsTime();
                    steps += dayData.getStepsTotle();
                    distance += dayData.getDistanceTotle();
                    cal += dayData.getCalorieTotle();
                } else
                    Yvlaues[i] = 0;
                dateStart.add(Calendar.DAY_OF_MONTH, 1);
            }

            txt_steps.setText(steps + "");

            float num;
            if (flag_distance == 1) {
                num = (float) (distance / 1000f * 0.62);
                txt_km_unit.setText(R.string.mile);
            } else {
                num = (distance / 1000f);
                txt_km_unit.setText(R.string.km);
            }
            txt_km.setText(df.format(new BigDecimal(Float.toString(num))));

            txt_cal.setText(cal + "");
            showSportTime(time);
            chart.setValues(Xvalues, Yvlaues);

            txt_score.setVisibility(View.GONE);
            txt_score_unit.setVisibility(View.GONE);
            analysis_day_lin.setVisibility(View.GONE);
            analysis_week_lin.setVisibility(View.VISIBLE);
            title_targer_percent.setText(R.string.averagegoal);
            int totalTime = time;
            // Averages are per active day, with integer division. For example, 21000 steps over 3
            // active days gives 7000, and a week with no active day shows 0 rather than dividing
            // by zero.
            steps = day == 0 ? 0 : steps / day;
            cal = day == 0 ? 0 : cal / day;
            distance = day == 0 ? 0 : distance / day;
            time = day == 0 ? 0 : time / day;
            showTarget(steps * 100);
            title_score.setText(R.string.dataweek);
            title_cal_consumption.setText(R.string.averagecaloryconsumption);
            showAnalysis(cal);

            // Tiers use the week's total sport time, the value shown by showSportTime: under 150
            // is low, 150 to 300 is middle, and above 300 is high.
            if (totalTime < 150)
                txt_sport_device.setText(R.string.week_low_strength_suggestion);
            else if (totalTime <= 300)
                txt_sport_device.setText(R.string.week_middle_strength_suggestion);
            else
                txt_sport_device.setText(R.string.week_high_strength_suggestion);


            // The averages panel fills the localized format strings with the per-active-day
            // values; distance uses the same unit choice and formatting as the totals.
            String sStepsFormat = getResources().getString(R.string.averagestepsperday);
            String sStepsInfo = String.format(sStepsFormat, steps);
            String sCalFormat = getResources().getString(R.string.averagecaloryperday);
            String sCalInfo = String.format(sCalFormat, cal);
            String sDisFormat = getResources().getString(R.string.averagedistanceperday);
            String mile = getResources().getString(R.string.mile);
            String gongli = getResources().getString(R.string.km);
            String sDisInfo = "";
            if (flag_distance == 1) {
                num = (float) (distance / 1000f * 0.62);
                sDisInfo = String.format(sDisFormat, df.format(new BigDecimal(Float.toString(num))), mile);
            } else {
                num = (distance / 1000f);
                sDisInfo = String.format(sDisFormat, df.format(new BigDecimal(Float.toString(num))), gongli);
            }
            String sTimeFormat = getResources().getString(R.string.averagetimeperday);
            String sTimeInfo = String.format(sTimeFormat, time);
            averageSteps.setText(sStepsInfo);
            averageCalory.setText(sCalInfo);
            averageDistance.setText(sDisInfo);
            averageTime.setText(sTimeInfo);
        } else if (myAdapter.type == Adapter.type_month) {
            Calendar date = Calendar.getInstance();
            date.add(Calendar.MONTH, myAdapter.selectItem - myAdapter.count + 1);

            // The range runs from the 1st of the chosen month to the day before the 1st of the
            // next month, which is the last day of the chosen month.
            Calendar dateStart = (Calendar) date.clone();
            dateStart.set(Calendar.DAY_OF_MONTH, 1);
            Calendar dateEnd = (Calendar) date.clone();
            dateEnd.set(Calendar.DAY_OF_MONTH, 1);
            dateEnd.add(Calendar.MONTH, 1);
            dateEnd.add(Calendar.DAY_OF_MONTH, -1);
            // Sets one bar per day of the range, labelled 1 to dates, and each bar's record is
            // looked up by that day-of-month number.
            int dates = TimeUtil.compareDay(dateEnd, dateStart) + 1;

            int steps = 0, cal = 0, distance = 0, time = 0;
            Map<Integer, DayData> datas = dbSmartbandData.getDayDatas(dateStart, dateEnd);

            String[] Xvalues = new String[dates];
            float[] Yvlaues = new float[dates];

            int day = 0;
            DayData dayData;
            for (int i = 0; i < Xvalues.length; i++) {
                Xvalues[i] = (i + 1) + "";
                dayData = datas.get(i + 1);
                if (dayData != null) {
                    int s = dayData.getStepsTotle();
                    if (s > 0) day++;
                    Yvlaues[i] = s;
                    time += dayData.getSportsTime();
                    steps += dayData.getStepsTotle();
                    distance += dayData.getDistanceTotle();
                    cal += dayData.getCalorieTotle();
                } else
                    Yvlaues[i] = 0;
            }

            txt_steps.setText(steps + "");
            float num;
            if (flag_distance == 1) {
                num = (float) (distance / 1000f * 0.62);
                txt_km_unit.setText(R.string.mile);
            } else {
                num = (distance / 1000f);
                txt_km_unit.setText(R.string.km);
            }
            txt_km.setText(df.format(new BigDecimal(Float.toString(num))));

            txt_cal.setText(cal + "");
            showSportTime(time);
            chart.setValues(Xvalues, Yvlaues);

            txt_score.setVisibility(View.GONE);
            txt_score_unit.setVisibility(View.GONE);
            analysis_day_lin.setVisibility(View.GONE);
            analysis_week_lin.setVisibility(View.VISIBLE);
            title_targer_percent.setText(R.string.averagegoal);
            int totalTime = time;
            steps = day == 0 ? 0 : steps / day;
            cal = day == 0 ? 0 : cal / day;
            distance = day == 0 ? 0 : distance / day;
            time = day == 0 ? 0 : time / day;
            showTarget(steps * 100);
            title_score.setText(R.string.same_month_analysis);
            title_cal_consumption.setText(R.string.averagecaloryconsumption);
            showAnalysis(cal);
            // The month total is divided by 4 and checked against the weekly tiers, so 800 minutes
            // gives 200, which is middle advice.
            int weekTime = totalTime / 4;
            if (weekTime < 150)
                txt_sport_device.setText(R.string.month_low_strength_suggestion);
            else if (weekTime <= 300)
                txt_sport_device.setText(R.string.month_middle_strength_suggestion);
            else
                txt_sport_device.setText(R.string.month_high_strength_suggestion);


            String sStepsFormat = getResources().getString(R.string.averagestepsperday);
            String sStepsInfo = String.format(sStepsFormat, steps);
            String sCalFormat = getResources().getString(R.string.averagecaloryperday);
            String sCalInfo = String.format(sCalFormat, cal);
            String sDisFormat = getResources().getString(R.string.averagedistanceperday);
            String mile = getResources().getString(R.string.mile);
            String gongli = getResources().getString(R.string.km);
            String sDisInfo = "";
            if (flag_distance == 1) {
                num = (float) (distance / 1000f * 0.62);
                sDisInfo = String.format(sDisFormat, df.format(new BigDecimal(Float.toString(num))), mile);
            } else {
                num = (distance / 1000f);
                sDisInfo = String.format(sDisFormat, df.format(new BigDecimal(Float.toString(num))), gongli);
            }
            String sTimeFormat = getResources().getString(R.string.averagetimeperday);
            String sTimeInfo = String.format(sTimeFormat, time);
            averageSteps.setText(sStepsInfo);
            averageCalory.setText(sCalInfo);
            averageDistance.setText(sDisInfo);
            averageTime.setText(sTimeInfo);
        }

    }

    /**
     * Each count is the calories divided by a fixed figure with integer division, so 400 calories
     * shows 2, 2, 2 and 1.
     */
    private void showAnalysis(int cal) {
        txt_cal_consumption.setText(cal + "");
        num_bow.setText((cal / 150) + "");
        num_ting.setText((cal / 150) + "");
        num_ge.setText((cal / 180) + "");
        num_gen.setText((cal / 390) + "");
    }

    /**
     * Receives steps times 100, so pro is the percent of goalSteps: 6000 steps against 8000 gives
     * 75, which lands in the top band. A pro of 0 is grey, 1 to 74 is the middle colour, and 75 or
     * more is the high colour. The displayed percent and the ring are capped at 100.
     */
    private void showTarget(int steps) {
        int pro = steps / goalSteps;
        if (pro == 0) {
            frm_score_info.setBackgroundColor(getResources().getColor(R.color.colorGray));
            txt_score_info.setText(R.string.god);
        } else if (pro < 75) {
            frm_score_info.setBackgroundColor(getResources().getColor(R.color.targetM));
            txt_score_info.setText(R.string.better);
        } else {
            frm_score_info.setBackgroundColor(getResources().getColor(R.color.targetH));
            txt_score_info.setText(R.string.best);
        }
        txt_target_percent.setText((pro >= 100 ? 100 : pro) + "%");
        targetComplateView.setProgress(pro >= 100 ? 100 : pro, true);
    }

    /**
     * Parses SysUtil.minutesToString's result as hour:minute, then hides whichever part is zero.
     */
    private void showSportTime(int timemin) {
        String time = SysUtil.minutesToString(timemin);
        int hour = Integer.parseInt(time.split(":")[0]), min = Integer.parseInt(time.split(":")[1]);
        if (hour > 0) {
            txt_sport_time_hour.setVisibility(View.VISIBLE);
            txt_sport_time_hour_unit.setVisibility(View.VISIBLE);
            txt_sport_time_hour.setText(hour + "");
        } else {
            txt_sport_time_hour_unit.setVisibility(View.GONE);
            txt_sport_time_hour.setVisibility(View.GONE);
        }
        if (min > 0) {
            txt_sport_time_min.setVisibility(View.VISIBLE);
            txt_sport_time_min_unit.setVisibility(View.VISIBLE);
            txt_sport_time_min.setText(min + "");
        } else {
            txt_sport_time_min_unit.setVisibility(View.GONE);
            txt_sport_time_min.setVisibility(View.GONE);
        }
        // With both parts zero, shows "0" minutes so the time field never appears empty.
        if (hour == 0 && min == 0) {
            txt_sport_time_min.setVisibility(View.VISIBLE);
            txt_sport_time_min_unit.setVisibility(View.VISIBLE);
            txt_sport_time_min.setText("0");
        }
    }


    // 创建图片，截图用
    private void shortcut() {
        // Draws the content view at its current size into an ARGB bitmap. Each share choice calls
        // this first, so filePhoto is set before any share method reads it.
        View v = findViewById(R.id.content);
        int w = v.getWidth();
        int h = v.getHeight();
        bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        v.draw(c);

        // The name has one-second resolution, so two shares within the same second write to the
        // same file.
        String filename = new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + ".jpg";
        FileOutputStream fop;
        try {
            fop = new FileOutputStream(AppConstants.CacheDir + filename);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fop);
            fop.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Set even when the write above threw, in which case the share methods point at a file
        // that may not exist.
        filePhoto = new File(AppConstants.CacheDir + filename);
    }

    /**
     * Type 1 shares to WechatMoments and any other value to Wechat; both send only the screenshot
     * as an image, and results return through this activity's onComplete, onCancel and onError.
     */
    private void wechartShare(int type) {
        Platform wechat;
        if (type == 1)
            wechat = ShareSDK.getPlatform(this, WechatMoments.NAME);
        else
            wechat = ShareSDK.getPlatform(this, Wechat.NAME);
        wechat.setPlatformActionListener(this); // 设置分享事件回调
        Platform.ShareParams p = type == 1 ? getWechatMomentsShareParams() : getWechatShareParams();
        wechat.share(p);
    }

    private Platform.ShareParams getWechatShareParams() {
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.shareType = Platform.SHARE_IMAGE;
        sp.filePath = filePhoto.getAbsolutePath();
        sp.imagePath = filePhoto.getAbsolutePath();
        return sp;
    }

    private Platform.ShareParams getWechatMomentsShareParams() {
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.shareType = Platform.SHARE_IMAGE;
        sp.filePath = filePhoto.getAbsolutePath();
        sp.imagePath = filePhoto.getAbsolutePath();
        return sp;
    }

    private Tencent mTencent;

    /**
     * Sends the screenshot through shareToQQ; it differs from qqShare only in the cflag value.
     * Results go to the ShareListener field, which onActivityResult also uses.
     */
    private void qqzoneShare() {
        final Bundle params = new Bundle();
        params.putString("imageLocalUrl", filePhoto.getAbsolutePath());
        params.putInt("req_type", 5);
        params.putInt("cflag", 1);
        mTencent.shareToQQ(HistorySportActivity.this, params, listener);
    }

    private void qqzoneShare1() {
        final Bundle params = new Bundle();

        params.putInt("req_type", shareType);

        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(filePhoto.getAbsolutePath());
        params.putStringArrayList("imageUrl", imageUrls);
        mTencent.shareToQzone(this, params, new ShareListener());

    }

    /**
     * Same request as qqzoneShare, but with cflag 2.
     */
    private void qqShare() {
        final Bundle params = new Bundle();
        params.putString("imageLocalUrl", filePhoto.getAbsolutePath());
        params.putInt("req_type", 5);
        params.putInt("cflag", 2);
        mTencent.shareToQQ(HistorySportActivity.this, params, listener);
    }

    /**
     * Gallery selections are the only path to initData besides setType; the selected position is
     * stored before the reload because initData reads it.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        myAdapter.setSelectItem(position);
        initData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onCancel(Platform plat, int action) {
        if (action == Platform.ACTION_SHARE) {
            mHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> data) {
        if (action == Platform.ACTION_SHARE) {
            mHandler.sendEmptyMessage(1);
        }
        // A completed authorization is treated as a success as well.
        if (action == Platform.ACTION_AUTHORIZING) {
            mHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        Log.i("", "onError");
        if (action == Platform.ACTION_SHARE) {
            mHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Turns the share result codes from the callbacks above into toasts: 1 is success, 2 is
     * cancel, 3 is error. Other codes are ignored. The handler is created with the activity, so
     * the toasts run on that thread rather than on the thread of the callback.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtils.showMessage(R.string.share_success);
                    break;
                case 2:
                    ToastUtils.showMessage(R.string.share_cancel);
                    break;
                case 3:
                    ToastUtils.showMessage(R.string.share_error);
                    break;
            }

        }
    };

    /**
     * Looks for an app that handles image/jpeg sends and whose package or activity name contains
     * the given text. It targets the first match and opens the chooser; with no match, or no
     * handler at all, nothing happens.
     */
    private void initShareIntent(String type) {
        boolean found = false;
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("image/jpeg");
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.packageName.toLowerCase().contains(type)
                        || info.activityInfo.name.toLowerCase().contains(type)) {
                    share.putExtra(Intent.EXTRA_SUBJECT, "subject");
                    share.putExtra(Intent.EXTRA_TEXT, "your text");
                    share.putExtra(Intent.EXTRA_STREAM,
                            Uri.fromFile(filePhoto));
                    share.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
            // Without a match, the intent would still carry the extras but no target package, so
            // it returns instead of opening a general chooser.
            if (!found)
                return;
            startActivity(Intent.createChooser(share, "Select"));
        }
    }

    //intent 跳转
    private void intentShare(String packname, String cls) {
        // Targets one activity by explicit class name, with no check that it is installed.
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setClassName(packname, cls);
        share.putExtra(Intent.EXTRA_SUBJECT, "subject");
        share.putExtra(Intent.EXTRA_TEXT, "your text");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filePhoto));
        startActivity(Intent.createChooser(share, "Select"));
    }

    /**
     * Each tab resets all three tabs, highlights itself, and switches the adapter mode, which
     * reloads the data. The right title button builds a new share popup each time it is pressed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_day:
                initbg();

                txt_day.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
                txt_day.setTextColor(getResources().getColor(R.color.colorStyle));
                myAdapter.setType(Adapter.type_day);
                txt_sport_time_hour.setVisibility(View.GONE);
                txt_sport_time_hour_unit.setVisibility(View.GONE);
                break;
            case R.id.txt_week:
                initbg();
                txt_week.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
                txt_week.setTextColor(getResources().getColor(R.color.colorStyle));
                myAdapter.setType(Adapter.type_week);
                txt_sport_time_hour.setVisibility(View.VISIBLE);
                txt_sport_time_hour_unit.setVisibility(View.VISIBLE);
                break;
            case R.id.txt_month:
                initbg();
                txt_month.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
                txt_month.setTextColor(getResources().getColor(R.color.colorStyle));
                myAdapter.setType(Adapter.type_month);
                txt_sport_time_hour.setVisibility(View.VISIBLE);
                txt_sport_time_hour_unit.setVisibility(View.VISIBLE);
                break;
            case R.id.titlebar_btnleft:
                finish();
                break;
            case R.id.titlebar_btnright:
                popuShare = new PopuShare(HistorySportActivity.this) {

                    @Override
                    public void onSelect(int position) {
                        // The screenshot is taken at selection time, after the popup is already
                        // showing over the content view.
                        shortcut();
                        switch (position) {
                            case 1:
                                wechartShare(0);
                                break;
                            case 2:
                                wechartShare(1);
                                break;
                            case 3:
                                qqShare();
                                break;
                            case 4:
                                qqzoneShare();
                                break;
                            case 5:
                                initShareIntent("com.facebook.katana");
                                break;
                            case 6:
                                intentShare("com.twitter.android", "com.twitter.android.composer.ComposerActivity");
                                break;
                        }

                    }
                };
                View content = findViewById(R.id.content);
                // Shown at the bottom of the content view only if that view exists; the isShowing
                // check applies to the popup just created.
                if (content != null && !popuShare.isShowing())
                    popuShare.showAtLocation(content, Gravity.BOTTOM, 0, 0);
                break;

        }
    }

    /**
     * Returns all three tabs to their unselected look so that only the one set afterward appears
     * selected.
     */
    void initbg() {
        txt_day.setBackground(getResources().getDrawable(R.drawable.history_btn));
        txt_day.setTextColor(getResources().getColor(R.color.white));

        txt_week.setBackground(getResources().getDrawable(R.drawable.history_btn));
        txt_week.setTextColor(getResources().getColor(R.color.white));

        txt_month.setBackground(getResources().getDrawable(R.drawable.history_btn));
        txt_month.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Gallery adapter whose items are periods counted back from now; the last position, count - 1,
     * is always the current day, week or month.
     */
    class Adapter extends BaseAdapter {
        /**
         * Item count for the current mode, recomputed by setType; initData and getView both derive
         * dates from it.
         */
        private int count = 0;
        public static final int type_day = 1;
        public static final int type_week = 2;
        public static final int type_month = 3;
        public int type;
        private int selectItem;

        /**
         * Changing the mode changes count, so the adapter is notified before setSelection,
         * ensuring the gallery knows the new size when count - 1 is selected.
         */
        public void setType(int type) {
            this.type = type;
            if (type == type_day) {
                Calendar date = Calendar.getInstance();
                Calendar min = Calendar.getInstance();
                min.set(Calendar.MONTH, 0);
                min.set(Calendar.DAY_OF_MONTH, 1);
                // Gives the days from the current year's January 1st through today, with a floor
                // of 30; in early January the list therefore reaches back into the previous year.
                count = TimeUtil.compareDay(date, min) + 1;
                if (count < 30)
                    count = 30;
            } else if (type == type_week) {
                Calendar date = Calendar.getInstance();
                // Weeks are counted between the week start of today and that of January 1st, plus
                // one for the current week.
                date = TimeUtil.getSunday(date);
                Calendar min = Calendar.getInstance();
                min.set(Calendar.MONTH, 0);
                min.set(Calendar.DAY_OF_MONTH, 1);
                min = TimeUtil.getSunday(min);
                count = TimeUtil.compareDay(date, min) / 7 + 1;
            } else if (type == type_month) {
                Calendar date = Calendar.getInstance();
                // Calendar months are zero-based, so in March count is 3, and positions 0 to 2 map
                // to offsets -2 to 0, which are January to March.
                count = date.get(Calendar.MONTH) + 1;
            }
            notifyDataSetChanged();
            // Selects the newest item. initData runs from onItemSelected when this changes the
            // selection, else here.
            if (gallery.getSelectedItemPosition() == count - 1) {
                initData();
            }
            gallery.setSelection(count - 1);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Redraws only when the position really changes, so that only one item shows the current
         * marker.
         */
        public void setSelectItem(int selectItem) {
            if (this.selectItem != selectItem) {
                this.selectItem = selectItem;
                notifyDataSetChanged();
            }
        }

        /**
         * Reuses recycled rows through the ViewHolder tag and labels each position with the same
         * offset rule as initData: day as MM.dd, week as a MM.dd-MM.dd range, and month as MM.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(HistorySportActivity.this).inflate(R.layout.listitem, null);
                viewHolder = new ViewHolder();
                viewHolder.txt = (TextView) convertView.findViewById(R.id.txt_date);
                viewHolder.iv_history_date = (ImageView) convertView.findViewById(R.id.iv_history_date);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String txt = "";
            if (type == type_day) {
                Calendar date = Calendar.getInstance();
                date.add(Calendar.DAY_OF_MONTH, position - count + 1);
                txt = TimeUtil.format(date, "MM.dd");
            } else if (type == type_week) {
                Calendar date = Calendar.getInstance();
                date.add(Calendar.WEEK_OF_YEAR, position - count + 1);
                Calendar mon = TimeUtil.getSunday(date);
                Calendar sun = TimeUtil.getSaturday(date);
                txt = TimeUtil.format(mon, "MM.dd") + "-" + TimeUtil.format(sun, "MM.dd");
            } else if (type == type_month) {
                Calendar date = Calendar.getInstance();
                date.add(Calendar.MONTH, position - count + 1);
                txt = TimeUtil.format(date, "MM");
            }

            viewHolder.txt.setText(txt);

            // The selected position gets the highlighted marker image and every other row gets the
            // plain one; setSelectItem's notify is what refreshes this.
            if (selectItem == position) {
                viewHolder.iv_history_date.setImageResource(R.drawable.history_date_now);
            } else {
                viewHolder.iv_history_date.setImageResource(R.drawable.history_date);
            }
            return convertView;
        }

        public class ViewHolder {
            public TextView txt;
            public ImageView iv_history_date;
        }

    }

    /**
     * The Tencent SDK delivers its share results through this callback, and they have to be passed
     * back to it explicitly.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code with RESULT_OK is forwarded; the SDK then reports to the same
        // ShareListener that the QQ share calls used.
        if (requestCode == 10103 && resultCode == RESULT_OK) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
            Tencent.handleResultData(data,  listener);
        }
    }

    /**
     * Maps each Tencent UI outcome straight to the matching share toast.
     */
    private class QQShareListener implements IUiListener {

        @Override
        public void onCancel() {
            ToastUtils.showMessage(R.string.share_cancel);
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.showMessage(R.string.share_error);

        }

        @Override
        public void onComplete(Object o) {
            ToastUtils.showMessage(R.string.share_success);
        }
    }
}
