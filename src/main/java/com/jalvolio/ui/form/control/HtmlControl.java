/*
 * Shows HTML in a Column: setValue hands the value to setControlValue, which empties the Column
 * and adds one DirectHtml holding the value's text, or leaves the Column empty for null.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;

import echopointng.DirectHtml;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;

/**
 * Shows a piece of HTML, read only, in every mode.
 */
public class HtmlControl extends FormControl
{
	private String _html;
	private Extent _width;

	public HtmlControl(Message label)
	{
		// With the CUSTOM type, FormControl shows the Column itself even in VIEW mode, instead of
		// the text label.
		super(ControlType.CUSTOM, new Column(), label, false);
	}

	public void setHtml(String html)
	{
		setValue(html);
	}

	@Override
	protected void setControlValue(Object value)
	{
		_html = value == null ? null : value.toString();
		getControl().removeAll();
		if (_html != null)
			getControl().add(new DirectHtml(_html));
	}

	@Override
	protected Object getControlValue()
	{
		return _html;
	}

	@Override
	public void setWidth(Extent width)
	{
		_width = width;
	}

	@Override
	public Extent getWidth()
	{
		return _width;
	}
}
