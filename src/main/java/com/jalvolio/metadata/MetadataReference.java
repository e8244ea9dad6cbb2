package com.jalvolio.metadata;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * The serialized form of a definition or a declared attribute: names only, resolved back to the
 * shared instance when read.
 */
class MetadataReference implements Serializable
{
	private final String _className;
	private final String _attributeName;

	MetadataReference(String className, String attributeName)
	{
		_className = className;
		_attributeName = attributeName;
	}

	private Object readResolve() throws ObjectStreamException
	{
		Type type = MetadataManager.getInstance().getType(_className);
		return _attributeName == null ? type : ((BusinessObjectDefinition)type).getAttribute(_attributeName);
	}
}
