package com.jalvolio.metadata.format;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * An expression: shown as readable text ("name is equal to Ohio"), kept as text in its XML form,
 * which the owner reads back with Expression.fromXML against its definition.
 */
class ExpressionFormat extends Format
{
	ExpressionFormat()
	{
		super(40, "Expression");
	}

	public String getFormattedValue(Persistent object, Attribute attribute)
	{
		return getFormattedValue(object.getValue(attribute));
	}

	public String getFormattedValue(Object value)
	{
		return value == null ? "" : value.toString();
	}

	/**
	 * Blank text is no expression; other text must be well-formed XML.
	 */
	public void validateText(String text) throws ValidationException
	{
		if (text == null || text.trim().length() == 0)
			return;
		try
		{
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text)));
		}
		catch (Exception e)
		{
			throw new ValidationException(Message.INVALID_EXPRESSION);
		}
	}

	public Object getValue(String text)
	{
		return (text == null || text.trim().length() == 0) ? null : text;
	}
}
