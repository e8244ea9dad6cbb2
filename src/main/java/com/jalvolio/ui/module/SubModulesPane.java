package com.jalvolio.ui.module;

import java.util.HashMap;
import java.util.Map;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Font;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.SplitPane;

/**
 * The content of a module with sub-modules in one session: the list of its sub-modules on the
 * left, the selected one on the right. Each sub-module's content is built once, when first shown.
 */
public class SubModulesPane extends SplitPane {

	private static final long serialVersionUID = 1L;

	/**
	 * _module
	 */
	private final ModuleWithSubModules _module;

	/**
	 * _contents: the content built for each sub-module shown so far
	 */
	private final Map<SubModule, Component> _contents = new HashMap<SubModule, Component>();

	/**
	 * _selected
	 */
	private SubModule _selected;

	public SubModulesPane(ModuleWithSubModules module) {
		super(ORIENTATION_HORIZONTAL_LEFT_RIGHT, new Extent(200));
		setResizable(true);
		_module = module;

		Column navigation = new Column();
		navigation.setInsets(new Insets(6));
		navigation.setCellSpacing(new Extent(4));
		Label title = new Label(module.getName().getTranslatedText());
		title.setFont(new Font(null, Font.BOLD, null));
		navigation.add(title);
		for (final SubModule subModule : module.getSubModules()) {
			Button button = new Button(subModule.getName().getTranslatedText());
			button.addActionListener(e -> select(subModule));
			navigation.add(button);
		}
		add(navigation);

		if (module.getPrimarySubModule() != null) {
			select(module.getPrimarySubModule());
		}
	}

	public ModuleWithSubModules getModule() {
		return _module;
	}

	/**
	 * select: shows a sub-module of this module
	 *
	 * @param subModule
	 */
	public void select(SubModule subModule) {
		if (getComponentCount() > 1) {
			remove(1);
		}
		Component content = _contents.get(subModule);
		if (content == null) {
			content = subModule.createContent();
			_contents.put(subModule, content);
		}
		add(content);
		_selected = subModule;
	}

	/**
	 * getSelectedSubModule
	 *
	 * @return the sub-module shown, or null
	 */
	public SubModule getSelectedSubModule() {
		return _selected;
	}
}
