/*
 * Shows the satellite sessions of a session controller in a movable list and acts as that list's
 * listener, changing the controller's satellite list as the list asks. Each change ends in
 * satellitesChanged, which renumbers the positions, runs the satellite validations and redraws the
 * list through fileChanged. fileChanged also shows the first satellite session problem of the
 * editor. The session is changed only when isAllowedToModifyTDE allows it; otherwise adding does
 * nothing, and removing or moving only redraws the list from the unchanged session.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.core.validation.ValidateController;
import com.calravio.fourglstudio.proxy.tde.concrete.ControllerSatelliteRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.fourglstudio.ui.dialogs.BrowseSessionsDialog;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.calravio.fourglstudio.ui.multipage.IMovableListItemListener;

import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Satellite Sessions page of the session editor, for sessions with window type Multi Main Table: the
 * satellite sessions (list window sessions) in their order, to add, remove and move.
 */
public class ControllerEditorSatellites extends AbstractComponentFormPage implements IMovableListItemListener {

	/**
	 * The origin value given to the list; the callbacks here ignore it, since the page has a
	 * single list.
	 */
	private static final int SATELLITES = 1;

	private DR_Controller tdeController;
	private org.eclipse.swt.widgets.List lstSatellites;
	private FormText satellitesSectionMessage;

	public ControllerEditorSatellites(ControllerEditor editor, String id, String title) {
		super(editor, id, title);
		// The page's TDE must be a DR_Controller, or this cast fails.
		tdeController = (DR_Controller) super.getTDE();
	}

	protected int getNumberOfPageColumns() {
		return 1;
	}

	protected void addParts(Composite aParent, IManagedForm managedForm) {
		setForm(managedForm.getForm());
		setToolkit(managedForm.getToolkit());
		form.setText("Satellite Sessions");
		Section section = toolkit.createSection(aParent, Section.TITLE_BAR | Section.EXPANDED);
		section.setLayoutData(new GridData(GridData.FILL_BOTH));
		section.setText("Satellite Sessions");
		Composite sectionClient = toolkit.createComposite(section);
		sectionClient.setLayout(new GridLayout(2, false));
		satellitesSectionMessage = super.createFormText(sectionClient);
		lstSatellites = createMovableItemList(sectionClient, this, true, true, SATELLITES);
		section.setClient(sectionClient);
		fileChanged();
	}

	/**
	 * Shows the satellite sessions of the session
	 */
	public void fileChanged() {
		// Called from addParts and after each change; before the list exists, or after it is
		// disposed, there is nothing to redraw.
		if (lstSatellites == null || lstSatellites.isDisposed()) {
			return;
		}
		lstSatellites.removeAll();
		for (ControllerSatelliteRelationship satellite : tdeController.getSatelliteRelations()) {
			lstSatellites.add(satellite.getName() + (satellite.description == null ? "" : " - " + satellite.description));
		}
		setProblemMarkers(getEditor().getProblems());
	}

	private void setProblemMarkers(List<Problem> problems) {
		// The message is cleared first so that it goes away once no satellite session problem
		// remains; only the first such problem is shown.
		super.setErrorMessage(satellitesSectionMessage, null);
		for (Problem problem : problems) {
			if (problem.getProblemOrigin() == ProblemOrigin.SatSession) {
				super.setErrorMessage(satellitesSectionMessage, problem.getProblemText());
				break;
			}
		}
		form.reflow(true);
	}

	/**
	 * Validates the satellite sessions after a change, numbers them in their order and shows them
	 */
	private void satellitesChanged() {
		List<ControllerSatelliteRelationship> satellites = tdeController.getSatelliteRelations();
		for (int i = 0; i < satellites.size(); i++) {
			// Positions are 1-based strings in list order; for example, three satellites get "1",
			// "2" and "3" after any move or removal.
			satellites.get(i).position = String.valueOf(i + 1);
		}
		ValidateController validation = (ValidateController) getEditor().getTdeValidationFactory();
		validation.validateSatelliteSessions(satellites);
		validation.validateDuplicateSatelliteSessions();
		fileChanged();
	}

	public void itemSelected(int origin) {
		// nothing to show besides the list
	}

	public boolean itemCanAdd(int origin) {
		return true;
	}

	public boolean itemCanRemove(int origin, int item) {
		return true;
	}

	public void itemAdd(int origin) {
		if (!isAllowedToModifyTDE()) {
			return;
		}
		BrowseSessionsDialog dialog = new BrowseSessionsDialog(getFile());
		// The first two characters of the file name are passed to the dialog as the package.
		dialog.setErpPackage(getFile().getName().substring(0, 2));
		if (dialog.open() == Window.OK && dialog.getReturnObject() != null) {
			ControllerSatelliteRelationship satellite = new ControllerSatelliteRelationship();
			// The returned list holds the chosen session's name at index 0 and its description at
			// index 1.
			satellite.name = dialog.getReturnObject().get(0);
			satellite.description = dialog.getReturnObject().get(1);
			tdeController.getSatelliteRelations().add(satellite);
			satellitesChanged();
		}
	}

	public void itemRemove(int origin, int[] items) {
		if (isAllowedToModifyTDE()) {
			List<ControllerSatelliteRelationship> satellites = tdeController.getSatelliteRelations();
			int[] sorted = items.clone();
			// Removing from the highest index down keeps the lower indices valid; for items {3,
			// 1}, index 3 is removed first, then 1.
			java.util.Arrays.sort(sorted);
			for (int i = sorted.length - 1; i >= 0; i--) {
				satellites.remove(sorted[i]);
			}
		}
		// Runs even when changes are not allowed, so the list is redrawn from the unchanged
		// session.
		satellitesChanged();
	}

	public void itemMovedUp(int origin, int item) {
		moveSatellite(item, item - 1);
	}

	public void itemMovedDown(int origin, int item) {
		moveSatellite(item, item + 1);
	}

	/**
	 * The list has moved the item already; the session follows, or the list is shown again when the
	 * session may not be changed.
	 */
	private void moveSatellite(int from, int to) {
		boolean allowed = isAllowedToModifyTDE();
		if (allowed) {
			List<ControllerSatelliteRelationship> satellites = tdeController.getSatelliteRelations();
			// For example, moving up from 2 removes the satellite at 2 and inserts it at 1, which
			// swaps it with its neighbour.
			satellites.add(to, satellites.remove(from));
		}
		satellitesChanged();
		// Keeps the moved item selected at its new place, or at its old place when the session was
		// not changed.
		lstSatellites.setSelection(allowed ? to : from);
	}
}
