package com.jalvolio.app.currency;

import com.jalvolio.model.Currency;
import com.jalvolio.ui.table.BaseTable;

/**
 * The currencies by code, name and symbol; the default table of Currency.
 */
public class CurrencyTable extends BaseTable
{
	public CurrencyTable()
	{
		super(Currency.DEFINITION);
		addColumn(Currency.CURRENCY_CODE);
		addColumn(Currency.CURRENCY_NAME);
		addColumn(Currency.CURRENCY_SYMBOL);
	}
}
