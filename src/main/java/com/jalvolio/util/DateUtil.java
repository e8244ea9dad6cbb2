package com.jalvolio.util;

import com.jalvolio.jdbc.dialect.DatabaseDialect;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers for dates.
 */
public class DateUtil
{
	/**
	 * Writes a date as an SQL date literal of the database in use, to the second. The name is
	 * the Oracle one; each dialect gets its own form.
	 *
	 * @param date the date
	 * @return the literal
	 */
	public static String getOracleToDate(Date date)
	{
		String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
		switch ( DatabaseDialect.getDialect() )
		{
			case ORACLE:
				return "TO_DATE('" + text + "', 'YYYY-MM-DD HH24:MI:SS')";
			case SQLSERVER:
				return "CONVERT(DATETIME, '" + text + "', 120)";
			default:
				return "TIMESTAMP '" + text + "'";
		}
	}

	/**
	 * Writes a date for a file name: its day (yyyy-MM-dd), time (HH-mm) and seconds (-ss) as
	 * asked, joined by "_", with no "/" or ":".
	 */
	public static String formatDate(Date date, boolean withDay, boolean withTime, boolean withSeconds)
	{
		String pattern = (withDay ? "yyyy-MM-dd" : "") + (withDay && withTime ? "_" : "") + (withTime ? "HH-mm" : "")
				+ (withTime && withSeconds ? "-ss" : "");
		return new SimpleDateFormat(pattern).format(date);
	}
}
