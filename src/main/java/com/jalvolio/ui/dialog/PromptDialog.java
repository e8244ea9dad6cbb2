package com.jalvolio.ui.dialog;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PasswordControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.BaseLabel;

import nextapp.echo2.app.layout.GridLayoutData;

/**
 * A modal dialog that asks for one value: a label and a control in edit mode.
 */
public class PromptDialog extends BaseDialog
{
	private static final long serialVersionUID = 1L;

	private final FormControl _control;

	/**
	 * @param type the kind of control to ask with: TEXT_FIELD, TEXT_AREA or PASSWORD
	 */
	public PromptDialog(Message title, ControlType type, Message label, Buttons buttons)
	{
		this(title, createControl(type), label, buttons);
	}

	/**
	 * @param control the control to ask with; it is put in edit mode
	 */
	public PromptDialog(Message title, FormControl control, Message label, Buttons buttons)
	{
		super(title, 450, control.getControlType() == ControlType.TEXT_AREA ? 250 : 160, true, buttons);
		_control = control;
		control.setMode(FormMode.EDIT);

		BaseGrid grid = new BaseGrid(2);
		BaseLabel l = new BaseLabel(label);
		l.setFont(BaseFont.LABEL_BOLD);
		GridLayoutData gld = new GridLayoutData();
		gld.setAlignment(BaseAlignment.NORTHWEST);
		l.setLayoutData(gld);
		grid.add(l);
		grid.add(control);
		setContent(grid);
	}

	private static FormControl createControl(ControlType type)
	{
		switch (type)
		{
			case TEXT_FIELD:
				return new TextFieldControl(null, false);
			case TEXT_AREA:
				return new TextAreaControl(null, false);
			case PASSWORD:
				return new PasswordControl(null, false);
			default:
				throw new IllegalArgumentException("A prompt cannot ask with a " + type + " control");
		}
	}

	/**
	 * Accepts only a valid entry: a required control left empty shows the required-value message
	 * and the dialog stays open.
	 */
	@Override
	public void doOK()
	{
		try
		{
			_control.validateValue();
			super.doOK();
		}
		catch (ValidationException e)
		{
			new ErrorDialog(e).setVisible(true);
		}
	}

	/**
	 * @return the value entered as text, "" when there is none
	 */
	public String getEnteredText()
	{
		Object value = _control.getValue();
		return value == null ? "" : value.toString();
	}
}
