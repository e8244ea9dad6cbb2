/*
 * Maps one stored property value of a group, with typed accessors for the owning AdfGroup, the
 * component type, ref, property name, text value and update flag. select queries these rows. The
 * value accessors overload the inherited getValue and setValue and work on the currentValue
 * attribute. So a caller of the no-argument getValue gets the property's text, not a generic
 * attribute read.
 */
package com.jalvolio.model.metadata;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

/**
 * One value a group gives a property of a component (ADF_CONFIGURED_PROPERTY row): component
 * type, component ref, property name and the value as text. An update entry changes a property
 * of a base component; the others belong to components of the group's own.
 */
public class AdfConfiguredProperty extends Persistent
{
	public static final BusinessObjectDefinition<AdfConfiguredProperty> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(AdfConfiguredProperty.class.getName());

	public static final Attribute GROUP = DEFINITION.getAttribute("group");
	public static final Attribute COMPONENT_TYPE = DEFINITION.getAttribute("componentType");
	public static final Attribute REF = DEFINITION.getAttribute("ref");
	public static final Attribute NAME = DEFINITION.getAttribute("name");
	/**
	 * Always kept as text, as its getter's String cast shows.
	 */
	public static final Attribute CURRENT_VALUE = DEFINITION.getAttribute("currentValue");
	public static final Attribute UPDATE = DEFINITION.getAttribute("update");

	protected AdfConfiguredProperty()
	{
	}

	public AdfGroup getGroup()
	{
		return (AdfGroup)getValue(GROUP, false);
	}

	public void setGroup(AdfGroup group)
	{
		setValue(GROUP, group, false);
	}

	public String getComponentType()
	{
		return (String)getValue(COMPONENT_TYPE, false);
	}

	public void setComponentType(String componentType)
	{
		setValue(COMPONENT_TYPE, componentType, false);
	}

	public String getRef()
	{
		return (String)getValue(REF, false);
	}

	public void setRef(String ref)
	{
		setValue(REF, ref, false);
	}

	public String getName()
	{
		return (String)getValue(NAME, false);
	}

	public void setName(String name)
	{
		setValue(NAME, name, false);
	}

	/**
	 * This overload takes no arguments and calls the inherited two-argument getValue, so it does
	 * not call itself.
	 */
	public String getValue()
	{
		return (String)getValue(CURRENT_VALUE, false);
	}

	public void setValue(String value)
	{
		// Resolves to the inherited three-argument setValue, not back to this one-argument
		// overload.
		setValue(CURRENT_VALUE, value, false);
	}

	public boolean isUpdate()
	{
		// Only Boolean.TRUE counts, so a null or unset flag reads as false, meaning not an update
		// entry.
		return Boolean.TRUE.equals(getValue(UPDATE));
	}

	public void setUpdate(boolean update)
	{
		// The boolean is boxed to a Boolean, the type isUpdate compares against.
		setValue(UPDATE, update, false);
	}

	public static ObjectQuery<AdfConfiguredProperty> select()
	{
		return new ObjectQuery<AdfConfiguredProperty>(DEFINITION);
	}
}
