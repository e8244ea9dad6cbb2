package com.jalvolio.app.security.group;

import com.jalvolio.security.Group;

/**
 * The Default group: every user of an account belongs to it, without being added.
 */
public class DefaultGroup extends Group
{
	private static final long serialVersionUID = 1L;

	public static final String REF = "Default";

	private static DefaultGroup s_instance;

	private DefaultGroup()
	{
		super("Default", REF, true);
	}

	public static synchronized DefaultGroup getInstance()
	{
		if ( s_instance == null )
			s_instance = new DefaultGroup();
		return s_instance;
	}

	@Override
	public boolean isDefault()
	{
		return true;
	}
}
