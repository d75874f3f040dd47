/*
 * Wizard page that gathers a new software project's settings and decides when the page may be
 * completed. createControl builds three widget groups through ProjectLayout and attaches
 * listeners. Each edit runs one field check through ProjectValidate, then updatePageComplete
 * re-checks the fields in a fixed order and sets both the completion state and the error message.
 * The project name is checked twice: its format on every keystroke, and, when the field loses
 * focus, against the server for an existing project with that name. That server check drives the
 * m_projectValid flag, which updatePageComplete requires. Choosing a development environment
 * reloads the application combo from that environment's admin connection.
 */
package com.calravio.projectserver.ui.wizards;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.ListSoftwareApplication;
import com.calravio.projectserver.ui.internal.ListSoftwareProject;
import com.calravio.projectserver.ui.internal.ProjectLayout;
import com.calravio.projectserver.ui.internal.ProjectValidate;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProjectNewPageInit extends WizardPage 
{

	private Text projName;
	private Text projDesc;
	private Text reqID;
	/**
	 * Recomputed on each name edit as the trimmed name plus _dev, so a name of "Sales " gives
	 * Sales_dev; rtAddress likewise becomes Sales_rt.
	 */
	private String dvAddress="";
	private String rtAddress="";
	private Combo parentProject;
	private Combo swApplication;
	private Combo cmbDevEnv;
	private Button  chkPartialEndAllowed;
	private Button  chkSharingActivitiesAllowed;
	private Button  chkIntegrationWithPMC;
	private Text	fullText;
	private Composite composite;
	private Group projGroup;
	private Group reposGroup;
	private ProjectLayout projLayout = new ProjectLayout();
	private ProjectValidate projectValid = new ProjectValidate();
	
	/**
	 * Set once a non-blank name has been sent to the server lookup; any name edit clears it, so
	 * the next focus loss looks the name up again.
	 */
	private boolean m_projectRead = false;
	/**
	 * Set true at the start of each focus-loss name check and cleared when the name is blank, the
	 * lookup faults or the name exists; updatePageComplete refuses completion while it is false.
	 */
	private boolean m_projectValid = false;
	/**
	 * Set on the first description edit; until then isProjectDescValid returns false, so an
	 * untouched description keeps the page incomplete.
	 */
	private boolean checkDesc;
	
    /**
     * Set through setParentProjectName before createControl, which copies a non-empty value into
     * the parent project combo.
     */
    private String parentProjectName;
	
	/**
	 * @param pageName
	 */
	protected ProjectNewPageInit(String pageName)
	{
		super(pageName);

	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {

		composite = new Composite(parent,SWT.NONE);
		GridLayout compositeLayout = new GridLayout();
 	    compositeLayout.numColumns = 1;
 	    compositeLayout.makeColumnsEqualWidth = false;
 		 //(Note that the number of columns specified in the GridLayout
 		//must match the sum of the column span values used in the GridData objects used in conjunction with the controls in the GridLayout.)
 	    
 		composite.setLayout(compositeLayout);
		addProjectGroup();
		addRepositoryGroup();
		addDocumentationGroup();
		if (null != parentProjectName && !parentProjectName.equalsIgnoreCase("")) {
			parentProject.setText(getParentProjectName());
		}
		// The page starts incomplete, and only updatePageComplete ever sets it complete.
		setPageComplete(false);
		setControl(composite);

		// Help registration needs the parent control; everything else on the page is already set
		// up by this point.
		if (parent == null)
			return;
		
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchHelpSystem hs = wb.getHelpSystem();
		hs.setHelp(parent, "com.calravio.projectserver.ui.ProjectNewPageInit"); //$NON-NLS-1$
	}

	/**
	 * ProjectLayout creates each widget inside projGroup, so projGroup must be assigned before the
	 * add methods run.
	 */
	private void addProjectGroup (){
		projGroup = projLayout.getProjectGroup(composite);
		addProjectName();
		addProjectDescription();
		addRequirementID();
		addParentProject();
		addPartialAllowed();
		addSharingAllowed(); 
		addIntegrationWithPMC();
		
	}
	
	private void addParentProject()
	{
	}
	
	private void addProjectName()
	{
 		projName = projLayout.getProjectName(projGroup);
		projName.addFocusListener(getFocusListener());
		// Each edit checks the name's format, derives both repository addresses from the trimmed
		// text, and clears m_projectRead so the server lookup runs again on the next focus loss.
		projName.addModifyListener(
				new ModifyListener()
				{
					public void modifyText(ModifyEvent e)
					{	
						updatePageLegalProjectName();
						dvAddress = projName.getText().trim()+"_dev";
						rtAddress = projName.getText().trim()+"_rt";
						m_projectRead = false;
					}
				}
		);		
	}
	
	private FocusListener getFocusListener()
	{
		FocusListener fc = new FocusListener()
		{

			public void focusGained(FocusEvent e)
			{				
			}

			// The server lookup runs on focus loss rather than per keystroke, and only when the
			// name changed since the last lookup.
			public void focusLost(FocusEvent e)
			{
				if (!m_projectRead)
				{
					updatePageForProjectName();
				}
			}
		
		};
		
		return fc;
	}
	
	private void addProjectDescription()
	{
		projDesc = projLayout.getProjectDescription(projGroup);
		projDesc.addModifyListener(
				new ModifyListener()
				{
					public void modifyText(ModifyEvent e)
					{
						updatePageForDesc();
					}
				}
		);		
	}
	
	private void addRequirementID()
	{
		reqID = projLayout.getRequirementID(projGroup);
		reqID.addModifyListener(
				new ModifyListener()
				{
					public void modifyText(ModifyEvent e)
					{
						updatePageCompleteReqID();
					}
				}
		);		
	}
	
	private void addPartialAllowed()
	{
		chkPartialEndAllowed = projLayout.getPartialEndAllowed(projGroup);
	}

	private void addSharingAllowed()
	{
		chkSharingActivitiesAllowed = projLayout.getSharingAllowed(projGroup);
	}

	private void addIntegrationWithPMC()
	{
		chkIntegrationWithPMC = projLayout.getIntegrationWithPMC(projGroup);
	}

	private void addRepositoryGroup()
	{
		reposGroup = projLayout.getRepositoryGroup(composite);
		addDevelopmentEnvironment();
		// Must follow addDevelopmentEnvironment, because it reads cmbDevEnv's current text when
		// building the application combo.
		addApplicationServer();
		addDevelopmentTimeAddress();
		addRunTimeRepositoryAddress();
	}

	private void addDevelopmentEnvironment()
	{
		cmbDevEnv = projLayout.getDevelopmentEnvironment(reposGroup);
		cmbDevEnv.addModifyListener(
				new ModifyListener()
				{
					public void modifyText(ModifyEvent e)
					{
						// Reloads the application choices for the new environment before
						// rechecking the page.
						getApplicationValues(cmbDevEnv.getText());
						updatePageForDevEnv();
					}
				}
		);	
	}
	
	private void addApplicationServer()
	{
		swApplication = projLayout.getSoftwareApplication(reposGroup, cmbDevEnv.getText());
		swApplication.addModifyListener(
				new ModifyListener()
				{
					public void modifyText(ModifyEvent e)
					{
						updatePageForApplication();
					}
				}
		);	
	}
	
	private void addDevelopmentTimeAddress()
	{
	}
	
	private void addRunTimeRepositoryAddress()
	{
	}

	
	private void addDocumentationGroup()
	{
		Group docGroup = projLayout.getDocumentationGroup(composite);
		fullText = projLayout.getDocumentation(docGroup);
		fullText.addModifyListener(
				new ModifyListener()
				{
					public void modifyText(ModifyEvent e)
					{
						// Documentation has no check of its own; an edit only reruns the
						// whole-page check.
						updatePageCompleteDocumentation();
					}
				}
		);	
	}
	
	public String getProjectName()
	{
		return projName.getText();
	}
	
	public String getProjectDescription()
	{
		return projDesc.getText();
	}
	
	public String getProjectRequirementID()
	{
		return reqID.getText();
	}
	
	public String getParentProject()
	{
		return parentProject.getText();
	}

	public String getDevelopmentEnvironment()
	{
		return cmbDevEnv.getText();
	}
	
	public String getApplicationServer()
	{
		return swApplication.getText();
	}

	/**
	 * Returns the name-derived value, or the empty string if the name was never edited.
	 */
	public String getDevelopmentRepositoryAddress()
	{
		return dvAddress;
	}
	
	public String getRuntimeRepositoryAddress()
	{
		return rtAddress;
	}
	
	public String getPartialEndAllowed()
	{
		// Checkbox state is reported as yes or no text rather than a boolean.
		return chkPartialEndAllowed.getSelection() ? "yes" : "no";
	}
	
	public String getSharingActivitiesAllowed()
	{
		return chkSharingActivitiesAllowed.getSelection() ? "yes" : "no";
	}

	public String getIntegrationWithPMC()
	{
		return chkIntegrationWithPMC.getSelection() ? "yes" : "no";
	}
	
	public String getProjectDocumentation()
	{
		return fullText.getText();
	}
	
	private void updatePageLegalProjectName()
	{
		if (!isProjectNameLegal())
		{
			setPageComplete(false);
		}
		else
		{
			updatePageComplete();
		}
	}
	
	private void updatePageForProjectName()
	{
		if (!isProjectNameValid())
		{
			setPageComplete(false);
		}
		else
		{
			updatePageComplete();
		}
	}
	
	private void updatePageForDesc()
	{
		// The first description edit switches description checking on for the rest of the page's
		// life.
		checkDesc = true;
		if (!isProjectDescValid())
		{
			setPageComplete(false);
		}
		else
		{
			updatePageComplete();
		}
	}

	private void updatePageForDevEnv()
	{
		if (!isDevEnvValid())
		{
			setPageComplete(false);
		}
		else
		{
			updatePageComplete();
		}
	}

	private void updatePageForApplication()
	{
		if (!isApplicationValid())
		{
			setPageComplete(false);
		}
		else
		{
			updatePageComplete();
		}
	}
	
	private void updatePageCompleteReqID()
	{
		if (!isReqIDValid())
		{
			setPageComplete(false);
		}
		else
		{
			updatePageComplete();
		}
	}
	
	private void updatePageCompleteDocumentation()
	{
		updatePageComplete();
	}
	
	private boolean isProjectNameValid()
	{
		// A blank name fails without contacting the server. Otherwise m_projectRead is set before
		// the lookup, so the lookup is not repeated until the name changes, whatever its outcome.
		m_projectValid = true;
		
		if ( projName.getText().trim().equalsIgnoreCase("") )
		{
			m_projectValid = false;
			return false;
		}
			
		m_projectRead = true; 
		setErrorMessage(null);
		return projectValid();
	}

	/**
	 * Adds the software applications available for the selected
	 * development environment to the application combo.
	 * @param aDevEnv Development environment selected
	 */
	private void getApplicationValues(String aDevEnv)
	{
		// The combo is emptied first, so an empty environment or a faulted request leaves it with
		// no choices.
		swApplication.removeAll();
		//Check if the devEnv is specified
		if (!aDevEnv.equals(""))
		{
			ResponseMessage rspMessage = getSoftwareApplicationList(aDevEnv);
			if (rspMessage.hasFault())
			{
				return;
			}
			
			Document docProjects = rspMessage.getResponseMessageDataAreaAsDocument();
			NodeList swAppNodeList = docProjects.getElementsByTagName("Application");
	
			for (int i = 0; i < swAppNodeList.getLength(); i++)
			{
				
				Element devElement = (Element) swAppNodeList.item(i);
				// The first name child of each Application element supplies one entry, added in
				// reply order.
				Node node = devElement.getElementsByTagName("name").item(0).getFirstChild();
				swApplication.add(node.getNodeValue());
				
			}
		}
	}
	
	/**
	 * Requests the software application names from the admin connection
	 * of the given development environment.
	 * @param aDevEnv Development environment selected
	 * @return the server response
	 */
	private ResponseMessage getSoftwareApplicationList(String aDevEnv)
	{
		ResponseMessage rspMessage = null;
		
		ListSoftwareApplication list = new ListSoftwareApplication();
		
		list.addSelection("name");
		
        // The connection name is the environment name plus _admin, so an environment DEV uses
        // DEV_admin.
        list.startDynamicConnection(aDevEnv + "_admin");
		rspMessage = list.execute();

	    // A fault is logged and shown in a dialog here; the caller then returns without filling
	    // the combo.
	    if (rspMessage.hasFault())
	    {
			IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.wizards", IStatus.ERROR, 
					                    rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in Project Layout" , "Failed to connect with Server." , status);
	    }
	    
	    return rspMessage;
	}
	
	
	/**
	 * Checks on the Project Server that no project with the entered name exists yet.
	 */
	private boolean projectValid()
	{
		ListSoftwareProject listProject = new ListSoftwareProject();

		//check connection status
		if (!listProject.connectionOK()) {
			IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.wizards", IStatus.ERROR, "Failed to connect to the Project Server to check the Software Project validity", null);
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Connection problem detected", "Failed to connect to the Project Server to check the Software Project validity.\nCheck your connection parameters for Connection Point ProjectServer.\nRefer to the Eclipse log file for more information.", status);
			// Without a connection the name counts as not valid, so updatePageForProjectName keeps
			// the page incomplete.
			return false;
		}

		listProject.addSelection("projectName"); //$NON-NLS-1$
		BdeFilter filter = listProject.getBdeFilter();
		// The filter matches projectName against the entered text exactly as typed, without
		// trimming.
		BdeFilter.Expression fe = filter.createComparisonEqual("projectName", projName.getText());
		listProject.addFilter(fe);
		
		ResponseMessage rspMessage = listProject.execute();
		if(rspMessage.hasFault())
		{

			IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.wizards", IStatus.ERROR, 
					rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in Project Property Dialog", "Failed to check the validity of the Software Project on the Project Server.\nRefer to the Eclipse log file for more information.", status);
			m_projectValid = false;
			return false;
		}
		
		Document docSelectedProject = rspMessage.getResponseMessageDataAreaAsDocument();
		if (null != docSelectedProject)
		{
			// Only the first projectName in the reply is examined.
			if (null != docSelectedProject.getElementsByTagName("projectName").item(0))
			{
				Node node = docSelectedProject.getElementsByTagName("projectName").item(0).getFirstChild();
				
				// The comparison ignores case, so Sales and SALES count as the same project and
				// the name is rejected.
				if (node!= null && node.getNodeValue().equalsIgnoreCase(projName.getText()) ){
					setErrorMessage("Project already exists.");
					m_projectValid = false;
					return false;
				}
			}
		
		}
		
		// A missing document, a missing projectName element or an empty one all count as the name
		// being free.
		return true;

	}
	
	
	private boolean isProjectNameLegal()
	{
		// The error is cleared first so a passing check also removes an earlier message; the field
		// checks below follow the same pattern.
		setErrorMessage(null);
		
		// Checks the format only, with no server call, so it is cheap enough to run on every
		// keystroke.
		if ( !projectValid.isValidProjectName(projName.getText()) )
		{
			setErrorMessage(projectValid.getErrorMessage());
			return false;
		}
			
		return true;
	}
	
	private boolean isProjectDescValid()
	{		
		setErrorMessage(null);
		if ( checkDesc == true )
		{
			if ( projectValid.isValidProjectDescription(projDesc.getText()) )
				return true;
			
			setErrorMessage(projectValid.getErrorMessage());
		}
			
		return false;
	}

	private boolean isDevEnvValid()
	{
		setErrorMessage(null);
		if ( !projectValid.isValidDevelopmentEnvironment(cmbDevEnv.getText()) )
		{
			setErrorMessage(projectValid.getErrorMessage());
			return false;
		}
			
		return true;		
	}

	private boolean isApplicationValid()
	{
		setErrorMessage(null);
		if ( !projectValid.isValidApplication(swApplication.getText()) )
		{
			setErrorMessage(projectValid.getErrorMessage());
			return false;
		}
			
		return true;		
	}

	private boolean isReqIDValid()
	{
		setErrorMessage(null);
		if ( !projectValid.isValidRequirementID(reqID.getText()) )
		{
			setErrorMessage(projectValid.getErrorMessage());
			return false;
		}
			
		return true;				
	}
	
	private void updatePageComplete()
	{
		// Checks run in a fixed order and stop at the first failure, so the message left showing
		// comes from the earliest failing field. The stored name result is used as it stands,
		// without a new server lookup.
		boolean pgComplete = true;
		
		if ( !m_projectValid )
		{
			pgComplete = false;
		}
		else if ( !isProjectDescValid() )
		{
			pgComplete = false;
		}
		else if ( !isReqIDValid() )
		{
			pgComplete = false;
		}
		else if ( !isDevEnvValid() )
		{
			pgComplete = false;
		}
		else if ( !isApplicationValid() )
		{
			pgComplete = false;
		}
		
		if ( pgComplete )
		{
			// The error message is cleared only when every check passes.
			setErrorMessage(null);
			setPageComplete(true);
		}
		else
		{
			setPageComplete(false);
		}
		
	}
	
	/**
	 * Must be called before createControl for the value to reach the combo.
	 */
	public void setParentProjectName(String projectName) {
		this.parentProjectName = projectName;
		
	}
	public String getParentProjectName(){
		return this.parentProjectName;
	}
}
