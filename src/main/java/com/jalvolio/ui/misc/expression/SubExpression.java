package com.jalvolio.ui.misc.expression;

import com.jalvolio.or.expression.Operator;

import java.io.Serializable;

/**
 * One row of an expression editor: opening parentheses, attribute, operator, value, closing
 * parentheses and the AND or OR that joins it to the next row (null on the last row).
 */
public class SubExpression implements Serializable
{
	private int _leftParenCount;
	private final Object _attribute;
	private final Operator _operator;
	private final Object _value;
	private int _rightParenCount;
	private String _andOr;

	public SubExpression(int leftParenCount, Object attribute, Operator operator, Object value, int rightParenCount)
	{
		_leftParenCount = leftParenCount;
		_attribute = attribute;
		_operator = operator;
		_value = value;
		_rightParenCount = rightParenCount;
	}

	public int getLeftParenCount()
	{
		return _leftParenCount;
	}

	public int getRightParenCount()
	{
		return _rightParenCount;
	}

	/**
	 * @return "(", "((" ..., or null for none
	 */
	public String getLeftParentheses()
	{
		return repeat('(', _leftParenCount);
	}

	/**
	 * @return ")", "))" ..., or null for none
	 */
	public String getRightParentheses()
	{
		return repeat(')', _rightParenCount);
	}

	/**
	 * @param parentheses counted by its '(' characters; null is none
	 */
	public void setLeftParentheses(String parentheses)
	{
		_leftParenCount = count(parentheses, '(');
	}

	public void setRightParentheses(String parentheses)
	{
		_rightParenCount = count(parentheses, ')');
	}

	public void incrementLeftParentheses()
	{
		_leftParenCount++;
	}

	public void incrementRightParentheses()
	{
		_rightParenCount++;
	}

	public Object getAttribute()
	{
		return _attribute;
	}

	public Operator getOperator()
	{
		return _operator;
	}

	public Object getValue()
	{
		return _value;
	}

	/**
	 * @return "AND", "OR" or null
	 */
	public String getAndOr()
	{
		return _andOr;
	}

	/**
	 * @param andOr "AND" or "OR"; null or blank for none
	 */
	public void setAndOr(String andOr)
	{
		_andOr = andOr == null || andOr.trim().length() == 0 ? null : andOr.trim();
	}

	public void addAnd()
	{
		_andOr = "AND";
	}

	public void addOr()
	{
		_andOr = "OR";
	}

	private static String repeat(char c, int count)
	{
		return count <= 0 ? null : String.valueOf(c).repeat(count);
	}

	private static int count(String text, char c)
	{
		int count = 0;
		for (int i = 0; text != null && i < text.length(); i++)
		{
			if (text.charAt(i) == c)
				count++;
		}
		return count;
	}
}
