package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.State;

/**
 * Paths through a State, e.g. City.state().name(). Each method gives the path one step further; attributes are read when it is called.
 */
public class StateAttributes extends AttributePath
{
	/**
	 * The root path, at a State.
	 */
	public StateAttributes()
	{
	}

	/**
	 * The path left, then the step right, which leads to a State.
	 */
	public StateAttributes(AttributePath left, Attribute right)
	{
		super(left, right);
	}

	public AttributePath id()
	{
		return step(State.ID);
	}

	public AttributePath name()
	{
		return step(State.NAME);
	}

	public CountryAttributes country()
	{
		return new CountryAttributes(this, State.COUNTRY);
	}
}
