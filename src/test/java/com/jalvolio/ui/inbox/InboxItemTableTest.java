/*
 * Tests the inbox against the database as the admin user. Each test creates items through
 * NotificationManager, then resets the persistence service and security registry. It opens a full
 * AdminSession and clicks Inbox to reach the InboxItemTable. Subjects carry a nanoTime suffix, so
 * close can delete this run's INBOX_ITEM_OBJECT and INBOX_ITEM rows by prefix. The AddedRows rule
 * is given FIELD_TRACKING. One test checks filtering, bold for unread items and marking an item
 * read on open; the other completes an item in its form and finds it under Completed Items.
 */
package com.jalvolio.ui.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.app.security.SecurityRegistry;
import com.jalvolio.i18n.Message;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.inbox.NotificationManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.table.Components;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.or.AddedRows;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nextapp.echo2.app.SelectField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

/**
 * The inbox of the signed-in administrator: his items are listed, unread ones in bold, and
 * opening one marks it read.
 */
public class InboxItemTableTest
{
	@Rule
	public final AddedRows _addedRows = new AddedRows("FIELD_TRACKING");

	private final String _subject = "Test " + System.nanoTime();
	/**
	 * Opened by each test and closed in close.
	 */
	private AdminSession _session;

	@After
	public void close()
	{
		_session.close();
		// The linked INBOX_ITEM_OBJECT rows are deleted first, while the subquery can still find
		// their items by subject. LIKE with the prefix also catches the " for another" row.
		JDBCUtil.executeUpdate("DELETE FROM INBOX_ITEM_OBJECT WHERE INBOX_ITEM_ID IN (SELECT INBOX_ITEM_ID FROM INBOX_ITEM WHERE SUBJECT LIKE ?)", _subject + "%");
		JDBCUtil.executeUpdate("DELETE FROM INBOX_ITEM WHERE SUBJECT LIKE ?", _subject + "%");
	}

	@Test
	public void listsTheUsersItemsAndOpeningOneMarksItRead() throws Exception
	{
		ApplicationUser admin = ApplicationUser.select().where(ApplicationUser.USERNAME.isEqualTo("admin")).execute().get(0);
		// admin is both the recipient and the last argument. That last argument later turns up
		// among the related data of the opened form.
		NotificationManager.getInstance().notifyUser(admin, _subject, "first line\nsecond line", "notify", admin);
		// This item is written straight into the table with another recipient, so the table must
		// leave it out of admin's inbox.
		JDBCUtil.executeUpdate("INSERT INTO INBOX_ITEM (INBOX_ITEM_ID, TO_AU_ID, SUBJECT, STATUS) VALUES (?, 'someone else', ?, 'Unread')", -System.nanoTime(), _subject + " for another");
		// Both resets run before the session is opened, so the new session starts from them.
		PersistenceService.closeInstance();
		SecurityRegistry.registerGroupsAndRoles();
		_session = new AdminSession();
		AdminSession.click(_session._app.getDefaultWindow().getContent(), "Inbox");
		InboxItemTable table = Components.find(_session._app.getDefaultWindow().getContent(), InboxItemTable.class).get(0);
		List<Object> subjects = new ArrayList<Object>();
		for (int i = 0; i < table.getRowCount(); i++)
			subjects.add(table.getValueAt(i, InboxItem.SUBJECT));
		assertFalse(subjects.contains(_subject + " for another"));
		// The row is found by subject because other items of admin may also be listed.
		int row = subjects.indexOf(_subject);
		// An unread item's subject cell is bold and underlined.
		assertEquals(BaseFont.DEFAULT_BOLD_UNDERLINED, table.getCellProvider().createTableCell(table, row, InboxItem.SUBJECT).getFont());

		// Opening the row updates STATUS in the database, and the rebuilt cell loses the bold
		// font.
		table.openRow(row, InboxItem.SUBJECT);
		assertEquals(InboxItem.STATUS_READ, JDBCUtil.executeQuery("SELECT STATUS FROM INBOX_ITEM WHERE SUBJECT = ?", _subject).getRow(0).getString(0));
		assertFalse(BaseFont.DEFAULT_BOLD_UNDERLINED.equals(table.getCellProvider().createTableCell(table, row, InboxItem.SUBJECT).getFont()));
		BaseForm form = _session.top(FormDialog.class).getContent();
		assertTrue(form instanceof InboxItemForm);
		boolean related = false;
		// The related-data group must hold a control whose value is the admin user passed to
		// notifyUser.
		for (FormControl control : form.getGroup(Message.RELATED_DATA).getControls())
			related |= admin.equals(control.getValue());
		assertTrue(related);
	}

	/** @return the subjects the table lists in the view of that name */
	private static List<Object> subjects(InboxItemTable table, String view)
	{
		// For each SelectField, selects every entry whose Message text equals the view name.
		// processInput with INPUT_ACTION then fires the selection as a user pick would.
		for (SelectField views : Components.find(table, SelectField.class))
		{
			for (int i = 0; i < views.getModel().size(); i++)
			{
				if (views.getModel().get(i) instanceof Message && view.equals(((Message)views.getModel().get(i)).getUnTranslatedText()))
				{
					views.setSelectedIndex(i);
					views.processInput(SelectField.INPUT_ACTION, null);
				}
			}
		}
		List<Object> subjects = new ArrayList<Object>();
		for (int i = 0; i < table.getRowCount(); i++)
			subjects.add(table.getValueAt(i, InboxItem.SUBJECT));
		return subjects;
	}

	@Test
	public void theRecipientCompletesAnItemInPlaceAndItMovesToCompletedItems() throws Exception
	{
		ApplicationUser admin = ApplicationUser.select().where(ApplicationUser.USERNAME.isEqualTo("admin")).execute().get(0);
		NotificationManager.getInstance().notifyUser(admin, _subject, "Approve the order", "notify", admin);
		PersistenceService.closeInstance();
		SecurityRegistry.registerGroupsAndRoles();
		_session = new AdminSession();
		AdminSession.click(_session._app.getDefaultWindow().getContent(), "Inbox");
		InboxItemTable table = Components.find(_session._app.getDefaultWindow().getContent(), InboxItemTable.class).get(0);
		// The item is located in the Inbox view before it is opened.
		table.openRow(subjects(table, "Inbox").indexOf(_subject), InboxItem.SUBJECT);
		FormDialog dialog = _session.top(FormDialog.class);
		BaseForm form = dialog.getContent();
		// The recipient gets the item's form in EDIT mode.
		assertEquals(FormMode.EDIT, form.getMode());
		form.getControl(InboxItem.ACTUAL_COMPLETION_DATE).setValue(new Date());
		AdminSession.click(form, SaveAction.class);
		assertEquals(FormMode.VIEW, form.getMode());
		// The query finds the body only if the completion date was stored by the save.
		assertEquals("Approve the order", JDBCUtil.executeQuery("SELECT BODY FROM INBOX_ITEM WHERE SUBJECT = ? AND ACTUAL_COMPLETION_DATE IS NOT NULL", _subject).getRow(0).getString(0));
		// After the dialog is closed, the item is in the Completed Items view and no longer in the
		// Inbox view.
		dialog.doOK();
		assertFalse(subjects(table, "Inbox").contains(_subject));
		assertTrue(subjects(table, "Completed Items").contains(_subject));
	}
}
