/*
 * Builds one edit-mode form for a module's preferences, with a select control per preference,
 * filled with its valid values and preset to its current value. The map pairs each preference with
 * its control so that saveChanges can write the choices back. Validation runs first, so a failure
 * changes no preference.
 */
package com.jalvolio.ui.dialog.preferences;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.personalization.Preference;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.module.Module;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


/**
 * The user's preferences of one module: a choice of the valid values of each; Save makes the
 * chosen values the user's for the session.
 */
public class PreferenceCategoryForm extends BaseForm
{
	/**
	 * The LinkedHashMap keeps the order the preferences came in, which is also the order their
	 * controls were added.
	 */
	private final Map<Preference, SelectControl> _controls = new LinkedHashMap<Preference, SelectControl>();

	public PreferenceCategoryForm(Module module, List<Preference> preferences)
	{
		setTitle(module.getName());
		addDataAction(new SaveAction());
		addGroup(module.getName());
		for ( Preference preference : preferences )
		{
			SelectControl control = new SelectControl(preference.getLabel(), false);
			for ( Object value : preference.getValidValues() )
				control.addOption(value, new Message(String.valueOf(value)));
			control.setValue(preference.getValue());
			addControl(control);
			_controls.put(preference, control);
		}
		setMode(FormMode.EDIT);
	}

	@Override
	public void saveChanges() throws ValidationException
	{
		validateControls();
		for ( Map.Entry<Preference, SelectControl> entry : _controls.entrySet() )
			entry.getKey().setValue(entry.getValue().getValue());
	}
}
