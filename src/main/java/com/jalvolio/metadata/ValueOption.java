package com.jalvolio.metadata;

import com.jalvolio.i18n.Message;

/**
 * One of the values an attribute may take, with the name users see for it. The metadata names an
 * enum of them as the "options" of an attribute; lists and forms then show the names.
 */
public interface ValueOption
{
	/**
	 * @return the value as the attribute holds it
	 */
	Object getStoredValue();

	/**
	 * @return the name users see
	 */
	Message getDisplayName();
}
