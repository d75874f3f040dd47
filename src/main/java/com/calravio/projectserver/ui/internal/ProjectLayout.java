/*
 * Builds the SWT widgets for project forms: the group factories create titled Groups with grid
 * layouts, and each field factory adds a caption Label and then an input or display control to a
 * given group, so each pair fills one row of a two-column group. Some combos are filled from
 * Project Server queries whose XML response is walked with DOM. Parent candidates come from the
 * projects-without-activity query, filtered by the private helpers to exclude the current project,
 * projects with tasks, and projects whose parent chain reaches the current project. On a query
 * fault the error is logged and shown in a dialog, but the response is still returned and parsed.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProjectLayout 
{
	/**
	 * Reassigned by every getGridData call and by getProjectNameAsCombo; each widget gets its own
	 * new instance, and the field only keeps the most recent one.
	 */
	private GridData gridData;
	NodeList devProjects;
	
	/**
	 * Two-column group that fills horizontally and spans two columns of the parent's grid, so it
	 * takes a full row there.
	 */
	public Group getProjectGroup(Composite composite)
	{
		Group	projGroup = new Group(composite,SWT.NONE);
		projGroup.setText("Project");
        GridLayout groupProjLayout = new GridLayout();
        groupProjLayout.numColumns = 2;
        projGroup.setLayout(groupProjLayout);
        GridData groupProjData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        groupProjData.horizontalSpan = 2;
		projGroup.setLayoutData(groupProjData);
		
		return projGroup;
	}
	
	public Group getRepositoryGroup(Composite composite)
	{
		Group reposGroup = new Group(composite,SWT.NONE);	
        GridLayout groupReposLayout = new GridLayout();
        groupReposLayout.numColumns = 2;
		reposGroup.setLayout(groupReposLayout);
		reposGroup.setText("Repository");
        GridData groupReposData = new GridData();
        groupReposData.horizontalAlignment = GridData.HORIZONTAL_ALIGN_FILL;
        groupReposData.horizontalSpan = 2;
		reposGroup.setLayoutData(groupReposData);
		
		return reposGroup;
	}
	
	/**
	 * Uses one column so the multi-line documentation text is the only cell in each row; unlike
	 * the other groups it sets no horizontal fill.
	 */
	public Group getDocumentationGroup(Composite composite)
	{
		Group docGroup = new Group(composite,SWT.NONE);
        GridLayout groupDocLayout = new GridLayout();
        groupDocLayout.numColumns = 1;
        docGroup.setLayout(groupDocLayout);
        docGroup.setText("Do&cumentation");
        GridData groupDocData = new GridData();
        groupDocData.horizontalSpan = 2;
        docGroup.setLayoutData(groupDocData);
        
		return docGroup;
	}
	
	public Group getAssigneeGroup(Composite composite)
	{
		Group assigneeGroup = new Group(composite,SWT.NONE);
		GridLayout assigneeGroupLayout = new GridLayout();
        assigneeGroupLayout.numColumns = 2;
        assigneeGroup.setLayout(assigneeGroupLayout);
        assigneeGroup.setText("Assignees");
        GridData assigneeGroupData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        assigneeGroupData.horizontalSpan = 2;
        assigneeGroup.setLayoutData(assigneeGroupData);

		return assigneeGroup;
	}
	
	/**
	 * The caption label and the text take the two columns of one row; the name is capped at 20
	 * characters.
	 */
	public Text getProjectName(Group aGroup) 
	{
		new Label(aGroup,SWT.NONE).setText("&Project name:");
        Text projName = new Text(aGroup, SWT.SINGLE | SWT.BORDER);
        projName.setToolTipText("Project Name uniquely identifies a Project within the context of a Project Server.");
        projName.setLayoutData(getGridData(200));
        projName.setTextLimit(20);

        return projName;
	}
	
	public Combo getProjectNameAsCombo(Group aGroup)
	{
		new Label(aGroup,SWT.NONE).setText("&Project name:");
        Combo projectName = new Combo(aGroup,SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
        projectName.setToolTipText("Select a Project.");
        // Read-only combo created with no items; the caller must fill it.
        projectName.setText("");
		gridData = new GridData();
		gridData.widthHint = 200;
		projectName.setLayoutData(gridData);
        	
        	return projectName;
	}

	/**
	 * Every call runs the projects-without-activity query again and fills the combo from the
	 * filtered candidates of aProject; the combo starts disabled, so the caller must enable it.
	 */
	public Combo getParentProject(Group aGroup, String aProject)
	{
		new Label(aGroup,SWT.NONE).setText("P&arent Project:");
        Combo parentProject = new Combo(aGroup,SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
        List<String> parentProjectList = getParentCandidates(getProjectsWithoutActivity(), aProject);
	    	Iterator<String> li = parentProjectList.listIterator();		    	
	    	// Index 0 is an empty entry so that "no parent" can be selected; candidate names start
	    	// at index 1.
	    	parentProject.add("");			//Empty line
	    	while (li.hasNext())
	    	{
	    			parentProject.add(li.next());
	    	}
	    	parentProject.setToolTipText("Select a Parent Project.");
	    	parentProject.setLayoutData(getGridData(200));
	    	parentProject.setEnabled(false);

	    	return parentProject;
	}

	public Label getProjectNameAsLabel(Group aGroup)
	{
		new Label(aGroup,SWT.NONE).setText("Project name:");
	    	Label projName = new Label(aGroup,SWT.SINGLE | SWT.BORDER);
	    	projName.setLayoutData(getGridData(200));

	    	return projName;

	}

	public Text getProjectDescription(Group aGroup)
	{
		new Label(aGroup,SWT.NONE).setText("De&scription:");
	    	Text projDesc = new Text(aGroup,SWT.SINGLE | SWT.BORDER);
	    	projDesc.setToolTipText("Short description of the Project.");
	    	projDesc.setLayoutData(getGridData(200));
	    	projDesc.setTextLimit(50);

	    	return projDesc;

	}

	public Text getUserName(Group aGroup)
	{
		new Label(aGroup,SWT.NONE).setText("User:");
	    	Text userName = new Text(aGroup,SWT.SINGLE | SWT.BORDER);
	    	// Prefilled with the plugin's current user, but still editable.
	    	userName.setText(ProjectserverPlugin.getCurrentUser());
	    	userName.setLayoutData(getGridData(200));

	    	return userName;

	}

	public Text getRequirementID(Group aGroup)
	{
		new Label(aGroup,SWT.NONE).setText("Re&quirement ID:");
	    	Text reqID = new Text(aGroup,SWT.SINGLE | SWT.BORDER);
	    	reqID.setToolTipText("Specifies the high level requirement which is the base for this Project.");
	    	reqID.setLayoutData(getGridData(200));
	    	reqID.setTextLimit(20);

	    	return reqID;

	}

	public Combo getProjectStatus(Group aGroup)
	{
	        new Label(aGroup,SWT.NONE).setText("&Status:");
	        Combo projectStatus = new Combo(aGroup,SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
	        projectStatus.setToolTipText("The status of this Project.");
	        // Items come from SoftwareProjectTypes; the combo is narrower (width hint 100) than
	        // the other fields (200).
	        projectStatus.setItems(new SoftwareProjectTypes().getProjectStatusString());
	        projectStatus.setLayoutData(getGridData(100));

	        return projectStatus;
	}

	public Label getRuntimeRepositoryAddress(Group aGroup)
	{
		new Label(aGroup,SWT.NONE).setText("Runtime Address:");
	    	Label runtimeAddress = new Label(aGroup,SWT.SINGLE | SWT.BORDER);
	    	runtimeAddress.setLayoutData(getGridData(200));
	    	
	    	return runtimeAddress;
	}
	
	public Label getDevelopmentRepositoryAddress(Group aGroup)
	{
		new Label(aGroup,SWT.NONE).setText("Development Address:");
		Label devAddress = new Label(aGroup,SWT.SINGLE | SWT.BORDER);
	    	devAddress.setLayoutData(getGridData(200));
	    	
	    	return devAddress;
	}
	
	public Combo getDevelopmentEnvironment(Group aGroup)
	{
		new Label(aGroup,SWT.NONE).setText("Development Environment:");
	    	Combo devEnv = new Combo(aGroup,SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
	    	devEnv.setToolTipText("Reference to the ERP LN Development Environment in which the software components are stored.");
	    	devEnv.setLayoutData(getGridData(200));
	    	
	    	// Queries the server on every call; after a fault the dialog has already been shown
	    	// and the response is still parsed below.
	    	ResponseMessage rspMessage = getDevelopmentEnvironmentList();		
		Document docProjects = rspMessage.getResponseMessageDataAreaAsDocument();
		NodeList swDevEnvNodeList = docProjects.getElementsByTagName("DevelopmentEnvironment");
		
			for( int i=0; i < swDevEnvNodeList.getLength(); i++)
			{
				Element devElement = (Element)swDevEnvNodeList.item(i);
				// Each DevelopmentEnvironment element must contain an environment child with a
				// text node; otherwise item(0) or getFirstChild returns null and this line throws.
				Node node = devElement.getElementsByTagName("environment").item(0).getFirstChild();
				devEnv.add(node.getNodeValue());
				
			}
	    	
	    	return devEnv;
	}
	
	public Label getDevelopmentEnvironmentAsLabel(Group aGroup)
	{
		new Label(aGroup,SWT.NONE).setText("Development Environment:");
	    	Label devEnv = new Label(aGroup,SWT.SINGLE | SWT.BORDER);
	    	devEnv.setToolTipText("Reference to the ERP LN Development Environment in which the software components are stored.");
	    	devEnv.setLayoutData(getGridData(200));
	    	
	    	return devEnv;
	}
	
	public Combo getSoftwareApplication(Group aGroup,String aDevEnv)
	{
		new Label(aGroup,SWT.NONE).setText("Applicat&ion:");
		Combo swApplication = new Combo(aGroup,SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		swApplication.setToolTipText("Reference to the Software Application for which this project has been started.");
		swApplication.setLayoutData(getGridData(200));
		// Null or blank input skips the query, and the combo stays empty; for example "  " trims
		// to "" and is skipped.
		if ( (null != aDevEnv) && (!aDevEnv.trim().equals("")) )
	    	{
	    		ResponseMessage rspMessage = getSoftwareApplicationList(aDevEnv);		
	    		Document docProjects = rspMessage.getResponseMessageDataAreaAsDocument();
	    		NodeList swAppNodeList = docProjects.getElementsByTagName("Application");
	    		for( int i=0; i < swAppNodeList.getLength(); i++)
	    		{
	    			Element devElement = (Element)swAppNodeList.item(i);
	    			// Takes the text of the first name element, which is the field requested by
	    			// getSoftwareApplicationList.
	    			Node node = devElement.getElementsByTagName("name").item(0).getFirstChild();
	    			swApplication.add(node.getNodeValue());
	    		}
	    	}
	    	
	    	return swApplication;
	}

	public Label getSoftwareApplicationAsLabel(Group aGroup)
	{
		new Label(aGroup,SWT.NONE).setText("Applicat&ion:");
	    	Label swApplication = new Label(aGroup,SWT.SINGLE | SWT.BORDER);
	    	swApplication.setToolTipText("Reference to the Software Application for which this project has been started.");
	    	swApplication.setLayoutData(getGridData(200));
	    	
	    	return swApplication;
	}

	public Button getPartialEndAllowed(Group aGroup)
	{
		// A check box has no caption label, so it spans both columns to keep the following
		// label/control pairs aligned.
		Button chkPartialEndAllowed = new Button(aGroup, SWT.CHECK);
	    	chkPartialEndAllowed.setText("Partial End Allowed");
	    	GridData gridBtnData = new GridData();
	    	gridBtnData.horizontalSpan = 2;
	    	chkPartialEndAllowed.setLayoutData(gridBtnData);

	    	return chkPartialEndAllowed;
	}

	public Button getSharingAllowed(Group aGroup)
	{
		Button chkSharingAllowed = new Button(aGroup, SWT.CHECK);
	    	chkSharingAllowed.setText("Sharing Activities Allowed");
	    	GridData gridBtnData = new GridData();
	    	gridBtnData.horizontalSpan = 2;
	    	chkSharingAllowed.setLayoutData(gridBtnData);

	    	return chkSharingAllowed;
	}

	public Button getIntegrationWithPMC(Group aGroup)
	{
		Button chkIntegrationWithPMC = new Button(aGroup, SWT.CHECK);
	    	chkIntegrationWithPMC.setText("Integration With PMC");
	    	GridData gridBtnData = new GridData();
	    	gridBtnData.horizontalSpan = 2;
	    	chkIntegrationWithPMC.setLayoutData(gridBtnData);

	    	return chkIntegrationWithPMC;

	}

	public Text getDocumentation(Group aGroup)
	{
		// Multi-line, wrapping, scrollable input with a fixed 300 by 200 size hint.
		Text fullText = new Text(aGroup, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
        	fullText.setToolTipText("Detailed description of the project.");
        	GridData gridDocData = new GridData();
        	gridDocData.widthHint = 300;
        	gridDocData.heightHint = 200;
        	fullText.setLayoutData(gridDocData);

        	return fullText;

	}
 
	private ResponseMessage getProjectsWithoutActivity()
	{
		// Runs the server query for projects that have no tasks; the result feeds
		// getParentCandidates.
		ListProjectsHavingNoTask list = new ListProjectsHavingNoTask();
		
	    	ResponseMessage rspMessage = list.execute();
	    	
	    	// On a fault the error is logged and shown, and the response is still returned to the
	    	// caller.
	    	if ( rspMessage.hasFault() )
		{
			IStatus		status = new Status(Status.ERROR, "com.calravio.projectserver.ui", Status.ERROR, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in Project Server", "Unable to retrieve Projects without Activities.", status);
		}

	    	return rspMessage;
	}
	
	//determine list of Projects for parent combo
	//visit all nodes of project to be added- are tasks there? 
	//  If yes, then not suitable for parent
	//visit all nodes of project to be added - is this project used for parent?
	//   If yes, then not suitable for parent
	private List<String> getParentCandidates(ResponseMessage rspMessage, String aCurrentProject)
	{
		// Keeps a project name only if it differs from aCurrentProject (ignoring case), has no
		// Task elements, and does not have aCurrentProject anywhere in its parent chain.
		List<String> projectList = new ArrayList<String>();
		String projectName = null;
		
	    	Document docProjects = rspMessage.getResponseMessageDataAreaAsDocument();
	    	NodeList projectNodeList = docProjects.getElementsByTagName("SoftwareProject");
		
	    	for( int i=0; i < projectNodeList.getLength(); i++)
		{
			Element projElement = (Element)projectNodeList.item(i);
			Node node = projElement.getElementsByTagName("projectName").item(0).getFirstChild();
			projectName = node.getNodeValue();
			if (!projectName.equalsIgnoreCase(aCurrentProject))
			{
				if (!projectHasTasks(projElement))
				{
					// Excludes descendants. For example, with current project A, if B's parent is
					// A then B is dropped; if C's parent is B, the recursion goes from C to B,
					// finds parent A, and drops C too.
					if (!projectUsesCurrentAsParent(projectNodeList,aCurrentProject,projectName))
					{
						projectList.add(projectName);
					}
				}
			}
		}

	    	return projectList;
	}

	private boolean projectHasTasks(Element devElement)
	{
		// getElementsByTagName searches all descendants, so a Task nested at any depth counts.
		NodeList devTasks = devElement.getElementsByTagName("Task");
		return 0 == devTasks.getLength() ? false : true;
	}
	
	private boolean projectUsesCurrentAsParent(NodeList projectNodeList,String aCurrentProject, String aProjectName)
	{
		// Does a linear search of projectNodeList for the element named aProjectName, then checks
		// that project's parent and recurses up the chain.
		int i = 0;
		boolean isUsedAsParent = false;
		Element projElement = (Element)projectNodeList.item(i);
		Node node = projElement.getElementsByTagName("projectName").item(0).getFirstChild();
		// The index stops at the last element, so after the loop node is either the match or the
		// last project's name.
		while (!node.getNodeValue().equals(aProjectName) && (i < projectNodeList.getLength() - 1))
		{
			i++;
			projElement = (Element)projectNodeList.item(i);
			node = projElement.getElementsByTagName("projectName").item(0).getFirstChild();
		}
		// An unknown name, such as a parent that is missing from the list, ends the chain with
		// false. The name lookup is case-sensitive, while the parent comparisons below ignore
		// case.
		if (!node.getNodeValue().equals(aProjectName))
		{
			return isUsedAsParent;
		}
		
		NodeList prjRelationNode = projElement.getElementsByTagName("SoftwareProjectRelationship");
		// Only the first SoftwareProjectRelationship element is read; a project without one has no
		// parent.
		Element relationElement = (Element)prjRelationNode.item(0);
		if (null != relationElement)
		{
			node = relationElement.getElementsByTagName("parentProject").item(0).getFirstChild();
			// A parentProject element with no text child is read as "" and treated as having no
			// parent.
			String parentProject = (null == node) ? "" : node.getNodeValue();
			if (!parentProject.equalsIgnoreCase(""))
			{
				if (parentProject.equalsIgnoreCase(aCurrentProject))
				{
					isUsedAsParent = true;
					return isUsedAsParent;
				}
				else
				{
					// The parent is not the current project, so the search continues one level up
					// with the parent as the project to look up.
					if (projectUsesCurrentAsParent(projectNodeList,aCurrentProject,parentProject))
					{
						return true;
					}
				}
			}
		}
		return isUsedAsParent;
	}		
	
	private ResponseMessage getSoftwareApplicationList(String aDevEnv)
	{
		ResponseMessage rspMessage = null;
		ListSoftwareApplication list = new ListSoftwareApplication();
		list.addSelection("name");
		// Connects dynamically to the connection named after the environment plus "_admin"; for
		// example "dev1" gives "dev1_admin".
		list.startDynamicConnection(aDevEnv+"_admin");
		rspMessage = list.execute();

	    	if ( rspMessage.hasFault() )
	    	{
			IStatus		status = new Status(Status.ERROR, "com.calravio.projectserver.ui.wizards", Status.ERROR, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in Project Layout", "Failed to connect with Server.", status);
    	}

    	return rspMessage;

	}

	private ResponseMessage getDevelopmentEnvironmentList()
	{
		ResponseMessage rspMessage = null;
		ListDevelopmentEnvironments list = new ListDevelopmentEnvironments();
		// Requests the environment field, which getDevelopmentEnvironment reads from each
		// DevelopmentEnvironment element.
		list.addSelection("environment");
		rspMessage = list.execute();
		
	    	if ( rspMessage.hasFault() )
	    	{
			IStatus		status = new Status(Status.ERROR, "com.calravio.projectserver.ui.wizards", Status.ERROR, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in Project Layout", "Failed to connect with Server.", status);
		}

	    	return rspMessage;

	}

	private GridData getGridData(int size)
	{
		// A new GridData is created on each call because SWT controls must not share layout data;
		// the field is overwritten as a side effect.
		gridData = new GridData();
		gridData.widthHint = size;
		return gridData;
	}
}
