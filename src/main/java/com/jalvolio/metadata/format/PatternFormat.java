package com.jalvolio.metadata.format;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;

import java.util.regex.Pattern;

/**
 * A text format that a regular expression checks, such as a postal code or an e-mail address.
 * Blank text is no value; getValue stores the text in its normal form.
 */
abstract class PatternFormat extends Format
{
	private final Pattern _pattern;

	PatternFormat(int id, String name, String regex)
	{
		super(id, name);
		_pattern = Pattern.compile(regex);
	}

	public String getFormattedValue(Persistent object, Attribute attribute)
	{
		return getFormattedValue(object.getValue(attribute));
	}

	public String getFormattedValue(Object value)
	{
		return value == null ? "" : value.toString();
	}

	public void validateText(String text) throws ValidationException
	{
		if (text != null && text.trim().length() > 0 && !_pattern.matcher(text.trim()).matches())
			throw new ValidationException(getError(text.trim()));
	}

	/**
	 * @throws RMRuntimeException when the text is not valid
	 */
	public Object getValue(String text)
	{
		try
		{
			validateText(text);
		}
		catch (ValidationException e)
		{
			throw new RMRuntimeException(e);
		}
		return (text == null || text.trim().length() == 0) ? null : normalize(text.trim());
	}

	/**
	 * @return the reason valid text is refused
	 */
	protected Message getError(String text)
	{
		return Message.IS_NOT_A_VALID.args(text, getName());
	}

	/**
	 * @return the stored form of valid text; the text itself unless a subclass says otherwise
	 */
	protected String normalize(String text)
	{
		return text;
	}

	/**
	 * @return the digits of the text
	 */
	static String digits(String text)
	{
		return text.replaceAll("[^0-9]", "");
	}
}
