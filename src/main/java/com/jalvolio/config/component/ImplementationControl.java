package com.jalvolio.config.component;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.form.control.FormControl;

import java.util.ArrayList;
import java.util.List;

import bsh.TargetError;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.TextArea;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * Edits the implementation of a component: a class name, the Java source of a class, or a
 * BeanShell script whose last expression is the implementing object. Compile makes the object; when that works the
 * listeners are told, else the control shows the error.
 */
public class ImplementationControl extends FormControl
{
	private static final long serialVersionUID = 1L;

	private static final Message COMPILE = new Message("Compile");

	private final TextArea _text;
	private final List<ImplementationListener> _listeners = new ArrayList<ImplementationListener>();
	private transient Object _lastInstanceCompiled;

	public ImplementationControl(Message label)
	{
		super(ControlType.CUSTOM, new Column(), label, false);
		_text = new TextArea();
		_text.setWidth(new Extent(100, Extent.PERCENT));
		_text.setHeight(new Extent(120));
		BaseButton compile = new BaseButton(COMPILE);
		compile.addActionListener(new ActionListener()
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				compile();
			}
		});
		((Column)getControl()).add(_text);
		((Column)getControl()).add(compile);
	}

	public void addListener(ImplementationListener listener)
	{
		_listeners.add(listener);
	}

	/**
	 * @return the object the last successful compile made, or null
	 */
	public Object getLastInstanceCompiled()
	{
		return _lastInstanceCompiled;
	}

	/**
	 * Makes the object of the text: a new instance of the named class, or the result of the
	 * script.
	 *
	 * @return true when it worked
	 */
	public boolean compile()
	{
		String text = _text.getText() == null ? "" : _text.getText().trim();
		try
		{
			_lastInstanceCompiled = ImplementationProperty.newInstance(text);
		}
		catch (Throwable t)
		{
			Throwable cause = t instanceof TargetError ? ((TargetError)t).getTarget() : t;
			setErrorMessage(new Message(cause instanceof IllegalArgumentException ? String.valueOf(cause.getMessage()) : cause.toString()));
			return false;
		}
		clearErrorMessage();
		// the text compiled is the value, also in VIEW mode, where getValue gives the value last set
		setValue(_text.getText());
		for ( ImplementationListener listener : new ArrayList<ImplementationListener>(_listeners) )
			listener.implementationChanged();
		return true;
	}

	@Override
	protected void setControlValue(Object value)
	{
		_text.setText(value == null ? "" : value.toString());
	}

	@Override
	protected Object getControlValue()
	{
		return _text.getText();
	}

	@Override
	public void setWidth(Extent width)
	{
		_text.setWidth(width);
	}

	@Override
	public Extent getWidth()
	{
		return _text.getWidth();
	}
}
