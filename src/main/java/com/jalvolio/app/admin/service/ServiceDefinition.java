package com.jalvolio.app.admin.service;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.FormRegistryEntry;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.form.BaseForm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * The web service of a business object definition in one version: the fields of its form (the
 * attributes the form has controls for) and its operations (the refs of the form's data actions).
 */
public class ServiceDefinition implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final BusinessObjectDefinition<? extends Persistent> _bod;
	private final String _version;
	private final List<Attribute> _fields = new ArrayList<Attribute>();
	private final List<String> _operations = new ArrayList<String>();

	/**
	 * @param entry the registry entry of the form the service follows
	 */
	public ServiceDefinition(BusinessObjectDefinition<? extends Persistent> bod, FormRegistryEntry entry, String version)
	{
		this(bod, entry.createForm(), version);
	}

	public ServiceDefinition(BusinessObjectDefinition<? extends Persistent> bod, BaseForm form, String version)
	{
		_bod = bod;
		_version = version;
		for ( Attribute attribute : bod.getAttributes() )
		{
			if ( form.getControl(attribute) != null )
				_fields.add(attribute);
		}
		for ( Component c : form.getDataActions() )
		{
			if ( c instanceof ActionButton && ((ActionButton)c).getAction() instanceof DataAction )
				_operations.add(((DataAction)((ActionButton)c).getAction()).getRef());
		}
	}

	public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition()
	{
		return _bod;
	}

	public String getVersion()
	{
		return _version;
	}

	public List<Attribute> getFields()
	{
		return Collections.unmodifiableList(_fields);
	}

	public List<String> getOperations()
	{
		return Collections.unmodifiableList(_operations);
	}
}
