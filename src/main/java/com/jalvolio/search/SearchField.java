package com.jalvolio.search;

/**
 * What of an object a search looks at.
 */
public enum SearchField
{
	/** every text attribute the user may read */
	CONTENTS
}
