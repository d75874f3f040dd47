package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.TDESourceCode;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;
import com.calravio.fourglstudio.proxy.tde.concrete.Source;
import com.calravio.fourglstudio.proxy.tde.concrete.expression;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Makes the copy of a report that the duplicate wizard creates: the report under its
 * new name, without CM version, in the release of the activity, with the script
 * of the source report under the new name.
 */
public class DuplicateReport
{
	private DR_Report m_report;
	private IResource m_selectedResource;

	/**
	 * @param p_report the source report, already given its new name and description
	 * @param p_resource the component file of the source report
	 */
	public DuplicateReport(DR_Report p_report, IResource p_resource)
	{
		m_report = p_report;
		m_selectedResource = p_resource;
	}

	/**
	 * @return the report to create, null when it could not be made
	 */
	public TDEProperties isCreated()
	{
		try
		{
			String release = new ProjectProperties(m_selectedResource.getProject()).getApplicationBaseVRC();
			m_report.Version = null;
			m_report.versionID = release;
			TDESourceCode code = new TDEContainer((IFile) m_selectedResource).getSourceCode();
			if (code != null)
			{
				if (m_report.Source == null)
					m_report.Source = new Source();
				if (m_report.Source.expression == null)
					m_report.Source.expression = new expression();
				m_report.Source.expression._cdata = code.getTDESourceCodeFile().getContents();
				m_report.Source.sourceName = m_report.name;
				m_report.Source.sourceVersion = null;
				m_report.Source.sourceVersionID = release;
			}
			return m_report;
		}
		catch (Exception e)
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, "DuplicateReport: " + e.getMessage(), e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
	}
}
