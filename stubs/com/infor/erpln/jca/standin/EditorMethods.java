/*
 * Stand-in for the ERP LN server's own editors (Dynamic Form Editor, Field Dependency Editor, Report Layout
 * Editor) and runtime conversions, which cannot be had: the component of the request must exist, and an
 * external editor is answered as started, with its start time.
 */
package com.infor.erpln.jca.standin;

import com.infor.erpln.jca.connectivity.BdeResultException;

import org.w3c.dom.Element;

/**
 * The external editors and the runtime conversions of the components. The component is found as the
 * activity of the call sees it: released, or created in that activity.
 */
public final class EditorMethods
{
	private EditorMethods()
	{
	}

	/** The Dynamic Form Editor of a session: an external editor, answered with its start time. */
	public static Object DR_Controller_EditForm(StandInCall p_call) throws BdeResultException
	{
		return startedEditor(p_call);
	}

	/** The Field Dependency Editor of a table: an external editor, answered with its start time. */
	public static Object DR_Table_EditFieldDependencies(StandInCall p_call) throws BdeResultException
	{
		return startedEditor(p_call);
	}

	/** The Report Layout Editor of a report: an external editor, answered with its start time. */
	public static Object DR_Report_EditLayout(StandInCall p_call) throws BdeResultException
	{
		return startedEditor(p_call);
	}

	/**
	 * Generating a report on the runtime: the report must exist; answered with its start time, after
	 * which the client recovers the components the generation changed (none in the stand-in).
	 */
	public static Object DR_Report_Generate(StandInCall p_call) throws BdeResultException
	{
		return startedEditor(p_call);
	}

	/** Converting a component (table) to the runtime: it must exist. */
	public static Object ANY_ConvertToRuntime(StandInCall p_call) throws BdeResultException
	{
		return existingComponent(p_call);
	}

	/** Creating the tables of a component on the runtime: it must exist. */
	public static Object ANY_CreateTables(StandInCall p_call) throws BdeResultException
	{
		return existingComponent(p_call);
	}

	private static Element startedEditor(StandInCall p_call) throws BdeResultException
	{
		Element answer = existingComponent(p_call);
		return p_call.field(answer, "startTime", String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * @return the answer element (the business object with the component's name) when the component of
	 *         the call exists: released, or created in the activity of the call
	 * @throws BdeResultException when it does not
	 */
	private static Element existingComponent(StandInCall p_call) throws BdeResultException
	{
		String name = p_call.text("name");
		boolean exists = p_call.store.find(p_call.bo, "name", name) != null;
		for (Element wc : CmMethods.activityCopies(p_call)) {
			if (StandIn.field(wc, "bo").equals(p_call.bo) && StandIn.field(wc, "name").equals(name))
				exists = true;
		}
		if (name.isEmpty() || !exists)
			throw new BdeResultException(p_call.bo + " " + name + " not found");
		return p_call.field(p_call.answer(p_call.bo), "name", name);
	}
}
