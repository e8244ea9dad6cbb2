package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.TextArea;

/**
 * A multi-line text entry.
 */
public class TextAreaControl extends TextFieldControl
{
	public TextAreaControl()
	{
		this(null, false);
	}

	public TextAreaControl(Message label, boolean required)
	{
		super(ControlType.TEXT_AREA, new TextArea(), label, required, -1);
		_textComponent.setWidth(new Extent(100, Extent.PERCENT));
		_textComponent.setHeight(new Extent(80));
	}

	/**
	 * @return a one-line control with the same label, format and requirement (for searches)
	 */
	public TextFieldControl createTextFieldControl()
	{
		TextFieldControl control = new TextFieldControl(getLabel(), isRequired());
		control.setFormat(getFormat());
		control.setAttribute(getAttribute());
		return control;
	}
}
