/*
 * Part of the ERP LN stand-in: the ERP server cannot be had, so the calls of the connectivity
 * client are answered in process from records kept in files.
 */
package com.infor.erpln.jca.standin;

import com.infor.erpln.jca.connectivity.BdeResultException;
import com.infor.erpln.jca.connectivity.preferences.ConnectionPreferenceManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;

/**
 * The configuration management calls, computed from the records.
 * <p>
 * A component record (DR_Controller, DR_Module, ...) holds the component as released (ended
 * activities). Each activity that works on a component has a working copy, a record CMWorkingCopy
 * {activityUUID, activityName, bo, name, type, user, created, changed, checkedOut, modifiedAt,
 * Component{the component as it is now}, Committed{the component as last checked in}}. Ending the
 * activity releases its changed working copies (and records each in CMDelivery {activityUUID,
 * activityName, bo, name, type, versionID}), cancelling it drops them. The activity of a call is
 * its CM context (ActivityID). A component is checked out by at most one activity.
 */
public final class CmMethods
{
	private static final String WC = "CMWorkingCopy";
	private static final String DELIVERY = "CMDelivery";
	private static final String[] DONE = { "result", "0" };

	private CmMethods()
	{
	}

	// ------------------------------------------------------------------ component calls

	public static Object ANY_GetComponent(StandInCall p_call) throws BdeResultException
	{
		return view(p_call, p_call.text("name"), p_call.text("type"));
	}

	/**
	 * Lists the components of the business object as the activity sees them; components created
	 * in other activities are marked isProjectLock (left out with includeProjectLock=no).
	 */
	public static Object ANY_GetBrowseList(StandInCall p_call) throws BdeResultException
	{
		Map<String, Element> components = new LinkedHashMap<String, Element>();
		for (Element component : p_call.store.records(p_call.bo)) {
			String name = StandIn.field(component, "name");
			components.put(name + "|" + StandIn.field(component, "type"), view(p_call, name, StandIn.field(component, "type")));
		}
		for (Element wc : p_call.store.records(WC)) {
			if (!StandIn.field(wc, "bo").equals(p_call.bo) || !isYes(wc, "created"))
				continue;
			String name = StandIn.field(wc, "name");
			Element view;
			if (StandIn.field(wc, "activityUUID").equals(activity(p_call))) {
				view = view(p_call, name, StandIn.field(wc, "type"));
			} else {
				view = (Element) p_call.result.importNode(content(wc, "Component"), true);
				StandIn.setField(version(view), "isCheckedOut", "no");
				StandIn.setField(version(view), "isCheckedOutParallel", "yes");
				StandIn.setField(view, "isProjectLock", "yes");
			}
			components.putIfAbsent(name + "|" + StandIn.field(wc, "type"), view);
		}
		for (Element view : components.values()) {
			if (StandIn.field(view, "package").isEmpty())
				StandIn.setField(view, "package", StandIn.field(view, "name").substring(0, Math.min(2, StandIn.field(view, "name").length())));
		}
		return new ArrayList<Element>(components.values());
	}

	public static Object ANY_CheckOut(StandInCall p_call) throws BdeResultException
	{
		String name = p_call.text("name");
		String type = p_call.text("type");
		Element component = component(p_call, name, type);
		Element wc = workingCopy(p_call, activity(p_call), name, type);
		if (component == null && wc == null)
			throw new BdeResultException(p_call.bo + " " + name + " not found");
		Element owner = checkedOutBy(p_call, name, type);
		if (owner != null && owner != wc)
			throw new BdeResultException(name + " is checked out in activity " + StandIn.field(owner, "activityName"));
		if (wc == null)
			wc = newWorkingCopy(p_call, component, false);
		StandIn.setField(wc, "checkedOut", "yes");
		touch(p_call, wc);
		setCheckedOut(p_call, component, "yes");
		return view(p_call, name, type);
	}

	public static Object ANY_CheckIn(StandInCall p_call) throws BdeResultException
	{
		String name = StandIn.field(p_call.request, "name");
		String type = StandIn.field(p_call.request, "type");
		Element wc = workingCopy(p_call, activity(p_call), name, type);
		if (wc == null || !(isYes(wc, "checkedOut") || isYes(wc, "created")))
			throw new BdeResultException(name + " is not checked out in this activity");
		replace(wc, "Component", p_call.request);
		replace(wc, "Committed", p_call.request);
		StandIn.setField(wc, "changed", "yes");
		StandIn.setField(wc, "checkedOut", "no");
		touch(p_call, wc);
		setCheckedOut(p_call, component(p_call, name, type), "no");
		return view(p_call, name, type);
	}

	public static Object ANY_UndoCheckOut(StandInCall p_call) throws BdeResultException
	{
		String name = p_call.text("name");
		String type = p_call.text("type");
		Element wc = workingCopy(p_call, activity(p_call), name, type);
		if (wc == null || !isYes(wc, "checkedOut"))
			throw new BdeResultException(name + " is not checked out in this activity");
		replace(wc, "Component", content(wc, "Committed"));
		StandIn.setField(wc, "checkedOut", "no");
		if (!isYes(wc, "changed") && !isYes(wc, "created"))
			p_call.store.remove(wc);
		p_call.store.save(WC);
		setCheckedOut(p_call, component(p_call, name, type), "no");
		return view(p_call, name, type);
	}

	/**
	 * Stores the component in the activity's working copy; it must be checked out or created there.
	 */
	public static Object ANY_PutComponent(StandInCall p_call) throws BdeResultException
	{
		String name = StandIn.field(p_call.request, "name");
		String type = StandIn.field(p_call.request, "type");
		Element wc = workingCopy(p_call, activity(p_call), name, type);
		if (wc == null || !(isYes(wc, "checkedOut") || isYes(wc, "created")))
			throw new BdeResultException(name + " is not checked out in this activity");
		replace(wc, "Component", p_call.request);
		touch(p_call, wc);
		return view(p_call, name, type);
	}

	public static Object ANY_CreateComponent(StandInCall p_call) throws BdeResultException
	{
		String name = StandIn.field(p_call.request, "name");
		String type = StandIn.field(p_call.request, "type");
		if (name.isEmpty())
			throw new BdeResultException(p_call.bo + " without a name cannot be created");
		if (component(p_call, name, type) != null)
			throw new BdeResultException(p_call.bo + " " + name + " already exists");
		for (Element wc : workingCopies(p_call, name, type)) {
			if (isYes(wc, "created"))
				throw new BdeResultException(p_call.bo + " " + name + " is already created in activity " + StandIn.field(wc, "activityName"));
		}
		newWorkingCopy(p_call, p_call.request, true);
		return view(p_call, name, type);
	}

	/**
	 * Removes the component: its record and the activity's working copy.
	 */
	public static Object ANY_DeleteComponent(StandInCall p_call) throws BdeResultException
	{
		String name = p_call.text("name");
		String type = p_call.text("type");
		Element owner = checkedOutBy(p_call, name, type);
		if (owner != null && !StandIn.field(owner, "activityUUID").equals(activity(p_call)))
			throw new BdeResultException(name + " is checked out in activity " + StandIn.field(owner, "activityName"));
		Element component = component(p_call, name, type);
		Element wc = workingCopy(p_call, activity(p_call), name, type);
		if (component == null && wc == null)
			throw new BdeResultException(p_call.bo + " " + name + " not found");
		if (wc != null) {
			p_call.store.remove(wc);
			p_call.store.save(WC);
		}
		if (component != null) {
			p_call.store.remove(component);
			p_call.store.save(p_call.bo);
		}
		return p_call.answer(p_call.bo);
	}

	public static Object ANY_IsExpireAllowed(StandInCall p_call) throws BdeResultException
	{
		String name = p_call.text("name");
		String type = p_call.text("type");
		view(p_call, name, type);
		Element owner = checkedOutBy(p_call, name, type);
		Element answer = p_call.field(p_call.answer(p_call.bo), "isExpireAllowed", owner == null ? "true" : "false");
		// the reason is only given when expiring is not allowed (the caller reads its text)
		return owner == null ? answer : p_call.field(answer, "reason", name + " is checked out in activity " + StandIn.field(owner, "activityName"));
	}

	// ------------------------------------------------------------------ activity calls

	/**
	 * The components the activity changed, created or checked out (of the type, when given; changed
	 * after timeStampSince, when given), with the other activities they are changed in.
	 */
	public static Object CMLabel_GetModifiedComponents(StandInCall p_call)
	{
		String type = p_call.text("type");
		long since = 0;
		try {
			since = Long.parseLong(p_call.text("timeStampSince"));
		} catch (NumberFormatException e) {
			// from the start
		}
		Element answer = p_call.answer("CMLabel");
		for (Element wc : activityCopies(p_call)) {
			if (!type.isEmpty() && !StandIn.field(wc, "type").equals(type) || Long.parseLong(StandIn.field(wc, "modifiedAt")) < since)
				continue;
			String pending = "";
			for (Element other : workingCopies(p_call, StandIn.field(wc, "name"), StandIn.field(wc, "type"))) {
				if (other != wc && (isYes(other, "changed") || isYes(other, "created")))
					pending += (pending.isEmpty() ? "" : ",") + StandIn.field(other, "activityUUID");
			}
			Element modified = p_call.answer("ModifiedComponent");
			p_call.field(modified, "name", StandIn.field(wc, "name"));
			p_call.field(modified, "type", StandIn.field(wc, "type"));
			p_call.field(modified, "user", StandIn.field(wc, "user"));
			p_call.field(modified, "isCheckedOut", StandIn.field(wc, "checkedOut"));
			p_call.field(modified, "isCreatedOrCheckedIn", isYes(wc, "changed") || isYes(wc, "created") ? "yes" : "no");
			answer.appendChild(p_call.field(modified, "pending", pending));
		}
		return answer;
	}

	/**
	 * End (End) or cancel (Cancel) the activity: ending releases the components as last checked in,
	 * cancelling drops the activity's changes.
	 */
	public static Object FglStudio_CloseTask(StandInCall p_call) throws BdeResultException
	{
		boolean end = !StandIn.children(p_call.request, "End").isEmpty();
		if (!end && StandIn.children(p_call.request, "Cancel").isEmpty())
			throw new BdeResultException("FglStudio.CloseTask needs End or Cancel");
		for (Element wc : activityCopies(p_call)) {
			String bo = StandIn.field(wc, "bo");
			Element component = component(p_call, bo, StandIn.field(wc, "name"), StandIn.field(wc, "type"));
			if (end && (isYes(wc, "changed") || isYes(wc, "created"))) {
				Element released = (Element) content(wc, "Committed").cloneNode(true);
				int version = 0;
				try {
					version = Integer.parseInt(StandIn.field(component == null ? released : component, "versionID"));
				} catch (NumberFormatException e) {
					// first version
				}
				StandIn.setField(released, "versionID", String.valueOf(component == null ? Math.max(version, 1) : version + 1));
				if (component != null)
					p_call.store.remove(component);
				component = p_call.store.add(bo, released);
				Element delivery = p_call.answer(DELIVERY);
				for (String field : new String[] { "activityUUID", "activityName", "bo", "name", "type" })
					p_call.field(delivery, field, StandIn.field(wc, field));
				p_call.store.add(DELIVERY, p_call.field(delivery, "versionID", StandIn.field(released, "versionID")));
			}
			p_call.store.remove(wc);
			setCheckedOut(p_call, component, "no");
			p_call.store.save(bo);
		}
		p_call.store.save(WC);
		p_call.store.save(DELIVERY);
		return answer(p_call, DONE);
	}

	/**
	 * The components the activity released when it was ended, by delivery component type.
	 */
	public static Object CMLabel_GetDeliveryComponents(StandInCall p_call)
	{
		Element answer = p_call.answer("CMLabel");
		for (Element delivery : p_call.store.records(DELIVERY)) {
			if (!StandIn.field(delivery, "activityUUID").equals(activity(p_call)))
				continue;
			String type = StandIn.field(delivery, "type");
			String deliveryType = DeliveryMethods.deliveryType(StandIn.field(delivery, "bo"), type);
			Element component = p_call.field(p_call.answer("DeliveryComponent"), "name", StandIn.field(delivery, "name"));
			p_call.field(component, "type", deliveryType == null ? type : deliveryType);
			answer.appendChild(p_call.field(component, "typeDescription", type.isEmpty() ? "" : type.substring(0, 1).toUpperCase() + type.substring(1)));
		}
		return answer;
	}

	/**
	 * Cleans the activity's bookkeeping: drops the working copies that hold no change and no check out.
	 */
	public static Object FglStudio_CleanActivity(StandInCall p_call)
	{
		for (Element wc : activityCopies(p_call)) {
			if (!isYes(wc, "changed") && !isYes(wc, "created") && !isYes(wc, "checkedOut"))
				p_call.store.remove(wc);
		}
		p_call.store.save(WC);
		return answer(p_call, DONE);
	}

	/**
	 * Moves the listed components (their working copies) from the activity to the activity of the
	 * request's ActivityID.
	 */
	public static Object FglStudio_MoveComponent(StandInCall p_call) throws BdeResultException
	{
		Element target = StandIn.children(p_call.request, "ActivityID").isEmpty() ? null : StandIn.children(p_call.request, "ActivityID").get(0);
		if (target == null || StandIn.field(target, "activityUUID").isEmpty())
			throw new BdeResultException("FglStudio.MoveComponent needs the ActivityID to move to");
		for (Element moved : StandIn.children(p_call.request, "Component")) {
			for (Element wc : activityCopies(p_call)) {
				if (StandIn.field(wc, "name").equals(StandIn.field(moved, "name")) && StandIn.field(wc, "type").equals(StandIn.field(moved, "type"))) {
					StandIn.setField(wc, "activityUUID", StandIn.field(target, "activityUUID"));
					StandIn.setField(wc, "activityName", StandIn.field(target, "activityName"));
				}
			}
		}
		p_call.store.save(WC);
		return answer(p_call, DONE);
	}

	// ------------------------------------------------------------------ system calls

	/**
	 * Whether the server is a development system; the development licence is never granted.
	 */
	public static Object FglStudio_isDevMachine(StandInCall p_call)
	{
		List<Element> systems = p_call.store.records("System");
		String devMachine = systems.isEmpty() ? "no" : StandIn.field(systems.get(0), "isDevMachine");
		return answer(p_call, new String[] { "isDevMachine", devMachine, "hasDevLicense", "no" });
	}

	public static Object FglStudio_hasPermission(StandInCall p_call)
	{
		Element pack = p_call.store.find("Package", "packageCode", p_call.text("packageCode"));
		return answer(p_call, new String[] { "hasPermission", pack == null ? "no" : StandIn.field(pack, "hasPermission") });
	}

	public static Object fglstudio_getMaxTiv(StandInCall p_call) throws BdeResultException
	{
		Element pack = p_call.store.find("Package", "packageCode", p_call.text("packageCode"));
		if (pack == null)
			throw new BdeResultException("Package packageCode=" + p_call.text("packageCode") + " not found");
		return answer(p_call, new String[] { "tivLevel", StandIn.field(pack, "tivLevel") });
	}

	/**
	 * The sub groups of a package derived from its components of a type without fixed modules: name
	 * ranges "abc - abc" of the first three letters for labels, the module (letters 3 to 5) for the others.
	 */
	public static Object Group_GetDynamicSubGroups(StandInCall p_call) throws BdeResultException
	{
		String pack = p_call.text("name");
		String type = p_call.text("type");
		String bo = "DR_" + type.substring(0, Math.min(1, type.length())).toUpperCase() + type.substring(Math.min(1, type.length()));
		Map<String, String> subGroups = new TreeMap<String, String>();
		for (Element component : (List<Element>) ANY_GetBrowseList(new StandInCall(p_call.store, p_call.connectionPoint, bo, "GetBrowseList", null, p_call.context, p_call.attributes))) {
			String name = StandIn.field(component, "name");
			if (!name.startsWith(pack) || !StandIn.field(component, "type").equals(type) || name.length() < 3)
				continue;
			if (type.equals("label"))
				subGroups.put(name.substring(0, 3) + " - " + name.substring(0, 3), "");
			else if (name.length() >= 5)
				subGroups.put(name.substring(2, 5), "");
		}
		Element group = p_call.field(p_call.answer("Group"), "name", pack);
		for (Map.Entry<String, String> subGroup : subGroups.entrySet()) {
			Element element = p_call.field(p_call.answer("SubGroup"), "subGroupName", subGroup.getKey());
			group.appendChild(p_call.field(element, "description", subGroup.getValue()));
		}
		List<Element> answer = new ArrayList<Element>();
		answer.add(group);
		return answer;
	}

	// ------------------------------------------------------------------ records

	private static String activity(StandInCall p_call)
	{
		return StandInCall.text(p_call.context, "activityUUID");
	}

	private static boolean isYes(Element p_record, String p_field)
	{
		return StandIn.field(p_record, p_field).equals("yes");
	}

	/**
	 * @return the released component of the call's business object, or null
	 */
	private static Element component(StandInCall p_call, String p_name, String p_type)
	{
		return component(p_call, p_call.bo, p_name, p_type);
	}

	private static Element component(StandInCall p_call, String p_bo, String p_name, String p_type)
	{
		for (Element component : p_call.store.records(p_bo)) {
			if (StandIn.field(component, "name").equals(p_name)
					&& (p_type.isEmpty() || StandIn.field(component, "type").isEmpty() || StandIn.field(component, "type").equals(p_type)))
				return component;
		}
		return null;
	}

	/**
	 * @return the working copies of the component in all activities
	 */
	private static List<Element> workingCopies(StandInCall p_call, String p_name, String p_type)
	{
		List<Element> copies = new ArrayList<Element>();
		for (Element wc : p_call.store.records(WC)) {
			if (StandIn.field(wc, "name").equals(p_name) && (p_type.isEmpty() || StandIn.field(wc, "type").equals(p_type)))
				copies.add(wc);
		}
		return copies;
	}

	private static Element workingCopy(StandInCall p_call, String p_activity, String p_name, String p_type)
	{
		for (Element wc : workingCopies(p_call, p_name, p_type)) {
			if (StandIn.field(wc, "activityUUID").equals(p_activity) && StandIn.field(wc, "bo").equals(p_call.bo))
				return wc;
		}
		return null;
	}

	/**
	 * @return the working copies of the call's activity
	 */
	static List<Element> activityCopies(StandInCall p_call)
	{
		List<Element> copies = new ArrayList<Element>();
		for (Element wc : p_call.store.records(WC)) {
			if (StandIn.field(wc, "activityUUID").equals(activity(p_call)))
				copies.add(wc);
		}
		return copies;
	}

	private static Element checkedOutBy(StandInCall p_call, String p_name, String p_type)
	{
		for (Element wc : workingCopies(p_call, p_name, p_type)) {
			if (StandIn.field(wc, "bo").equals(p_call.bo) && isYes(wc, "checkedOut"))
				return wc;
		}
		return null;
	}

	private static Element newWorkingCopy(StandInCall p_call, Element p_component, boolean p_created)
	{
		Element wc = p_call.answer(WC);
		p_call.field(wc, "activityUUID", activity(p_call));
		p_call.field(wc, "activityName", StandInCall.text(p_call.context, "activityName"));
		p_call.field(wc, "bo", p_call.bo);
		p_call.field(wc, "name", StandIn.field(p_component, "name"));
		p_call.field(wc, "type", StandIn.field(p_component, "type"));
		p_call.field(wc, "user", "");
		p_call.field(wc, "created", p_created ? "yes" : "no");
		p_call.field(wc, "changed", "no");
		p_call.field(wc, "checkedOut", "no");
		p_call.field(wc, "modifiedAt", "0");
		replace(wc, "Component", p_component);
		replace(wc, "Committed", p_component);
		Element stored = p_call.store.add(WC, wc);
		touch(p_call, stored);
		return stored;
	}

	/**
	 * Records the change time and the user (latest first) of a working copy and saves them.
	 */
	private static void touch(StandInCall p_call, Element p_wc)
	{
		String login = new ConnectionPreferenceManager().getConnectionPointProperties(p_call.connectionPoint) == null ? ""
				: new ConnectionPreferenceManager().getConnectionPointProperties(p_call.connectionPoint).getLogin();
		Element user = p_call.store.find("User", "loginCode", login);
		String userName = user == null ? login : StandIn.field(user, "userName");
		String users = StandIn.field(p_wc, "user");
		if (!users.equals(userName) && !users.startsWith(userName + ","))
			StandIn.setField(p_wc, "user", users.isEmpty() ? userName : userName + "," + users);
		StandIn.setField(p_wc, "modifiedAt", String.valueOf(System.currentTimeMillis()));
		p_call.store.save(WC);
	}

	/**
	 * Replaces the part (Component or Committed) of a working copy by a copy of the component.
	 */
	private static void replace(Element p_wc, String p_part, Element p_component)
	{
		Element copy = (Element) p_wc.getOwnerDocument().importNode(p_component, true);
		for (Element old : StandIn.children(p_wc, p_part))
			p_wc.removeChild(old);
		Element part = (Element) p_wc.appendChild(p_wc.getOwnerDocument().createElement(p_part));
		part.appendChild(copy);
	}

	private static Element content(Element p_wc, String p_part)
	{
		return StandIn.children(StandIn.children(p_wc, p_part).get(0), null).get(0);
	}

	private static void setCheckedOut(StandInCall p_call, Element p_component, String p_value)
	{
		if (p_component != null) {
			StandIn.setField(version(p_component), "isCheckedOut", p_value);
			p_call.store.save(p_component.getNodeName());
		}
	}

	private static Element version(Element p_component)
	{
		if (StandIn.children(p_component, "Version").isEmpty())
			p_component.appendChild(p_component.getOwnerDocument().createElement("Version"));
		return StandIn.children(p_component, "Version").get(0);
	}

	/**
	 * The component as the call's activity sees it: its working copy, else the released component,
	 * with the Version of the activity (isCheckedOutParallel "yes_cur_act" when the activity changed
	 * it, "yes" when another activity did).
	 */
	private static Element view(StandInCall p_call, String p_name, String p_type) throws BdeResultException
	{
		Element component = component(p_call, p_name, p_type);
		Element wc = workingCopy(p_call, activity(p_call), p_name, p_type);
		if (component == null && wc == null)
			throw new BdeResultException(p_call.bo + " " + p_name + " not found");
		Element view = (Element) p_call.result.importNode(wc != null ? content(wc, "Component") : component, true);
		Element version = version(view);
		boolean changedElsewhere = false;
		for (Element other : workingCopies(p_call, p_name, p_type)) {
			changedElsewhere |= other != wc && StandIn.field(other, "bo").equals(p_call.bo) && (isYes(other, "changed") || isYes(other, "created"));
		}
		StandIn.setField(version, "isCheckedOut", wc != null && isYes(wc, "checkedOut") ? "yes" : "no");
		StandIn.setField(version, "isCheckedOutParallel", wc != null && (isYes(wc, "changed") || isYes(wc, "created")) ? "yes_cur_act"
				: changedElsewhere ? "yes" : "no");
		String expired = StandInCall.text(component, "isExpired");
		StandIn.setField(version, "isExpired", expired.isEmpty() ? "no" : expired);
		if (component != null)
			StandIn.setField(view, "versionID", StandIn.field(component, "versionID"));
		return view;
	}

	/**
	 * @return an FglStudio element with the given fields (name, value, ...)
	 */
	private static Element answer(StandInCall p_call, String[] p_fields)
	{
		Element answer = p_call.answer("FglStudio");
		for (int i = 0; i + 1 < p_fields.length; i += 2)
			p_call.field(answer, p_fields[i], p_fields[i + 1]);
		return answer;
	}
}
