package com.jalvolio.metadata;

import com.jalvolio.exception.RMRuntimeException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Holds every type: the simple types and one business object definition per
 * &lt;object&gt; of the metadata file metadata/business-objects.xml on the class path (class,
 * table, key, sequence and attributes with column, type, format and collection mapping).
 */
public class MetadataManager
{
	/** the class-path resource read at start */
	public static final String METADATA_RESOURCE = "metadata/business-objects.xml";

	private static final MetadataManager s_instance = new MetadataManager();

	private final LinkedHashMap<String, BusinessObjectDefinition> _definitionsByClassName = new LinkedHashMap<String, BusinessObjectDefinition>();

	private MetadataManager()
	{
		try (InputStream in = MetadataManager.class.getClassLoader().getResourceAsStream(METADATA_RESOURCE))
		{
			if ( in == null )
				throw new RMRuntimeException("Missing class-path resource " + METADATA_RESOURCE);
			org.w3c.dom.NodeList objects = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getDocumentElement().getElementsByTagName("object");
			for ( int i = 0; i < objects.getLength(); i++ )
			{
				BusinessObjectDefinition bod = new BusinessObjectDefinition((org.w3c.dom.Element)objects.item(i));
				_definitionsByClassName.put(bod.getClassName(), bod);
			}
		}
		catch (RMRuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new RMRuntimeException("Cannot read " + METADATA_RESOURCE, e);
		}
	}

	public static MetadataManager getInstance()
	{
		return s_instance;
	}

	/**
	 * @param className a Java class name: java.lang.String, java.lang.Integer, ... or a business
	 * 		object class
	 * @return the shared type
	 * @throws RMRuntimeException when no type has that class
	 */
	public Type getType(String className)
	{
		Type type = SimpleType.getInstance(className);
		if ( type == null )
			type = _definitionsByClassName.get(className);
		if ( type == null )
			throw new RMRuntimeException("No type is defined for class " + className + "!");
		return type;
	}

	/**
	 * @return the simple types, then the business object definitions
	 */
	public Collection<Type> getTypes()
	{
		List<Type> types = new ArrayList<Type>(SimpleType.getSimpleTypes());
		types.addAll(_definitionsByClassName.values());
		return types;
	}

	/**
	 * @return the database sequence that gives keys to the objects of the class
	 */
	public String getSequenceName(String className)
	{
		return ((BusinessObjectDefinition)getType(className)).getSequenceName();
	}
}
