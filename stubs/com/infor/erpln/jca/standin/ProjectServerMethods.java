/*
 * Part of the ERP LN stand-in: the ERP server cannot be had, so the calls of the connectivity
 * client are answered in process from records kept in files.
 */
package com.infor.erpln.jca.standin;

import com.infor.erpln.jca.connectivity.BdeResultException;
import com.infor.erpln.jca.connectivity.preferences.ConnectionPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The calls of the Project Server and of the administration that are not plain record work,
 * computed from the records.
 */
public final class ProjectServerMethods
{
	private ProjectServerMethods()
	{
	}

	/**
	 * The user the connection point logs in with: the User record with its login code.
	 */
	public static Object FglStudio_CurrentUser(StandInCall p_call) throws BdeResultException
	{
		String login = new ConnectionPreferenceManager().getConnectionPointProperties(p_call.connectionPoint).getLogin();
		Element user = p_call.store.find("User", "loginCode", login);
		if (user == null)
			throw new BdeResultException("No user with login code " + login);
		return p_call.field(user(p_call, user), "loginCode", login);
	}

	public static Object FglStudio_ListUsers(StandInCall p_call)
	{
		List<Element> users = new ArrayList<Element>();
		for (Element user : p_call.store.records("User"))
			users.add(user(p_call, user));
		return users;
	}

	private static Element user(StandInCall p_call, Element p_user)
	{
		Element answer = p_call.answer("FglStudio");
		p_call.field(answer, "userName", StandIn.field(p_user, "userName"));
		return p_call.field(answer, "userDescription", StandIn.field(p_user, "userDescription"));
	}

	public static Object SoftwareProject_ListAllProjectsWithoutActivities(StandInCall p_call)
	{
		List<Element> projects = new ArrayList<Element>();
		for (Element project : p_call.store.records("SoftwareProject")) {
			if (StandIn.children(project, "Task").isEmpty())
				projects.add((Element) p_call.result.importNode(project, true));
		}
		return projects;
	}

	/**
	 * Creates a project (or adds its tasks) and assigns what the server assigns to its tasks.
	 */
	public static Object SoftwareProject_Create(StandInCall p_call) throws BdeResultException
	{
		return writeProject(p_call);
	}

	/**
	 * Changes a project and its tasks: a new task gets a labelUUID and version 1, a changed task
	 * the next version.
	 */
	public static Object SoftwareProject_Change(StandInCall p_call) throws BdeResultException
	{
		return writeProject(p_call);
	}

	private static Element writeProject(StandInCall p_call) throws BdeResultException
	{
		Map<String, String> before = new HashMap<String, String>();
		Element project = p_call.store.find("SoftwareProject", "projectName", p_call.text("projectName"));
		if (project != null) {
			for (Element task : StandIn.children(project, "Task"))
				before.put(StandIn.field(task, "taskName"), signature(task));
		}
		StandIn.write(p_call);
		project = p_call.store.find("SoftwareProject", "projectName", p_call.text("projectName"));
		for (Element task : StandIn.children(project, "Task")) {
			String old = before.get(StandIn.field(task, "taskName"));
			if (old == null) {
				if (StandIn.field(task, "labelUUID").isEmpty())
					StandIn.setField(task, "labelUUID", UUID.randomUUID().toString());
				StandIn.setField(task, "taskVersionID", "1");
			} else if (!old.equals(signature(task))) {
				String version = StandIn.field(task, "taskVersionID");
				StandIn.setField(task, "taskVersionID", String.valueOf(version.matches("\\d+") ? Integer.parseInt(version) + 1 : 1));
			}
			for (Element relation : StandIn.children(task, "ActivityRelationship")) {
				Element related = p_call.store.find("SoftwareProject", "projectName", StandIn.field(relation, "relatedProjectName"));
				for (Element relatedTask : related == null ? new ArrayList<Element>() : StandIn.children(related, "Task")) {
					if (StandIn.field(relatedTask, "taskName").equals(StandIn.field(relation, "relatedActivityName"))) {
						StandIn.setField(relation, "relatedActivityID", StandIn.field(relatedTask, "labelUUID"));
						StandIn.setField(relation, "relatedActivityType", StandIn.field(relatedTask, "typeOfTask"));
					}
				}
			}
		}
		p_call.store.save("SoftwareProject");
		return StandIn.written(p_call, project);
	}

	/**
	 * @return the fields of a task, without its version
	 */
	private static String signature(Element p_task)
	{
		StringBuilder text = new StringBuilder();
		NodeList fields = p_task.getElementsByTagName("*");
		for (int i = 0; i < fields.getLength(); i++) {
			Element field = (Element) fields.item(i);
			if (StandIn.isLeaf(field) && !field.getNodeName().equals("taskVersionID"))
				text.append(field.getNodeName()).append('=').append(field.getTextContent()).append('\n');
		}
		return text.toString();
	}

	/**
	 * The versions in the System record: the ERP LN tools version and the 4GL Studio version
	 * the server requires.
	 */
	public static Object fglstudio_getVersion(StandInCall p_call) throws BdeResultException
	{
		Element system = system(p_call);
		Element answer = p_call.answer("FglStudio");
		p_call.field(answer, "erplnToolsVersion", StandIn.field(system, "erplnToolsVersion"));
		return p_call.field(answer, "fourglStudioVersion", StandIn.field(system, "fourglStudioVersion"));
	}

	private static Element system(StandInCall p_call) throws BdeResultException
	{
		List<Element> systems = p_call.store.records("System");
		if (systems.isEmpty())
			throw new BdeResultException("No System record on " + p_call.connectionPoint);
		return systems.get(0);
	}

	/**
	 * SCM may be switched for an application while none of its packages has modified components.
	 */
	public static Object Application_SCMAllowed(StandInCall p_call) throws BdeResultException
	{
		Element application = application(p_call);
		boolean modified = false;
		for (Element applicationPackage : StandIn.children(application, "ApplicationPackage"))
			modified |= hasModifiedComponents(p_call, StandIn.field(applicationPackage, "applicationPackageName"));
		return p_call.field(p_call.answer("Application"), "SCMAllowed", modified ? "no" : "yes");
	}

	public static Object Application_PackageHasModifiedComponents(StandInCall p_call) throws BdeResultException
	{
		application(p_call);
		boolean modified = hasModifiedComponents(p_call, p_call.text("applicationPackageName"));
		return p_call.field(p_call.answer("Application"), "hasModifiedComponents", modified ? "yes" : "no");
	}

	/**
	 * Shows an application with the descriptions of its packages and languages.
	 */
	public static Object Application_Show(StandInCall p_call) throws BdeResultException
	{
		Element answer = StandIn.show(p_call, new ArrayList<String>(), null);
		for (Element applicationPackage : StandIn.children(answer, "ApplicationPackage")) {
			Element group = p_call.store.find("Group", "name", StandIn.field(applicationPackage, "applicationPackageName"));
			p_call.field(applicationPackage, "packageDescription", group == null ? "" : StandIn.field(group, "description"));
		}
		for (Element language : StandIn.children(answer, "SoftwareLanguage")) {
			Element record = p_call.store.find("SoftwareLanguage", "name", StandIn.field(language, "language"));
			p_call.field(language, "languageDescription", record == null ? "" : StandIn.field(record, "description"));
		}
		return answer;
	}

	private static Element application(StandInCall p_call) throws BdeResultException
	{
		Element application = p_call.store.find("Application", "name", p_call.text("name"));
		if (application == null)
			throw new BdeResultException("Application name=" + p_call.text("name") + " not found");
		return application;
	}

	/**
	 * @return whether a component of the package is checked out, changed or created in an
	 *         activity (has such a working copy of CmMethods; a component's package is its
	 *         package field, else the first two letters of its name)
	 */
	private static boolean hasModifiedComponents(StandInCall p_call, String p_package)
	{
		for (Element copy : p_call.store.records("CMWorkingCopy")) {
			String name = StandIn.field(copy, "name");
			String componentPackage = StandInCall.text(copy, "package");
			if (componentPackage.isEmpty())
				componentPackage = name.substring(0, Math.min(2, name.length()));
			if (componentPackage.equals(p_package) && (StandIn.field(copy, "checkedOut").equals("yes")
					|| StandIn.field(copy, "changed").equals("yes") || StandIn.field(copy, "created").equals("yes")))
				return true;
		}
		return false;
	}

	public static Object Application_ListReleases(StandInCall p_call)
	{
		List<Element> releases = new ArrayList<Element>();
		for (Element release : p_call.store.records("Release"))
			releases.add(p_call.field(p_call.answer("Application"), "release", StandIn.field(release, "release")));
		return releases;
	}

	/**
	 * Compiles the components a closed activity delivered (request: taskUUID, activityName).
	 */
	public static Object FglStudio_CompileClosedActivity(StandInCall p_call) throws BdeResultException
	{
		Element answer = p_call.answer("FglStudio");
		compile(p_call, answer, p_call.text("taskUUID"), p_call.text("activityName"));
		return answer;
	}

	/**
	 * Compiles the components the development activities of a delivery activity delivered
	 * (request: activityID*).
	 */
	public static Object FglStudio_BuildDeliveryActivity(StandInCall p_call) throws BdeResultException
	{
		Element answer = p_call.answer("FglStudio");
		for (Element activity : StandIn.children(p_call.request, "activityID"))
			compile(p_call, answer, activity.getTextContent(), "");
		return answer;
	}

	/**
	 * Adds a compile result per component of the activity: those it delivered and those it has
	 * modified (as CMLabel.GetDeliveryComponents and CMLabel.GetModifiedComponents answer them).
	 * A component that exists compiles without messages; one that does not gives an error.
	 */
	private static void compile(StandInCall p_call, Element p_answer, String p_activityUUID, String p_activityName)
	throws BdeResultException
	{
		Element context = p_call.answer("ActivityID");
		p_call.field(context, "activityName", p_activityName);
		p_call.field(context, "activityUUID", p_activityUUID);
		String owner = "";
		for (Element project : RecordStore.of("ProjectServer").records("SoftwareProject")) {
			for (Element task : StandIn.children(project, "Task")) {
				if (StandIn.field(task, "labelUUID").equals(p_activityUUID))
					owner = StandIn.field(task, "assignedTo");
			}
		}
		Map<String, Element> components = new LinkedHashMap<String, Element>();
		for (String method : new String[] { "GetDeliveryComponents", "GetModifiedComponents" }) {
			Element label = (Element) StandIn.invoke(new StandInCall(p_call.store, p_call.connectionPoint, "CMLabel", method,
					p_call.answer("CMLabel"), context, new HashMap<String, String>()));
			for (Element component : label == null ? new ArrayList<Element>() : StandIn.children(label, null))
				components.putIfAbsent(StandIn.field(component, "name") + "|" + StandIn.field(component, "type"), component);
		}
		for (Element component : components.values()) {
			String name = StandIn.field(component, "name");
			String type = StandIn.field(component, "type");
			String user = StandIn.field(component, "user");
			Element result = p_call.answer("Component");
			p_call.field(result, "name", name);
			p_call.field(result, "type", type);
			p_call.field(result, "user", user.isEmpty() ? owner : user);
			p_call.field(result, "compileResult", exists(p_call.store, name, type) ? "" : "Component " + name + " does not exist");
			p_answer.appendChild(result);
		}
	}

	/**
	 * @return whether the component is released (a DR_ record) or created in an activity (a
	 *         working copy of CmMethods)
	 */
	private static boolean exists(RecordStore p_store, String p_name, String p_type)
	{
		for (String bo : p_store.businessObjects()) {
			if (!bo.startsWith("DR_") && !bo.equals("CMWorkingCopy"))
				continue;
			for (Element component : p_store.records(bo)) {
				if (StandIn.field(component, "name").equals(p_name) && (StandIn.children(component, "type").isEmpty()
						|| StandIn.field(component, "type").equals(p_type) || p_type.equals(DeliveryMethods.deliveryType(bo, StandIn.field(component, "type")))))
					return true;
			}
		}
		return false;
	}

	/**
	 * Ends the session of a connection; the stand-in keeps none.
	 */
	public static Object FglStudio_Shutdown(StandInCall p_call)
	{
		return null;
	}
}
