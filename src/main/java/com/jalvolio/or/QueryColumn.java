package com.jalvolio.or;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;

import java.io.Serializable;

/**
 * How a query result shows one attribute: its label and whether it is visible.
 */
public class QueryColumn implements Serializable
{
	private final Attribute _attribute;
	private final Message _label;
	private final boolean _visible;

	/**
	 * @param label the label; null for the attribute's column label
	 */
	public QueryColumn(Attribute attribute, Message label, boolean visible)
	{
		_attribute = attribute;
		_label = label;
		_visible = visible;
	}

	public Attribute getAttribute()
	{
		return _attribute;
	}

	public Message getLabel()
	{
		return _label != null ? _label : _attribute.getColumnLabel();
	}

	public boolean isVisible()
	{
		return _visible;
	}
}
