/*
 * Lets the user pick a report from the session's package and a group for it. When the dialog area
 * is built, it fills a read-only combo with the reports returned by BrowseComponentsDialog and a
 * group combo from the controller's report relationships. On OK, the selected row's name and
 * description and the trimmed group are copied into fields. Because the widgets are disposed
 * afterwards, the getters read those fields, which stay null unless OK was accepted.
 */
package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.ControllerReportRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;

import java.util.List;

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

/**
 * Lets the user pick a report of the session's package for the reports of a session, and the group
 * it is put in (one of the session's report groups or a new one).
 */
public class SelectReportDialog extends Dialog {

	private final IFile m_file;
	private final DR_Controller m_controller;
	/**
	 * Browse result rows of name at index 0 and description at index 1. Combo entry i shows row i,
	 * which lets okPressed map the selection index straight back to a row.
	 */
	private List<String[]> m_reports;
	private Combo m_cmbReport;
	private Combo m_cmbGroup;
	private String m_reportName;
	private String m_reportDescription;
	private String m_reportGroup;

	public SelectReportDialog(Shell p_shell, IFile p_file, DR_Controller p_controller) {
		super(p_shell);
		m_file = p_file;
		m_controller = p_controller;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Add Report");
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		((GridLayout) area.getLayout()).numColumns = 2;
		new Label(area, SWT.NONE).setText("Report:");
		// READ_ONLY keeps the selection to listed entries, so every valid selection index is an
		// index into m_reports.
		m_cmbReport = new Combo(area, SWT.READ_ONLY);
		m_cmbReport.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		BrowseComponentsDialog browse = new BrowseComponentsDialog(m_file, FourglStudioFileExtensions.ComponentFileType.Report.getItemType());
		// The first two characters of the controller name choose the package to browse. The name
		// therefore needs at least two characters, or substring throws.
		browse.setErpPackage(m_controller.getName().substring(0, 2));
		m_reports = browse.browse("");
		for (String[] report : m_reports) {
			// Shows name and description joined by one space, e.g. row {"R100", "Sales"} appears
			// as "R100 Sales".
			m_cmbReport.add(report[0] + " " + report[1]);
		}
		new Label(area, SWT.NONE).setText("Group:");
		m_cmbGroup = new Combo(area, SWT.DROP_DOWN);
		m_cmbGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Null groups are skipped, and indexOf adds each distinct group once, so a group shared by
		// several reports is listed once.
		if (m_controller.ControllerReportRelationship != null) {
			for (ControllerReportRelationship relation : m_controller.ControllerReportRelationship) {
				if (relation.group != null && m_cmbGroup.indexOf(relation.group) < 0) {
					m_cmbGroup.add(relation.group);
				}
			}
		}
		return area;
	}

	protected void okPressed() {
		// Without a selected report the dialog stays open and nothing is stored.
		if (m_cmbReport.getSelectionIndex() < 0) {
			return;
		}
		m_reportName = m_reports.get(m_cmbReport.getSelectionIndex())[0];
		m_reportDescription = m_reports.get(m_cmbReport.getSelectionIndex())[1];
		// Unlike the report, the group is free text and may be empty.
		m_reportGroup = m_cmbGroup.getText().trim();
		super.okPressed();
	}

	public String getReportName() {
		return m_reportName;
	}

	public String getReportDescription() {
		return m_reportDescription;
	}

	public String getReportGroup() {
		return m_reportGroup;
	}
}
