package com.jalvolio.xml;

import com.jalvolio.exception.RMRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * A node of an XML tree: a name, attributes in the order they were set, child elements and text.
 * toString writes it as XML.
 */
public class Element implements Serializable
{
	private String _name;
	private final LinkedHashMap<String, String> _attributes = new LinkedHashMap<String, String>();
	private final ArrayList<Element> _children = new ArrayList<Element>();
	private String _text;

	public Element(String name)
	{
		_name = name;
	}

	/**
	 * @return the root element of the XML text
	 * @throws RMRuntimeException when the text is not well-formed XML
	 */
	public static Element parse(String xml)
	{
		try
		{
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			return create(builder.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement());
		}
		catch (Exception e)
		{
			throw new RMRuntimeException("Not well-formed XML: " + xml, e);
		}
	}

	private static Element create(org.w3c.dom.Element node)
	{
		Element element = new Element(node.getTagName());
		for ( int i = 0; i < node.getAttributes().getLength(); i++ )
			element.setAttribute(node.getAttributes().item(i).getNodeName(), node.getAttributes().item(i).getNodeValue());
		StringBuilder text = new StringBuilder();
		for ( org.w3c.dom.Node child = node.getFirstChild(); child != null; child = child.getNextSibling() )
		{
			if ( child instanceof org.w3c.dom.Element )
				element.addChild(create((org.w3c.dom.Element)child));
			else if ( child.getNodeType() == org.w3c.dom.Node.TEXT_NODE || child.getNodeType() == org.w3c.dom.Node.CDATA_SECTION_NODE )
				text.append(child.getNodeValue());
		}
		element.setText(element.hasChildren() ? null : text.toString());
		return element;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	/**
	 * @param value the value; null leaves the attribute out of the XML
	 */
	public void setAttribute(String name, String value)
	{
		_attributes.put(name, value);
	}

	public String getAttribute(String name)
	{
		return _attributes.get(name);
	}

	public void addChild(Element child)
	{
		_children.add(child);
	}

	public int getChildCount()
	{
		return _children.size();
	}

	public Element getChild(int index)
	{
		return _children.get(index);
	}

	public List<Element> getChildren()
	{
		return new ArrayList<Element>(_children);
	}

	public boolean hasChildren()
	{
		return !_children.isEmpty();
	}

	/**
	 * @return the text of an element without children ("" when empty)
	 */
	public String getText()
	{
		return _text == null ? "" : _text;
	}

	public void setText(String text)
	{
		_text = text;
	}

	/**
	 * @return the element as XML, with attribute values and text escaped
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("<").append(_name);
		for ( Map.Entry<String, String> attribute : _attributes.entrySet() )
			if ( attribute.getValue() != null )
				sb.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue()).replace("\"", "&quot;").replace("\n", "&#10;").replace("\r", "&#13;").replace("\t", "&#9;")).append('"');
		if ( _children.isEmpty() && (_text == null || _text.length() == 0) )
			return sb.append("/>").toString();
		sb.append('>');
		for ( Element child : _children )
			sb.append(child);
		if ( _text != null )
			sb.append(escape(_text));
		return sb.append("</").append(_name).append('>').toString();
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
