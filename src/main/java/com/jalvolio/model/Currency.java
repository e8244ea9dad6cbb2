package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import java.util.HashMap;
import java.util.Map;

/**
 * A currency, keyed by its ISO code. An inactive currency (record state 1) is kept for the
 * amounts already held in it.
 */
public class Currency extends Persistent
{
	public static final BusinessObjectDefinition<Currency> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(Currency.class.getName());

	public static final Attribute CURRENCY_CODE = DEFINITION.getAttribute("currencyCode");
	public static final Attribute CURRENCY_NAME = DEFINITION.getAttribute("currencyName");
	public static final Attribute CURRENCY_SYMBOL = DEFINITION.getAttribute("currencySymbol");
	public static final Attribute DISPLAY_FORMAT = DEFINITION.getAttribute("displayFormat");
	public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");

	/** The code of the base currency, which reports convert to: setting jalvolio.currency.base. */
	private static final String BASE_CURRENCY_CODE = System.getProperty("jalvolio.currency.base", "USD");

	/** Every currency by code, active or not; null until first needed and after a reload. */
	private static volatile Map<String, Currency> s_currencies;

	protected Currency()
	{
	}

	public String getCurrencyCode()
	{
		return (String)getValue(CURRENCY_CODE, false);
	}

	public void setCurrencyCode(String currencyCode)
	{
		setValue(CURRENCY_CODE, currencyCode, false);
	}

	public String getCurrencyName()
	{
		return (String)getValue(CURRENCY_NAME, false);
	}

	public void setCurrencyName(String currencyName)
	{
		setValue(CURRENCY_NAME, currencyName, false);
	}

	public String getCurrencySymbol()
	{
		return (String)getValue(CURRENCY_SYMBOL, false);
	}

	public void setCurrencySymbol(String currencySymbol)
	{
		setValue(CURRENCY_SYMBOL, currencySymbol, false);
	}

	/**
	 * @return the symbol, as getCurrencySymbol; "" when there is none
	 */
	public String getSymbol()
	{
		String symbol = getCurrencySymbol();
		return symbol == null ? "" : symbol;
	}

	public String getDisplayFormat()
	{
		return (String)getValue(DISPLAY_FORMAT, false);
	}

	public void setDisplayFormat(String displayFormat)
	{
		setValue(DISPLAY_FORMAT, displayFormat, false);
	}

	/**
	 * @return 0.0 when active, 1.0 when inactive
	 */
	public Double getRecordState()
	{
		return (Double)getValue(RECORD_STATE, false);
	}

	public void setRecordState(Double recordState)
	{
		setValue(RECORD_STATE, recordState, false);
	}

	/**
	 * @return the name and the code, "US Dollar (USD)"; preferences store a currency by this text
	 */
	@Override
	public String toDisplay()
	{
		return getCurrencyName() + " (" + getCurrencyCode() + ")";
	}

	/**
	 * @return the active currencies
	 */
	public static ObjectQuery<Currency> select()
	{
		return new ObjectQuery<Currency>(DEFINITION);
	}

	/**
	 * @return the inactive currencies
	 */
	public static ObjectQuery<Currency> selectAllInactiveCurrencies()
	{
		ObjectQuery<Currency> query = select().where(RECORD_STATE.isEqualTo(Double.valueOf(RECORD_STATE_INACTIVE)));
		query.setShowLogicalDeletes(true);
		return query;
	}

	/**
	 * @return the currency with the code, also when inactive
	 */
	public static Currency findByKey(String currencyCode) throws NoSuchObjectException
	{
		return (Currency)DEFINITION.findByKey(currencyCode);
	}

	/**
	 * @return the base currency, or null when it is not stored
	 */
	public static Currency getInstance()
	{
		return getInstance(BASE_CURRENCY_CODE);
	}

	/**
	 * @return the currency with the code, active or not, or null when there is none
	 */
	public static Currency getInstance(String currencyCode)
	{
		Map<String, Currency> currencies = s_currencies;
		if (currencies == null)
		{
			ObjectQuery<Currency> query = select();
			query.setShowLogicalDeletes(true);
			query.setNotCacheable();
			currencies = new HashMap<String, Currency>();
			for (Currency currency : query.execute())
				currencies.put(currency.getCurrencyCode(), currency);
			s_currencies = currencies;
		}
		return currencies.get(currencyCode);
	}

	/**
	 * Forgets the currencies read, so the next getInstance reads them again (after a save).
	 */
	public static void reloadCurrencies()
	{
		s_currencies = null;
	}
}
