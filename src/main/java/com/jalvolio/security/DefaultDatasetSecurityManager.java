package com.jalvolio.security;

import com.jalvolio.metadata.Attribute;

/**
 * Ties objects to a dataset through an attribute of theirs. When the dataset is optional an
 * object may belong to no dataset, and such objects may be worked on outside any dataset.
 */
public class DefaultDatasetSecurityManager implements DatasetSecurityManager
{
	private static final long serialVersionUID = 1L;

	private final Attribute _attribute;
	private final boolean _optional;

	public DefaultDatasetSecurityManager(Attribute attribute, boolean optional)
	{
		_attribute = attribute;
		_optional = optional;
	}

	@Override
	public Attribute getDatasetAttribute()
	{
		return _attribute;
	}

	public boolean isOptional()
	{
		return _optional;
	}
}
