/*
 * Checks against the live database that, once the registry has registered groups and roles, the
 * group manager lists the default and system groups and the administrator role, and knows the
 * default role id. It then shows that a role row committed directly under the role root only
 * becomes visible after a reload. Finally, a user given the administrator role through the
 * user-role table may delete users. REF names the test role, and the after-method removes both its
 * row and the manager's cached copy, so each run starts without it.
 */
package com.jalvolio.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.security.SecurityRegistry;
import com.jalvolio.app.security.group.DefaultGroup;
import com.jalvolio.app.security.role.AdministratorRole;
import com.jalvolio.app.security.role.DefaultRole;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.util.JDBCUtil;

import org.junit.After;
import org.junit.Test;

public class GroupManagerTest
{
	private static final String REF = "Test Auditor";

	@After
	public void dropRole()
	{
		// Deletes the committed row and then drops the manager's in-memory entry, so a later run
		// finds neither the stored nor the cached role.
		JDBCUtil.executeUpdate("DELETE FROM ADF_GROUP WHERE REF = ?", REF);
		GroupManager.getInstance().removeGroup(REF, false);
	}

	@Test
	public void reloadListsTheStoredGroupsAndRoles() throws Exception
	{
		SecurityRegistry.registerGroupsAndRoles();
		GroupManager manager = GroupManager.getInstance();
		assertTrue(manager.getGroups().contains(DefaultGroup.getInstance()));
		assertTrue(manager.getGroups().contains(SystemGroup.getInstance()));
		assertTrue(manager.getRole(AdministratorRole.NAME) instanceof AdministratorRole);
		assertEquals(DefaultRole.getInstance().getId().intValue(), manager.getDefaultRoleId());
		assertNotNull(DefaultGroup.getInstance().getAdfGroup().getApplicationGroup());

		// a role another node made appears on the next reload, as a plain role
		AdfGroup row = AdfGroup.DEFINITION.newInstance();
		row.setName(REF);
		row.setRef(REF);
		row.setParentGroup(manager.getRoleRoot());
		row.commit();
		// Committing the row does not reach the manager's cache, so the role stays unknown until
		// reload runs.
		assertNull(manager.getRole(REF));
		manager.reload(false, false, false, false, true, true, false);
		Role role = manager.getRole(REF);
		assertEquals(row.getId(), role.getId());
		// A role read back from a plain row has the generic type name rather than a subclass such
		// as the administrator role.
		assertEquals("Role", role.getTypeName());
		assertTrue(manager.getAllowedGroups(Group.GroupType.ROLE).contains(role));
		assertTrue(manager.getGroupIdList().contains(row.getId()));

		// the roles of a user grant together
		ApplicationUser admin = ApplicationUser.findByUsername("admin", false, false);
		// The grant is written straight into the link table and removed in the finally block, so
		// the row goes even when an assertion fails.
		JDBCUtil.executeUpdate("INSERT INTO APPLICATION_USER_ROLE (AU_ID, ROLE_REF) VALUES (?, ?)", admin.getId(), AdministratorRole.NAME);
		try
		{
			ApplicationSecurityManager security = new ApplicationSecurityManager(admin);
			assertTrue(security.isAllowed(ApplicationUser.DEFINITION, Group.Permission.DELETE));
			assertTrue(security.getProfile().getDefaultModule() != null);
		}
		finally
		{
			JDBCUtil.executeUpdate("DELETE FROM APPLICATION_USER_ROLE WHERE AU_ID = ? AND ROLE_REF = ?", admin.getId(), AdministratorRole.NAME);
		}
	}
}
