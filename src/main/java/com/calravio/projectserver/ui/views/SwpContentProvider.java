package com.calravio.projectserver.ui.views;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.infor.erpln.jca.bdeclient.BdeFilter.Expression;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.ListProjectsHavingNoTask;
import com.calravio.projectserver.ui.internal.ListSoftwareProject;
import com.calravio.projectserver.ui.internal.ShowSoftwareProject;
import com.calravio.projectserver.ui.wizards.ProjectModel;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This content provider reads the Project and Task elements from the Software
 * Project Server and creates the tree elements required. The projects are shown
 * in a tree structure representing the project hierarchy.
 * 
 */
public class SwpContentProvider implements IStructuredContentProvider, ITreeContentProvider {

	/**
	 * Replaced by a new root with an empty name on every populateProjects call, so an earlier tree
	 * is dropped, not merged.
	 */
	private SwpProject invisibleRoot;

	/**
	 * Kept from the last populateProjects call so the recursive populateHierarchy calls can decide
	 * hasTasks for parent projects; null means every project counts as having tasks.
	 */
	private Document emptyProjectsDocument;

	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		// nothing to do 
	}

	public void dispose() {
		// nothing to do
	}

	/**
	 * The viewer input is itself the root, so its children are the top-level elements.
	 */
	public Object[] getElements(Object parent) {
		return getChildren(parent);
	}

	public Object getParent(Object child) {
		if (child instanceof SwpTreeObject) {
			return ((SwpTreeObject) child).getParent();
		}
		if (child instanceof SwpPhantomNode) {
			return ((SwpPhantomNode) child).getParent();
		}
		if (child instanceof SwpModifiedComponent) {
			return ((SwpModifiedComponent) child).getParent();
		}
		return null;
	}

	/**
	 * Unknown element types yield an empty array, never null.
	 */
	public Object[] getChildren(Object parent) {
		if (parent instanceof SwpProject) {
			return ((SwpProject) parent).getChildren();
		}
		if (parent instanceof SwpTask) {
			return ((SwpTask) parent).getChildren();
		}
		if (parent instanceof SwpPhantomNode) {
			return ((SwpPhantomNode) parent).getChildren();
		}
		if (parent instanceof SwpModifiedComponent) {
			return ((SwpModifiedComponent) parent).getChildren();
		}
		return new Object[0];
	}

	public boolean hasChildren(Object parent) {
		if (parent instanceof SwpProject) {
			return ((SwpProject) parent).hasChildren();
		}
		if (parent instanceof SwpTask) {
			return ((SwpTask) parent).hasChildren();
		}
		if (parent instanceof SwpPhantomNode) {
			return ((SwpPhantomNode) parent).hasChildren();
		}
		if (parent instanceof SwpModifiedComponent) {
			return ((SwpModifiedComponent) parent).hasChildren();
		}
		return false;
	}

	/**
	 * Initializes the Software Project Explorer.
	 * 
	 * For the projects: Entry point to connect to the Software Project Server
	 * and retrieve the list of the Projects fulfilling the filter settings.
	 * Calls the methods to populate the Software Project Explorer.
	 * 
	 * @return the invisible root of the populated project tree
	 */
	public SwpProject initialize(boolean parentProjectsOnly, boolean activeProjectsOnly, boolean activeTasksOnly, boolean currentUserOnly) {

		Document docProjects = null;
		Document docEmptyProjects = null;

		// Empty projects are looked up only when no task or user filter applies; otherwise
		// docEmptyProjects stays null and every project gets a "Loading..." placeholder.
		if (!currentUserOnly && !activeTasksOnly) {
			docEmptyProjects = listEmptyProjects();
		}
		docProjects = listAllDevelopmentProjects(activeProjectsOnly, activeTasksOnly, currentUserOnly);
		return populateProjects(docProjects, docEmptyProjects);
	}

	/**
	 * Program to execute ListProjectsHavingNoTask to list the projects
	 * having no task
	 * 
	 */
	private Document listEmptyProjects() {
		ListProjectsHavingNoTask list = new ListProjectsHavingNoTask();

		// no empty projects list without a working connection
		if (!list.connectionOK()) {
			return null;
		}
		ResponseMessage rspMessage = list.execute();

		// A fault is logged and shown but not fatal: returning null makes every project count as
		// having tasks.
		if (rspMessage.hasFault()) {
			IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.views", IStatus.ERROR,
					rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in Software Project Explorer", "Failed to retrieve the empty Software Projects "
					+ "from the Project Server.\nRefer to the Eclipse log file for more information.", status);
			return null;
		}
		return rspMessage.getResponseMessageDataAreaAsDocument();
	}

	/**
	 * Program to execute ListSoftwareProject to list all the projects
	 * 
	 */
	private Document listAllDevelopmentProjects(boolean activeProjectsOnly, 
			boolean activeTasksOnly, 
			boolean currentUserOnly) {
		ListSoftwareProject list = new ListSoftwareProject();

		// Without a connection this returns null and populateProjects builds an empty tree.
		if (!list.connectionOK()) {
			IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.views", IStatus.ERROR, 
					"Failed to connect to the Project Server to list the Software Projects to populate the Software Project Explorer", 
					null);
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Connection problem detected", "Failed to connect to the Project Server "
					+ "to list the Software Projects to populate the Software Project Explorer.\nCheck your connection parameters for Connection Point "
					+ "ProjectServer.\nRefer to the Eclipse log file for more information.", status);
			return null;
		}

		Expression activeProjectsFilter = null;
		Expression activeTasksFilter = null;
		Expression userFilter = null;
		Expression resultFilter = null;
		BdeFilter filter = list.getBdeFilter();
		// populateProjects reads projectName, projectStatus, projectDescription and
		// SoftwareProjectRelationship from this result.
		list.addSelection("Project.*");

		if (activeProjectsOnly) {
			//status filter
			Expression projectStatusCreateFilter = filter.createComparisonEqual("projectStatus", "created");
			Expression projectStatusAssignFilter = filter.createComparisonEqual("projectStatus", "active");
			activeProjectsFilter = filter.createLogicalOr(projectStatusCreateFilter, projectStatusAssignFilter);
		}
		if (activeTasksOnly) {
			//status filter
			Expression taskStatusCreateFilter = filter.createComparisonEqual("taskStatus", "created");
			Expression taskStatusAssignFilter = filter.createComparisonEqual("taskStatus", "opened");
			activeTasksFilter = filter.createLogicalOr(taskStatusCreateFilter, taskStatusAssignFilter);
		}
		if (currentUserOnly) {
			//user filter
			userFilter = filter.createComparisonEqual("assigneeName", ProjectserverPlugin.getCurrentUser());
		}
		// The filters present are joined with AND in a fixed order; e.g. activeProjectsOnly with
		// currentUserOnly gives (projectStatus created OR active) AND assigneeName = current user.
		// With all three flags false no filter is added and every project is listed.
		if (activeProjectsFilter != null) {
			resultFilter = activeProjectsFilter;
		}
		if (activeTasksFilter != null) {
			if (resultFilter != null) {
				resultFilter = filter.createLogicalAnd(resultFilter, activeTasksFilter);
			} else {
				resultFilter = activeTasksFilter;
			}
		}
		if (userFilter != null) {
			if (resultFilter != null) {
				resultFilter = filter.createLogicalAnd(resultFilter, userFilter);
			} else {
				resultFilter = userFilter;
			}
		}
		if (resultFilter != null) {
			list.addFilter(resultFilter);
		}
		ResponseMessage rspMessage = list.execute();

		if (rspMessage.hasFault()) {
			IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.views", IStatus.ERROR, 
					rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in Software Project Explorer", "Failed to retrieve the Software Projects "
							+ "from the Project Server.\nRefer to the Eclipse log file for more information.", status);
			return null;
		}
		return rspMessage.getResponseMessageDataAreaAsDocument();
	}

	/**
	 * Populate the tree of projects in the Software Project Explorer based on
	 * the XML document list.
	 * 
	 * @param aProjectDocument
	 * @param anEmptyProjectsDocument
	 * 
	 */
	public SwpProject populateProjects(Document aProjectDocument, Document anEmptyProjectsDocument) {

		boolean hasTasks = false;
		setInvisibleRoot(new SwpProject(""));
		emptyProjectsDocument = anEmptyProjectsDocument;

		if (aProjectDocument != null) {
			// ProjectElement
			NodeList devProjects = aProjectDocument.getElementsByTagName("SoftwareProject");
			// process one by one
			for (int i = 0; i < devProjects.getLength(); i++) {
				Element projElement = (Element) devProjects.item(i);
				// Every SoftwareProject element must hold a projectName with text; a missing or
				// empty one ends the loop with a NullPointerException.
				Node node = projElement.getElementsByTagName("projectName").item(0).getFirstChild();
				String projName = node.getNodeValue();

				node = projElement.getElementsByTagName("projectStatus").item(0).getFirstChild();
				// parent information
				String projParent = getParentProject(projElement);
				// hasTasks decides whether addProject hangs a "Loading..." placeholder under the
				// project.
				if (anEmptyProjectsDocument == null) {
					hasTasks = true;
				} else {
					hasTasks = !presentInEmptyDoc(projName, anEmptyProjectsDocument);
				}
				// This may also build the project's ancestors, and may remove an ancestor's
				// element from aProjectDocument.
				populateHierarchy(devProjects, projElement, projName, projParent, hasTasks);
			}
		}
		return getInvisibleRoot();
	}

	/**
	 * Returns whether the project name is present (ignoring case) in the
	 * empty projects document.
	 * 
	 * @param projectName
	 * @param anEmptyProjectsDocument
	 */
	private boolean presentInEmptyDoc(String projectName, Document anEmptyProjectsDocument) {
		if (anEmptyProjectsDocument != null) {
			// ProjectElement
			NodeList devProjects = anEmptyProjectsDocument.getElementsByTagName("SoftwareProject");
			// process one by one
			for (int i = 0; i < devProjects.getLength(); i++) {
				Element projElement = (Element) devProjects.item(i);
				Node node = projElement.getElementsByTagName("projectName").item(0)
						.getFirstChild();
				String projName = node.getNodeValue();
				// Case-insensitive, like the parent lookup in populateHierarchy.
				if (projName.equalsIgnoreCase(projectName)) {return true;}
			}
		}
		return false;
	}

	/**
	 * Populate the tree of projects in the Software Project Explorer.
	 * 
	 * @param devProjects
	 * @param aProjectElement
	 * @param aProject
	 * @param aParent
	 * @param hasTasks
	 * 
	 */
	public void populateHierarchy(NodeList devProjects, Element aProjectElement, String aProject, String aParent, boolean hasTasks) {
		// is it root then add to root
		if (null == aParent || aParent.equalsIgnoreCase("")) {
			// A null or empty parent name makes the project top-level.
			addProject(getInvisibleRoot(), aProject, aProjectElement, hasTasks);
		} else {
			// check in current tree
			SwpProject currentTree = getInvisibleRoot();
			if (null != aParent && !aParent.equalsIgnoreCase("")) {
				// The parent is already built because it came earlier in the list, so the project
				// is attached directly.
				SwpProject spProject = getProjectFromTree(currentTree, aParent, aProject);
				if (spProject != null) {
					addProject(spProject, aProject, aProjectElement, hasTasks);
					return;
				}
			}
			boolean parentExists = false;
			// The parent is not built yet: find it in the retrieved list by case-insensitive name
			// and build it, with its own ancestors, through recursion before attaching this
			// project.
			for (int i = 0; i < devProjects.getLength(); i++) {
				Element projElement = (Element) devProjects.item(i);
				Node node = projElement.getElementsByTagName("projectName").item(0).getFirstChild();
				String projName = node.getNodeValue();

				if (projName.equalsIgnoreCase(aParent)) {
					parentExists = true;
					String projParent = getParentProject(projElement);
					boolean parentHasTasks = emptyProjectsDocument == null || !presentInEmptyDoc(projName, emptyProjectsDocument);
					populateHierarchy(devProjects, projElement, projName, projParent, parentHasTasks);
					if (null != aParent && !aParent.equalsIgnoreCase("")) {
						SwpProject spProject = getProjectFromTree(currentTree, aParent, aProject);
						if (spProject != null) {
							addProject(spProject, aProject, aProjectElement, hasTasks);
							Node pNode = projElement.getParentNode();
							// The parent is detached from the document so that the loop in
							// populateProjects, whose NodeList is live, does not reach it later
							// and add it a second time.
							pNode.removeChild(projElement);
						}
					}
				}
			}
			// project has parent specified which is not in the retrieved list
			// of projects that will happen when status filter is applied
			if (!parentExists) {
				// get the parent project showProject BDE
				Element projElement = showProject(aParent);
				// If the parent cannot be fetched either, the project is shown at top level
				// instead of being dropped.
				if (projElement == null) {
					addProject(getInvisibleRoot(), aProject, aProjectElement, hasTasks);
					return;
				}
				// Building the fetched parent can in turn fetch its own missing parent, so the
				// whole ancestor chain appears even when the filter excluded it.
				populateHierarchy(devProjects, projElement, aParent, getParentProject(projElement), emptyProjectsDocument == null || !presentInEmptyDoc(aParent, emptyProjectsDocument));
				SwpProject spProject = getProjectFromTree(currentTree, aParent, aProject);
				// If the parent is still not in the tree, the project is not added.
				if (spProject != null) {
					addProject(spProject, aProject, aProjectElement, hasTasks);
				}
			}
		}
	}

	/**
	 * Will call the showSoftwareProject of BDE to retrieve the non available
	 * project in List Projects
	 * 
	 * @param projectName
	 * @return the project element, null if the call failed
	 */
	private Element showProject(String projectName) {
		ShowSoftwareProject swProject = new ShowSoftwareProject();
		swProject.setProjectName(projectName);
		ResponseMessage rspMessage = swProject.execute();
		// Faults are neither logged nor shown; the caller treats null as "no parent" and places
		// the project at top level.
		if (rspMessage.hasFault()) {
			return null;
		}
		Document docSwProject = rspMessage.getResponseMessageDataAreaAsDocument();
		NodeList devProjects = docSwProject.getElementsByTagName("SoftwareProject");
		// null when the response holds no SoftwareProject.
		return (Element) devProjects.item(0);
	}

	/**
	 * Function to get the parent project object from the existing <code>SwpProject</code> tree.
	 * 
	 * @param rootNode
	 * @param projName - the parent project name
	 * @param aProject - the project name
	 * @return <code>SwpProject</code>, null in case there is no project with the given <code>projName</code>
	 */
	public SwpProject getProjectFromTree(SwpProject rootNode, String projName, String aProject) {
		// Depth-first: descendants are searched before the node itself and the first match wins.
		// The match is on toString() and case-sensitive, unlike the name matches in
		// populateHierarchy.
		SwpTreeObject[] treeObj = rootNode.getChildren();
		for (int i = 0; i < treeObj.length; i++) {
			if (treeObj[i] instanceof SwpProject) {
				// A project holding only a "Loading..." placeholder also counts as having
				// children; the placeholder itself is skipped because it is no SwpProject.
				if (hasChildren(treeObj[i])) {
					SwpProject spProject = getProjectFromTree((SwpProject) treeObj[i], projName, aProject);
					if (null != spProject) {
						return spProject;
					}
				}
				if (treeObj[i].toString().equals(projName)) {
					return (SwpProject) treeObj[i];
				}
			}
		}
		return null;
	}

	/**
	 * add the project to the tree 
	 * 
	 * @param aProject
	 * @param aProjectName
	 * @param aProjectElement
	 * @param hasTasks
	 */
	private void addProject(SwpProject aProject, String aProjectName, Element aProjectElement, boolean hasTasks) {
		// Nothing is added when the target project is null. The element must hold projectStatus
		// text and a projectDescription element; the description text may be empty.
		ProjectModel prjModel = new ProjectModel();
		if (null != aProject) {
			Node node = aProjectElement.getElementsByTagName("projectStatus").item(0).getFirstChild();
			String projStatus = node.getNodeValue();
			prjModel.setProjectStatus(projStatus);
			String parentProject = getParentProject(aProjectElement);
			if (null != parentProject) {
				prjModel.setParentProject(parentProject);
			}
			prjModel.setProjectName(aProjectName);
			node = aProjectElement.getElementsByTagName("projectDescription").item(0).getFirstChild();
			if (null != node) {
				prjModel.setProjectDescription(node.getNodeValue());
			}
			SwpProject prjNew = new SwpProject(prjModel);
			aProject.addChild(prjNew);
			// The placeholder makes the project show as expandable before its tasks are loaded.
			if (hasTasks) {
				SwpPhantomNode taskPhantom = new SwpPhantomNode("Loading...");
				prjNew.addChild(taskPhantom);
			}
		}
	}

	/**
	 * returns the parent of the project
	 * 
	 * @param aProjectElement
	 * @return the parent project name, null if there is no relationship element
	 */
	private String getParentProject(Element aProjectElement) {
		// Only the first relationship element counts; null when there is none or its parentProject
		// is empty. A relationship without a parentProject element ends in a NullPointerException.
		NodeList prjRelationNode = aProjectElement.getElementsByTagName("SoftwareProjectRelationship");
		Element relationElement = (Element) prjRelationNode.item(0);
		if (null != relationElement) {
			Node node = relationElement.getElementsByTagName("parentProject").item(0).getFirstChild();
			return (null == node) ? null : node.getNodeValue();
		}
		return null;
	}

	public SwpProject getInvisibleRoot() {
		return invisibleRoot;
	}

	public void setInvisibleRoot(SwpProject invisibleRoot) {
		this.invisibleRoot = invisibleRoot;
	}

}
