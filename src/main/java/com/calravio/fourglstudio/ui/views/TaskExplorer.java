/*
 * Resource navigator view for Activities: it shows only the workspace elements that
 * ProjectNatureFilter accepts, and it reports the problem Activities that the filter collected.
 * createPartControl builds the view in a fixed order: the tree, the filter, the actions, the
 * toolbar, the selection listener and the menu. It then registers the view in a static field and
 * reads the filter's lists to show dialogs, which can reload properties from the Project Server.
 * The open-source flag is saved to and restored from the view memento. Selection controls whether
 * the clean and recover actions are enabled. Editor activation can select the matching properties
 * file in the tree.
 */
package com.calravio.fourglstudio.ui.views;

import com.calravio.fourglcm.ui.actions.ToggleOpenSourceAction;
import com.calravio.fourglstudio.core.bseruntime.BseRuntime;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.test.actions.StartTestAction;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.dialogs.CleanWorkspaceDialog;
import com.calravio.fourglstudio.ui.dialogs.RecoverWorkspaceDialog;
import com.calravio.fourglstudio.ui.wizards.NewSwComponentWizard;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.wizards.TaskOpenNewWizard;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.part.ResourceTransfer;
import org.eclipse.ui.views.navigator.LocalSelectionTransfer;
import org.eclipse.ui.views.navigator.ResourceNavigator;

public class TaskExplorer extends ResourceNavigator{
	
	/**
	 * Memento key under which saveState writes the open-source flag as the string "true" or
	 * "false".
	 */
	private static final String KEY_OPEN_SOURCE_TAB = "OPEN_SOURCE_TAB";
	private Action openTaskAction;
	private Action newSwComponentAction;
	private Action resourceStatusFilterAction;
	private Action cleanWorkspaceAction;
	private Action recoverWorkspaceAction;
	public boolean onlyCheckedOut = false;
	/**
	 * Created in createFilters; createPartControl reads its problem lists right after installing
	 * it, so it must not be null by then.
	 */
	protected ProjectNatureFilter m_onlyFourglProjectsFilter;	
	public IResource addedResource;
	private Shell m_shell;
	public boolean bIsOpeningResource = false;
	public boolean m_shouldOpenSource;

	/**
	 * Set near the end of createPartControl and cleared in dispose, so other code gets null before
	 * the view is built and after it is closed.
	 */
	private static TaskExplorer ms_taskExplorer = null;

	/**
	 * If this TaskExplorer exists, it is returned. If not it returns null.
	 */
	public static TaskExplorer getTaskExplorerIfExist() {
		return ms_taskExplorer;	
	}

	public void dispose() {
		// Cleared before super.dispose so the static accessor stops returning a view that is being
		// torn down.
		ms_taskExplorer = null;
		super.dispose();
	}
		
	public void init(IViewSite site) throws PartInitException {
		super.init(site);		
		
		m_shell = site.getShell();		
	}		
	
	/**
	 * The shell is stored for the message boxes in createPartControl. The flag is read only when a
	 * memento exists and the stored value is not empty; Boolean.valueOf turns any string other
	 * than a case-insensitive "true" into false, and m_shouldOpenSource otherwise keeps its
	 * default false.
	 */
	public void init(IViewSite site, IMemento memento) throws PartInitException 
	{		
		super.init(site, memento);
		// save the shell for dialog interaction
		m_shell = site.getShell();
				
		if (memento != null) {
			String value = memento.getString(KEY_OPEN_SOURCE_TAB);
			if (!FourglstudioUiPlugin.isEmpty(value))
				m_shouldOpenSource = Boolean.valueOf(value).booleanValue();
		}	
		
	}
	
	public void saveState(IMemento memento)  
	{		
		// Written before super.saveState, and init reads it back under the same key.
		memento.putString(KEY_OPEN_SOURCE_TAB, String.valueOf(m_shouldOpenSource));		
		super.saveState(memento);	
	}
	
	public void createPartControl(Composite parent)
	{
		// Must come first: it creates the tree viewer that createFilters, the actions and the
		// selection listener all use through getViewer.
		super.createPartControl(parent);
    	// JFace refreshes the viewer when a filter is added, which runs select over the visible
    	// elements and fills the filter's problem lists before they are read below.
    	createFilters();
		createActions();
		createToolbar();
		// Must follow createActions, because the listener enables and disables the clean and
		// recover actions.
		addSelectionChangeListener();			       
		
		contributeToActionBars();
		ms_taskExplorer= this;	
		
		// check activities for a problematic configuration
		// (i.e. the project properties contain an (OLE) configuration that does not exist)
		if(m_onlyFourglProjectsFilter.hasActivitiesConfiguration()) 
		{ 
			// Joins one line per Activity in the form " - task [project] (description)", for
			// example " - T1 [P1] (Fix)\n", and uses singular or plural wording depending on
			// whether there is one entry.
			ProjectProperties[] problematicActivities = m_onlyFourglProjectsFilter.getActivitiesConfiguration();
			String sNames = "";
			for (int i=0;i< problematicActivities.length;i++) 
			{
				sNames += " - " + problematicActivities[i].getTaskName()  + " ["+ problematicActivities[i].getProjectName() + "] ("+ problematicActivities[i].getTaskDescription() + ")\n";
			}
			MessageBox messageBox = new MessageBox(m_shell,  SWT.OK | SWT.ICON_QUESTION);
			if(problematicActivities.length==1){
				messageBox.setMessage("The local (OLE) Configuration of the following project (Activity)\nis missing or invalid:\n\n"+sNames +"\nPlease correct the configuration or close/remove the activity.");
			
			}else{
				messageBox.setMessage("The local (OLE) Configuration of the following projects (Activities)\nis missing or invalid:\n\n"+sNames +"\nPlease correct the configuration or close/remove these activities.");
			}
			messageBox.setText("Incorrect Project/Activity configuration detected");
			int response = messageBox.open();
			// Only OK is offered, so the reload below runs whenever the box closes with OK.
			if (response == SWT.OK)
			{
				// Each Activity is reloaded from the Project Server and then gets its VSC and
				// dev-machine flags recomputed from the reloaded properties. A failure shows its
				// own error box and is logged, and the loop goes on with the next Activity.
				for(int i=0;i< problematicActivities.length;i++) 
				{
					try {
						ProjectProperties l_properties = problematicActivities[i];
						l_properties.reloadFromProjectServer();
						l_properties.setIsVSCEnabled(BseRuntime.isVscEnabled(l_properties));
						l_properties.setIsDevMachine(BseRuntime.isDevSystem(l_properties));
					} catch (Exception e) {
						MessageBox l_messageBox = new MessageBox(m_shell,  SWT.OK | SWT.ICON_ERROR);
						l_messageBox.setMessage(e.getMessage()); 
						l_messageBox.setText("Activity problem detected");
						l_messageBox.open();

						FourglstudioProxyPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.proxy", IStatus.OK, "Activity.FailureReading",e));																			
					}
				}
			}		
		}	
		
		// check project properties, maybe they are changed at PS
		if(m_onlyFourglProjectsFilter.hasActivitiesProjectProperties()){
			
			// Both lists are read from the filter's snapshot taken when it was installed; only the
			// first entry's connection state decides which of the two dialogs is shown.
			ProjectProperties[] problematicActivities = m_onlyFourglProjectsFilter.getActivitiesProjectProperties();
			if(!problematicActivities[0].hasProjectServerConnectionProblems()) 
			{
				// Same line format as above, with "- " at the start and no leading space.
				String sNames = "";
				for(int i=0;i< problematicActivities.length;i++) 
				{
					sNames += "- " + problematicActivities[i].getTaskName() + " ["+ problematicActivities[i].getProjectName() + "] ("+ problematicActivities[i].getTaskDescription() + ")\n"; 
				}
				MessageBox messageBox = new MessageBox(m_shell, SWT.OK | SWT.ICON_QUESTION);
				if(problematicActivities.length==1){
					messageBox.setMessage("The following project (Activity)\nis changed at the Project Server:\n\n"+sNames +"\nThe Activity has been deleted, or a code freeze has been performed." +
					"\nTo continue working with a changed project you have to refresh" +
					"\nthe project properties and recover the activity." +
					"\nIn case the activity is removed you have to close and remove the activity." +
					"\nOtherwise refresh (remove and open) the activity manually.\n");
				}else{
					messageBox.setMessage("The application- or software project name of the following projects (Activities)\nare changed at the Project Server:\n\n"+sNames +"\nThe Activities have been deleted, or a code freeze has been performed." +
					"\nTo continue working with a changed project you have to refresh" +
					"\nthe project properties and recover these activities." +
					"\nIn case the activity is removed you have to close and remove the activity." +
					"\nOtherwise refresh (remove and open) the activities manually.\n");
				}
				messageBox.setText("Project/Activity change detected");
				messageBox.open();
			}else{
				//Configuration complete but can not connect to PS
								
				MessageBox messageBox = new MessageBox(m_shell, SWT.OK | SWT.ICON_ERROR);
				// Shown instead of the list when the first queued Activity reports Project Server
				// connection problems, so no Activity names are listed in that case.
				messageBox.setMessage("The Project Server cannot be connected to check the Activities in the workspace.\nCheck your connection parameters for Connection Point ProjectServer.\nRefer to the Eclipse log file for more information.");
				messageBox.setText("Connection problem detected");
				messageBox.open();
			}

		}
	}
	
	/**
	 * Registers only drag support with local selection, resource and file transfers; no drop
	 * adapter is added here.
	 */
	public void initDragAndDrop() {
		int ops = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK;
		TreeViewer viewer = super.getTreeViewer();
		
		Transfer[] transfers = new Transfer[] {
				LocalSelectionTransfer.getInstance(), 
				ResourceTransfer.getInstance(), 
				FileTransfer.getInstance()};
		
		viewer.addDragSupport(ops, transfers, new SelectionDragAdapter(viewer,null));
	}	
	
	public void createFilters()
	{
	    // Created once per view, so its problem lists cover only the elements filtered in this
	    // view.
	    m_onlyFourglProjectsFilter = new ProjectNatureFilter();
		getViewer().addFilter(m_onlyFourglProjectsFilter);                
	}
	
	/**
	 * The create calls must run before the two setEnabled lines and before createToolbar, which
	 * add these fields; both actions start enabled until the first selection event.
	 */
	public void createActions()
	{
		createOpenTaskAction();
		createNewFglComponentAction();
		createResourceStatusFilterAction();
		createCleanWorkspaceAction();
		createRecoverWorkspaceAction();
		
		cleanWorkspaceAction.setEnabled(true);
		recoverWorkspaceAction.setEnabled(true);		
	}

	private void createOpenTaskAction()
	{
		// Opens the Activity wizard on the active workbench window's shell instead of m_shell.
		openTaskAction = new Action("Open Activity") {
			public void run() {
				
				TaskOpenNewWizard openTaskWizard = new TaskOpenNewWizard(); 
				openTaskWizard.init(PlatformUI.getWorkbench(), null);
				WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), openTaskWizard);
				dialog.open();
			}
		};
		openTaskAction.setToolTipText("Open an ERP LN Studio Activity");
		openTaskAction.setImageDescriptor(FourglstudioUiPlugin.getImageDescriptor("open_task.gif"));
	}
	private void createNewFglComponentAction() {
		newSwComponentAction = new Action("New ERP LN Studio Component") {
			public void run() {
				// Uses only the first selected element; when it is not an IResource, or nothing is
				// selected, the action does nothing. The wizard gets that element's project.
				ISelection selection = getViewer().getSelection();
				Object obj = ((IStructuredSelection) selection)
						.getFirstElement();					
				if (obj instanceof IResource) {				
					IResource aResource = (IResource) obj;
					IProject aProject = aResource.getProject();
					NewSwComponentWizard nsc = new NewSwComponentWizard(aProject);
					nsc.init(PlatformUI.getWorkbench(), null);
					WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), nsc);
					dialog.open();
				}
			}
		};
		newSwComponentAction.setToolTipText("Create a new ERP LN Studio Software Component");
		newSwComponentAction.setImageDescriptor(FourglstudioUiPlugin.getImageDescriptor("newcomp.gif"));	
	}

	private void createResourceStatusFilterAction()
	{
		resourceStatusFilterAction = new StatusFilterAction(this);
	}
	private void addSelectionChangeListener() {
		// Each selection change first disables both actions. It enables them again only when the
		// first selected element's project is open, and it reads that element as an IResource.
		getViewer().addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				
				cleanWorkspaceAction.setEnabled(false);
				recoverWorkspaceAction.setEnabled(false);
				
				//there is no selection!
				if(event.getSelection().isEmpty()) return;
				
				//is the selection a structured item?
				if (event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();
					if(selection.size() > 0)
					{
						IResource r = (IResource) selection.getFirstElement();						
						IProject p = r.getProject();
						if(p.isOpen()){
							cleanWorkspaceAction.setEnabled(true);
							recoverWorkspaceAction.setEnabled(true);	 
						}else{
							cleanWorkspaceAction.setEnabled(false);
							recoverWorkspaceAction.setEnabled(false);	
						}
						return;
					}				
				}
			}
		});
	}	
		
	private void createRecoverWorkspaceAction() {
		recoverWorkspaceAction = new Action("Recover activity") {
			public void run() {
				// Acts on the project of the first selected resource, as the clean action below
				// does.
				ISelection selection = getViewer().getSelection();
				Object obj = ((IStructuredSelection) selection)
						.getFirstElement();					
				if (obj instanceof IResource) {				
					IResource aResource = (IResource) obj;
					IProject aProject = aResource.getProject();
					RecoverWorkspaceDialog rwDialog = new RecoverWorkspaceDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), aProject);
			        rwDialog.open();
				}
			}
		};
		recoverWorkspaceAction.setToolTipText("Recover activity");
		recoverWorkspaceAction.setImageDescriptor(FourglstudioUiPlugin.getImageDescriptor("recover_ws.gif"));
	}

	private void createCleanWorkspaceAction() {
		cleanWorkspaceAction = new Action("Clean activity") {
			public void run() {
				ISelection selection = getViewer().getSelection();
				Object obj = ((IStructuredSelection) selection)
						.getFirstElement();					
				if (obj instanceof IResource) {	
					IResource aResource = (IResource) obj;
					IProject aProject = aResource.getProject();
					CleanWorkspaceDialog cwDialog = new CleanWorkspaceDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), aProject);
					cwDialog.open();
				}
			}
		};
		cleanWorkspaceAction.setToolTipText("Clean activity");
		cleanWorkspaceAction.setImageDescriptor(FourglstudioUiPlugin.getImageDescriptor("clear_ws.gif"));
	}
	
	private void createToolbar()
	{
		IToolBarManager mgr = getViewSite().getActionBars().getToolBarManager();
		mgr.add(openTaskAction);
		mgr.add(newSwComponentAction);
		mgr.add(new ToggleOpenSourceAction(this));
		mgr.add(cleanWorkspaceAction);
		mgr.add(recoverWorkspaceAction);		
		
		// The test action is added only if its static flag is already set when the toolbar is
		// built; setting it later does not add the action.
		if(StartTestAction.b_Environment_Set)
		{
			mgr.add(new StartTestAction());
		}
	}
	
	private void contributeToActionBars()
	{
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
	}
	
	private void fillLocalPullDown(IMenuManager manager)
	{
		// The status filter goes first in the view's pull-down menu, followed by the navigator's
		// context-menu entries.
		manager.add(resourceStatusFilterAction);
		fillContextMenu(manager);		
	}	
	/**
	 * Return the property OpenSource
	 */
	public boolean shouldOpenSource() {		        
			// Returns the same flag as getProperyOpenSource; the flag is restored in init,
			// persisted in saveState and changed through setProperyOpenSource.
			return m_shouldOpenSource;
	}
	
	public boolean getProperyOpenSource() {		        
		return m_shouldOpenSource;
	}


	public void setProperyOpenSource(boolean openSource) {
					m_shouldOpenSource = openSource;			 
	}
		
	
	public void doSelectResource(IResource aResource) 
	{
		// The first refresh makes a newly added resource present in the tree so it can be
		// selected; reveal=true expands and scrolls to it before the second refresh.
		getTreeViewer().refresh();
		StructuredSelection l_selection = new StructuredSelection(aResource);
		getTreeViewer().setSelection(l_selection, true);
		
		getTreeViewer().refresh();
	}
	 
	 /**
	   * Selects the properties file of the given editor's resource in the tree.
	   */
	  protected void editorActivated(IEditorPart editor) 
	  {
	    // Does nothing unless link-with-editor is turned on.
	    if (!isLinkingEnabled())
	      return;

	    IFile file = ResourceUtil.getFile(editor.getEditorInput());
	    // The tree selects the properties file matched to the editor's file, not the edited file
	    // itself; when no properties file is found, the selection is left unchanged.
	    IFile resourceFile = FourglStudioFileExtensions.getPropertiesFile(file);
	    if (resourceFile != null) 
	    {
	      ISelection newSelection = new StructuredSelection(resourceFile);
	      // When that file is already selected, the tree only scrolls to it, so no new selection
	      // event is fired.
	      if (getTreeViewer().getSelection().equals(newSelection)) 
	      {
	        getTreeViewer().getTree().showSelection();
	      } 
	      else 
	      {
	        getTreeViewer().setSelection(newSelection, true);
	      }
	    }
	}	  
}
