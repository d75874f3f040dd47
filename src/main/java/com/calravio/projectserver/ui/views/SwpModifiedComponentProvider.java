/*
 * Loads the modified components of one task into the tree; the constructor does all the work. It
 * builds an activity ID from the task, looks up the development environment of the task's parent
 * project with a filtered project list query, and opens a dynamic connection to that environment's
 * admin connection point. Within the activity's CM context it runs the modified components
 * operation, adds one SwpModifiedComponent child per returned element, and then removes the
 * "Loading..." placeholder. If the connection fails, an error is logged and shown and the task's
 * children, placeholder included, stay as they were.
 */
package com.calravio.projectserver.ui.views;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.infor.erpln.jca.bdeclient.BdeFilter.Expression;
import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.calravio.fourglstudio.connectivity.proxy.DynamicConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.CmGetModifiedComponents;
import com.calravio.projectserver.ui.internal.ListSoftwareProject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This provider will create the modified component elements required. The
 * Modified Components are shown as children of their task in the tree.
 * 
 */
public class SwpModifiedComponentProvider {

	/**
	 * Tag of each component element; it is matched at any depth below the data area contents.
	 */
	private static final String MOD_COMPONENT = "ModifiedComponent";
	/**
	 * The next three names are the child elements read from each component element.
	 */
	private static String MC_NAME = "name";
	private static String MC_TYPE = "type";
	private static String MC_USER = "user";

	/**
	 * Retrieves the modified components of the given task and adds them as
	 * children of the task.
	 * 
	 * @param task the task tree object
	 */
	public SwpModifiedComponentProvider(SwpTask task) {
		// The task label is passed as the activity UUID and the task name as the activity name;
		// the other arguments are fixed strings.
		String activityUUID = task.getTaskModel().getTaskLabel();
		String activityName = task.getTaskModel().getTaskName();
		Element eActivityID = ProjectProperties.createActivityID(activityName, "", activityUUID, "not filled (ProjectServer)", "not filled (ProjectServer)");

		// connect to the runtime configured for the project
		DynamicConnection connection = new DynamicConnection(ProjectserverPlugin.getDefault(), null);
		// The parent node's name is used as the project name. For example, environment "dev1"
		// gives "dev1_admin"; if the lookup fails or has no value the string is just "_admin".
		String connString = getDevelopmentEnvironment(task.getParent().getName()) + "_admin";
		connection.startDynamicConnection(connString);
		// On this path only a status is logged and a dialog shown; no operation runs and the
		// placeholder child is kept.
		if (!connection.connectionOK()) {
			Status logStatus = ConnectivityProxyPlugin.createStatusAndLog(Status.ERROR, 0, "Connection for Connection Point " + connString
							+ " could not be started; check your connection parameters.", null);
			ProjectserverPlugin.viewErrorMessageDialog("Error in Software Project Explorer", "Failed to retrieve the modified components.", logStatus);
		} else {
			// The CM context is added before the operation is created and executed, so the query
			// runs for this activity.
			connection.addCMContext(eActivityID);
			CmGetModifiedComponents l_modifiedComponents = new CmGetModifiedComponents(null, null, connection);
			ResponseMessage respMess = l_modifiedComponents.execute();
			// A faulted response only shows a dialog, yet the placeholder is still removed after
			// this call returns.
			addModifiedComponents(task, respMess);
			// remove the "Loading..." node for the task
			task.removePhantomChildren();
		}
	}

	/**
	 * Populate the retrieved modified components in the task tree object
	 * 
	 * @param task the task tree object
	 * @param respMess <code>CmGetModifiedComponents</code> BDE-operation result message
	 */
	private void addModifiedComponents(SwpTask task, ResponseMessage respMess) {
		if (respMess.hasFault()) {
			IStatus faultStatus = respMess.getFaultStatus();
			ProjectserverPlugin.viewErrorMessageDialog("Error in Software Project Explorer", "Failed to retrieve the modified components.", faultStatus);
		} else {
			Document responseDocument = respMess.getResponseMessageDataAreaAsDocument();
			// The component list is read from the first child of the data area root.
			Element DataAreaContents = (Element) responseDocument.getFirstChild().getFirstChild();
			NodeList nl = DataAreaContents.getElementsByTagName(MOD_COMPONENT);
			for (int i = 0; i < nl.getLength(); i++) {
				Element modifiedComponent = (Element) nl.item(i);
				// A missing or empty element yields null, so a component with no user is labelled
				// like "type name [null]".
				String name = getStringValue(modifiedComponent, MC_NAME);
				String type = getStringValue(modifiedComponent, MC_TYPE);
				String user = getStringValue(modifiedComponent, MC_USER);
				SwpModifiedComponent component = new SwpModifiedComponent(name, type, user);
				task.addChild(component);
			}
		}
	}

	/**
	 * Returns the development environment of the first project matching the name, or "" when the
	 * query faults or the value is empty.
	 */
	private String getDevelopmentEnvironment(String projectName) {
		// call list software project with a filter on the project name
		// to get the project object
		ListSoftwareProject listProject = new ListSoftwareProject();
		listProject.addSelection("projectName");
		listProject.addSelection("developmentEnvironment");
		BdeFilter filter = listProject.getBdeFilter();
		// Exact match on projectName; the selection limits the result to the name and environment
		// fields.
		Expression fe = filter.createComparisonEqual("projectName", projectName);
		listProject.addFilter(fe);
		ResponseMessage rspMessage = listProject.execute();

		if (rspMessage.hasFault()) {
			IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.views", IStatus.ERROR,
					rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Connection problem detected",
					new StringBuilder().append("Failed to connect to the Project Server to retrieve the development environment of project ").append(projectName).append(".")
							.append("\nCheck your connection parameters for Connection Point ProjectServer.")
							.append("\nRefer to the Eclipse log file for more information.").toString(), status);
		} else {
			Document docSelectedProject = rspMessage.getResponseMessageDataAreaAsDocument();
			// An empty developmentEnvironment element has no first child, so node is null and ""
			// is returned.
			Node node = docSelectedProject.getElementsByTagName("developmentEnvironment").item(0).getFirstChild();
			if (node != null) {
				return node.getNodeValue();
			}
		}
		return "";
	}

	/**
	 * Returns the text of the first descendant with the given tag, or null if the tag is absent or
	 * empty.
	 */
	private String getStringValue(Element modifiedComponent, String name) {
		Node eData = modifiedComponent.getElementsByTagName(name).item(0);
		if (eData != null) {
			eData = eData.getFirstChild();
		}
		if (eData != null) {
			return eData.getNodeValue();
		}
		return null;
	}
}
