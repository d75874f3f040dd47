/*
 * Lets the user edit a warning-view filter object in place. createDialogArea builds one check box
 * or radio button per filter field, each set from the filter's current value. okPressed copies
 * every control's state back into the same object before closing, and cancelling leaves the filter
 * untouched. The resource choice is stored as the index of the selected radio button.
 */
package com.calravio.fourglstudio.ui.views;

import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/**
 * Edits the filter of the Verify Warnings view: which priorities are shown, whether accepted warnings are
 * left out and which resources (all, the current project, the current file) are shown.
 */
public class VSCFilterDialog extends Dialog {

	/**
	 * Edited in place: the caller that passed this object in sees the new values after OK, without
	 * anything being returned.
	 */
	private VSCMarkerView.VscViewFilter m_filter;
	private Button m_enabled;
	private Button m_high;
	private Button m_normal;
	private Button m_suspicious;
	private Button m_low;
	private Button m_blocking;
	private Button m_excludeAccepted;
	/**
	 * Indexed by the filter's resource value: 0 for all resources, 1 for the current project, 2
	 * for the current file.
	 */
	private Button[] m_resource = new Button[3];

	public VSCFilterDialog(Shell p_parentShell, VSCMarkerView.VscViewFilter p_filter) {
		super(p_parentShell);
		m_filter = p_filter;
	}

	protected void configureShell(Shell p_shell) {
		super.configureShell(p_shell);
		p_shell.setText("Verify Warning Filter");
	}

	protected Control createDialogArea(Composite p_parent) {
		getShell().setImage(FourglstudioUiPlugin.IMAGE_VSC_VIEW);
		Composite composite = (Composite) super.createDialogArea(p_parent);
		composite.setLayout(new GridLayout(1, false));

		m_enabled = createOption(composite, SWT.CHECK, "&Enable filtering", m_filter.enabled);

		Group groupLevel = createGroup(composite, "Show warnings of priority");
		m_high = createOption(groupLevel, SWT.CHECK, "&High", m_filter.level_high);
		m_normal = createOption(groupLevel, SWT.CHECK, "&Normal", m_filter.level_normal);
		m_suspicious = createOption(groupLevel, SWT.CHECK, "&Suspicious", m_filter.level_suspicious);
		m_low = createOption(groupLevel, SWT.CHECK, "&Low", m_filter.level_low);
		m_blocking = createOption(groupLevel, SWT.CHECK, "&Blocking", m_filter.status_blocking);

		Group groupStatus = createGroup(composite, "Status");
		m_excludeAccepted = createOption(groupStatus, SWT.CHECK, "E&xclude accepted warnings", m_filter.status_exclude_accepted);

		Group groupResource = createGroup(composite, "Resources");
		// Radio buttons under one group exclude each other; if the filter's resource value is
		// outside 0 to 2, none of them starts selected.
		m_resource[0] = createOption(groupResource, SWT.RADIO, "&All resources", m_filter.resource == 0);
		m_resource[1] = createOption(groupResource, SWT.RADIO, "Current &project", m_filter.resource == 1);
		m_resource[2] = createOption(groupResource, SWT.RADIO, "Current &file", m_filter.resource == 2);

		return composite;
	}

	private Group createGroup(Composite p_parent, String p_text) {
		Group group = new Group(p_parent, SWT.NONE);
		group.setText(p_text);
		group.setLayout(new GridLayout(1, false));
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return group;
	}

	/**
	 * Creates a button of the given style with its initial selection; the & in the text marks the
	 * access key.
	 */
	private Button createOption(Composite p_parent, int p_style, String p_text, boolean p_selected) {
		Button button = new Button(p_parent, p_style);
		button.setText(p_text);
		button.setSelection(p_selected);
		return button;
	}

	protected void okPressed() {
		m_filter.enabled = m_enabled.getSelection();
		m_filter.level_high = m_high.getSelection();
		m_filter.level_normal = m_normal.getSelection();
		m_filter.level_suspicious = m_suspicious.getSelection();
		m_filter.level_low = m_low.getSelection();
		m_filter.status_blocking = m_blocking.getSelection();
		m_filter.status_exclude_accepted = m_excludeAccepted.getSelection();
		// The index of the selected radio button becomes the resource value; if none is selected,
		// the previous value stays.
		for (int i = 0; i < m_resource.length; i++) {
			if (m_resource[i].getSelection()) {
				m_filter.resource = i;
			}
		}
		// The dialog closes with OK only after the filter has been written, so the caller reads
		// the updated values.
		super.okPressed();
	}
}
