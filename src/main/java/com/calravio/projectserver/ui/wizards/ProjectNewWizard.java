/*
 * Drives a one-page Eclipse wizard that collects a new software project's settings and asks the
 * project server to create it. The workbench calls init to set the title, banner and progress
 * monitor, then addPages builds the single input page and hands it the parent project name. On
 * Finish, performFinish copies the page's values into the shared ProjectModel and sends them as
 * one Create request. It then either logs and shows the fault, or passes the same model to an open
 * ProjectServerView so the new project can be listed there.
 */
package com.calravio.projectserver.ui.wizards;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.MaintainSoftwareProject;
import com.calravio.projectserver.ui.views.ProjectServerView;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class ProjectNewWizard extends Wizard implements INewWizard {
    /**
     * Filled by setProjectModel just before the server request and then handed to the view, so it
     * holds the values of the last Finish attempt.
     */
    private ProjectModel prjModel = new ProjectModel();
    /**
     * Null until addPages runs; setProjectModel reads every value from it, so performFinish
     * depends on addPages having been called first.
     */
    private ProjectNewPageInit projectPage;
    /**
     * Copied into the page only when addPages runs, so a value set after that does not reach the
     * page.
     */
    private String parentProjectName;

    /*
    (non-Javadoc)
    
    @see org.eclipse.jface.wizard.IWizard#performFinish()
    */
    public boolean performFinish() {
        // Must come first, because every setter call below reads from the model, not from the
        // page.
        this.setProjectModel();
        MaintainSoftwareProject create = new MaintainSoftwareProject(
                "CreateSoftwareProject.xml");
        create.setProjectName(this.prjModel.getProjectName());
        create.setProjectRelation(this.prjModel.getParentProject(), "");
        create.setApplicationServer(this.prjModel.getApplicationServer());
        create.setDevelopmentRepositoryAddress(this.prjModel
                .getDevelopmentRepositoryAddress());
        create.setDevelopmentEnvironment(this.prjModel
                .getDevelopmentEnvironment());
        create.setProjectDescription(this.prjModel.getProjectDescription());
        create.setProjectDocumentation(this.prjModel.getProjectDocumentation());
        create.setProjectRequirementID(this.prjModel.getProjectRequirementID());
        create.setProjectStatus(this.prjModel.getProjectStatus());
        create.setProjectVersionID(this.prjModel.getProjectVersionID());
        create.setRuntimeRepositoryAddress(this.prjModel
                .getRuntimeRepositoryAddress());
        create.setIsPartialEndAllowed(this.prjModel.getPartialEndAllowed());
        create.setIsSharingActivitiesAllowed(this.prjModel
                .getSharingActivitiesAllowed());
        create.setIntegrationWithPMC(this.prjModel.getIntegrationWithPMC());
        // The server's reply comes back from this call, and only its fault flag decides whether
        // Finish succeeds.
        ResponseMessage rspMessage = create.execute("Create");
        if (rspMessage.hasFault()) {
            // The error severity is reused as the status code; the fault's message and exception
            // are kept so the log entry carries the cause reported by the server.
            IStatus status = new Status(
                    IStatus.ERROR,
                    "com.calravio.projectserver.ui.wizards",
                    IStatus.ERROR,
                    rspMessage.getFaultStatus().getMessage(),
                    rspMessage.getFaultStatus().getException());
            ProjectserverPlugin.log(status);
            ProjectserverPlugin
                    .viewErrorMessageDialog(
                            "Error in New Project Wizard",
                            "Failed to create the Software Project on the Project Server." +
                            "\nRefer to the Eclipse log file for more information.",
                            status);
            // Returning false keeps the wizard open, so the user can change the values and press
            // Finish again.
            return false;
        } else {

            // The view is updated only after a successful create, never after a fault.
            this.updateProjectServerView();
        }
        return true;
    }

    private void setProjectModel() {
        this.prjModel.setApplicationServer(this.projectPage
                .getApplicationServer());
        this.prjModel.setProjectName(this.projectPage.getProjectName());
        this.prjModel
                .setApplicationServer(this.projectPage.getApplicationServer());
        this.prjModel.setDevelopmentEnvironment(this.projectPage
                .getDevelopmentEnvironment());
        this.prjModel.setDevelopmentRepositoryAddress(this.projectPage
                .getDevelopmentRepositoryAddress());
        this.prjModel.setProjectDescription(this.projectPage
                .getProjectDescription());
        this.prjModel.setProjectDocumentation(this.projectPage
                .getProjectDocumentation());
        this.prjModel.setProjectRequirementID(this.projectPage
                .getProjectRequirementID());
        // Status is fixed here rather than read from the page, so each project is sent with status
        // Created; the version ID is likewise never taken from user input.
        this.prjModel.setProjectStatus("Created");
        this.prjModel.setProjectVersionID("");
        this.prjModel.setRuntimeRepositoryAddress(this.projectPage
                .getRuntimeRepositoryAddress());
        this.prjModel.setPartialEndAllowed(this.projectPage
                .getPartialEndAllowed());
        this.prjModel.setSharingActivitiesAllowed(this.projectPage
                .getSharingActivitiesAllowed());
        this.prjModel.setIntegrationWithPMC(this.projectPage
                .getIntegrationWithPMC());
    }

    /*
    (non-Javadoc)
    
    @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
    */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        setWindowTitle(Messages.getString("CreateProject")); //$NON-NLS-1$
        setDefaultPageImageDescriptor(getImageDescriptor("wizban/new_project.gif")); //$NON-NLS-1$
        // Lets the wizard dialog show a progress area while it runs.
        setNeedsProgressMonitor(true);
    }

    public void addPages() {
        projectPage = new ProjectNewPageInit(Messages.getString("SSAProject")); //$NON-NLS-1$
        projectPage.setTitle(Messages.getString("NewProject")); //$NON-NLS-1$
        projectPage.setDescription(Messages.getString("CreateProjectInServer")); //$NON-NLS-1$
        // Whatever setParentProjectName stored before this call, possibly null, is what the page
        // receives.
        projectPage.setParentProjectName(getParentProjectName());
        addPage(projectPage);
    }

    /**
     * Resolves a path under the plugin's icons folder against the bundle root; for example
     * wizban/new_project.gif becomes icons/wizban/new_project.gif inside the bundle. A malformed
     * URL yields null instead of an exception.
     */
    private ImageDescriptor getImageDescriptor(String relativePath) {
        String iconPath = "icons/"; //$NON-NLS-1$
        try {
            ProjectserverPlugin plugin = ProjectserverPlugin.getDefault();
            URL installURL = plugin.getBundle().getEntry("/");
            URL url = new URL(installURL, iconPath + relativePath);
            return ImageDescriptor.createFromURL(url);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Looks the view up by its ID on the active page; if that view is not open, the created
     * project is not added to any view here.
     */
    private void updateProjectServerView() {
        IViewPart viewPart = PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow().getActivePage().findView(
                        "com.calravio.projectserver.ui.views.ProjectServerView");
        if (viewPart != null && viewPart instanceof ProjectServerView)
            ((ProjectServerView) viewPart).addNewProject(this.prjModel);
    }

    public String getParentProjectName() {
        return this.parentProjectName;
    }

    public void setParentProjectName(String parentProjectName) {
        this.parentProjectName = parentProjectName;

    }

}
