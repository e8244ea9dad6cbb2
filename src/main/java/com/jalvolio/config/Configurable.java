package com.jalvolio.config;

/**
 * A component whose properties a group can set (business object definitions, queries, data
 * actions, preferences). A group's values are stored per component ref in ADF_CONFIGURED_PROPERTY.
 */
public interface Configurable
{
	/**
	 * @return the ref that names this component in a group's configuration
	 */
	String getRef();

	/**
	 * @return the kind of component, e.g. "preferences"
	 */
	String getComponentType();

	/**
	 * @return true for a component the code defines, false for one a group made
	 */
	boolean isBase();

	/**
	 * @return the effective value of the property for this component
	 */
	Object getValue(ConfigurableProperty property);
}
