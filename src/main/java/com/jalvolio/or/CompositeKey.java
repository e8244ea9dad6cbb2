package com.jalvolio.or;

import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The key of an object whose definition has more than one key attribute: the values in the order
 * of the key attributes.
 */
public class CompositeKey implements Serializable
{
	private final ArrayList<Object> _values = new ArrayList<Object>();

	public void addValue(Object value)
	{
		_values.add(value);
	}

	public List<Object> getValues()
	{
		return new ArrayList<Object>(_values);
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof CompositeKey && ((CompositeKey)o)._values.equals(_values);
	}

	@Override
	public int hashCode()
	{
		return _values.hashCode();
	}

	/**
	 * @return the URL-encoded values joined by ", "
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for ( Object value : _values )
		{
			if ( sb.length() > 0 )
				sb.append(", ");
			sb.append(URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8));
		}
		return sb.toString();
	}
}
