package com.jalvolio.app.security;

import com.jalvolio.app.security.group.DefaultGroup;
import com.jalvolio.app.security.role.AdministratorRole;
import com.jalvolio.app.security.role.ClarityUserRole;
import com.jalvolio.app.security.role.DefaultRole;
import com.jalvolio.app.security.role.SystemAdministratorRole;
import com.jalvolio.security.GroupManager;

/**
 * Registers the groups and roles the code defines, then loads the stored ones; run once at
 * start, before the first sign-in.
 */
public class SecurityRegistry
{
	private SecurityRegistry()
	{
	}

	public static void registerGroupsAndRoles()
	{
		GroupManager manager = GroupManager.getInstance();
		manager.registerGroup(DefaultGroup.getInstance());
		manager.registerGroup(DefaultRole.getInstance());
		manager.registerGroup(new AdministratorRole());
		manager.registerGroup(new SystemAdministratorRole());
		manager.registerGroup(new ClarityUserRole());
		// the stored rows of these, then the groups and roles administrators made, without
		// telling the other nodes (each registers its own at start)
		manager.reload(true, true, true, false, true, true, false);
	}
}
