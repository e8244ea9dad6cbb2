package com.jalvolio.ui.form.control;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * A link showing an object on a form in VIEW mode; a click opens the object's own form.
 */
public class DrillTarget extends Button implements ActionListener
{
	private Persistent _target;

	public DrillTarget()
	{
		addActionListener(this);
	}

	public Persistent getTarget()
	{
		return _target;
	}

	/**
	 * @param target the object opened by a click
	 */
	public void setTarget(Persistent target)
	{
		_target = target;
	}

	/**
	 * Opens the target's form.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			Application.getInstance().drillTo(_target);
		}
		catch (NoSuchObjectException e1)
		{
			throw new RMRuntimeException(e1);
		}
	}
}
