/*
 * Carries one day of band data for a device and user: step, distance and calorie totals, sports
 * JSON, raw sleep JSON, derived sleep results and a sync state. The static CalculateSleep reads
 * yesterday's and today's raw sleep JSON, classifies each quarter-hour item as deep, light or
 * awake from its summed readings, merges runs of equal quality into Smartband_sleepCalitem
 * segments, and writes minute totals, start and end times and the segment JSON back onto today's
 * object. Both days share one open segment and one segment list, and yesterday runs first so a
 * segment can continue past midnight.
 */
package com.renvedor.hiband_zet.model;

import com.renvedor.hiband_zet.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * 手环数据 时间实体
 * 
 */
@SuppressWarnings("deprecation")
public class SmartbandData {

	/**
	 * syncState value for a record still waiting to sync.
	 */
	public static final int sync_wait = 1;

	public static final int sync_finish = 2;

	private Calendar date;
	private String dataDate;
	private String id;
	private int deviceid;

	public int getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(int deviceid) {
		this.deviceid = deviceid;
	}

	public String getDataDate() {
		return dataDate;
	}

	public void setDataDate(String dataDate) {
		this.dataDate = dataDate;
	}

	/**
	 * 计算得到睡眠信息
	 * 
	 * @param dataToday
	 *            当天数据
	 * @param dataYesday
	 *            昨天数据
	 * @param startQuarter
	 *            开始睡眠基准点（刻钟序号，-1 时取 22 点）
	 * @param endQuarter
	 *            起床基准点（刻钟序号，-1 时取 7 点）
	 */
	public static void CalculateSleep(SmartbandData dataToday,
			SmartbandData dataYesday, int startQuarter, int endQuarter) {

		// Needs dataToday non-null with a date and sleep JSON; dataYesday may be null. Any
		// exception, such as unparsable JSON, a missing date or a null dataToday, is caught and
		// printed: a failure before the setters leaves dataToday unchanged, while a failure in the
		// final JSON write leaves the minute and time fields already set.
		try {
			// 解析昨天与今天的睡眠数据
			ObjectMapper m = new ObjectMapper();
			// A parametric type makes Jackson build Smartband_sleepitem objects for each array
			// element instead of generic maps.
			JavaType type1 = m.getTypeFactory().constructParametricType(ArrayList.class,
					Smartband_sleepitem.class);

			List<Smartband_sleepitem> list_sleep_date_yesterday = null;
			List<Smartband_sleepitem> list_sleep_date_today = null;
			// A null day leaves its list null, and its loop below is skipped.
			if (dataYesday != null)
				list_sleep_date_yesterday = m.readValue(dataYesday
						.getSleepJsonArray(), type1);
			if (dataToday != null)
				list_sleep_date_today = m.readValue(dataToday.getSleepJsonArray(),
						type1);

			// 首次入睡时间 醒来时间
			Calendar sleepStartTime = null;
			Calendar sleepEndTime = null;
			// 深睡浅睡分钟
			int sleepDeepMinutes = 0;
			int sleepLightMinutes = 0;
			int sleepWakeMinures = 0;

			List<Smartband_sleepCalitem> list_cals = new ArrayList<Smartband_sleepCalitem>();
			Smartband_sleepCalitem calitem = null;

			// 超过3个小时睡眠时间（如果包含这3个小时的深睡，就认定他脱了手环）
			boolean isNotWear = false;

			// 解析昨天今天 整理睡眠分钟 睡眠时段 深睡浅睡分钟
			// 解析数据

			if (startQuarter == -1) {
				// Quarters count from midnight as hour × 4 + minute / 15, so the default 88 is
				// 22:00 and 28 is 07:00; other arguments are used as given.
				startQuarter = 22 * 4;
			}
			if (endQuarter == -1) {
				endQuarter = 7 * 4;
			}
			if (list_sleep_date_yesterday != null
					&& list_sleep_date_yesterday.size() > 0) {
				for (Smartband_sleepitem sleepdata : list_sleep_date_yesterday) {

					// Yesterday keeps only quarters at or after startQuarter, with no upper limit,
					// so with the default every item from 22:00 on counts.
					if (sleepdata.getQuarter() < startQuarter) {
						continue;
					}
					// The clone keeps dataYesday's own date untouched; e.g. quarter 90 gives 22:30
					// on yesterday's date.
					Calendar timeT = (Calendar) dataYesday.getDate().clone();
					timeT.set(Calendar.HOUR_OF_DAY,
							sleepdata.getQuarter() / 4);
					timeT.set(Calendar.MINUTE,
							(sleepdata.getQuarter() % 4) * 15);
					// 15分钟平均活动量
					int sum = 0;
					int common = 0;
					// Sums the eight readings FF to MM of the quarter; a zero reading adds
					// nothing, so an all-zero quarter sums to 0 and counts as deep.
					if (sleepdata.getFF() != 0) {
						sum += sleepdata.getFF();
						common++;
					}
					if (sleepdata.getGG() != 0) {
						sum += sleepdata.getGG();
						common++;
					}
					if (sleepdata.getHH() != 0) {
						sum += sleepdata.getHH();
						common++;
					}
					if (sleepdata.getII() != 0) {
						sum += sleepdata.getII();
						common++;
					}
					if (sleepdata.getJJ() != 0) {
						sum += sleepdata.getJJ();
						common++;
					}
					if (sleepdata.getKK() != 0) {
						sum += sleepdata.getKK();
						common++;
					}
					if (sleepdata.getLL() != 0) {
						sum += sleepdata.getLL();
						common++;
					}
					if (sleepdata.getMM() != 0) {
						sum += sleepdata.getMM();
						common++;
					}
					// 判断睡眠质量
					int sleepQuality = 1;
					// 深睡
					if (sum <= 8) {
						// Sum up to 8 is deep (1), 9 to 24 light (2), 25 or more awake (3); each
						// kept quarter first adds 15 minutes to its class, and later steps
						// subtract dropped runs. E.g. readings summing to 12 make a light quarter.
						sleepQuality = 1;
						sleepDeepMinutes += 15;
					} else if (sum < 25) {// 浅睡
						sleepQuality = 2;
						sleepLightMinutes += 15;
					} else {
						// 醒来
						sleepQuality = 3;
						sleepWakeMinures += 15;
					}

					// 第一次创建活动item
					if (calitem == null) {
						// The first kept quarter opens a segment from its time to 15 minutes later
						// and skips the merge logic; calitem then stays non-null into today's
						// loop.
						calitem = new Smartband_sleepCalitem();
						calitem.setSleepQualityAvg(sleepQuality);// 质量
						calitem.setTimeStart(TimeUtil.format((Calendar) timeT
								.clone()));
						Calendar timeEnd = (Calendar) timeT.clone();
						timeEnd.add(Calendar.MINUTE, 15);
						calitem.setTimeEnd(TimeUtil.format(timeEnd));
						continue;
					}

					// 比较两次质量是否一样
					if (calitem.getSleepQualityAvg() == sleepQuality) {
						// 结束时间顺延15分钟
						Calendar timeEnd = (Calendar) timeT.clone();
						// Equal quality extends the open segment to this quarter's end; quarters
						// are not checked to be consecutive, so a gap between items ends up inside
						// the segment.
						timeEnd.add(Calendar.MINUTE, 15);
						calitem.setTimeEnd(TimeUtil.format(timeEnd));
						// 超过3小时的深睡脱手环情况。
						if (sleepQuality == 1
								&& TimeUtil.compareMinutes(calitem.getTimeEnd(),
										calitem.getTimeStart()) >= 180) {
							// A deep run reaching 180 minutes sets isNotWear only when list_cals
							// already holds a segment; a long deep run before any stored segment
							// is instead taken back by the first-wake rule when it closes, or at
							// the end.
							if (list_cals.size() == 0) {
							} else
								isNotWear = true;
						}

					} else if (calitem.getSleepQualityAvg() != sleepQuality) {
						// The closed segment is kept only if a segment is already stored or it is
						// light, so the first segment stored here is always light; a deep run
						// flagged by isNotWear is dropped instead, its minutes subtracted and the
						// flag cleared.
						if (list_cals.size() != 0 || calitem.getSleepQualityAvg() == 2) {
							// 上次是深睡 结束 并且超时
							if (calitem.getSleepQualityAvg() == 1 && isNotWear) {
								// 去掉深睡时段
								isNotWear = false;
								int spend = TimeUtil.compareMinutes(calitem.getTimeEnd(),
										calitem.getTimeStart());
								sleepDeepMinutes -= spend;
							} else
								list_cals.add(calitem);
						}

						// 入睡后第一次醒来了
						if (list_cals.size() == 0
								&& calitem.getSleepQualityAvg() == 1) {
							// 去掉深睡时段
							int spend = TimeUtil.compareMinutes(calitem.getTimeEnd(),
									calitem.getTimeStart());
							// With list_cals still empty, the closed deep run came before any
							// light sleep, so its length is taken back from the deep total.
							sleepDeepMinutes -= spend;
						}

						// 入睡后第一次醒来了
						if (list_cals.size() == 0
								&& calitem.getSleepQualityAvg() == 3) {
							// 去掉睡醒时段
							int spend = TimeUtil.compareMinutes(calitem.getTimeEnd(),
									calitem.getTimeStart());
							// Likewise a leading awake run is taken back from sleepWakeMinures.
							sleepWakeMinures -= spend;
						}

						calitem = new Smartband_sleepCalitem();
						calitem.setSleepQualityAvg(sleepQuality);// 质量
						calitem.setTimeStart(TimeUtil.format((Calendar) timeT
								.clone()));
						Calendar timeEnd = (Calendar) timeT.clone();
						timeEnd.add(Calendar.MINUTE, 15);
						calitem.setTimeEnd(TimeUtil.format(timeEnd));
					}
				}
			}

			// 计算当天
			if (list_sleep_date_today != null
					&& list_sleep_date_today.size() > 0) {
				// Repeats yesterday's classification and merging on the same calitem, list_cals
				// and isNotWear, with times built on dataToday's date, so a run open at midnight
				// continues here.
				for (Smartband_sleepitem sleepdata : list_sleep_date_today) {
					// With startQuarter < endQuarter, today's quarters before the start are
					// skipped too; with the defaults (88 > 28) only the end check applies, so
					// quarters 00:00 to 06:45 are used and quarter 28 (07:00) onward is skipped.
					if (startQuarter < endQuarter && sleepdata.getQuarter() < startQuarter) {
						continue;
					}
					if (sleepdata.getQuarter() >= endQuarter) {
						continue;
					}

					int quarter = sleepdata.getQuarter();
					Calendar now_time = dataToday.getDate();
					// Cloning keeps dataToday's date from being changed by the hour and minute set
					// below.
					Calendar timeT = (Calendar) now_time.clone();
					timeT.set(Calendar.HOUR_OF_DAY, quarter / 4);
					timeT.set(Calendar.MINUTE, (quarter % 4) * 15);

					// 15分钟平均活动量
					int sum = 0;
					int common = 0;

					if (sleepdata.getFF() != 0) {
						sum += sleepdata.getFF();
						common++;
					}
					if (sleepdata.getGG() != 0) {
						sum += sleepdata.getGG();
						common++;
					}
					if (sleepdata.getHH() != 0) {
						sum += sleepdata.getHH();
						common++;
					}
					if (sleepdata.getII() != 0) {
						sum += sleepdata.getII();
						common++;
					}
					if (sleepdata.getJJ() != 0) {
						sum += sleepdata.getJJ();
						common++;
					}
					if (sleepdata.getKK() != 0) {
						sum += sleepdata.getKK();
						common++;
					}
					if (sleepdata.getLL() != 0) {
						sum += sleepdata.getLL();
						common++;
					}
					if (sleepdata.getMM() != 0) {
						sum += sleepdata.getMM();
						common++;
					}

					// 判断睡眠质量
					int sleepQuality = 1;
					// 深睡
					if (sum <= 8) {
						sleepQuality = 1;
						sleepDeepMinutes += 15;
					} else if (sum < 25) {
						// 浅睡
						sleepQuality = 2;
						sleepLightMinutes += 15;
					} else {
						// 醒来
						sleepQuality = 3;
						sleepWakeMinures += 15;
					}

					// 第一次创建活动item
					if (calitem == null) {
						calitem = new Smartband_sleepCalitem();
						calitem.setSleepQualityAvg(sleepQuality);// 质量
						calitem.setTimeStart(TimeUtil.format((Calendar) timeT
								.clone()));
						Calendar timeEnd = (Calendar) timeT.clone();
						timeEnd.add(Calendar.MINUTE, 15);
						calitem.setTimeEnd(TimeUtil.format(timeEnd));
						continue;
					}

					// 比较两次质量是否一样
					if (calitem.getSleepQualityAvg() == sleepQuality) {
						// 结束时间顺延15分钟
						Calendar timeEnd = (Calendar) timeT.clone();
						timeEnd.add(Calendar.MINUTE, 15);
						calitem.setTimeEnd(TimeUtil.format(timeEnd));

						// 超过3小时的深睡脱手环情况。
						if (sleepQuality == 1
								&& TimeUtil.compareMinutes(calitem.getTimeEnd(),
										calitem.getTimeStart()) >= 180) {
							if (list_cals.size() == 0) {
							} else
								isNotWear = true;
						}

					} else if (calitem.getSleepQualityAvg() != sleepQuality) {
						// Same keep-or-drop rules as in yesterday's loop.
						if (list_cals.size() != 0 || calitem.getSleepQualityAvg() == 2) {
							// 上次是深睡 结束 并且超时
							if (calitem.getSleepQualityAvg() == 1 && isNotWear) {
								// 去掉深睡时段
								isNotWear = false;
								int spend = TimeUtil.compareMinutes(calitem.getTimeEnd(),
										calitem.getTimeStart());
								sleepDeepMinutes -= spend;
							} else
								list_cals.add(calitem);
						}

						// 入睡后第一次醒来了
						if (list_cals.size() == 0
								&& calitem.getSleepQualityAvg() == 1) {
							// 去掉深睡时段
							int spend = TimeUtil.compareMinutes(calitem.getTimeEnd(),
									calitem.getTimeStart());
							sleepDeepMinutes -= spend;
						}

						// 入睡后第一次醒来了
						if (list_cals.size() == 0
								&& calitem.getSleepQualityAvg() == 3) {
							// 去掉睡醒时段
							int spend = TimeUtil.compareMinutes(calitem.getTimeEnd(),
									calitem.getTimeStart());
							sleepWakeMinures -= spend;
						}

						calitem = new Smartband_sleepCalitem();
						calitem.setSleepQualityAvg(sleepQuality);// 质量
						calitem.setTimeStart(TimeUtil.format((Calendar) timeT
								.clone()));
						Calendar timeEnd = (Calendar) timeT.clone();
						timeEnd.add(Calendar.MINUTE, 15);
						calitem.setTimeEnd(TimeUtil.format(timeEnd));
					}
				}
			}

			// 最后一个活动item
			if (calitem != null) {
				// The last open segment never meets a quality change: a deep run of 180 minutes or
				// more is dropped and its minutes subtracted whatever list_cals holds; anything
				// else, including a trailing awake run, is appended.
				int diff_minutes = TimeUtil.compareMinutes(calitem.getTimeEnd(),
						calitem.getTimeStart());
				if (diff_minutes >= 180 && calitem.getSleepQualityAvg() == 1)
					sleepDeepMinutes -= diff_minutes;
				else
					list_cals.add(calitem);
			}

			// Start comes from the first stored segment and end from the last; with no stored
			// segment both stay null and dataToday keeps its earlier start and end strings.
			if (list_cals.size() > 0) {
				sleepStartTime = TimeUtil.prease(list_cals.get(0).getTimeStart());
				sleepEndTime = TimeUtil
						.prease(list_cals.get(list_cals.size() - 1).getTimeEnd());
			}

			// Total sleep is deep plus light, with awake minutes kept apart. E.g. quarters 22:00
			// deep, 22:15 light, 22:30 light, 22:45 awake: the leading deep run is taken back, the
			// light run is stored, the trailing awake run is appended, giving 30 sleep minutes, 15
			// awake, start 22:15 and end 23:00.
			int sleepMinutes = sleepDeepMinutes + sleepLightMinutes;
			dataToday.setSleepMinutes(sleepMinutes);
			dataToday.setSleepDeepMinutes(sleepDeepMinutes);
			dataToday.setSleepLightMinutes(sleepLightMinutes);
			dataToday.setSleepWakeMinures(sleepWakeMinures);
			if (sleepStartTime != null) {
				dataToday.setSleepStartTime(TimeUtil.format(sleepStartTime));
			}
			if (sleepEndTime != null) {
				dataToday.setSleepEndTime(TimeUtil.format(sleepEndTime));
			}
			// The segment list is written as a JSON array even when empty, replacing any earlier
			// sleepCalJsonArray.
			String cals_in_json = m.writeValueAsString(list_cals);

			dataToday.setSleepCalJsonArray(cals_in_json);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	private String uid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public Calendar getDate() {
		return date;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}

	public int getSyncState() {
		return syncState;
	}

	public void setSyncState(int syncState) {
		this.syncState = syncState;
	}

	/**
	 * Holds sync_wait or sync_finish.
	 */
	private int syncState; // 1 等待同步 2 同步成功

	private int stepsTotle;
	private int distanceTotle;
	private int calorieTotle;

	/**
	 * Kept as text; nothing in this class parses it.
	 */
	private String sportsJsonArray;

	// 睡眠
	private int sleepMinutes;
	/**
	 * CalculateSleep sets all four minute counts on every run that reaches its setters.
	 */
	private int sleepDeepMinutes;
	private int sleepLightMinutes;
	private int sleepWakeMinures;
	private String sleepStartTime;
	private String sleepEndTime;

	// 睡眠时段列表 JSON ->Smartband_sleepCalitem
	private String sleepCalJsonArray;

	// 睡眠原始数据列表 JSON ->Smartband_sleepitem
	private String sleepJsonArray;

	public int getStepsTotle() {
		return stepsTotle;
	}

	public void setStepsTotle(int stepsTotle) {
		this.stepsTotle = stepsTotle;
	}

	public int getDistanceTotle() {
		return distanceTotle;
	}

	public void setDistanceTotle(int distanceTotle) {
		this.distanceTotle = distanceTotle;
	}

	public int getCalorieTotle() {
		return calorieTotle;
	}

	public void setCalorieTotle(int calorieTotle) {
		this.calorieTotle = calorieTotle;
	}

	public String getSportsJsonArray() {
		return sportsJsonArray;
	}

	public void setSportsJsonArray(String sportsJsonArray) {
		this.sportsJsonArray = sportsJsonArray;
	}

	public int getSleepMinutes() {
		return sleepMinutes;
	}

	public void setSleepMinutes(int sleepMinutes) {
		this.sleepMinutes = sleepMinutes;
	}

	public int getSleepDeepMinutes() {
		return sleepDeepMinutes;
	}

	public void setSleepDeepMinutes(int sleepDeepMinutes) {
		this.sleepDeepMinutes = sleepDeepMinutes;
	}

	public int getSleepLightMinutes() {
		return sleepLightMinutes;
	}

	public void setSleepLightMinutes(int sleepLightMinutes) {
		this.sleepLightMinutes = sleepLightMinutes;
	}

	public int getSleepWakeMinures() {
		return sleepWakeMinures;
	}

	public void setSleepWakeMinures(int sleepWakeMinures) {
		this.sleepWakeMinures = sleepWakeMinures;
	}

	public String getSleepStartTime() {
		return sleepStartTime;
	}

	public void setSleepStartTime(String sleepStartTime) {
		this.sleepStartTime = sleepStartTime;
	}

	public String getSleepEndTime() {
		return sleepEndTime;
	}

	public void setSleepEndTime(String sleepEndTime) {
		this.sleepEndTime = sleepEndTime;
	}

	public String getSleepCalJsonArray() {
		return sleepCalJsonArray;
	}

	public void setSleepCalJsonArray(String sleepCalJsonArray) {
		this.sleepCalJsonArray = sleepCalJsonArray;
	}

	public String getSleepJsonArray() {
		return sleepJsonArray;
	}

	public void setSleepJsonArray(String sleepJsonArray) {
		this.sleepJsonArray = sleepJsonArray;
	}

}
