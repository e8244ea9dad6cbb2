/*
 * Turns the expression editor into a list of attribute-equals-value rows. Every row's operator is
 * EQUAL_TO, its parentheses are null, and rows are joined by AND except the last. The base editor
 * reads each row through the getAttribute, getValue, getOperator, parentheses and getAndOr hooks,
 * and builds rows through createSubExpressionTableRow, which makes an AttributeValueRow. Each row
 * creates a control per column on request: an attribute picker limited to settable attributes, a
 * value editor typed to the chosen attribute, and add and delete buttons. Changing the attribute
 * swaps the value control and clears the stored value.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.TableRow;

import nextapp.echo2.app.Component;

/**
 * An editor of attribute = value pairs, without parentheses or AND/OR: its expression is the AND
 * of one "is equal to" per row. The attributes offered are those a rule may set.
 */
public class AttributeValueEditor extends ExpressionEditor
{
	private final BusinessObjectDefinition<? extends Persistent> _bod;
	/**
	 * Returned for every row by isValueRequired; stays true until setValueRequired(false).
	 */
	private boolean _valueRequired = true;

	public AttributeValueEditor(BusinessObjectDefinition<? extends Persistent> bod)
	{
		_bod = bod;
		// Set before setExpression, so rows built from it can read the factory through
		// getChildFactory().
		setChildFactory(new DefaultAttributeTreeNodeChildFactory(AttributeSelectionMode.ATTRIBUTES_THAT_CAN_BE_SET));
		setExpression(null, false);
	}

	@Override
	public BusinessObjectDefinition<? extends Persistent> getFrom()
	{
		return _bod;
	}

	/**
	 * @param valueRequired false lets a row have no value (the attribute is then empty)
	 */
	public void setValueRequired(boolean valueRequired)
	{
		_valueRequired = valueRequired;
	}

	/**
	 * Columns: attribute, value, add, delete.
	 */
	@Override
	protected void addColumns()
	{
		// The column indexes 0 to 3 set here are the same indexes used by getAttribute, getValue
		// and the row's createControl, so reordering these lines breaks them.
		addColumn("attribute", Message.ATTRIBUTE, Attribute.class, BaseAlignment.WEST, false);
		addColumn("value", Message.VALUE, String.class, BaseAlignment.WEST, false);
		addColumn("new", Message.BLANK, FormControl.class, BaseAlignment.WEST, false);
		addColumn("delete", Message.BLANK, FormControl.class, BaseAlignment.WEST, false);
	}

	@Override
	protected Object getAttribute(TableRow row)
	{
		return row.getValue(0);
	}

	@Override
	protected Object getValue(TableRow row)
	{
		return row.getValue(1);
	}

	@Override
	protected Operator getOperator(TableRow row)
	{
		return Operator.EQUAL_TO;
	}

	@Override
	protected String getLeftParentheses(TableRow row)
	{
		return null;
	}

	@Override
	protected String getRightParentheses(TableRow row)
	{
		return null;
	}

	/**
	 * @return AND on every row but the last
	 */
	@Override
	protected String getAndOr(TableRow row)
	{
		// Compares by identity with the last row: with three rows the first two give AND and the
		// third gives null, so the expression reads r1 AND r2 AND r3.
		return row == getRow(getRowCount() - 1) ? null : "AND";
	}

	@Override
	protected boolean isValueRequired(SubExpressionTableRow row)
	{
		return _valueRequired;
	}

	@Override
	protected TableRow createSubExpressionTableRow(int row, SubExpression sub)
	{
		return new AttributeValueRow(this, row, sub);
	}

	/**
	 * A row of attribute, value and the add and delete buttons.
	 */
	private static class AttributeValueRow extends SubExpressionTableRow
	{
		AttributeValueRow(AttributeValueEditor editor, int row, SubExpression sub)
		{
			super(editor, row, sub);
			setValue(0, sub.getAttribute());
			setValue(1, sub.getValue());
			// The button columns carry no data; the empty string is only kept by the button
			// controls.
			setValue(2, "");
			setValue(3, "");
		}

		@Override
		protected Component createControl(Attribute column)
		{
			ExpressionEditor editor = (ExpressionEditor)getTable();
			// The column's position picks the control, matching the order set in addColumns.
			int col = getTable().getColumnIndex(column);
			FormControl control;
			if (col == 0)
			{
				control = new AttributeControl(editor.getFrom(), editor.getChildFactory());
				control.addActionListener(e -> doAttributeChanged());
			}
			else if (col == 1)
			{
				control = new ValueCellEditor(editor.getRuntimeParameters(), editor.getChildFactory());
				// When the row already has an attribute, the value control is switched to that
				// attribute's input before the stored value is put into it below.
				if (getValue(0) instanceof Attribute)
					((ValueCellEditor)control).reset((Attribute)getValue(0), null);
			}
			else
				control = col == 2 ? new NewSubExpressionCellEditor(editor, this) : new DeleteSubExpressionCellEditor(editor, this);
			// Every control, buttons included, starts with the cell's current value.
			control.setValue(getValue(col));
			return control;
		}

		/**
		 * A new attribute gets a value control of its own, emptied.
		 */
		@Override
		protected void doAttributeChanged()
		{
			Attribute attribute = (Attribute)getAttributeCellEditor().getValue();
			// A cleared attribute leaves the value control and its value as they were.
			if (attribute == null)
				return;
			getValueCellEditor().reset(attribute, null);
			// Clearing the cell as well means a value typed for the old attribute is not kept for
			// the new one.
			getTable().setValueAt(getRow(), getValueAttribute(), null);
		}

		@Override
		protected AttributeControl getAttributeCellEditor()
		{
			// Looks the control up by the table's column attribute 0, the same position addColumns
			// gives the attribute.
			return (AttributeControl)getControl(getTable().getAttribute(0));
		}

		@Override
		protected ValueCellEditor getValueCellEditor()
		{
			return (ValueCellEditor)getControl(getTable().getAttribute(1));
		}

		@Override
		protected Attribute getValueAttribute()
		{
			return getTable().getAttribute(1);
		}
	}
}
