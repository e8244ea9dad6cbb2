/*
 * Edits a password without ever putting the stored text back into the field. setControlValue fills
 * the field with one '*' per trimmed character. getControlValue treats a field made only of
 * asterisks as untouched and returns getLastValueSet, so a value that was set and then left alone
 * comes back unchanged. getDisplayValue likewise shows only asterisks.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.util.RenderIdentifierUtil;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.PasswordField;

public class PasswordControl extends FormControl
{
	protected PasswordField _passwordField;

	public PasswordControl()
	{
		// -1 is passed through as the maximum length given to the field.
		this(null, false, -1);
	}

	public PasswordControl(Message label)
	{
		this(label, false, -1);
	}

	public PasswordControl(Message label, boolean required)
	{
		this(label, required, -1);
	}

	public PasswordControl(Message label, boolean required, int maxChars)
	{
		super(ControlType.PASSWORD, new PasswordField(), label, required);
		_passwordField = (PasswordField)super.getControl();
		// The render id is derived from the label, which may be null with the no-argument
		// constructor.
		RenderIdentifierUtil.setRenderId(_passwordField, label);
		_passwordField.setMaximumLength(maxChars);
	}
	
	@Override
	protected Object getControlValue()
	{
		// The text is trimmed before both the empty check and the asterisk scan.
		String value = _passwordField.getText().trim();
		int valueLen = value.length();
		if (valueLen == 0)
			return null;
		else
		{
			// an unchanged mask means the previously set value is kept
			boolean allAsterisks = true;
			for (int pos = 0; pos < valueLen; pos++)
			{
				if (value.charAt(pos) != '*')
				{
					allAsterisks = false;
					break;
				}
			}
			if (allAsterisks)
				return getLastValueSet();
			else
				return value;
		}
	}

	@Override
	public Extent getWidth()
	{
		return _passwordField.getWidth();
	}

	@Override
	protected void setControlValue(Object value)
	{
		if (value == null)
			_passwordField.setText("");
		else
		{
			StringBuffer valueBuilder = new StringBuffer();
			// The mask length is the trimmed length, e.g. " abc " gives "***".
			int len = value.toString().trim().length();
			for (int pos = 0; pos < len; pos++)
				valueBuilder.append('*');
			_passwordField.setText(valueBuilder.toString());
		}
	}

	@Override
	public void setWidth(Extent width)
	{
		_passwordField.setWidth(width);
	}

	@Override
	protected Message getDisplayValue(Object value)
	{
		// Null or blank values use the base display; otherwise the untrimmed length sets the
		// number of asterisks.
		if (value == null || value.toString().trim().length() == 0)
			return super.getDisplayValue(value);
		else
		{
			StringBuffer valueBuilder = new StringBuffer();
			int len = value.toString().length();
			for (int pos = 0; pos < len; pos++)
				valueBuilder.append('*');
			return new Message(valueBuilder.toString());
		}
	}
}
