package com.jalvolio.ui.form.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseAlignment;

import java.util.Collection;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;

/**
 * A titled group whose controls (laid out as in a BasicControlGroup) can be collapsed under the
 * title and restored by clicking it, while it is expandable.
 */
public class CollapsableControlGroup extends ControlGroup
{
	private final Message _title;
	private final CollapsableControlGroupTitle _titleComponent;
	private final BasicControlGroup _body;
	private boolean _expandable = true;

	public CollapsableControlGroup(BaseForm form, Message title, int columns)
	{
		this(form, title, columns, null, false);
	}

	/**
	 * @param collapsed whether the group starts collapsed
	 */
	public CollapsableControlGroup(BaseForm form, Message title, int columns, BaseAlignment alignment, boolean collapsed)
	{
		super(form);
		_title = title;
		_titleComponent = createTitleComponent(title);
		_body = new BasicControlGroup(form, columns, true, alignment);
		add(_titleComponent);
		add(_body);
		if (collapsed)
			setCollapsed();
	}

	/**
	 * Builds the title bar; called from the constructor, so an override may use only its argument.
	 */
	protected CollapsableControlGroupTitle createTitleComponent(Message title)
	{
		return new CollapsableControlGroupTitle(title);
	}

	public Message getTitle()
	{
		return _title;
	}

	public CollapsableControlGroupTitle getTitleComponent()
	{
		return _titleComponent;
	}

	public void setCollapsed()
	{
		_body.setVisible(false);
		_titleComponent.setCollapsed(true);
	}

	public void setRestored()
	{
		_body.setVisible(true);
		_titleComponent.setCollapsed(false);
	}

	/**
	 * @param expandable false keeps the group as it is when the title is clicked
	 */
	public void setExpandable(boolean expandable)
	{
		_expandable = expandable;
	}

	void toggle()
	{
		if (!_expandable)
			return;
		if (_body.isVisible())
			setCollapsed();
		else
			setRestored();
	}

	@Override
	public void addControl(Component control)
	{
		_body.addControl(control);
	}

	@Override
	public void removeControl(Component control)
	{
		_body.removeControl(control);
	}

	@Override
	public void startNewRow(boolean fill)
	{
		_body.startNewRow(fill);
	}

	@Override
	public void setWidth(Extent width)
	{
		_body.setWidth(width);
	}

	@Override
	public void removeAllControls()
	{
		_body.removeAllControls();
	}

	@Override
	public Collection<FormControl> getControls()
	{
		return _body.getControls();
	}

	@Override
	public boolean isEmpty()
	{
		return _body.isEmpty();
	}
}
