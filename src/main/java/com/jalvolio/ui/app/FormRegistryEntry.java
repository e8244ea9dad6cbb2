package com.jalvolio.ui.app;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.ui.form.BaseForm;

import java.io.Serializable;

/**
 * One form class registered for a business object definition.
 */
public class FormRegistryEntry implements Serializable
{
	private final Class<? extends BaseForm> _formClass;

	/**
	 * @param formClass a form with a public no-argument constructor
	 */
	public FormRegistryEntry(Class<? extends BaseForm> formClass)
	{
		_formClass = formClass;
	}

	public Class<? extends BaseForm> getFormClass()
	{
		return _formClass;
	}

	/**
	 * @return a new, empty form of the class
	 */
	public BaseForm createForm()
	{
		try
		{
			return _formClass.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new RMRuntimeException("Cannot create " + _formClass.getName(), e);
		}
	}
}
