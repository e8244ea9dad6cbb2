package com.jalvolio.ui.app;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.dialog.ChangePasswordDialog;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModulesPane;
import com.jalvolio.ui.search.SearchModule;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Font;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.SplitPane;

/**
 * The main window's content: a menu bar of the modules granted to the user above the module
 * that is shown. While a module with sub-modules is shown, the menu bar also offers those of its
 * sub-modules that belong in it.
 */
public class ApplicationContentPane extends ContentPane {

	private static final long serialVersionUID = 1L;

	/**
	 * _modules
	 */
	private final List<Module> _modules;

	/**
	 * _menuBar
	 */
	private final Row _menuBar = new Row();

	/**
	 * _split: the menu bar above, the module below
	 */
	private final SplitPane _split = new SplitPane(SplitPane.ORIENTATION_VERTICAL_TOP_BOTTOM, new Extent(64));

	/**
	 * _module: the module shown
	 */
	private Module _module;

	/**
	 * _content: the content of the module shown
	 */
	private Component _content;

	/**
	 * ApplicationContentPane: shows the first module
	 *
	 * @param modules the modules granted to the user, the default one first
	 */
	public ApplicationContentPane(List<Module> modules) {
		_modules = new ArrayList<Module>(modules);
		_menuBar.setInsets(new Insets(6));
		_menuBar.setCellSpacing(new Extent(10));
		_split.add(_menuBar);
		add(_split);
		if (!_modules.isEmpty()) {
			showModule(_modules.get(0));
		} else {
			renderMenuBar();
		}
	}

	public List<Module> getModules() {
		return _modules;
	}

	/**
	 * getModule
	 *
	 * @return the module shown, or null
	 */
	public Module getModule() {
		return _module;
	}

	/**
	 * getModuleContent
	 *
	 * @return the content of the module shown, or null
	 */
	public Component getModuleContent() {
		return _content;
	}

	/**
	 * showModule: shows a new content of the module below the menu bar
	 *
	 * @param module
	 */
	public void showModule(Module module) {
		if (_content != null) {
			_split.remove(_content);
		}
		_module = module;
		_content = module.createContent();
		_split.add(_content);
		renderMenuBar();
	}

	/**
	 * renderMenuBar: a button per module, the shown one in bold, then the menu-bar sub-modules of
	 * the shown module, Search, and the Change Password button of the signed-in user
	 */
	private void renderMenuBar() {
		_menuBar.removeAll();
		for (final Module module : _modules) {
			Button button = new Button(module.getName().getTranslatedText());
			if (module == _module) {
				button.setFont(new Font(null, Font.BOLD, null));
			}
			button.addActionListener(e -> showModule(module));
			_menuBar.add(button);
		}
		if (_content instanceof SubModulesPane) {
			final SubModulesPane pane = (SubModulesPane) _content;
			boolean first = true;
			for (final SubModule subModule : ((ModuleWithSubModules) _module).getSubModules()) {
				if (subModule.shouldBeAddedInMenuBar()) {
					if (first) {
						_menuBar.add(new Label("|"));
						first = false;
					}
					Button button = new Button(subModule.getName().getTranslatedText());
					button.addActionListener(e -> pane.select(subModule));
					_menuBar.add(button);
				}
			}
		}
		Button search = new Button(Message.SEARCH.getTranslatedText());
		search.addActionListener(e -> showModule(SearchModule.getInstance()));
		_menuBar.add(search);
		Button changePassword = new Button(Message.CHANGE_PASSWORD.getTranslatedText());
		changePassword.addActionListener(e -> new ChangePasswordDialog(Application.getInstance().getApplicationUser(),
				Message.CHANGE_PASSWORD, false).setVisible(true));
		_menuBar.add(changePassword);
	}
}
