package com.jalvolio.ui.table;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Component;

/**
 * A row showing the values of one object, one column per attribute (or attribute path).
 */
public class ObjectTableRow<T extends Persistent> extends TableRow
{
	private final List<Attribute> _attributes;
	private final T _object;
	private final Map<Attribute, Component> _controls = new HashMap<Attribute, Component>();

	public ObjectTableRow(BaseTable table, List<Attribute> attributes, T object)
	{
		super(table);
		_attributes = new ArrayList<Attribute>(attributes);
		_object = object;
	}

	public T getObject()
	{
		return _object;
	}

	@Override
	public Object getValue(int col)
	{
		return _object.getValue(_attributes.get(col));
	}

	@Override
	public void setValue(int col, Object value)
	{
		_object.setValue(_attributes.get(col), value);
	}

	/**
	 * @return the value in the attribute's format (a currency amount with its own currency)
	 */
	@Override
	public String getFormattedValue(int col)
	{
		Attribute attribute = _attributes.get(col);
		if (attribute.getFormatId() >= 0)
			return Format.decode(attribute.getFormatId()).getFormattedValue(_object, attribute);
		return super.getFormattedValue(col);
	}

	/**
	 * @return the edit controls of the row's cells, by attribute, as the cell provider made them
	 */
	public Map<Attribute, Component> getControlsByAttribute()
	{
		return _controls;
	}
}
