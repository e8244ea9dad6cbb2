package com.jalvolio.util;

import com.jalvolio.exception.RMException;

/**
 * Static helpers for classes.
 */
public class ClassUtil
{
	/**
	 * Creates an object of a class named at run time, through its no-argument constructor.
	 *
	 * @param className the full class name
	 * @return the new object
	 * @throws RMException when the class cannot be loaded or built
	 */
	public static Object newInstance(String className) throws RMException
	{
		try
		{
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			if ( loader == null )
				loader = ClassUtil.class.getClassLoader();
			return Class.forName(className, true, loader).getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException | LinkageError e)
		{
			throw new RMException(e);
		}
	}
}
