package com.calravio.fourglcm.ui.actions;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMLocalRegistry;
import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDESourceCode;
import com.calravio.fourglstudio.ui.multipage.AbstractFourglEditor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.team.core.TeamException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Base for the CM actions. Every instance that has received a selection is kept in a static table,
 * so that a change in CM state can refresh all of them together.
 */
public abstract class CMAction implements IObjectActionDelegate, IWorkbenchWindowActionDelegate
{
	/**
	 * Used as a set, keyed by the action itself. Entries are added on each selection change, and
	 * no code in this class removes them.
	 */
	private static Hashtable<CMAction,CMAction> m_UIActions = new Hashtable<CMAction,CMAction>();
	private IAction m_action;
	private ISelection m_selection;
	//So that currently active project is known
	IWorkbenchWindow m_wbw;
	private IResource[] m_selectedResources;
	
	private Shell m_shell;
	
	/**
     * Returns the Shell of this CMAction, or null if not set
     * 
     * @return the current Shell
     */
    protected Shell getShell()
    {
        return m_shell;
    }
    
    /**
     * Method refreshSelection.
     */
    private void refreshSelection()
    {
    	// Replays the last action and selection. Instances only enter the table after both fields
    	// are set, so a refresh never runs with an unset action.
    	selectionChanged(m_action, m_selection);
    }

	/**
	 * IsEnabled function
	 * @param IResource passed
	 * @return boolean whether this action is enabled
	 */
	abstract protected boolean isEnabled(IResource resource);
	
	/**
	 * Optional call to set the action text 
	 * @return null to do nothing, return 
	 */
	protected String setActionText()
	{
		return null;
	}
	
	/**
	 * Optional initializer call, called before any call to the action is initiated
	 * This function is to make life easier, instead of overidding a 
	 * selectionchanged in derived class, it would be here that initialization may occur
	 */
	protected void initializeAction()
	{
		return;
	}
	
	/**
	 * @param selection
	 */
	private ArrayList<IResource> getResourcesFromStructuredSelection(IStructuredSelection selection)
	{
		// Elements that are neither resources nor adaptable to IResource are dropped, so a
		// non-empty selection can still yield an empty list.
		ArrayList<IResource> resources =  new ArrayList<IResource>();
		
		Iterator iterator = selection.iterator();
		while(iterator.hasNext())
		{
			Object object = iterator.next();
			if (object instanceof IResource)
			{
				resources.add((IResource)object);
			}
			else if (object instanceof IAdaptable)
			{
				IAdaptable adaptable = (IAdaptable)object;
				Object adapter = adaptable.getAdapter(IResource.class);
				if (adapter instanceof IResource)
				{
					resources.add((IResource)adapter);
				}
			}
		}
		return  resources;
	}
	
	/**
	 * get the active selection if we have no current selection
	 * way out to cope with fact the tabbed properties view effectively
	 * ceases the action being active, so we need to snoop back to a 'memory' selection
	 */
	private ArrayList<IResource> getResourcesFromActiveSelection()
	{
		// Returns null when init was never called, and an empty list when no active page or Fourgl
		// editor is open.
		if (m_wbw != null)
		{
			ArrayList<IResource> resources =  new ArrayList<IResource>();
			resources = new ArrayList<IResource>();
			IWorkbenchPage awbp = m_wbw.getActivePage();
			if (awbp != null)
			{
				IEditorPart ep = awbp.getActiveEditor();
				if (ep instanceof AbstractFourglEditor)
				{
					AbstractFourglEditor selectedEditor = (AbstractFourglEditor)ep;
					// The cast assumes every Fourgl editor is opened on a FileEditorInput.
					FileEditorInput fei = (FileEditorInput)selectedEditor.getEditorInput();
					IFile file = fei.getFile();
					// The component's properties file is used instead of the edited file, which
					// matches what the check-out uses.
					file = FourglStudioFileExtensions.getPropertiesFile(file);
					resources.add(file);
				}
			}
			return resources;
		}
		return null;
	}
	
	public void selectionChanged (IAction action, ISelection selection)
	{
		m_action = action;
		m_selection = selection;
		// Registers before anything else, so that this instance is refreshed later even when the
		// current selection disables it.
		m_UIActions.put(this, this);
		ArrayList<IResource> resources = null;
		// Cleared first, so that run does nothing when this selection yields no resources.
		m_selectedResources = null;
		if (selection instanceof IStructuredSelection)
		{
			if (!selection.isEmpty())
			{
				resources = getResourcesFromStructuredSelection((IStructuredSelection)selection);
			}
			else
			{
				//Use the active selection as way to cope with tabbed properties damage
				resources = getResourcesFromActiveSelection();
			}
		}
		else
		{
			resources = getResourcesFromActiveSelection();
		}
		if (resources != null && !resources.isEmpty())
		{
			// Called only when there is at least one resource, and before any isEnabled call.
			initializeAction();
			m_selectedResources = new IResource[resources.size()];
			resources.toArray(m_selectedResources);
			
			boolean isEnabled = true;
			
			// only when it is true for all selected resources the action can be enabled
			for (IResource resource : m_selectedResources) {
				if (resource instanceof IFile) {
					// An unsupported file disables the action. For example, with three files where
					// the second is unsupported, the result is false whatever the others return.
					if (!FourglStudioFileExtensions.ComponentFileType.isSupportedFile((IFile)resource)) {
						isEnabled = false;
					} else {
						// isEnabled(resource) comes first in the expression, so the subclass check
						// still runs for every resource after the result has already become false.
						isEnabled = isEnabled(resource) && isEnabled;
					}
				} else {
					isEnabled = isEnabled(resource) && isEnabled;
				}
			}
			
			action.setEnabled(isEnabled);
			
			// Set the text to whatever the derived class wants
			if (setActionText() != null) action.setText(setActionText());
		}
		else
		{
			action.setEnabled(false);
		}
	}
	
	protected abstract void runCMAction (IResource[] resources);
	
	public void run(IAction action)
	{
		// Null when the last selection gave no resources; the click is then ignored.
		if(m_selectedResources != null)
		{
			runCMAction(m_selectedResources);
			// refresh all the actions enabled/disabled state so that update the actions state.
			Enumeration UIActions = m_UIActions.keys();
			while(UIActions.hasMoreElements())
        	{
				CMAction cmA = (CMAction)UIActions.nextElement();
				cmA.refreshSelection();
        	}
			
		}
	}
	
	/**
	 * Refreshes the enabled/disabled state of all the CM actions after the CM state of a component
	 * changed outside them (a check-out on the first edit).
	 */
	public static void refreshActions()
	{
		// Each refresh puts an existing key back into the table. Hashtable does not count that as
		// a structural change, so this iteration is not disturbed.
		for (CMAction l_action : m_UIActions.keySet())
			l_action.refreshSelection();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction, org.eclipse.ui.IWorkbenchPart)
	 */
	public void setActivePart (IAction action, IWorkbenchPart targetPart)
	{
		// Only object contributions receive a part. For window contributions the shell stays null
		// unless this is called.
		m_shell = targetPart.getSite().getShell();
	}
	
	public static String getMessage(TeamException e)
	{
		// Precedence: the cause's message first, then the status message (only when there is no
		// cause), then the exception's own message. Only a null exception gets the unknown-error
		// text.
		String message = Messages.getString("CMAction.UnknownError"); //$NON-NLS-1$
		if (e != null)
		{
			if (e.getStatus() != null)
			{
				if (e.getStatus().getException() != null)
				{
					if (e.getStatus().getException().getMessage() != null)
						return e.getStatus().getException().getMessage();
				}
				else if (e.getStatus().getMessage() != null)
				{
					return e.getStatus().getMessage();
				}
			}
			// Also reached when the cause exists but has no message; the status message is then
			// skipped.
			return e.getMessage();
		}
		return message;
	}
	
	/**
	 * Method collectDirtyEditorResources.
	 * @param resources
	 */
	private static ArrayList<IResource> collectDirtyEditorResources(IResource[] resources)
	{
		// Get a list of <b>ALL</b> dirty resources and sort out those for the components we got passed
		ArrayList<IResource> dirtyResource = new ArrayList<IResource>();
		for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows())
		{
			for (IWorkbenchPage page : window.getPages())
			{
				for (IEditorPart part : page.getDirtyEditors())
				{
					// A null array yields an empty list, even when editors are dirty.
					if (resources != null)
					{
						IResource file = (IResource)part.getEditorInput().getAdapter(IFile.class);
						if (file != null)
						{
							for (IResource resource: resources)
							{
								// This is a prefix match, so a project or folder in the list
								// matches every dirty editor below it. The break adds each file
								// once per editor.
								if (resource.getFullPath().isPrefixOf(file.getFullPath()))
								{ 
									dirtyResource.add(file);
									break;
								}
							} 
						} 
					} 
				}
			}
		}
		return dirtyResource;
	}
	// check whether go with check with vsc.
	protected boolean isVSCHappy(IResource[] resources)
	{
		// Stops at the first resource its registry rejects. An empty array returns true.
		for (int i = 0; i < resources.length; i++)
		{
			IResource rComponent = resources[i];
			
			ICMLocalRegistry l_registry = CMFactory.createCMLocalRegistry(rComponent);
			if(!l_registry.isVSCHappy(rComponent))
			{
				return false; 
			}
		}
		return true;
	}
	
	/**
	 * This function will return wheter or not to continue (true or false)
	 * if there are dirty editors, the user is asked to confirm saving them.
	 * If the user confirms (or nothing is dirty)
	 * 	the editors of the components are saved and true is returned
	 * If the user declines
	 * 	nothing is saved and false is returned.
	 * 
	 * @param resources
	 * @return boolean
	 */
	// this must be protected access as it is used by other actions.
	protected boolean saveDirtyEditors(IResource[] resources)
	{
		//initialize the boolean to true (meaning we can proceed)
		boolean saveChanges = true;
		
		//Since Temp files are created when we modify multiple Scripts,RPTs or DLGs
		//But GUI does not show these Temp files causing problems while checking dirty files
		Vector<IResource> vComponents = new Vector<IResource>();
		for (int i = 0; i < resources.length; i++)
		{
			IResource rComponent = resources[i];
			vComponents.add(rComponent);

			//now wrap the component as a TDEcontainer
			try
			{
				// The cast fails for non-file resources. That exception is swallowed, so only the
				// resource itself is kept.
				TDEContainer container = new TDEContainer((IFile)rComponent);
				//TDESourceCode is the real file
				TDESourceCode code = container.getSourceCode();
				IResource rSource = code.getTDESourceCodeFile().getFile();
				vComponents.add(rSource);
			}
			catch (Exception e)	//skip the conversions that fail (thats kind of okay)
			{}
		}
		
		// The parameter is replaced by the extended list, so both the dirty check and the save
		// also cover the source files.
		resources = new IResource[vComponents.size()];
		vComponents.copyInto(resources);
		
		ArrayList<IResource> dirtyEditors = collectDirtyEditorResources(resources);
		if (dirtyEditors != null && dirtyEditors.size() > 0)
		{
			// collect the list of all editors for these resources that are dirty.
			String sFiles = "";		
			for (int i = 0; i < dirtyEditors.size(); i++)
			{
				IResource resource = dirtyEditors.get(i);
				sFiles += "  - "+resource.getName()+"\n";					
			}
			if(dirtyEditors.size() == 1)
			{
				// if there are dirty editors then ask the user if they want to proceed ...
				saveChanges = MessageDialog.openConfirm(m_shell, "Dirty editor detected", "The following file must be saved in order to proceed:\n\n"+sFiles);
			}
			else
			{
				// if there are dirty editors then ask the user if they want to proceed ...
				saveChanges = MessageDialog.openConfirm(m_shell, "Dirty editors detected", "The following files must be saved in order to proceed:\n\n"+sFiles);				
			}
		}
		
		if(saveChanges)
		{
			// Saves without a further prompt, and also runs when nothing was dirty. The result of
			// the save is not checked before returning true.
			IDE.saveAllEditors(resources, false);
			return true;
		}
	
		return false;
	}
	
	protected boolean overwriteDirtyComponents(IResource[] resources)
	{
		boolean b_continue = true;
			
		ArrayList<IResource> dirtyResource = new ArrayList<IResource>();
		for (int i = 0; i < resources.length; i++)
		{
			try
			{
				IResource resource = resources[i];
				ICMLocalRegistry cmLocalReg = CMFactory.createCMLocalRegistry(resource);
				// Resources whose registry lookup throws an exception are skipped as not yet
				// registered.
				if (cmLocalReg.isDirty(resource))
				{ 
					dirtyResource.add(resource);
				}
			}
			catch(Exception e){
				//skip the files that are not registered yet.
			}
		}
		if (dirtyResource != null && dirtyResource.size() > 0)
		{ 
			// collect the list of all editors for these resources that are dirty.
			String sFiles = "";
			for (int i = 0; i < dirtyResource.size(); i++)
			{
				IResource resource = dirtyResource.get(i);
				sFiles += "  - "+resource.getName()+"\n";					
			} 
			if(dirtyResource.size() == 1)
			{
				// if there are dirty editors then ask the user if they want to proceed ...
				b_continue = MessageDialog.openConfirm(m_shell, "Dirty file detected", "If you proceed, non synchronized file changes will be lost for the following file:\n\n"+sFiles);
			}
			else
			{
				// if there are dirty editors then ask the user if they want to proceed ...
				b_continue = MessageDialog.openConfirm(m_shell, "Dirty files detected", "If you proceed, non synchronized file changes will be lost for the following files:\n\n"+sFiles);				
			} 
		}
		
		// True when nothing is dirty, or when the user confirms that the changes may be lost.
		return b_continue;
	}
	

	

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
    public void dispose ()
    {}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window)
	{
		// Kept for the active-editor fallback used when the selection is empty.
		m_wbw = window;
	}
	
}
