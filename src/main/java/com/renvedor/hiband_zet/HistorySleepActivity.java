/*
 * Shows the user's stored sleep history by day, week or month, and lets the screen be shared as an
 * image. The day, week and month buttons in onClick set a mode on the inner Adapter. The Adapter
 * sizes a Gallery of periods that ends at the current one and selects that last item. Each
 * selection reaches initData through onItemSelected; initData reads records from DBSmartbandData
 * for that period and fills the charts, the score and the hour/minute text pairs. Each period is
 * located by its offset from now, selectItem − count + 1, so the adapter's count and selectItem
 * are state shared by the labels and the data queries. The share button takes a JPEG of the
 * content view with shortcut, hands it to WeChat, QQ or Android send intents, and reports ShareSDK
 * results as toasts through mHandler.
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
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tencent.tauth.Tencent;
import com.renvedor.hiband_zet.base.AppConstants;
import com.renvedor.hiband_zet.base.BaseActivity;
import com.renvedor.hiband_zet.model.SmartbandData;
import com.renvedor.hiband_zet.model.Smartband_sleepCalitem;
import com.renvedor.hiband_zet.myview.HistorySleepChart;
import com.renvedor.hiband_zet.myview.MYHistogram_sleepdays;
import com.renvedor.hiband_zet.myview.MarqueeTextView;
import com.renvedor.hiband_zet.myview.ScoreView;
import com.renvedor.hiband_zet.popuwindow.PopuShare;
import com.renvedor.hiband_zet.sql.DBSmartbandData;
import com.renvedor.hiband_zet.third.ShareListener;
import com.renvedor.hiband_zet.utils.SysUtil;
import com.renvedor.hiband_zet.utils.TimeUtil;
import com.renvedor.hiband_zet.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * 睡眠历史数据
 */
public class HistorySleepActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, PlatformActionListener {

	/**
	 * Value/unit pairs for the selected period's total, deep and light sleep. An hour or minute
	 * view and its unit are shown or hidden together.
	 */
	private TextView txt_sleep_min, txt_sleep_hour, txt_sleep_tl;
	private TextView txt_deep_hour, txt_deep_min;
	private TextView txt_shallow_hour, txt_shallow_min;
	private TextView txt_sleep_min_unit, txt_sleep_hour_unit;
	private TextView txt_deep_hour_unit, txt_deep_min_unit;
	private TextView txt_shallow_hour_unit, txt_shallow_min_unit;
	private TextView txt_deep_sleep_tl, txt_shallow_sleep_tl;
	/**
	 * Value/unit pairs for the week and month averages, filled only by showAnalysDeepMin.
	 */
	private TextView txt_dp_hour, txt_dp_min, txt_dp_min_unit, txt_dp_hour_unit;
	private TextView txt_sp_min, txt_sp_min_unit, txt_sp_hour, txt_sp_hour_unit;
	private MarqueeTextView txt_marqueen;
	/**
	 * Source of SmartbandData records, read by single day or by inclusive date range.
	 */
	private DBSmartbandData dbSmartbandData;
	private TextView txt_day, txt_week, txt_month, txt_awake_ci;
	Gallery gallery;
	/**
	 * Holds the current mode (type), the number of gallery items (count) and the highlighted item
	 * (selectItem). initData reads all three.
	 */
	private Adapter myAdapter;
	/**
	 * Day timeline chart, fed the parsed per-segment list. It is visible only in day mode.
	 */
	private HistorySleepChart chart;
	/**
	 * Per-day bar chart used for week and month modes, in place of chart.
	 */
	private MYHistogram_sleepdays sleepChart;
	private ScoreView scoreView;
	/**
	 * Only one of these two panels is visible: the day panel holds the score, the week panel holds
	 * the averages.
	 */
	private ViewGroup analysis_day_lin, analysis_week_lin;
	private TextView title_score;
	/**
	 * Receives QQ share results, both from shareToQQ and from onActivityResult.
	 */
	private ShareListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The QQ client must exist before qqShare or qqzoneShare runs, because both call shareToQQ
		// on it.
		mTencent =Tencent.createInstance(
				"YOUR_QQ_APP_ID", this.getApplicationContext());
		setContentView(R.layout.activity_history_sleep);
		titlebar_title.setText(R.string.sleep_history);
		titlebar_btnleft.setOnClickListener(this);
		titlebar_btnright.setOnClickListener(this);
		this.dbSmartbandData = new DBSmartbandData(this);

		this.listener = new ShareListener();
		txt_sleep_min = (TextView) this.findViewById(R.id.txt_sleep_min);
		txt_sleep_min_unit = (TextView) this.findViewById(R.id.txt_sleep_min_unit);
		txt_sleep_hour = (TextView) this.findViewById(R.id.txt_sleep_hour);
		txt_sleep_hour_unit = (TextView) this.findViewById(R.id.txt_sleep_hour_unit);
		txt_deep_hour = (TextView) this.findViewById(R.id.txt_deep_hour);
		txt_deep_hour_unit = (TextView) this.findViewById(R.id.txt_deep_hour_unit);
		txt_deep_min = (TextView) this.findViewById(R.id.txt_deep_min);
		txt_deep_min_unit = (TextView) this.findViewById(R.id.txt_deep_min_unit);
		txt_shallow_hour = (TextView) this.findViewById(R.id.txt_shallow_hour);
		txt_shallow_hour_unit = (TextView) this.findViewById(R.id.txt_shallow_hour_unit);
		txt_shallow_min = (TextView) this.findViewById(R.id.txt_shallow_min);
		txt_shallow_min_unit = (TextView) this.findViewById(R.id.txt_shallow_min_unit);
		txt_sleep_tl = (TextView) this.findViewById(R.id.txt_sleep_tl);
		txt_deep_sleep_tl = (TextView) this.findViewById(R.id.txt_deep_sleep_tl);
		txt_shallow_sleep_tl = (TextView) this.findViewById(R.id.txt_shallow_sleep_tl);

		
		
		
		gallery = (Gallery) this.findViewById(R.id.gallery);
		myAdapter = new Adapter();
		gallery.setAdapter(myAdapter);
		
		this.txt_marqueen = (MarqueeTextView) this.findViewById(R.id.txt_marqueen);
		// The marquee starts one second after creation, through the same handler that shows share
		// toasts.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				txt_marqueen.startFor0();
			}
		}, 1000);

		this.txt_day = (TextView) this.findViewById(R.id.txt_day);
		this.txt_week = (TextView) this.findViewById(R.id.txt_week);
		this.txt_month = (TextView) this.findViewById(R.id.txt_month);
		this.txt_day.setOnClickListener(this);
		this.txt_week.setOnClickListener(this);
		this.txt_month.setOnClickListener(this);

		gallery.setOnItemSelectedListener(this);

		chart = (HistorySleepChart) this.findViewById(R.id.chart);
		sleepChart = (MYHistogram_sleepdays) this.findViewById(R.id.sleepChart);

		scoreView = (ScoreView) this.findViewById(R.id.scoreView);
		title_score = (TextView) this.findViewById(R.id.title_score);

		analysis_day_lin = (LinearLayout) this.findViewById(R.id.analysis_day_lin);
		analysis_week_lin = (LinearLayout) this.findViewById(R.id.analysis_week_lin);
		txt_sp_min = (TextView) this.findViewById(R.id.txt_sp_min);
		txt_sp_hour = (TextView) this.findViewById(R.id.txt_sp_hour);
		txt_sp_hour_unit = (TextView) this.findViewById(R.id.txt_sp_hour_unit);
		txt_dp_hour = (TextView) this.findViewById(R.id.txt_dp_hour);
		txt_dp_hour_unit = (TextView) this.findViewById(R.id.txt_dp_hour_unit);
		txt_awake_ci = (TextView) this.findViewById(R.id.txt_awake_ci);
		txt_sp_min_unit = (TextView) this.findViewById(R.id.txt_sp_min_unit);
		txt_dp_min_unit = (TextView) this.findViewById(R.id.txt_dp_min_unit);
		txt_dp_min = (TextView) this.findViewById(R.id.txt_dp_min);
		
		
		
		// Simulates a tap on the day button, so the first screen is day mode with today selected
		// through Adapter.setType.
		this.onClick(this.txt_day);
	}

	/**
	 * Hides the hour views of the three main pairs. Week and month modes call this when no record
	 * falls in the range; showDeepMin then runs right after and sets the final visibility.
	 */
	void initUI() { // 初始化空数据
		this.txt_sleep_hour.setVisibility(View.GONE);
		this.txt_sleep_hour_unit.setVisibility(View.GONE);
		this.txt_shallow_hour.setVisibility(View.GONE);
		this.txt_shallow_hour_unit.setVisibility(View.GONE);
		this.txt_deep_hour.setVisibility(View.GONE);
		this.txt_deep_hour_unit.setVisibility(View.GONE);
	}

	// 填充数据
	private void initData() {
		// Day mode. The selected item's offset from the last item gives the date: with count 30
		// and selectItem 27, 27 − 30 + 1 = −2, which is two days ago.
		if (myAdapter.type == 1) {
			txt_sleep_tl.setText(R.string.sleep_time);
			txt_deep_sleep_tl.setText(R.string.deep_sleep);
			txt_shallow_sleep_tl.setText(R.string.shallow_sleep);
			Calendar date = Calendar.getInstance();
			date.add(Calendar.DATE, myAdapter.selectItem - myAdapter.count + 1);
			SmartbandData objDay = this.dbSmartbandData.get(date);
			List<Smartband_sleepCalitem> list = new ArrayList<Smartband_sleepCalitem>();

			// A missing record and a record with no segment JSON both show zeros. The score is
			// also zero for a missing record, but a present record is still scored from its minute
			// totals.
			if (objDay != null) {
				if (objDay.getSleepCalJsonArray() != null) {
					// The totals are shown before the JSON is parsed, so a parse failure still
					// shows the minutes. The chart then gets an empty list.
					this.showDeepMin(objDay.getSleepMinutes(), objDay.getSleepDeepMinutes(), objDay.getSleepLightMinutes());
					ObjectMapper mapper = new ObjectMapper();
					// Builds the runtime type ArrayList<Smartband_sleepCalitem> so Jackson can
					// read the JSON array into typed items.
					JavaType type = mapper.getTypeFactory().constructParametricType(ArrayList.class, Smartband_sleepCalitem.class);
					try {
						list = mapper.readValue(objDay.getSleepCalJsonArray(), type);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					this.showDeepMin(0, 0, 0);
					txt_sleep_min.setText("0");
					txt_deep_min.setText("0");
					txt_shallow_min.setText("0");
				}
				// Score bands: at least 420 total and at least 90 deep gives 83; no sleep gives 0;
				// up to 240 gives 17; anything else gives 50. For example, 450 total with 60 deep
				// falls into the 50 band.
				if (objDay.getSleepMinutes() >= 420 && objDay.getSleepDeepMinutes() >= 90) {
					scoreView.setProgress(83, true);
				} else if (objDay.getSleepMinutes() == 0) {
					scoreView.setProgress(0f, true);
				} else {
					if (objDay.getSleepMinutes() <= 240) {
						scoreView.setProgress(17f, true);
					} else {
						scoreView.setProgress(50f, true);
					}
					
				}

			} else {
				this.showDeepMin(0, 0, 0);
				scoreView.setProgress(0, true);
				txt_sleep_min.setText("0");
				txt_deep_min.setText("0");
				txt_shallow_min.setText("0");
			}

			// Called in every day-mode case, so an empty day clears the previous timeline.
			chart.setData(list);
			analysis_day_lin.setVisibility(View.VISIBLE);
			analysis_week_lin.setVisibility(View.GONE);
			this.title_score.setText(R.string.todysleeping);
		} else if (myAdapter.type == 2) {

			txt_sleep_tl.setText(R.string.sleep_count);
			txt_deep_sleep_tl.setText(R.string.deep_sleep_count);
			txt_shallow_sleep_tl.setText(R.string.shallow_sleep_count);
			{
				Calendar date = Calendar.getInstance();
				// Week mode. The same offset is applied in weeks, and the week runs from its
				// Sunday to its Saturday as TimeUtil computes them.
				date.add(Calendar.WEEK_OF_YEAR, (myAdapter.selectItem - myAdapter.count + 1));

				Calendar dateStart = TimeUtil.getSunday(date);
				Calendar dateEnd = TimeUtil.getSaturday(date);

				List<SmartbandData> data = dbSmartbandData.getList(dateStart, dateEnd);

				// The week-name array gives the labels, and its length sets how many day slots are
				// filled. The minute arrays are fixed at 7 entries.
				String[] Xvalues = this.getResources().getStringArray(R.array.weeks);
				int[] totleMinutes = new int[7];
				int[] deepMinutes = new int[7];
				int totalSleepMin = 0;
				int totalDeepMin = 0;
				int totalLightMin = 0;
				int days = 0;
				// Slot i takes the record whose date is i days after Sunday. Records outside
				// 0..length−1 add nothing. Days counts only records with sleep above zero, so
				// empty days do not lower the average.
				for (int i = 0; i < Xvalues.length; i++) {
					for (SmartbandData objday : data)
						if (TimeUtil.compareDay(objday.getDate(), dateStart) == i) {
							int sleepMin = objday.getSleepMinutes();
							totleMinutes[i] = sleepMin;
							deepMinutes[i] = objday.getSleepDeepMinutes();
							totalSleepMin += objday.getSleepMinutes();
							totalDeepMin += objday.getSleepDeepMinutes();
							totalLightMin += objday.getSleepLightMinutes();
							if (sleepMin > 0) {
								days += 1;
							}
						}
				}
				// With no records at all, the hour views are hidden and the minute views read 0.
				if (data.size() == 0) {
					this.initUI();
					txt_sleep_min.setText("0");
					txt_deep_min.setText("0");
					txt_shallow_min.setText("0");
				}
				this.sleepChart.setValues(Xvalues, totleMinutes, deepMinutes);
				this.showDeepMin(totalSleepMin, totalDeepMin, totalLightMin);
				analysis_day_lin.setVisibility(View.GONE);
				analysis_week_lin.setVisibility(View.VISIBLE);
				this.title_score.setText(R.string.dataweek);
				// The averages use integer division over the days with sleep: 1290 minutes over 3
				// days shows 430. Zero such days shows zero instead of dividing by zero.
				showAnalysDeepMin( days == 0 ? 0 :totalSleepMin / days, days == 0 ? 0 : totalDeepMin / days);
			}
		} else if (myAdapter.type == 3) {
			txt_sleep_tl.setText(R.string.sleep_count);
			txt_deep_sleep_tl.setText(R.string.deep_sleep_count);
			txt_shallow_sleep_tl.setText(R.string.shallow_sleep_count);
			Calendar date = Calendar.getInstance();

			// Month mode. The offset is in months: with count 4 and selectItem 1, the date moves
			// back 2 months.
			date.add(Calendar.MONTH, (myAdapter.selectItem - myAdapter.count + 1));

			// The range is built on clones so that date stays unchanged. The end is the first of
			// the next month minus one day: for a 30-day month this gives the 30th, and days = 29
			// + 1 = 30.
			Calendar dateStart = (Calendar) date.clone();
			dateStart.set(Calendar.DAY_OF_MONTH, 1);

			Calendar dateEnd = (Calendar) date.clone();
			dateEnd.set(Calendar.DAY_OF_MONTH, 1);
			dateEnd.add(Calendar.MONTH, 1);
			dateEnd.add(Calendar.DAY_OF_MONTH, -1);
			int days = TimeUtil.compareDay(dateEnd, dateStart) + 1;

			List<SmartbandData> data = dbSmartbandData.getList(dateStart, dateEnd);

			// There is one bar per calendar day, labelled "1" to the number of days, so the chart
			// width follows the month length.
			String[] Xvalues = new String[days];
			int[] totleMinutes = new int[days];
			int[] deepMinutes = new int[days];
			int totalSleepMin = 0;
			int totalDeepMin = 0;
			int totalLightMin = 0;
			int days_mon = 0;
			// The matching works as in week mode, with i as the day offset from the 1st. days_mon
			// counts only days with sleep above zero and is the divisor for the averages.
			for (int i = 0; i < Xvalues.length; i++) {
				Xvalues[i] = "" + (i + 1);
				for (SmartbandData objday : data) {
					if (TimeUtil.compareDay(objday.getDate(), dateStart) == i) {
						int sleepMin = objday.getSleepMinutes();

						totleMinutes[i] = sleepMin;
						deepMinutes[i] = objday.getSleepDeepMinutes();
						totalSleepMin += objday.getSleepMinutes();
						totalDeepMin += objday.getSleepDeepMinutes();
						totalLightMin += objday.getSleepLightMinutes();

						if (sleepMin > 0)
							days_mon += 1;
					}
				}

			}
			if (data.size() == 0) {
				this.initUI();
				txt_sleep_min.setText("0");
				txt_deep_min.setText("0");
				txt_shallow_min.setText("0");
			}

			this.sleepChart.setValues(Xvalues, totleMinutes, deepMinutes);
			this.showDeepMin(totalSleepMin, totalDeepMin, totalLightMin);
			analysis_day_lin.setVisibility(View.GONE);
			analysis_week_lin.setVisibility(View.VISIBLE);
			this.title_score.setText(R.string.same_month_analysis);
			showAnalysDeepMin(days_mon == 0? 0 : totalSleepMin / days_mon, days_mon == 0? 0 :totalDeepMin / days_mon);
		}
	}

	// 显示周和月的深浅睡眠分析平均时
	private void showAnalysDeepMin(int sleepMinutes, int sleepDeepMinutes) {
		// Splits the formatted total on ':' and parses two integer fields as hours and minutes. A
		// zero field hides its value and unit. If both are zero, only the minute pair shows, as
		// "0".
		String sleeptime = SysUtil.minutesToString(sleepMinutes);

		int hour = Integer.parseInt(sleeptime.split(":")[0]);
		int min = Integer.parseInt(sleeptime.split(":")[1]);
		if (hour > 0) {
			this.txt_sp_hour.setVisibility(View.VISIBLE);
			this.txt_sp_hour_unit.setVisibility(View.VISIBLE);
			txt_sp_hour.setText(hour + "");
		} else {
			this.txt_sp_hour.setVisibility(View.GONE);
			this.txt_sp_hour_unit.setVisibility(View.GONE);
		}

		if (min > 0) {
			this.txt_sp_min.setVisibility(View.VISIBLE);
			this.txt_sp_min_unit.setVisibility(View.VISIBLE);
			txt_sp_min.setText(min + "");
		} else {
			this.txt_sp_min.setVisibility(View.GONE);
			this.txt_sp_min_unit.setVisibility(View.GONE);
		}
		if (hour == 0 && min == 0) {
			this.txt_sp_min.setVisibility(View.VISIBLE);
			this.txt_sp_min_unit.setVisibility(View.VISIBLE);
			txt_sp_min.setText("0");
		}

		{
			// The same hour/minute visibility rules are applied to the average deep sleep.
			String deeptime = SysUtil.minutesToString(sleepDeepMinutes);
			int deephour = Integer.parseInt(deeptime.split(":")[0]);
			int deepmin = Integer.parseInt(deeptime.split(":")[1]);
			if (deephour > 0) {
				this.txt_dp_hour.setVisibility(View.VISIBLE);
				this.txt_dp_hour_unit.setVisibility(View.VISIBLE);
				txt_dp_hour.setText(deephour + "");
			} else {
				this.txt_dp_hour.setVisibility(View.GONE);
				this.txt_dp_hour_unit.setVisibility(View.GONE);
			}

			if (deepmin > 0) {
				this.txt_dp_min.setVisibility(View.VISIBLE);
				this.txt_dp_min_unit.setVisibility(View.VISIBLE);
				txt_dp_min.setText(deepmin + "");
			} else {
				this.txt_dp_min.setVisibility(View.GONE);
				this.txt_dp_min_unit.setVisibility(View.GONE);
			}
			if (deephour == 0 && deepmin == 0) {
				this.txt_dp_min.setVisibility(View.VISIBLE);
				this.txt_dp_min_unit.setVisibility(View.VISIBLE);
				txt_dp_min.setText("0");
			}
		}
	}

	/**
	 * Applies to the three main pairs the same split-and-parse and visibility rules as
	 * showAnalysDeepMin. Every path through initData ends up here, so these rules override any
	 * visibility set earlier.
	 */
	private void showDeepMin(int sleepMinutes, int sleepDeepMinutes, int sleepLightMinutes) {
		String sleeptime = SysUtil.minutesToString(sleepMinutes);
		int hour = Integer.parseInt(sleeptime.split(":")[0]);
		int min = Integer.parseInt(sleeptime.split(":")[1]);
		if (hour > 0) {
			this.txt_sleep_hour.setVisibility(View.VISIBLE);
			this.txt_sleep_hour_unit.setVisibility(View.VISIBLE);
			txt_sleep_hour.setText(hour + "");
		} else {
			this.txt_sleep_hour.setVisibility(View.GONE);
			this.txt_sleep_hour_unit.setVisibility(View.GONE);
		}

		if (min > 0) {
			this.txt_sleep_min.setVisibility(View.VISIBLE);
			this.txt_sleep_min_unit.setVisibility(View.VISIBLE);
			txt_sleep_min.setText(min + "");
		} else {
			this.txt_sleep_min.setVisibility(View.GONE);
			this.txt_sleep_min_unit.setVisibility(View.GONE);
		}
		if (hour == 0 && min == 0) {
			this.txt_sleep_min.setVisibility(View.VISIBLE);
			this.txt_sleep_min_unit.setVisibility(View.VISIBLE);
			txt_sleep_min.setText("0");
		}

		{
			// Deep-sleep pair: a zero field is hidden, and an all-zero value shows "0" minutes.
			String deeptime = SysUtil.minutesToString(sleepDeepMinutes);
			int deephour = Integer.parseInt(deeptime.split(":")[0]);
			int deepmin = Integer.parseInt(deeptime.split(":")[1]);
			if (deephour > 0) {
				this.txt_deep_hour.setVisibility(View.VISIBLE);
				this.txt_deep_hour_unit.setVisibility(View.VISIBLE);
				txt_deep_hour.setText(deephour + "");
			} else {
				this.txt_deep_hour.setVisibility(View.GONE);
				this.txt_deep_hour_unit.setVisibility(View.GONE);
			}

			if (deepmin > 0) {
				this.txt_deep_min.setVisibility(View.VISIBLE);
				this.txt_deep_min_unit.setVisibility(View.VISIBLE);
				txt_deep_min.setText(deepmin + "");
			} else {
				this.txt_deep_min.setVisibility(View.GONE);
				this.txt_deep_min_unit.setVisibility(View.GONE);
			}
			if (deephour == 0 && deepmin == 0) {
				this.txt_deep_min.setVisibility(View.VISIBLE);
				this.txt_deep_min_unit.setVisibility(View.VISIBLE);
				txt_deep_min.setText("0");
			}
		}

		{
			// Light-sleep pair, following the same rules.
			String shallowtime = SysUtil.minutesToString(sleepLightMinutes);
			int shallowhour = Integer.parseInt(shallowtime.split(":")[0]);
			int shallowmin = Integer.parseInt(shallowtime.split(":")[1]);
			if (shallowhour > 0) {
				this.txt_shallow_hour.setVisibility(View.VISIBLE);
				this.txt_shallow_hour_unit.setVisibility(View.VISIBLE);
				txt_shallow_hour.setText(shallowhour + "");
			} else {
				this.txt_shallow_hour.setVisibility(View.GONE);
				this.txt_shallow_hour_unit.setVisibility(View.GONE);
			}

			if (shallowmin > 0) {
				this.txt_shallow_min.setVisibility(View.VISIBLE);
				this.txt_shallow_min_unit.setVisibility(View.VISIBLE);
				txt_shallow_min.setText(shallowmin + "");
			} else {
				this.txt_shallow_min.setVisibility(View.GONE);
				this.txt_shallow_min_unit.setVisibility(View.GONE);
			}
			if (shallowhour == 0 && shallowmin == 0) {
				this.txt_shallow_min.setVisibility(View.VISIBLE);
				this.txt_shallow_min_unit.setVisibility(View.VISIBLE);
				txt_shallow_min.setText("0");
			}
		}
	}

	// 截屏
	private void shortcut() {
		// The bitmap is the current on-screen size of the content view, which must already be laid
		// out; Bitmap.createBitmap throws when the width or height is zero.
		View root = this.findViewById(R.id.content);
		int w = root.getWidth();
		int h = root.getHeight();
		bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		root.draw(canvas);

		// The file name has a one-second resolution, so two screenshots in the same second share a
		// name and the later one overwrites the earlier.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		String strFileName = sdf.format(new Date()) + ".jpg";

		FileOutputStream fop;
		try {
			fop = new FileOutputStream(AppConstants.CacheDir + strFileName);
			// JPEG at quality 100. The stream is closed only on the success path; an IO failure is
			// only printed.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fop);
			fop.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// filePhoto is set even when the write failed. Every share method reads its path, so
		// shortcut must run first, as onSelect does.
		filePhoto = new File(AppConstants.CacheDir + strFileName);

	}

	/*******************************************************************************************
	 * 第三方分享设计 Star
	 ********************************************************************************************/

	File filePhoto;
	/**
	 * Last screenshot bitmap, replaced on each shortcut call.
	 */
	private Bitmap bmp;
	private Tencent mTencent;
	/**
	 * A new popup is created on each tap of the right title-bar button.
	 */
	private PopuShare popuShare;

	/**
	 * A flag of 1 sends to WeChat Moments; any other value sends to WeChat friends. The activity
	 * is registered as the result listener, so onComplete, onCancel or onError follows.
	 */
	private void wechartShare(int flag) {
		String name;
		if (flag == 1)
			name = WechatMoments.NAME;
		else
			name = Wechat.NAME;
		Platform plat = ShareSDK.getPlatform(this, name);
		plat.setPlatformActionListener(this);
		plat.share(flag == 1 ? getWechatMomentsShareParams() : getWechatShareParams());
	}

	/**
	 * The image is given as a local file path in both fields, with the share type set to image
	 * only.
	 */
	private Platform.ShareParams getWechatShareParams() {
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.shareType = Platform.SHARE_IMAGE; // 图片分享
		sp.filePath = filePhoto.getAbsolutePath();
		sp.imagePath = filePhoto.getAbsolutePath();
		return sp;
	}

	private Platform.ShareParams getWechatMomentsShareParams() {
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.shareType = Platform.SHARE_IMAGE; // 图片分享
		sp.filePath = filePhoto.getAbsolutePath();
		sp.imagePath = filePhoto.getAbsolutePath();
		return sp;
	}

	// 分享到QQ空间
	private void qqzoneShare() {
		// Passes the screenshot's path and these fixed request values to the QQ client. It differs
		// from qqShare only in the cflag value. The result reaches listener.
		final Bundle params = new Bundle();
		params.putString("imageLocalUrl", filePhoto.getAbsolutePath());
		params.putInt("req_type", 5);
		params.putInt("cflag", 1);
		mTencent.shareToQQ(this, params, listener);
	}

	// QQ分享
	private void qqShare() {
		// 分享QQ好友
		final Bundle params = new Bundle();
		// The same bundle as qqzoneShare except for cflag.
		params.putString("imageLocalUrl", filePhoto.getAbsolutePath());
		params.putInt("req_type", 5);
		params.putInt("cflag", 2);
		mTencent.shareToQQ(this, params, listener);
	}

	/**
	 * Updates the highlight first so that initData reads the new selectItem, then reloads the data
	 * for that period.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		myAdapter.setSelectItem(position);
		this.initData();

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Gallery items are period offsets, not data. The last position is always the current day,
	 * week or month, and earlier positions go back in time.
	 */
	class Adapter extends BaseAdapter {
		/**
		 * Index of the highlighted item, read by initData as the period offset.
		 */
		private int selectItem;
		/**
		 * Number of periods. Every offset calculation depends on it, so it must be set by setType
		 * before initData runs.
		 */
		private int count = 0;
		public int type;

		public static final int type_day = 1;
		public static final int type_week = 2;
		public static final int type_month = 3;

		public void setType(int type) {
			this.type = type;
			// Day mode: days from 1 January to today inclusive, with at least 30. On 10 January
			// this gives 9 + 1 = 10, which is raised to 30, so the list reaches back into the
			// previous year.
			if (type == type_day) {
				// 今年1月1日到现在的天数
				Calendar today = Calendar.getInstance();
				Calendar begin = Calendar.getInstance();
				begin.set(Calendar.MONTH, 0);
				begin.set(Calendar.DAY_OF_MONTH, 1);
				count = TimeUtil.compareDay(today, begin) + 1;
				if (count < 30) {
					count = 30;
				}
			} else if (type == type_week) {
				// Both ends are moved to their Sundays so the day difference is a whole number of
				// weeks.
				Calendar today = Calendar.getInstance();
				today = TimeUtil.getSunday(today);
				Calendar begin = Calendar.getInstance();
				begin.set(Calendar.MONTH, 0);
				begin.set(Calendar.DAY_OF_MONTH, 1);
				begin = TimeUtil.getSunday(begin);
				// One item for each week from the week of 1 January to the current week.
				count = TimeUtil.compareDay(today, begin) / 7 + 1;
			} else if (type == type_month) {
				// Month mode lists January up to the current month: in April, MONTH is 3, so count
				// is 4.
				Calendar today = Calendar.getInstance();
				count = today.get(Calendar.MONTH) + 1;
			}
			// Tells the Gallery that the count changed before the selection is moved.
			this.notifyDataSetChanged();
			// Selecting the last item makes the current day, week or month the default. initData
			// runs through onItemSelected when this changes the selection, else here.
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
		 * Redraws only when the selection actually changes, so the highlight image updates without
		 * needless refreshes.
		 */
		public void setSelectItem(int selectItem) {
			if (this.selectItem != selectItem) {
				this.selectItem = selectItem;
				this.notifyDataSetChanged();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(HistorySleepActivity.this).inflate(R.layout.listitem, null);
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
				date.add(Calendar.DATE, position - count + 1);
				txt = TimeUtil.format(date, "MM.dd");
			} else if (type == type_week) {
				// The week label runs from its Sunday to its Saturday, formatted as MM.dd-MM.dd.
				Calendar date = Calendar.getInstance();
				date.add(Calendar.WEEK_OF_YEAR, (position - count + 1));
				Calendar mon = TimeUtil.getSunday(date);
				Calendar sun = TimeUtil.getSaturday(date); 
				txt = TimeUtil.format(mon, "MM.dd") + "-" + TimeUtil.format(sun, "MM.dd");
			} else if (type == type_month) {
				Calendar date = Calendar.getInstance();
				date.add(Calendar.MONTH, (position - count + 1));
				txt = TimeUtil.format(date, "MM");
			}
			viewHolder.txt.setText(txt);
			// Only the selected item gets the highlighted background image.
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
	 * Created on the thread that builds the activity, so share results from ShareSDK callbacks are
	 * shown as toasts on that thread. Codes: 1 success, 2 cancel, 3 error.
	 */
	Handler mHandler = new Handler() {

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
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		// The mode buttons switch which chart is visible, reset all three buttons with initbg,
		// highlight the tapped one, and then set the adapter type, which reloads the data.
		switch (v.getId()) {
		case R.id.txt_day:
			chart.setVisibility(View.VISIBLE);
			sleepChart.setVisibility(View.GONE);
			initbg();
			txt_day.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
			txt_day.setTextColor(getResources().getColor(R.color.colorStyle));
			this.myAdapter.setType(Adapter.type_day);
			break;
		case R.id.txt_week:
			chart.setVisibility(View.GONE);
			sleepChart.setVisibility(View.VISIBLE);
			initbg();
			txt_week.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
			txt_week.setTextColor(getResources().getColor(R.color.colorStyle));
			this.myAdapter.setType(Adapter.type_week);
			break;
		case R.id.txt_month:
			chart.setVisibility(View.GONE);
			sleepChart.setVisibility(View.VISIBLE);
			initbg();
			txt_month.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
			txt_month.setTextColor(getResources().getColor(R.color.colorStyle));
			this.myAdapter.setType(Adapter.type_month);
			break;
		case R.id.titlebar_btnleft:
			this.finish();
			break;
		case R.id.titlebar_btnright:
			// Each choice first saves a fresh screenshot, then shares it. The position mapping is
			// given in the inline comment below.
			popuShare = new PopuShare(this) {
				@Override
				public void onSelect(int position) {
					shortcut();
					switch (position) { // 1 WeChat, 2 Moments, 3 QQ, 4 QZone, 5 Facebook, 6 Twitter
					case 1: {
						wechartShare(0);
						break;
					}
					case 2: {
						wechartShare(1);
						break;
					}
					case 3: {
						qqShare();
						break;
					}
					case 4: {
						qqzoneShare();
						break;
					}
					case 5: {
						initShareIntent("com.facebook.katana");
						break;
					}
					case 6: {
						intentShare("com.twitter.android", "com.twitter.android.composer.ComposerActivity");
						break;
					}
					}
				}
			};
			// The popup is anchored to the bottom of the content view, and only when that view
			// exists.
			if (this.findViewById(R.id.content) != null && !popuShare.isShowing()) {
				popuShare.showAtLocation((View) this.findViewById(R.id.content), Gravity.BOTTOM, 0, 0);
			}
			break;
		}
	}

	/**
	 * Returns all three mode buttons to their unselected background and white text before one is
	 * highlighted.
	 */
	void initbg() {
		txt_day.setBackground(getResources().getDrawable(R.drawable.history_btn));
		txt_day.setTextColor(getResources().getColor(R.color.white));

		txt_week.setBackground(getResources().getDrawable(R.drawable.history_btn));
		txt_week.setTextColor(getResources().getColor(R.color.white));

		txt_month.setBackground(getResources().getDrawable(R.drawable.history_btn));
		txt_month.setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result of the QQ activity to the Tencent SDK so that listener receives the
		// share outcome.
		Tencent.onActivityResultData(requestCode, resultCode, data, listener);
		Tencent.handleResultData(data, listener);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		// Only share actions produce a toast. Cancellation of other actions is ignored.
		if (action == Platform.ACTION_SHARE)
			mHandler.sendEmptyMessage(2);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> data) {
		if (action == Platform.ACTION_SHARE)
			mHandler.sendEmptyMessage(1);

		// A completed authorization also shows the success message.
		if (action == Platform.ACTION_AUTHORIZING)
			mHandler.sendEmptyMessage(1);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		Log.i("", "onError");
		// Other action errors are logged but not shown.
		if (action == Platform.ACTION_SHARE)
			mHandler.sendEmptyMessage(3);
	}

	private void initShareIntent(String type) {
		boolean found = false;
		// Lists the activities that accept an image/jpeg send and picks the first whose package or
		// class name, in lower case, contains the given text. The text must therefore be lower
		// case to match.
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("image/jpeg");
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				if (info.activityInfo.packageName.toLowerCase().contains(type) || info.activityInfo.name.toLowerCase().contains(type)) {
					share.putExtra(Intent.EXTRA_SUBJECT, "subject");
					share.putExtra(Intent.EXTRA_TEXT, "your text");
					share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filePhoto));
					share.setPackage(info.activityInfo.packageName);
					found = true;
					break;
				}
			}
			// If no app matches, the method returns without any message. The chooser is limited to
			// the matched package.
			if (!found)
				return;
			startActivity(Intent.createChooser(share, "Select"));
		}
	}

	private void intentShare(String packageName, String className) {
		// Targets a fixed activity class directly, without a lookup first, and attaches the
		// screenshot as the stream.
		Intent share = new Intent();
		share.setAction(android.content.Intent.ACTION_SEND);
		share.setClassName(packageName, className);
		share.putExtra(Intent.EXTRA_SUBJECT, "subject");
		share.putExtra(Intent.EXTRA_TEXT, "your text");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filePhoto));
		startActivity(Intent.createChooser(share, "Select"));

	}

	/*******************************************************************************************
	 * 第三方分享设计 End
	 ********************************************************************************************/
}
