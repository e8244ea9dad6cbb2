/*
 * Writes two groups and four users with known failed-sign-in counts through SQL. It then builds a
 * report that groups users by primary group and crosstabs them by status, summing the attempt
 * count. run builds a CrosstabReportTable filtered to the two test groups, so other users in the
 * database do not change the figures. The tests check the pivoted values and totals, drill-down to
 * records, the column threshold, the result cache and labels taken from raw values. cleanUp runs
 * both before and after each test, deleting by the test id prefixes and reloading properties so a
 * changed setting does not carry over.
 */
package com.jalvolio.ui.report.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.report.ReportException;
import com.jalvolio.report.TabularReportDefinition;
import com.jalvolio.ui.misc.Size;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.Components;
import com.jalvolio.ui.table.TableDialog;
import com.jalvolio.util.JDBCUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Users of two test groups counted and summed (failed sign-ins) per status, through the crosstab
 * table.
 */
public class CrosstabReportTableTest
{
	/**
	 * Both ids share the AG-RPT- prefix that cleanUp deletes by.
	 */
	private static final String[] GROUPS = { "AG-RPT-1", "AG-RPT-2" };
	private AdminSession _session;
	private TabularReportDefinition _report;

	@Before
	public void setUp()
	{
		cleanUp();
		JDBCUtil.executeUpdate("INSERT INTO APPLICATION_GROUP (AG_ID, NAME) VALUES (?, 'Rpt East'), (?, 'Rpt West')", GROUPS[0], GROUPS[1]);
		// Each entry is number, group, status and failed attempts: East has active 1 and 2 and
		// suspended 4; West has active 8.
		Object[][] users = { { 1, GROUPS[0], "active", 1 }, { 2, GROUPS[0], "active", 2 }, { 3, GROUPS[0], "suspended", 4 }, { 4, GROUPS[1], "active", 8 } };
		for ( Object[] u : users )
			JDBCUtil.executeUpdate("INSERT INTO APPLICATION_USER (AU_ID, USERNAME, USER_STATUS, LOGIN_FAILED_ATTEMPTS_COUNT, AG_ID, RECORD_STATE) VALUES (?, ?, ?, ?, ?, 0)",
				"AU-RPT-" + u[0], "rpt" + u[0], u[2], u[3], u[1]);
		_session = new AdminSession();
		_report = new TabularReportDefinition("Test", new Message("Failed sign-ins"), ApplicationUser.DEFINITION);
		_report.addColumn(ApplicationUser.PRIMARY_APPLICATION_GROUP);
		_report.setCrosstab(ApplicationUser.USER_STATUS, ApplicationUser.LOGIN_FAILED_ATTEMPTS_COUNT, AttributeOperator.SUM, true);
	}

	@After
	public void cleanUp()
	{
		if ( _session != null )
			_session.close();
		JDBCUtil.executeUpdate("DELETE FROM APPLICATION_USER WHERE AU_ID LIKE 'AU-RPT-%'");
		JDBCUtil.executeUpdate("DELETE FROM APPLICATION_GROUP WHERE AG_ID LIKE 'AG-RPT-%'");
		// Undoes the threshold that moreCategoryColumnsThanTheThresholdAreRefused sets on the
		// static field.
		ApplicationProperties.reload();
	}

	private CrosstabReportTable run(boolean ignoreCache) throws ReportException
	{
		List<String> groups = new ArrayList<String>();
		for ( String g : GROUPS )
			groups.add(g);
		return new CrosstabReportTable(_report, ApplicationUser.PRIMARY_APPLICATION_GROUP.isContainedIn(groups), Size.MAXIMIZED, ignoreCache);
	}

	@Test
	public void pivotsAmountsAndCountsPerStatusWithTotalsAndDrillsToTheRecords() throws Exception
	{
		CrosstabReportTable table = run(false);
		// group, then amount and count for active and suspended, then the totals
		assertEquals(7, table.getColumnCount());
		assertEquals(2, table.getRowCount());
		// Sorting by group puts East in row 0 and West in row 1.
		table.sort(ApplicationUser.PRIMARY_APPLICATION_GROUP);
		List<Attribute> columns = table.getAttributes();
		// East: active 1+2=3 over 2 users, suspended 4 over 1, totals 7 over 3. West: active 8
		// over 1, no suspended users so 0 and 0, totals 8 over 1. Sums are doubles and counts are
		// ints.
		Object[][] expected = { { 3d, 2, 4d, 1, 7d, 3 }, { 8d, 1, 0d, 0, 8d, 1 } };
		for ( int row = 0; row < 2; row++ )
		{
			assertEquals(row == 0 ? "Rpt East" : "Rpt West", table.getFormattedValueAt(row, columns.get(0)));
			for ( int col = 1; col < 7; col++ )
				assertEquals(expected[row][col - 1], table.getValueAt(row, columns.get(col)));
		}

		// the active count of the East group: its two active users
		table.doActionPerformed(0, columns.get(2));
		// The drill-down opens a TableDialog in the session, listing the records behind the
		// clicked cell.
		TableDialog dialog = _session.top(TableDialog.class);
		assertEquals(2, Components.find(dialog, BaseTable.class).get(0).getTotalRowCount());
	}

	@Test
	public void moreCategoryColumnsThanTheThresholdAreRefused()
	{
		// The report is expected to be refused while run builds the table, before any table
		// exists.
		ApplicationProperties.REPORT_COLUMN_THRESHOLD = 2;
		try
		{
			run(false);
			fail();
		}
		catch (ReportException e)
		{
			assertTrue(e.getReason().getTranslatedText().contains("would result in 3 columns, which exceeds the configured threshold of 2"));
		}
	}

	@Test
	public void cachedResultsAreShownUnlessIgnored() throws Exception
	{
		// The first run queries the database. After the West user is deleted, a second run within
		// the cache time still shows the cached two rows, while ignoreCache queries again and sees
		// only East.
		_report.setCacheMinutes(5);
		assertFalse(run(false).isCached());
		JDBCUtil.executeUpdate("DELETE FROM APPLICATION_USER WHERE AU_ID = 'AU-RPT-4'");
		CrosstabReportTable cached = run(false);
		assertTrue(cached.isCached());
		assertEquals(2, cached.getRowCount());
		assertEquals(1, run(true).getRowCount());
	}

	@Test
	public void aCategoryWithNeitherFormatNorValidationNamesItsColumnsByValue() throws Exception
	{
		// DISPLAY_NAME becomes "Rpt " plus the status, giving a category attribute whose column
		// labels are expected to be the raw values.
		JDBCUtil.executeUpdate("UPDATE APPLICATION_USER SET DISPLAY_NAME = CONCAT('Rpt ', USER_STATUS) WHERE AU_ID LIKE 'AU-RPT-%'");
		_report = new TabularReportDefinition("Test", new Message("By name"), ApplicationUser.DEFINITION);
		_report.addColumn(ApplicationUser.PRIMARY_APPLICATION_GROUP);
		_report.setCrosstab(ApplicationUser.DISPLAY_NAME, ApplicationUser.LOGIN_FAILED_ATTEMPTS_COUNT, AttributeOperator.SUM, true);
		CrosstabReportTable table = run(false);
		List<String> labels = new ArrayList<String>();
		for ( Attribute column : table.getAttributes() )
			labels.add(table.getColumnLabel(column));
		assertTrue(labels.toString(), labels.contains("Rpt active") && labels.contains("Rpt suspended"));
	}

	@Test
	public void aCategoryCellDrillsDownWithNoRowKeysAndNoFilter() throws Exception
	{
		_report = new TabularReportDefinition("Test", new Message("By status"), ApplicationUser.DEFINITION);
		_report.setCrosstab(ApplicationUser.USER_STATUS, ApplicationUser.LOGIN_FAILED_ATTEMPTS_COUNT, AttributeOperator.SUM, true);
		// With no grouping column there is a single row. No filter is passed and row-level
		// security is bypassed, so the first column drills into every user of that category. That
		// includes at least the three active test users.
		_report.setBypassRowLevelSecurity(true);
		CrosstabReportTable table = new CrosstabReportTable(_report, null, Size.MAXIMIZED, false);
		assertEquals(1, table.getRowCount());
		table.doActionPerformed(0, table.getAttributes().get(0));
		TableDialog dialog = _session.top(TableDialog.class);
		assertTrue(Components.find(dialog, BaseTable.class).get(0).getTotalRowCount() >= 3);
	}
}
