/*
 * Holds an action's text, description, icon and enabled and visible flags; the setters of the
 * description and of both flags notify the listeners added by addListener through one
 * PropertyChangeSupport, while the text and icon are only set by the constructor.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.image.BaseImage;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * An action with a text, a description, an icon and enabled and visible flags.
 */
public abstract class AbstractAction implements Action
{
	private final PropertyChangeSupport _listeners = new PropertyChangeSupport(this);
	private Message _text;
	private Message _description;
	private BaseImage _icon;
	private boolean _enabled = true;
	private boolean _visible = true;

	public AbstractAction(Message text, Message description, BaseImage icon)
	{
		_text = text;
		_description = description;
		_icon = icon;
	}

	public Message getText()
	{
		return _text;
	}

	@Override
	public Message getDescription()
	{
		return _description;
	}

	public void setDescription(Message description)
	{
		_description = description;
		// The old value is passed as null, so listeners get an event even when the description is
		// unchanged; the new value is the translated text, or null when the description is
		// cleared.
		_listeners.firePropertyChange("description", null, description == null ? null : description.getTranslatedText());
	}

	@Override
	public BaseImage getIcon()
	{
		return _icon;
	}

	@Override
	public boolean isEnabled()
	{
		return _enabled;
	}

	public void setEnabled(boolean enabled)
	{
		boolean old = _enabled;
		_enabled = enabled;
		// PropertyChangeSupport sends no event when the old and new values are equal, so setting
		// the same flag again notifies no one.
		_listeners.firePropertyChange("enabled", old, enabled);
	}

	@Override
	public boolean isVisible()
	{
		return _visible;
	}

	public void setVisible(boolean visible)
	{
		boolean old = _visible;
		_visible = visible;
		_listeners.firePropertyChange("visible", old, visible);
	}

	/**
	 * Sets the enabled state from the context (selection, form mode); enabled by default.
	 */
	public void resetState()
	{
		setEnabled(true);
	}

	@Override
	public void addListener(PropertyChangeListener listener)
	{
		_listeners.addPropertyChangeListener(listener);
	}
}
