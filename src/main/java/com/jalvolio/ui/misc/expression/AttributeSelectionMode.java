package com.jalvolio.ui.misc.expression;

/**
 * Which attributes an attribute tree offers (see DefaultAttributeTreeNodeChildFactory).
 */
public enum AttributeSelectionMode
{
	/** searchable attributes for a query condition */
	DEFAULT,
	/** as DEFAULT, keeping the collections that are always shown */
	QUERY_MODE,
	/** attributes a rule may assign */
	ATTRIBUTES_THAT_CAN_BE_SET,
	/** every attribute, with counts of collections, for conditions checked on loaded objects */
	EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY,
	/** attributes that are not collections */
	NON_COLLECTIONS,
	/** the columns of a batch upload */
	BATCH_UPLOAD,
	/** the columns of an HR batch upload */
	HR_BATCH_UPLOAD,
	/** searchable, stored attributes for the advanced search */
	ADVANCED_SEARCH,
	/** references to single business objects */
	BUSINESS_OBJECTS,
	/** editable attributes of the "edit all" table */
	EDIT_ALL
}
