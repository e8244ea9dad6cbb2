package com.jalvolio.ui.module;

import com.jalvolio.i18n.Message;

import java.io.Serializable;

import nextapp.echo2.app.Component;

/**
 * One screen of a module with sub-modules. Shared by every session like its module; it builds a
 * new content component for each session.
 */
public abstract class SubModule implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * _module
	 */
	private final ModuleWithSubModules _module;

	/**
	 * _name
	 */
	private final Message _name;

	/**
	 * SubModule: adds the new sub-module to its module
	 *
	 * @param module
	 * @param name the name shown in the navigation
	 */
	protected SubModule(ModuleWithSubModules module, Message name) {
		_module = module;
		_name = name;
		module.addSubModule(this);
	}

	public ModuleWithSubModules getModule() {
		return _module;
	}

	public Message getName() {
		return _name;
	}

	/**
	 * setPrimary: makes this the sub-module shown when its module opens
	 */
	public void setPrimary() {
		_module.setPrimarySubModule(this);
	}

	/**
	 * shouldBeAddedInMenuBar
	 *
	 * @return whether the menu bar offers this sub-module when its module is shown
	 */
	public boolean shouldBeAddedInMenuBar() {
		return true;
	}

	/**
	 * createContent
	 *
	 * @return a new component that shows this sub-module in the current session
	 */
	public abstract Component createContent();
}
