package com.jalvolio.ui.chart;

import com.jalvolio.i18n.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The "Other" datum of a chart: the sum of entries too small to show on their own, in the series
 * of the first of them.
 */
public class OtherKeyValue extends KeyValue
{
	private static final long serialVersionUID = 1L;

	public static final Message OTHER = new Message("Other");

	private final List<KeyValue> _keyValues = new ArrayList<KeyValue>();

	public OtherKeyValue()
	{
		super(OTHER, null, 0d, null);
	}

	public void add(KeyValue keyValue)
	{
		_keyValues.add(keyValue);
		setValue(getValue().doubleValue() + keyValue.getValue().doubleValue());
	}

	public int size()
	{
		return _keyValues.size();
	}

	@Override
	public Comparable getSeries()
	{
		return _keyValues.isEmpty() ? null : _keyValues.get(0).getSeries();
	}
}
