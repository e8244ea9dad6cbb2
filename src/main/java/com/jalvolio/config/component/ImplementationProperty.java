package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;

/**
 * The implementation of a component (a class name or a BeanShell script), edited with an
 * ImplementationControl.
 */
public class ImplementationProperty extends ConfigurableProperty
{
	private static final long serialVersionUID = 1L;

	public ImplementationProperty(String name, Message label)
	{
		super(name, label, null);
	}

	/**
	 * @return an ImplementationControl holding the group's implementation
	 */
	@Override
	public FormControl createControl(Group group, Configurable configurable)
	{
		ImplementationControl control = new ImplementationControl(getLabel());
		control.setValue(group == null ? null : group.getValue(configurable, this));
		control.setValue(PROPERTY, this);
		return control;
	}
}
