/*
 * Checks the role checkboxes of AssociatedGroupsControl. Ticking Administrator for a new suspended
 * user and saving gives him roles. Clearing System Administrator from the session's own admin user
 * is refused with an RMException, and he keeps the role. The session is created inside the test,
 * after groups and roles are registered. The @After method closes the session and deletes the test
 * user.
 */
package com.jalvolio.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.app.security.SecurityRegistry;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.security.Group;

import org.junit.After;
import org.junit.Test;

public class AssociatedGroupsTabTest
{
	private final String _username = "roles" + System.nanoTime();
	private AdminSession _session;

	@After
	public void stop()
	{
		_session.close();
		TestUsers.delete(_username);
	}

	@Test
	public void anAdministratorGrantsRolesButTheAdminKeepsSystemAdministrator() throws Exception
	{
		SecurityRegistry.registerGroupsAndRoles();
		_session = new AdminSession();
		ApplicationUser user = TestUsers.create(_username, "Pass-word-1", ApplicationUser.SUSPENDED);
		AssociatedGroupsTab.AssociatedGroupsControl roles = new AssociatedGroupsTab.AssociatedGroupsControl(Group.GroupType.ROLE, user);
		roles.getCheckBox("Administrator").setSelected(true);
		// Saves through the control's "Save" button, the same path the screen uses.
		AdminSession.click(roles, "Save");
		assertTrue(user.hasRoles());

		ApplicationUser admin = _session._app.getApplicationUser();
		roles = new AssociatedGroupsTab.AssociatedGroupsControl(Group.GroupType.ROLE, admin);
		assertTrue(roles.getCheckBox("System Administrator").isSelected());
		roles.getCheckBox("System Administrator").setSelected(false);
		try
		{
			// save() is called directly here so the RMException reaches the test, where it can be
			// caught and its reason compared.
			roles.save();
			fail();
		}
		catch (RMException e)
		{
			assertEquals("System Administrator role cannot be revoked from Admin user", e.getReason().getTranslatedText());
		}
		// After the refusal the admin user still holds the System Administrator role.
		assertTrue(admin.isSystemAdministrator());
	}
}
