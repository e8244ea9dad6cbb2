package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.util.ClassUtil;

import bsh.Interpreter;

/**
 * The implementation of a component (a class name, the Java source of a class or a BeanShell
 * script), edited with an ImplementationControl.
 */
public class ImplementationProperty extends ConfigurableProperty
{
	private static final long serialVersionUID = 1L;

	public ImplementationProperty(String name, Message label)
	{
		super(name, label, null);
	}

	/**
	 * @return an ImplementationControl holding the group's implementation, else the component's
	 * 		own; a stored implementation of a component the group made is compiled, so one that
	 * 		does not compile shows its error
	 */
	@Override
	public FormControl createControl(Group group, Configurable configurable)
	{
		ImplementationControl control = new ImplementationControl(getLabel());
		Object value = group == null ? null : group.getValue(configurable, this);
		control.setValue(value != null || configurable == null ? value : configurable.getValue(this));
		control.setValue(PROPERTY, this);
		if ( value != null && configurable != null && !configurable.isBase() )
			control.compile();
		return control;
	}

	/**
	 * @return the object of the implementation: a new instance of the named class or of the class
	 * 		of the source, or the result of the script
	 * @throws IllegalArgumentException when it gives no object, or with the compiler's errors
	 */
	public static Object newInstance(String text) throws Exception
	{
		Object instance;
		if ( text.matches("[\\w.$]+") )
			instance = ClassUtil.newInstance(text);
		else if ( JavaSourceCompiler.isSource(text) )
			instance = JavaSourceCompiler.compile(text).getDeclaredConstructor().newInstance();
		else
			instance = new Interpreter().eval(text);
		if ( instance == null )
			throw new IllegalArgumentException("The implementation gives no object.");
		return instance;
	}
}
