/*
 * Lets the user pick a component within a development activity, working as either an object or a
 * workbench window action. run first resolves a project from the current selection, then the
 * active file editor, then the only project with the development nature in the workspace.
 * checkSelectedProject then validates it and shows an information box when it fails. If it passes,
 * run opens SelectComponentDialog and afterwards may bring the task explorer view to the front.
 * m_shell is shared by both methods, so run sets it before the check.
 */
package com.calravio.fourglcm.ui.actions;

import com.calravio.fourglcm.ui.dialogs.SelectComponentDialog;

import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

/** This action is responsible for launching the Select Component dialog allowing
 *  the user to select a component within a development activity
 *
 */
public class SelectComponentAction implements IObjectActionDelegate, IWorkbenchWindowActionDelegate
{
	/**
	 * Parent for the message boxes and the dialog; it stays null until run has been called once.
	 */
	private Shell m_shell;
	/**
	 * Constructor for SelectComponentAction.
	 */
	public SelectComponentAction()
	{
		super();
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction a_action, IWorkbenchPart a_targetPart)
	{
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction a_action)
	{
		// obtain the selected project
		IProject selectedProject = getCurrentSelectedProject();
		// A new top-level shell is created on every run, before the check, so the message boxes
		// have a parent.
		m_shell = new Shell();

		// check the selected project
		if(checkSelectedProject(selectedProject))
		{
			// create the component selection dialog, pass shell and selected project
			SelectComponentDialog scd = new SelectComponentDialog(m_shell, selectedProject);
			// open the dialog
			if(scd.open() == IDialogConstants.OK_ID)
			{

			}
			// The flag is read after open returns, whether the user pressed OK or not, because the
			// OK branch does nothing.
			if(scd.m_setfocus)
			{
				try
				{
					// showView opens the view if needed and activates it; a PartInitException is
					// caught and ignored, so a failure here is silent.
					IViewPart viewPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.calravio.fourglstudio.ui.views.TaskExplorer");
					viewPart.setFocus();
				}
				catch(PartInitException e)
				{
				}
			}
		}
	}

	/**
	 * Returns true only for a non-null, open project that has the development nature. Every
	 * failure except CoreException shows an information box before returning false.
	 */
	public boolean checkSelectedProject(IProject selectedProject)
	{
        // sanity checks on selected project
        if (selectedProject == null)
        {
            MessageDialog.openInformation(m_shell, "No activity selected", "There is currently no activity selected, unable to select Component");
            return false;
        }
        // The open check comes first because hasNature throws CoreException for a project that is
        // closed or does not exist.
        if (!selectedProject.isOpen())
        {
            MessageDialog.openInformation(m_shell, 
                    "Closed activity selected", 
                    "The selected project '" + selectedProject.getName() + "' is closed, unable to select Component");
            return false;
        }
        try
        {
            if (!(selectedProject.hasNature("com.calravio.fourglstudio.core.fourglStudio")))
           	{
	            MessageDialog.openInformation(m_shell, 
	                    "No development activity selected", 
	                    "The selected project '" + selectedProject.getName() + "' isn't a development activity, unable to select Component");
	            return false;
           	}
        }
        catch(CoreException e)
        {
        	// A CoreException gives false without any message.
        	return false;
        }
        
        return true;
	}
	
    /**
     * Tries each source in turn and returns the first project found; it returns null only when
     * every source fails.
     */
    private IProject getCurrentSelectedProject()
    {
        IWorkbench wb = PlatformUI.getWorkbench();
        ISelectionService sels = wb.getActiveWorkbenchWindow().getSelectionService();
        ISelection sel = sels.getSelection();

        // Get the project of the current selection
        if (sel instanceof IProject)
            return (IProject)sel;
       	
       	// The first IResource in iteration order decides the project, and other elements are
       	// skipped; with none, it falls through to the editor.
       	if (sel instanceof IStructuredSelection)
       	{
			IStructuredSelection ss = (IStructuredSelection) sel;
			Iterator e = ss.iterator();
			while (e.hasNext())
			{
				Object next = e.next();
				if (next instanceof IResource)
					return((IResource)next).getProject();
			}
       	}
        
        // Get project of the currently active editor
        IWorkbenchWindow iworkbenchwindow = wb.getActiveWorkbenchWindow();
        if(iworkbenchwindow != null)
        {
            IWorkbenchPage iworkbenchpage = iworkbenchwindow.getActivePage();
            if(iworkbenchpage != null)
            {
                IEditorPart ieditorpart = iworkbenchpage.getActiveEditor();
                // Only file-backed editor inputs can yield a project.
                if(ieditorpart != null && ieditorpart.getEditorInput() instanceof FileEditorInput)
                {
                    FileEditorInput fei = (FileEditorInput)ieditorpart.getEditorInput();
                    return fei.getFile().getProject();
                }
            }
        }       	

        // if only 1 development activity exists in the workspace, assume it
        IWorkspace l_workspace = ResourcesPlugin.getWorkspace();
        IWorkspaceRoot l_root = l_workspace.getRoot();
        // Counts projects with the development nature. getNature returns null when the nature is
        // absent and throws for closed projects, so those fall to the catch and are not counted.
        // With A (nature), B (none), C (nature), the count hits 2 at C and null is returned; with
        // only A, A is returned; with none, null.
        int iOpenProjects = 0;
        IProject pOpen = null;
        IProject l_projects[] = l_root.getProjects();
        for(int i = 0; i < l_projects.length; i++)
		{
			try
			{
				if((l_projects[i].getNature("com.calravio.fourglstudio.core.fourglStudio")) != null)
				{
					iOpenProjects++;
					pOpen = l_projects[i];
				}
				// Checked after each project, so the scan stops at the second match instead of
				// reading the rest.
				if(iOpenProjects == 2)
					return null;
			}
			catch(CoreException corexception)
			{
			}
		}
        // return the 1 project
        return pOpen;
    }
	

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction a_action, ISelection a_selection)
	{
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose()
	{
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow a_window)
	{
	}
}
