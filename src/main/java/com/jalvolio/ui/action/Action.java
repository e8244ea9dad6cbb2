package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.image.BaseImage;

import java.beans.PropertyChangeListener;
import java.io.Serializable;

import nextapp.echo2.app.event.ActionListener;

/**
 * Something a user can do from a button or icon. Changes of "enabled", "icon", "description"
 * (as a String) and "visible" are sent to the listeners.
 */
public interface Action extends ActionListener, Serializable
{
	BaseImage getIcon();

	Message getDescription();

	boolean isEnabled();

	boolean isVisible();

	void addListener(PropertyChangeListener listener);
}
