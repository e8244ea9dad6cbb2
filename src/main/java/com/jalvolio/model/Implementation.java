/*
 * Maps a persistent type found in the metadata registry by this class's name. It exposes its
 * interface-implemented and description attributes and a query over its rows.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

/**
 * A code implementation of an interface (such as "utility" or "reportUtility"), kept by the
 * system administrator.
 */
public class Implementation extends Persistent
{
	/**
	 * Fetched once when the class loads; the raw cast adapts the registry's result to the typed
	 * field.
	 */
	public static final BusinessObjectDefinition<Implementation> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(Implementation.class.getName());

	/**
	 * These attributes have no accessors here, so callers reach them through the inherited value
	 * methods or in query conditions.
	 */
	public static final Attribute INTERFACE_IMPLEMENTED = DEFINITION.getAttribute("interfaceImplemented");
	public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");

	protected Implementation()
	{
	}

	public static ObjectQuery<Implementation> select()
	{
		return new ObjectQuery<Implementation>(DEFINITION);
	}
}
