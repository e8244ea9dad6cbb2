package com.jalvolio.or.expression;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.Persistent;
import com.jalvolio.xml.Element;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Objects;

/**
 * A condition on business objects: left operator right. The left side is an attribute, a runtime
 * parameter or a nested expression; AND, OR and NOT join expressions. Expressions never change:
 * and, or and not return new ones.
 */
public class Expression implements Serializable
{
	private final Object _left;
	private final Operator _operator;
	private final Object _right;

	public Expression(Object left, Operator operator, Object right)
	{
		_left = left;
		_operator = operator;
		_right = right;
	}

	public Object getLeft()
	{
		return _left;
	}

	public Operator getOperator()
	{
		return _operator;
	}

	public Object getRight()
	{
		return _right;
	}

	/**
	 * @return this AND the other; this when the other is null
	 */
	public Expression and(Expression other)
	{
		return other == null ? this : new Expression(this, Operator.AND, other);
	}

	/**
	 * @return this OR the other; this when the other is null
	 */
	public Expression or(Expression other)
	{
		return other == null ? this : new Expression(this, Operator.OR, other);
	}

	/**
	 * @return NOT this
	 */
	public Expression not()
	{
		return new Expression(this, Operator.NOT, null);
	}

	/**
	 * Writes the form ExpressionUtil.createExpression reads: &lt;x&gt; with the children l, o
	 * (the operator's description) and r, always all three. An attribute is written by its dotted
	 * name, a parameter by its name, an object by its key, a date as yyyy-MM-dd HH:mm:ss and a
	 * list as [a, b]. A nested expression is the single child of l or r.
	 */
	public String toXML()
	{
		StringBuilder sb = new StringBuilder("<x><l>");
		appendXML(sb, _left);
		sb.append("</l><o>").append(escape(_operator.toString())).append("</o><r>");
		appendXML(sb, _right);
		return sb.append("</r></x>").toString();
	}

	/**
	 * Reads what toXML writes, with the runtime parameters known.
	 *
	 * @param bod the definition the attribute names belong to
	 * @return the expression, or null for an element without children
	 */
	public static Expression fromXML(BusinessObjectDefinition bod, String xml) throws InvalidExpressionException
	{
		Element root;
		try
		{
			root = Element.parse(xml);
		}
		catch (RuntimeException e)
		{
			throw new InvalidExpressionException(e);
		}
		return ExpressionUtil.createExpression(bod, RuntimeParameter.getRuntimeParameters(), root);
	}

	private static void appendXML(StringBuilder sb, Object value)
	{
		if ( value instanceof Expression )
			sb.append(((Expression)value).toXML());
		else if ( value != null )
			sb.append(escape(toText(value)));
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * @return the text of a value as toXML and toString write it
	 */
	static String toText(Object value)
	{
		if ( value instanceof Attribute )
			return ((Attribute)value).getFullName();
		if ( value instanceof Persistent )
			return String.valueOf(((Persistent)value).getIdentifier());
		if ( value instanceof Date )
			return new SimpleDateFormat(SimpleType.DATE_PATTERN).format((Date)value);
		if ( value instanceof Collection )
		{
			StringBuilder sb = new StringBuilder("[");
			for ( Object element : (Collection)value )
				sb.append(sb.length() > 1 ? ", " : "").append(toText(element));
			return sb.append("]").toString();
		}
		return String.valueOf(value);
	}

	/**
	 * @return readable text, e.g. "(name is equal to Ohio AND country is anything)"
	 */
	@Override
	public String toString()
	{
		if ( _operator == Operator.AND || _operator == Operator.OR )
			return "(" + _left + " " + _operator + " " + _right + ")";
		if ( _operator == Operator.NOT )
			return "not " + _left;
		if ( _operator == Operator.IS_NULL || _operator == Operator.IS_NOT_NULL )
			return toText(_left) + " " + _operator;
		return toText(_left) + " " + _operator + " " + (_right instanceof Expression ? _right.toString() : toText(_right));
	}

	/**
	 * @return the condition as users read it: the labels of the attributes, the words of the
	 * 		operators and the values as shown, e.g. "(State.Name is equal to Ohio AND Country is
	 * 		anything)"
	 */
	public String toDisplay()
	{
		if ( _operator == Operator.AND || _operator == Operator.OR )
			return "(" + toDisplay(_left) + " " + toDisplay(_operator) + " " + toDisplay(_right) + ")";
		if ( _operator == Operator.NOT )
			return toDisplay(_operator) + " " + toDisplay(_left);
		if ( _operator == Operator.IS_NULL || _operator == Operator.IS_NOT_NULL )
			return toDisplay(_left) + " " + toDisplay(_operator);
		return toDisplay(_left) + " " + toDisplay(_operator) + " " + toDisplay(_right);
	}

	private static String toDisplay(Object value)
	{
		if ( value instanceof Expression )
			return ((Expression)value).toDisplay();
		if ( value instanceof Operator )
			return new Message(value.toString()).getTranslatedText();
		if ( value instanceof Attribute )
		{
			StringBuilder sb = new StringBuilder();
			for ( Attribute step : value instanceof AttributePath ? ((AttributePath)value).getSteps() : Collections.singletonList((Attribute)value) )
				sb.append(sb.length() > 0 ? "." : "").append(step.getColumnLabel().getTranslatedText());
			return sb.toString();
		}
		if ( value instanceof Persistent )
			return ((Persistent)value).toDisplay();
		if ( value instanceof Date )
			return Format.DATE.getFormattedValue(value);
		if ( value instanceof Collection )
		{
			StringBuilder sb = new StringBuilder();
			for ( Object element : (Collection)value )
				sb.append(sb.length() > 0 ? ", " : "").append(toDisplay(element));
			return sb.toString();
		}
		return String.valueOf(value);
	}

	@Override
	public boolean equals(Object o)
	{
		if ( !(o instanceof Expression) )
			return false;
		Expression that = (Expression)o;
		return _operator == that._operator && Objects.equals(_left, that._left) && Objects.equals(_right, that._right);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(_left, _operator, _right);
	}
}
