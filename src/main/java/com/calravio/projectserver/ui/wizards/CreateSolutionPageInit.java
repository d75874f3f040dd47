/*
 * Gathers the delivery activity and solution to create for the wizard's current project, proposing
 * unique names and checking the user's edits against the server. createControl builds the widgets,
 * loads the project's task names from the server, and proposes an activity name and a solution
 * code based on the wizard's activity name, shortened and numbered with a three-digit suffix until
 * unique. Every modify event on the four editable texts reruns validatePage, which sets the error
 * message and page completion, and its solution check queries the server on each run. When
 * m_onlyCreateSol is set, the activity fields and the edit/export radios are disabled and activity
 * names are not checked for uniqueness. The getters expose the final values to the owning
 * CreateSolutionWizard.
 */
package com.calravio.projectserver.ui.wizards;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.CommonFunctions;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.ListSolution;
import com.calravio.projectserver.ui.internal.ProjectValidate;
import com.calravio.projectserver.ui.internal.ShowSoftwareProject;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CreateSolutionPageInit extends WizardPage implements Listener {
   private Label projectName;
   private Label projectDesc;
   private Text deliveryActivityName;
   private Text deliveryActivityDesc;
   private Text solutionCode;
   private Text solutionDesc;
   private Button rdbEditSolution;
   private Button rdbExportSolution;
   private Button chkObjectsOnly;
   
   /**
    * Task names of the project, loaded once in createControl and used for activity name
    * uniqueness; null until then.
    */
   private List<String> allTasks;
   private Composite composite;
   private GridData gridData;
	CommonFunctions commonFunctions  = new CommonFunctions();
   
   //Maximum length of Activity Name 
   private final int MAXLENGTH_ACTIVITY_NAME = 20;
   //Maximum length of Solution Code
   private final int MAXLENGTH_SOLUTION_CODE = 14;
   //Maximum length of Activity Description
   private final int MAXLENGTH_ACTIVITY_DESC = 50;
   //Maximum length of Solution Description
   private final int MAXLENGTH_SOLUTION_DESC = 60;
   
   /**
    * When true, isValidActivityName accepts every name and the activity texts and radios are
    * disabled.
    */
   private boolean m_onlyCreateSol;
   /**
    * A non-empty value is shown as the activity name as is, instead of a generated one.
    */
   private String m_deliveryActivityName;
   /**
    * Reset and set by each isValidSolutionName call; true only when the last solution query
    * returned a fault, which stops the numbering loop in setNewSolutionName.
    */
   private boolean m_solutionQueryFailed;
   
   protected CreateSolutionPageInit(boolean a_onlyCreateSol, String a_activityName) {
      super("enterSolutionCode"); //NON-NLS-1
      setTitle("New Solution"); 
      setDescription("Create a new Solution to deliver the modified components"); 
      m_onlyCreateSol = a_onlyCreateSol;
      m_deliveryActivityName = a_activityName;
   }

   public void handleEvent(Event a_event) {
      setPageComplete(validatePage());
   }

/**
 * Checks, in order, a non-empty activity name, a non-empty solution code, activity name
 * uniqueness, solution code uniqueness on the server, the characters of the solution code and a
 * non-empty solution description; the first failing check sets its message and returns false, and
 * the activity description is not checked.
 */
private boolean validatePage() {
   // Cleared first so that a run where all checks pass leaves no old message on the page.
   setErrorMessage(null);
   
   if(deliveryActivityName.getText().equalsIgnoreCase("")) {
      setErrorMessage("Please enter a delivery activity name");
      return false;
   }
   
   if(solutionCode.getText().equalsIgnoreCase("")) {
      setErrorMessage("Please enter a Solution code");
      return false;
   }
   
   // The name is lowercased before the comparison, matching the lowercase text that the focus
   // listener stores.
   if(!isValidActivityName(deliveryActivityName.getText().toLowerCase(), allTasks)) {
      setErrorMessage("Activity " + deliveryActivityName.getText().toLowerCase() + " already exists");
      return false;
   }
   else if(!isValidSolutionName(solutionCode.getText().toLowerCase())) {
		  // Reached only after the activity checks pass; the uniqueness test queries the server on
		  // each call, and a failed query also returns false, so this message follows the error
		  // dialog in that case.
		  setErrorMessage("Solution " + solutionCode.getText().toLowerCase() +
	" already exists");
	  	  return false;
	  }
	   else	if(commonFunctions.stringHasInvalidChars(solutionCode.getText(),
			"&$@\\#%^<>'\"/:*?!| ")) {
			   
		   // The rejected set includes space, quotes, slashes, backslash and the listed symbols,
		   // tested against the solution code as typed, not lowercased.
		   setErrorMessage("Activity name contains invalid characters.");
		   return false;
	       
	   }
   if(solutionDesc.getText().equalsIgnoreCase("")) {
      setErrorMessage("Please enter a Solution description");
      return false;
   }
   return true;
   
}

   /**
    * The steps run in a fixed order: the widgets must exist before setReadOnlyFields fills
    * projectName, projectName must be filled before populateActivityList reads it, and allTasks
    * must be loaded before a name is generated and the page validated.
    */
   public void createControl(Composite parent) {
      composite = new Composite(parent, SWT.NONE);
      GridLayout compositeLayout = new GridLayout();
      compositeLayout.numColumns = 2;
      compositeLayout.makeColumnsEqualWidth = false;
      composite.setLayout(compositeLayout);

      GridData compGridData = new GridData();
      compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
      composite.setLayoutData(compGridData);

      addProjectGroup();
      addActivityGroup();
      addSolutionGroup();
      addEditOptions();
      
      setReadOnlyFields();
      
      // One server query per page creation; the list is not refreshed afterwards.
      allTasks = populateActivityList(projectName.getText());
      // A preset name is not checked here, only later by validatePage through the modify listener.
      if(m_deliveryActivityName != null && !m_deliveryActivityName.equals("")) {
    	  deliveryActivityName.setText(m_deliveryActivityName);
      }
      else {
	      deliveryActivityName.setText(setNewActivityName(((CreateSolutionWizard)getWizard()).getActivityName(),MAXLENGTH_ACTIVITY_NAME, allTasks));
      }
      deliveryActivityDesc.setText(((CreateSolutionWizard)getWizard()).getActivityDesc());
      // Each candidate code costs one server query, so a taken base name leads to several queries
      // while the page opens.
      solutionCode.setText(setNewSolutionName(((CreateSolutionWizard)getWizard()).getActivityName(), MAXLENGTH_SOLUTION_CODE));
      solutionDesc.setText(((CreateSolutionWizard)getWizard()).getActivityDesc());
      // Each setText above fires the modify listeners and reruns validatePage while later fields
      // may still be empty, so this final call sets the page state from all filled fields.
      setPageComplete(validatePage());
      setControl(composite);
   	  // Registers the help context on the parent composite.
   	  if(parent != null){
   		  IWorkbench wb = PlatformUI.getWorkbench();
   		  IWorkbenchHelpSystem hs = wb.getHelpSystem();
   		  hs.setHelp(parent, "com.calravio.projectserver.ui.CreateSolutionPageInit");
   	  }
   }

	
   /**
    * Shortens the name to maxlength and, if it is taken, to maxlength minus 4 so that a "_" and
    * three digits still fit, then adds "_001", "_002" and so on until unique. With maxlength 20,
    * "customer_invoice_fix_x" (22 chars) is cut to "customer_invoice_fix"; if that is taken, it is
    * cut to "customer_invoice" (16) and "customer_invoice_001" (20) is tried next, while a short
    * name such as "fix" keeps its length and becomes "fix_001".
    */
   private String setNewActivityName(String a_taskName, int maxlength, List<String> allActivityNames) {
      String newName = null;
      String nameCorrectLength = null;
      NumberFormat formatter = new DecimalFormat("000");
      boolean isValidName = false;
      // The "000" pattern pads the counter to three digits; from 1000 on the suffix has four
      // digits and the name exceeds maxlength.
      long sequence = 0l;

      // check if name fits within limits
      nameCorrectLength = (a_taskName.length() > maxlength) ? a_taskName.substring(0, maxlength) : a_taskName; 
      
      // if name is unique then assign it
      if(allActivityNames == null) {
         isValidName = true;
      }
      else { 
         newName = nameCorrectLength;                  
         isValidName = isValidActivityName(newName, allActivityNames); 
      }

      // if name is not unique then verify new name of correct length
      if(!isValidName && a_taskName.length() > (maxlength - 4)) {
         nameCorrectLength = a_taskName.substring(0, maxlength - 4); 
         newName = nameCorrectLength;
         isValidName = isValidActivityName(newName, allActivityNames);

      }
      
      // find a new valid name by adding a 000 
      // number sequence to the end of the name
      while(!isValidName) {
         sequence++;
         newName = nameCorrectLength + "_" + formatter.format(sequence);
         if(allActivityNames == null) {
            isValidName = true;
         }
         else {
            isValidName = isValidActivityName(newName, allActivityNames);
         }
      }    
      return newName;      
   }   
   
   /**
    * This method verifies if a given Solution name is valid and assigns a new value
    * @param a_taskName       Activity name
    * @param maxlength        max length of Solution name
    * @return
    */   
   private String setNewSolutionName(String a_taskName, int maxlength) {
      // Uses the same shortening and numbering as setNewActivityName but checks each candidate
      // against the server. With maxlength 14, "customer_invoice" is cut to "customer_invoi"; if
      // that code exists, "customer_i" (10) is tried, then "customer_i_001" and upward.
      String newName = null;
      String nameCorrectLength = null;
      NumberFormat formatter = new DecimalFormat("000");
      boolean isValidName = false;
      long sequence = 0l;

      // check if name fits within limits
      nameCorrectLength = (a_taskName.length() > maxlength) ? a_taskName.substring(0, maxlength) : a_taskName; 
      
      // if name is unique then assign it
      newName = nameCorrectLength;                  
      isValidName = isValidSolutionName(newName);
      
      // if name is not unique then verify new name of correct length
      if(!isValidName && a_taskName.length() > (maxlength - 4)) {
         nameCorrectLength = a_taskName.substring(0, maxlength - 4); 
         newName = nameCorrectLength;
         isValidName = isValidSolutionName(newName);
      }
      
      // find a new valid name by adding a 000 
      // number sequence to the end of the name
      while(!isValidName && !m_solutionQueryFailed) {
         sequence++;
         newName = nameCorrectLength + "_" + formatter.format(sequence);
         isValidName = isValidSolutionName(newName);
         
      }    
      return newName;      
   }  
   
   /**
    * This method verifies if a given activity name is unique or not
    * @param activityName       Activity name
    * @param activities         list of activity names
    * @return
    */
   private boolean isValidActivityName(String activityName, List<String> activities) {
      // Delegates to ProjectValidate with the name and the loaded list only when activities are
      // created.
      if(!m_onlyCreateSol) {
          ProjectValidate  projectValid = new ProjectValidate();
          return projectValid.isValidTaskName(activityName, activities);	
      }
      else
         return true;
   }
   
   /**
    * This method verifies if a given solution name is unique or not
    * @param solutionName       Solution name
    * @return
    */
   private boolean isValidSolutionName(String solutionName) {
	   // Returns true only when the filtered solution query succeeds and its data area is absent
	   // or has no child nodes; any returned solution or a fault gives false.
	   ResponseMessage rspMessage;
	   m_solutionQueryFailed = false;
	   ListSolution listSolution = new ListSolution();
	   // Each call opens a connection through the wizard's admin connection.
	   listSolution.startDynamicConnection(((CreateSolutionWizard)getWizard()).getAdminConnection());
	   BdeFilter filter = listSolution.getBdeFilter();
	   if (filter != null)
		{
		 // The filter compares solutionCode for equality with the name as passed; when
		 // getBdeFilter returns null no condition is added.
		 BdeFilter.Expression fe = filter.createComparisonEqual("DR_Solution.solutionCode", solutionName);
		 listSolution.addFilter(fe);
		}
	   
	   rspMessage = listSolution.execute();
	   
	   IStatus status;
	   
		if(rspMessage.hasFault()) {
			status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.wizards", IStatus.ERROR, 
					rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in getting solutions", "Failed to connect with Server.", status);
			// Read by the loop in setNewSolutionName to stop numbering.
			m_solutionQueryFailed = true;
		}
		else {
			Document docSelectedSolution = rspMessage.getDataAreaContentsAsDocument();
			if(docSelectedSolution == null ||
					!docSelectedSolution.hasChildNodes())
				return true;
		}
		return false;
    }
   
   /**
    * Asks the server for all Task data of the named project and collects the text of the first
    * taskName element of each Task.
    */
   private List<String> populateActivityList(String projName) {
		ResponseMessage rspMessage;
		List<String> taskNames = new ArrayList<String>();
		ShowSoftwareProject showProject = new ShowSoftwareProject();
		showProject.setProjectName(projName);
		showProject.addSelection("Task.*"); //NON-NLS-1
		rspMessage = showProject.execute();
	    IStatus status;
	    
		if(rspMessage.hasFault()) {
			status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.wizards", IStatus.ERROR, 
					rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			// After a fault is logged and shown, the response data area is still read below.
			ProjectserverPlugin.viewErrorMessageDialog("Error in Open Activity Wizard", "Failed to connect with Server.", status);
		}
	   		
		Document docProjects = rspMessage.getResponseMessageDataAreaAsDocument();
		NodeList devTasks = docProjects.getElementsByTagName("Task");
		for(int j = 0; j < devTasks.getLength(); j++){
			Element devElement = (Element) devTasks.item(j);
			// Each Task element must contain a taskName element with a text node as its first
			// child.
			Node node = devElement.getElementsByTagName("taskName").item(0).getFirstChild();
			taskNames.add(node.getNodeValue());
		}
		return taskNames;
   }

   private void addProjectGroup() {
      Group projGroup = new Group(composite, SWT.NONE);
      projGroup.setText("Project");  
      GridLayout groupProjLayout = new GridLayout();
      groupProjLayout.numColumns = 2;
      projGroup.setLayout(groupProjLayout);
      GridData groupProjData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
      groupProjData.horizontalSpan = 2;
      projGroup.setLayoutData(groupProjData);

      addProjectName(projGroup);
      addProjectDesc(projGroup);

   }

   private void addProjectName(Group aGroup) {
      new Label(aGroup, SWT.NONE).setText("Name:"); //NON-NLS-1
      // Project name and description are labels, filled only by setReadOnlyFields.
      projectName = new Label(aGroup, SWT.SINGLE | SWT.BORDER);
      projectName.setToolTipText("The Name of the Project.");
      // The shared gridData field is given a fresh GridData in each add method before use, so no
      // two widgets share layout data.
      gridData = new GridData();
      gridData.widthHint = 200;
      projectName.setLayoutData(gridData);
   }

   private void addProjectDesc(Group aGroup) {
      new Label(aGroup, SWT.NONE).setText("Description:"); //NON-NLS-1
      projectDesc = new Label(aGroup, SWT.SINGLE | SWT.BORDER);
      projectDesc.setToolTipText("Short description of the Project.");
      gridData = new GridData();
      gridData.widthHint = 200;
      projectDesc.setLayoutData(gridData);
   }

   private void addSolutionGroup() {
      Group solGroup = new Group(composite, SWT.NONE);
      solGroup.setText("Solution");  
      GridLayout groupProjLayout = new GridLayout();
      groupProjLayout.numColumns = 2;
      solGroup.setLayout(groupProjLayout);
      GridData groupSolData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
      groupSolData.horizontalSpan = 2;
      solGroup.setLayoutData(groupSolData);

      addSolutionCode(solGroup);
      addSolutionDesc(solGroup);
      addObjectsOnly(solGroup);

   }

   private void addSolutionCode(Group aGroup) {
      new Label(aGroup, SWT.NONE).setText("Code:"); //NON-NLS-1
      solutionCode = new Text(aGroup, SWT.SINGLE | SWT.BORDER);
      solutionCode.setToolTipText("Enter the solution code to be created."); 
      gridData = new GridData();
      gridData.widthHint = 200;
      solutionCode.setLayoutData(gridData);
      // The limit of 14 matches the maxlength used to generate codes, so generated codes fit while
      // the suffix has three digits.
      solutionCode.setTextLimit(MAXLENGTH_SOLUTION_CODE);
      solutionCode.addModifyListener(new ModifyListener() {
         public void modifyText(ModifyEvent e) {
            setPageComplete(validatePage());
         }
      });
	  // The text captured here is the empty text of the newly created control.
	  solutionCode.addVerifyListener(getVerifyListener(solutionCode.getText()));
      
	  solutionCode.addFocusListener(new FocusListener(){

		public void focusGained(FocusEvent a_e) {
		}

		// Lowercasing on focus loss sets the text, which fires the modify listener and reruns
		// validatePage.
		public void focusLost(FocusEvent a_e) {
			String name = solutionCode.getText().toLowerCase();
			solutionCode.setText(name);
		}
		  
	  });
   }

   /**
    * Allows an edit only when the captured text plus the inserted text matches letters, digits,
    * "_", "+", "=", "-", braces, brackets and parentheses. Since both callers capture an empty
    * text, only the inserted chunk is tested: typing "a" passes, pasting "a b" is rejected for the
    * space, and a deletion inserts an empty string, which matches.
    */
   private VerifyListener getVerifyListener(final String aText) 
   {
   	  final String text = aText;
   	  VerifyListener vf = null;
   	  if (vf == null)
	  {
			vf = new VerifyListener() {
				public void verifyText(VerifyEvent e) {
				VerifyText vt = new VerifyText();
				e.doit = vt
						.matchesExpression(text + e.text, "[A-Za-z0-9_+=\\{\\}\\[\\]\\(\\)-]*");
				}
			};
	  }
   	  return vf;
	}
      
   private void addSolutionDesc(Group aGroup) {
      new Label(aGroup, SWT.NONE).setText("Description:"); //NON-NLS-1
      solutionDesc = new Text(aGroup, SWT.SINGLE | SWT.BORDER);
      solutionDesc.setToolTipText("Enter the solution description to be created."); 
      gridData = new GridData();
      gridData.widthHint = 200;
      solutionDesc.setLayoutData(gridData);
      // Limits the description to 60 characters; validatePage only requires it to be non-empty.
      solutionDesc.setTextLimit(MAXLENGTH_SOLUTION_DESC);
      solutionDesc.addModifyListener(new ModifyListener() {
         public void modifyText(ModifyEvent e) {
            setPageComplete(validatePage());
         }
      });
   }
   
   private void addObjectsOnly(Group aGroup) {
      // Starts unchecked; objectsOnly returns its state.
      chkObjectsOnly = new Button(aGroup, SWT.CHECK);
      chkObjectsOnly.setText("Exclude Sources from Solution"); 
      chkObjectsOnly.setSelection(false);
      gridData = new GridData();
      gridData.horizontalSpan = 2;
      chkObjectsOnly.setLayoutData(gridData);
   }
   
   private void addActivityGroup() {
      Group actGroup = new Group(composite, SWT.NONE);
      actGroup.setText("Delivery Activity");  
      GridLayout groupProjLayout = new GridLayout();
      groupProjLayout.numColumns = 2;
      actGroup.setLayout(groupProjLayout);
      GridData groupActData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
      groupActData.horizontalSpan = 2;
      actGroup.setLayoutData(groupActData);

      addActivityName(actGroup);
      addActivityDesc(actGroup);
   }

   
   private void addActivityName(Group aGroup) {
      new Label(aGroup, SWT.NONE).setText("Name:"); //NON-NLS-1
      deliveryActivityName = new Text(aGroup, SWT.SINGLE | SWT.BORDER);
      deliveryActivityName.setToolTipText("Enter the delivery activity name to be created."); 
      gridData = new GridData();
      gridData.widthHint = 200;
      deliveryActivityName.setLayoutData(gridData);
      deliveryActivityName.setTextLimit(MAXLENGTH_ACTIVITY_NAME);
      // In solution-only mode the preset name is shown but cannot be edited.
      deliveryActivityName.setEnabled(!m_onlyCreateSol);
      deliveryActivityName.addModifyListener(new ModifyListener() {
         public void modifyText(ModifyEvent e) {
            setPageComplete(validatePage());
         }
      });
	  // Applies the same character rules as for the solution code.
	  deliveryActivityName.addVerifyListener(getVerifyListener(deliveryActivityName.getText()));

     deliveryActivityName.addFocusListener(new FocusListener(){

		public void focusGained(FocusEvent a_e) {
			//do nothing
		}

		// Stores the name in lowercase, which reruns validatePage through the modify listener.
		public void focusLost(FocusEvent a_e) {
			String name = deliveryActivityName.getText().toLowerCase();
			deliveryActivityName.setText(name);
		}
     	
     });
   }

   private void addActivityDesc(Group aGroup) {
      new Label(aGroup, SWT.NONE).setText("Description:"); //NON-NLS-1
      deliveryActivityDesc = new Text(aGroup, SWT.SINGLE | SWT.BORDER);
      deliveryActivityDesc.setToolTipText("Enter the delivery activity description to be created."); 
      gridData = new GridData();
      gridData.widthHint = 200;
      deliveryActivityDesc.setLayoutData(gridData);
      // Limits the description to 50 characters, and validatePage does not check it.
      deliveryActivityDesc.setTextLimit(MAXLENGTH_ACTIVITY_DESC);
      deliveryActivityDesc.setEnabled(!m_onlyCreateSol);
      deliveryActivityDesc.addModifyListener(new ModifyListener() {
         public void modifyText(ModifyEvent e) {
            setPageComplete(validatePage());
         }
      });
   }

   private void addEditOptions() {
      Group editGroup = new Group(composite, SWT.NONE);
      editGroup.setText("Edit or Release Solution");  
      GridLayout editLayout = new GridLayout();
      editLayout.numColumns = 1;
      editGroup.setLayout(editLayout);
      GridData groupEditData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
      groupEditData.horizontalSpan = 2;
      editGroup.setLayoutData(groupEditData);

      addRadioEditSolution(editGroup);
      addRadioExportSolution(editGroup);
      
   }

   private void addRadioEditSolution(Group aGroup) {
      // Edit is selected by default, and in solution-only mode both radios are disabled, so
      // editSolution stays true.
      rdbEditSolution = new Button(aGroup, SWT.RADIO);
      rdbEditSolution.setText("Edit solution before export and release");
      rdbEditSolution.setSelection(true);
      rdbEditSolution.setEnabled(!m_onlyCreateSol);
      gridData = new GridData();
      gridData.widthHint = 250;
      rdbEditSolution.setLayoutData(gridData);
   }
   
   private void addRadioExportSolution(Group aGroup) {
      rdbExportSolution = new Button(aGroup, SWT.RADIO);
      rdbExportSolution.setText("Export and release solution without editing"); 
      rdbExportSolution.setSelection(false);
      rdbExportSolution.setEnabled(!m_onlyCreateSol);
      gridData = new GridData();
      gridData.widthHint = 250;
      rdbExportSolution.setLayoutData(gridData);
      
   }

   /**
    * Reads project name and description from the wizard; this must run before
    * populateActivityList, which reads projectName.
    */
   private void setReadOnlyFields() {
      String currProject = ((CreateSolutionWizard)getWizard()).getProjectName();
      projectName.setText(currProject);
      String currProjectDesc = ((CreateSolutionWizard)getWizard()).getProjectDesc();
      projectDesc.setText(currProjectDesc);
   }
 
   /**
    * The getters read the live widgets, so they work only while the page's controls exist.
    */
   public String getSolutionCode() {
      return solutionCode.getText();
   }
   public String getSolutionDesc() {
      return solutionDesc.getText();
   }
   public String getDeliveryActivityName() {
      return deliveryActivityName.getText();
      }
   public String getDeliveryActivityDesc() {
      return deliveryActivityDesc.getText();
   }
   /**
    * True when the edit option is selected; the two radios share a group, so selecting export
    * clears it.
    */
   public boolean editSolution() {
      return rdbEditSolution.getSelection();
   }
   public boolean objectsOnly() {
      return chkObjectsOnly.getSelection();
   }  
}
