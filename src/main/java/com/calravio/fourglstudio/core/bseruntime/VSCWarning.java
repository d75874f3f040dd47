/*
 * Holds one VSC warning and moves it between two forms: a warning element from the verification
 * XML and a workspace marker of type VSCResult.VSC_MARKER_ID. The XML constructor fills the public
 * fields from attributes and text, createMarker writes them as marker attributes, and the marker
 * constructor reads them back from such a marker. Static helpers test a marker array for
 * unaccepted blocking warnings and update a marker's accept state. Priorities map from words to
 * numbers, where a lower number means a higher priority.
 */
package com.calravio.fourglstudio.core.bseruntime;

import com.calravio.fourglstudio.core.FourglstudioCorePlugin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class VSCWarning {
	
	/**
	 * These are marker attribute keys, and all except this one are also read as attribute names on
	 * the warning element; the verification code arrives as a constructor argument instead.
	 */
	private static final String ATTR_VERIFICATIONCODE = "verificationcode";
	private static final String ATTR_ACCEPTED_ALLOWED = "acceptedAllowed";
	private static final String ATTR_ACCEPTED = "accepted";
	private static final String ATTR_ACCEPTED_TEXT = "acceptedReason";
	private static final String ATTR_BLOCKING = "blocking";
	private static final String ATTR_MESSAGE_ID = "messageID";
	private static final String ATTR_PRIORITY = "priority";
	private static final String ATTR_WARNING_ID = "warningID";
	private static final String ATTR_COMPONENT_NAME = "name";
	private static final String ATTR_COMPONENT_TYPE = "type";
	private static final String ATTR_COMPONENT_LOCATION = "location";
	private static final String ATTR_COMPONENT_ELEMENT = "element";
	private static final String ATTR_COMPONENT_SUB_TYPE = "subType";
	
	private static final String PRIORITY_LOW = "low";
	private static final String PRIORITY_SUSPICIOUS = "suspicious";
	private static final String PRIORITY_NORMAL = "normal";
	private static final String PRIORITY_HIGH = "high";
	private static final String SUBTYPE_SCRIPT = "script";
	
	public boolean accepted;
	public boolean acceptedAllowed;
	public String acceptedText;
	public boolean blocking;
	public String messageID;
	/**
	 * Parsed from messageID only by the marker constructor; the XML constructor leaves it at 0.
	 */
	public int int_messageID;
	public String priority;
	/**
	 * Numeric priority from getPriority: 1 for high through 4 for low, and 0 for anything else.
	 */
	public int int_priority;
	public String warningID;
	public String message;
	public String component_name;
	public String component_type;
	public String component_sub_type;
	/**
	 * Line used for the marker's LINE_NUMBER.
	 */
	public int component_location;
	public String component_element;
	public boolean isScript = false;
	public String verificationCode;
	/**
	 * Set only by the marker constructor, and only when every attribute was read without error.
	 */
	public IMarker marker;
	
	//------------------------------------------------------------------------------------------------------
	public VSCWarning(IMarker a_marker)
	{
		// Stays as this fallback text if reading fails before the component name is read, for
		// example when the accepted attribute is missing.
		String strTest = "unknown component";
		// Unboxing casts throw NullPointerException when a Boolean or Integer attribute is absent,
		// and parseInt throws on a non-numeric messageID. The catch then prints a notice and
		// leaves every later field at its default, with marker still null.
		try{
			Map attributes = a_marker.getAttributes();
			verificationCode = (String) attributes.get(ATTR_VERIFICATIONCODE);
			accepted = ((Boolean) attributes.get(ATTR_ACCEPTED)).booleanValue ();
			strTest = (String) attributes.get(ATTR_COMPONENT_NAME);
			acceptedAllowed = ((Boolean) attributes.get(ATTR_ACCEPTED_ALLOWED)).booleanValue ();
			acceptedText = (String) attributes.get(ATTR_ACCEPTED_TEXT);
			blocking = ((Boolean) attributes.get(ATTR_BLOCKING)).booleanValue ();
			messageID = (String) attributes.get(ATTR_MESSAGE_ID);
			int_messageID = Integer.parseInt(messageID);
			priority = (String) attributes.get(ATTR_PRIORITY);
			int_priority = getPriority(priority);
			warningID = (String) attributes.get(ATTR_WARNING_ID);
			component_name = (String) attributes.get(ATTR_COMPONENT_NAME);
			component_type = (String) attributes.get(ATTR_COMPONENT_TYPE);
			component_sub_type = (String) attributes.get(ATTR_COMPONENT_SUB_TYPE);
			component_location = ((Integer) attributes.get(ATTR_COMPONENT_LOCATION)).intValue();
			component_element = (String) attributes.get(ATTR_COMPONENT_ELEMENT);
			message = (String) attributes.get(IMarker.MESSAGE);
			if(component_sub_type.equalsIgnoreCase(SUBTYPE_SCRIPT))
				isScript = true;
			marker = a_marker;
		}catch(Exception e){
			System.out.println("Verify Component required for:" + strTest);
		}
	}
	//------------------------------------------------------------------------------------------------------
	public static boolean containsBlockingWarning(IMarker[] markers) throws CoreException
	{
		// Returns at the first marker that is blocking and not accepted, the same test as
		// isBlocking; an empty array gives false. Every marker must carry accepted and blocking as
		// Boolean attributes, or unboxing throws NullPointerException.
		for (int cc = 0; cc < markers.length; cc++)
		{
			IMarker marker = markers[cc];
			Map attributes = marker.getAttributes ();
			boolean accepted = ((Boolean) attributes.get(ATTR_ACCEPTED)).booleanValue ();
			boolean blocking = ((Boolean) attributes.get(ATTR_BLOCKING)).booleanValue ();
			if (blocking && !accepted)
			{
				return true;
			}
		}
		return false;
	}
	//------------------------------------------------------------------------------------------------------
	public static void updateMarker(IMarker marker, boolean accepted, String acceptText)
	{
		// A CoreException from either setAttribute ends the update without reaching the caller,
		// and the accepted flag may then already be written without its text.
		try
		{
			marker.setAttribute (ATTR_ACCEPTED, accepted);
			marker.setAttribute (ATTR_ACCEPTED_TEXT, acceptText);
		}
		catch(CoreException ce)
		{
		}
	}
	//------------------------------------------------------------------------------------------------------
	public VSCWarning(Element vscWarning, String a_verificationCode) {
		verificationCode = a_verificationCode;
		
		// Element.getAttribute returns an empty string for a missing attribute, so absent flags
		// parse as false and an absent subType is simply not script.
		accepted = Boolean.parseBoolean(vscWarning.getAttribute(ATTR_ACCEPTED));
		acceptedAllowed = Boolean.parseBoolean(vscWarning.getAttribute(ATTR_ACCEPTED_ALLOWED));
		blocking = Boolean.parseBoolean(vscWarning.getAttribute(ATTR_BLOCKING));
		messageID = vscWarning.getAttribute(ATTR_MESSAGE_ID);
		warningID = vscWarning.getAttribute(ATTR_WARNING_ID);
		priority = vscWarning.getAttribute(ATTR_PRIORITY);
		int_priority = getPriority(priority);
		acceptedText = vscWarning.getAttribute(ATTR_ACCEPTED_TEXT);
		component_name = vscWarning.getAttribute(ATTR_COMPONENT_NAME);
		component_type = vscWarning.getAttribute(ATTR_COMPONENT_TYPE);
		component_sub_type = vscWarning.getAttribute(ATTR_COMPONENT_SUB_TYPE);
		if(component_sub_type.equalsIgnoreCase(SUBTYPE_SCRIPT))
			isScript = true;
		try {
			component_location = Integer.parseInt(vscWarning.getAttribute(ATTR_COMPONENT_LOCATION));
		} catch (NumberFormatException e) {
			// If the component element does not have a line location, default to line 1
			this.component_location = 1; 
		}
		component_element = vscWarning.getAttribute(ATTR_COMPONENT_ELEMENT);
		// Only a direct Text first child becomes the message; a warning whose first child is
		// another node, or that has no children, keeps message null.
		Node text = vscWarning.getFirstChild();
		if(text instanceof Text) 
			message = text.getNodeValue();
	}
	//------------------------------------------------------------------------------------------------------

	boolean isBlocking() {
		// A warning blocks only while it is blocking and not yet accepted, so accepting it also
		// lowers createMarker's severity from error to warning.
		return blocking && !accepted;
	}
	//------------------------------------------------------------------------------------------------------
	public void createMarker(IFile component) {
		try {
			IMarker vscMarker = null;
			// The marker exists from this point, and all its attributes are then set in one
			// setAttributes call.
			vscMarker = component.createMarker(VSCResult.VSC_MARKER_ID);
			Map<String, Object> attributes = new HashMap<String, Object> ();
			attributes.put(ATTR_VERIFICATIONCODE, verificationCode);
			attributes.put(ATTR_ACCEPTED, Boolean.valueOf(accepted));
			attributes.put(ATTR_ACCEPTED_ALLOWED, Boolean.valueOf(acceptedAllowed));
			attributes.put(ATTR_ACCEPTED_TEXT, acceptedText);
			attributes.put(ATTR_BLOCKING, Boolean.valueOf(blocking));
			attributes.put(ATTR_MESSAGE_ID, messageID);
			attributes.put(ATTR_PRIORITY, priority);
			attributes.put(ATTR_WARNING_ID, warningID);
			attributes.put(ATTR_COMPONENT_NAME, component_name);
			attributes.put(ATTR_COMPONENT_TYPE, component_type);
			attributes.put(ATTR_COMPONENT_SUB_TYPE, component_sub_type);
			attributes.put(ATTR_COMPONENT_LOCATION, Integer.valueOf(component_location));
			attributes.put(ATTR_COMPONENT_ELEMENT, component_element);
			if(isBlocking())
				attributes.put(IMarker.SEVERITY, Integer.valueOf(IMarker.SEVERITY_ERROR));
			else
				attributes.put(IMarker.SEVERITY, Integer.valueOf(IMarker.SEVERITY_WARNING));
			attributes.put(IMarker.MESSAGE, message);
			attributes.put(IMarker.LINE_NUMBER, Integer.valueOf(component_location));
			vscMarker.setAttributes(attributes);
		} catch (Exception e) {
			// Any failure is logged with the resource name instead of thrown, so a loop placing
			// many markers, as in VSCResult.createMarkers, goes on to the next one.
			FourglstudioCorePlugin.log(new Status(
					IStatus.ERROR,"com.calravio.fourglstudio.core",0,
					"Failure placing VSC marker on resource " //$NON-NLS-1$
					+ component.getName(), e));
		}
	}	
	//------------------------------------------------------------------------------------------------------
	/**
	 * Returns the priority for the specified string
	 * @param sPriority
	 * @return int representing the priority
	 */
	public int getPriority(String sPriority) {
		
		// Matching is exact and case-sensitive, so null or any other word, such as "High", falls
		// through to 0. Example: "suspicious" returns 3.
		if(PRIORITY_LOW.equals(sPriority))
			return 4;
		else {
			if(PRIORITY_SUSPICIOUS.equals(sPriority))
				return 3;
			else {
				if (PRIORITY_NORMAL.equals(sPriority))
					return 2;
				else {
					if(PRIORITY_HIGH.equals(sPriority))
						return 1;
				}
			}
		}
		return 0;
	}
	//------------------------------------------------------------------------------------------------------
	@Override
	public String toString() {
		// Leaves out acceptedAllowed, acceptedText, verificationCode and the numeric fields, so it
		// is not a full dump of the warning.
		return "VSCWarning\n  accepted='" + accepted + "',\n" +
				   " blocking=" + blocking + "',\n" +
				   "  messageID='" +messageID + "',\n" +
				   "  priority='" + priority + "',\n" +
				   "  warningID='" + warningID + "',\n" + 
				   "  message='" + message + "',\n" +
				   "  component_name='" + component_name + "',\n" +
				   "  component_type='"+ component_type + "',\n" +
				   "  component_location='" + component_location + "'\n" +
				   "  component_sub_type='" + component_sub_type + "',\n" +
				   "  component_element='" + component_element + "',\n" +
				   "  isScript='" + isScript + "'\n";
	}
	//------------------------------------------------------------------------------------------------------
}
