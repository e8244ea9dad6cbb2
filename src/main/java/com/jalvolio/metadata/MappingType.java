package com.jalvolio.metadata;

/**
 * How an attribute is stored: in a column of its table, as the rows of another table that refer
 * back to it, derived from other values, or not at all.
 */
public enum MappingType
{
	COLUMN, COLLECTION, DERIVED, UNMAPPED
}
