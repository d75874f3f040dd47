/*
 * Stand-in for the ERP LN connectivity client (com.infor.erpln.jca), which cannot be had:
 * only the members the 4GL Studio code uses, answered by the in-process ERP stand-in.
 */
package com.infor.erpln.jca.bdeclient;

import java.util.ArrayList;
import java.util.List;

/**
 * The attributes a list or show call answers with: paths such as "projectName",
 * "DR_Module.name" or "Task.*" (all of component Task).
 */
public class BdeSelection
{
	private final List<String> m_selections = new ArrayList<String>();

	public void addSelection(String p_path)
	{
		m_selections.add(p_path);
	}

	/**
	 * @return the paths added, in order
	 */
	public List<String> getSelections()
	{
		return m_selections;
	}
}
