package com.jalvolio.ui.form.control;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseTextField;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Font;
import nextapp.echo2.app.text.TextComponent;

/**
 * A one-line text entry. With a format, values are shown and parsed through it; the range bounds
 * the length of the text (NumberControl reads it as bounds of the number).
 */
public class TextFieldControl extends FormControl
{
	protected TextComponent _textComponent;
	private Format _format;
	private Integer _rangeMin;
	private Integer _rangeMax;
	private Font _nullTextFont;

	public TextFieldControl(Message label, boolean required)
	{
		this(label, required, -1);
	}

	public TextFieldControl(Message label, boolean required, int maxChars)
	{
		this(ControlType.TEXT_FIELD, new BaseTextField(), label, required, maxChars);
	}

	/**
	 * @param wrapper the control shown while editing; the text field is put first in it
	 */
	protected TextFieldControl(Component wrapper, BaseTextField textField, Message label, boolean required, int maxChars, BaseAlignment alignment)
	{
		super(ControlType.TEXT_FIELD, wrapper, label, required);
		_textComponent = textField;
		_textComponent.setMaximumLength(maxChars);
		if (wrapper != textField)
			wrapper.add(textField, 0);
		setTextFieldAlignment(alignment);
	}

	protected TextFieldControl(ControlType type, TextComponent text, Message label, boolean required, int maxChars)
	{
		super(type, text, label, required);
		_textComponent = text;
		_textComponent.setMaximumLength(maxChars);
	}

	public TextComponent getTextComponent()
	{
		return _textComponent;
	}

	public Format getFormat()
	{
		return _format;
	}

	public void setFormat(Format format)
	{
		_format = format;
	}

	public void setTextFieldAlignment(BaseAlignment alignment)
	{
		_textComponent.setAlignment(alignment);
	}

	/**
	 * @param font the font of the null text shown in VIEW mode
	 */
	public void setNullTextFont(Font font)
	{
		_nullTextFont = font;
		updateView();
	}

	public Integer getRangeMin()
	{
		return _rangeMin;
	}

	public Integer getRangeMax()
	{
		return _rangeMax;
	}

	/**
	 * @param min the least allowed (length or number), or null
	 * @param max the greatest allowed (length or number), or null
	 */
	public void setRange(Integer min, Integer max)
	{
		_rangeMin = min;
		_rangeMax = max;
	}

	@Override
	public void validateValue(boolean skipRequired) throws ValidationException
	{
		super.validateValue(skipRequired);
		String text = _textComponent.getText().trim();
		if (text.length() == 0)
			return;
		if (_format != null)
		{
			try
			{
				_format.validateText(text);
			}
			catch (ValidationException e)
			{
				setErrorMessage(Message.NOT_A_VALID_OBJECTS.args(getLabel()));
				throw e;
			}
		}
		if ((_rangeMin != null && text.length() < _rangeMin) || (_rangeMax != null && text.length() > _rangeMax))
		{
			setErrorMessage(Message.VALUE_NOT_IN_THE_RANGE.args("(" + _rangeMin + "," + _rangeMax + ")"));
			throw new ValidationException(Message.VALUE_IS_OUT_OF_RANGE.args(getLabel()));
		}
	}

	/**
	 * @return the text, parsed by the format when it accepts it; null when blank
	 */
	@Override
	protected Object getControlValue()
	{
		String text = _textComponent.getText().trim();
		if (text.length() == 0)
			return null;
		if (_format != null)
		{
			try
			{
				_format.validateText(text);
				return _format.getValue(text);
			}
			catch (ValidationException e)
			{
				return text;
			}
		}
		return text;
	}

	@Override
	protected void setControlValue(Object value)
	{
		String text = value == null ? "" : value instanceof String ? (String)value : getDisplayValue(value).getTranslatedText();
		_textComponent.setText(text);
	}

	@Override
	protected Message getDisplayValue(Object value)
	{
		if (value != null && _format != null && !(value instanceof String))
			return new Message(_format.getFormattedValue(value));
		return super.getDisplayValue(value);
	}

	@Override
	protected void updateView()
	{
		super.updateView();
		getViewLabel().setFont(getValue() == null ? _nullTextFont : null);
	}

	@Override
	public void setWidth(Extent width)
	{
		_textComponent.setWidth(width);
	}

	@Override
	public Extent getWidth()
	{
		return _textComponent.getWidth();
	}
}
