/*
 * A popup form control whose value is an expression on one business object definition, held either
 * as an Expression or as its XML string. doPopup parses the current value and opens an
 * ExpressionDialog with the control's definition, selection mode, runtime parameters and extra
 * text. When that dialog closes with OK, the edited expression goes to notifyPopupClosed.
 * getDisplayValue turns either value form into readable text, and changing the definition clears
 * the value.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.InvalidExpressionException;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.PopupControl;
import com.jalvolio.util.ObjectUtil;

import java.util.List;

import nextapp.echo2.app.Extent;

public class ExpressionControl extends PopupControl
{
	private BusinessObjectDefinition<? extends Persistent> _bod;
	private AttributeSelectionMode _attributeSelectionMode;
	private List<RuntimeParameter> _runtimeParameters;
	/**
	 * Passed on to the dialog, which shows it only when the runtime parameter list is not null.
	 */
	private Message _additionalText;

	public ExpressionControl(Message label, boolean required)
	{
		this(label, required, null);
	}

	public ExpressionControl(Message label, boolean required,
			BusinessObjectDefinition<? extends Persistent> bod)
	{
		// Defaults to DEFAULT selection mode and the full list from
		// RuntimeParameter.getRuntimeParameters().
		this(label, required, bod, AttributeSelectionMode.DEFAULT, RuntimeParameter
				.getRuntimeParameters());
	}

	public ExpressionControl(Message label, boolean required,
			BusinessObjectDefinition<? extends Persistent> bod,
			AttributeSelectionMode attributeSelectionMode, List<RuntimeParameter> runtimeParameters)
	{
		super(ControlType.POPUP_LIST, label, required);

		_bod = bod;
		_attributeSelectionMode = attributeSelectionMode;
		_runtimeParameters = runtimeParameters;

		setWidth(new Extent(400));
	}

	public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition()
	{
		return _bod;
	}

	public void setBusinessObjectDefinition(BusinessObjectDefinition<? extends Persistent> bod)
	{
		// Setting the same definition again keeps the value; only a different one clears it.
		if (!ObjectUtil.equals(_bod, bod))
		{
			_bod = bod;
			setValue(null); // The existing expression is no longer valid
		}
	}

	@Override
	public void doPopup()
	{
		// Without a definition there is no attribute tree to build, so a message is shown and no
		// dialog opens.
		if (_bod == null)
		{
			(new MessageDialog(Message.ERROR, Message.NO_BUSINESS_OBJECT_SPECIFIED, Buttons.OK))
					.setVisible(true);
			return;
		}

		// A form may have put the expression's XML in the control (BusinessProcessForm.applyChanges).
		Expression expr;
		try
		{
			// A null value is neither a String nor an Expression and is cast to null, so the
			// dialog starts from its blank expression. XML that fails to parse shows an error
			// dialog instead of the editor.
			expr = getValue() instanceof String ? Expression.fromXML(_bod, (String) getValue()) : (Expression) getValue();
		}
		catch (InvalidExpressionException e)
		{
			(new ErrorDialog(e)).setVisible(true);
			return;
		}

		// A null mode is replaced once and kept for later popups.
		if (_attributeSelectionMode == null)
			_attributeSelectionMode = AttributeSelectionMode.DEFAULT;

		final ExpressionDialog exprDialog = new ExpressionDialog(Message.EDIT_EXPRESSION, _bod,
				expr, _attributeSelectionMode, _runtimeParameters, _additionalText);
		exprDialog.addListener(new DialogListener()
		{
			@Override
			public void dialogClosed(BaseDialog dialog)
			{
				// A cancelled dialog leaves the control's value unchanged. getExpression validates
				// again, so a failure here shows an error dialog instead of updating the value.
				if (!dialog.isCanceled())
				{
					try
					{
						notifyPopupClosed(exprDialog.getExpression());
					}
					catch (ValidationException e)
					{
						(new ErrorDialog(e)).setVisible(true);
					}
				}
			}
		});
		exprDialog.setVisible(true);
	}

	/**
	 * @return the expression in words (attribute labels, operator words, values), also when a
	 * 		form has put its XML in the control
	 */
	@Override
	protected Message getDisplayValue(Object value)
	{
		// XML is parsed only when a definition is known; if parsing fails, the raw string is shown
		// through the superclass.
		if (value instanceof String && _bod != null)
		{
			try
			{
				value = Expression.fromXML(_bod, (String) value);
			}
			catch (InvalidExpressionException e)
			{
				return super.getDisplayValue(value);
			}
		}
		return value instanceof Expression ? new Message(((Expression) value).toDisplay()) : super.getDisplayValue(value);
	}

	public void setAttributeSelectionMode(AttributeSelectionMode attributeSelectionMode)
	{
		_attributeSelectionMode = attributeSelectionMode;
	}

	public void setAdditionalText(Message additionalText)
	{
		_additionalText = additionalText;
	}

}
