package com.jalvolio.security;

import java.io.Serializable;
import java.util.Locale;

/**
 * Who a background job runs as: the account, the user and the locale of the texts.
 */
public class UserId implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String _applicationAccountId;
	private final String _companyName;
	private final String _userId;
	private final String _username;
	private final Locale _locale;

	/**
	 * @param locale the locale of the job's texts; null for the default
	 */
	public UserId(String applicationAccountId, String companyName, String userId, String username, Locale locale)
	{
		_applicationAccountId = applicationAccountId;
		_companyName = companyName;
		_userId = userId;
		_username = username;
		_locale = locale == null ? Locale.getDefault() : locale;
	}

	public String getApplicationAccountId()
	{
		return _applicationAccountId;
	}

	public String getCompanyName()
	{
		return _companyName;
	}

	public String getUserId()
	{
		return _userId;
	}

	public String getUsername()
	{
		return _username;
	}

	public Locale getLocale()
	{
		return _locale;
	}
}
