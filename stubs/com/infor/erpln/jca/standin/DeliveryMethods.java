/*
 * Part of the ERP LN stand-in: the ERP server cannot be had, so the calls of the connectivity
 * client are answered in process from records kept in files.
 */
package com.infor.erpln.jca.standin;

import com.infor.erpln.jca.connectivity.BdeResultException;
import com.infor.erpln.jca.connectivity.preferences.ConnectionPointProperties;
import com.infor.erpln.jca.connectivity.preferences.ConnectionPreferenceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The delivery calls that are not plain record work, computed from the records.
 * <p>
 * A solution (DR_Solution) keeps what the server assigns: a MaintenanceHistory {serialNumber,
 * newStatus, modificationDate, modificationTime, user} per change of its solutionStatus, and the
 * description of each solution a Dependency or PostDependency names. The delivery components of
 * the development environment are its released components (the DR_ records of CmMethods).
 */
public final class DeliveryMethods
{
	private static final String SOLUTION = "DR_Solution";
	private static final String RELEASED = "released";
	/** The business objects of the components and the delivery component type of each. */
	private static final String[][] TYPES = { { "DR_Controller", "sess" }, { "DR_Table", "table" }, { "DR_Report", "report" },
			{ "DR_Menu", "menu" }, { "DR_Domain", "doma" }, { "DR_Label", "label" }, { "DR_Message", "mess" },
			{ "DR_Question", "ques" }, { "DR_AdditionalFile", "pblb" } };

	private DeliveryMethods()
	{
	}

	// ------------------------------------------------------------------ solutions

	/**
	 * Creates a solution (it starts the maintenance history with its status).
	 */
	public static Object DR_Solution_Create(StandInCall p_call) throws BdeResultException
	{
		return write(p_call);
	}

	/**
	 * Changes a solution; a new status is added to its maintenance history.
	 */
	public static Object DR_Solution_Change(StandInCall p_call) throws BdeResultException
	{
		return write(p_call);
	}

	private static Element write(StandInCall p_call) throws BdeResultException
	{
		Element old = find(p_call);
		String status = old == null ? "" : StandIn.field(old, "solutionStatus");
		StandIn.write(p_call);
		Element solution = find(p_call);
		String newStatus = StandIn.field(solution, "solutionStatus");
		StandIn.setField(solution, "solutionStatus", status);
		setStatus(p_call, solution, newStatus);
		describe(p_call, solution);
		p_call.store.save(SOLUTION);
		return StandIn.written(p_call, solution);
	}

	/**
	 * Generates the dependencies of a solution: the solutions released on its base VRC that deliver
	 * one of its components become its pre-requisites; dependencies generated earlier that no longer
	 * hold are dropped, manual ones are kept.
	 */
	public static Object DR_Solution_GenerateDependencies(StandInCall p_call) throws BdeResultException
	{
		Element solution = handled(p_call);
		for (Element dependency : StandIn.children(solution, "Dependency")) {
			if (!StandIn.field(dependency, "manual").equals("yes"))
				solution.removeChild(dependency);
		}
		String baseVRC = StandIn.field(solution, "baseVRC");
		for (Element other : p_call.store.records(SOLUTION)) {
			String code = StandIn.field(other, "solutionCode");
			if (other == solution || !StandIn.field(other, "baseVRC").equals(baseVRC)
					|| !StandIn.field(other, "solutionStatus").equals(RELEASED) || !sharesComponent(solution, other)
					|| dependency(solution, baseVRC, code) != null)
				continue;
			Element dependency = p_call.field(p_call.answer("Dependency"), "dependencyType", "prereq");
			p_call.field(dependency, "relatedVRC", baseVRC);
			p_call.field(dependency, "relatedSolution", code);
			solution.appendChild(solution.getOwnerDocument().importNode(p_call.field(dependency, "manual", "no"), true));
		}
		describe(p_call, solution);
		setStatus(p_call, solution, "dependencies");
		p_call.store.save(SOLUTION);
		return StandIn.written(p_call, solution);
	}

	/**
	 * Exports a solution: its export date, and the next export sequence number when it was exported
	 * before.
	 */
	public static Object DR_Solution_ExportSolution(StandInCall p_call) throws BdeResultException
	{
		Element solution = handled(p_call);
		if (!StandIn.field(solution, "exportDateTime").isEmpty()) {
			String sequence = StandIn.field(solution, "exportSequence");
			StandIn.setField(solution, "exportSequence", String.valueOf(sequence.matches("\\d+") ? Integer.parseInt(sequence) + 1 : 1));
		}
		StandIn.setField(solution, "exportDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		setStatus(p_call, solution, "exported");
		p_call.store.save(SOLUTION);
		return StandIn.written(p_call, solution);
	}

	/**
	 * Releases a solution, published or not as the request says.
	 */
	public static Object DR_Solution_ReleaseSolution(StandInCall p_call) throws BdeResultException
	{
		Element solution = handled(p_call);
		if (!p_call.text("published").isEmpty())
			StandIn.setField(solution, "published", p_call.text("published"));
		setStatus(p_call, solution, RELEASED);
		p_call.store.save(SOLUTION);
		return StandIn.written(p_call, solution);
	}

	/**
	 * @return the stored solution of the request (solutionCode, baseVRC), or null
	 */
	private static Element find(StandInCall p_call)
	{
		for (Element solution : p_call.store.records(SOLUTION)) {
			if (StandIn.field(solution, "solutionCode").equals(p_call.text("solutionCode"))
					&& StandIn.field(solution, "baseVRC").equals(p_call.text("baseVRC")))
				return solution;
		}
		return null;
	}

	/**
	 * @return the stored solution that a GenerateDependencies, ExportSolution or ReleaseSolution handles
	 * @throws BdeResultException when it does not exist or is released
	 */
	private static Element handled(StandInCall p_call) throws BdeResultException
	{
		Element solution = find(p_call);
		if (solution == null)
			throw new BdeResultException(SOLUTION + " solutionCode=" + p_call.text("solutionCode") + ", baseVRC="
					+ p_call.text("baseVRC") + " not found");
		if (StandIn.field(solution, "solutionStatus").equals(RELEASED))
			throw new BdeResultException("Solution " + p_call.text("solutionCode") + " is released");
		return solution;
	}

	private static boolean sharesComponent(Element p_solution, Element p_other)
	{
		for (Element component : StandIn.children(p_solution, "Component")) {
			for (Element otherComponent : StandIn.children(p_other, "Component")) {
				if (StandIn.field(component, "componentType").equals(StandIn.field(otherComponent, "componentType"))
						&& StandIn.field(component, "name").equals(StandIn.field(otherComponent, "name")))
					return true;
			}
		}
		return false;
	}

	private static Element dependency(Element p_solution, String p_vrc, String p_code)
	{
		for (Element dependency : StandIn.children(p_solution, "Dependency")) {
			if (StandIn.field(dependency, "relatedVRC").equals(p_vrc) && StandIn.field(dependency, "relatedSolution").equals(p_code))
				return dependency;
		}
		return null;
	}

	/**
	 * Sets the description of each solution the dependencies name ("" for one that does not exist).
	 */
	private static void describe(StandInCall p_call, Element p_solution)
	{
		String[][] parts = { { "Dependency", "relatedVRC", "relatedSolution", "relatedSolutionDescription" },
				{ "PostDependency", "postVRC", "postSolution", "postSolutionDescription" } };
		for (String[] part : parts) {
			for (Element dependency : StandIn.children(p_solution, part[0])) {
				String description = "";
				for (Element other : p_call.store.records(SOLUTION)) {
					if (StandIn.field(other, "baseVRC").equals(StandIn.field(dependency, part[1]))
							&& StandIn.field(other, "solutionCode").equals(StandIn.field(dependency, part[2])))
						description = StandIn.field(other, "description");
				}
				StandIn.setField(dependency, part[3], description);
			}
		}
	}

	/**
	 * Sets the status of a solution; a new status is added to its maintenance history.
	 */
	private static void setStatus(StandInCall p_call, Element p_solution, String p_status)
	{
		if (p_status.equals(StandIn.field(p_solution, "solutionStatus")))
			return;
		StandIn.setField(p_solution, "solutionStatus", p_status);
		ConnectionPointProperties point = new ConnectionPreferenceManager().getConnectionPointProperties(p_call.connectionPoint);
		String login = point == null ? "" : point.getLogin();
		Element user = p_call.store.find("User", "loginCode", login);
		Date now = new Date();
		Element history = p_call.field(p_call.answer("MaintenanceHistory"), "serialNumber",
				String.valueOf(StandIn.children(p_solution, "MaintenanceHistory").size() + 1));
		p_call.field(history, "newStatus", p_status);
		p_call.field(history, "modificationDate", new SimpleDateFormat("yyyy-MM-dd").format(now));
		p_call.field(history, "modificationTime", new SimpleDateFormat("HH:mm:ss").format(now));
		p_call.field(history, "user", user == null ? login : StandIn.field(user, "userName"));
		p_solution.appendChild(p_solution.getOwnerDocument().importNode(history, true));
	}

	// ------------------------------------------------------------------ delivery components

	/**
	 * The delivery components of the development environment: the released components (name,
	 * delivery component type, description, package: its package field, else the first two letters
	 * of its name), a library both as source and as object; and the DR_SoftwareComponent records.
	 */
	public static Object DR_SoftwareComponent_GetSimpleDeliveryCompList(StandInCall p_call)
	{
		List<Element> components = new ArrayList<Element>();
		for (String bo : p_call.store.businessObjects()) {
			if (!bo.startsWith("DR_"))
				continue;
			for (Element record : p_call.store.records(bo)) {
				if (bo.equals("DR_SoftwareComponent")) {
					components.add(record);
					continue;
				}
				String type = deliveryType(bo, StandIn.field(record, "type"));
				for (String deliveryType : type == null ? new String[0] : type.equals("script") ? new String[] { "script", "object" }
						: new String[] { type }) {
					String name = StandIn.field(record, "name");
					String pack = StandIn.field(record, "package");
					Element component = p_call.field(p_call.answer("DR_SoftwareComponent"), "name", name);
					p_call.field(component, "type", deliveryType);
					p_call.field(component, "description", StandIn.field(record, "description"));
					components.add(p_call.field(component, "package", pack.isEmpty() ? name.substring(0, Math.min(2, name.length())) : pack));
				}
			}
		}
		return components;
	}

	/**
	 * @param p_bo the business object of a component (DR_Controller, DR_Module, ...)
	 * @param p_type its configuration management type (session, library, function, ...)
	 * @return its delivery component type (sess, script, func, ...), or null when it is no component
	 */
	public static String deliveryType(String p_bo, String p_type)
	{
		if (p_bo.equals("DR_Module"))
			return p_type.equals("function") ? "func" : "script";
		for (String[] type : TYPES) {
			if (type[0].equals(p_bo))
				return type[1];
		}
		return null;
	}

	// ------------------------------------------------------------------ activities

	/**
	 * Finalizes development activities (activityID*: their labels): the components they released
	 * (CMDelivery of CmMethods) are marked delivered.
	 */
	public static Object FglStudio_FinalizeActivity(StandInCall p_call) throws BdeResultException
	{
		for (Element activity : StandIn.children(p_call.request, "activityID")) {
			String label = activity.getTextContent();
			boolean known = false;
			for (Element project : RecordStore.of("ProjectServer").records("SoftwareProject")) {
				for (Element task : StandIn.children(project, "Task"))
					known |= StandIn.field(task, "labelUUID").equals(label);
			}
			if (!known)
				throw new BdeResultException("No activity with label " + label);
			for (Element delivery : p_call.store.records("CMDelivery")) {
				if (StandIn.field(delivery, "activityUUID").equals(label))
					StandIn.setField(delivery, "delivered", "yes");
			}
		}
		p_call.store.save("CMDelivery");
		return p_call.field(p_call.answer("FglStudio"), "result", "0");
	}
}
