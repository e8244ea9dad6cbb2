package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.Country;

/**
 * Paths through a Country, e.g. City.country().name(). Each method gives the path one step further; attributes are read when it is called.
 */
public class CountryAttributes extends AttributePath
{
	/**
	 * The root path, at a Country.
	 */
	public CountryAttributes()
	{
	}

	/**
	 * The path left, then the step right, which leads to a Country.
	 */
	public CountryAttributes(AttributePath left, Attribute right)
	{
		super(left, right);
	}

	public AttributePath id()
	{
		return step(Country.ID);
	}

	public AttributePath name()
	{
		return step(Country.NAME);
	}
}
