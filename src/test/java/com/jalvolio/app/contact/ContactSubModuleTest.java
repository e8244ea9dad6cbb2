/*
 * Commits four contacts whose last names end with a marker, then runs the contact sub-module's
 * default query with no paging. Only rows whose last name ends with the marker are kept, and the
 * marker is stripped from them. The expected list shows that contacts without a remote table are
 * left out and the rest are ordered by last name, then first name.
 */
package com.jalvolio.app.contact;

import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.model.Contact;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.ui.table.BaseTable;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The primary sub-module of contacts on the real database.
 */
public class ContactSubModuleTest
{
	private final String _marker = "T" + System.nanoTime();

	@After
	public void close()
	{
		PersistenceService.closeInstance();
		// The marker sits at the end of each last name, hence the leading %.
		JDBCUtil.executeUpdate("DELETE FROM CONTACT WHERE LAST_NAME LIKE ?", "%" + _marker);
	}

	private void contact(String first, String last, String remoteTable) throws Exception
	{
		Contact contact = Contact.DEFINITION.newInstance();
		contact.setFirstName(first);
		contact.setLastName(last + _marker);
		contact.setRemoteTable(remoteTable);
		contact.commit();
	}

	@Test
	public void listsOnlyRemoteContactsByLastThenFirstNameAsAllContacts() throws Exception
	{
		contact("Ann", "Brown", "CRM");
		contact("Zoe", "Adams", "CRM");
		contact("Bob", "Adams", "ERP");
		contact("Cy", "Adams", null);

		BaseTable table = new ContactSubModule(new AdministrationModule()).createTable();
		table.setPageSize(0);
		table.executeDefaultQuery();

		assertEquals("All Contacts", table.getDefaultQuery().getName().getTranslatedText());
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < table.getRowCount(); i++)
		{
			Contact contact = (Contact) table.getObject(i);
			if (contact.getLastName() != null && contact.getLastName().endsWith(_marker))
				names.add(contact.getFirstName() + " " + contact.getLastName().substring(0, contact.getLastName().length() - _marker.length()));
		}
		// Cy Adams has no remote table and is absent; Bob precedes Zoe under the shared last name
		// Adams, and both precede Brown.
		assertEquals(Arrays.asList("Bob Adams", "Zoe Adams", "Ann Brown"), names);
	}
}
