/*
 * Wizard with a single page that links a chosen development activity to a delivery activity
 * through DeliveryActivity.addActivityRelation. The constructor captures the project and delivery
 * activity from ProjectProperties. The page reads these values back through the getters to display
 * them, and performFinish sends the name chosen on the page to the server.
 */
package com.calravio.projectserver.ui.wizards;

import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.DeliveryActivity;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard to relate an existing development activity to a delivery activity.
 **/

public class AddDevelopmentActivityWizard extends Wizard implements INewWizard
{

	private AddDevelopmentActivityPageInit initPage;

	protected String m_projectName;
	protected String m_projectDesc;
	protected String m_deliveryActivityName;
	protected String m_deliveryActivityDesc;
	protected String m_developmentActivityName;

	/**
	 * The task in projProps is taken as the delivery activity that the development activity will
	 * be added to.
	 */
	public AddDevelopmentActivityWizard(ProjectProperties projProps)
	{
                m_projectName = projProps.getProjectName();
                m_projectDesc = projProps.getProjectDescription();
                m_deliveryActivityName = projProps.getTaskName();
                m_deliveryActivityDesc = projProps.getTaskDescription();
	}

	/**
	 * Returning false keeps the wizard open, so a failed relation call leaves the user on the
	 * page.
	 */
	public boolean performFinish()
	{
                if (!addDevelopmentActivity())
                {
                        return false;
                }
		return true;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection)
	{
		setWindowTitle("Add development activity");
		setDefaultPageImageDescriptor(ProjectserverPlugin.getImageDescriptor("wizban/open_task.gif"));

	}

	/**
	 * initPage is created here, so addPages must have run before performFinish reads the chosen
	 * name from it.
	 */
	public void addPages()
	{
		initPage = new AddDevelopmentActivityPageInit();
		addPage(initPage);

	}

	private boolean addDevelopmentActivity()
	{
            // Passes the project name in both the first and third positions and the string "false"
            // last; the development activity name comes from the page.
            if (!(DeliveryActivity.addActivityRelation( m_projectName,
                                                            m_deliveryActivityName,
                                                            m_projectName,
                                                            initPage.getDevelopmentActivityName(),
                                                            Boolean.toString(false))))
            {
                    return false;
            }
            return true;
	}
        
        public String getProjectName()
        {
            return m_projectName;
        }
        
        public String getProjectDescription()
        {
            return m_projectDesc;
        }
        
        public String getDeliveryActivityName()
        {
            return m_deliveryActivityName;
        }
        
        public String getDeliveryActivityDescription()
        {
            return m_deliveryActivityDesc;
        }
}
