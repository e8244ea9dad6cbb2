package com.jalvolio.ui.misc.expression;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.form.control.TableControl;

/**
 * A form control whose value is an Expression of attribute = value pairs, edited in an
 * AttributeValueEditor.
 */
public class AttributeValueTableControl extends TableControl
{
	public AttributeValueTableControl(BusinessObjectDefinition bod, boolean required)
	{
		super(new AttributeValueEditor(bod), Message.VALUE, required);
	}

	@Override
	protected void setControlValue(Object value)
	{
		((AttributeValueEditor)getTable()).setExpression((Expression)value, false);
	}

	/**
	 * @return the expression, or null when it is empty or not valid (validateValue tells why)
	 */
	@Override
	protected Object getControlValue()
	{
		try
		{
			return ((AttributeValueEditor)getTable()).getExpression();
		}
		catch (ValidationException e)
		{
			return null;
		}
	}

	@Override
	protected Message getDisplayValue(Object value)
	{
		return value == null ? super.getDisplayValue(null) : new Message(value.toString());
	}

	/**
	 * Shows why the rows do not make an expression, or that a required one is missing.
	 */
	@Override
	public void validateValue(boolean skipRequired) throws ValidationException
	{
		try
		{
			if (((AttributeValueEditor)getTable()).getExpression() == null && isRequired() && !skipRequired)
				throw new ValidationException(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(getLabel()));
			clearErrorMessage();
		}
		catch (ValidationException e)
		{
			setErrorMessage(e.getReason());
			throw e;
		}
	}
}
