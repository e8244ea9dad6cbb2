/*
 * Checks the Clarity User role's modules and reports directly, then signs in a user that holds
 * only that role and works the application through its buttons. signIn registers the groups and
 * roles, inserts the user and its role row under a fixed id, and signs in a new Application set as
 * the active Echo2 instance. cleanUp clears the active instance and deletes both rows by that id.
 */
package com.jalvolio.app.security.role;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.app.security.SecurityRegistry;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportManager;
import com.jalvolio.security.SecurityPolicyHelper;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.chart.BarChart;
import com.jalvolio.ui.module.report.ClarityModule;
import com.jalvolio.ui.report.table.CrosstabReportTable;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.Components;
import com.jalvolio.util.JDBCUtil;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Component;

import org.junit.After;
import org.junit.Test;

public class ClarityUserRoleTest
{
	@After
	public void cleanUp()
	{
		ApplicationInstance.setActive(null);
		JDBCUtil.executeUpdate("DELETE FROM APPLICATION_USER_ROLE WHERE AU_ID = 'AU-CLARITY-1'");
		JDBCUtil.executeUpdate("DELETE FROM APPLICATION_USER WHERE AU_ID = 'AU-CLARITY-1'");
	}

	@Test
	public void grantsTheReportingModuleAndEveryBaseReport()
	{
		ClarityUserRole role = new ClarityUserRole();
		// The reporting module is the role's first module.
		assertTrue(role.getModules().get(0) instanceof ClarityModule);
		// Same size plus containment means the role's reports are exactly the base reports,
		// provided neither list repeats an entry.
		assertEquals(ReportManager.getInstance().getBaseReports().size(), role.getReports().size());
		assertTrue(role.getReports().containsAll(ReportManager.getInstance().getBaseReports()));

		// a user with the role opens the reporting module from the main window and runs a report
		Component main = signIn().getDefaultWindow().getContent();
		AdminSession.click(main, "Reporting");
		// Each base report's button is clicked in turn; afterwards exactly one crosstab table is
		// shown.
		for ( ReportDefinition report : ReportManager.getInstance().getBaseReports() )
			AdminSession.click(main, report.getName().getTranslatedText());
		assertEquals(1, Components.find(main, CrosstabReportTable.class).size());
		// Then a named report is opened and switched to its bar chart view.
		AdminSession.click(main, "Users by Group and Status");
		AdminSession.click(main, "Bar Chart");
		assertEquals(1, Components.find(main, BarChart.class).size());
	}

	/**
	 * The drill-down of a report, a table of users, offers a Clarity User neither Insert nor
	 * Delete: the role grants nothing on users.
	 */
	@Test
	public void drillDownOffersNoInsertOrDelete()
	{
		signIn();
		BaseTable users = new BaseTable(ApplicationUser.DEFINITION);
		// A hidden Insert or Delete button adds 1 and a visible one adds 10. A total of 2 means
		// both exist and both are hidden; one visible button would give 11.
		int buttons = 0;
		for ( ActionButton button : Components.find(users, ActionButton.class) )
		{
			if ( button.getAction() == users.getInsertDataAction() || button.getAction() == users.getDeleteDataAction() )
				buttons += button.isVisible() ? 10 : 1;
		}
		assertEquals(2, buttons);
	}

	private static Application signIn()
	{
		SecurityRegistry.registerGroupsAndRoles();
		// Status active and record state 0; the hash uses the same username and password that the
		// sign-in below uses.
		JDBCUtil.executeUpdate("INSERT INTO APPLICATION_USER (AU_ID, USERNAME, PASSWORD, USER_STATUS, RECORD_STATE) VALUES ('AU-CLARITY-1', 'clarity', ?, 'active', 0)",
			SecurityPolicyHelper.hashPassword("clarity", "Clarity1!"));
		JDBCUtil.executeUpdate("INSERT INTO APPLICATION_USER_ROLE (AU_ID, ROLE_REF) VALUES ('AU-CLARITY-1', 'Clarity User')");
		Application app = new Application();
		ApplicationInstance.setActive(app);
		// doInit runs after setActive, in the same order as in AdminSession.
		app.doInit();
		assertTrue(app.signIn("clarity", "Clarity1!"));
		return app;
	}
}
