package com.jalvolio.report;

import com.jalvolio.i18n.MessageReport;

/**
 * A report has more result rows than its threshold allows.
 */
public class ReportThresholdException extends ReportException
{
	private static final long serialVersionUID = 1L;

	public ReportThresholdException(int count, int threshold)
	{
		super(MessageReport.REPORT_EXCEEDS_CONFIGURED_THRESHOLD.args(count, threshold));
	}
}
