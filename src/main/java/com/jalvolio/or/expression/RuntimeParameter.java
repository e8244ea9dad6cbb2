package com.jalvolio.or.expression;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceService;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A named value, such as today or the signed-in user's id, substituted when a query runs. Names
 * start with "@". Each is a single shared instance.
 */
public class RuntimeParameter implements Serializable
{
	/** must stay above the constants, which register themselves here */
	private static final LinkedHashMap<String, RuntimeParameter> s_parametersByName = new LinkedHashMap<String, RuntimeParameter>();

	/** the current date at midnight */
	public static final RuntimeParameter TODAY = new RuntimeParameter("@today", SimpleType.DATE);
	/** the current date and time */
	public static final RuntimeParameter NOW = new RuntimeParameter("@now", SimpleType.DATE);
	/** the id of the user of the current unit of work */
	public static final RuntimeParameter USER_ID = new RuntimeParameter("@user.id", SimpleType.STRING);
	/** the id of the application account of the current unit of work */
	public static final RuntimeParameter ACCOUNT_ID = new RuntimeParameter("@account.id", SimpleType.STRING);

	private final String _name;
	private final transient Type _type;

	private RuntimeParameter(String name, Type type)
	{
		_name = name;
		_type = type;
		s_parametersByName.put(name, this);
	}

	public String getName()
	{
		return _name;
	}

	public Type getType()
	{
		return s_parametersByName.get(_name)._type;
	}

	/**
	 * @return the value now
	 * @throws RMException when it has none, e.g. no user is signed in
	 */
	public Object getValue() throws RMException
	{
		if ( this == NOW )
			return new Date();
		if ( this == TODAY )
		{
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			return cal.getTime();
		}
		if ( this == USER_ID )
		{
			ApplicationUser user = PersistenceService.getInstance().getUser();
			if ( user != null )
				return user.getId();
		}
		else
		{
			ApplicationAccount account = PersistenceService.getInstance().getApplicationAccount();
			if ( account != null )
				return account.getId();
		}
		throw new RMException(Message.IS_NOT_A_VALID_RUNTIME_PARAMETER.args(_name));
	}

	/**
	 * @return every parameter (a copy)
	 */
	public static List<RuntimeParameter> getRuntimeParameters()
	{
		return new ArrayList<RuntimeParameter>(s_parametersByName.values());
	}

	/**
	 * @throws RMRuntimeException when no parameter has the name
	 */
	public static RuntimeParameter getInstance(String name)
	{
		RuntimeParameter parameter = s_parametersByName.get(name);
		if ( parameter == null )
			throw new RMRuntimeException(Message.IS_NOT_A_VALID_RUNTIME_PARAMETER.args(name).getUnTranslatedText());
		return parameter;
	}

	/**
	 * @return the current value of the named parameter
	 */
	public static Object resolve(String name) throws RMException
	{
		RuntimeParameter parameter = s_parametersByName.get(name);
		if ( parameter == null )
			throw new RMException(Message.IS_NOT_A_VALID_RUNTIME_PARAMETER.args(name));
		return parameter.getValue();
	}

	private Object readResolve() throws ObjectStreamException
	{
		return getInstance(_name);
	}

	@Override
	public String toString()
	{
		return _name;
	}
}
