/*
 * Works the administrator's Users screen to run the activate-user action on suspended test users.
 * Setup starts a mail server through TestUsers and creates one suspended user with the
 * Administrator role and one with no roles. The tests expect only a user with a role to be
 * activated and mailed. They also expect an activate-user workflow to start only for the user who
 * meets its condition, and a failed mail to leave the user suspended with no field history.
 * Usernames share a clock-based prefix followed by a, b or c, so sorting by username puts them on
 * adjacent rows.
 */
package com.jalvolio.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.admin.bpm.BusinessProcessForm;
import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.AddedRows;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.expression.ExpressionControl;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.Components;
import com.jalvolio.util.JDBCUtil;
import com.icegreen.greenmail.util.GreenMail;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.TextField;

public class ActivateUserActionTest
{
	@Rule
	public final AddedRows _addedRows = new AddedRows("FIELD_TRACKING");

	/**
	 * Also the name of the workflow saved by the second test, which the cleanup deletes by.
	 */
	private final String _base = "act" + System.nanoTime();
	private final String _withRole = _base + "a";
	private final String _withoutRole = _base + "b";
	private final String _otherWithRole = _base + "c";
	private GreenMail _mail;
	private AdminSession _session;

	@Before
	public void start() throws Exception
	{
		_mail = TestUsers.startMail();
		TestUsers.create(_withRole, "Pass-word-1", ApplicationUser.SUSPENDED, "Administrator");
		TestUsers.create(_withoutRole, "Pass-word-1", ApplicationUser.SUSPENDED);
		_session = new AdminSession();
	}

	@After
	public void stop()
	{
		_session.close();
		TestUsers.stopMail(_mail);
		TestUsers.delete(_withRole);
		TestUsers.delete(_withoutRole);
		TestUsers.delete(_otherWithRole);
		String processes = "(SELECT BUSINESS_PROCESS_ID FROM BUSINESS_PROCESS WHERE NAME = ?)";
		// The saved workflow's field history goes first, then its child rows, then the process
		// itself, because each subquery finds the ids through BUSINESS_PROCESS.
		JDBCUtil.executeUpdate("DELETE FROM FIELD_TRACKING WHERE OBJECT_CLASS = ? AND OBJECT_ID IN " + processes, BusinessProcess.class.getName(), _base);
		for (String table : new String[] { "BUSINESS_PROCESS_TRACKING", "BUSINESS_PROCESS_OBJECT", "BUSINESS_PROCESS_VARIABLE" })
			JDBCUtil.executeUpdate("DELETE FROM " + table + " WHERE BUSINESS_PROCESS_ID IN " + processes, _base);
		JDBCUtil.executeUpdate("DELETE FROM BUSINESS_PROCESS WHERE NAME = ?", _base);
	}

	/**
	 * Sets the value and then fires the select field's action input, as a user's pick would, so
	 * the form reacts to the choice.
	 */
	private static void choose(FormControl control, Object value)
	{
		control.setValue(value);
		((SelectField)control.getControl()).processInput(SelectField.INPUT_ACTION, null);
	}

	/**
	 * Sorts by username and selects first's row, plus the row after it unless last is the same
	 * String object. It returns first's index; a missing user fails the test.
	 */
	private int select(BaseTable table, String first, String last)
	{
		table.setPageSize(0);
		table.sort(ApplicationUser.USERNAME);
		for (int i = 0; i < table.getRowCount(); i++)
		{
			if (first.equals(((ApplicationUser)table.getObject(i)).getUsername()))
			{
				// last == first compares references, so passing the same variable selects one row
				// and any other value selects two.
				table.setSelectionInterval(i, last == first ? i : i + 1);
				return i;
			}
		}
		throw new AssertionError(first);
	}

	@Test
	public void activatesTheSelectedUsersWithRolesAndReportsTheOthers() throws Exception
	{
		BaseTable table = (BaseTable)_session.open("Users");
		select(table, _withRole, _withoutRole);
		AdminSession.click(table, ActivateUserAction.class);

		// One line per selected user: the user with a role is activated and mailed, and the one
		// without any role is refused.
		assertEquals("User " + _withRole + " has been activated and password has been sent via email.\n"
				+ "Sorry, can not activate user " + _withoutRole + " since the user does not belong to any roles.\n",
				_session.top(MessageDialog.class).getMessage().getTranslatedText());
		assertEquals(ApplicationUser.ACTIVE, ApplicationUser.findByUsername(_withRole, false, false).getUserStatus());
		assertEquals(ApplicationUser.SUSPENDED, ApplicationUser.findByUsername(_withoutRole, false, false).getUserStatus());
		// Waits up to 5000 ms for one mail, then checks that only one arrived and who received it.
		assertTrue(_mail.waitForIncomingEmail(5000, 1));
		assertEquals(1, _mail.getReceivedMessages().length);
		assertEquals(_withRole + "@example.com", _mail.getReceivedMessages()[0].getAllRecipients()[0].toString());

		// Once active, the user is not offered the action, so every activate button must be
		// disabled.
		select(table, _withRole, _withRole);
		for (ActionButton button : Components.find(table, ActionButton.class))
		{
			if (button.getAction() instanceof ActivateUserAction)
				assertFalse("an active user is not offered the action", button.isEnabled());
		}
	}

	@Test
	public void startsTheWorkflowsOnActivateUserWhoseExecuteWhenTheUserMeets() throws Exception
	{
		// A third user with the role, and the only one the workflow's condition will match.
		TestUsers.create(_otherWithRole, "Pass-word-1", ApplicationUser.SUSPENDED, "Administrator");
		BaseTable workflows = (BaseTable)_session.open("Workflows");
		AdminSession.click(workflows, InsertAction.class);
		BusinessProcessForm form = (BusinessProcessForm)_session.top(FormDialog.class).getContent();
		((TextField)form.getControl(BusinessProcess.NAME).getControl()).setText(_base);
		choose(form.getControl(BusinessProcess.BUSINESS_OBJECT_CLASS_NAME), ApplicationUser.class.getName());
		// Event action, then the data action ref for activating an ApplicationUser; the value must
		// still hold after the choice.
		choose(form.getControl(BusinessProcess.EVENT), "action");
		choose(form.getControl(BusinessProcess.DATA_ACTION), DataAction.getRef(ApplicationUser.DEFINITION, ActivateUserAction.class));
		assertEquals(DataAction.getRef(ApplicationUser.DEFINITION, ActivateUserAction.class), form.getControl(BusinessProcess.DATA_ACTION).getValue());
		// The Execute When expression control is found by its label.
		for (ExpressionControl control : Components.find(form, ExpressionControl.class))
		{
			if (control.getLabel().equals(Message.EXECUTE_WHEN))
				control.setValue(ApplicationUser.USERNAME.isEqualTo(_otherWithRole));
		}
		AdminSession.click(form, SaveAction.class);

		BaseTable users = (BaseTable)_session.open("Users");
		int first = select(users, _withRole, _withRole);
		// From a's row to two rows further on covers a, b and c.
		users.setSelectionInterval(first, first + 2);
		AdminSession.click(users, ActivateUserAction.class);
		assertEquals(ApplicationUser.ACTIVE, ApplicationUser.findByUsername(_withRole, false, false).getUserStatus());
		ResultSet started = JDBCUtil.executeQuery("SELECT o.OBJECT_KEY FROM BUSINESS_PROCESS p JOIN BUSINESS_PROCESS_OBJECT o"
			+ " ON o.BUSINESS_PROCESS_ID = p.BUSINESS_PROCESS_ID WHERE p.NAME = ? AND p.TYPE = ?", _base, BusinessProcess.TYPE_WORKFLOW);
		// Only c meets the condition, so there is one workflow instance, keyed by c's id.
		assertEquals(1, started.getRowCount());
		assertEquals(ApplicationUser.findByUsername(_otherWithRole, false, false).getId(), started.getRow(0).getString(0));
	}

	@Test
	public void aFailedActivationLeavesNoHistoryAndNoOpenTransaction() throws Exception
	{
		// SMTP port 1 makes sending the activation mail fail.
		System.setProperty("LOTS.mail.SMTP_PORT", "1");
		BaseTable table = (BaseTable)_session.open("Users");
		int row = select(table, _withRole, _withRole);
		AdminSession.click(table, ActivateUserAction.class);
		String error = _session.top(MessageDialog.class).getMessage().getTranslatedText();
		assertTrue(error, error.startsWith("Cannot send the e-mail"));

		// Commits whatever the session still holds; if the failed activation had left changes
		// open, they would now reach the database and break the checks below.
		PersistenceService.getInstance().commit();
		ApplicationUser user = (ApplicationUser)table.getObject(row);
		// No field tracking rows, and the status is suspended both in memory and in the table.
		assertEquals(0, JDBCUtil.executeQuery("SELECT FIELD_TRACKING_ID FROM FIELD_TRACKING WHERE OBJECT_ID = ?", user.getId()).getRowCount());
		assertEquals(ApplicationUser.SUSPENDED, user.getUserStatus());
		assertEquals(ApplicationUser.SUSPENDED, JDBCUtil.executeQuery("SELECT USER_STATUS FROM APPLICATION_USER WHERE AU_ID = ?", user.getId()).getRow(0).getString(0));
	}
}
