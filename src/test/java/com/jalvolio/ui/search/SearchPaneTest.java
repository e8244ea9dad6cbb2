/*
 * Seeds 28 cities and 2 contacts whose names hold "qsword", and gives the admin user a role whose
 * row-level security limits cities to names starting with "Zq". The tests use the main window's
 * search pane in an AdminSession, typing into its text field and clicking buttons and links by
 * their text. They check counts per type, pages of twenty, the window of page links, and that a
 * filter which cannot become SQL stops the search. setUp calls cleanUp first so rows left by an
 * interrupted run are removed. cleanUp also empties SEARCH_SECURITY, which the last test reads.
 */
package com.jalvolio.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.City;
import com.jalvolio.model.Contact;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.Role;
import com.jalvolio.security.SecurityProfile;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.misc.BaseTextField;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.ui.table.Components;
import com.jalvolio.util.JDBCUtil;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Label;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The administrator, with a role that shows him only the cities named "Zq...", searches from
 * the main window.
 */
public class SearchPaneTest
{
	private static final String ROLE = "Search Test Role";
	private AdminSession _session;
	private Role _role;

	@Before
	public void setUp()
	{
		cleanUp();
		// i from 1 to 25 gives "Zq" names and 26 to 28 gives "Yq" names, so the role leaves 25
		// cities; with the 2 contacts that makes 27 results.
		for ( int i = 1; i <= 28; i++ )
			JDBCUtil.executeUpdate("INSERT INTO CITY (CITY_ID, NAME, RECORD_STATE) VALUES (?, ?, 0)", 990000 + i, (i <= 25 ? "Zq qsword " : "Yq qsword ") + i);
		for ( int i = 1; i <= 2; i++ )
			JDBCUtil.executeUpdate("INSERT INTO CONTACT (CONTACT_ID, FIRST_NAME, LAST_NAME, RECORD_STATE) VALUES (?, 'Ann', 'Qsword', 0)", 990000 + i);
		_role = new Role(ROLE);
		_role.setRowLevelSecurity(City.select().where(City.NAME.startsWith("Zq")));
		// The role is registered and profiles refreshed before the session below is created; the
		// admin user is linked to the role through APPLICATION_USER_ROLE.
		GroupManager.getInstance().registerGroup(_role);
		SecurityProfile.refreshAll();
		JDBCUtil.executeUpdate("INSERT INTO APPLICATION_USER_ROLE (AU_ID, ROLE_REF) VALUES (?, ?)",
			ApplicationUser.findByUsername("admin", false, false).getId(), ROLE);
		_session = new AdminSession();
	}

	@After
	public void cleanUp()
	{
		if ( _session != null )
			_session.close();
		JDBCUtil.executeUpdate("DELETE FROM APPLICATION_USER_ROLE WHERE ROLE_REF = ?", ROLE);
		JDBCUtil.executeUpdate("DELETE FROM SEARCH_SECURITY");
		JDBCUtil.executeUpdate("DELETE FROM CITY WHERE CITY_ID > 990000");
		JDBCUtil.executeUpdate("DELETE FROM CONTACT WHERE CONTACT_ID > 990000");
		GroupManager.getInstance().removeGroup(ROLE, false);
	}

	private List<String> texts(Component root, Class<? extends Component> type)
	{
		List<String> texts = new ArrayList<String>();
		for ( Component c : Components.find(root, type) )
			texts.add(c instanceof Button ? ((Button)c).getText() : ((Label)c).getText());
		return texts;
	}

	private void search(SearchPane pane, String text)
	{
		Components.find(pane, BaseTextField.class).get(0).setText(text);
		AdminSession.click(pane, "Go");
	}

	@Test
	public void findsTheVisibleObjectsAcrossTypesTwentyAPage()
	{
		Component main = _session._app.getDefaultWindow().getContent();
		AdminSession.click(main, "Search");
		SearchPane pane = Components.find(main, SearchPane.class).get(0);

		// A blank search is expected to open a MessageDialog instead of searching.
		search(pane, " ");
		_session.top(MessageDialog.class);

		search(pane, "QSWORD");
		List<String> links = texts(pane, Hyperlink.class);
		assertTrue(links.toString(), links.contains("25 Cities") && links.contains("2 Contacts"));
		// 27 results at twenty a page: page 1 shows 1 - 20, and page 2 shows 21 - 27.
		assertTrue(texts(pane, Label.class).stream().anyMatch(t -> t.startsWith("1 - 20 of 27 (")));
		AdminSession.click(pane, "2");
		assertTrue(texts(pane, Label.class).stream().anyMatch(t -> t.startsWith("21 - 27 of 27 (")));
		// The hidden "Yq" cities must not appear among the page-2 links.
		assertFalse(texts(pane, Hyperlink.class).stream().anyMatch(t -> t.startsWith("Yq")));

		// The type link narrows the results to the 25 visible cities.
		AdminSession.click(pane, "25 Cities");
		assertTrue(texts(pane, Label.class).stream().anyMatch(t -> t.startsWith("1 - 20 of 25 (")));
		AdminSession.click(pane, "Zq qsword 1");
		assertEquals("Zq qsword 1", ((City)_session.top(FormDialog.class).getContent().getObject()).getName());
	}

	private List<String> pageLinks(SearchPane pane)
	{
		List<String> links = texts(pane, Hyperlink.class);
		links.removeIf(t -> !t.matches("\\d+"));
		return links;
	}

	private static List<String> range(int from, int to)
	{
		List<String> pages = new ArrayList<String>();
		for ( int i = from; i <= to; i++ )
			pages.add("" + i);
		return pages;
	}

	/** A new search starts on page 1 with the links of pages 1 to 20, whatever page was shown before. */
	@Test
	public void aNewSearchShowsTheFirstPagesLinks()
	{
		// Adds 460 cities named "Zqa 1" to "Zqa 460" with ids from 991001, one per row of
		// seq_1_to_460, then 200 "Zqb" cities. With the 25 from setUp, "zq" finds 685.
		JDBCUtil.executeUpdate("INSERT INTO CITY (CITY_ID, NAME, RECORD_STATE) SELECT ? + seq, CONCAT(?, seq), 0 FROM seq_1_to_460", 991000, "Zqa ");
		JDBCUtil.executeUpdate("INSERT INTO CITY (CITY_ID, NAME, RECORD_STATE) SELECT ? + seq, CONCAT(?, seq), 0 FROM seq_1_to_200", 992000, "Zqb ");
		Component main = _session._app.getDefaultWindow().getContent();
		AdminSession.click(main, "Search");
		SearchPane pane = Components.find(main, SearchPane.class).get(0);

		search(pane, "zqa");
		AdminSession.click(pane, "Last");
		// 460 results make 23 pages; on the last page the links are the 20 pages ending there, 4
		// to 23.
		assertEquals(range(4, 23), pageLinks(pane));
		search(pane, "zq");
		// A new search goes back to page 1, whose links are pages 1 to 20 of the 35 that 685
		// results make.
		assertEquals(range(1, 20), pageLinks(pane));
		assertTrue(texts(pane, Label.class).stream().anyMatch(t -> t.startsWith("1 - 20 of 685 (")));

		AdminSession.click(pane, "Last");
		search(pane, "zqa");
		assertEquals(range(1, 20), pageLinks(pane));

		search(pane, "zq");
		AdminSession.click(pane, "685 Cities");
		AdminSession.click(pane, "3");
		// "All" after narrowing to cities and going to page 3 shows every type again from its
		// first page.
		AdminSession.click(pane, "All");
		assertTrue(texts(pane, Label.class).stream().anyMatch(t -> t.startsWith("1 - 20 of 685 (")));
	}

	/** A row-level filter that cannot be made into SQL stops the search instead of leaving the type unfiltered. */
	@Test
	public void aRowLevelFilterThatCannotBeBuiltShowsNoUnfilteredResults()
	{
		// The rule for City selects on a Contact attribute, which the test expects cannot be built
		// as SQL for cities. Opening search then shows no SearchPane and leaves no City row with a
		// null RLS.
		_role.setRowLevelSecurity(City.select().where(Contact.LAST_NAME.isEqualTo("Qsword")));
		Component main = _session._app.getDefaultWindow().getContent();
		AdminSession.click(main, "Search");
		assertTrue(Components.find(main, SearchPane.class).isEmpty());
		assertEquals(0, JDBCUtil.executeQuery("SELECT 1 FROM SEARCH_SECURITY WHERE ENTITY_TYPE = ? AND RLS IS NULL",
			City.class.getName()).getRowCount());
	}
}
