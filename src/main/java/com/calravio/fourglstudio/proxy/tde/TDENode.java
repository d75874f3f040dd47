package com.calravio.fourglstudio.proxy.tde;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Base class of all TDE classes: every public field is the child element of the same name.
 * A String field holds the element's text, a List field one object per repeated element,
 * a field of another TDENode class one element, and a field named "_cdata" the text of the
 * element itself (written as CDATA). Children and attributes without a field are kept and
 * written back as they were, so a component is saved in the shape it was read.
 */
public class TDENode
{
	private List<Node> m_unknownChildren = new ArrayList<Node>();
	private List<Node> m_attributes = new ArrayList<Node>();

	/**
	 * Load the fields of this object from the children of the given element
	 * @param p_element
	 * @throws CoreException
	 */
	protected void readElement(Element p_element) throws CoreException
	{
		m_unknownChildren.clear();
		m_attributes.clear();
		for (Field field : getXmlFields())
			setField(field, field.getType() == List.class ? new ArrayList<Object>() : null);
		NamedNodeMap attributes = p_element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
			m_attributes.add(attributes.item(i).cloneNode(true));
		Field cdata = getXmlField("_cdata");
		if (cdata != null)
			setField(cdata, p_element.getTextContent());
		NodeList children = p_element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			if (child.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Field field = getXmlField(child.getNodeName());
			if (field == null)
			{
				m_unknownChildren.add(child.cloneNode(true));
				continue;
			}
			Class<?> type = field.getType();
			if (type == String.class)
				setField(field, child.getTextContent());
			else if (type == List.class)
			{
				Class<?> itemType = (Class<?>)((ParameterizedType)field.getGenericType()).getActualTypeArguments()[0];
				getList(field).add(newNode(itemType, (Element)child));
			}
			else
				setField(field, newNode(type, (Element)child));
		}
	}

	/**
	 * Write the fields of this object as children of the given element
	 * @param p_element
	 */
	protected void writeElement(Element p_element)
	{
		Document doc = p_element.getOwnerDocument();
		for (Node attribute : m_attributes)
			p_element.setAttributeNode((org.w3c.dom.Attr)doc.importNode(attribute, true));
		for (Field field : getXmlFields())
		{
			Object value = getField(field);
			if (value == null)
				continue;
			if (field.getName().equals("_cdata"))
				p_element.appendChild(doc.createCDATASection((String)value));
			else if (value instanceof String)
				p_element.appendChild(doc.createElement(field.getName())).setTextContent((String)value);
			else if (value instanceof List)
			{
				for (Object item : (List<?>)value)
					((TDENode)item).writeElement((Element)p_element.appendChild(doc.createElement(field.getName())));
			}
			else
				((TDENode)value).writeElement((Element)p_element.appendChild(doc.createElement(field.getName())));
		}
		for (Node child : m_unknownChildren)
			p_element.appendChild(doc.importNode(child, true));
	}

	/**
	 * Create a DOM document holding this object under a root element of the given name
	 * @param p_rootName
	 * @return the document
	 */
	public Document createDOM(String p_rootName)
	{
		Document doc = newDocument();
		writeElement((Element)doc.appendChild(doc.createElement(p_rootName)));
		return doc;
	}

	/**
	 * @param p_rootName name of the root element
	 * @return this object as XML text
	 */
	public String getTDEAsString(String p_rootName)
	{
		return toXmlString(createDOM(p_rootName));
	}

	/**
	 * Parse an XML text
	 * @param p_xml
	 * @return the document, null if the text is not well-formed XML
	 */
	public Document getXmlDocumentFromString(String p_xml)
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(p_xml)));
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Load this object from the root element of a document
	 * @param p_document
	 * @throws CoreException
	 */
	public void load(Document p_document) throws CoreException
	{
		if (p_document == null || p_document.getDocumentElement() == null)
			throw newCoreException("No TDE to load", null);
		readElement(p_document.getDocumentElement());
	}

	protected static Document newDocument()
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	protected static String toXmlString(Document p_document)
	{
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(p_document), new StreamResult(writer));
			return writer.toString();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	protected static CoreException newCoreException(String p_message, Throwable p_cause)
	{
		return new CoreException(new Status(IStatus.ERROR, "com.calravio.fourglstudio.proxy", IStatus.OK, p_message, p_cause));
	}

	/**
	 * @return the public instance fields of this class, those of the base classes first
	 */
	private List<Field> getXmlFields()
	{
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = getClass(); c != TDENode.class; c = c.getSuperclass())
		{
			int pos = 0;
			for (Field field : c.getDeclaredFields())
				if (Modifier.isPublic(field.getModifiers()) && !Modifier.isStatic(field.getModifiers()))
					fields.add(pos++, field);
		}
		return fields;
	}

	private Field getXmlField(String p_name)
	{
		for (Field field : getXmlFields())
			if (field.getName().equals(p_name))
				return field;
		return null;
	}

	@SuppressWarnings("unchecked")
	private List<Object> getList(Field p_field) throws CoreException
	{
		List<Object> list = (List<Object>)getField(p_field);
		if (list == null)
		{
			list = new ArrayList<Object>();
			setField(p_field, list);
		}
		return list;
	}

	private static TDENode newNode(Class<?> p_class, Element p_element) throws CoreException
	{
		try
		{
			TDENode node = (TDENode)p_class.getDeclaredConstructor().newInstance();
			node.readElement(p_element);
			return node;
		}
		catch (CoreException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw newCoreException("Unable to read element " + p_element.getNodeName(), e);
		}
	}

	private Object getField(Field p_field)
	{
		try
		{
			return p_field.get(this);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private void setField(Field p_field, Object p_value)
	{
		try
		{
			p_field.set(this, p_value);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
