package com.jalvolio.metadata;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.ui.misc.BaseAlignment;

/**
 * A computed column that no metadata declares, such as a total of a report. It carries its own
 * name, type, label and currency settings.
 */
public class CustomAttribute extends Attribute
{
	private final BusinessObjectDefinition _definition;
	private final String _name;
	private Type _type = SimpleType.OBJECT;
	private Message _columnLabel;
	private boolean _currency;
	private String _currencyAttributeName;
	private Format _format;
	private BaseAlignment _preferredAlignment;

	/**
	 * @param definition the definition it is computed from; may be null
	 * @param name the name, unique among the columns it sits with
	 */
	public CustomAttribute(BusinessObjectDefinition definition, String name)
	{
		_definition = definition;
		_name = name;
	}

	@Override
	public String getName()
	{
		return _name;
	}

	@Override
	public Type getType()
	{
		return _type;
	}

	public void setType(Type type)
	{
		_type = type;
	}

	@Override
	public BusinessObjectDefinition getDefinition()
	{
		return _definition;
	}

	@Override
	public Message getColumnLabel()
	{
		return _columnLabel == null ? super.getColumnLabel() : _columnLabel;
	}

	public void setColumnLabel(Message columnLabel)
	{
		_columnLabel = columnLabel;
	}

	@Override
	public Format getFormat()
	{
		return _format;
	}

	@Override
	public int getFormatId()
	{
		return _format == null ? -1 : _format.intValue();
	}

	public void setFormat(Format format)
	{
		_format = format;
	}

	/**
	 * @return how a column of the attribute aligns its cells; null for the table's default
	 */
	public BaseAlignment getPreferredAlignment()
	{
		return _preferredAlignment;
	}

	public void setPreferredAlignment(BaseAlignment preferredAlignment)
	{
		_preferredAlignment = preferredAlignment;
	}

	@Override
	public boolean isCurrency()
	{
		return _currency;
	}

	public void setCurrency(boolean currency)
	{
		_currency = currency;
	}

	/**
	 * @param name the name of the attribute of the definition that holds the currency
	 */
	public void setCurrencyAttributeName(String name)
	{
		_currencyAttributeName = name;
	}

	@Override
	public Attribute getCurrencyAttribute()
	{
		return _currencyAttributeName == null || _definition == null ? null : _definition.getAttribute(_currencyAttributeName);
	}
}
