package com.jalvolio.app.admin.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.property.user.MaxInactiveIntervalProperty;
import com.jalvolio.config.property.user.PasswordMinimumLengthProperty;
import com.jalvolio.config.property.sso.SSOLogoutURLValueProperty;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.table.Components;
import com.jalvolio.util.JDBCUtil;

import org.junit.After;
import org.junit.Test;

public class SettingsSubModuleTest
{
	private final AdminSession _session = new AdminSession();

	@After
	public void close()
	{
		_session.close();
		JDBCUtil.executeUpdate("DELETE FROM APPLICATION_PROPERTY WHERE NAME IN (?, ?)", "LOTS.client.PASSWORD_MINIMUM_LENGTH", "LOTS.client.MAX_INACTIVE_INTERVAL");
		ApplicationProperties.reload();
	}

	@Test
	public void savesChangedValuesThatThePropertiesReadBackAndRefusesInvalidOnes()
	{
		SettingsSubModule.SettingsForm form = Components.find(_session.open("Application Settings"), SettingsSubModule.SettingsForm.class).get(0);
		assertNotNull(form.getControl(SSOLogoutURLValueProperty.class));
		assertEquals("60", form.getControl(MaxInactiveIntervalProperty.class).getValue());

		form.getControl(PasswordMinimumLengthProperty.class).setValue("11");
		form.getControl(MaxInactiveIntervalProperty.class).setValue("0");
		AdminSession.click(form, "Save");
		assertEquals("Please enter a valid number of minutes.", _session.top(ErrorDialog.class).getMessage().getTranslatedText());
		assertEquals(8, ApplicationProperties.getPasswordMinimumLength());

		form.getControl(MaxInactiveIntervalProperty.class).setValue("30");
		AdminSession.click(form, "Save");
		assertEquals(11, ApplicationProperties.getPasswordMinimumLength());
		assertEquals("1800", ApplicationProperties.getValue("LOTS.client.MAX_INACTIVE_INTERVAL", null));
		assertEquals("unchanged values are not stored", 0,
				JDBCUtil.executeQuery("SELECT NAME FROM APPLICATION_PROPERTY WHERE NAME = ?", "LOTS.sso.LOGOUT_URL_VALUE").getRowCount());
	}
}
