/*
 * Stand-in for the ERP LN server's script analysis and its compare and revisions dialogs, which cannot be
 * had: the answers are computed from the request and the stored script texts.
 */
package com.infor.erpln.jca.standin;

import com.infor.erpln.jca.connectivity.BdeResultException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

/**
 * Script look-ups and the compare and revisions dialogs. The scripts are the texts of the
 * <code>Source/expression</code> of the component records (DR_Controller, DR_Table, DR_Report, DR_Module), as
 * the activity of the call sees them: its working copy (CMWorkingCopy/Component) before the released record.
 * A function is declared by a line <code>function [extern] [type] name(</code>.
 */
public final class ComponentMethods
{
	/** component type and business object; the script holders first */
	private static final String[][] TYPES = { { "session", "DR_Controller" }, { "table", "DR_Table" }, { "report", "DR_Report" },
			{ "library", "DR_Module" }, { "function", "DR_Module" }, { "menu", "DR_Menu" }, { "domain", "DR_Domain" },
			{ "label", "DR_Label" }, { "message", "DR_Message" }, { "question", "DR_Question" },
			{ "additional", "DR_AdditionalFile" } };
	private static final int SCRIPT_HOLDERS = 5;

	private ComponentMethods()
	{
	}

	/**
	 * Where a function is declared: in the named component's script, else in the first other script that
	 * declares it. Answers <code>FglStudio{compCodeFunction, compTypeFunction, lineno}</code>.
	 */
	public static Object FglStudio_OpenDeclarationFunction(StandInCall p_call) throws BdeResultException
	{
		String function = p_call.text("function");
		List<Element> components = components(p_call, "");
		Element own = find(components, p_call.text("compCodeFunction"), p_call.text("compTypeFunction"));
		if (own != null) {
			components.remove(own);
			components.add(0, own);
		}
		Pattern declaration = declaration(Pattern.quote(function));
		for (Element component : components) {
			Matcher matcher = declaration.matcher(script(component));
			if (matcher.find()) {
				Element answer = p_call.field(p_call.answer("FglStudio"), "compCodeFunction", StandIn.field(component, "name"));
				p_call.field(answer, "compTypeFunction", type(component));
				return p_call.field(answer, "lineno", String.valueOf(line(script(component), matcher.start())));
			}
		}
		throw new BdeResultException("Function " + function + " is not declared in a script of the application");
	}

	/**
	 * The lines of the scripts of the package that hold the search text (ignoring case):
	 * <code>FglStudio{SearchResult{name, type, lineno, line}*}</code>; <code>errMsg</code> without a text.
	 */
	public static Object FglStudio_GlobalSearch(StandInCall p_call)
	{
		String pattern = p_call.text("searchPattern");
		Element answer = p_call.answer("FglStudio");
		if (pattern.trim().isEmpty())
			return p_call.field(answer, "errMsg", "No text to search for");
		for (Element component : components(p_call, p_call.text("packageCode"))) {
			String[] lines = script(component).split("\r?\n", -1);
			for (int i = 0; i < lines.length; i++) {
				if (!lines[i].toLowerCase().contains(pattern.toLowerCase()))
					continue;
				Element result = p_call.field(p_call.answer("SearchResult"), "name", StandIn.field(component, "name"));
				p_call.field(result, "type", type(component));
				p_call.field(result, "lineno", String.valueOf(i + 1));
				answer.appendChild(p_call.field(result, "line", lines[i].trim()));
			}
		}
		return answer;
	}

	/**
	 * The functions declared in the script of the component:
	 * <code>DR_Module{name, type, Function{name, lineno}*}</code>.
	 */
	public static Object DR_Module_GetFunctionList(StandInCall p_call) throws BdeResultException
	{
		Element component = component(p_call);
		String script = script(component);
		Element answer = p_call.field(p_call.field(p_call.answer(p_call.bo), "name", StandIn.field(component, "name")), "type", type(component));
		Matcher matcher = declaration("([\\w.$]+)").matcher(script);
		while (matcher.find()) {
			Element function = p_call.field(p_call.answer("Function"), "name", matcher.group(1));
			answer.appendChild(p_call.field(function, "lineno", String.valueOf(line(script, matcher.start()))));
		}
		return answer;
	}

	/**
	 * Puts a comment line <code>|* &lt;function&gt;</code> above each function declaration of the script of the
	 * component (in the activity's working copy) that has no comment above it; answers the component.
	 */
	public static Object ANY_AddComments(StandInCall p_call) throws BdeResultException
	{
		Element component = component(p_call);
		if (component.getParentNode() == null || !component.getParentNode().getNodeName().equals("Component"))
			throw new BdeResultException(StandIn.field(component, "name") + " is not checked out in this activity");
		Element expression = expression(component);
		String[] lines = expression.getTextContent().split("\n", -1);
		Pattern declaration = declaration("([\\w.$]+)");
		StringBuilder script = new StringBuilder();
		for (int i = 0; i < lines.length; i++) {
			Matcher matcher = declaration.matcher(lines[i]);
			if (matcher.find() && (i == 0 || !lines[i - 1].trim().startsWith("|")))
				script.append("|* ").append(matcher.group(1)).append('\n');
			script.append(lines[i]).append(i + 1 < lines.length ? "\n" : "");
		}
		expression.setTextContent(script.toString());
		p_call.store.save("CMWorkingCopy");
		return p_call.result.importNode(component, true);
	}

	/** The compare dialog of the component: an external dialog, answered with its start time. */
	public static Object FglStudio_ShowCompareDialog(StandInCall p_call) throws BdeResultException
	{
		return started(p_call);
	}

	/** The revisions dialog of the component: an external dialog, answered with its start time. */
	public static Object FglStudio_ShowRevisionsDialog(StandInCall p_call) throws BdeResultException
	{
		return started(p_call);
	}

	/**
	 * No dialog is opened here. This stub only checks that the component exists, either with a
	 * script or as a bare record, and answers the current time. The server would open the dialog
	 * itself.
	 */
	private static Element started(StandInCall p_call) throws BdeResultException
	{
		String name = p_call.text("name");
		if (find(components(p_call, ""), name, p_call.text("type")) == null && !exists(p_call, name, p_call.text("type")))
			throw new BdeResultException("Component " + name + " not found");
		return p_call.field(p_call.answer("FglStudio"), "startTime", String.valueOf(System.currentTimeMillis()));
	}

	// ------------------------------------------------------------------ records

	/**
	 * @return the components with a script whose name starts with the package, as the activity sees them
	 *         (live nodes)
	 */
	private static List<Element> components(StandInCall p_call, String p_package)
	{
		List<Element> components = new ArrayList<Element>();
		for (Element wc : CmMethods.activityCopies(p_call)) {
			if (!StandIn.children(wc, "Component").isEmpty())
				add(components, StandIn.children(StandIn.children(wc, "Component").get(0), null).get(0), p_package);
		}
		for (int i = 0; i < SCRIPT_HOLDERS; i++) {
			if (i == 4)
				continue; // DR_Module is listed twice
			for (Element record : p_call.store.records(TYPES[i][1]))
				add(components, record, p_package);
		}
		return components;
	}

	private static void add(List<Element> p_components, Element p_component, String p_package)
	{
		if (expression(p_component) == null || !StandIn.field(p_component, "name").startsWith(p_package)
				|| find(p_components, StandIn.field(p_component, "name"), type(p_component)) != null)
			return;
		p_components.add(p_component);
	}

	private static Element find(List<Element> p_components, String p_name, String p_type)
	{
		for (Element component : p_components) {
			if (StandIn.field(component, "name").equals(p_name) && (p_type.isEmpty() || type(component).equals(p_type)))
				return component;
		}
		return null;
	}

	/**
	 * @return whether a component without script exists in the records
	 */
	private static boolean exists(StandInCall p_call, String p_name, String p_type)
	{
		for (String[] type : TYPES) {
			if ((p_type.isEmpty() || type[0].equals(p_type)) && p_call.store.find(type[1], "name", p_name) != null)
				return true;
		}
		return false;
	}

	/**
	 * @return the component of the request (name, type) with its script, as the activity sees it
	 */
	private static Element component(StandInCall p_call) throws BdeResultException
	{
		Element component = find(components(p_call, ""), p_call.text("name"), p_call.text("type"));
		if (component == null)
			throw new BdeResultException(p_call.bo + " " + p_call.text("name") + " has no script");
		return component;
	}

	private static String type(Element p_component)
	{
		String type = StandIn.field(p_component, "type");
		for (int i = 0; type.isEmpty() && i < TYPES.length; i++) {
			if (TYPES[i][1].equals(p_component.getNodeName()))
				type = TYPES[i][0];
		}
		return type;
	}

	/**
	 * @return the expression of the first Source of the component, null if it has none
	 */
	private static Element expression(Element p_component)
	{
		List<Element> sources = new ArrayList<Element>();
		for (int i = 0; i < p_component.getElementsByTagName("Source").getLength(); i++)
			sources.add((Element) p_component.getElementsByTagName("Source").item(i));
		for (Element source : sources) {
			if (!StandIn.children(source, "expression").isEmpty())
				return StandIn.children(source, "expression").get(0);
		}
		return null;
	}

	private static String script(Element p_component)
	{
		Element expression = expression(p_component);
		return expression == null ? "" : expression.getTextContent();
	}

	private static Pattern declaration(String p_name)
	{
		return Pattern.compile("^[ \\t]*function\\s+(?:[\\w.$]+\\s+)*?" + p_name + "\\s*\\(", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
	}

	private static int line(String p_script, int p_offset)
	{
		int line = 1;
		for (int i = 0; i < p_offset; i++) {
			if (p_script.charAt(i) == '\n')
				line++;
		}
		return line;
	}
}
