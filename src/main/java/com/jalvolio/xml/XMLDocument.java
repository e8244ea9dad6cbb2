package com.jalvolio.xml;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * An XML document: a root element, written as UTF-8 XML text and read back from it.
 */
public class XMLDocument
{
	private final Element _root;

	/**
	 * A document whose root element has no name yet; callers name it with setName.
	 */
	public XMLDocument()
	{
		_root = new Element("root");
	}

	/**
	 * @param xml XML text
	 * @throws com.jalvolio.exception.RMRuntimeException when it is not well-formed
	 */
	public XMLDocument(String xml)
	{
		_root = Element.parse(xml);
	}

	/**
	 * Reads the whole stream as UTF-8 XML and closes it.
	 */
	public static XMLDocument parse(InputStream in) throws IOException
	{
		try ( in )
		{
			return new XMLDocument(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	public Element getRoot()
	{
		return _root;
	}

	/**
	 * @return the document as XML text with a UTF-8 declaration
	 */
	public String toXML()
	{
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + _root;
	}

	@Override
	public String toString()
	{
		return toXML();
	}
}
