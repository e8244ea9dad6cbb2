/*
 * Starts two instances of a new process definition and opens the processes screen in an admin
 * session. The test switches the screen to its second view, selects both rows, and deletes the
 * second row's process in the database behind the table. It then clicks the stop action. After the
 * confirmation, the report must say that some could not be stopped. The first process must be
 * stored as failed, with one field-tracking row of that status, and no row of the name may remain
 * in the table. The AddedRows rule and the teardown remove the rows made here.
 */
package com.jalvolio.ui.bpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.or.AddedRows;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.Components;
import com.jalvolio.util.JDBCUtil;

import nextapp.echo2.app.SelectField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

/**
 * Stopping the selected active processes from the processes screen.
 */
public class StopProcessActionTest
{
	@Rule
	public final AddedRows _addedRows = new AddedRows("BUSINESS_PROCESS_TRACKING");

	/**
	 * Unique name shared by the definition and its instances; the teardown deletes all of them by
	 * it.
	 */
	private final String _name = "Stop test " + System.nanoTime();
	private AdminSession _session;

	@After
	public void close()
	{
		// The session is closed first. The rows are then deleted dependents first: field tracking,
		// process tracking, and finally the processes.
		_session.close();
		JDBCUtil.executeUpdate("DELETE FROM FIELD_TRACKING WHERE OBJECT_CLASS = ? AND OBJECT_ID IN (SELECT BUSINESS_PROCESS_ID FROM BUSINESS_PROCESS WHERE NAME = ?)",
			BusinessProcess.class.getName(), _name);
		JDBCUtil.executeUpdate("DELETE FROM BUSINESS_PROCESS_TRACKING WHERE BUSINESS_PROCESS_ID IN (SELECT BUSINESS_PROCESS_ID FROM BUSINESS_PROCESS WHERE NAME = ?)", _name);
		JDBCUtil.executeUpdate("DELETE FROM BUSINESS_PROCESS WHERE NAME = ?", _name);
	}

	@Test
	public void stopsTheSelectedAndReportsTheOnesThatCouldNotBeStopped() throws Exception
	{
		BusinessProcess definition = BusinessProcess.DEFINITION.newInstance();
		definition.setValue(BusinessProcess.NAME, _name);
		definition.setValue(BusinessProcess.TYPE, BusinessProcess.TYPE_PROCESS_DEFINITION);
		PersistenceService.getInstance().saveOrUpdate(definition);
		// Each start adds one instance. The two instances are the two rows that the table is
		// expected to show with this name.
		definition.start(null);
		definition.start(null);
		PersistenceService.getInstance().commit();
		// The work is committed and the instance closed, so the admin session reads the processes
		// from the database.
		PersistenceService.closeInstance();

		_session = new AdminSession();
		BaseTable table = (BaseTable)_session.open("Business Processes");
		SelectField views = Components.find(table, SelectField.class).get(0);
		// The view is chosen by index, and processInput fires the change as a browser selection
		// would.
		views.setSelectedIndex(1);
		views.processInput(SelectField.INPUT_ACTION, null);
		assertEquals(_name, table.getValueAt(0, BusinessProcess.NAME));
		assertEquals(_name, table.getValueAt(1, BusinessProcess.NAME));
		table.setSelectionInterval(0, 1);
		// The id is kept before the stop changes what the table holds.
		long stopped = ((BusinessProcess)table.getObject(0)).getId();
		// The second process is removed behind the table, so stopping it fails and the report
		// lists it.
		JDBCUtil.executeUpdate("DELETE FROM BUSINESS_PROCESS WHERE BUSINESS_PROCESS_ID = ?", ((BusinessProcess)table.getObject(1)).getId());

		AdminSession.click(table, StopProcessAction.class);
		// OK on the topmost dialog confirms. The topmost message dialog after that carries the
		// report.
		_session.top(MessageDialog.class).doOK();
		assertTrue(_session.top(MessageDialog.class).getMessage().getTranslatedText().startsWith("One or more process could not be stopped:"));
		assertEquals(BusinessProcess.STATUS_FAILED, JDBCUtil.executeQuery("SELECT STATUS FROM BUSINESS_PROCESS WHERE BUSINESS_PROCESS_ID = ?", stopped).getRow(0).getString(0));
		// Exactly one field-tracking row records the change to the failed status.
		assertEquals(1, JDBCUtil.executeQuery("SELECT FIELD_TRACKING_ID FROM FIELD_TRACKING WHERE OBJECT_CLASS = ? AND OBJECT_ID = ? AND NEW_VALUE = ?",
			BusinessProcess.class.getName(), String.valueOf(stopped), BusinessProcess.STATUS_FAILED).getRowCount());
		// After the stop, neither process remains among the table's rows.
		for (int i = 0; i < table.getRowCount(); i++)
			assertFalse(_name.equals(table.getValueAt(i, BusinessProcess.NAME)));
	}
}
