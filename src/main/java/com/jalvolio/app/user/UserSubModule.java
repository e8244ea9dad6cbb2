/*
 * Lists application users in a multi-select table with username, display name, e-mail, status and
 * last-access columns, plus the action that activates users. Forms opened from this table for
 * unsaved users prompt after insert.
 */
package com.jalvolio.app.user;

import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * The users, opened in ApplicationUserForm, with the action that activates suspended ones.
 */
public class UserSubModule extends TableSubModule
{
	private static final long serialVersionUID = 1L;

	public UserSubModule(ModuleWithSubModules module)
	{
		super(module, ApplicationUser.DEFINITION);
	}

	@Override
	protected BaseTable createTable()
	{
		BaseTable table = new BaseTable(ApplicationUser.DEFINITION)
		{
			private static final long serialVersionUID = 1L;

			/**
			 * A new user's form asks "Create another User?"; declining gives him his password.
			 */
			@Override
			public BaseForm createForm(Persistent object)
			{
				BaseForm form = super.createForm(object);
				// Only an unsaved object gets the PROMPT action; forms for saved users keep
				// whatever post-insert action the base form sets.
				if (!object.isSaved())
					form.setPostInsertAction(BaseForm.PostInsertAction.PROMPT);
				return form;
			}
		};
		table.addColumn(ApplicationUser.USERNAME, true);
		table.addColumn(ApplicationUser.DISPLAY_NAME);
		table.addColumn(ApplicationUser.contact().email());
		table.addColumn(ApplicationUser.USER_STATUS);
		table.addColumn(ApplicationUser.LAST_ACCESS_DATE);
		// Several users can be selected at once, so the data action can work on more than one row.
		table.setMultiSelectMode(true);
		table.addDataAction(new ActivateUserAction());
		return table;
	}
}
