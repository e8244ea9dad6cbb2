/*
 * Builds the product's shipped reports once per process and hands them out read-only. getInstance
 * lazily creates the single instance, and the constructor defines three crosstab reports and caps
 * each at 10000 result rows.
 */
package com.jalvolio.report;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.i18n.Message;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.AttributeOperator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Holds the reports the product ships (the base reports).
 */
public class ReportManager
{
	private static ReportManager s_instance;

	private final List<ReportDefinition> _baseReports = new ArrayList<ReportDefinition>();

	protected ReportManager()
	{
		TabularReportDefinition users = new TabularReportDefinition("UsersByGroupAndStatus",
			new Message("Users by Group and Status"), ApplicationUser.DEFINITION);
		users.addColumn(ApplicationUser.PRIMARY_APPLICATION_GROUP, new Message("Group"), true);
		// Each user status becomes a column that holds the summed failed login attempts and, with
		// count true, the number of users.
		users.setCrosstab(ApplicationUser.USER_STATUS, ApplicationUser.LOGIN_FAILED_ATTEMPTS_COUNT, AttributeOperator.SUM, true);
		_baseReports.add(users);
		TabularReportDefinition processes = new TabularReportDefinition("ProcessesByTypeAndStatus",
			new Message("Business Processes by Type and Status"), BusinessProcess.DEFINITION);
		processes.addColumn(BusinessProcess.TYPE);
		// A null amount makes this crosstab show only the counts per status.
		processes.setCrosstab(BusinessProcess.STATUS, null, null, true);
		_baseReports.add(processes);
		TabularReportDefinition inbox = new TabularReportDefinition("InboxItemsByRecipientAndStatus",
			new Message("Inbox Items by Recipient and Status"), InboxItem.DEFINITION);
		inbox.addColumn(InboxItem.TO, new Message("Recipient"), true);
		inbox.setCrosstab(InboxItem.STATUS, null, null, true);
		_baseReports.add(inbox);
		// The cast holds only because every report added above is tabular.
		for ( ReportDefinition report : _baseReports )
			((TabularReportDefinition)report).setThreshold(10000);
	}

	public static synchronized ReportManager getInstance()
	{
		// The method is synchronized, so concurrent first calls build only one instance.
		if ( s_instance == null )
			s_instance = new ReportManager();
		return s_instance;
	}

	public Collection<ReportDefinition> getBaseReports()
	{
		// A read-only view, so callers cannot add or remove base reports.
		return Collections.unmodifiableList(_baseReports);
	}
}
