package com.jalvolio.metadata.format;

import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.Currency;
import com.jalvolio.or.Persistent;

/**
 * An amount with two decimals and the user's separators. With its currency known it shows as
 * the symbol, the amount and the code: "$1,234.50 USD".
 */
public class CurrencyFormat extends NumberWithSeparatorFormat
{
	CurrencyFormat()
	{
		super(70, "Currency", 2);
	}

	/**
	 * The currency is the value of the attribute's currency attribute on the object, a Currency or
	 * a currency code.
	 */
	public String getFormattedValue(Persistent object, Attribute attribute)
	{
		Object value = object.getValue(attribute);
		Attribute currencyAttribute = attribute.getCurrencyAttribute();
		Object currency = currencyAttribute == null ? null : object.getValue(currencyAttribute);
		if (currency instanceof String)
			currency = Currency.getInstance((String) currency);
		if (value instanceof Number && currency instanceof Currency && !(value instanceof CurrencyAmount))
			value = new CurrencyAmount((Currency) currency, (Number) value);
		return getFormattedValue(value, attribute);
	}

	public String getFormattedValue(Object value, Attribute attribute)
	{
		if (value instanceof CurrencyAmount)
			return value.toString();
		return super.getFormattedValue(value, attribute);
	}
}
