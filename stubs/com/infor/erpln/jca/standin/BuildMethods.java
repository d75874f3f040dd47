/*
 * Stand-in for the ERP LN server's build engines (4GL compiler and script verification, VSC), which cannot
 * be had: nothing is compiled or verified, the answers are computed from the request and the stored records.
 */
package com.infor.erpln.jca.standin;

import com.infor.erpln.jca.connectivity.BdeResultException;

import java.util.List;
import java.util.UUID;

import org.w3c.dom.Element;

/**
 * Compile and VSC calls. A component that exists in the records compiles without messages, an unknown one
 * gives a compile error. Verification is on when the field <code>vscEnabled</code> of the <code>System</code>
 * record is "true"; it finds no new warnings: the warnings it reports are the stored <code>VSCWarning</code>
 * records of the component (fields warningID, messageID, priority, blocking, acceptedAllowed, accepted,
 * acceptedReason, name, type, subType, location, element, message), which accept and unaccept change. The help
 * of a VSC message is its stored <code>VSCMessage</code> record (messageID and its help fields).
 */
public class BuildMethods
{
	private static final String WARNING = "VSCWarning";

	/**
	 * Compile of any component business object: <code>&lt;BO&gt;{name, type, compileResult[, Source]}</code>;
	 * the component is the activity's working copy (CMWorkingCopy, see CmMethods) when it has one, else
	 * the released record. The stored Source of a report is its debug script.
	 */
	public static Object ANY_Compile(StandInCall p_call)
	{
		String name = p_call.text("name");
		Element answer = p_call.field(p_call.field(p_call.answer(p_call.bo), "name", name), "type", p_call.text("type"));
		Element result = (Element) answer.appendChild(p_call.answer("compileResult"));
		Element record = p_call.store.find(p_call.bo, "name", name);
		for (Element wc : CmMethods.activityCopies(p_call)) {
			if (StandIn.field(wc, "bo").equals(p_call.bo) && StandIn.field(wc, "name").equals(name))
				record = StandIn.children(StandIn.children(wc, "Component").get(0), null).get(0);
		}
		if (record == null)
			p_call.field(result, "error", p_call.bo + " " + name + " not found; unable to compile");
		else
			for (Element source : StandIn.children(record, "Source"))
				answer.appendChild(p_call.result.importNode(source, true));
		return answer;
	}

	/** <code>FglStudio{vscEnabled}</code> from the System record. */
	public static Object FglStudio_IsVSCEnabled(StandInCall p_call)
	{
		List<Element> systems = p_call.store.records("System");
		return p_call.field(p_call.answer("FglStudio"), "vscEnabled", systems.isEmpty() ? "false" : StandIn.field(systems.get(0), "vscEnabled"));
	}

	/** <code>FglStudio{vscResult{verifyResult[verificationCode]{warning*}}}</code>, one per stored warning of the component. */
	public static Object FglStudio_ExecuteVSC(StandInCall p_call)
	{
		Element answer = p_call.answer("FglStudio");
		Element verify = p_call.answer("verifyResult");
		verify.setAttribute("verificationCode", UUID.randomUUID().toString());
		answer.appendChild(p_call.answer("vscResult")).appendChild(verify);
		for (Element record : p_call.store.records(WARNING)) {
			if (StandIn.field(record, "name").equals(p_call.text("name")) && StandIn.field(record, "type").equals(p_call.text("type"))) {
				Element warning = (Element) verify.appendChild(p_call.answer("warning"));
				for (Element field : StandIn.children(record, null)) {
					if (field.getNodeName().equals("message"))
						warning.setTextContent(field.getTextContent());
					else
						warning.setAttribute(field.getNodeName(), field.getTextContent());
				}
			}
		}
		return answer;
	}

	public static Object FglStudio_AcceptVSCMessage(StandInCall p_call) throws BdeResultException
	{
		return setAccepted(p_call, "true", p_call.text("acceptedReason"));
	}

	public static Object FglStudio_UnAcceptVSCMessage(StandInCall p_call) throws BdeResultException
	{
		return setAccepted(p_call, "false", "");
	}

	/** The stored VSCMessage record as <code>FglStudio{messageID, ...}</code>. */
	public static Object FglStudio_GetVSCMessageHelp(StandInCall p_call) throws BdeResultException
	{
		String id = p_call.text("messageID");
		Element message = p_call.store.find("VSCMessage", "messageID", id);
		if (message == null)
			throw new BdeResultException("No help for VSC message " + id);
		Element answer = p_call.answer("FglStudio");
		for (Element field : StandIn.children(message, null))
			answer.appendChild(p_call.result.importNode(field, true));
		return answer;
	}

	private static Element setAccepted(StandInCall p_call, String p_accepted, String p_reason) throws BdeResultException
	{
		String id = p_call.text("warningID");
		Element warning = p_call.store.find(WARNING, "warningID", id);
		if (warning == null)
			throw new BdeResultException("VSC warning " + id + " not found");
		StandIn.setField(warning, "accepted", p_accepted);
		StandIn.setField(warning, "acceptedReason", p_reason);
		p_call.store.save(WARNING);
		return p_call.field(p_call.answer("FglStudio"), "warningID", id);
	}
}
