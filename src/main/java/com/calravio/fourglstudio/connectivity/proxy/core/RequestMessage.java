package com.calravio.fourglstudio.connectivity.proxy.core;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.infor.erpln.jca.bdeclient.BdeMessage;
import com.infor.erpln.jca.bdeclient.BdeMessageDetails;
import com.infor.erpln.jca.bdeclient.BdeMessageIterator;
import com.infor.erpln.jca.bdeclient.BdeSelection;
import com.infor.erpln.jca.connectivity.BdeManager;
import com.infor.erpln.jca.connectivity.BdeResultException;
import com.infor.erpln.jca.connectivity.JCAPlugin;
import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Element;

/**
 * Base for BDE request messages: a Template plus the manager it runs on, with optional controlling
 * attributes applied at each execute. A subclass picks the manager through initializeOLE or
 * initializeStaticConnection before executing.
 */
public abstract class RequestMessage {

	private Template m_template;
	private BdeManager m_bdeManager = null;
	private boolean m_specificTimoutSet = false; 
	/**
	 * Goes between entries in the metadata string, never after the last one.
	 */
	private static final String CONTROLLING_ATTRIBUTE_SEPARATOR = ":;:"; 
	
	/**
	 * a list of elements to allow controlling attributes management 
	 */
	private List<ControllingAttribute> m_lstControllingAttributes = null;

	/**
	 * An "in" entry carries a value that is sent before the call. An "out" entry has no value and
	 * is read back afterwards by its position in the list.
	 */
	class ControllingAttribute {
		
		String m_method = null;
		String m_name = null;
		String m_value = null;
		String m_scope= null;;
		
		public ControllingAttribute(String controllingMethod, String controllingAttribute, String attributeValue) {
			m_method = controllingMethod;
			m_name = controllingAttribute;
			m_value = attributeValue;
			m_scope = "in";
		}
		
		public ControllingAttribute(String controllingMethod, String controllingAttribute) {
			m_method = controllingMethod;
			m_name = controllingAttribute;
			m_scope = "out";
		}
		
		public void logErrorMessage(Exception e) {
			ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR, IStatus.OK, "Error regarding Controlling Attribute: " + m_name + " with value:" + m_value + " for method: " + m_method, e);
		}
	}
	
	/**
	 * Creates a new request message.
	 * 
	 * @param plugin The plugin from which the message will be sent. Used for location of the template files
	 * @param templateFile The template file (name) of the message
	 */
	public RequestMessage(Plugin plugin, String templateFile) {
		try {
			m_template = new Template();
			if (templateFile != null && !templateFile.equals("")) {
				// A leading '@' marks inline template text, which is passed to setTemplate without
				// the '@'. Anything else is read as a file of the given plug-in. A null or empty
				// name skips loading.
				if (templateFile.charAt(0) == '@') {
					m_template.setTemplate(templateFile.substring(1));
				} else m_template.readTemplate(plugin, templateFile);
			}
		} catch (Exception e) {
			ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR, IStatus.OK, "Cannot read the request message template " + templateFile + " for plugin " + plugin.getBundle().getSymbolicName(), e);
		}
	}
	
	/**
	 * stores the BdeManager for this message and optionnaly a cnotext for CM
	 * 
	 * 
	 * @param p_bdeManager as BdeManager
	 * @param p_cmContext as Element
	 */
	public void setBdeManager(BdeManager p_bdeManager, Element p_cmContext) {
		m_template.addCMContext(p_cmContext);
		m_bdeManager = p_bdeManager;
	}
	
	/**
	 * stores a cnotext for CM for this message 
	 * 
	 * @param p_cmContext as Element
	 */
	public void addCMContext(Element p_cmContext) {
		m_template.addCMContext(p_cmContext);
	}
	
	/**
	 * Connects to the Dynamic backend specified by the Connection Point ID
	 * 
	 * @param connectionPointID The ID (name) of the Connection Point to be used
	 */
	public void initializeOLE(String connectionPointID) throws Exception {
		// Becomes null on failure, since getOLEBdeManager logs and returns null rather than
		// throwing.
		synchronized (this) {
			m_bdeManager = ConnectivityProxyPlugin.getOLEBdeManager(connectionPointID);
		}
	}
	
	/**
	 * Connects to the Static backend whose ID is passed
	 * 
	 * @param ConnectionType The ID (name) of the Connection Point to be used
	 */
	protected void initializeStaticConnection(String ConnectionType) {
		try {
			// Only "ProjectServer" and "Administrator" are handled; any other value leaves the
			// current manager as it is. The first caller opens the manager through JCAPlugin and
			// stores it in the plug-in, so later messages share it.
			if (ConnectionType.equals("ProjectServer")) {  
				BdeManager bdeManager  = ConnectivityProxyPlugin.getBdeManagerProjectServer();
	            if (bdeManager == null) {
	            	m_bdeManager = JCAPlugin.getDefault().getBdeManager(ConnectionType);
					ConnectivityProxyPlugin.setBdeManagerProjectServer(m_bdeManager);
	            }
	            else m_bdeManager = bdeManager;
			}
			if (ConnectionType.equals("Administrator")) {
				BdeManager bdeManager = ConnectivityProxyPlugin.getBdeManagerAdministrator();
	            if (bdeManager == null) {
	            	m_bdeManager = JCAPlugin.getDefault().getBdeManager(ConnectionType);
					ConnectivityProxyPlugin.setBdeManagerAdministrator(m_bdeManager);
	            }
	            else m_bdeManager = bdeManager;
			}
		} catch(Exception e){
			ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR, IStatus.ERROR, "Failed to open JCA Connection for Connection Point " + ConnectionType, e);
		}
	}
	
	/**
	 * The list is created on first use. Insertion order matters: an attribute's index is its
	 * position in the metadata and also the index used to set or read its value.
	 */
	protected void addInputControllingAttribute(String method, String attribute, String value) {
		if (m_lstControllingAttributes == null) m_lstControllingAttributes = new ArrayList<ControllingAttribute>();
		
		ControllingAttribute controllingAttribute = new ControllingAttribute(method,attribute, value);
		m_lstControllingAttributes.add(controllingAttribute);
	}
	
	protected void addOutputControllingAttribute(String method, String attribute) {
		if (m_lstControllingAttributes == null) m_lstControllingAttributes = new ArrayList<ControllingAttribute>();
		
		ControllingAttribute controllingAttribute = new ControllingAttribute(method,attribute);
		m_lstControllingAttributes.add(controllingAttribute);
	}
	
	/**
	 * Needs at least one added attribute, since the list is otherwise null. j counts "in" and
	 * "out" entries alike, so it matches the metadata position. Returns null when no "out" entry
	 * matches or reading fails.
	 */
	protected String getOutputControllingAttributeValue(String method, String attribute) {
		
		int j =0;
		Iterator valuesIterator = m_lstControllingAttributes.listIterator();
		while (valuesIterator.hasNext()) {
			ControllingAttribute controllingAttribute = (ControllingAttribute) valuesIterator.next();
			try {
				if (controllingAttribute.m_scope.equalsIgnoreCase("out") && controllingAttribute.m_name.equals(attribute) && controllingAttribute.m_method.equals(method)) {
					return (m_bdeManager.getSpecificControlAttribute(j));
				}
			} catch (Exception e) {
				controllingAttribute.logErrorMessage(e);
			}
			j++;
		}
		return null;
	}

	
	/**
	 * Clears both the list and the manager's metadata, so the next execute sends no controlling
	 * attributes. An error, such as no connection, is only logged.
	 */
	protected void ResetControllingAttributes() {
		m_lstControllingAttributes = null;
		try {
			m_bdeManager.setSpecificControlAttributeMetaData("");
		} catch(Exception e) {
			ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR,IStatus.OK, "Error re-setting Manager SpecificControlAttributeMetadata", e);
		}
			
	}
	
	
	
	/**
	 * "Out" entries get no value but still advance j, which keeps the indexes aligned with the
	 * metadata.
	 */
	private void setControllingAttributes() {
		
		if (m_lstControllingAttributes != null) {
			setControllingAttributeMetaData();
			
			int j =0;
			Iterator valuesIterator = m_lstControllingAttributes.listIterator();
			while (valuesIterator.hasNext()) {
				ControllingAttribute controllingAttribute = (ControllingAttribute) valuesIterator.next();
				try {
					if (controllingAttribute.m_scope.equalsIgnoreCase("in")) m_bdeManager.setSpecificControlAttribute(j,controllingAttribute.m_value);
				} catch (Exception e) {
					controllingAttribute.logErrorMessage(e);
				}
				j++;
			}
		}
	}
	
	
	private void setControllingAttributeMetaData() {
		// this step has to be made as metadata must be set 						
		// before calling any method
		int i =0;
		// Example: (m1, a, in) and (m1, b, out) give "m1;a;in;true:;:m1;b;out;true". An empty list
		// leaves the string empty and the manager untouched.
		String attributeMetaData = "";
		Iterator attributesIterator = m_lstControllingAttributes.listIterator();
		ControllingAttribute controllingAttribute = null;
		while (attributesIterator.hasNext()) {
			controllingAttribute = (ControllingAttribute) attributesIterator.next();						
			attributeMetaData += (controllingAttribute.m_method + ";" + controllingAttribute.m_name + ";" + controllingAttribute.m_scope + ";true");
			if ( i < m_lstControllingAttributes.size() -1)
				attributeMetaData += CONTROLLING_ATTRIBUTE_SEPARATOR;
			i++;
		}
		
		if (attributeMetaData != null && !attributeMetaData.equalsIgnoreCase(""))
			try {
				m_bdeManager.setSpecificControlAttributeMetaData(attributeMetaData);
			} catch (Exception e) {
				// Errors are logged against the last attribute in the list.
				controllingAttribute.logErrorMessage(e);
			}
	}
	
	
	/**
	 * Adds a selection to the template
	 * 
	 * @param selection A string that denotes the selection
	 */
	protected void addSelection(String selection) {
		m_template.addSelection(selection);
	}
	
	
	public List<String> getSelections() {
		return m_template.getSelections();
	}
	
	/**
	 * Adds a filter to the template 
	 * 
	 * @param filter The filter expression
	 */
	public void addFilter(BdeFilter.Expression filter) {
		m_template.addFilter(filter);
	}

	/**
	 * Checks wheter the connection was initialized
	 * 
	 * @return A boolean to indicate if the connection was made
	 * @throws none
	 */
	public boolean connectionOK() {
		return (m_bdeManager != null);
	}

	/**
	 * Retrieves a filter that can be used in a BDE call
	 * 
	 * 
	 * @returns BdeFilter
	 *          A BdeFilter to be used in a BDE call, or null if it cannot be created
	 * @throws none
	 */
	public BdeFilter getBdeFilter() {
		try {
			return m_bdeManager.createBdeFilter();
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Retrieves a selection that can be used in a BDE call
	 * 
	 * 
	 * @returns BdeSelection
	 *          A BdeSelection to be used in a BDE call, or null if it cannot be created
	 * @throws none
	 */
	protected BdeSelection getBdeSelection() {
		try {
			return m_bdeManager.createBdeSelection();
		} catch(Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Executes the message using the list method of the business object
	 * 
	 * @param businessObject The business object 
	 * @param methodName The list method to be used
	 * @returns ResponseMessage, status may be ERROR
	 */
	protected ResponseMessage executeList(String businessObject, String methodName) {
		return execute(0, businessObject, methodName);
	}

	
	/**
	 * Executes the message using the list method of the business object
	 * 
	 * @param businessObject The business object 
	 * @param methodName The list method to be used
	 * @returns ResponseMessage, status may be ERROR
	 */
	protected ResponseMessage executeBrowseList(String businessObject, String methodName) {
		return execute(4, businessObject, methodName);
	}	
	
	
	/**
	 * Executes the message using the show method of the business object
	 * 
	 * @param businessObject The business object 
	 * @param methodName The show method to be used
	 * @returns ResponseMessage, status may be ERROR
	 */
	protected ResponseMessage executeShow(String businessObject, String methodName) {
		return execute(1, businessObject, methodName);
	}

	
	/**
	 * Executes the message using a BDE method of the business object
	 * 
	 * @param businessObject The business object 
	 * @param methodName The method to be used
	 * @returns ResponseMessage, status may be ERROR
	 */
	public ResponseMessage executeBde(String businessObject, String methodName) {
		return execute(2, businessObject, methodName);
	}

	
	/**
	 * Executes the message using the special list method of the business object
	 * 
	 * @param businessObject The business object 
	 * @param methodName The special list method to be used
	 * @returns ResponseMessage, status may be ERROR
	 */
	protected ResponseMessage executeSpecialList(String businessObject, String methodName) {
		return execute(3, businessObject, methodName);
	}	


	/**
	 * Executes the message with the provided properties
	 * 
	 * @param type The type of the BDE method
	 * @param businessObject The business object
	 * @param methodName The BDE method to be used
	 * @returns ResponseMessage, status may be ERROR
	 */
	private ResponseMessage execute(int type, String businessObject, String methodName) {
		// type is passed on to Template.execute: 0 list, 1 show, 2 BDE, 3 special list, 4 browse
		// list, as the execute wrappers choose.
		ResponseMessage response = null;
		Element XMLmessage = null;
		
		// A missing connection becomes an error response rather than an exception; every path
		// returns a ResponseMessage.
		if (m_bdeManager == null) {
			Status logStatus = ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR, IStatus.OK, "Connection not initialized, missing or incorrect configuration", null);
			return new ResponseMessage(logStatus);
		}

		try {
			// Managers are shared between messages, so this lock keeps this message's controlling
			// attributes and its call together. Another message on the same manager cannot set its
			// own attributes in between.
			synchronized (m_bdeManager) {
				setControllingAttributes();
				XMLmessage = m_template.execute(type, m_bdeManager, businessObject, methodName);
				if (m_specificTimoutSet) m_specificTimoutSet = false;
			}
			response = new ResponseMessage(XMLmessage);
		} catch (BdeResultException e) {
			String sError = "";
			// Joins the top message and all nested detail messages into one error text.
			sError = getMessage(e.getBdeMessage(), sError);
			Status logStatus = ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR, 0, sError, e);
			response = new ResponseMessage(logStatus);
		} catch (Exception e) {
			Status logStatus = null;
			// Uses the exception's own message when it has one; otherwise names the business
			// object and method.
			if (e.getMessage() != null && !e.getMessage().equals("")) 
				logStatus = ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR, IStatus.OK, "Error in BDE execution or invalid BDE Response Received; " + e.getMessage(), e); 
			else 
				logStatus = ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR, IStatus.OK, "Cannot execute the message for  business object " + businessObject + " and method " + methodName, e);
			
			response = new ResponseMessage(logStatus);
		}
		return response;
	}
	
	/**
	 * 
	 * A recursive function to retrieve the entire set of messages that were reported in a faulted error message returned from an ERP Call
	 * 
	 * @param message The BDE Message
	 * @param sText The message text
	 * @returns string 
	 * @throws none
	 */
	private String getMessage(BdeMessage message, String sText) {
		// Depth-first and comma-separated: a message "A" with details "B" and "C" gives "A, B, C".
		// Any exception returns the text gathered so far.
		try {
			// Should be called only from exception handling code
			if (sText.length() > 0) {
				sText = sText + ", " + message.getMessageText();
			} else {
				sText = sText + message.getMessageText();
			}
			BdeMessageDetails md = message.getMessageDetails();
			if (md != null) {
				BdeMessageIterator iter = md.getMessages();
				while (iter.hasMoreElements()) {
					BdeMessage subMessage = (BdeMessage) iter.nextElement();
					//Call rerucssion
					sText = getMessage(subMessage, sText);
				}
			}
		} catch (Exception ex) {
			return sText;
		}
		return sText;
	}
	
	/**
	 * Replaces a particular pattern in the template with the supplied text
	 * 
	 * @param replacementCode A code that identifies the replacement text
	 * @param xmlText The text to be used for replacement
	 */
	protected void replaceCodeWithoutPattern(String replacementCode, String xmlText) {
		m_template.replaceCodeWithoutPattern(replacementCode, xmlText);
	}
	
	
	/**
	 * Replaces an entry in the CDATA section of the template with the supplied text
	 * 
	 * @param replacementCode A code that identifies the replacement entry
	 * @param text The text to be used for replacement
	 */
	protected void replaceCode(String replacementCode, String text) {
		m_template.replaceCode(replacementCode, text);
	}
	
	
	/**
	 * Completely replaces the TDE message with the XML information in the supplied text
	 *  
	 * @param xmlText The XML string to be used for replacing the message 
	 */
	public void setCompleteTDEMessage(String xmlText) {
		m_template.setCompleteTDEMessage(xmlText);
	}
	

	/**
	 * Marks that a specific time out(miliseconds) is set for the next call on this Manager
	 * 
	 * 
	 * @param timeOut timout(miliseconds)
	 * @throws none
	 */
	public void setTimeOut(int timeOut) {
		try {
			m_specificTimoutSet = true;
		} catch(Exception e) {
			ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR, IStatus.OK, "Error setting Manager timout", e);
		}
	}

	/**
	 * Sets a specific iterator fetch size.
	 * 
	 * 
	 * @param fetchSize fetch size
	 * @throws none
	 */
	public void setIteratorFetchSize(int fetchSize) {
		try {
			// Without an initialized connection this fails and is only logged.
			m_bdeManager.setIteratorFetchSize(fetchSize);
		} catch(Exception e) {
			ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR, IStatus.OK, "Error setting Iterator Fetch Size", e);
		}
	}
	
	/**
	 * Sets a specific number of objects to be fetched
	 * 
	 * 
	 * @param maxNoOfObjects max no of objects to be returned
	 * @throws none
	 */
	public void setMaxNoOfObjects(int maxNoOfObjects) {
		m_template.setMaxNoOfObjects(maxNoOfObjects);
	}
}
