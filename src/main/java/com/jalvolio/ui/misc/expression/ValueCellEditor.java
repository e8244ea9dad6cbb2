package com.jalvolio.ui.misc.expression;

import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.or.expression.PersistentProxy;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.form.control.TextFieldControl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Row;

/**
 * The value of an expression row, entered in the control that suits the attribute: a list of
 * objects for a reference, a drop-down for a list of valid values, a check box for yes/no, one
 * value per line for IN, and text for the rest (numbers, dates, text), which may also name a
 * runtime parameter such as @today. The expression editor checks the text against the type.
 */
public class ValueCellEditor extends FormControl
{
	private final List<RuntimeParameter> _runtimeParameters;
	private FormControl _input;

	/**
	 * @param runtimeParameters the parameters a value may name
	 * @param childFactory the attribute factory of the editor (values are not attributes here)
	 */
	public ValueCellEditor(List<RuntimeParameter> runtimeParameters, AttributeTreeNodeChildFactory childFactory)
	{
		super(ControlType.CUSTOM, new Row(), Message.VALUE, false);
		_runtimeParameters = runtimeParameters == null ? new ArrayList<RuntimeParameter>() : runtimeParameters;
		reset(null, null);
		setMode(FormMode.EDIT);
	}

	/**
	 * Puts in the control for values of the attribute (text when null).
	 *
	 * @param inOrNull Operator.IN for a list of values, else null
	 */
	public void reset(Attribute attribute, Operator inOrNull)
	{
		ControlType type = attribute == null ? ControlType.TEXT_FIELD : attribute.getDefaultControlType();
		FormControl input = inOrNull != null ? new TextAreaControl()
			: type == ControlType.TEXT_FIELD ? new TextFieldControl(null, false) : attribute.createControl(type);
		input.setMode(getMode());
		getControl().removeAll();
		getControl().add(input);
		_input = input;
	}

	/**
	 * @return the value entered: text, a list of lines for IN, an object or a runtime parameter
	 */
	@Override
	protected Object getControlValue()
	{
		Object value = _input.getValue();
		for (RuntimeParameter parameter : _runtimeParameters)
		{
			if (parameter.getName().equals(value))
				return parameter;
		}
		return value;
	}

	@Override
	protected void setControlValue(Object value)
	{
		if (_input instanceof TextFieldControl)
			value = toText(value);
		else if (value instanceof PersistentProxy)
		{
			try
			{
				value = ((PersistentProxy)value).getObject();
			}
			catch (NoSuchObjectException e)
			{
				value = null;
			}
		}
		_input.setValue(value);
	}

	/**
	 * @return the text of a value as the editor reads it back: dates as yyyy-MM-dd HH:mm:ss, a
	 * 		list one element a line
	 */
	private static String toText(Object value)
	{
		if (value instanceof Collection)
		{
			StringBuilder sb = new StringBuilder();
			for (Object element : (Collection<?>)value)
				sb.append(sb.length() > 0 ? "\n" : "").append(toText(element));
			return sb.toString();
		}
		if (value instanceof Date)
			return new SimpleDateFormat(SimpleType.DATE_PATTERN).format((Date)value);
		if (value instanceof CurrencyAmount)
			return String.valueOf(((CurrencyAmount)value).doubleValue());
		return value == null ? null : value.toString();
	}

	/**
	 * The input takes the mode: in VIEW it shows the value as text.
	 */
	@Override
	public void setMode(FormMode mode)
	{
		super.setMode(mode);
		if (_input != null)
			_input.setMode(mode);
	}

	@Override
	public void validateValue(boolean skipRequired) throws ValidationException
	{
		_input.validateValue(skipRequired);
	}

	@Override
	public void setWidth(Extent width)
	{
		_input.setWidth(width);
	}

	@Override
	public Extent getWidth()
	{
		return _input.getWidth();
	}
}
