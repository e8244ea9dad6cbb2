/*
 * Drives the administrator's Contacts screen to insert a contact through the user form that the
 * Insert button opens. A first save without a contact type must show an error that names Type.
 * Once the type is set, the save must close every form dialog, add the contact as the table's last
 * row and create an application user for it whose username starts with "contact". The clock-based
 * last name ties the new row, the new user and the cleanup together.
 */
package com.jalvolio.app.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.app.security.SecurityRegistry;
import com.jalvolio.app.user.ApplicationUserForm;
import com.jalvolio.app.user.TestUsers;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.Contact;
import com.jalvolio.or.AddedRows;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.table.Components;
import com.jalvolio.util.JDBCUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class ContactTableTest
{
	@Rule
	public final AddedRows _addedRows = new AddedRows("FIELD_TRACKING", "CONTACT", "HR_INFO");

	/**
	 * The nanoTime suffix keeps this contact apart from those of other runs, so the cleanup query
	 * and the row checks can match on it.
	 */
	private final String _lastName = "Contact" + System.nanoTime();
	private final AdminSession _session = new AdminSession();

	@Before
	public void register()
	{
		SecurityRegistry.registerGroupsAndRoles();
	}

	@After
	public void close()
	{
		_session.close();
		// Takes the first user joined to a contact with this test's last name, which is the one
		// the second save created.
		TestUsers.delete(JDBCUtil.executeQuery("SELECT u.USERNAME FROM APPLICATION_USER u JOIN CONTACT c ON c.CONTACT_ID = u.CONTACT_ID"
				+ " WHERE c.LAST_NAME = ?", _lastName).getRow(0).getString(0));
	}

	@Test
	public void insertCreatesAUserOfTheRequiredTypeAndListsItsContact() throws Exception
	{
		ContactTable table = Components.find(_session.open("Contacts"), ContactTable.class).get(0);
		AdminSession.click(table, InsertAction.class);
		ApplicationUserForm form = (ApplicationUserForm)_session.top(FormDialog.class).getContent();
		form.getControl(ApplicationUser.contact().firstName()).setValue("Eve");
		form.getControl(ApplicationUser.contact().lastName()).setValue(_lastName);
		form.getControl(ApplicationUser.DISPLAY_NAME).setValue("Eve " + _lastName);
		AdminSession.click(form, SaveAction.class);
		// The first save has no contact type, so an error dialog naming Type must be on top; it is
		// closed before the type is filled in.
		assertTrue(_session.top(ErrorDialog.class).getMessage().getTranslatedText().contains("Type"));
		_session.top(ErrorDialog.class).close();

		form.getControl(ApplicationUser.contact().type()).setValue("Supplier");
		AdminSession.click(form, SaveAction.class);

		// No form dialog is left in the main window, which shows that the second save succeeded
		// and closed the form.
		assertTrue(Components.find(_session._app.getDefaultWindow().getContent(), FormDialog.class).isEmpty());
		// The new contact is expected as the table's last row.
		Contact contact = (Contact)table.getObject(table.getRowCount() - 1);
		assertEquals(_lastName, contact.getLastName());
		assertEquals("Supplier", contact.getType());
		ApplicationUser user = ApplicationUser.select().where(ApplicationUser.CONTACT.isEqualTo(contact)).execute().get(0);
		assertTrue(user.getUsername(), user.getUsername().startsWith("contact"));
	}
}
