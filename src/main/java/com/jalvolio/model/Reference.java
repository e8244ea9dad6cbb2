/*
 * Maps one reference value row to typed accessors over attributes fetched by name from the type's
 * metadata. select builds queries, either of whole objects or of a single attribute. findByKey
 * loads one row by its Long id.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

/**
 * A value of a reference category, such as one contact type.
 */
public class Reference extends Persistent
{
	public static final BusinessObjectDefinition<Reference> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(Reference.class.getName());

	/**
	 * Numeric key, so getId returns a Long and findByKey takes one.
	 */
	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute CATEGORY = DEFINITION.getAttribute("category");
	public static final Attribute SUBCATEGORY = DEFINITION.getAttribute("subcategory");
	/**
	 * Kept as a Double, the type its getter casts to.
	 */
	public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");

	protected Reference()
	{
	}

	public Long getId()
	{
		// The cast means the stored id must be a Long.
		return (Long)getValue(ID, false);
	}

	public String getCategory()
	{
		return (String)getValue(CATEGORY, false);
	}

	public void setCategory(String category)
	{
		setValue(CATEGORY, category, false);
	}

	public String getSubcategory()
	{
		return (String)getValue(SUBCATEGORY, false);
	}

	public void setSubcategory(String subcategory)
	{
		setValue(SUBCATEGORY, subcategory, false);
	}

	public Double getRecordState()
	{
		return (Double)getValue(RECORD_STATE, false);
	}

	public void setRecordState(Double recordState)
	{
		setValue(RECORD_STATE, recordState, false);
	}

	public static ObjectQuery<Reference> select()
	{
		return new ObjectQuery<Reference>(DEFINITION);
	}

	/**
	 * Queries the values of the given attribute alone rather than whole Reference objects.
	 */
	public static AttributeQuery select(Attribute attribute)
	{
		return new AttributeQuery(DEFINITION, attribute);
	}

	/**
	 * @return the object with the key, also when logically deleted
	 */
	public static Reference findByKey(Long key) throws NoSuchObjectException
	{
		return (Reference)DEFINITION.findByKey(key);
	}

	/**
	 * Shows only the subcategory, so two values in different categories with the same subcategory
	 * display alike.
	 */
	@Override
	public String toDisplay()
	{
		return getSubcategory();
	}
}
