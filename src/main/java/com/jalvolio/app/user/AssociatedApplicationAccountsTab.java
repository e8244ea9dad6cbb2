package com.jalvolio.app.user;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.ApplicationUserAccount;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.table.BaseTable;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;

/**
 * The accounts (customers) the form's user may work in, added and removed in a table of his
 * ApplicationUserAccount links. A System Administrator keeps his: the table has no Delete.
 */
public class AssociatedApplicationAccountsTab extends RelatedTableTab
{
	public AssociatedApplicationAccountsTab()
	{
		super(ApplicationUser.DEFINITION.getAttribute("applicationUserAccounts"), ApplicationUserAccount.ID, SortDirection.ASCENDING);
	}

	@Override
	protected Component createRelatedContent(Persistent object)
	{
		BaseTable table = (BaseTable)super.createRelatedContent(object);
		if (!((ApplicationUser)object).isSystemAdministrator())
			return table;
		table.removeAllDataActions();
		table.addDataAction(table.getInsertDataAction());
		Column column = new Column();
		column.add(new BaseLabel(MessageAdministration.CANNOT_REMOVE_CUSTOMER_SINCE_SYSTEM_ADMIN));
		column.add(table);
		return column;
	}
}
