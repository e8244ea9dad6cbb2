package com.jalvolio.ui.form.control;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.format.Format;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.TextField;

/**
 * A date typed as text in the date format, or date and time while the time is visible.
 */
public class DateControl extends FormControl
{
	private final TextField _textField;
	private boolean _timeVisible;

	public DateControl(Message label, boolean required, boolean timeVisible)
	{
		super(ControlType.TEXT_FIELD, new TextField(), label, required);
		_textField = (TextField)getControl();
		_timeVisible = timeVisible;
	}

	/**
	 * @param visible true to show and enter the time of day too
	 */
	public void setTimeVisible(boolean visible)
	{
		Object value = getValue();
		_timeVisible = visible;
		setValue(value);
	}

	private Format getFormat()
	{
		return _timeVisible ? Format.DATE_WITH_TIME : Format.DATE;
	}

	@Override
	public void validateValue(boolean skipRequired) throws ValidationException
	{
		super.validateValue(skipRequired);
		String text = _textField.getText().trim();
		if (text.length() == 0)
			return;
		try
		{
			getFormat().validateText(text);
		}
		catch (ValidationException e)
		{
			setErrorMessage(Message.NOT_A_VALID_OBJECTS.args(getLabel()));
			throw e;
		}
	}

	/**
	 * @return the date, the text when it is no date, or null when blank
	 */
	@Override
	protected Object getControlValue()
	{
		String text = _textField.getText().trim();
		if (text.length() == 0)
			return null;
		try
		{
			getFormat().validateText(text);
			return getFormat().getValue(text);
		}
		catch (ValidationException e)
		{
			return text;
		}
	}

	@Override
	protected void setControlValue(Object value)
	{
		_textField.setText(value == null ? "" : getDisplayValue(value).getTranslatedText());
	}

	@Override
	protected Message getDisplayValue(Object value)
	{
		if (value instanceof java.util.Date)
			return new Message(getFormat().getFormattedValue(value));
		return super.getDisplayValue(value);
	}

	@Override
	public void setWidth(Extent width)
	{
		_textField.setWidth(width);
	}

	@Override
	public Extent getWidth()
	{
		return _textField.getWidth();
	}
}
