/*
 * Collects a chart name, description and group for a session's controller. The group combo is
 * filled from the controller's chart relationships when the dialog area is built. On OK, the
 * trimmed field values are copied into plain fields before the widgets are disposed, so the
 * getters still answer after open() returns. They return null when the dialog was not closed with
 * OK.
 */
package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglstudio.proxy.tde.concrete.ControllerGraphRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Lets the user name a chart for the charts of a session, with its description, and the group it is
 * put in (one of the session's chart groups or a new one).
 */
public class SelectChartDialog extends Dialog {

	/**
	 * Only read in createDialogArea, as the source of the existing chart groups.
	 */
	private final DR_Controller m_controller;
	private Text m_txtChart;
	private Text m_txtDescription;
	private Combo m_cmbGroup;
	/**
	 * Set only in okPressed, so it and the two fields below stay null after Cancel.
	 */
	private String m_chartName;
	private String m_chartDescription;
	private String m_chartGroup;

	public SelectChartDialog(Shell p_shell, IFile p_file, DR_Controller p_controller) {
		super(p_shell);
		m_controller = p_controller;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Add Chart");
	}

	protected Control createDialogArea(Composite parent) {
		// The base area already uses a GridLayout, which makes the cast hold; two columns pair
		// each label with its field.
		Composite area = (Composite) super.createDialogArea(parent);
		((GridLayout) area.getLayout()).numColumns = 2;
		new Label(area, SWT.NONE).setText("Chart:");
		m_txtChart = new Text(area, SWT.BORDER);
		m_txtChart.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(area, SWT.NONE).setText("Description:");
		m_txtDescription = new Text(area, SWT.BORDER);
		m_txtDescription.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(area, SWT.NONE).setText("Group:");
		// DROP_DOWN rather than READ_ONLY, so the user can type a group that does not exist yet.
		m_cmbGroup = new Combo(area, SWT.DROP_DOWN);
		m_cmbGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Null groups are skipped, and indexOf keeps each group once, in order of first
		// appearance. With no relationships the combo starts empty.
		if (m_controller.ControllerGraphRelationship != null) {
			for (ControllerGraphRelationship relation : m_controller.ControllerGraphRelationship) {
				if (relation.group != null && m_cmbGroup.indexOf(relation.group) < 0) {
					m_cmbGroup.add(relation.group);
				}
			}
		}
		return area;
	}

	protected void okPressed() {
		// A blank or whitespace-only name returns without calling super.okPressed(), so the dialog
		// stays open and no value is stored.
		if (m_txtChart.getText().trim().length() == 0) {
			return;
		}
		m_chartName = m_txtChart.getText().trim();
		m_chartDescription = m_txtDescription.getText().trim();
		// May be an empty string when no group was typed or chosen.
		m_chartGroup = m_cmbGroup.getText().trim();
		super.okPressed();
	}

	public String getChartName() {
		return m_chartName;
	}

	public String getChartDescription() {
		return m_chartDescription;
	}

	public String getChartGroup() {
		return m_chartGroup;
	}
}
