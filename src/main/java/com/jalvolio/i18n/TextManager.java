package com.jalvolio.i18n;

import com.jalvolio.config.SystemProperties;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.ui.app.Application;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The translations for one locale and application account: the phrases an account has changed
 * (LanguagePhrase rows of that account, then those of no account) over the resource bundle of the
 * locale. A text with neither stays as it is.
 */
public class TextManager
{
	private static final Logger s_log = Logger.getLogger(TextManager.class.getName());

	private static final Map<String, TextManager> s_instances = new ConcurrentHashMap<String, TextManager>();

	private final Locale _locale;
	private final ApplicationAccount _account;
	private final AnduinResourceBundle _bundle;
	/** untranslated text to the account's phrase; null until first needed */
	private Map<String, String> _phrases;
	/** true while the phrases load, so texts rendered meanwhile use the bundle alone */
	private boolean _loading;

	private TextManager(Locale locale, ApplicationAccount account)
	{
		_locale = locale;
		_account = account;
		_bundle = new AnduinResourceBundle(locale);
	}

	/**
	 * @param account the account whose phrases apply, or null for the phrases of no account
	 * @return the shared instance for the locale and account
	 */
	public static TextManager getInstance(Locale locale, ApplicationAccount account)
	{
		String key = locale + "|" + (account == null ? "" : account.getId());
		TextManager manager = s_instances.get(key);
		if (manager == null)
		{
			manager = new TextManager(locale, account);
			TextManager other = s_instances.putIfAbsent(key, manager);
			if (other != null)
				manager = other;
		}
		return manager;
	}

	/**
	 * @return the instance for the current Application's locale and account; outside one, for
	 * 		the default locale and no account
	 */
	public static TextManager getInstance()
	{
		Application app = Application.getInstance();
		return app == null ? getInstance(Locale.getDefault(), null) : getInstance(app.getLocale(), app.getApplicationAccount());
	}

	/**
	 * Drops every instance, so bundles and phrases are read again when next needed.
	 */
	public static void reset()
	{
		s_instances.clear();
	}

	/**
	 * @param untranslated the English text, as written in the code
	 * @return its translation, or the text itself
	 */
	public String getText(String untranslated)
	{
		String phrase = getPhrases().get(untranslated);
		return phrase != null ? phrase : _bundle.getString(untranslated);
	}

	/**
	 * @return the bundle's translations keyed by English text, without the account's phrases
	 */
	public Map<String, String> getAllOriginalValuesFromResourceBundle()
	{
		return _bundle.getAllOriginalValuesFromResourceBundle();
	}

	private synchronized Map<String, String> getPhrases()
	{
		if (_phrases != null)
			return _phrases;
		if (_loading)
			return Collections.emptyMap();
		_loading = true;
		try
		{
			// Standalone tools run without a database.
			_phrases = SystemProperties.STANDALONE ? Collections.<String, String>emptyMap() : loadPhrases();
		}
		catch (RuntimeException e)
		{
			// Without the database the texts still show, from the bundle.
			s_log.error("Cannot read the phrases for " + _locale + ": " + e);
			_phrases = Collections.emptyMap();
		}
		finally
		{
			_loading = false;
		}
		return _phrases;
	}

	/**
	 * Reads the phrases of the locale's language: those of no account first, so the account's
	 * own replace them.
	 */
	private Map<String, String> loadPhrases()
	{
		ObjectQuery<LanguagePhrase> query = LanguagePhrase.select().where(_account == null
				? LanguagePhrase.OWNER_ACCOUNT.isNull()
				: LanguagePhrase.OWNER_ACCOUNT.isNull().or(LanguagePhrase.OWNER_ACCOUNT.isEqualTo(_account)));
		query.setApplyDatasetExpression(false);
		Map<String, String> common = new HashMap<String, String>();
		Map<String, String> own = new HashMap<String, String>();
		for (LanguagePhrase phrase : query.execute())
		{
			Language language = phrase.getLanguage();
			if (language != null && matches(language.getLocale()))
				(phrase.getOwnerAccount() == null ? common : own).put(phrase.getFromPhrase(), phrase.getToPhrase());
		}
		common.putAll(own);
		return common;
	}

	/**
	 * @return true when a language's locale serves this one: same language, and same country
	 * when the language names one
	 */
	private boolean matches(Locale locale)
	{
		return locale.getLanguage().equals(_locale.getLanguage())
				&& (locale.getCountry().length() == 0 || locale.getCountry().equals(_locale.getCountry()));
	}
}
