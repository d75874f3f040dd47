/*
 * Builds a CreateTables request for a named component. The constructor fills the type, business
 * object name and name placeholders from a ComponentFileType and the given name. execute then
 * calls CreateTables on the business object recorded in m_tdeName. The layout matches
 * ConvertRuntime, with only the method differing.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

/**
 * Builds request for CreateTables 
 *
 */

public class CreateTables extends FourglStudioRequestMessage {

	private static final String METHOD = "CreateTables";
	/**
	 * %tdeName appears twice, once in the opening root tag and once in the closing one, so the
	 * business object name ends up as the request's root element.
	 */
	private static final String REQUESTTEMPLATE = "@<%tdeName>" +
													"<name>%Name</name>" +
													"<type>%Type</type>" +
												  "</%tdeName>";
	private static final String NAME = "%Name";
	private static final String TYPE = "%Type";
	private static final String TDENAME = "%tdeName";
	
	private String m_tdeName;

	public CreateTables(FourglStudioFileExtensions.ComponentFileType component, String name) {
		super(FourglstudioProxyPlugin.getDefault(), REQUESTTEMPLATE);
		// Private setters called only from the constructor, so the request content is fixed once
		// the object exists.
		setType(component.getItemType());
		setTdeName(component.getItemBdeName());
		setName(name);
		// METHOD is handed to setExecutionMethod as well as to executeBde in execute.
		super.setExecutionMethod(METHOD);
	}

	/**
	 * Execute this message
	 * @return the response message
	 */
	public ResponseMessage execute() {
		return executeBde(m_tdeName, METHOD);
	}
		
	private void setName(String name)
	{
		super.replaceCode(NAME, name);
	}

	private void setType(String type)
	{
		super.replaceCode(TYPE, type);
	}

	private void setTdeName(String tdeName)
	{
		m_tdeName = tdeName;
		super.replaceCode(TDENAME, tdeName);
	}
}
