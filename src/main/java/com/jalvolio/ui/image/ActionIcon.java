/*
 * Icon that mirrors an action: it takes the action's image, description, enabled and visible state
 * when built, fires the action when clicked, and follows the action's later changes through
 * property change events.
 */
package com.jalvolio.ui.image;

import com.jalvolio.ui.action.Action;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import nextapp.echo2.app.Extent;

public class ActionIcon extends Icon implements PropertyChangeListener {
  private Action _action;

  public ActionIcon(Action action) {
    this(action, 16, 16);
  }

  public ActionIcon(Action action, int width, int height) {
    super(action.getIcon(), action.getDescription(), new Extent(width), new Extent(height));
    _action = action;
    setEnabled(action.isEnabled());
    setVisible(action.isVisible());
    addActionListener(action);
    action.addListener(this);
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    // Only these four property names are handled and the others are ignored. New values are cast
    // directly, so the action must send Boolean, BaseImage or String values for them.
    if (e.getPropertyName().equals("enabled")) {
      setEnabled((Boolean) e.getNewValue());
    } else if (e.getPropertyName().equals("icon")) {
      setIcon((BaseImage) e.getNewValue());
    } else if (e.getPropertyName().equals("description")) {
      setToolTipText((String) e.getNewValue());
    } else if (e.getPropertyName().equals("visible")) {
      setVisible((Boolean) e.getNewValue());
    }
  }

  public Action getAction() {
    return _action;
  }
}
