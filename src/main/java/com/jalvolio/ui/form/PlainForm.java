package com.jalvolio.ui.form;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

/**
 * A form without tabs: its groups sit straight under the action bar, with no related or change
 * history tabs.
 */
public class PlainForm extends BaseForm
{
	public PlainForm()
	{
		this(null);
	}

	public PlainForm(BusinessObjectDefinition<? extends Persistent> bod)
	{
		super(bod, false);
	}
}
