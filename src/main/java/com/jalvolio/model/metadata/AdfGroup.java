package com.jalvolio.model.metadata;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationGroup;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.util.JDBCUtil;

import java.util.List;

/**
 * A group or role (ADF_GROUP row): a child of the root group of a hierarchy, a user's personal
 * group (REF = user name), or the System group. Holds its configured properties.
 */
public class AdfGroup extends Persistent
{
	public static final BusinessObjectDefinition<AdfGroup> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(AdfGroup.class.getName());

	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute NAME = DEFINITION.getAttribute("name");
	public static final Attribute REF = DEFINITION.getAttribute("ref");
	public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
	public static final Attribute PARENT_GROUP = DEFINITION.getAttribute("parentGroup");
	public static final Attribute APPLICATION_GROUP = DEFINITION.getAttribute("applicationGroup");
	public static final Attribute RLS_INFERRED = DEFINITION.getAttribute("rowLevelSecurityInferred");
	public static final Attribute PERSONAL = DEFINITION.getAttribute("personal");
	public static final Attribute CHILDREN = DEFINITION.getAttribute("children");
	public static final Attribute CONFIGURED_PROPERTIES = DEFINITION.getAttribute("configuredProperties");

	/**
	 * A new group or role is not personal until it is marked so; a stored row keeps its own value.
	 */
	protected AdfGroup()
	{
		setValue(PERSONAL, Boolean.FALSE, false);
	}

	public Long getId()
	{
		return (Long)getValue(ID, false);
	}

	public String getName()
	{
		return (String)getValue(NAME, false);
	}

	public void setName(String name)
	{
		setValue(NAME, name, false);
	}

	public String getRef()
	{
		return (String)getValue(REF, false);
	}

	public void setRef(String ref)
	{
		setValue(REF, ref, false);
	}

	public void setOwnerAccount(ApplicationAccount account)
	{
		setValue(OWNER_ACCOUNT, account, false);
	}

	public AdfGroup getParentGroup()
	{
		return (AdfGroup)getValue(PARENT_GROUP, false);
	}

	public void setParentGroup(AdfGroup parent)
	{
		setValue(PARENT_GROUP, parent, false);
	}

	/**
	 * @return the application group of this group's users (a user's primary group)
	 */
	public ApplicationGroup getApplicationGroup()
	{
		return (ApplicationGroup)getValue(APPLICATION_GROUP, false);
	}

	public boolean isRowLevelSecurityInferred()
	{
		return Boolean.TRUE.equals(getValue(RLS_INFERRED));
	}

	public void setRowLevelSecurityInferred(boolean inferred)
	{
		setValue(RLS_INFERRED, inferred, false);
	}

	public boolean isPersonal()
	{
		return Boolean.TRUE.equals(getValue(PERSONAL));
	}

	public void setPersonal(boolean personal)
	{
		setValue(PERSONAL, personal, false);
	}

	public List<AdfGroup> getChildren()
	{
		return (List<AdfGroup>)getValue(CHILDREN, false);
	}

	public List<AdfConfiguredProperty> getConfiguredProperties()
	{
		return (List<AdfConfiguredProperty>)getValue(CONFIGURED_PROPERTIES, false);
	}

	/**
	 * @return true when the parent is the root of the hierarchy of roles
	 */
	public boolean isRole()
	{
		AdfGroup parent = getParentGroup();
		return parent != null && !new ObjectQuery<AdfGroupHierarchy>(AdfGroupHierarchy.DEFINITION)
				.where(AdfGroupHierarchy.ROOT_GROUP.isEqualTo(parent).and(AdfGroupHierarchy.NAME.isEqualTo(AdfGroupHierarchy.ROLES)))
				.execute().isEmpty();
	}

	/**
	 * Saves and commits; a failure is thrown unchecked.
	 */
	@Override
	public void commit()
	{
		try
		{
			super.commit();
		}
		catch (PersistenceException e)
		{
			throw new RMRuntimeException(e);
		}
	}

	/**
	 * Marks the rows stored before PERSONAL was always set: one with no parent that is neither
	 * the root of a hierarchy nor the System group is a user's personal group; every other is a
	 * group or a role.
	 */
	public static void setPersonalWhereUnset()
	{
		JDBCUtil.executeUpdate("UPDATE ADF_GROUP SET PERSONAL = CASE WHEN PARENT_GROUP_ID IS NULL AND REF <> ?"
				+ " AND GROUP_ID NOT IN (SELECT ROOT_GROUP_ID FROM ADF_GROUP_HIERARCHY) THEN 1 ELSE 0 END WHERE PERSONAL IS NULL", SystemGroup.REF);
	}

	public static ObjectQuery<AdfGroup> select()
	{
		return new ObjectQuery<AdfGroup>(DEFINITION);
	}

	/**
	 * @return the group of that id, also when logically deleted
	 */
	public static AdfGroup findByKey(long id) throws PersistenceException
	{
		return (AdfGroup)DEFINITION.findByKey(id);
	}
}
