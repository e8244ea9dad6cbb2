package com.jalvolio.report;

import com.jalvolio.i18n.Message;

/**
 * How a report view shows its results.
 */
public enum ReportStyle
{
	TABLE(new Message("Table")), BAR_CHART(new Message("Bar Chart"));

	private final Message _label;

	private ReportStyle(Message label)
	{
		_label = label;
	}

	public Message getLabel()
	{
		return _label;
	}
}
