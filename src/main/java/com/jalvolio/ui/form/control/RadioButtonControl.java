/*
 * Holds a Boolean in a radio button. setControlValue selects or clears the button from a Boolean,
 * treats null as not selected and throws on any other type. getControlValue returns the current
 * selection. getDisplayValue renders the value as a capital yes or no. getName returns the name
 * given to the constructor, which may be null.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.RadioButton;

public class RadioButtonControl extends FormControl
{
	private String _name;
	private RadioButton _radioButton;

	public RadioButtonControl()
	{
		this(null);
	}

	public RadioButtonControl(Message label)
	{
		this(label, null);
	}

	public RadioButtonControl(Message label, String name)
	{
		this(label, name, false);
	}

	public RadioButtonControl(Message label, String name, boolean required)
	{
		super(ControlType.RADIO_BUTTON, new RadioButton(), label, required);
		_name = name;
		_radioButton = (RadioButton)getControl();
	}

	@Override
	protected void setControlValue(Object value)
	{
		if (value != null)
		{
			// Non-Boolean values raise an RMRuntimeException naming the label, the value and its
			// class.
			if (value instanceof Boolean)
				_radioButton.setSelected((Boolean)value);
			else
				throw new RMRuntimeException("RadioButtonControl("+ getLabel() + ") given something other than a Boolean: " + value + " (" + value.getClass().getName() + ")");
		}
		else
			_radioButton.setSelected(false);
	}

	@Override
	protected Object getControlValue()
	{
		// The result is a Boolean and never null, so an unset button reads as false.
		return new Boolean(_radioButton.isSelected());
	}

	@Override
	public void setWidth(Extent width)
	{
		_radioButton.setWidth(width);
	}

	@Override
	public Extent getWidth()
	{
		return _radioButton.getWidth();
	}

	@Override
	public String getName()
	{
		return _name;
	}

	@Override
	protected Message getDisplayValue(Object value)
	{
		// Anything other than a true Boolean, including null, displays as no.
		if (value != null && value instanceof Boolean && ((Boolean)value).booleanValue() == true)
			return Message.YES_BIG_Y;
		else
			return Message.NO_BIG_N;
	}
}
