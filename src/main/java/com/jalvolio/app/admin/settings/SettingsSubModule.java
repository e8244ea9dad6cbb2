/*
 * Finds every concrete PropertyDefinition class under one package by scanning the classpath,
 * instantiates and sorts them, and shows them in SettingsForm. The form records the text of each
 * control's starting value. save compares against that text, validates only the changed values,
 * and stores them only when none fails; it then resets the anti-virus helper and updates the
 * recorded text.
 */
package com.jalvolio.app.admin.settings;

import com.jalvolio.app.security.antivirus.AntiVirusHelper;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import nextapp.echo2.app.Component;

/**
 * The application settings: every property definition of the config.property packages, by
 * category and group, each with its own control; Save stores the changed values.
 */
public class SettingsSubModule extends SubModule
{
	private static final long serialVersionUID = 1L;

	/**
	 * Resource form, with slashes and a trailing slash: it locates the package roots and is the
	 * prefix that every collected entry name must carry.
	 */
	private static final String PACKAGE = "com/jalvolio/config/property/";

	public SettingsSubModule(ModuleWithSubModules module)
	{
		super(module, new Message("Application Settings"));
	}

	@Override
	public Component createContent()
	{
		return new SettingsForm(findDefinitions());
	}

	/**
	 * @return a new instance of each concrete PropertyDefinition class under config/property,
	 * 		ordered by category, group and label
	 */
	static List<PropertyDefinition> findDefinitions()
	{
		List<String> names = new ArrayList<String>();
		try
		{
			// Several roots can exist, for example one per jar or class directory holding this
			// package.
			for (URL root : Collections.list(SettingsSubModule.class.getClassLoader().getResources(PACKAGE)))
			{
				// A jar yields all of its entries, not just this package; the filter below drops
				// the rest.
				if ("jar".equals(root.getProtocol()))
					Collections.list(((JarURLConnection)root.openConnection()).getJarFile().entries()).forEach(e -> names.add(e.getName()));
				else
				{
					Path dir = Paths.get(root.toURI());
					try (Stream<Path> files = Files.walk(dir))
					{
						// Each walked path is made relative and prefixed, with backslashes turned
						// to slashes, so a file Name.class in the directory becomes
						// com/jalvolio/config/property/Name.class, the same form as a jar entry.
						files.forEach(f -> names.add(PACKAGE + dir.relativize(f).toString().replace('\\', '/')));
					}
				}
			}
			List<PropertyDefinition> definitions = new ArrayList<PropertyDefinition>();
			for (String name : names)
			{
				// Skips directories, resources, nested and anonymous classes (names with $), and
				// jar entries outside the package.
				if (!name.startsWith(PACKAGE) || !name.endsWith(".class") || name.contains("$"))
					continue;
				// Drops the six characters of ".class" and turns slashes into dots to get the
				// class name.
				Class<?> type = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'));
				// Interfaces and abstract classes are skipped. Every other subclass needs a
				// no-argument constructor, or the whole listing fails below.
				if (PropertyDefinition.class.isAssignableFrom(type) && !Modifier.isAbstract(type.getModifiers()))
					definitions.add((PropertyDefinition)type.getDeclaredConstructor().newInstance());
			}
			// Compares by translated text, so the order follows the current language; a null
			// category, group or label sorts as the empty string.
			definitions.sort(Comparator.comparing((PropertyDefinition d) -> text(d.getCategory()))
					.thenComparing(d -> text(d.getGroup())).thenComparing(d -> text(d.getLabel())));
			return definitions;
		}
		catch (IOException | URISyntaxException | ReflectiveOperationException e)
		{
			throw new RMRuntimeException("Cannot list the property definitions", e);
		}
	}

	private static String text(Object value)
	{
		if (value instanceof Message)
			return ((Message)value).getTranslatedText();
		// Other values compare trimmed, so surrounding spaces never count as a change.
		return value == null ? "" : value.toString().trim();
	}

	/**
	 * A group per category and group of the definitions, with each definition's control; the
	 * System Administrator changes them all, an account's Administrator those editable by
	 * customers.
	 */
	public static class SettingsForm extends PlainForm
	{
		private final Map<PropertyDefinition, FormControl> _controls = new LinkedHashMap<PropertyDefinition, FormControl>();
		/**
		 * The text of each value as last shown or saved; this is the baseline that save compares
		 * against.
		 */
		private final Map<PropertyDefinition, String> _shown = new LinkedHashMap<PropertyDefinition, String>();

		public SettingsForm(List<PropertyDefinition> definitions)
		{
			setTitle(new Message("Application Settings"));
			BaseButton save = new BaseButton(new Message("Save"));
			save.addActionListener(e -> save());
			addDataAction(save);
			// Title text of the last group added. Because the definitions arrive sorted, equal
			// titles are adjacent and share one group.
			String group = null;
			// Without an application instance, nothing counts as System Administrator.
			boolean all = Application.getInstance() != null && Application.getInstance().isSystemAdministrator();
			for (PropertyDefinition definition : definitions)
			{
				Message title = (definition.getCategory() == null ? new Message("") : definition.getCategory()).append(" - ").append(definition.getGroup());
				if (!title.getTranslatedText().equals(group))
				{
					addGroup(title, 1);
					group = title.getTranslatedText();
				}
				FormControl control = definition.createControl();
				addControl(control);
				control.setEditable(all || definition.isEditableByCustomer());
				_controls.put(definition, control);
			}
			setMode(FormMode.EDIT);
			// The baseline is recorded after switching to edit mode, from what the controls hold
			// at that point.
			for (Map.Entry<PropertyDefinition, FormControl> entry : _controls.entrySet())
				_shown.put(entry.getKey(), text(entry.getValue().getValue()));
		}

		public FormControl getControl(Class<? extends PropertyDefinition> type)
		{
			for (Map.Entry<PropertyDefinition, FormControl> entry : _controls.entrySet())
			{
				// Returns the first match in sorted order, or null when no definition is of that
				// type.
				if (type.isInstance(entry.getKey()))
					return entry.getValue();
			}
			return null;
		}

		/**
		 * Validates every changed value, then, when all are valid, stores them (an emptied one
		 * goes back to its default).
		 */
		public void save()
		{
			Map<PropertyDefinition, Object> changed = new LinkedHashMap<PropertyDefinition, Object>();
			List<Message> errors = new ArrayList<Message>();
			for (Map.Entry<PropertyDefinition, FormControl> entry : _controls.entrySet())
			{
				Object value = entry.getValue().getValue();
				// Equal text counts as unchanged even if the value objects differ.
				if (text(value).equals(_shown.get(entry.getKey())))
					continue;
				try
				{
					entry.getKey().validate(value);
					changed.put(entry.getKey(), text(value).length() == 0 ? null : value);
				}
				catch (ValidationException e)
				{
					// Reasons are gathered across all definitions, so every invalid value is
					// reported at once.
					errors.addAll(e.getReasons());
				}
			}
			try
			{
				// With any error nothing is stored; the ValidationException is caught below as an
				// RMException.
				if (!errors.isEmpty())
					throw new ValidationException(errors);
				for (Map.Entry<PropertyDefinition, Object> entry : changed.entrySet())
				{
					entry.getKey().saveOrUpdate(entry.getValue());
					// The baseline is updated per value, so if a later save fails, the earlier
					// ones already count as shown.
					_shown.put(entry.getKey(), text(entry.getValue()));
				}
				// the next upload builds its scanner from the server, port and timeout saved now
				AntiVirusHelper.getInstance().reset();
				new MessageDialog(getTitle(), MessageAdministration.CHANGES_SAVED, Buttons.OK).setVisible(true);
			}
			catch (RMException e)
			{
				new ErrorDialog(e).setVisible(true);
			}
		}
	}
}
