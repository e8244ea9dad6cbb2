/*
 * A modal OK/Cancel dialog wrapping an ExpressionEditor whose attribute tree comes from a
 * DefaultAttributeTreeNodeChildFactory for the given selection mode. When a runtime parameter list
 * is given, the editor sits in a column under a heading, a comma-separated list of the parameter
 * names and optional bold extra text. OK only closes the dialog when the editor yields a valid
 * expression, and callers read the result through getExpression.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;

import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.ColumnLayoutData;

public class ExpressionDialog extends BaseDialog
{
	private ExpressionEditor _expressionEditor;

	public ExpressionDialog(Message title, BusinessObjectDefinition<? extends Persistent> bod,
			Expression expr)
	{
		// Defaults to DEFAULT mode and every runtime parameter, with no extra text.
		this(title, bod, expr, AttributeSelectionMode.DEFAULT, RuntimeParameter
				.getRuntimeParameters());
	}

	public ExpressionDialog(Message title, BusinessObjectDefinition<? extends Persistent> bod,
			Expression expr, AttributeSelectionMode mode, List<RuntimeParameter> runtimeParameters)
	{
		this(title, bod, expr, mode, runtimeParameters, null);
	}

	public ExpressionDialog(Message title, BusinessObjectDefinition<? extends Persistent> bod,
			Expression expr, AttributeSelectionMode mode, List<RuntimeParameter> runtimeParameters,
			Message additionalText)
	{
		// The 200 height is kept only when no runtime parameter list is given.
		super(title, 800, 200, true, Buttons.OK_CANCEL);

		// A null mode becomes DEFAULT inside the factory's constructor.
		_expressionEditor = new ExpressionEditor(bod, new DefaultAttributeTreeNodeChildFactory(mode),
				runtimeParameters);

		Component content = _expressionEditor;
		// A null list keeps the bare editor; an empty list still builds the column, with an empty
		// names label.
		if (runtimeParameters != null)
		{
			Column col = new Column();

			BaseLabel label = new BaseLabel(
					Message.THE_FOLLOWING_RUNTIME_PARAMETERS_ARE_AVAILABLE_TO_USE_IN_THIS_EXPRESSION);
			ColumnLayoutData cld = new ColumnLayoutData();
			cld.setAlignment(BaseAlignment.NORTHWEST);
			label.setLayoutData(cld);
			col.add(label);

			StringBuffer parameterNames = new StringBuffer();
			for (RuntimeParameter parameter : runtimeParameters)
			{
				// The separator goes before every name but the first, so parameters "a" and "b"
				// give "a, b".
				if (parameterNames.length() > 0) parameterNames.append(", ");

				parameterNames.append(parameter.getName());
			}
			label = new BaseLabel(new Message(parameterNames.toString()));
			label.setLineWrap(true);
			cld = new ColumnLayoutData();
			cld.setAlignment(BaseAlignment.NORTHWEST);
			cld.setInsets(new Insets(20, 0, 0, 0));
			label.setLayoutData(cld);
			col.add(label);
			int height = 250;
			if (additionalText != null)
			{
				label = new BaseLabel(additionalText);
				label.setLineWrap(true);
				label.setFont(BaseFont.DEFAULT_BOLD);
				cld = new ColumnLayoutData();
				cld.setAlignment(BaseAlignment.NORTHWEST);
				cld.setInsets(new Insets(20, 10, 0, 0));
				label.setLayoutData(cld);
				col.add(label);
				// The extra text makes the dialog taller: 350 instead of 250.
				height = 350;
			}
			cld = new ColumnLayoutData();
			cld.setAlignment(BaseAlignment.NORTHWEST);
			cld.setInsets(new Insets(0, 10, 0, 0));
			_expressionEditor.setLayoutData(cld);
			col.add(_expressionEditor);

			content = col;

			setHeight(height);
		}

		// A null expression is replaced by an EQUAL_TO expression with null operands, so the
		// editor always has something to show.
		if (expr != null)
			_expressionEditor.setExpression(expr, false);
		else
			_expressionEditor.setExpression(new Expression(null, Operator.EQUAL_TO, null), true);

		setContent(content);
	}

	public Expression getExpression() throws ValidationException
	{
		return _expressionEditor.getExpression();
	}

	@Override
	public void doOK()
	{
		try
		{
			// The result is ignored; the call is only a validity check, and on failure the dialog
			// stays open because super.doOK is skipped.
			getExpression(); // Exception thrown if it is not valid

			super.doOK();
		}
		catch (ValidationException e)
		{
			(new ErrorDialog(e)).setVisible(true);
		}
	}

}
