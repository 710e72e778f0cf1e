/*
 * Runs DBSmartbandData against the SQLite database of a Robolectric application, and runs
 * SmartbandData.CalculateSleep on data held in memory. Each test builds rows or sleep samples with
 * small helpers, stores or computes, then asserts on what comes back. The day-total test also
 * counts close-guard reports to catch connections or cursors left open. The sports and sleep JSON
 * is written and parsed with the same Jackson ObjectMapper, so the round trip checks that the
 * stored text parses back to the same items.
 */
package com.renvedor.hiband_zet.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.model.DayData;
import com.renvedor.hiband_zet.model.Smartband_sleepCalitem;
import com.renvedor.hiband_zet.model.Smartband_sleepitem;
import com.renvedor.hiband_zet.model.Smartband_sportsitem;
import com.renvedor.hiband_zet.model.SmartbandData;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/** The band's data as the service stores it and the pages read it back (real SQLite). */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	private final DBSmartbandData db = new DBSmartbandData(RuntimeEnvironment.getApplication());
	private final ObjectMapper mapper = new ObjectMapper();

	/**
	 * Distance and calories are derived from steps, so the assertions can tell which store a row
	 * came from: 6500 steps give 6500 * 7 / 10 = 4550 and 6500 / 20 = 325.
	 */
	private static DayData day(Calendar date, int device, int steps) {
		DayData d = new DayData();
		d.setDate(date);
		d.setDeviceid(device);
		d.setStepsTotle(steps);
		d.setDistanceTotle(steps * 7 / 10);
		d.setCalorieTotle(steps / 20);
		d.setSportsTime(42);
		return d;
	}

	@Test
	public void dayTotalsAreKeptPerDeviceAndUpdatedInPlace() {
		Calendar date = new GregorianCalendar(2026, 0, 14);
		db.addOrUpdateDayData(day(date, 1, 5000));
		// The baseline is taken after the first store, so anything reported while that store
		// opened the database is not counted; the later calls must add no report.
		int open = ShadowCloseGuard.getErrors().size();
		db.addOrUpdateDayData(day(date, 2, 800));
		db.addOrUpdateDayData(day(date, 1, 6500));

		// The read is asked for 18:30 on the stored day and must still find device 1's row, now
		// updated from 5000 to 6500 steps rather than duplicated.
		DayData first = db.getDayData(new GregorianCalendar(2026, 0, 14, 18, 30), 1);
		assertEquals(6500, first.getStepsTotle());
		assertEquals(4550, first.getDistanceTotle());
		assertEquals(325, first.getCalorieTotle());
		assertEquals(42, first.getSportsTime());
		assertEquals(800, db.getDayData(date, 2).getStepsTotle());
		// A day with no stored row gives null.
		assertNull(db.getDayData(new GregorianCalendar(2026, 0, 15), 1));
		// the later stores and reads leave no connection or cursor open beyond the first store's
		assertEquals(open, ShadowCloseGuard.getErrors().size());
	}

	@Test
	public void dayRowKeepsItsSportsAndSleepJson() throws Exception {
		// The preference holds the same device id as the row stored below.
		MySharedPf.getInstance(RuntimeEnvironment.getApplication()).setInt("connectDeviceId", 3);
		List<Smartband_sportsitem> sports = new ArrayList<Smartband_sportsitem>();
		Smartband_sportsitem item = new Smartband_sportsitem();
		item.setQuarter(33);
		item.setSteps(120);
		sports.add(item);
		SmartbandData data = new SmartbandData();
		data.setUid("1");
		data.setDeviceid(3);
		data.setDate(new GregorianCalendar(2026, 0, 14));
		data.setStepsTotle(120);
		data.setSportsJsonArray(mapper.writeValueAsString(sports));
		data.setSleepJsonArray("[]");
		// The same data is stored twice with a changed step total, so the read of 300 shows the
		// row was updated rather than added again.
		db.addOrUpdate(data);
		data.setStepsTotle(300);
		db.addOrUpdate(data);

		SmartbandData back = db.get(new GregorianCalendar(2026, 0, 14));
		assertEquals(300, back.getStepsTotle());
		// Fetching by the row's own id gives back the same row.
		assertEquals(back.getId(), db.get(back.getId()).getId());
		List<Smartband_sportsitem> read = mapper.readValue(back.getSportsJsonArray(),
				new TypeReference<List<Smartband_sportsitem>>() {});
		assertEquals(33, read.get(0).getQuarter());
		assertEquals(120, read.get(0).getSteps());
		assertEquals("[]", back.getSleepJsonArray());
		assertNull(db.get(new GregorianCalendar(2026, 0, 13)));
	}

	/**
	 * By the comments in the sleep tests, an FF value of 0 reads as deep sleep, 10 and 20 as
	 * light, and 30 or more as awake.
	 */
	private static void sample(List<Smartband_sleepitem> list, int quarter, int activity) {
		Smartband_sleepitem s = new Smartband_sleepitem();
		s.setQuarter(quarter);
		s.setFF(activity);
		list.add(s);
	}

	private SmartbandData night(int y, int m, int d, List<Smartband_sleepitem> samples) throws Exception {
		SmartbandData data = new SmartbandData();
		data.setDate(new GregorianCalendar(y, m, d));
		data.setSleepJsonArray(mapper.writeValueAsString(samples));
		return data;
	}

	@Test
	public void sleepAcrossMidnightIsSplitIntoDeepLightAndAwake() throws Exception {
		List<Smartband_sleepitem> evening = new ArrayList<Smartband_sleepitem>();
		sample(evening, 89, 40); // before the 22:30 start: ignored
		sample(evening, 90, 30); // awake before falling asleep: not counted
		sample(evening, 91, 10); // light 22:45
		for (int q = 92; q <= 95; q++) sample(evening, q, 0); // deep from 23:00
		List<Smartband_sleepitem> morning = new ArrayList<Smartband_sleepitem>();
		for (int q = 0; q <= 3; q++) sample(morning, q, 0); // deep until 01:00
		for (int q = 4; q <= 7; q++) sample(morning, q, 20); // light until 02:00
		sample(morning, 28, 30); // 07:00 is past the window

		SmartbandData today = night(2026, 0, 14, morning);
		// The window runs from quarter 90 to quarter 28, where quarter q starts q * 15 minutes
		// after midnight, so 90 is 22:30 and 28 is 07:00; the previous night supplies the quarters
		// before midnight.
		SmartbandData.CalculateSleep(today, night(2026, 0, 13, evening), 90, 28);

		// Deep sleep is quarters 92..95 plus 0..3, so 8 * 15 = 120 minutes. Light sleep is quarter
		// 91 plus 4..7, so 5 * 15 = 75 minutes. The awake quarter 90 comes before sleep starts and
		// is not counted, which gives a total of 195.
		assertEquals(120, today.getSleepDeepMinutes());
		assertEquals(75, today.getSleepLightMinutes());
		assertEquals(0, today.getSleepWakeMinures());
		assertEquals(195, today.getSleepMinutes());
		// Sleep starts at quarter 91, the first light sample, and ends at 02:00, the end of
		// quarter 7.
		assertEquals("2026-01-13 22:45:00", today.getSleepStartTime());
		assertEquals("2026-01-14 02:00:00", today.getSleepEndTime());
		List<Smartband_sleepCalitem> segments = mapper.readValue(today.getSleepCalJsonArray(),
				new TypeReference<List<Smartband_sleepCalitem>>() {});
		// The night splits into light, deep and light segments; the middle one is the deep run
		// from quarter 92 to the end of quarter 3.
		assertEquals(3, segments.size());
		assertEquals(1, segments.get(1).getSleepQualityAvg());
		assertEquals("2026-01-13 23:00:00", segments.get(1).getTimeStart());
		assertEquals("2026-01-14 01:00:00", segments.get(1).getTimeEnd());
	}

	@Test
	public void deepSleepOfThreeHoursOrMoreCountsAsBandTakenOff() throws Exception {
		List<Smartband_sleepitem> morning = new ArrayList<Smartband_sleepitem>();
		sample(morning, 0, 10); // light 00:00
		for (int q = 1; q <= 12; q++) sample(morning, q, 0); // deep 00:15-03:15
		sample(morning, 13, 10);

		SmartbandData today = night(2026, 0, 14, morning);
		// With no previous night and no window, the 12 deep quarters (3 hours) are dropped from
		// deep sleep, and only the light quarters 0 and 13 remain, giving 30 minutes.
		SmartbandData.CalculateSleep(today, null, -1, -1);

		assertEquals(0, today.getSleepDeepMinutes());
		assertEquals(30, today.getSleepLightMinutes());
	}
}
