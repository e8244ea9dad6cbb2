package com.jalvolio.report;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.misc.Size;
import com.jalvolio.ui.report.ReportView;

import java.io.Serializable;

/**
 * A report that roles grant and users run: its ref, its name and how long its results may be
 * cached.
 */
public abstract class ReportDefinition implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String _ref;
	private final Message _name;
	private int _cacheMinutes;

	protected ReportDefinition(String ref, Message name)
	{
		_ref = ref;
		_name = name;
	}

	/**
	 * @return the name that identifies the report among all reports
	 */
	public String getRef()
	{
		return _ref;
	}

	public Message getName()
	{
		return _name;
	}

	public boolean isCachingEnabled()
	{
		return _cacheMinutes > 0;
	}

	/**
	 * @return how long cached results may be shown, in minutes; 0 when results are not cached
	 */
	public int getCacheMinutes()
	{
		return _cacheMinutes;
	}

	public void setCacheMinutes(int minutes)
	{
		_cacheMinutes = minutes;
	}

	/**
	 * @param where the filter of the results; null for all within the row-level security
	 * @return a new view of the results
	 */
	public abstract ReportView createView(Expression where, Size size) throws ReportException;
}
