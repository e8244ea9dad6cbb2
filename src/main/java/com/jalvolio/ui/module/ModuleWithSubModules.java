package com.jalvolio.ui.module;

import com.jalvolio.i18n.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * A module made of sub-modules: its content lists them beside the one that is selected.
 */
public abstract class ModuleWithSubModules extends Module {

	private static final long serialVersionUID = 1L;

	/**
	 * _subModules: in the order they were created
	 */
	private final List<SubModule> _subModules = new ArrayList<SubModule>();

	/**
	 * _primary
	 */
	private SubModule _primary;

	protected ModuleWithSubModules(Message name) {
		super(name);
	}

	/**
	 * addSubModule: called by the sub-module's constructor
	 */
	void addSubModule(SubModule subModule) {
		_subModules.add(subModule);
	}

	void setPrimarySubModule(SubModule subModule) {
		_primary = subModule;
	}

	/**
	 * getSubModules
	 *
	 * @return the sub-modules, in the order they were created
	 */
	public List<SubModule> getSubModules() {
		return Collections.unmodifiableList(_subModules);
	}

	/**
	 * getPrimarySubModule
	 *
	 * @return the sub-module shown first: the primary one, else the first one, or null if there is none
	 */
	public SubModule getPrimarySubModule() {
		if (_primary == null && !_subModules.isEmpty()) {
			return _subModules.get(0);
		}
		return _primary;
	}

	@Override
	public Component createContent() {
		return new SubModulesPane(this);
	}
}
