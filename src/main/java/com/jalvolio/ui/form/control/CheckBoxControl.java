/*
 * Binds a yes/no value to a CheckBox: only Boolean.TRUE selects the box, so null, false or any
 * other value clears it, and getControlValue returns a Boolean in every case.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;

import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Extent;

/**
 * A check box for a yes/no value; null reads as no.
 */
public class CheckBoxControl extends FormControl
{
	private CheckBox _checkBox;

	public CheckBoxControl(Message label, boolean required)
	{
		super(ControlType.CHECKBOX, new CheckBox(), label, required);
		// The cast holds because the constructor passed a CheckBox as the widget.
		_checkBox = (CheckBox)getControl();
	}

	@Override
	protected void setControlValue(Object value)
	{
		_checkBox.setSelected(Boolean.TRUE.equals(value));
	}

	@Override
	protected Object getControlValue()
	{
		return Boolean.valueOf(_checkBox.isSelected());
	}

	@Override
	public void setWidth(Extent width)
	{
		_checkBox.setWidth(width);
	}

	@Override
	public Extent getWidth()
	{
		return _checkBox.getWidth();
	}
}
