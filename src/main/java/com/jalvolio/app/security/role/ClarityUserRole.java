/*
 * Defines the "Clarity User" role, which grants the Clarity module and each base report that the
 * report manager returns when the role is constructed.
 */
package com.jalvolio.app.security.role;

import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportManager;
import com.jalvolio.security.Role;
import com.jalvolio.ui.module.report.ClarityModule;

/**
 * Role responsible for access to Clarity.
 *
 */
public class ClarityUserRole extends Role
{
	public ClarityUserRole()
	{
		super("Clarity User");
		
		grantModule(new ClarityModule());
		
		for (ReportDefinition report : ReportManager.getInstance().getBaseReports())
		{
			grantReport(report);
		}
	}

}
