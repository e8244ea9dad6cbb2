package com.jalvolio.ui.form;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.table.BaseTable;

import java.util.Collections;

import nextapp.echo2.app.Component;

/**
 * A tab listing the objects of a collection attribute of the form's object, in the default table
 * of their definition.
 */
public class RelatedTableTab extends FormTab
{
	private final Attribute _attribute;
	private final Attribute _orderByAttribute;
	private final SortDirection _direction;

	/**
	 * @param attribute a collection attribute of the form's definition
	 * @param orderByAttribute the attribute of the related objects to sort by, or null
	 */
	public RelatedTableTab(Attribute attribute, Attribute orderByAttribute, SortDirection direction)
	{
		super(attribute.getFormLabel());
		_attribute = attribute;
		_orderByAttribute = orderByAttribute;
		_direction = direction;
	}

	@Override
	public void setObject(Persistent object)
	{
		super.setObject(object);
		removeAll();
		add(createRelatedContent(object));
	}

	/**
	 * @return the default table of the related definition, holding the objects that refer to the
	 * 		object
	 */
	protected Component createRelatedContent(Persistent object)
	{
		BusinessObjectDefinition<? extends Persistent> related = (BusinessObjectDefinition<? extends Persistent>)_attribute.getType();
		ObjectQuery<? extends Persistent> query = related.getRowLevelSecurity().where(((AttributeDefinition)_attribute).getMappedBy().isEqualTo(object));
		if (_orderByAttribute != null)
			query = query.orderBy(Collections.singletonList(new OrderBy(_orderByAttribute, _direction)));
		BaseTable table = related.createDefaultTable();
		table.setRowLevelSecurity(query);
		return table;
	}
}
