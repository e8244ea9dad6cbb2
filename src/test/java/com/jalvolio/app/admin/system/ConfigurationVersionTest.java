/*
 * Backs up the group and role configuration through the Backups screen, changes a configured
 * property directly in the table, compares the backup with the current state and restores it. The
 * property row is attached to the System group and registered before the session opens, so the
 * backup contains it. The backup's configuration text holds the row's id; the test finds its
 * backup row by that id, and teardown deletes it the same way.
 */
package com.jalvolio.app.admin.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.app.security.SecurityRegistry;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.metadata.AdfConfigurationVersion;
import com.jalvolio.or.AddedRows;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.JDBCUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

/**
 * Backing up the group and role configuration, comparing a backup with it and restoring it.
 */
public class ConfigurationVersionTest
{
	@Rule
	public final AddedRows _addedRows = new AddedRows("CLUSTER_EVENT");

	/**
	 * A negative nanosecond id is matched as text inside backup configurations by a LIKE pattern.
	 */
	private final long _id = -System.nanoTime();
	private AdminSession _session;

	@After
	public void close()
	{
		_session.close();
		JDBCUtil.executeUpdate("DELETE FROM ADF_CONFIGURED_PROPERTY WHERE CONFIGURED_PROPERTY_ID = ?", _id);
		JDBCUtil.executeUpdate("DELETE FROM ADF_CONFIGURATION_VERSION WHERE CONFIGURATION LIKE ?", "%" + _id + "%");
	}

	private String value()
	{
		return JDBCUtil.executeQuery("SELECT CURRENT_VALUE FROM ADF_CONFIGURED_PROPERTY WHERE CONFIGURED_PROPERTY_ID = ?", _id).getRow(0).getString(0);
	}

	@Test
	public void backsUpComparesAndRestores()
	{
		// INSERT ... SELECT takes the System group's id; if no group has REF 'System', no row is
		// inserted.
		JDBCUtil.executeUpdate("INSERT INTO ADF_CONFIGURED_PROPERTY (CONFIGURED_PROPERTY_ID, GROUP_ID, COMPONENT_TYPE, REF, NAME, CURRENT_VALUE)"
			+ " SELECT ?, GROUP_ID, 'test', 'backup.test', 'value', 'before' FROM ADF_GROUP WHERE REF = 'System'", _id);
		SecurityRegistry.registerGroupsAndRoles();
		_session = new AdminSession();
		BaseTable table = (BaseTable)_session.open("Backups");
		AdminSession.click(table, BackupConfigurationAction.class);
		assertEquals(MessageAdministration.CONFIGURATION_HAS_BEEN_BACKED_UP, _session.top(MessageDialog.class).getMessage());
		// Changed after the backup, so the backup still holds "before" and the current value is
		// "after".
		JDBCUtil.executeUpdate("UPDATE ADF_CONFIGURED_PROPERTY SET CURRENT_VALUE = 'after' WHERE CONFIGURED_PROPERTY_ID = ?", _id);

		for (int i = 0; i < table.getRowCount(); i++)
		{
			if (((AdfConfigurationVersion)table.getObject(i)).getConfiguration().contains(String.valueOf(_id)))
				table.setSelectionInterval(i, i);
		}
		AdminSession.click(table, CompareConfigurationsAction.class);
		String diff = _session.top(MessageDialog.class).getMessage().getUnTranslatedText();
		// The diff line reads group, component type, ref.name, then old -> new: "System: test
		// backup.test.value: before -> after".
		assertTrue(diff, diff.endsWith("System: test backup.test.value: before -> after"));

		AdminSession.click(table, RestoreConfigurationAction.class);
		// Restore asks for confirmation; only after OK does the stored value go back to "before".
		_session.top(MessageDialog.class).doOK();
		assertEquals("before", value());
	}
}
