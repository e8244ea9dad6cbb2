package com.jalvolio.job;

import java.util.Calendar;
import java.util.Date;

/**
 * When a repeating job runs: every minute whose month (0-11), day of month (1-31), day of week
 * (1-7, Sunday first, as in Calendar), hour (0-23) and minute (0-59) are all listed. Stored in the
 * JOB.CRON_* columns as comma lists.
 */
public class RepeatingJobSchedule {
	/** how far ahead a matching minute is looked for; 29 February can be 8 years away */
	private static final int YEARS_AHEAD = 8;

	private int[] _months = new int[0];
	private int[] _daysOfMonth = new int[0];
	private int[] _daysOfWeek = new int[0];
	private int[] _hours = new int[0];
	private int[] _minutes = new int[0];

	public int[] getMonths() {
		return _months;
	}

	public void setMonths(int[] months) {
		_months = months;
	}

	public int[] getDaysOfMonth() {
		return _daysOfMonth;
	}

	public void setDaysOfMonth(int[] daysOfMonth) {
		_daysOfMonth = daysOfMonth;
	}

	public int[] getDaysOfWeek() {
		return _daysOfWeek;
	}

	public void setDaysOfWeek(int[] daysOfWeek) {
		_daysOfWeek = daysOfWeek;
	}

	public int[] getHours() {
		return _hours;
	}

	public void setHours(int[] hours) {
		_hours = hours;
	}

	public int[] getMinutes() {
		return _minutes;
	}

	public void setMinutes(int[] minutes) {
		_minutes = minutes;
	}

	/**
	 * @param date the time after which to look
	 * @return the first whole minute strictly after the date that the schedule lists, or null
	 *         when none comes within eight years (a field lists nothing, or 31 February)
	 */
	public Date getNextExecutionAfter(Date date) {
		if (_months.length == 0 || _daysOfMonth.length == 0 || _daysOfWeek.length == 0 || _hours.length == 0 || _minutes.length == 0) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.MINUTE, 1);
		int lastYear = c.get(Calendar.YEAR) + YEARS_AHEAD;
		while (c.get(Calendar.YEAR) <= lastYear) {
			if (!contains(_months, c.get(Calendar.MONTH))) {
				c.set(Calendar.DAY_OF_MONTH, 1);
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				c.add(Calendar.MONTH, 1);
			} else if (!contains(_daysOfMonth, c.get(Calendar.DAY_OF_MONTH)) || !contains(_daysOfWeek, c.get(Calendar.DAY_OF_WEEK))) {
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				c.add(Calendar.DAY_OF_MONTH, 1);
			} else if (!contains(_hours, c.get(Calendar.HOUR_OF_DAY))) {
				c.set(Calendar.MINUTE, 0);
				c.add(Calendar.HOUR_OF_DAY, 1);
			} else if (!contains(_minutes, c.get(Calendar.MINUTE))) {
				c.add(Calendar.MINUTE, 1);
			} else {
				return c.getTime();
			}
		}
		return null;
	}

	private static boolean contains(int[] values, int value) {
		for (int v : values) {
			if (v == value) {
				return true;
			}
		}
		return false;
	}
}
