/*
 * Part of the ERP LN stand-in: the ERP server cannot be had, so the calls of the connectivity
 * client are answered in process from records kept in files.
 */
package com.infor.erpln.jca.standin;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.infor.erpln.jca.connectivity.BdeResultException;
import com.infor.erpln.jca.connectivity.preferences.ConnectionPreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Function;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The ERP stand-in: answers every call of a BdeManager from the records of its connection
 * point's store (RecordStore).
 * <ul>
 * <li>A static method {@code <BO>_<Method>(StandInCall)} (or {@code ANY_<Method>}; names
 * compared ignoring case) of one of the handler classes answers the call when it exists. For a
 * list call it returns the candidate records, which then go through the steps of a list.</li>
 * <li>A list call (any method) lists the records of the business object: filter, controlling
 * attributes, sort, object limit, selection.</li>
 * <li>Show: the record whose top-level fields equal the non-empty leaf fields of the request.</li>
 * <li>Create, Change, Put, Delete: write the request into the store by its key fields.</li>
 * </ul>
 * Key fields of a record or of a nested element are listed by element path in the file
 * keys.properties of the root folder (e.g. {@code SoftwareProject/Task=taskName}); the first
 * leaf field is the key otherwise. Everything else is a fault.
 */
public final class StandIn
{
	public static final int LIST = 0;
	public static final int SHOW = 1;
	public static final int METHOD = 2;

	private static final String[] HANDLERS = { "ProjectServerMethods", "CmMethods", "ComponentMethods",
			"BuildMethods", "DebugMethods", "DeliveryMethods", "EditorMethods" };
	private static final Object LOCK = new Object();
	private static Map<String, Method> s_handlers;
	private static Properties s_keys;

	private StandIn()
	{
	}

	/**
	 * Answers a call.
	 *
	 * @return the list of answer elements (one Document) for a list call, else the answer element or null
	 * @throws BdeResultException the fault of the call
	 */
	@SuppressWarnings("unchecked")
	public static Object execute(int p_kind, String p_connectionPoint, String p_bo, String p_method, Element p_request,
			List<String> p_selections, BdeFilter.Expression p_filter, int p_max, Element p_context,
			Map<String, String> p_attributes) throws BdeResultException
	{
		if (!p_bo.matches("[A-Za-z_][A-Za-z0-9_]*"))
			throw new BdeResultException("Unknown business object " + p_bo);
		synchronized (LOCK) {
			try {
				StandInCall call = new StandInCall(RecordStore.of(p_connectionPoint), p_connectionPoint, p_bo, p_method,
						p_request, p_context, p_attributes);
				Method handler = handler(p_bo, p_method);
				if (handler != null) {
					Object answer = invoke(handler, call);
					if (p_kind == LIST)
						return list(call, (List<Element>) answer, p_selections, p_filter, p_max);
					// the caller adopts the answer, so a stored node is answered as a copy
					return answer instanceof Element && ((Element) answer).getOwnerDocument() != call.result
							? call.result.importNode((Element) answer, true) : answer;
				}
				if (p_kind == LIST)
					return list(call, call.store.records(p_bo), p_selections, p_filter, p_max);
				if (p_method.equalsIgnoreCase("Show"))
					return show(call, p_selections, p_filter);
				if (p_kind == METHOD && p_method.matches("Create|Change|Put|Delete"))
					return write(call);
			} catch (RuntimeException e) {
				throw new BdeResultException(p_bo + "." + p_method + " failed in the ERP stand-in: " + e);
			}
			throw new BdeResultException(p_bo + "." + p_method + " is not available in the ERP stand-in");
		}
	}

	/**
	 * Runs the handler of another call (for a handler that needs the answer of another one).
	 *
	 * @return the handler's answer, or null when no handler exists for the call
	 */
	public static Object invoke(StandInCall p_call) throws BdeResultException
	{
		Method handler = handler(p_call.bo, p_call.method);
		return handler == null ? null : invoke(handler, p_call);
	}

	private static Object invoke(Method p_handler, StandInCall p_call) throws BdeResultException
	{
		try {
			return p_handler.invoke(null, p_call);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof BdeResultException)
				throw (BdeResultException) e.getCause();
			throw new BdeResultException(p_call.bo + "." + p_call.method + " failed in the ERP stand-in: " + e.getCause());
		} catch (IllegalAccessException e) {
			throw new BdeResultException(e.toString());
		}
	}

	private static synchronized Method handler(String p_bo, String p_method)
	{
		if (s_handlers == null) {
			s_handlers = new HashMap<String, Method>();
			for (String name : HANDLERS) {
				Class<?> handlerClass;
				try {
					handlerClass = Class.forName(StandIn.class.getPackage().getName() + "." + name);
				} catch (ClassNotFoundException e) {
					continue;
				}
				for (Method method : handlerClass.getMethods()) {
					if (Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == 1
							&& method.getParameterTypes()[0] == StandInCall.class)
						s_handlers.putIfAbsent(method.getName().toLowerCase(), method);
				}
			}
		}
		Method handler = s_handlers.get((p_bo + "_" + p_method).toLowerCase());
		return handler != null ? handler : s_handlers.get(("ANY_" + p_method).toLowerCase());
	}

	// ------------------------------------------------------------------ keys

	private static synchronized Properties keys()
	{
		if (s_keys == null) {
			s_keys = new Properties();
			File file = new File(ConnectionPreferenceManager.getRootFolder(), "keys.properties");
			if (file.isFile()) {
				try (InputStream in = new FileInputStream(file)) {
					s_keys.load(in);
				} catch (IOException e) {
					throw new IllegalStateException("Cannot read " + file, e);
				}
			}
		}
		return s_keys;
	}

	/**
	 * @param p_path the element path, such as "SoftwareProject/Task"
	 * @param p_element an element of that path, whose first leaf field is the key when none is listed
	 */
	static List<String> keyFields(String p_path, Element p_element)
	{
		String keys = keys().getProperty(p_path);
		if (keys != null)
			return List.of(keys.split(","));
		for (Element child : children(p_element, null)) {
			if (isLeaf(child))
				return List.of(child.getNodeName());
		}
		return List.of();
	}

	private static Element findByKeys(List<Element> p_candidates, List<String> p_keys, Element p_request)
	{
		for (Element candidate : p_candidates) {
			boolean same = true;
			for (String key : p_keys)
				same &= field(candidate, key).equals(field(p_request, key));
			if (same)
				return candidate;
		}
		return null;
	}

	private static String describe(List<String> p_keys, Element p_element)
	{
		StringBuilder text = new StringBuilder();
		for (String key : p_keys)
			text.append(text.length() == 0 ? "" : ", ").append(key).append('=').append(field(p_element, key));
		return text.toString();
	}

	// ------------------------------------------------------------------ elements

	/**
	 * @return the child elements with that name (all when p_name is null)
	 */
	static List<Element> children(Element p_element, String p_name)
	{
		List<Element> children = new ArrayList<Element>();
		for (Node n = p_element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (p_name == null || n.getNodeName().equals(p_name)))
				children.add((Element) n);
		}
		return children;
	}

	static boolean isLeaf(Element p_element)
	{
		return children(p_element, null).isEmpty();
	}

	/**
	 * @return the text of the first child element with that name, "" when absent
	 */
	static String field(Element p_element, String p_name)
	{
		List<Element> fields = children(p_element, p_name);
		return fields.isEmpty() ? "" : fields.get(0).getTextContent();
	}

	static void setField(Element p_element, String p_name, String p_text)
	{
		List<Element> fields = children(p_element, p_name);
		Element field = fields.isEmpty() ? (Element) p_element.appendChild(p_element.getOwnerDocument().createElement(p_name)) : fields.get(0);
		field.setTextContent(p_text);
	}

	/**
	 * Resolves an attribute of a filter, selection or sort in a record: a leading
	 * "&lt;BO&gt;." is dropped, the rest is a path of element names ("LabelVariant.context"),
	 * found at any depth; where it is found at several depths, the shallowest matches count (a
	 * record's own name, not the names of its nested elements).
	 */
	static List<Element> resolve(Element p_scope, String p_attribute, String p_bo)
	{
		String path = p_attribute.startsWith(p_bo + ".") ? p_attribute.substring(p_bo.length() + 1) : p_attribute;
		String[] names = path.split("\\.");
		List<Element> found = new ArrayList<Element>();
		int shallowest = Integer.MAX_VALUE;
		NodeList nodes = p_scope.getElementsByTagName(names[names.length - 1]);
		for (int i = 0; i < nodes.getLength(); i++) {
			Node parent = nodes.item(i).getParentNode();
			int j = names.length - 2;
			while (j >= 0 && parent.getNodeName().equals(names[j])) {
				j--;
				if (parent == p_scope)
					break; // the scope may be the path's first element (a Source instance for "Source.sourceType")
				parent = parent.getParentNode();
			}
			if (j >= 0)
				continue;
			int depth = depth(nodes.item(i), p_scope);
			if (depth < shallowest) {
				found.clear();
				shallowest = depth;
			}
			if (depth == shallowest)
				found.add((Element) nodes.item(i));
		}
		return found;
	}

	private static int depth(Node p_node, Node p_scope)
	{
		int depth = 0;
		for (Node node = p_node; node != p_scope; node = node.getParentNode())
			depth++;
		return depth;
	}

	private static List<String> texts(List<Element> p_elements)
	{
		List<String> texts = new ArrayList<String>();
		for (Element element : p_elements)
			texts.add(element.getTextContent());
		if (texts.isEmpty())
			texts.add("");
		return texts;
	}

	/**
	 * @return a copy of the element in the document, without actionType attributes, without the
	 *         nested elements whose actionType is delete and without blank text
	 */
	private static Element clean(Document p_document, Element p_element)
	{
		Element copy = (Element) p_document.importNode(p_element, true);
		RecordStore.stripBlanks(copy);
		copy.removeAttribute("actionType");
		NodeList nested = copy.getElementsByTagName("*");
		List<Element> deleted = new ArrayList<Element>();
		for (int i = 0; i < nested.getLength(); i++) {
			Element element = (Element) nested.item(i);
			if (element.getAttribute("actionType").equals("delete"))
				deleted.add(element);
			element.removeAttribute("actionType");
		}
		for (Element element : deleted) {
			if (element.getParentNode() != null)
				element.getParentNode().removeChild(element);
		}
		return copy;
	}

	// ------------------------------------------------------------------ list and show

	/**
	 * Lists records: copies in one document, filtered, restricted by the controlling
	 * attributes, sorted, cut at the object limit, and restricted to the selection.
	 */
	static List<Element> list(StandInCall p_call, List<Element> p_records, List<String> p_selections,
			BdeFilter.Expression p_filter, int p_max)
	{
		Map<String, String> units = units(p_records, p_filter, p_call.bo);
		List<Element> answer = new ArrayList<Element>();
		for (Element record : p_records) {
			Element copy = (Element) p_call.result.importNode(record, true);
			if (p_filter == null || filter(copy, p_filter, units, p_call.bo, true))
				answer.add(copy);
		}
		String sorting = "";
		for (Map.Entry<String, String> attribute : p_call.attributes.entrySet()) {
			final String name = attribute.getKey();
			final String value = attribute.getValue() == null ? "" : attribute.getValue();
			if (name.equals("sortingExpression"))
				sorting = value.trim();
			else if (name.startsWith("include") && value.equalsIgnoreCase("no"))
				answer.removeIf(r -> texts(resolve(r, "is" + name.substring(7), p_call.bo)).contains("yes"));
			else if (!value.isEmpty())
				answer.removeIf(r -> !children(r, name).isEmpty() && !field(r, name).equals(value));
		}
		sort(answer, sorting, p_call.bo);
		if (p_max > 0 && answer.size() > p_max)
			answer = new ArrayList<Element>(answer.subList(0, p_max));
		for (Element record : answer)
			select(record, p_selections, p_call.bo);
		return answer;
	}

	private static void sort(List<Element> p_records, String p_sorting, final String p_bo)
	{
		final String[] parts = p_sorting.split("\\s+");
		final List<String> keys = p_sorting.isEmpty() && !p_records.isEmpty() ? keyFields(p_bo, p_records.get(0)) : null;
		Function<Element, String> sortKey = r -> {
			if (keys == null)
				return texts(resolve(r, parts[0], p_bo)).get(0);
			StringBuilder key = new StringBuilder();
			for (String field : keys)
				key.append(field(r, field)).append('\u0000');
			return key.toString();
		};
		Comparator<Element> order = Comparator.comparing(sortKey);
		if (parts.length > 1 && parts[1].equalsIgnoreCase("DESC"))
			order = order.reversed();
		Collections.sort(p_records, order);
	}

	/**
	 * Shows the record selected by the non-empty leaf fields of the request.
	 */
	static Element show(StandInCall p_call, List<String> p_selections, BdeFilter.Expression p_filter) throws BdeResultException
	{
		List<Element> criteria = new ArrayList<Element>();
		if (p_call.request != null) {
			for (Element field : children(p_call.request, null)) {
				if (isLeaf(field) && !field.getTextContent().trim().isEmpty())
					criteria.add(field);
			}
		}
		List<Element> records = p_call.store.records(p_call.bo);
		for (Element record : records) {
			boolean same = true;
			for (Element field : criteria)
				same &= field(record, field.getNodeName()).equals(field.getTextContent());
			if (same) {
				Element copy = (Element) p_call.result.importNode(record, true);
				if (p_filter != null)
					filter(copy, p_filter, units(records, p_filter, p_call.bo), p_call.bo, false);
				return select(copy, p_selections, p_call.bo);
			}
		}
		StringBuilder text = new StringBuilder();
		for (Element field : criteria)
			text.append(text.length() == 0 ? "" : ", ").append(field.getNodeName()).append('=').append(field.getTextContent());
		throw new BdeResultException(p_call.bo + " " + text + " not found");
	}

	/**
	 * @return for each attribute of the filter that is a field of a nested element, the name of
	 *         the record's child that holds it (such as Task for taskStatus)
	 */
	private static Map<String, String> units(List<Element> p_records, BdeFilter.Expression p_filter, String p_bo)
	{
		Map<String, String> units = new HashMap<String, String>();
		if (p_filter == null)
			return units;
		Set<String> attributes = new LinkedHashSet<String>();
		p_filter.collectAttributes(attributes);
		for (String attribute : attributes) {
			for (Element record : p_records) {
				List<Element> found = resolve(record, attribute, p_bo);
				if (!found.isEmpty()) {
					Node top = found.get(0);
					while (top.getParentNode() != record)
						top = top.getParentNode();
					if (top != found.get(0))
						units.put(attribute, top.getNodeName());
					break;
				}
			}
		}
		return units;
	}

	/**
	 * Applies the filter to a record. When it compares fields of one kind of child (such as
	 * Task), it is evaluated per child instance, with the record's own fields; the children that
	 * fail it are removed, and the record passes when one remains (or, for a show, always).
	 */
	private static boolean filter(final Element p_record, BdeFilter.Expression p_filter, final Map<String, String> p_units,
			final String p_bo, boolean p_needChild)
	{
		Set<String> unitNames = new HashSet<String>(p_units.values());
		if (unitNames.size() != 1)
			return p_filter.matches(a -> texts(resolve(p_record, a, p_bo)));
		final String unit = unitNames.iterator().next();
		boolean kept = false;
		for (final Element instance : children(p_record, unit)) {
			if (p_filter.matches(a -> texts(resolve(unit.equals(p_units.get(a)) ? instance : p_record, a, p_bo))))
				kept = true;
			else
				p_record.removeChild(instance);
		}
		return kept || !p_needChild;
	}

	/**
	 * Restricts a record to the selection: the selected fields ("X.*" all of the child X, or the
	 * whole record when no child is named X), and the record's key fields.
	 */
	private static Element select(Element p_record, List<String> p_selections, String p_bo)
	{
		if (p_selections == null || p_selections.isEmpty())
			return p_record;
		Set<Node> keep = new HashSet<Node>();
		for (String selection : p_selections) {
			if (selection.endsWith(".*")) {
				String name = selection.substring(0, selection.length() - 2);
				NodeList children = p_record.getElementsByTagName(name);
				if (children.getLength() == 0)
					return p_record;
				for (int i = 0; i < children.getLength(); i++)
					keep.add(children.item(i));
			} else
				keep.addAll(resolve(p_record, selection, p_bo));
		}
		for (String key : keyFields(p_bo, p_record))
			keep.addAll(children(p_record, key));
		prune(p_record, keep);
		return p_record;
	}

	private static boolean prune(Element p_element, Set<Node> p_keep)
	{
		boolean any = false;
		for (Element child : children(p_element, null)) {
			if (p_keep.contains(child) || prune(child, p_keep))
				any = true;
			else
				p_element.removeChild(child);
		}
		return any;
	}

	// ------------------------------------------------------------------ write

	/**
	 * Writes the request into the store: Create adds it (it must not exist), Change merges it
	 * (nested elements by their actionType: create, change, createOrChange, delete, unchanged;
	 * none is createOrChange), Put replaces the record, Delete removes it.
	 *
	 * @return the stored record after the write (the removed one for Delete), with the nested
	 *         elements the request named
	 */
	public static Element write(StandInCall p_call) throws BdeResultException
	{
		String bo = p_call.bo;
		Element request = p_call.request;
		List<String> keys = keyFields(bo, request);
		Element stored = findByKeys(p_call.store.records(bo), keys, request);
		if (p_call.method.equals("Create")) {
			if (stored != null)
				throw new BdeResultException(bo + " " + describe(keys, request) + " already exists");
			stored = p_call.store.add(bo, clean(p_call.result, request));
		} else if (stored == null) {
			throw new BdeResultException(bo + " " + describe(keys, request) + " not found");
		} else if (p_call.method.equals("Delete")) {
			p_call.store.remove(stored);
		} else if (p_call.method.equals("Put")) {
			p_call.store.remove(stored);
			stored = p_call.store.add(bo, clean(p_call.result, request));
		} else {
			merge(stored, request, bo);
		}
		p_call.store.save(bo);
		return written(p_call, stored);
	}

	/**
	 * @return a copy of the stored record with only the nested elements the request named
	 *         (those it wrote), as the answer of a write
	 */
	static Element written(StandInCall p_call, Element p_stored)
	{
		Element copy = (Element) p_call.result.importNode(p_stored, true);
		restrict(copy, p_call.request, p_call.bo);
		return copy;
	}

	private static void restrict(Element p_answer, Element p_request, String p_path)
	{
		for (Element child : children(p_answer, null)) {
			if (isLeaf(child))
				continue;
			String path = p_path + "/" + child.getNodeName();
			Element named = null;
			for (Element candidate : children(p_request, child.getNodeName())) {
				if (findByKeys(List.of(child), keyFields(path, candidate), candidate) != null)
					named = candidate;
			}
			if (named == null)
				p_answer.removeChild(child);
			else
				restrict(child, named, path);
		}
	}

	private static void merge(Element p_stored, Element p_request, String p_path) throws BdeResultException
	{
		boolean setFields = !p_request.getAttribute("actionType").equals("unchanged");
		for (Element child : children(p_request, null)) {
			if (isLeaf(child)) {
				if (setFields)
					setField(p_stored, child.getNodeName(), child.getTextContent());
				continue;
			}
			String path = p_path + "/" + child.getNodeName();
			List<String> keys = keyFields(path, child);
			Element match = findByKeys(children(p_stored, child.getNodeName()), keys, child);
			String action = child.getAttribute("actionType");
			if (action.equals("delete")) {
				if (match != null)
					p_stored.removeChild(match);
			} else if (match == null) {
				if (action.equals("change"))
					throw new BdeResultException(child.getNodeName() + " " + describe(keys, child) + " not found");
				if (!action.equals("unchanged"))
					p_stored.appendChild(clean(p_stored.getOwnerDocument(), child));
			} else if (action.equals("create")) {
				throw new BdeResultException(child.getNodeName() + " " + describe(keys, child) + " already exists");
			} else {
				merge(match, child, path);
			}
		}
	}
}
