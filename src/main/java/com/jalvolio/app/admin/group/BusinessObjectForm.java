package com.jalvolio.app.admin.group;

import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.security.Group;

import java.util.Arrays;
import java.util.List;

/**
 * A business object definition as a group sees it: whether its users may see the objects, and
 * the names they are shown by.
 */
public class BusinessObjectForm extends ConfigurableForm
{
	public BusinessObjectForm(ConfigurableTreeNode root, Group group, BusinessObjectDefinition bod)
	{
		super(root, group, bod, true, true, true, true, true);
	}

	@Override
	protected List<ConfigurableProperty> getEditableProperties()
	{
		return Arrays.asList(BusinessObjectDefinition.ALLOWED, BusinessObjectDefinition.NAME, BusinessObjectDefinition.PLURAL);
	}
}
