package com.jalvolio.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.util.JDBCUtil;

import org.junit.After;
import org.junit.Test;

public class PersonalGroupTest
{
	private final String _username = "pg" + System.nanoTime();

	@After
	public void dropGroup()
	{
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
		assertTrue(group.setValue(preferences, ApplicationUser.SECURITY_QUESTION, "first pet"));
		group.commit();
		assertFalse(group.setValue(preferences, ApplicationUser.SECURITY_QUESTION, "first car"));
		group.commit();
		assertEquals("first car", preferences.getString(ApplicationUser.SECURITY_QUESTION));
		assertEquals("first car", new ApplicationSecurityManager(user).getValue(preferences, ApplicationUser.SECURITY_QUESTION));

		group.unsetValue(preferences.getRef(), ApplicationUser.SECURITY_QUESTION, false);
		group.commit();
		assertNull(preferences.getString(ApplicationUser.SECURITY_QUESTION));
	}

	@Test
	public void batchModeInsertsTheRowDirectly() throws Exception
	{
		ApplicationUser user = createUser();
		PersistenceService.getInstance().setBatchMode(true);
		PersonalGroup group = PersonalGroup.getInstance(user, true);
		assertEquals(1, rows());
		assertEquals(_username, group.getRef());
		assertEquals(_username + " Personal Group", group.getName());
	}
}
