package com.jalvolio.ui.button;

import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.image.BaseImage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A button that mirrors an action: its text, icon, description, enabled and visible state, kept
 * in step as the action changes. A click runs the action.
 */
public class ActionButton extends BaseButton implements PropertyChangeListener
{
	private static final long serialVersionUID = 1L;

	private final AbstractAction _action;

	public ActionButton(AbstractAction action)
	{
		super(action.getText());
		_action = action;
		setIcon(action.getIcon());
		if (action.getDescription() != null)
			setToolTipText(action.getDescription().getTranslatedText());
		setEnabled(action.isEnabled());
		setVisible(action.isVisible());
		addActionListener(action);
		action.addListener(this);
	}

	public AbstractAction getAction()
	{
		return _action;
	}

	public void propertyChange(PropertyChangeEvent e)
	{
		String name = e.getPropertyName();
		if (name.equals("enabled"))
			setEnabled((Boolean) e.getNewValue());
		else if (name.equals("visible"))
			setVisible(_action.isVisible());
		else if (name.equals("icon"))
			setIcon((BaseImage) e.getNewValue());
		else if (name.equals("description"))
			setToolTipText((String) e.getNewValue());
	}
}
