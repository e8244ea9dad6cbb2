/*
 * Stores a workflow definition on contacts directly in the database, then edits, deletes or
 * inserts contacts through the administrator's Contacts screen and checks which active workflow
 * instances were started and for which contact. Each test uses one clock-based name as the process
 * name and as the contacts' last name, so started() and the cleanup find only this test's rows.
 * Contacts are committed before contacts() opens the screen, so its refresh lists them. The
 * cleanup deletes the users, process rows, field history and contacts, then refreshes the contact
 * workflow flags.
 */
package com.jalvolio.app.contact;

import static org.junit.Assert.assertEquals;

import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.app.security.SecurityRegistry;
import com.jalvolio.app.user.ApplicationUserForm;
import com.jalvolio.app.user.TestUsers;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.Contact;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.action.EditAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.or.AddedRows;

import nextapp.echo2.app.TextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

/**
 * Contacts saved and deleted on the contacts screen start the workflows on contacts whose
 * Previous State they met and whose Execute When they meet.
 */
public class ContactWorkflowTest
{
	@Rule
	public final AddedRows _addedRows = new AddedRows("FIELD_TRACKING", "HR_INFO");

	/**
	 * Also used as the workflow's name, so this one value links the definition, its instances and
	 * the contacts.
	 */
	private final String _name = "W" + System.nanoTime();
	/**
	 * Set only by contacts(); close() relies on each test having called it.
	 */
	private AdminSession _session;

	@After
	public void close()
	{
		_session.close();
		ResultSet users = JDBCUtil.executeQuery("SELECT u.USERNAME FROM APPLICATION_USER u JOIN CONTACT c ON c.CONTACT_ID = u.CONTACT_ID WHERE c.LAST_NAME = ?", _name);
		for (int i = 0; i < users.getRowCount(); i++)
			TestUsers.delete(users.getRow(i).getString(0));
		// This subquery is reused for the three child tables, and they are cleared before
		// BUSINESS_PROCESS itself. Once the process rows are gone, the subquery finds no ids and
		// the child rows would stay.
		String processes = "(SELECT BUSINESS_PROCESS_ID FROM BUSINESS_PROCESS WHERE NAME = ?)";
		for (String table : new String[] { "BUSINESS_PROCESS_TRACKING", "BUSINESS_PROCESS_OBJECT", "BUSINESS_PROCESS_VARIABLE" })
			JDBCUtil.executeUpdate("DELETE FROM " + table + " WHERE BUSINESS_PROCESS_ID IN " + processes, _name);
		JDBCUtil.executeUpdate("DELETE FROM BUSINESS_PROCESS WHERE NAME = ?", _name);
		// Runs before the contacts are deleted, because its subquery finds the tracked ids through
		// them.
		JDBCUtil.executeUpdate("DELETE FROM FIELD_TRACKING WHERE OBJECT_CLASS = ? AND OBJECT_ID IN (SELECT CONTACT_ID FROM CONTACT WHERE LAST_NAME = ?)",
			Contact.class.getName(), _name);
		JDBCUtil.executeUpdate("DELETE FROM CONTACT WHERE LAST_NAME = ?", _name);
		// Refreshed once the test's definition is removed, so the next test does not see it.
		Contact.DEFINITION.refreshWorkflowFlags();
	}

	/**
	 * Commits one workflow definition for Contact on the given event, marked version 1 and latest;
	 * a null condition is stored as null instead of XML.
	 */
	private void define(String event, Expression before, Expression after) throws Exception
	{
		BusinessProcess definition = BusinessProcess.DEFINITION.newInstance();
		definition.setValue(BusinessProcess.NAME, _name);
		definition.setValue(BusinessProcess.TYPE, BusinessProcess.TYPE_WORKFLOW_DEFINITION);
		definition.setValue(BusinessProcess.BUSINESS_OBJECT_CLASS_NAME, Contact.class.getName());
		definition.setValue(BusinessProcess.EVENT, event);
		definition.setValue(BusinessProcess.VERSION, 1);
		definition.setValue(BusinessProcess.LATEST, Boolean.TRUE);
		definition.setValue(BusinessProcess.BEFORE_CONDITION, before == null ? null : before.toXML());
		definition.setValue(BusinessProcess.AFTER_CONDITION, after == null ? null : after.toXML());
		definition.commit();
		// Refreshed after the commit, as close() does after deleting, so later contact saves take
		// the new definition into account.
		Contact.DEFINITION.refreshWorkflowFlags();
	}

	/**
	 * Commits a contact with the given first name under the test's last name.
	 */
	private Contact contact(String first) throws Exception
	{
		Contact contact = Contact.DEFINITION.newInstance();
		contact.setFirstName(first);
		contact.setLastName(_name);
		contact.setRemoteTable("CRM");
		contact.commit();
		return contact;
	}

	private BaseTable contacts()
	{
		PersistenceService.closeInstance();
		SecurityRegistry.registerGroupsAndRoles();
		_session = new AdminSession();
		BaseTable table = (BaseTable)_session.open("Contacts");
		// Page size 0 and a refresh before use, so the rows that row() searches include the test's
		// contacts.
		table.setPageSize(0);
		table.refresh();
		return table;
	}

	/**
	 * Finds the contact's row with equals; if there is no match, the test fails with the contact
	 * as its message.
	 */
	private static int row(BaseTable table, Contact contact)
	{
		for (int i = 0; i < table.getRowCount(); i++)
		{
			if (contact.equals(table.getObject(i)))
				return i;
		}
		throw new AssertionError(contact);
	}

	private void save(BaseTable table, Contact contact, String first)
	{
		// Opens the contact's form from its First Name cell, which makes its form dialog the
		// topmost one.
		table.openRow(row(table, contact), Contact.FIRST_NAME);
		BaseForm form = _session.top(FormDialog.class).getContent();
		// Edit is clicked before the text field is changed and saved.
		AdminSession.click(form, EditAction.class);
		((TextField)form.getControl(Contact.FIRST_NAME).getControl()).setText(first);
		AdminSession.click(form, SaveAction.class);
	}

	/** @return the keys of the objects the instances of the test's workflow started for */
	private ResultSet started()
	{
		// Counts only active instances of the workflow type, not the definition, which has the
		// same name.
		return JDBCUtil.executeQuery("SELECT o.OBJECT_KEY FROM BUSINESS_PROCESS p JOIN BUSINESS_PROCESS_OBJECT o ON o.BUSINESS_PROCESS_ID = p.BUSINESS_PROCESS_ID"
			+ " WHERE p.NAME = ? AND p.TYPE = ? AND p.STATUS = ?", _name, BusinessProcess.TYPE_WORKFLOW, BusinessProcess.STATUS_ACTIVE);
	}

	@Test
	public void savingAContactStartsTheUpdateWorkflowOnlyWhenItsConditionsHold() throws Exception
	{
		// The previous state requires first name Before; Execute When requires first name Wanted.
		define("update", Contact.FIRST_NAME.isEqualTo("Before"), Contact.FIRST_NAME.isEqualTo("Wanted"));
		Contact meets = contact("Before");
		Contact other = contact("Before");
		BaseTable table = contacts();

		// meets goes from Before to Wanted, so both conditions hold and one instance starts.
		save(table, meets, "Wanted");
		// other's new name, Unwanted, fails the Execute When condition, so nothing starts for it.
		save(table, other, "Unwanted");
		// Its previous state no longer holds.
		save(table, meets, "Wanted");
		ResultSet started = started();
		// Exactly one instance is expected, from meets' first save, keyed by its id.
		assertEquals(1, started.getRowCount());
		assertEquals(String.valueOf(meets.getId()), started.getRow(0).getString(0));
	}

	@Test
	public void deletingContactsFromTheTableStartsTheDeleteWorkflowForThoseThatMetItsPreviousState() throws Exception
	{
		// On delete only the previous state is checked; there is no Execute When condition.
		define("delete", Contact.FIRST_NAME.isEqualTo("Leaving"), null);
		Contact meets = contact("Leaving");
		Contact other = contact("Staying");
		BaseTable table = contacts();

		// Selects from the lower of the two rows to the next one, which covers both contacts only
		// when they sit next to each other in the table.
		int first = Math.min(row(table, meets), row(table, other));
		table.setSelectionInterval(first, first + 1);
		AdminSession.click(table, DeleteAction.class);
		// Confirms the delete question.
		_session.top(MessageDialog.class).doOK();
		// Both contacts are expected to remain with RECORD_STATE 1 after the delete.
		assertEquals(2, JDBCUtil.executeQuery("SELECT CONTACT_ID FROM CONTACT WHERE LAST_NAME = ? AND RECORD_STATE = 1", _name).getRowCount());
		ResultSet started = started();
		assertEquals(1, started.getRowCount());
		assertEquals(String.valueOf(meets.getId()), started.getRow(0).getString(0));
	}

	@Test
	public void insertingAContactOnTheContactsScreenStartsTheInsertWorkflowItMeets() throws Exception
	{
		// No previous state on insert; the new contact's type must be Supplier.
		define("insert", null, Contact.TYPE.isEqualTo("Supplier"));
		BaseTable table = contacts();
		// One Supplier and one Customer are inserted through the user form; only the first meets
		// the condition.
		for (String type : new String[] { "Supplier", "Customer" })
		{
			AdminSession.click(table, InsertAction.class);
			ApplicationUserForm form = (ApplicationUserForm)_session.top(FormDialog.class).getContent();
			form.getControl(ApplicationUser.contact().firstName()).setValue(type);
			form.getControl(ApplicationUser.contact().lastName()).setValue(_name);
			form.getControl(ApplicationUser.DISPLAY_NAME).setValue(type + " " + _name);
			form.getControl(ApplicationUser.contact().type()).setValue(type);
			AdminSession.click(form, SaveAction.class);
		}
		ResultSet started = started();
		assertEquals(1, started.getRowCount());
		// The started instance's object key must be the id of the Supplier contact.
		assertEquals(JDBCUtil.executeQuery("SELECT CONTACT_ID FROM CONTACT WHERE LAST_NAME = ? AND TYPE = 'Supplier'", _name).getRow(0).getString(0),
			started.getRow(0).getString(0));
	}
}
