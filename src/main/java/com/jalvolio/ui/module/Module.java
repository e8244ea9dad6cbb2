package com.jalvolio.ui.module;

import com.jalvolio.i18n.Message;

import java.io.Serializable;

import nextapp.echo2.app.Component;

/**
 * A module of the application, granted to users by their roles. One instance is shared by every
 * session; it builds a new content component for each session that opens it.
 */
public abstract class Module implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * _name
	 */
	private final Message _name;

	/**
	 * Module
	 *
	 * @param name the name shown in the menu bar
	 */
	protected Module(Message name) {
		_name = name;
	}

	/**
	 * getName
	 *
	 * @return the name shown in the menu bar
	 */
	public Message getName() {
		return _name;
	}

	/**
	 * createContent
	 *
	 * @return a new component that shows this module in the current session
	 */
	public abstract Component createContent();
}
