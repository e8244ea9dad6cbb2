/*
 * Formats, subtracts and converts CurrencyAmount values against currencies and exchange rates
 * stored once for the class. There are four currencies; USD to EUR is 0.5 from January 2020 and
 * 0.8 from January 2021; USD to GBP is 0.25 from January 2020; JPY has no rate. The currency cache
 * is reloaded after each change to the tables. Teardown removes rates 1 to 3 and every currency
 * but USD.
 */
package com.jalvolio.currency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jalvolio.exception.CurrencyException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.Currency;
import com.jalvolio.util.JDBCUtil;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CurrencyAmountTest
{
	@BeforeClass
	public static void storeCurrenciesAndRates()
	{
		// Every rate and currency is removed first, so the tests see only the rows inserted below.
		JDBCUtil.executeUpdate("DELETE FROM EXCHANGE_RATE");
		JDBCUtil.executeUpdate("DELETE FROM CURRENCY");
		String[][] currencies = { { "USD", "US Dollar", "$" }, { "EUR", "Euro", "€" }, { "GBP", "Pound", "£" }, { "JPY", "Yen", "¥" } };
		for (String[] c : currencies)
			JDBCUtil.executeUpdate("INSERT INTO CURRENCY (CURRENCY_CODE, CURRENCY_NAME, CURRENCY_SYMBOL) VALUES (?, ?, ?)", c[0], c[1], c[2]);
		rate(1, "USD", "EUR", day(2020, 1), 0.5);
		rate(2, "USD", "EUR", day(2021, 1), 0.8);
		rate(3, "USD", "GBP", day(2020, 1), 0.25);
		// Reloaded so Currency.getInstance sees the rows just inserted.
		Currency.reloadCurrencies();
	}

	@AfterClass
	public static void removeCurrenciesAndRates()
	{
		JDBCUtil.executeUpdate("DELETE FROM EXCHANGE_RATE WHERE EXCHANGE_RATE_ID IN (1, 2, 3)");
		// USD is not deleted here.
		JDBCUtil.executeUpdate("DELETE FROM CURRENCY WHERE CURRENCY_CODE IN ('EUR', 'GBP', 'JPY')");
		Currency.reloadCurrencies();
	}

	@Test
	public void showsSymbolGroupedAmountAndCode()
	{
		CurrencyAmount amount = new CurrencyAmount(Currency.getInstance("USD"), 1234.5);
		// 1234.5 is shown with grouping, two decimals, the symbol in front and the code after.
		assertEquals("$1,234.50 USD", amount.toString());
		assertEquals("$1,234.50 USD", Format.CURRENCY.getFormattedValue(amount));
		// A plain number gets the same grouping and decimals but no symbol or code.
		assertEquals("1,234.50", Format.CURRENCY.getFormattedValue(1234.5));
	}

	@Test
	public void subtractsInOneCurrency()
	{
		Currency usd = Currency.getInstance("USD");
		// 10.5 − 3 = 7.5, exact, so the delta is 0.
		assertEquals(7.5, new CurrencyAmount(usd, 10.5).subtract(new CurrencyAmount(usd, 3)).doubleValue(), 0);
		try
		{
			new CurrencyAmount(usd, 10.5).subtract(new CurrencyAmount(Currency.getInstance("EUR"), 3));
			fail("subtracted two currencies");
		}
		catch (IllegalArgumentException e)
		{
			// refused
		}
	}

	@Test
	public void convertsByTheRateInEffect()
	{
		Currency usd = Currency.getInstance("USD");
		Currency eur = Currency.getInstance("EUR");
		Currency gbp = Currency.getInstance("GBP");
		// June 2020 falls under the 0.5 rate: 100 × 0.5 = 50. June 2021 falls under 0.8: 100 × 0.8
		// = 80.
		assertEquals(50, new CurrencyAmount(usd, 100, day(2020, 6)).toCurrency(eur).doubleValue(), 1e-9);
		assertEquals(80, new CurrencyAmount(usd, 100, day(2021, 6)).toCurrency(eur).doubleValue(), 1e-9);
		// EUR to GBP crosses through USD: 1 / 0.5 * 0.25.
		CurrencyAmount pounds = new CurrencyAmount(eur, 100, day(2020, 6)).toCurrency(gbp);
		// 100 EUR is 200 USD at 0.5, and 200 × 0.25 gives 50 GBP.
		assertEquals(50, pounds.doubleValue(), 1e-9);
		assertEquals(gbp, pounds.getCurrency());
		// JPY has no rate to any currency.
		refused(new CurrencyAmount(Currency.getInstance("JPY"), 100, day(2020, 6)), eur, Message.INSUFFICIENT_EXCHANGE_RATE_DATA_TO_PERFORM_THIS_CONVERSION);
		// June 2019 is earlier than every stored rate.
		refused(new CurrencyAmount(usd, 100, day(2019, 6)), eur, Message.INSUFFICIENT_EXCHANGE_RATE_DATA_TO_PERFORM_THIS_CONVERSION);
		// The amount carries no date.
		refused(new CurrencyAmount(usd, 100), eur, Message.DATE_IS_NULL);
	}

	private static void refused(CurrencyAmount amount, Currency to, Message reason)
	{
		try
		{
			amount.toCurrency(to);
			fail("converted " + amount);
		}
		catch (CurrencyException e)
		{
			// The exception message equals the reason's untranslated text.
			assertEquals(reason.getUnTranslatedText(), e.getMessage());
		}
	}

	private static void rate(long id, String from, String to, Date date, double rate)
	{
		JDBCUtil.executeUpdate("INSERT INTO EXCHANGE_RATE (EXCHANGE_RATE_ID, FROM_CURRENCY_CODE, TO_CURRENCY_CODE, EFFECTIVE_DATE, CURRENCY_RATE) VALUES (?, ?, ?, ?, ?)",
				id, from, to, new java.sql.Timestamp(date.getTime()), rate);
	}

	private static Date day(int year, int month)
	{
		// Months are passed 1-based and shifted for GregorianCalendar's 0-based months: day(2020,
		// 6) is 1 June 2020.
		return new GregorianCalendar(year, month - 1, 1).getTime();
	}
}
