/*
 * Opens the administrator's Currencies screen and its currency form to save currencies, then
 * checks the CURRENCY rows with plain SQL. One test reuses the row of an inactive currency that
 * has the same code, then edits it. The other makes a currency used by an exchange rate and two
 * configured properties and expects its deactivation to be refused with all three reasons and its
 * state kept. It then removes the uses and expects the same save to succeed. The cleanup deletes
 * those rows by the test's code and ids, then reads the currencies again.
 */
package com.jalvolio.app.currency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.Currency;
import com.jalvolio.model.ExchangeRate;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.action.EditAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.util.JDBCUtil;

import java.util.Date;

import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.TextField;

import org.junit.After;
import org.junit.Test;

/**
 * Currencies created and edited in their form, opened from the Currencies screen.
 */
public class CurrencyFormTest
{
	/**
	 * Builds a three-letter code from Z and two random capitals; for example Math.random() giving
	 * 0.5 yields 13, the letter N. There are 676 such codes.
	 */
	static String newCode()
	{
		return "Z" + (char)('A' + (int)(Math.random() * 26)) + (char)('A' + (int)(Math.random() * 26));
	}

	private final String _code = newCode();
	/**
	 * A negative clock value used as the exchange rate's id and, together with _id - 1, as the two
	 * configured property ids that close() deletes.
	 */
	private final long _id = -System.nanoTime();
	private AdminSession _session;

	@After
	public void close()
	{
		// _session stays null if a test fails before the session is created.
		if (_session != null)
			_session.close();
		PersistenceService.closeInstance();
		JDBCUtil.executeUpdate("DELETE FROM EXCHANGE_RATE WHERE FROM_CURRENCY_CODE = ?", _code);
		JDBCUtil.executeUpdate("DELETE FROM ADF_CONFIGURED_PROPERTY WHERE CONFIGURED_PROPERTY_ID IN (?, ?)", _id, _id - 1);
		JDBCUtil.executeUpdate("DELETE FROM FIELD_TRACKING WHERE OBJECT_CLASS = ? AND OBJECT_ID = ?", Currency.class.getName(), _code);
		JDBCUtil.executeUpdate("DELETE FROM CURRENCY WHERE CURRENCY_CODE = ?", _code);
		// Reads the currencies again once the test's row is deleted.
		Currency.reloadCurrencies();
	}

	/**
	 * Types into the text field behind the form control, as a user would.
	 */
	private static void type(BaseForm form, Attribute attribute, String text)
	{
		((TextField)form.getControl(attribute).getControl()).setText(text);
	}

	/**
	 * Reads one column of the test's CURRENCY row straight from the database.
	 */
	private Object stored(String column)
	{
		return JDBCUtil.executeQuery("SELECT " + column + " FROM CURRENCY WHERE CURRENCY_CODE = ?", _code).getRow(0).getObject(0);
	}

	/**
	 * A new currency with the code of an inactive one takes over that row, the currency list is
	 * read again after the save, and the saved currency is then edited.
	 */
	@Test
	public void newCurrencyReusesInactiveRowThenIsEdited()
	{
		// RECORD_STATE 1 marks the row inactive, yet getInstance still finds it under its old
		// name.
		JDBCUtil.executeUpdate("INSERT INTO CURRENCY (CURRENCY_CODE, CURRENCY_NAME, RECORD_STATE) VALUES (?, 'Old', 1)", _code);
		assertEquals("Old", Currency.getInstance(_code).getCurrencyName());
		PersistenceService.closeInstance();
		_session = new AdminSession();
		AdminSession.click(_session.open("Currencies"), InsertAction.class);
		BaseForm form = _session.top(FormDialog.class).getContent();
		assertTrue(form instanceof CurrencyForm);
		type(form, Currency.CURRENCY_NAME, "New Zed");
		type(form, Currency.CURRENCY_CODE, _code);
		type(form, Currency.CURRENCY_SYMBOL, "z");
		AdminSession.click(form, SaveAction.class);

		// Exactly one row with the code means the save took over the inactive row instead of
		// adding a new one.
		assertEquals(1, JDBCUtil.executeCount("SELECT COUNT(*) FROM CURRENCY WHERE CURRENCY_CODE = '" + _code + "'"));
		assertEquals("New Zed", stored("CURRENCY_NAME"));
		// RECORD_STATE 0 shows the reused row is active again.
		assertEquals(0.0, ((Number)stored("RECORD_STATE")).doubleValue(), 0);
		assertEquals("New Zed", Currency.getInstance(_code).getCurrencyName());

		// The form stays open after the save, so Edit and Save act on the same currency.
		AdminSession.click(form, EditAction.class);
		type(form, Currency.CURRENCY_NAME, "Edited Zed");
		AdminSession.click(form, SaveAction.class);
		assertEquals("Edited Zed", stored("CURRENCY_NAME"));
	}

	/**
	 * A currency that an exchange rate, a user's currency preference and a configured default use
	 * keeps its state, with the three reasons shown; once unused it is deactivated.
	 */
	@Test
	public void deactivatingUsedCurrencyIsRefusedWithReasons() throws Exception
	{
		Currency currency = Currency.DEFINITION.newInstance();
		currency.setCurrencyCode(_code);
		currency.setCurrencyName("Used");
		currency.commit();
		// The first use: an exchange rate from the new code to USD, dated now.
		JDBCUtil.executeUpdate("INSERT INTO EXCHANGE_RATE (EXCHANGE_RATE_ID, FROM_CURRENCY_CODE, TO_CURRENCY_CODE, EFFECTIVE_DATE, CURRENCY_RATE)"
			+ " VALUES (?, ?, 'USD', ?, 1)", _id, _code, new Date());
		// Two configured properties: a currency preference holding the currency's display text,
		// and an attribute default holding its code.
		JDBCUtil.executeUpdate("INSERT INTO ADF_CONFIGURED_PROPERTY (CONFIGURED_PROPERTY_ID, GROUP_ID, COMPONENT_TYPE, REF, NAME, CURRENT_VALUE)"
			+ " VALUES (?, 0, 'preferences', 'p', 'CurrencyPreference', ?), (?, 0, 'attribute', 'a', 'default', ?)", _id, currency.toDisplay(), _id - 1, _code);
		PersistenceService.closeInstance();
		_session = new AdminSession();
		// drillTo opens the saved currency's form directly by its code.
		BaseForm form = _session._app.drillTo(Currency.DEFINITION, _code).getContent();
		AdminSession.click(form, EditAction.class);
		SelectField status = (SelectField)form.getControl(Currency.RECORD_STATE).getControl();
		// The status list holds only Active, which is selected, followed by Inactive.
		assertEquals("Active", status.getModel().get(status.getSelectedIndex()));
		assertEquals("Inactive", status.getModel().get(status.getSelectedIndex() + 1));
		assertEquals("only the statuses, no blank", 2, status.getModel().size());
		// 1.0 is the Inactive state that the save is asked to store.
		form.getControl(Currency.RECORD_STATE).setValue(1.0);
		AdminSession.click(form, SaveAction.class);

		// The three refusal reasons, one per line, in the order exchange rate, user preference,
		// configuration; the first one counts one exchange rate.
		String expected = Message.THIS_CURRENCY_CAN_NOT_BE_DEACTIVATED_BECAUSE_THERE_ARE_N_OBJECT_USING_IT.args("1", ExchangeRate.DEFINITION.getName()).getTranslatedText()
			+ "\n" + MessageAdministration.THIS_CURRENCY_CAN_NOT_BE_DEACTIVATED_BECAUSE_REF_BY_ATLEAST_ONE_USER_PREFERENCE.getTranslatedText()
			+ "\n" + MessageAdministration.THIS_CURRENCY_CAN_NOT_BE_DEACTIVATED_BECAUSE_REF_BY_ATTRIBUTE_OR_FORM_CONFIGURATION.getTranslatedText();
		assertEquals(expected, _session.top(MessageDialog.class).getMessage().getTranslatedText());
		// After the refusal the stored state is still 0.
		assertEquals(0.0, ((Number)stored("RECORD_STATE")).doubleValue(), 0);

		JDBCUtil.executeUpdate("DELETE FROM EXCHANGE_RATE WHERE FROM_CURRENCY_CODE = ?", _code);
		JDBCUtil.executeUpdate("DELETE FROM ADF_CONFIGURED_PROPERTY WHERE CONFIGURED_PROPERTY_ID IN (?, ?)", _id, _id - 1);
		// With the uses removed, the same form saves again and the state becomes 1.
		AdminSession.click(form, SaveAction.class);
		assertEquals(1.0, ((Number)stored("RECORD_STATE")).doubleValue(), 0);
	}
}
