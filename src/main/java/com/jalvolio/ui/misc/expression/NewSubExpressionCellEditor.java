package com.jalvolio.ui.misc.expression;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;

import nextapp.echo2.app.Extent;

/**
 * A "+" button in an expression row: adds a blank row after it.
 */
class NewSubExpressionCellEditor extends FormControl
{
	protected final ExpressionEditor _editor;
	protected final SubExpressionTableRow _row;
	private Object _value;

	NewSubExpressionCellEditor(ExpressionEditor editor, SubExpressionTableRow row)
	{
		this(editor, row, "+");
	}

	protected NewSubExpressionCellEditor(ExpressionEditor editor, SubExpressionTableRow row, String text)
	{
		super(ControlType.CUSTOM, new BaseButton(new Message(text)), null, false);
		_editor = editor;
		_row = row;
		((BaseButton)getControl()).addActionListener(e -> doClick());
		setMode(FormMode.EDIT);
	}

	/**
	 * The button shows only while the expression is edited.
	 */
	@Override
	public void setMode(FormMode mode)
	{
		super.setMode(mode);
		getControl().setVisible(mode != FormMode.VIEW);
	}

	protected void doClick()
	{
		_editor.newSubExpression(_row.getRow());
	}

	/**
	 * The button holds no value of the expression; what the row gives it is kept as is.
	 */
	@Override
	protected void setControlValue(Object value)
	{
		_value = value;
	}

	@Override
	protected Object getControlValue()
	{
		return _value;
	}

	@Override
	public void setWidth(Extent width)
	{
		((BaseButton)getControl()).setWidth(width);
	}

	@Override
	public Extent getWidth()
	{
		return ((BaseButton)getControl()).getWidth();
	}
}
