/*
 * Form page that lists a solution's maintenance history in a five-column tree grid. The
 * constructor takes the shared DR_Solution from the owning SolutionEditor and registers as a model
 * listener. addParts builds a titled section around a MovableItemGrid and fills it through
 * initPage, and fileChanged repeats that fill whenever the model reports a change. During each
 * fill, modify listeners and change-history logging are switched off and switched back on
 * afterwards.
 */
package com.calravio.projectserver.ui.pmc.multipage;

import com.calravio.fourglstudio.ui.multipage.AbstractStudioFormPage;
import com.calravio.fourglstudio.ui.multipage.MovableItemGrid;
import com.calravio.projectserver.ui.internal.DR_Solution;
import com.calravio.projectserver.ui.internal.MaintenanceHistory;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.Section;

public class SolutionHistoryPage extends AbstractStudioFormPage
	{
		private static final String TITLE = "History";
		private static final String TITLE_MAINT_HIST = "Maintenance History";

		/**
		 * Origin value handed to the grid's setOrigin; this page creates just one grid.
		 */
		private static final int GRID_MAINT_HISTORY = 0;

		/**
		 * Shared model owned by the editor; this page only adds and removes itself as a listener.
		 */
		private DR_Solution m_solution;

	    private Section sectionMaintenanceInformation;
	    private MovableItemGrid migMaintHistory;
	    private Tree treeMaintHistory;

		public SolutionHistoryPage(FormEditor editor, String id, String title)
		{
			super(editor, id, title);
			// The cast means the page can only be built by a SolutionEditor whose model already
			// exists.
			m_solution = ((SolutionEditor)editor).getSolution();
			m_solution.addModelChangedListener(this);
		}

		public void dispose()
		{
			// Only unregisters; the editor disposes the shared model itself.
			m_solution.removeModelChangedListener(this);
			super.dispose();
		}

		protected void addParts(Composite parent, IManagedForm managedForm)
		{
			// The form and toolkit must be stored first because the section helpers read the
			// inherited form and toolkit fields.
			setForm(managedForm.getForm());
			setToolkit(managedForm.getToolkit());
			managedForm.getForm().setText(TITLE);
	    	createHistoryPageMaintenanceSection(form.getBody());

	    	// Fills the grid once the widgets exist; a fileChanged call before addParts finds
	    	// migMaintHistory null and changes nothing.
	    	initPage();

		}

	    private void createHistoryPageMaintenanceSection(Composite aComposite)
	    {
	    	// create section
	        sectionMaintenanceInformation = toolkit.createSection(aComposite,
	                Section.TITLE_BAR);
	        GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
	        sectionMaintenanceInformation.setLayoutData(gd);

	        // section title
	        sectionMaintenanceInformation.setText(TITLE_MAINT_HIST);

	        // getMaintenanceHistorySection also calls setClient with the same composite, so the
	        // section ends up with that composite as its client either way.
	        sectionMaintenanceInformation.setClient(getMaintenanceHistorySection(sectionMaintenanceInformation));
	    }

	    private Control getMaintenanceHistorySection(Section section)
	    {
	        Composite sectionClient = toolkit.createComposite(section);

	        // create layout for client
	        GridLayout layout = new GridLayout();
	        layout.numColumns = 2;
	        sectionClient.setLayout(layout);

	        // maintenance history grid
	        createMaintenanceHistoryGrid(sectionClient);

	        // set bottom area as client of section
	        section.setClient(sectionClient);

	        return sectionClient;
	    }

	    private void createMaintenanceHistoryGrid(Composite sectionClient)
	    {
	        // The constructor argument and the two createGrid flags are passed through to
	        // MovableItemGrid unchanged.
	        migMaintHistory = new MovableItemGrid(true);
	        migMaintHistory.setOrigin(GRID_MAINT_HISTORY);
	        migMaintHistory.setToolkit(toolkit);
	        migMaintHistory.createGrid(sectionClient, false, false);
	        treeMaintHistory = migMaintHistory.getGridMovableItems();
	        GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
	        // The tree fills both directions and spans three rows of the two-column client layout.
	        gd.verticalSpan = 3;
	        treeMaintHistory.setLayoutData(gd);
	        // Column order must match the array built in addMaintenanceHistory: date, time,
	        // serial, user, status.
	        migMaintHistory.addColumn("Date", 2, 120, 8, null);
	        migMaintHistory.addColumn("Time", 2, 120, 8, null);
	        migMaintHistory.addColumn("Serial", 2, 60, 8, null);
	        migMaintHistory.addColumn("User", 2, 120, 8, null);
	        migMaintHistory.addColumn("Status", 2, 120, 8, null);
	    }

		public void fileChanged()
		{
			initPage();
		}

		private void initPage()
		{
			setEnabledModifyListeners(false);
			// Logging and modify listeners stay off only for the refill and are re-enabled
			// afterwards in the reverse order.
			m_solution.getChangeHistory().setLogging(false);

			if (migMaintHistory != null)
			{
				addMaintenanceHistory(m_solution.getMaintenanceHistory());
			}

			setEnabledModifyListeners(true);
			m_solution.getChangeHistory().setLogging(true);
		}

	    private void addMaintenanceHistory(List<MaintenanceHistory> maintenanceHistory)
	    {
	        if (treeMaintHistory == null)
	        {
	            return;
	        }
	        // Existing rows are cleared first so each refill replaces the list instead of
	        // appending; a null list leaves the tree empty.
	        treeMaintHistory.removeAll();

	        if (maintenanceHistory != null)
	        {
	            Iterator<MaintenanceHistory> iter = maintenanceHistory.iterator();
	            while (iter.hasNext())
	            {
	                MaintenanceHistory history = iter.next();
	                TreeItem historyItem = new TreeItem(treeMaintHistory, SWT.NONE);
	                historyItem.setText(new String[] { history.getModificationDate(),
	                    history.getModificationTime(), history.getSerialNumber(), history.getUser(),
	                    history.getStatusName() });
	                // Each row keeps its MaintenanceHistory object as data, in the same order as
	                // the model list.
	                historyItem.setData(history);
	            }
	        }
	    }


	}
