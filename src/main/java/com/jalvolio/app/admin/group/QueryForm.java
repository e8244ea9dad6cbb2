package com.jalvolio.app.admin.group;

import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.security.Group;
import com.jalvolio.ui.misc.BaseLabel;

import java.util.Arrays;
import java.util.List;

/**
 * A query (view) as a group sees it: whether it is allowed, its name and whether it shows
 * logically deleted objects; its condition is shown.
 */
public class QueryForm extends ConfigurableForm
{
	public QueryForm(ConfigurableTreeNode root, Group group, ObjectQuery query)
	{
		super(root, group, query, true, true, true, true, false);
		addControl(new BaseLabel(new Message("Where: {0}").args(query.getWhere() == null ? "" : query.getWhere().toString())));
	}

	@Override
	protected List<ConfigurableProperty> getEditableProperties()
	{
		return Arrays.asList(ObjectQuery.ALLOWED, ObjectQuery.NAME, ObjectQuery.SHOW_LOGICAL_DELETES);
	}
}
