/*
 * Multi-page editor for a solution file. init wraps the file input in a DR_Solution model, and
 * both the editor and its pages listen to that shared model. addPages adds an overview page and a
 * history page, then runs validation. doSave writes the model before handing off to the base save.
 * The validator is built lazily in getTdeValidationFactory, which also loads the release list from
 * the project's development environment and keeps it for getBaseVRCs.
 */
package com.calravio.projectserver.ui.pmc.multipage;

import com.calravio.fourglstudio.core.validation.IValidateTDE;
import com.calravio.fourglstudio.internal.ui.ReleaseList;
import com.calravio.fourglstudio.ui.multipage.AbstractStudioMPEditor;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.internal.DR_Solution;
import com.calravio.projectserver.ui.pmc.ProjectserverUiPMCPlugin;
import com.calravio.projectserver.ui.pmc.model.SolutionValidator;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;

public class SolutionEditor extends AbstractStudioMPEditor
	{
		private static final String OVERVIEW_PAGE_ID = "Solution_Overview_Page";
	    private static final String OVERVIEW_PAGE_TITLE = "Overview";

		private static final String HISTORY_PAGE_ID = "Solution_History_Page";
		private static final String HISTORY_PAGE_TITLE = "History";

		private static final String CLASS_NAME = "SolutionEditor";

		private SolutionOverviewPage overviewPage;
		private SolutionHistoryPage historyPage;

		/**
		 * Shared model that the pages fetch through getSolution in their constructors, so it has
		 * to be set by init before addPages builds them.
		 */
		private DR_Solution m_solution;
		/**
		 * Release names from the development environment's ReleaseList; stays null until
		 * getTdeValidationFactory first builds the validator.
		 */
		private List<String> m_baseVRCs;

		public SolutionEditor()
		{
			super("com.calravio.projectserver.ui.SolutionEditor");
		}

		public void init(IEditorSite site, IEditorInput input) throws PartInitException
		{
			super.init(site, input);

	        // Only a file input produces a model; for any other input m_solution keeps its null
	        // default.
	        if (input instanceof IFileEditorInput)
	        {
		        IFile file = ((IFileEditorInput)input).getFile();

		        m_solution = new DR_Solution(file);
		        m_solution.setLongLiving();
		        // The tab shows the solution code read from the model, not the file name.
		        setPartName(m_solution.getSolutionCode());
		        m_solution.addModelChangedListener(this);
	        }
		}

		public void dispose()
		{
			// The listener is removed before the model is disposed, and the base class cleans up
			// last.
			m_solution.removeModelChangedListener(this);
			m_solution.dispose();
			super.dispose();
		}

		protected void addPages()
		{
			overviewPage = new SolutionOverviewPage(this, OVERVIEW_PAGE_ID, OVERVIEW_PAGE_TITLE);
			historyPage = new SolutionHistoryPage(this, HISTORY_PAGE_ID, HISTORY_PAGE_TITLE);

	        try
	        {
				addPage(overviewPage);
				addPage(historyPage);
				// Validation runs only after both pages exist; a PartInitException from either
				// addPage skips it and is only logged.
				validateTDE();
	        }
	        catch (PartInitException e)
	        {
	            ProjectserverUiPMCPlugin.log(new Status(IStatus.ERROR, "com.calravio.projectserver.ui.pmc", 0,
	                CLASS_NAME + ": " + e.getMessage(), e));
	        }
		}

		public void doSave(IProgressMonitor monitor)
		{
			// The saving flag brackets the whole save and is cleared in finally, so it is reset
			// even when save throws a CoreException, which is only logged here.
			m_solution.setSaving(true);
			try
			{
				m_solution.save();
				// The base save runs only when the model save has completed without an exception.
				super.doSave(monitor);
			}
			catch (CoreException e)
			{
				ProjectserverUiPMCPlugin.log(new Status(IStatus.ERROR, "com.calravio.projectserver.ui.pmc", 0,
						CLASS_NAME + ": " + e.getMessage(), e));
			}
			finally
			{
				m_solution.setSaving(false);
			}

		}

	    /**
	     * @return Returns the solution.
	     */
	    public DR_Solution getSolution()
	    {
	        return m_solution;
	    }

		/**
		 * Casts the inherited validator field to SolutionValidator, so the field must already hold
		 * one; getTdeValidationFactory is where this class assigns it.
		 */
		public void validateTDE()
		{
			((SolutionValidator)m_tdeValidationFactory).validate();

		}

		public IValidateTDE getTdeValidationFactory()
		{
			// The validator is built once; later calls return the same instance and do not reload
			// m_baseVRCs.
			if (m_tdeValidationFactory == null)
	        {
	            m_tdeValidationFactory = new SolutionValidator(m_solution);
	            ProjectProperties projProp = new ProjectProperties(m_solution.getFile().getProject());
	            ReleaseList releaseList = new ReleaseList(projProp.getDevelopmentEnvironment());
	            m_baseVRCs = releaseList.getAllReleases();

	            ((SolutionValidator)(m_tdeValidationFactory)).setApplicationReleases(m_baseVRCs);
	            ((SolutionValidator)(m_tdeValidationFactory)).setDevelopmentEnvironmentConnectionPoint(projProp.getDevelopmentEnvironment() + "_admin");
	        }
	        // The connection point is the development environment name plus "_admin", e.g. an
	        // environment "dev" gives "dev_admin".
	        return m_tdeValidationFactory;
		}

	    /**
	     * Null until getTdeValidationFactory has run.
	     */
	    protected List<String> getBaseVRCs()
	    {
	        return m_baseVRCs;
	    }

	}
