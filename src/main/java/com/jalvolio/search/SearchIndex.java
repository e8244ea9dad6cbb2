/*
 * A persistent record naming one business object type by class name, with a status.
 * getBusinessObjectDefinition turns that name back into the type's metadata, and select starts
 * queries over these records.
 */
package com.jalvolio.search;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

/**
 * A business object type that search covers, enabled or not.
 */
public class SearchIndex extends Persistent
{
	private static final long serialVersionUID = 1L;

	/**
	 * Looked up from the metadata by this class's name when the class loads. The attribute
	 * constants below read it, so it must stay declared first.
	 */
	public static final BusinessObjectDefinition<SearchIndex> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(SearchIndex.class.getName());

	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute ENTITY_TYPE = DEFINITION.getAttribute("entityType");
	/** "enabled" or "disabled" */
	public static final Attribute STATUS = DEFINITION.getAttribute("status");

	protected SearchIndex()
	{
	}

	/**
	 * @return the class name of the type
	 */
	public String getEntityType()
	{
		return (String)getValue(ENTITY_TYPE, false);
	}

	public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition()
	{
		return (BusinessObjectDefinition)MetadataManager.getInstance().getType(getEntityType());
	}

	public static ObjectQuery<SearchIndex> select()
	{
		return new ObjectQuery<SearchIndex>(DEFINITION);
	}
}
