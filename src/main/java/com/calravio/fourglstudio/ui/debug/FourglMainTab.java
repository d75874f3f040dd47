/*
 * Edits the main attributes of a 4GL session launch configuration. createControl builds the
 * widgets, initializeFrom copies the configuration's attributes into them, performApply writes
 * them back, and isValid requires both an activity and a session. Every widget change runs enable
 * and then refreshes the dialog. The activity list holds the open workspace projects that have the
 * studio nature.
 */
package com.calravio.fourglstudio.ui.debug;

import com.calravio.fourglstudio.core.IFourglstudioCoreConstants;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The main tab of the launch configuration of a 4GL session: the activity (an open ERP LN Studio activity
 * project), the session, the company it runs in and whether it runs in WebTop.
 */
public class FourglMainTab extends FourglLaunchTab
{
	/**
	 * Read-only, so getText gives a listed project name, or an empty string when nothing is
	 * selected.
	 */
	private Combo m_activity;
	private Text m_session;
	private Button m_connectionPointCompany;
	private Text m_company;
	private Button m_webTop;

	public void createControl(Composite p_parent)
	{
		Composite composite = composite(p_parent);
		new Label(composite, SWT.NONE).setText("Activity:"); //$NON-NLS-1$
		m_activity = new Combo(composite, SWT.READ_ONLY);
		m_activity.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The list is read once; projects opened later appear only when the tab is built again.
		m_activity.setItems(activities());
		// The combo is not made by the text or check helpers, so it registers the listener here
		// itself.
		m_activity.addListener(SWT.Selection, this);
		m_session = text(composite, "Session:"); //$NON-NLS-1$
		m_connectionPointCompany = check(composite, "Company of the connection point", 2); //$NON-NLS-1$
		m_company = text(composite, "Company number:"); //$NON-NLS-1$
		m_webTop = check(composite, "Launch in WebTop", 2); //$NON-NLS-1$
	}

	public String getName()
	{
		return "Main"; //$NON-NLS-1$
	}

	/**
	 * The activity of the selected resource is the default one.
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy p_configuration)
	{
		IResource selected = DebugUITools.getSelectedResource();
		// Other resources leave the activity attribute unset, and the tab then starts with no
		// activity.
		if (selected != null && isActivity(selected.getProject()))
			p_configuration.setAttribute(IFourglstudioCoreConstants.ATTR_TASK, selected.getProject().getName());
	}

	public void initializeFrom(ILaunchConfiguration p_configuration)
	{
		try
		{
			// Clears any earlier selection first, because select ignores the -1 that indexOf
			// returns for an activity not in the list, such as a closed project.
			m_activity.deselectAll();
			m_activity.select(m_activity.indexOf(p_configuration.getAttribute(IFourglstudioCoreConstants.ATTR_TASK, ""))); //$NON-NLS-1$
			m_session.setText(p_configuration.getAttribute(IFourglstudioCoreConstants.ATTR_SESSION, "")); //$NON-NLS-1$
			// Defaults to true, so a configuration without this attribute uses the connection
			// point's company.
			m_connectionPointCompany.setSelection(p_configuration.getAttribute(IFourglstudioCoreConstants.ATTR_COMPNR_AS_CONN_POINT, true));
			m_company.setText(p_configuration.getAttribute(IFourglstudioCoreConstants.ATTR_COMPNR, "")); //$NON-NLS-1$
			m_webTop.setSelection(p_configuration.getAttribute(IFourglstudioCoreConstants.ATTR_LAUNCH_IN_WEBTOP, false));
		}
		catch (CoreException e)
		{
			FourglstudioUiPlugin.log(e);
		}
		// Needed because setSelection fires no Selection event, so the company field's state would
		// otherwise not follow the loaded check box.
		enable();
	}

	public void performApply(ILaunchConfigurationWorkingCopy p_configuration)
	{
		p_configuration.setAttribute(IFourglstudioCoreConstants.ATTR_TASK, m_activity.getText());
		// Session and company number are trimmed, so surrounding blanks never reach the
		// configuration.
		p_configuration.setAttribute(IFourglstudioCoreConstants.ATTR_SESSION, m_session.getText().trim());
		p_configuration.setAttribute(IFourglstudioCoreConstants.ATTR_COMPNR_AS_CONN_POINT, m_connectionPointCompany.getSelection());
		p_configuration.setAttribute(IFourglstudioCoreConstants.ATTR_COMPNR, m_company.getText().trim());
		p_configuration.setAttribute(IFourglstudioCoreConstants.ATTR_LAUNCH_IN_WEBTOP, m_webTop.getSelection());
	}

	/**
	 * A session of an activity can be launched; without either the tab says what is missing.
	 */
	public boolean isValid(ILaunchConfiguration p_configuration)
	{
		// Checks the widgets, not p_configuration, and checks the activity first, so with both
		// fields empty only the activity message shows.
		setErrorMessage(m_activity.getText().isEmpty() ? "Select the activity of the session." //$NON-NLS-1$
				: m_session.getText().trim().isEmpty() ? "Enter the code of the session." : null); //$NON-NLS-1$
		return getErrorMessage() == null;
	}

	protected void enable()
	{
		// The company number field stays disabled while the connection point's company is used,
		// but performApply still saves its text.
		m_company.setEnabled(!m_connectionPointCompany.getSelection());
	}

	/**
	 * @return the names of the open ERP LN Studio activity projects of the workspace
	 */
	private static String[] activities()
	{
		List<String> names = new ArrayList<String>();
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects())
		{
			if (isActivity(project))
				names.add(project.getName());
		}
		return names.toArray(new String[names.size()]);
	}

	private static boolean isActivity(IProject p_project)
	{
		try
		{
			// isOpen comes first because hasNature throws a CoreException for a closed project.
			return p_project.isOpen() && p_project.hasNature(IFourglstudioCoreConstants.FGL_STUDIO_NATURE_ID);
		}
		catch (CoreException e)
		{
			// A failed nature lookup counts as not an activity, so the project is simply left out.
			return false;
		}
	}
}
