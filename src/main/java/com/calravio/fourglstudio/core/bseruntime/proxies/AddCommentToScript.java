/*
 * Builds and sends an AddComments request for a script component, wrapping a request message
 * instead of extending it. The constructor maps the component type to a business object name,
 * which becomes both the XML root element and the object that executeBde is called on. setType,
 * setName and setVersionID each hand one placeholder and its value to replaceCode, and execute
 * sends the message.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.w3c.dom.Element;

public class AddCommentToScript {

	private static final String METHOD = "AddComments";
	
	private static final String TYPE = "%Type";
	private static final String NAME = "%Name";
	private static final String VERSIONID = "%VersionID";
	/**
	 * The constructor wraps this middle part as "@<" + name + TEMPLATE + name + ">", so for a name
	 * X the request reads @<X><type>…</type><name>…</name><versionID>…</versionID></X>.
	 */
	private static String TEMPLATE = "><type>%Type</type><name>%Name</name><versionID>%VersionID</versionID></"; 

	private FourglStudioRequestMessage m_fglStudioMessage;
	private String m_bdeName;
	
	public AddCommentToScript(String a_type) {
		super();
		m_bdeName = FourglStudioFileExtensions.ComponentFileType.getBdeNameFromType(a_type);
		m_fglStudioMessage = new FourglStudioRequestMessage(FourglstudioProxyPlugin.getDefault(), "@<" + m_bdeName + TEMPLATE + m_bdeName + ">");
	}
	
	public void setName(String Name) {
		m_fglStudioMessage.replaceCode(NAME, Name);
	}
	
	public void setType(String Type) {
		m_fglStudioMessage.replaceCode(TYPE, Type);
	}
	
	public void setVersionID(String VersionID) {
		m_fglStudioMessage.replaceCode(VERSIONID, VersionID);
	}
	
	public void setBdeManager(BdeManager p_bdeManager, Element p_cmContext)
    {
		m_fglStudioMessage.setBdeManager(p_bdeManager, p_cmContext);
    }
	
	public ResponseMessage execute() {
		return m_fglStudioMessage.executeBde(m_bdeName, METHOD);
	}
	
}
