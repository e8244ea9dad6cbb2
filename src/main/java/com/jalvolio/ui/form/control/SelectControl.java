package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.list.DefaultListModel;

/**
 * A drop-down of options, each a value with its display text; an optional first entry (the null
 * text) stands for no value. Without that entry one option is always chosen, the first when the
 * value is none of them.
 */
public class SelectControl extends FormControl
{
	/** a value that is not an option is added as one */
	public static final int INVALID_OPTION_ADD = 0;
	/** a value that is not an option is dropped: nothing is selected */
	public static final int INVALID_OPTION_IGNORE = 1;

	private final SelectField _selectField;
	private final List<Object> _values = new ArrayList<Object>();
	private final List<Message> _displays = new ArrayList<Message>();
	private boolean _displayNullOption = true;
	private int _invalidOptionMode = INVALID_OPTION_ADD;

	public SelectControl()
	{
		this(null, false);
	}

	public SelectControl(Message label, boolean required)
	{
		super(ControlType.SELECT, new SelectField(), label, required);
		_selectField = (SelectField)getControl();
		rebuild();
	}

	public void addOption(Object value, Message display)
	{
		_values.add(value);
		_displays.add(display);
		rebuild();
	}

	public void removeAllOptions()
	{
		_values.clear();
		_displays.clear();
		rebuild();
	}

	public boolean isOptionDefined(Object value)
	{
		return _values.contains(value);
	}

	public void setDisplayNullOption(boolean display)
	{
		Object selected = getControlValue();
		_displayNullOption = display;
		rebuild(selected);
	}

	/**
	 * @param mode INVALID_OPTION_ADD or INVALID_OPTION_IGNORE
	 */
	public void setInvalidOptionMode(int mode)
	{
		_invalidOptionMode = mode;
	}

	@Override
	public void setNullText(Message nullText)
	{
		super.setNullText(nullText);
		rebuild();
	}

	public void setHeight(Extent height)
	{
		_selectField.setHeight(height);
	}

	@Override
	public Message getDisplayValue(Object value)
	{
		int index = _values.indexOf(value);
		return index < 0 ? super.getDisplayValue(value) : _displays.get(index);
	}

	@Override
	protected Object getControlValue()
	{
		int index = _selectField.getSelectedIndex() - (_displayNullOption ? 1 : 0);
		return index < 0 || index >= _values.size() ? null : _values.get(index);
	}

	@Override
	protected void setControlValue(Object value)
	{
		if (value != null && !_values.contains(value) && _invalidOptionMode == INVALID_OPTION_ADD)
		{
			_values.add(value);
			_displays.add(new Message(value.toString()));
			rebuild();
		}
		int index = _values.indexOf(value);
		if (index >= 0)
			_selectField.setSelectedIndex(index + (_displayNullOption ? 1 : 0));
		else if (_displayNullOption || !_values.isEmpty())
			_selectField.setSelectedIndex(0);
		else
			_selectField.getSelectionModel().clearSelection();
	}

	/**
	 * Refills the drop-down from the options, keeping the selected value.
	 */
	private void rebuild()
	{
		rebuild(getControlValue());
	}

	private void rebuild(Object selected)
	{
		List<String> items = new ArrayList<String>();
		if (_displayNullOption)
			items.add(getNullText() == null ? "" : getNullText().getTranslatedText());
		for (Message display : _displays)
			items.add(display.getTranslatedText());
		_selectField.setModel(new DefaultListModel(items.toArray()));
		setControlValue(_values.contains(selected) ? selected : null);
	}

	@Override
	public void setWidth(Extent width)
	{
		_selectField.setWidth(width);
	}

	@Override
	public Extent getWidth()
	{
		return _selectField.getWidth();
	}
}
