/*
 * Edits the single property Group.ROW_LEVEL_SECURITY for one group and definition, through a
 * view-all check box and a condition editor. The constructor reads the stored value into both
 * controls, and getValuesByProperty turns them back into one value, with the check box winning
 * over any conditions entered. The label names the base row-level security that the conditions
 * narrow.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.DefaultAttributeTreeNodeChildFactory;
import com.jalvolio.ui.misc.expression.ExpressionEditor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The row-level security of one definition for a group: its members see either every object, or
 * those of the group's base query that also meet the conditions given here (Group.ROW_LEVEL_SECURITY
 * holds "" or the conditions' XML; without a value the base query applies).
 */
public class RowLevelSecurityForm extends ConfigurableForm
{
	private final CheckBoxControl _viewAll;
	private final ExpressionEditor _conditions;

	public RowLevelSecurityForm(ConfigurableTreeNode root, Group group, BusinessObjectDefinition bod)
	{
		super(root, group, bod, false, true, true, false, false);
		ObjectQuery base = group.getBaseRowLevelSecurity(bod);
		// Without a base query, or with an unnamed one, the label speaks of all objects, using the
		// definition's plural.
		Message baseName = base != null && base.getName() != null ? base.getName() : Message.ALL_OBJECTS.args(bod.getPlural());
		addGroup(root.getText());
		_viewAll = new CheckBoxControl(MessageAdministration.MEMBERS_OF_THIS_0_CAN_VIEW_ALL_1_SUPERCEDES_OTHER_2_ROW_LEVEL_SECURITY_SETTINGS
			.args(group.getTypeName().toLowerCase(), bod.getPlural(), group.getTypeName().toLowerCase()), false);
		addControl(_viewAll);
		BaseLabel label = new BaseLabel(MessageAdministration.THE_BASE_ROW_LEVEL_SECURITY_IS_DEFINED_AS_0_YOU_CAN_FURTHER_RESTRICT_THE_ROW_LEVEL_SCURITY_BY_SPECIFYING_ADDITIONAL_CONSTRAINTS_BELOW.args(baseName));
		label.setLineWrap(true);
		addControl(label);
		_conditions = new ExpressionEditor(bod, new DefaultAttributeTreeNodeChildFactory(AttributeSelectionMode.DEFAULT));
		addControl(_conditions);
		Object value = getValue(Group.ROW_LEVEL_SECURITY);
		// Only the stored "" ticks the check box; null or an expression leaves it off.
		_viewAll.setValue("".equals(value));
		// An expression loads into the editor; "" and null leave it empty.
		_conditions.setExpression(value instanceof Expression ? (Expression)value : null, false);
	}

	@Override
	protected List<ConfigurableProperty> getEditableProperties()
	{
		List<ConfigurableProperty> properties = new ArrayList<ConfigurableProperty>();
		properties.add(Group.ROW_LEVEL_SECURITY);
		return properties;
	}

	@Override
	public void validateControls() throws ValidationException
	{
		super.validateControls();
		// The conditions editor is validated on its own, after the form's other controls.
		_conditions.validateControls();
	}

	/**
	 * @return ROW_LEVEL_SECURITY: "" to see every object, else the conditions (null for none)
	 */
	@Override
	protected Map<ConfigurableProperty, Object> getValuesByProperty()
	{
		Map<ConfigurableProperty, Object> values = new LinkedHashMap<ConfigurableProperty, Object>();
		try
		{
			// Boolean.TRUE.equals treats a null check-box value as unticked; when the box is
			// ticked, the conditions are dropped even if some were entered.
			values.put(Group.ROW_LEVEL_SECURITY, Boolean.TRUE.equals(_viewAll.getValue()) ? "" : _conditions.getExpression());
		}
		catch (ValidationException e)
		{
			// This override declares no checked exception, so an invalid expression surfaces
			// unchecked.
			throw new RMRuntimeException(e);
		}
		return values;
	}
}
