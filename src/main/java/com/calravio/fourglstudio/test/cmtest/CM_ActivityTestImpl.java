/*
 * Provides test helpers for the activity (task) lifecycle on top of CM_TestCase: creating an
 * activity on the server, opening it as an Eclipse project, closing or cancelling it with a
 * compile check, reopening it and deleting it from the workspace. Workspace projects are found by
 * the name "<activity> [<software project>]", built from the inherited m_projectProperties, so
 * every lifecycle step after opening depends on that naming. Failures are reported through fail
 * with the activity name and the server or exception message. The component helpers temporarily
 * rename the given component test, run its steps and always restore the original name.
 */
package com.calravio.fourglstudio.test.cmtest;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.CompileActivity;
import com.calravio.projectserver.ui.internal.CompileResult;
import com.calravio.projectserver.ui.internal.MaintainSoftwareTask;
import com.calravio.projectserver.ui.internal.ShowSoftwareProject;
import com.calravio.projectserver.ui.wizards.TaskOpenNewWizard;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.team.core.RepositoryProvider;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class defines all methods that are needed for Activity
 * testing
 */
public class CM_ActivityTestImpl extends CM_TestCase {

	/**
	 * Constructor for no argument.
	 */
	public CM_ActivityTestImpl() {
		super();
	}

	/**
	 * Constructor for testcase initialization
	 * @param testName
	 * @param testData
	 */
	public CM_ActivityTestImpl(String testName,	CM_TestData testData) {
		super(testName, testData);
	}
		
	/**
	 * This method composes an standardized name for the current
	 * test and a given counter.
	 * @param a_counter additional code that is added to form a unique name for the activity
	 * @return name name of the activity
	 */
	protected String activityName(String a_counter) {
		// Example: module "tc", test "Create" and counter "1" give "RegTest_tc_Create_1".
		return  "RegTest_" +m_testModule + "_" + m_testName + "_" + a_counter;
	}
	
	
	/**
	 * This method creates an activity with the given name.
	 * If the creation fails the test fails.
	 *
	 * @param a_string
	 * @return element from the created activity
	 */
	protected Element createActivity(String a_string) {
		// The request starts from the "CreateSoftwareTask.xml" template and is filled with fixed
		// test values, and it is assigned to the current Project Server user.
		MaintainSoftwareTask createTask = new MaintainSoftwareTask("CreateSoftwareTask.xml");
		String userName = ProjectserverPlugin.getCurrentUser();
		
		//create task data 
		createTask.setProjectName(m_projectProperties.getProjectName());
		createTask.setTaskActionType("create");
		createTask.setTaskName(a_string);
		createTask.setTaskDescription("Description for "+a_string);
		createTask.setTypeOfTask("miscellaneous");
		createTask.setTaskRequirementID("12345");
		createTask.setAssignedTo(userName);
		createTask.setTaskDocumentation("This is a Regression Test Activity");
		createTask.setTaskStatus("created");
		createTask.setTaskSolutionCode("");
		createTask.setAssignee("", "");
		createTask.setActivityRelation("", "", "", "");
				

		ResponseMessage rspMessage = createTask.execute();
		
		if(rspMessage.hasFault()){
		fail("Error creating activity " + a_string + "; " + rspMessage.getFaultStatus().getMessage());}
	
		Document l_dataAreaContentsAsDocument = rspMessage.getDataAreaContentsAsDocument();

		// Returns the first child of the response data area, which is the created activity element
		// as the server returns it.
		return (Element) l_dataAreaContentsAsDocument.getFirstChild();
	}

	
	/**
	 * This method deletes an activity from the Eclipse Workspace.
	 *
	 * @param a_activityName name of the activity, which will be deleted
	 */
	protected void deleteActivityFromWorkSpace(String a_activityName) {
		IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		// Example: activity "RegTest_tc_Create_1" in software project "P1" maps to the workspace
		// project "RegTest_tc_Create_1 [P1]".
		String projectName = a_activityName + " [" + m_projectProperties.getProjectName() + "]";
		IProject projectToEnd = myWorkspaceRoot.getProject(projectName);
		// The CM administration of the project is destroyed before the project is deleted;
		// delete(true, true, null) removes the content on disk as well and forces the deletion.
		Administration.getAdministration(projectToEnd).destroy();
		try{
		projectToEnd.delete(true, true, null);
		}
		catch(CoreException e){fail("Error deleting activity '" + a_activityName + "' from the workspace");}
	}
	
	
	/**
	 * This method closes or cancels an activity.
	 *
	 * @param a_activityName
	 * @param cancel 
	 */
	private void closeActivity(String a_activityName, boolean cancel){
		IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		String projectName = a_activityName + " [" + m_projectProperties.getProjectName() + "]";
		IProject projectToEndOrCancel = myWorkspaceRoot.getProject(projectName);
		// The runtime closes or cancels the activity first, and the status is then recorded from
		// the project's stored properties (project, task name, task version).
		IBseRuntime l_runtime = BseRuntimeFactory.createBseRuntime(projectToEndOrCancel);
		
		try{
			l_runtime.closeActivity(cancel);
			ProjectProperties l_projectProperties = new ProjectProperties(projectToEndOrCancel);
			// cancel=true records "cancelled" and skips the compile check; false records "closed"
			// and then compiles.
			if (cancel)
			{
				ProjectserverPlugin.getDefault().setActivityStatus(l_projectProperties.getProjectName(), l_projectProperties.getTaskName(),
					l_projectProperties.getTaskVersionID(), "cancelled");
			}
			else
			{
                ProjectserverPlugin.getDefault().setActivityStatus(l_projectProperties.getProjectName(), l_projectProperties.getTaskName(),
					l_projectProperties.getTaskVersionID(), "closed");
				try {
			        // A global compile runs after the close, and any result of type "error" fails
			        // the test unless the exception below applies.
			        CompileActivity caInformation = l_runtime.compileActivity();
			        CompileResult[] compileResults = caInformation.getCompileResults();
			        for (int i = 0; i < compileResults.length; i++) {
			        	
			        	if ("error".equals(compileResults[i].getType()))
						{
			        		boolean error = true;
			        		
                            String sMessage = compileResults[i].getMessage();
                            
                            String sType = compileResults[i].getComponentType();
                            
                            // Report errors about input fields are tolerated: a Report component
                            // whose message is "Unknown Report Input X" lowercases to contain
                            // "report input", so error becomes false.
                            if ( sMessage != null && 
                            	 sType.equalsIgnoreCase(FourglStudioFileExtensions.ComponentFileType.Report.getItemType())) 
                            {
                            	//put everything in lower case
                            	sMessage = sMessage.toLowerCase();
                            	
                                // Here we trying to ignore error message related to Input Fields of reports.
                                if (sMessage.indexOf("input field")>=0 || sMessage.indexOf("report input")>=0)
                                {
                                    error = false;
                                }
                            }
                            
                            if ( error)
                            {
                            fail("Error closing activity, found unexpected compile errors at global compile " + compileResults[i].getName()
                                + " ("+compileResults[i].getComponentType()+") "
                                + compileResults[i].getMessage());
                            // Only the first unexpected compile error is reported, and the
                            // remaining results are not examined.
                            return;
                            }
                        }
			        }
				} catch (CoreException e) {
					// A compile failure is reported separately from a failure of the close itself,
					// which the outer catch handles.
					fail("Error compiling closed activity " + a_activityName + "; " + e.getMessage());
				} 			
			}
		}
		catch(CoreException e){fail("Error closing activity" + a_activityName + "; " + e.getMessage());}
	}
	
	/**
	 * This method re-opens an activity.
	 *
	 * @param a_activityName
	 */
	protected void reOpenActivityInProjectServer(String a_activityName){
		IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		String projectName = a_activityName + " [" + m_projectProperties.getProjectName() + "]";
		IProject projectToReOpen = myWorkspaceRoot.getProject(projectName);
		
				// Only the server status is set back to "opened"; no workspace project is created
				// here, unlike reOpenActivity.
				ProjectProperties l_projectProperties = new ProjectProperties(projectToReOpen);
				ProjectserverPlugin.getDefault().setActivityStatus(l_projectProperties.getProjectName(), l_projectProperties.getTaskName(),
				l_projectProperties.getTaskVersionID(), "opened");
	}

	
	/**
	 * This method cancels an activity
	 *
	 * @param a_activityName
	 */
	protected void cancelActivity(String a_activityName){
				
				closeActivity(a_activityName, true);
				
	}
	
	
	/**
	 * This method ends an activity
	 *
	 * @param a_activityName
	 */
	protected void endActivity(String a_activityName){
		
				closeActivity(a_activityName, false);
				
	}

	/**
	 * This method re-opens an activity and creates its Eclipse project.
	 *
	 * @param a_activityName
	 */
	protected void reOpenActivity(String a_activityName){
				
		
		// Queries the software project's tasks, filtered to those whose taskName equals the
		// activity name.
		ShowSoftwareProject showProject = new ShowSoftwareProject();
		showProject.setProjectName(m_projectProperties.getProjectName());
	     
		BdeFilter filter = showProject.getBdeFilter();
		BdeFilter.Expression resultFilter = filter.createComparisonEqual("taskName", a_activityName);
	
		showProject.addFilter(resultFilter);
	
		ResponseMessage rspMessage = showProject.execute();
	if(rspMessage.hasFault()){
				fail("Error re-open activity " + a_activityName + "; " + rspMessage.getFaultStatus().getMessage());}
			
				rspMessage.getDataAreaContentsAsDocument();
			
				Document docProjects = rspMessage.getDataAreaContentsAsDocument();
				// The Task elements are copied into an array first because getElementsByTagName
				// returns a live list, which would shift while children are being removed.
				NodeList devTasks = docProjects.getElementsByTagName("Task");
				Element elemProjectActivity = docProjects.getDocumentElement();
				Element[] eAll = new Element[devTasks.getLength()];
			
				for (int j = 0; j < devTasks.getLength(); j++) {
					eAll[j] = (Element) devTasks.item(j);
				}
			
				for (int j = 0; j < eAll.length; j++) {
					Element devElement = eAll[j];
					Node node = devElement.getElementsByTagName("taskName").item(0).getFirstChild();
					String l_nodeValue = node.getNodeValue();
					// Removes every Task whose name differs, so the document element keeps the
					// project fields plus only the matching task. removeChild requires each Task
					// to be a direct child of the document element.
					if(!a_activityName.equals(l_nodeValue)){
						elemProjectActivity.removeChild(devElement);
					}
					
				}
				openActivityAndCreateEclipseProject(elemProjectActivity);
				
				}
	
	

	/**
	 * this method opens a local activity and creates the appropriate Eclipse projects
	 * 
	 * @param a_createActivity element with information to open the activity.
	 * @return IProject reference to created project or null if not created.
	 */
	protected IProject openActivityAndCreateEclipseProject(Element a_createActivity) 
	{
		 // Any exception in the method, including a missing element, is caught at the end,
		 // reported through fail, and leads to a return value of null.
		 try{
		 
		 String l_projectName = null;
		 String l_projectDescription = null;
		 String l_projectRequirementID = null;
		 String l_developmentEnvironment = null;
		 String l_runtimeRepositoryAddress = null;
		 String l_developmentRepositoryAddress = null;
		 String l_projectVersionID = null;
		 String l_partialEndAllowed = null;
		 String l_sharingActivitiesAllowed = null;
		 String l_integrationWithPMC = null;
		 String l_softwareApplication = null;
		 Element l_task = null;
			
		 // Every child node is cast to Element, so the element must contain element children only;
		 // a child with no content leaves its value null.
		 NodeList l_projectdNodes = a_createActivity.getChildNodes();
		
		 for (int i = 0; i < l_projectdNodes.getLength(); i++) 
		 {
		     Element elem = (Element) l_projectdNodes.item(i);
		     String l_nodeName = elem.getNodeName();
			 String l_nodeValue = null;
			 Node l_firstChild = elem.getFirstChild();
			 if ( l_firstChild != null)
			 {
				l_nodeValue = l_firstChild.getNodeValue();
			 }
		
		     // The name tests are not exclusive, so a repeated child name ends up holding the
		     // value of its last occurrence.
		     if ("projectName".equals(l_nodeName))
			 {
		     	 l_projectName = l_nodeValue;
			 }
		     
		     if ("applicationServer".equals(l_nodeName))
			 {
				 l_softwareApplication = l_nodeValue;
			 }
		     
		     if ("developmentEnvironment".equals(l_nodeName))
			 {
				 l_developmentEnvironment = l_nodeValue;
			 }
		     if ("developmentRepositoryAddress".equals(l_nodeName))
			 {
				 l_developmentRepositoryAddress = l_nodeValue;
			 }	     
		     
		     if ("projectDescription".equals(l_nodeName))
			 {
				 l_projectDescription = l_nodeValue;
			 }
		     
		     if ("projectRequirementID".equals(l_nodeName))
			 {
				 l_projectRequirementID = l_nodeValue;
			 }	
		     
			if ("projectVersionID".equals(l_nodeName))
			{
				l_projectVersionID = l_nodeValue;
			 }
		     if ("isPartialEndAllowed".equals(l_nodeName))
			 {
				 l_partialEndAllowed = l_nodeValue;
			 }	
		     if ("isSharingActivitiesAllowed".equals(l_nodeName))
			 {
				 l_sharingActivitiesAllowed = l_nodeValue;
			 }	
		     if ("integrationWithPMC".equals(l_nodeName))
			 {
				 l_integrationWithPMC = l_nodeValue;
			 }	
		     if ("runtimeRepositoryAddress".equals(l_nodeName))
			 {
				 l_runtimeRepositoryAddress = l_nodeValue;
			 }	
				
		     // The Task child is kept for the second pass; without one, the exception raised there
		     // is reported by the outer catch.
		     if ("Task".equals(l_nodeName))
			 {
				 l_task = elem;
			 }
		 }
		
		// -- process task information -----------------------------------------
		 String l_taskReqID = null;
		 String l_taskName = null;
		 String l_taskDesc = null;
		 String l_typeOfTask = null;
		 String l_label = null;
		 String l_taskAssignedTo = null;
		 String l_taskDocumentation = null;
		 String l_taskVersionID = null;
		 String l_taskSolutionCode = null;
		 String l_taskStatus = null;
		 NodeList l_taskNodes = l_task.getChildNodes();
		 for (int i = 0; i < l_taskNodes.getLength(); i++) 
		 {
		     Element elem = (Element) l_taskNodes.item(i);
		     String l_nodeName = elem.getNodeName();
		     String l_nodeValue = null;
			 Node l_firstChild = elem.getFirstChild();
		     if (l_firstChild!=null)
			 {
		     	l_nodeValue = l_firstChild.getNodeValue();
			 }
		
		     if ("taskName".equals(l_nodeName))
			 {
		     	 l_taskName = l_nodeValue;
			 }
		     if ("assignedTo".equals(l_nodeName))
			 {
		     	 l_taskAssignedTo = l_nodeValue;
			 }
			 if ("labelUUID".equals(l_nodeName))
			 {
		     	 l_label = l_nodeValue;
			 }
		     if ("taskDescription".equals(l_nodeName))
			 {
		     	 l_taskDesc = l_nodeValue;
			 }
		     if ("taskDocumentation".equals(l_nodeName))
			 {
		     	 l_taskDocumentation = l_nodeValue;
			 }
		     if ("taskRequirementID".equals(l_nodeName))
			 {
		     	 l_taskReqID = l_nodeValue;
			 }
		     if ("taskVersionID".equals(l_nodeName))
			 {
		     	 l_taskVersionID = l_nodeValue;
			 }
		     if ("typeOfTask".equals(l_nodeName))
			 {
		     	 l_typeOfTask = l_nodeValue;
			 }
		      // The taskUUID value is passed on as the task solution code.
		      if ("taskUUID".equals(l_nodeName))
			 {
		     	 l_taskSolutionCode = l_nodeValue;
			 }
			  if ("taskStatus".equals(l_nodeName))
			 {
		     	 l_taskStatus = l_nodeValue;
			 }
		 }

		
		 IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
         // Uses the same "<task> [<project>]" naming as the other lifecycle helpers, so the later
         // close, cancel and delete calls find this project.
         String projectName = l_taskName + " [" + l_projectName + "]";
         IProject newProject = myWorkspaceRoot.getProject(projectName);
		 // Only a project that does not exist yet is registered as "opened", then created and
		 // opened before its properties are stored and it is mapped to the repository provider.
		 if (!newProject.exists())
		 {
			 try {
			 	ProjectserverPlugin.getDefault().setActivityStatus(l_projectName, l_taskName,
			 		l_taskVersionID, "opened");
			 	newProject.create(null);
				newProject.open(null);
				TaskOpenNewWizard.storeProjectProperties(newProject,
					l_projectName, l_projectDescription, l_projectRequirementID,
					l_developmentEnvironment,
					l_runtimeRepositoryAddress, l_developmentRepositoryAddress,
					l_projectVersionID, l_partialEndAllowed,
					l_sharingActivitiesAllowed, l_integrationWithPMC,
					l_softwareApplication, l_taskReqID,
					l_taskName, l_taskDesc, l_typeOfTask, l_label,
					l_taskAssignedTo, l_taskDocumentation,l_taskVersionID, l_taskSolutionCode, l_taskStatus, true);
					
				RepositoryProvider.map(newProject,"com.calravio.fourglstudio.cmprovider");				
				} catch (CoreException e) 
					{fail("Cannot open project "+projectName);}
		 }
		 
		 // The nature is set whether or not the project already existed, and it replaces all
		 // existing nature IDs with this single one.
		 String[] projNatures = {"com.calravio.fourglstudio.core.fourglStudio"};
		 IProjectDescription description = null;
		 try {
			 description = newProject.getDescription();
			 description.setNatureIds(projNatures);
				} catch (CoreException e) 
					{fail("Cannot retrieve a nature for project "+projectName);}
		 try {
		 	newProject.setDescription(description,null);}catch( CoreException ce )
		 		{fail("Cannot set a nature for project "+projectName);}
		
		 // Test data for the new project carries over module, name and package and is stored in
		 // m_TestData.m_newTestData for later test steps.
		 CM_TestData testData = new CM_TestData(newProject,m_printStream);
		 testData.m_testModule = m_testModule;
		 testData.m_testName = m_testName;
		 testData.m_testPackage = m_testPackage;
		 m_TestData.m_newTestData = testData;
		
		 return (newProject);
		 } catch( Exception e ) { fail("unexpected problem in open Activity "+e.getMessage() ); return null;} 
	}	
	

	/**
	 * Renames the component test to "<test name>_<a_string>", for example "Create" and "A" give
	 * "Create_A", then runs createRequired, create and changeCreated in that order. The original
	 * name is restored on both success and exception.
	 */
	protected void createComponent( CM_ComponentTestCase componentTest, String a_string ) throws Exception
	{
		String orgName = componentTest.m_testName;
		componentTest.m_testName = m_TestData.m_testName+"_"+a_string;
		try
		{
			componentTest.createRequired();
			componentTest.create();
			componentTest.changeCreated();
		}
 		catch( Exception e ) { componentTest.m_testName=orgName; throw e; }
		componentTest.m_testName = orgName;
	}
	
	/**
	 * Runs get under the temporary name "<test name>_<a_string>" and then restores the original
	 * name, also when get throws.
	 */
	protected void getComponent( CM_ComponentTestCase componentTest, String a_string ) throws Exception
	{
		String orgName = componentTest.m_testName;
		componentTest.m_testName = m_TestData.m_testName+"_"+a_string;
		try
		{
			componentTest.get();
		}
		catch( Exception e ) { componentTest.m_testName=orgName; throw e; }
		componentTest.m_testName = orgName;
	}
	
	/**
	 * Checks the first property value under the same temporary name and restores the original name
	 * afterwards.
	 */
	protected void checkComponent( CM_ComponentTestCase componentTest, String a_string ) throws Exception
	{
		String orgName = componentTest.m_testName;
		componentTest.m_testName = m_TestData.m_testName+"_"+a_string;
		try
		{
			componentTest.checkAProperty_value1();
		}
		catch( Exception e ) { componentTest.m_testName=orgName; throw e; }
		componentTest.m_testName = orgName;
	}
	
	
	protected void changeComponent( CM_ComponentTestCase componentTest, String a_string ) throws Exception
	{
		String orgName = componentTest.m_testName;
		componentTest.m_testName = m_TestData.m_testName+"_"+a_string;
		try
		{
			// The component is checked out before the property change and checked in after it,
			// under the temporary name.
			componentTest.checkOut();
			componentTest.changeAProperty_value1();
			componentTest.checkIn();
		}
		catch( Exception e ) { componentTest.m_testName=orgName; throw e; }
		componentTest.m_testName = orgName;
	}	
}
