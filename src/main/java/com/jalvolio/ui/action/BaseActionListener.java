package com.jalvolio.ui.action;

import java.io.Serializable;

import nextapp.echo2.app.event.ActionListener;

/**
 * An Echo2 action listener that is serializable with the session.
 */
public interface BaseActionListener extends ActionListener, Serializable
{
}
