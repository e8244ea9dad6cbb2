package com.jalvolio.ui.form;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.Persistent;

import nextapp.echo2.app.Column;

/**
 * One tab of a BaseForm: a label on the form's tab bar and the content shown when it is selected.
 * A hidden tab has no place on the tab bar.
 */
public abstract class FormTab extends Column
{
	private Message _label;
	private Persistent _object;
	private BaseForm _form;

	protected FormTab(Message label)
	{
		_label = label;
	}

	public Message getLabel()
	{
		return _label;
	}

	public void setLabel(Message label)
	{
		_label = label;
		if (_form != null)
			_form.updateTabs();
	}

	/**
	 * Shows the object; the form calls it for saved objects.
	 */
	public void setObject(Persistent object)
	{
		_object = object;
	}

	public Persistent getObject()
	{
		return _object;
	}

	public BaseForm getForm()
	{
		return _form;
	}

	void setForm(BaseForm form)
	{
		_form = form;
	}

	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if (_form != null)
			_form.updateTabs();
	}
}
