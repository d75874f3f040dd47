/*
 * Shows a read-only dialog with one label/value row for each child element of a help answer, and a
 * single OK button.
 */
package com.calravio.fourglstudio.ui.views;

import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Shows the help the runtime gives for a VSC message: each field of the help answer with its text.
 */
public class VSCWarningHelpDialog extends Dialog {

	private Element m_warningInfo;

	/**
	 * @param p_parentShell the parent shell
	 * @param p_warningInfo the help answer of the runtime
	 */
	public VSCWarningHelpDialog(Shell p_parentShell, Element p_warningInfo) {
		super(p_parentShell);
		m_warningInfo = p_warningInfo;
	}

	protected void configureShell(Shell p_shell) {
		super.configureShell(p_shell);
		p_shell.setText("Verify Warning Help");
	}

	protected Control createDialogArea(Composite p_parent) {
		getShell().setImage(FourglstudioUiPlugin.IMAGE_VSC_VIEW);
		Composite composite = (Composite) super.createDialogArea(p_parent);
		// Two columns, so each field name label sits beside its value text.
		composite.setLayout(new GridLayout(2, false));

		// Walks only the direct children and skips text and other non-element nodes, such as
		// whitespace between tags. For a child <cause>bad index</cause>, the row reads "cause:"
		// next to "bad index".
		for (Node field = m_warningInfo.getFirstChild(); field != null; field = field.getNextSibling()) {
			if (field instanceof Element) {
				new Label(composite, SWT.NONE).setText(field.getNodeName() + ":");
				Text value = new Text(composite, SWT.WRAP | SWT.READ_ONLY);
				GridData valueGridData = new GridData(GridData.FILL_HORIZONTAL);
				// The width hint gives the wrapping text a fixed width to wrap at, instead of
				// letting it grow to its longest line.
				valueGridData.widthHint = 400;
				value.setLayoutData(valueGridData);
				// getTextContent joins the text of all descendants, so nested elements appear
				// flattened into one string.
				value.setText(field.getTextContent());
			}
		}
		return composite;
	}

	protected void createButtonsForButtonBar(Composite p_parent) {
		// Replaces the default OK/Cancel pair with a single default OK button.
		createButton(p_parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}
}
