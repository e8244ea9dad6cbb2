package com.jalvolio.app.admin.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.Variable;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.form.RelatedTableTab;

/**
 * The variables of the process: name, label, type and value.
 */
public class BusinessProcessVariablesTab extends RelatedTableTab
{
	private static final long serialVersionUID = 1L;

	public BusinessProcessVariablesTab()
	{
		super(BusinessProcess.VARIABLES, Variable.NAME, SortDirection.ASCENDING);
	}
}
