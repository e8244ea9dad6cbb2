package com.jalvolio.or;

/**
 * The direction of an ordering.
 */
public enum SortDirection
{
	ASCENDING, DESCENDING
}
