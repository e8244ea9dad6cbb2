package com.jalvolio.search;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import java.io.Serializable;

/**
 * One object a search found.
 */
public class SearchResult implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final BusinessObjectDefinition<? extends Persistent> _bod;
	private final String _key;
	private final String _title;
	private final String _description;

	/**
	 * @param key "type name: object key"
	 * @param description the matching text and the score, as plain text
	 */
	public SearchResult(BusinessObjectDefinition<? extends Persistent> bod, String key, String title, String description)
	{
		_bod = bod;
		_key = key;
		_title = title;
		_description = description;
	}

	public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition()
	{
		return _bod;
	}

	public String getKey()
	{
		return _key;
	}

	public String getTitle()
	{
		return _title;
	}

	public String getDescription()
	{
		return _description;
	}
}
