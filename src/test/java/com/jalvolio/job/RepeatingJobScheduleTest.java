/*
 * Checks RepeatingJobSchedule.getNextExecutionAfter on schedules built from lists of months, days
 * of month, days of week, hours and minutes. schedule() fills a RepeatingSchedule from the admin
 * package, and range() builds the inclusive runs of values. next() parses the start time and
 * formats the result with one shared pattern, so each case reads as plain text. As the cases show,
 * months count from 0, so 1 is February, and days of the week count from 1, so 2 is Monday.
 */
package com.jalvolio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * The next execution of repeating schedules.
 */
public class RepeatingJobScheduleTest {
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private static RepeatingJobSchedule schedule(int[] months, int[] daysOfMonth, int[] daysOfWeek, int[] hours, int[] minutes) {
		RepeatingJobSchedule schedule = new com.jalvolio.app.admin.job.RepeatingSchedule();
		schedule.setMonths(months);
		schedule.setDaysOfMonth(daysOfMonth);
		schedule.setDaysOfWeek(daysOfWeek);
		schedule.setHours(hours);
		schedule.setMinutes(minutes);
		return schedule;
	}

	/**
	 * The bounds are inclusive: range(1, 3) gives {1, 2, 3} and range(0, 11) gives all twelve
	 * months.
	 */
	private static int[] range(int from, int to) {
		int[] values = new int[to - from + 1];
		for (int i = 0; i < values.length; i++) {
			values[i] = from + i;
		}
		return values;
	}

	/**
	 * A null result, meaning no time ever matches, is passed through as null instead of being
	 * formatted.
	 */
	private static String next(RepeatingJobSchedule schedule, String after) throws Exception {
		Date date = schedule.getNextExecutionAfter(FORMAT.parse(after));
		return date == null ? null : FORMAT.format(date);
	}

	@Test
	public void findsTheFirstListedMinuteStrictlyAfter() throws Exception {
		RepeatingJobSchedule daily = schedule(range(0, 11), range(1, 31), range(1, 7), new int[]{2}, new int[]{30});
		// The result must be strictly after the given time: at exactly 02:30:00 it moves to the
		// next day, but one second earlier it stays on the same day.
		assertEquals("2024-03-11 02:30:00", next(daily, "2024-03-10 02:30:00"));
		assertEquals("2024-03-10 02:30:00", next(daily, "2024-03-10 02:29:59"));

		RepeatingJobSchedule fiveMinutes = schedule(range(0, 11), range(1, 31), range(1, 7), range(0, 23), new int[]{0, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55});
		// At 23:57:10 the last five-minute slot of the day (23:55) has passed, so the result rolls
		// over to midnight of the next day.
		assertEquals("2024-12-31 00:00:00", next(fiveMinutes, "2024-12-30 23:57:10"));

		// Mondays (2) of February at 09:00: from Friday 2024-02-02 the next is Monday 02-05.
		RepeatingJobSchedule februaryMondays = schedule(new int[]{1}, range(1, 31), new int[]{2}, new int[]{9}, new int[]{0});
		assertEquals("2024-02-05 09:00:00", next(februaryMondays, "2024-02-02 12:00:00"));
		// No February Monday is left after the 26th, so the answer moves to the first Monday of
		// February 2025, the 3rd.
		assertEquals("2025-02-03 09:00:00", next(februaryMondays, "2024-02-26 09:00:00"));

		// 29 February waits for the next leap year; 31 February never comes.
		assertEquals("2028-02-29 00:00:00", next(schedule(new int[]{1}, new int[]{29}, range(1, 7), new int[]{0}, new int[]{0}), "2024-03-01 00:00:00"));
		// No year has a 31 February, so the result is null.
		assertNull(next(schedule(new int[]{1}, new int[]{31}, range(1, 7), new int[]{0}, new int[]{0}), "2024-03-01 00:00:00"));
		// With an empty minute list no time can match, so the result is also null.
		assertNull(next(schedule(range(0, 11), range(1, 31), range(1, 7), range(0, 23), new int[0]), "2024-03-01 00:00:00"));
	}
}
