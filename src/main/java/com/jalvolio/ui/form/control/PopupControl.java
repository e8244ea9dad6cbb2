package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.TextField;

/**
 * A value chosen in a popup: its display text beside a "..." button that opens the popup. The
 * popup hands the choice back through notifyPopupClosed.
 */
public abstract class PopupControl extends FormControl
{
	private final TextField _display = new TextField();
	private Object _value;

	protected PopupControl(ControlType controlType, Message label, boolean required)
	{
		super(controlType, new Row(), label, required);
		_display.setEnabled(false);
		Button button = new Button("...");
		button.addActionListener(e -> doPopup());
		getControl().add(_display);
		getControl().add(button);
	}

	/**
	 * Opens the popup.
	 */
	public abstract void doPopup();

	/**
	 * Takes the value chosen in the popup and tells the action listeners.
	 */
	protected void notifyPopupClosed(Object value)
	{
		setValue(value);
		fireActionPerformed();
	}

	@Override
	protected void setControlValue(Object value)
	{
		_value = value;
		_display.setText(getDisplayValue(value).getTranslatedText());
	}

	@Override
	protected Object getControlValue()
	{
		return _value;
	}

	@Override
	public void setWidth(Extent width)
	{
		_display.setWidth(width);
	}

	@Override
	public Extent getWidth()
	{
		return _display.getWidth();
	}
}
