/*
 * Inserts two inactive currencies and one active one, then runs the activate action from the
 * Currencies screen. It checks that the popup lists only the inactive two, ticks both, and expects
 * them active afterwards. Codes are a letter plus the clock modulo 100, such as Y42, and the
 * cleanup deletes them by code.
 */
package com.jalvolio.app.currency.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.Currency;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.PopupListDialog;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.Components;
import com.jalvolio.ui.table.InternalTable;
import com.jalvolio.util.JDBCUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class ActivateCurrencyActionTest
{
	private final List<String> _codes = Arrays.asList("Y" + System.nanoTime() % 100, "X" + System.nanoTime() % 100, "W" + System.nanoTime() % 100);
	private AdminSession _session;

	@After
	public void close()
	{
		if (_session != null)
			_session.close();
		for (String code : _codes)
			JDBCUtil.executeUpdate("DELETE FROM CURRENCY WHERE CURRENCY_CODE = ?", code);
	}

	private double state(String code)
	{
		return JDBCUtil.executeQuery("SELECT RECORD_STATE FROM CURRENCY WHERE CURRENCY_CODE = ?", code).getRow(0).getDouble("RECORD_STATE");
	}

	/**
	 * The popup lists only inactive currencies; the two checked there become active and the
	 * user is told so.
	 */
	@Test
	public void checkedInactiveCurrenciesBecomeActive()
	{
		for (int i = 0; i < 3; i++)
			JDBCUtil.executeUpdate("INSERT INTO CURRENCY (CURRENCY_CODE, CURRENCY_NAME, RECORD_STATE) VALUES (?, ?, ?)", _codes.get(i), "Test", i < 2 ? 1 : 0);
		_session = new AdminSession();
		AdminSession.click(_session.open("Currencies"), ActivateCurrencyAction.class);
		PopupListDialog popup = _session.top(PopupListDialog.class);
		BaseTable picker = (BaseTable)popup.getContent();
		// Page size 0 and a refresh before reading, so the inserted codes can be found among the
		// rows.
		picker.setPageSize(0);
		picker.refresh();
		List<String> listed = new ArrayList<String>();
		for (int row = 0; row < picker.getRowCount(); row++)
			listed.add(((Currency)picker.getObject(row)).getCurrencyCode());
		assertTrue(listed.containsAll(_codes.subList(0, 2)));
		assertFalse(listed.contains(_codes.get(2)));

		// Only check boxes inside the internal table are row boxes. They are taken to follow the
		// row order, so a code's index in listed picks its box.
		List<BaseCheckBox> boxes = new ArrayList<BaseCheckBox>();
		for (BaseCheckBox box : Components.find(picker, BaseCheckBox.class))
		{
			if (box.getParent() instanceof InternalTable)
				boxes.add(box);
		}
		for (String code : _codes.subList(0, 2))
		{
			BaseCheckBox box = boxes.get(listed.indexOf(code));
			// The box is selected and then its action fired, as a user's click would do.
			box.setSelected(true);
			box.doAction();
		}
		// The confirm button is found by its translated text.
		AdminSession.click(popup, Message.ACTIVATE_OBJECTS.args(Message.CURRENCY).getTranslatedText());

		// Compared as Message values, not as text.
		assertEquals(Message.ACTIVATED_SELECTED_OBJECTS, _session.top(MessageDialog.class).getMessage());
		PersistenceService.closeInstance();
		// 0.0 is the active state.
		assertEquals(0.0, state(_codes.get(0)), 0);
		assertEquals(0.0, state(_codes.get(1)), 0);
	}
}
