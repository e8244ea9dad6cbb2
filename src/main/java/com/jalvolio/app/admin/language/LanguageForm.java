package com.jalvolio.app.admin.language;

import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.BaseForm;

/**
 * A language: its name and the language and country codes of its locale.
 */
public class LanguageForm extends BaseForm
{
	public LanguageForm()
	{
		super(Language.DEFINITION);
		addGroup(Message.GENERAL);
		addControl(Language.NAME);
		addControl(Language.LANGUAGE_CODE);
		addControl(Language.COUNTRY_CODE);
		addDataAction(new LanguageResourceBundleExportAction());
	}
}
