/*
 * Runs a one-page wizard that builds a DOM element describing a domain, turns it into component
 * properties and has the component from CMFactory create the file in the project, then opens that
 * file in the component editor. Name and description come in through the setters, and length and
 * data type are read from the page at finish. Creation errors are logged and shown to the user,
 * and the wizard stays open.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Creates a new ERP LN Studio software component (a domain) in the CM system of the activity and opens it.
 */
public class NewSwComponentWizard extends Wizard implements INewWizard
{
	private IProject m_project;
	private NewDomainPage m_domainPage;
	/**
	 * Stays empty until setComponentName is called; finishing without it writes an empty name
	 * element.
	 */
	private String m_componentName = ""; //$NON-NLS-1$
	private String m_componentDescription = ""; //$NON-NLS-1$

	public NewSwComponentWizard(IProject p_project)
	{
		m_project = p_project;
		setWindowTitle("New ERP LN Studio Software Component"); //$NON-NLS-1$
		// A missing or unreadable banner image is ignored, and the pages are shown without it.
		try
		{
			URL l_url = new URL(ProjectserverPlugin.getDefault().getBundle().getEntry("/"), "icons/wizban/open_task.gif"); //$NON-NLS-1$ //$NON-NLS-2$
			setDefaultPageImageDescriptor(ImageDescriptor.createFromURL(l_url));
		}
		catch (Exception e)
		{
			// no banner image
		}
	}

	public void init(IWorkbench p_workbench, IStructuredSelection p_selection)
	{
	}

	public void addPages()
	{
		// The page must exist before performFinish runs, because performFinish reads the length
		// and data type from it.
		m_domainPage = new NewDomainPage(m_project);
		addPage(m_domainPage);
	}

	public IProject getProject()
	{
		return m_project;
	}

	public void setComponentName(String p_componentName)
	{
		m_componentName = p_componentName;
	}

	public void setComponentDescription(String p_componentDescription)
	{
		m_componentDescription = p_componentDescription;
	}

	public boolean performFinish()
	{
		try
		{
			// The element tree is a domain with children name, description, type, length and
			// datatype, where datatype holds only a nativeType child.
			Document l_document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element l_domain = l_document.createElement(FourglStudioFileExtensions.ComponentFileType.Domain.getItemBdeName());
			addElement(l_domain, "name", m_componentName); //$NON-NLS-1$
			addElement(l_domain, "description", m_componentDescription); //$NON-NLS-1$
			addElement(l_domain, "type", FourglStudioFileExtensions.ComponentFileType.Domain.getItemType()); //$NON-NLS-1$
			addElement(l_domain, "length", m_domainPage.getLength()); //$NON-NLS-1$
			addElement(addElement(l_domain, "datatype", null), "nativeType", m_domainPage.getDataType()); //$NON-NLS-1$ //$NON-NLS-2$
			IFile l_file = CMFactory.createCMComponent(m_project).create(new TDEFactory().getTDEProperties(l_domain));
			// A null file means nothing is opened, yet finish still counts as done and the wizard
			// closes.
			if (l_file != null)
			{
				FourglstudioUiPlugin.getDefault().openComponentEditorForFile(l_file, true);
			}
			return true;
		}
		catch (Exception e)
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui.wizards.NewSwComponentWizard", //$NON-NLS-1$
				IStatus.ERROR, "Unable to create the component " + m_componentName, e)); //$NON-NLS-1$
			// A CoreException shows only its message; any other exception shows its class name as
			// well, through toString.
			MessageDialog.openError(getShell(), "Unable to create Component.", //$NON-NLS-1$
				e instanceof CoreException ? e.getMessage() : e.toString());
			// Returning false keeps the wizard open, so the user can change the input and try
			// again.
			return false;
		}
	}

	private static Element addElement(Element p_parent, String p_name, String p_text)
	{
		Element l_element = p_parent.getOwnerDocument().createElement(p_name);
		// A null text leaves the element empty, as for datatype, which only contains nativeType.
		if (p_text != null)
		{
			l_element.setTextContent(p_text);
		}
		p_parent.appendChild(l_element);
		return l_element;
	}
}
