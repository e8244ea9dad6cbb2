package com.jalvolio.ui.app;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The forms of one business object definition: which form opens for its objects. A form class
 * named "XForm" for the model class X in the package com.jalvolio.app.x or
 * com.jalvolio.app.admin.x (all lower case) is registered by itself; others are registered with
 * register. Without any, a form of the editable stored attributes opens.
 */
public class FormManager implements Serializable
{
	private static final String[] s_packages = { "com.jalvolio.app.", "com.jalvolio.app.admin." };

	private final BusinessObjectDefinition<? extends Persistent> _bod;
	private final List<FormRegistryEntry> _registry = new ArrayList<FormRegistryEntry>();

	public FormManager(BusinessObjectDefinition<? extends Persistent> bod)
	{
		_bod = bod;
		String simpleName = bod.getSimpleName();
		for (String prefix : s_packages)
		{
			try
			{
				Class<?> form = Class.forName(prefix + simpleName.toLowerCase() + "." + simpleName + "Form", false,
						FormManager.class.getClassLoader());
				if (BaseForm.class.isAssignableFrom(form))
					register(new FormRegistryEntry(form.asSubclass(BaseForm.class)));
			}
			catch (ClassNotFoundException e)
			{
				// no form of that name
			}
		}
	}

	/**
	 * Registers a form; the first registered is the one that opens.
	 */
	public void register(FormRegistryEntry entry)
	{
		_registry.add(entry);
	}

	/**
	 * @return the form of the first registered class (else a form of the editable stored
	 * 		attributes) showing the object
	 */
	public BaseForm createForm(Persistent object)
	{
		BaseForm form;
		if (!_registry.isEmpty())
			form = _registry.get(0).createForm();
		else
		{
			form = new BaseForm(_bod);
			form.addGroup(Message.GENERAL_INFO);
			for (Attribute attribute : _bod.getAttributes())
			{
				if (attribute.getMappingType() == MappingType.COLUMN && attribute.isEditable() && !attribute.getName().equals(Persistent.RECORD_STATE)
						&& !attribute.getName().toLowerCase().contains("password"))
					form.addControl(attribute);
			}
		}
		form.setObject(object);
		return form;
	}
}
