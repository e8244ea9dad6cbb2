package com.jalvolio.security;

import com.jalvolio.model.metadata.AdfGroup;

/**
 * The System group (ref "System"): the configuration that applies to everyone, such as the root
 * queries. Its row has no parent.
 */
public class SystemGroup extends Group
{
	private static final long serialVersionUID = 1L;

	public static final String REF = "System";

	private static SystemGroup s_instance;

	private SystemGroup()
	{
		super(REF, REF, true);
	}

	public static synchronized SystemGroup getInstance()
	{
		if ( s_instance == null )
		{
			s_instance = new SystemGroup();
			s_instance.reload(false);
		}
		return s_instance;
	}

	@Override
	protected AdfGroup getParentAdfGroup()
	{
		return null;
	}
}
