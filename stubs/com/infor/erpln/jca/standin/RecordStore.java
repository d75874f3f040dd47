/*
 * Part of the ERP LN stand-in: the ERP server cannot be had, so the calls of the connectivity
 * client are answered in process from records kept in files.
 */
package com.infor.erpln.jca.standin;

import com.infor.erpln.jca.connectivity.preferences.ConnectionPointProperties;
import com.infor.erpln.jca.connectivity.preferences.ConnectionPreferenceManager;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The records of one store folder (under the stand-in's root folder): one file
 * {@code <BO>.xml} per business object, {@code <records><BO>...</BO>...</records>}, a record
 * an element named after the business object. Files are read when first used and kept in
 * memory; {@link #save(String)} writes one back.
 */
public class RecordStore
{
	private static final Map<File, RecordStore> s_stores = new HashMap<File, RecordStore>();

	private final File m_folder;
	private final Map<String, Document> m_documents = new HashMap<String, Document>();

	private RecordStore(File p_folder)
	{
		m_folder = p_folder;
	}

	/**
	 * @return the store of the connection point (its "store" setting; the folder named after
	 *         the point when it has none)
	 */
	public static synchronized RecordStore of(String p_connectionPoint)
	{
		File root = ConnectionPreferenceManager.getRootFolder();
		if (root == null)
			throw new IllegalStateException("System property " + ConnectionPreferenceManager.ROOT_PROPERTY + " is not set");
		ConnectionPointProperties point = new ConnectionPreferenceManager().getConnectionPointProperties(p_connectionPoint);
		File folder = new File(root, point == null ? p_connectionPoint : point.getStore()).getAbsoluteFile();
		RecordStore store = s_stores.get(folder);
		if (store == null) {
			store = new RecordStore(folder);
			s_stores.put(folder, store);
		}
		return store;
	}

	static Document newDocument()
	{
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private Document document(String p_bo)
	{
		Document document = m_documents.get(p_bo);
		if (document == null) {
			File file = new File(m_folder, p_bo + ".xml");
			try {
				if (file.isFile()) {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					factory.setIgnoringComments(true);
					document = factory.newDocumentBuilder().parse(file);
					stripBlanks(document.getDocumentElement());
				} else {
					document = newDocument();
					document.appendChild(document.createElement("records"));
				}
			} catch (Exception e) {
				throw new IllegalStateException("Cannot read " + file + ": " + e.getMessage(), e);
			}
			m_documents.put(p_bo, document);
		}
		return document;
	}

	/**
	 * Removes the whitespace-only text nodes under the element.
	 */
	static void stripBlanks(Node p_node)
	{
		Node child = p_node.getFirstChild();
		while (child != null) {
			Node next = child.getNextSibling();
			if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty()
					&& (child.getPreviousSibling() != null || next != null))
				p_node.removeChild(child);
			else if (child.getNodeType() == Node.COMMENT_NODE)
				p_node.removeChild(child);
			else
				stripBlanks(child);
			child = next;
		}
	}

	/**
	 * @return the stored records of the business object (live nodes)
	 */
	public List<Element> records(String p_bo)
	{
		List<Element> records = new ArrayList<Element>();
		for (Node n = document(p_bo).getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(p_bo))
				records.add((Element) n);
		}
		return records;
	}

	/**
	 * @return the first record whose child element p_field has the text p_value, or null
	 */
	public Element find(String p_bo, String p_field, String p_value)
	{
		for (Element record : records(p_bo)) {
			for (Node n = record.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && n.getNodeName().equals(p_field) && n.getTextContent().equals(p_value))
					return record;
			}
		}
		return null;
	}

	/**
	 * Stores a copy of the record.
	 *
	 * @return the stored node
	 */
	public Element add(String p_bo, Element p_record)
	{
		Document document = document(p_bo);
		return (Element) document.getDocumentElement().appendChild(document.importNode(p_record, true));
	}

	public void remove(Element p_record)
	{
		p_record.getParentNode().removeChild(p_record);
	}

	/**
	 * Writes the records of the business object back to its file.
	 */
	public void save(String p_bo)
	{
		File file = new File(m_folder, p_bo + ".xml");
		File temp = new File(m_folder, p_bo + ".xml.tmp");
		try {
			Files.createDirectories(m_folder.toPath());
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(document(p_bo)), new StreamResult(temp));
			Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (Exception e) {
			throw new IllegalStateException("Cannot write " + file + ": " + e.getMessage(), e);
		}
	}

	/**
	 * @return the names of the business objects that have records in this store
	 */
	public List<String> businessObjects()
	{
		TreeSet<String> names = new TreeSet<String>(m_documents.keySet());
		String[] files = m_folder.list();
		if (files != null) {
			for (String name : files) {
				if (name.endsWith(".xml"))
					names.add(name.substring(0, name.length() - 4));
			}
		}
		return new ArrayList<String>(names);
	}
}
