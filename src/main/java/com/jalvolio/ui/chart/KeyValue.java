package com.jalvolio.ui.chart;

import java.io.Serializable;

/**
 * One datum of a chart: the category it shows under, its series (or null), its amount and the
 * key the caller drills by.
 */
public class KeyValue implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final Comparable _keyDisplay;
	private final Comparable _series;
	private final Serializable _key;
	private Number _value;

	public KeyValue(Comparable keyDisplay, Comparable series, Number value, Serializable key)
	{
		_keyDisplay = keyDisplay;
		_series = series;
		_value = value;
		_key = key;
	}

	public Comparable getKeyDisplay()
	{
		return _keyDisplay;
	}

	public Comparable getSeries()
	{
		return _series;
	}

	public Number getValue()
	{
		return _value;
	}

	public void setValue(Number value)
	{
		_value = value;
	}

	public Serializable getKey()
	{
		return _key;
	}
}
