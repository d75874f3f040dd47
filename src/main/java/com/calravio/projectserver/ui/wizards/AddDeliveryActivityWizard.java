package com.calravio.projectserver.ui.wizards;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Placeholder wizard for adding delivery activities; finishing it does nothing.
 **/

public class AddDeliveryActivityWizard extends Wizard implements INewWizard
{


	/**
	 * Returning false means finishing never completes, so the wizard stays open.
	 */
	public boolean performFinish()
	{
			return false;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection)
	{

	}

}
