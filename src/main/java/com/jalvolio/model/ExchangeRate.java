package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceCurrencyException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;

import java.util.Collections;
import java.util.Date;

/**
 * The rate that converts an amount of one currency into another, in effect from a date on:
 * amount in toCurrency = amount in fromCurrency * currencyRate.
 */
public class ExchangeRate extends Persistent
{
	public static final BusinessObjectDefinition<ExchangeRate> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(ExchangeRate.class.getName());

	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute FROM_CURRENCY = DEFINITION.getAttribute("fromCurrency");
	public static final Attribute TO_CURRENCY = DEFINITION.getAttribute("toCurrency");
	public static final Attribute EFFECTIVE_DATE = DEFINITION.getAttribute("effectiveDate");
	public static final Attribute CURRENCY_RATE = DEFINITION.getAttribute("currencyRate");

	protected ExchangeRate()
	{
	}

	public Long getId()
	{
		return (Long)getValue(ID, false);
	}

	public Currency getFromCurrency()
	{
		return (Currency)getValue(FROM_CURRENCY, false);
	}

	public void setFromCurrency(Currency fromCurrency)
	{
		setValue(FROM_CURRENCY, fromCurrency, false);
	}

	public Currency getToCurrency()
	{
		return (Currency)getValue(TO_CURRENCY, false);
	}

	public void setToCurrency(Currency toCurrency)
	{
		setValue(TO_CURRENCY, toCurrency, false);
	}

	public Date getEffectiveDate()
	{
		return (Date)getValue(EFFECTIVE_DATE, false);
	}

	public void setEffectiveDate(Date effectiveDate)
	{
		setValue(EFFECTIVE_DATE, effectiveDate, false);
	}

	public Double getCurrencyRate()
	{
		return (Double)getValue(CURRENCY_RATE, false);
	}

	public void setCurrencyRate(Double currencyRate)
	{
		setValue(CURRENCY_RATE, currencyRate, false);
	}

	public static ObjectQuery<ExchangeRate> select()
	{
		return new ObjectQuery<ExchangeRate>(DEFINITION);
	}

	/**
	 * The rates that convert from one currency to another on a date: one rate (1.0 for the same
	 * currency, else the direct rate), or two whose product is the cross rate through the base
	 * currency. A rate stored the other way round serves as its inverse.
	 *
	 * @return one or two rates, never none
	 * @throws PersistenceCurrencyException when no rate in effect on the date converts them
	 */
	public static ExchangeRate[] getRates(Currency from, Currency to, Date date) throws PersistenceCurrencyException
	{
		if (from.equals(to))
			return new ExchangeRate[] { create(from, to, date, 1.0) };
		ExchangeRate direct = find(from, to, date);
		if (direct != null)
			return new ExchangeRate[] { direct };
		Currency base = Currency.getInstance();
		if (base != null && !base.equals(from) && !base.equals(to))
		{
			ExchangeRate toBase = find(from, base, date);
			ExchangeRate fromBase = toBase == null ? null : find(base, to, date);
			if (fromBase != null)
				return new ExchangeRate[] { toBase, fromBase };
		}
		throw new PersistenceCurrencyException(from.getCurrencyCode(), to.getCurrencyCode());
	}

	/**
	 * @return the latest rate from one currency to the other in effect on the date, else an
	 * 		unsaved inverse of the latest rate the other way, else null
	 */
	private static ExchangeRate find(Currency from, Currency to, Date date)
	{
		ExchangeRate rate = latest(from, to, date);
		if (rate != null)
			return rate;
		rate = latest(to, from, date);
		return rate == null ? null : create(from, to, rate.getEffectiveDate(), 1 / rate.getCurrencyRate());
	}

	private static ExchangeRate latest(Currency from, Currency to, Date date)
	{
		ObjectList<ExchangeRate> rates = select()
				.where(FROM_CURRENCY.isEqualTo(from).and(TO_CURRENCY.isEqualTo(to))
						.and(new Expression(EFFECTIVE_DATE, Operator.LESS_THAN_OR_EQUAL_TO, date)))
				.orderBy(Collections.singletonList(new OrderBy(EFFECTIVE_DATE, SortDirection.DESCENDING)))
				.execute();
		return rates.isEmpty() ? null : rates.get(0);
	}

	private static ExchangeRate create(Currency from, Currency to, Date date, double rate)
	{
		ExchangeRate exchangeRate = new ExchangeRate();
		exchangeRate.setFromCurrency(from);
		exchangeRate.setToCurrency(to);
		exchangeRate.setEffectiveDate(date);
		exchangeRate.setCurrencyRate(rate);
		return exchangeRate;
	}
}
