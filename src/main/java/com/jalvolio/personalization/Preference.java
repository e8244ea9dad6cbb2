package com.jalvolio.personalization;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;

import nextapp.echo2.app.ApplicationInstance;

import java.io.Serializable;
import java.util.List;

/**
 * A setting each user chooses for himself. The value of the signed-in user is held by his
 * session (the active ApplicationInstance); with no session, or none chosen, the default applies.
 */
public abstract class Preference implements Serializable
{
	private static final long serialVersionUID = 1L;
	/** Prefix of the session's context property that holds a user's value. */
	private static final String PROPERTY_PREFIX = "preference.";

	private final Message _label;
	private final Object _default;

	/**
	 * Must not read the valid values or any Format constant: preferences are made while the
	 * format classes initialise.
	 */
	protected Preference(Message label, Object defaultValue)
	{
		_label = label;
		_default = defaultValue;
	}

	/**
	 * @return the stored name, the simple class name, e.g. "DefaultDateFormatPreference"
	 */
	public String getName()
	{
		return getClass().getSimpleName();
	}

	public Message getLabel()
	{
		return _label;
	}

	public Object getDefault()
	{
		return _default;
	}

	/**
	 * @return the values a user may choose from
	 */
	public abstract List<?> getValidValues();

	/**
	 * @return the value of the signed-in user, or the default
	 */
	public Object getValue()
	{
		ApplicationInstance app = ApplicationInstance.getActive();
		Object value = app == null ? null : app.getContextProperty(PROPERTY_PREFIX + getName());
		return value == null ? _default : value;
	}

	/**
	 * Sets the value of the signed-in user for his session; null goes back to the default.
	 *
	 * @throws ValidationException when the value is not one of the valid values
	 * @throws IllegalStateException when no session is active
	 */
	public void setValue(Object value) throws ValidationException
	{
		if (value != null && !getValidValues().contains(value))
			throw new ValidationException(Message.IS_NOT_A_VALID_VALUE.args(value, _label));
		ApplicationInstance app = ApplicationInstance.getActive();
		if (app == null)
			throw new IllegalStateException("No active session for preference " + getName());
		app.setContextProperty(PROPERTY_PREFIX + getName(), value);
	}
}
