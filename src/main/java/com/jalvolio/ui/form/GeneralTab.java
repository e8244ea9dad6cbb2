package com.jalvolio.ui.form;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.FormActions;

import nextapp.echo2.app.Extent;

/**
 * The first tab of a form: its action bar above the control groups.
 */
public class GeneralTab extends FormTab
{
	public GeneralTab(BaseForm form, BusinessObjectDefinition<? extends Persistent> bod, FormActions formActions)
	{
		super(bod == null ? Message.GENERAL : bod.getName());
		setForm(form);
		setCellSpacing(new Extent(5));
		add(formActions);
	}
}
