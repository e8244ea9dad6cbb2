/*
 * Tests the Jobs screen against JOB rows inserted directly with SQL. The first test checks that
 * Next Execution shows and keeps its time of day in the list, in the form and in the
 * FIELD_TRACKING change history. The second checks that a date typed in that column's search box
 * finds every job of that day. The helper job inserts the rows, and they must exist before jobs()
 * opens the screen in a new session. Both tests call jobs(), which close relies on because it
 * closes that session, then deletes the three ids a test may use.
 */
package com.jalvolio.app.admin.job;

import static org.junit.Assert.assertEquals;

import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.app.security.SecurityRegistry;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.job.Job;
import com.jalvolio.or.AddedRows;
import com.jalvolio.system.Node;
import com.jalvolio.ui.action.EditAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.Components;
import com.jalvolio.ui.table.cell.TableHeaderCell;
import com.jalvolio.util.JDBCUtil;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashSet;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.TextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

/**
 * The jobs screen: the time of day of its date-times, and the search by day.
 */
public class JobSubModuleTest
{
	@Rule
	public final AddedRows _addedRows = new AddedRows("FIELD_TRACKING");

	/**
	 * A negative id kept within int range, for example nanoTime 12345678901234 gives -678901234.
	 * The ids _id, _id - 1 and _id - 2 are the ones close deletes.
	 */
	private final int _id = -(int)(System.nanoTime() % 1000000000);
	private AdminSession _session;

	@After
	public void close()
	{
		_session.close();
		JDBCUtil.executeUpdate("DELETE FROM JOB WHERE JOB_ID IN (?, ?, ?)", _id, _id - 1, _id - 2);
	}

	private void job(int id, String nextExecution)
	{
		// Timestamp.valueOf needs the "yyyy-mm-dd hh:mm:ss" form, which is why the tests pass
		// date-times that way.
		JDBCUtil.executeUpdate("INSERT INTO JOB (JOB_ID, CLASS_NAME, DESCRIPTION, ORIGINATING_NODE_ID, STATUS, NEXT_EXECUTION) VALUES (?, 'test.Job', ?, ?, 3, ?)",
			id, "Time test " + id, Node.getInstance().getId(), Timestamp.valueOf(nextExecution));
	}

	private BaseTable jobs()
	{
		// Groups and roles are registered before the session is made, and the screen is opened
		// with them in place.
		SecurityRegistry.registerGroupsAndRoles();
		_session = new AdminSession();
		return (BaseTable)_session.open("Jobs");
	}

	/**
	 * Finds the ActionButton among the form's data actions whose action is of the given class. If
	 * there is none, it fails with that class name.
	 */
	private static ActionButton button(BaseForm form, Class<?> action)
	{
		for (Component c : form.getDataActions())
		{
			if (c instanceof ActionButton && action.isInstance(((ActionButton)c).getAction()))
				return (ActionButton)c;
		}
		throw new AssertionError(action.getName());
	}

	/**
	 * Next Execution shows its time in the list and the form, Save keeps the time typed, and the
	 * change history shows both times so.
	 */
	@Test
	public void nextExecutionShowsAndKeepsItsTime() throws Exception
	{
		job(_id, "2030-12-31 10:30:00");
		BaseTable table = jobs();
		int row = 0;
		while (!("Time test " + _id).equals(table.getValueAt(row, Job.DESCRIPTION)))
			row++;
		// The list shows month/day/year and the time, so 2030-12-31 10:30:00 reads "12/31/2030
		// 10:30:00".
		assertEquals("12/31/2030 10:30:00", table.getFormattedValueAt(row, Job.NEXT_EXECUTION));
		BaseForm form = table.doActionPerformed(row, Job.DESCRIPTION);
		button(form, EditAction.class).doAction();
		TextField next = (TextField)form.getControl(Job.NEXT_EXECUTION).getControl();
		assertEquals("12/31/2030 10:30:00", next.getText());
		next.setText("12/31/2030 11:45:00");
		button(form, SaveAction.class).doAction();
		assertEquals(Timestamp.valueOf("2030-12-31 11:45:00"),
			JDBCUtil.executeQuery("SELECT NEXT_EXECUTION FROM JOB WHERE JOB_ID = ?", _id).getRow(0).getObject(0));
		// the change history reads as the form does
		ResultSet history = JDBCUtil.executeQuery("SELECT OLD_VALUE, NEW_VALUE FROM FIELD_TRACKING WHERE OBJECT_ID = ? AND FIELD = 'nextExecution'", String.valueOf(_id));
		// The history stores the old and new values as the form shows them, not as timestamps.
		assertEquals("12/31/2030 10:30:00", history.getRow(0).getObject(0));
		assertEquals("12/31/2030 11:45:00", history.getRow(0).getObject(1));
	}

	/** A date typed above Next Execution finds the jobs of that day, whatever their time. */
	@Test
	public void aDateAboveNextExecutionFindsTheJobsOfThatDay()
	{
		// The bounds of the day: the first and last second of December 31 should match, and the
		// next midnight should not.
		job(_id, "2030-12-31 00:00:00");
		job(_id - 1, "2030-12-31 23:59:59");
		job(_id - 2, "2031-01-01 00:00:00");
		BaseTable table = jobs();
		for (TableHeaderCell cell : Components.find(table, TableHeaderCell.class))
		{
			if (cell.getAttribute().equals(Job.NEXT_EXECUTION))
			{
				TextField search = (TextField)cell.getSearchControl().getControl();
				search.setText("12/31/2030");
				// The action input, as when Enter is pressed in the field, runs the search.
				search.processInput(TextField.INPUT_ACTION, null);
			}
		}
		assertEquals(2, table.getRowCount());
		// Compared as sets, since the test does not fix the order of the two rows.
		assertEquals(new HashSet<Object>(Arrays.asList("Time test " + _id, "Time test " + (_id - 1))),
			new HashSet<Object>(Arrays.asList(table.getValueAt(0, Job.DESCRIPTION), table.getValueAt(1, Job.DESCRIPTION))));
	}
}
