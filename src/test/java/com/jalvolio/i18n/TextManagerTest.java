/*
 * Sets the default locale to French, deletes every language phrase and the French language row,
 * and resets TextManager before each test. After each test the old locale is restored and
 * TextManager is reset again. The tests check the French bundle keyed by English text, the
 * translated and untranslated text of messages, and an account-owned phrase that overrides the
 * bundle.
 */
package com.jalvolio.i18n;

import static org.junit.Assert.assertEquals;

import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.util.JDBCUtil;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TextManagerTest
{
	private Locale _locale;

	@Before
	public void speakFrench()
	{
		// Kept so the @After method can restore the locale.
		_locale = Locale.getDefault();
		Locale.setDefault(Locale.FRENCH);
		// Removes the phrases of every account, so only the bundle supplies translations until a
		// test adds a phrase.
		JDBCUtil.executeUpdate("DELETE FROM LANGUAGE_PHRASE");
		JDBCUtil.executeUpdate("DELETE FROM LANGUAGE WHERE LANGUAGE_CODE = ?", "fr");
		TextManager.reset();
	}

	@After
	public void speakAsBefore()
	{
		Locale.setDefault(_locale);
		TextManager.reset();
	}

	@Test
	public void bundleTranslatesByEnglishText()
	{
		AnduinResourceBundle bundle = new AnduinResourceBundle(Locale.FRENCH);
		assertEquals("Devise", bundle.getAllOriginalValuesFromResourceBundle().get("Currency"));
		assertEquals("Annuler", bundle.getString("Cancel"));
		// A phrase with no French entry comes back as the English key itself.
		assertEquals("Done", bundle.getString("Done"));
	}

	@Test
	public void messagesShowInTheUsersLanguage()
	{
		assertEquals("Annuler", Message.CANCEL.getTranslatedText());
		// Both the template and the Currency argument are translated.
		assertEquals("12x n'est pas un Devise valide", Message.IS_NOT_A_VALID.args("12x", Message.CURRENCY).getTranslatedText());
		assertEquals("Done", Message.DONE.getTranslatedText());
		assertEquals("Cancel", Message.CANCEL.getUnTranslatedText());
	}

	@Test
	public void accountPhraseOverridesTheBundle() throws Exception
	{
		ApplicationAccount account = ApplicationAccount.findByKey("AA-20000101-1");
		Language french = Language.DEFINITION.newInstance();
		french.setName("Français");
		french.setLanguageCode("fr");
		french.commit();
		LanguagePhrase phrase = LanguagePhrase.DEFINITION.newInstance();
		phrase.setLanguage(french);
		phrase.setOwnerAccount(account);
		phrase.setFromPhrase("Cancel");
		phrase.setToPhrase("Abandonner");
		phrase.commit();
		// The account's phrase wins for French with that account. Without an account the bundle
		// text is used, and English returns the key.
		assertEquals("Abandonner", TextManager.getInstance(Locale.FRENCH, account).getText("Cancel"));
		assertEquals("Annuler", TextManager.getInstance(Locale.FRENCH, null).getText("Cancel"));
		assertEquals("Cancel", TextManager.getInstance(Locale.ENGLISH, account).getText("Cancel"));
	}
}
