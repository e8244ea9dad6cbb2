package com.jalvolio.app.security.role;

import com.jalvolio.inbox.InboxItem;
import com.jalvolio.security.Role;
import com.jalvolio.ui.inbox.InboxModule;

/**
 * The Default role: the child named "Default" of the root of roles. Every user holds it, and
 * modules are added only from it. It grants the inbox, where users write, change and delete
 * their items.
 */
public class DefaultRole extends Role
{
	private static final long serialVersionUID = 1L;

	public static final String REF = "DefaultRole";

	private static DefaultRole s_instance;

	private DefaultRole()
	{
		super("Default", REF);
		grantModule(new InboxModule());
		grantCRUD(InboxItem.DEFINITION);
	}

	public static synchronized DefaultRole getInstance()
	{
		if ( s_instance == null )
			s_instance = new DefaultRole();
		return s_instance;
	}

	@Override
	public boolean isDefault()
	{
		return true;
	}
}
