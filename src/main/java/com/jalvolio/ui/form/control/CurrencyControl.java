package com.jalvolio.ui.form.control;

import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.Currency;
import com.jalvolio.ui.misc.BaseAlignment;

import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;

/**
 * A money amount: a number with two decimals followed by the code of its currency. The value is
 * a CurrencyAmount in the currency of the amount last set.
 */
public class CurrencyControl extends NumberControl
{
	private final Label _currencyButton = new Label();
	private Currency _currency;

	public CurrencyControl(Message label, boolean required)
	{
		super(new Row(), label, required, -1, BaseAlignment.EAST, Format.getNumberFormatter(2));
		setPrecision(2);
		getControl().add(_currencyButton);
	}

	/**
	 * @param visible false to hide the currency code (as in a search field)
	 */
	public void setCurrencyButtonVisible(boolean visible)
	{
		_currencyButton.setVisible(visible);
	}

	@Override
	protected void setControlValue(Object value)
	{
		if (value instanceof CurrencyAmount)
		{
			_currency = ((CurrencyAmount)value).getCurrency();
			value = ((CurrencyAmount)value).getAmount();
		}
		_currencyButton.setText(_currency == null ? null : _currency.getCurrencyCode());
		super.setControlValue(value);
	}

	@Override
	protected Object getControlValue()
	{
		Object value = super.getControlValue();
		return value instanceof Number ? new CurrencyAmount(_currency, (Number)value) : value;
	}

	@Override
	protected Message getDisplayValue(Object value)
	{
		return value instanceof CurrencyAmount ? new Message(value.toString()) : super.getDisplayValue(value);
	}
}
