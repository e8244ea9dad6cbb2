package com.jalvolio.util;

import java.io.Serializable;

/**
 * A folder or file on the class path, written with '/' and without a leading '/', e.g.
 * "com/jalvolio/i18n/ResourceBundle_fr.txt".
 */
public class ResourcePath implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** The 16 pixel icons. */
	public static final ResourcePath IMAGE_ICON = new ResourcePath("com/jalvolio/ui/image/icon");
	/** The 48 pixel icons. */
	public static final ResourcePath IMAGE_ICON48 = new ResourcePath("com/jalvolio/ui/image/icon48");
	/** The greyed 48 pixel icons. */
	public static final ResourcePath IMAGE_ICON48_DISABLED = IMAGE_ICON48.createPath("disabled");
	/** The images of the table style. */
	public static final ResourcePath STYLE_IBM_TABLE = new ResourcePath("com/jalvolio/ui/style/ibm/table");

	private final String _path;

	private ResourcePath(String path)
	{
		_path = path;
	}

	/**
	 * @return the package folder of the object's class (of the object itself when it is a Class)
	 */
	public static ResourcePath getPath(Object object)
	{
		Class<?> cls = object instanceof Class ? (Class<?>) object : object.getClass();
		String name = cls.getName();
		int index = name.lastIndexOf('.');
		return new ResourcePath(index == -1 ? "" : name.substring(0, index).replace('.', '/'));
	}

	/**
	 * @return the path of name inside this folder
	 */
	public ResourcePath createPath(String name)
	{
		return new ResourcePath(_path.length() == 0 ? name : _path + "/" + name);
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof ResourcePath && _path.equals(((ResourcePath) o)._path);
	}

	@Override
	public int hashCode()
	{
		return _path.hashCode();
	}

	@Override
	public String toString()
	{
		return _path;
	}
}
