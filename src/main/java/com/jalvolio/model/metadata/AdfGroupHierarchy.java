package com.jalvolio.model.metadata;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.Persistent;

/**
 * A tree of groups (or of roles) of an application, under one root group.
 */
public class AdfGroupHierarchy extends Persistent
{
	/** the name of the hierarchy of roles */
	public static final String ROLES = "Roles";

	public static final BusinessObjectDefinition<AdfGroupHierarchy> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(AdfGroupHierarchy.class.getName());

	public static final Attribute APPLICATION = DEFINITION.getAttribute("application");
	public static final Attribute NAME = DEFINITION.getAttribute("name");
	public static final Attribute ROOT_GROUP = DEFINITION.getAttribute("rootGroup");

	protected AdfGroupHierarchy()
	{
	}

	public String getName()
	{
		return (String)getValue(NAME, false);
	}

	public AdfGroup getRootGroup()
	{
		return (AdfGroup)getValue(ROOT_GROUP, false);
	}

	/**
	 * @return true for the hierarchy of roles
	 */
	public boolean isRoleHierarchy()
	{
		return ROLES.equals(getName());
	}
}
