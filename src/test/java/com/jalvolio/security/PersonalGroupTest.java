/*
 * Exercises the per-user personal group, whose ADF_GROUP row has the username as REF. The lookup
 * returns null until asked to create, creates exactly one row, returns that same group on later
 * lookups, and stores preference values on it. Each instance gets a username built from the nano
 * clock. The after-method uses that name to delete the configured properties, the group rows and
 * the user, in that order, because the property delete selects its groups by subquery.
 */
package com.jalvolio.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.util.JDBCUtil;

import org.junit.After;
import org.junit.Test;

public class PersonalGroupTest
{
	/**
	 * JUnit builds a new instance for each test method, so every test works on its own user and
	 * group rows.
	 */
	private final String _username = "pg" + System.nanoTime();

	@After
	public void dropGroup()
	{
		// Batch mode is switched off first, because one test turns it on and the setting lives on
		// the shared persistence service rather than on this instance.
		PersistenceService.getInstance().setBatchMode(false);
		JDBCUtil.executeUpdate("DELETE FROM ADF_CONFIGURED_PROPERTY WHERE GROUP_ID IN (SELECT GROUP_ID FROM ADF_GROUP WHERE REF = ?)", _username);
		JDBCUtil.executeUpdate("DELETE FROM ADF_GROUP WHERE REF = ?", _username);
		JDBCUtil.executeUpdate("DELETE FROM APPLICATION_USER WHERE USERNAME = ?", _username);
	}

	private ApplicationUser createUser() throws Exception
	{
		ApplicationUser user = ApplicationUser.DEFINITION.newInstance();
		user.setUsername(_username);
		user.commit();
		return user;
	}

	private int rows()
	{
		// Counts every group row whose REF is the username, personal or not.
		return JDBCUtil.executeQuery("SELECT GROUP_ID FROM ADF_GROUP WHERE REF = ?", _username).getRowCount();
	}

	@Test
	public void createsTheGroupOnceAndKeepsPersonalSettings() throws Exception
	{
		ApplicationUser user = createUser();
		assertNull(PersonalGroup.getInstance(user, false));
		PersonalGroup group = PersonalGroup.getInstance(user, true);
		assertEquals(1, rows());
		assertFalse(group.isViewable());
		assertEquals(group.getId(), PersonalGroup.getInstance(user, true).getId());
		assertEquals(1, rows());

		UserPreferences preferences = UserPreferences.getInstance(user);
		// The first set returns true and the second, on a value already present, returns false;
		// the second still takes effect, as the later reads of "first car" show.
		assertTrue(group.setValue(preferences, ApplicationUser.SECURITY_QUESTION, "first pet"));
		group.commit();
		assertFalse(group.setValue(preferences, ApplicationUser.SECURITY_QUESTION, "first car"));
		group.commit();
		assertEquals("first car", preferences.getString(ApplicationUser.SECURITY_QUESTION));
		assertEquals("first car", new ApplicationSecurityManager(user).getValue(preferences, ApplicationUser.SECURITY_QUESTION));

		// Unsetting and committing leaves the preference with no value at all, so the read gives
		// null rather than an older value.
		group.unsetValue(preferences.getRef(), ApplicationUser.SECURITY_QUESTION, false);
		group.commit();
		assertNull(preferences.getString(ApplicationUser.SECURITY_QUESTION));
	}

	@Test
	public void batchModeInsertsTheRowDirectly() throws Exception
	{
		ApplicationUser user = createUser();
		PersistenceService.getInstance().setBatchMode(true);
		// In batch mode the group is still written at once, with REF equal to the username and the
		// name suffixed " Personal Group".
		PersonalGroup group = PersonalGroup.getInstance(user, true);
		assertEquals(1, rows());
		assertEquals(_username, group.getRef());
		assertEquals(_username + " Personal Group", group.getName());
	}

	@Test
	public void aUserNamedLikeAGroupGetsAPersonalGroupOfHisOwn() throws Exception
	{
		long groupId = -System.nanoTime();
		// A non-personal group (PERSONAL 0) under parent 1 already carries the username as REF,
		// with a negative id derived from the clock.
		JDBCUtil.executeUpdate("INSERT INTO ADF_GROUP (GROUP_ID, NAME, REF, PARENT_GROUP_ID, PERSONAL) VALUES (?, ?, ?, 1, 0)", groupId, _username, _username);
		ApplicationUser user = createUser();
		PersonalGroup group = PersonalGroup.getInstance(user, true);
		assertFalse(group.getId().equals(groupId));
		assertEquals(1, JDBCUtil.executeQuery("SELECT GROUP_ID FROM ADF_GROUP WHERE REF = ? AND PERSONAL = 1", _username).getRowCount());

		group.setValue(UserPreferences.getInstance(user), ApplicationUser.SECURITY_QUESTION, "first pet");
		group.commit();
		// The value must land on the new personal group, so the pre-existing group with the same
		// REF gets no property rows.
		assertEquals(0, JDBCUtil.executeQuery("SELECT GROUP_ID FROM ADF_CONFIGURED_PROPERTY WHERE GROUP_ID = ?", groupId).getRowCount());
		assertEquals(group.getId(), PersonalGroup.getInstance(user, false).getId());
	}

	@Test
	public void groupsStoredWithoutPersonalAreReadAsTheyAre() throws Exception
	{
		long personalId = -System.nanoTime();
		long groupId = personalId - 1;
		// Two rows with PERSONAL null, one without a parent and one under parent 1; after
		// setPersonalWhereUnset the parentless one is found as the personal group and the other
		// reads as PERSONAL 0.
		JDBCUtil.executeUpdate("INSERT INTO ADF_GROUP (GROUP_ID, NAME, REF, PERSONAL) VALUES (?, ?, ?, NULL)", personalId, _username, _username);
		JDBCUtil.executeUpdate("INSERT INTO ADF_GROUP (GROUP_ID, NAME, REF, PARENT_GROUP_ID, PERSONAL) VALUES (?, ?, ?, 1, NULL)", groupId, _username, _username);
		AdfGroup.setPersonalWhereUnset();
		assertEquals(Long.valueOf(personalId), PersonalGroup.getInstance(createUser(), false).getId());
		assertEquals(1, JDBCUtil.executeQuery("SELECT GROUP_ID FROM ADF_GROUP WHERE GROUP_ID = ? AND PERSONAL = 0", groupId).getRowCount());
	}
}
