package com.jalvolio.security;

import com.jalvolio.model.metadata.AdfGroup;

/**
 * A role: a group of the hierarchy of roles. Code-defined roles grant modules, objects and
 * actions in their constructors.
 */
public class Role extends Group
{
	private static final long serialVersionUID = 1L;

	/**
	 * A code-defined role whose ref is its name.
	 */
	public Role(String name)
	{
		this(name, name);
	}

	/**
	 * A code-defined role.
	 */
	protected Role(String name, String ref)
	{
		super(name, ref, true);
	}

	/**
	 * A role made by an administrator, as stored.
	 */
	public Role(AdfGroup adfGroup)
	{
		super(adfGroup);
	}

	@Override
	public boolean isRole()
	{
		return true;
	}
}
