package com.calravio.fourglstudio.ui.dialogs;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Error dialog showing a message; its Details button shows what went wrong:
 * the status (message, plug-in, code, its children) and the stack trace of
 * the exception.
 */
public class ExceptionDetailsDialog extends IconAndMessageDialog {

	private String m_title;
	private Image m_titleImage;
	private String m_details;
	private Button m_detailsButton;
	private Text m_detailsText;

	/**
	 * @param parentShell parent shell
	 * @param title window title
	 * @param titleImage window image, null for none
	 * @param message message shown
	 * @param exception exception whose stack trace is the details, may be null
	 */
	public ExceptionDetailsDialog(Shell parentShell, String title, Image titleImage, String message, Throwable exception) {
		super(parentShell);
		init(title, titleImage, message);
		StringWriter l_writer = new StringWriter();
		if (exception != null) {
			exception.printStackTrace(new PrintWriter(l_writer));
		}
		m_details = l_writer.toString();
	}

	/**
	 * @param parentShell parent shell
	 * @param title window title
	 * @param titleImage window image, null for none
	 * @param message message shown
	 * @param status status whose contents are the details, may be null
	 */
	public ExceptionDetailsDialog(Shell parentShell, String title, Image titleImage, String message, IStatus status) {
		super(parentShell);
		init(title, titleImage, message);
		StringWriter l_writer = new StringWriter();
		if (status != null) {
			PrintWriter l_printer = new PrintWriter(l_writer);
			appendStatus(l_printer, status, "");
			l_printer.flush();
		}
		m_details = l_writer.toString();
	}

	private void init(String title, Image titleImage, String message) {
		m_title = title;
		m_titleImage = titleImage;
		this.message = message;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	private static void appendStatus(PrintWriter printer, IStatus status, String indent) {
		printer.println(indent + status.getMessage() + " (" + status.getPlugin() + ", code " + status.getCode() + ")");
		if (status.getException() != null) {
			status.getException().printStackTrace(printer);
		}
		IStatus[] l_children = status.getChildren();
		for (int i = 0; i < l_children.length; i++) {
			appendStatus(printer, l_children[i], indent + "  ");
		}
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(m_title == null ? "" : m_title);
		if (m_titleImage != null) {
			shell.setImage(m_titleImage);
		}
	}

	protected Image getImage() {
		return getErrorImage();
	}

	protected Control createDialogArea(Composite parent) {
		createMessageArea(parent);
		return parent;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		if (m_details.length() > 0) {
			m_detailsButton = createButton(parent, IDialogConstants.DETAILS_ID, IDialogConstants.SHOW_DETAILS_LABEL, false);
		}
	}

	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.DETAILS_ID) {
			toggleDetails();
		} else {
			super.buttonPressed(buttonId);
		}
	}

	/*
	 * Shows or hides the details below the buttons, growing or shrinking the window
	 */
	private void toggleDetails() {
		Point l_windowSize = getShell().getSize();
		Point l_oldSize = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		if (m_detailsText != null) {
			m_detailsText.dispose();
			m_detailsText = null;
			m_detailsButton.setText(IDialogConstants.SHOW_DETAILS_LABEL);
		} else {
			m_detailsText = new Text((Composite) getContents(), SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
			m_detailsText.setText(m_details);
			GridData l_data = new GridData(GridData.FILL_BOTH);
			l_data.horizontalSpan = 2;
			l_data.heightHint = 200;
			l_data.widthHint = 500;
			m_detailsText.setLayoutData(l_data);
			m_detailsButton.setText(IDialogConstants.HIDE_DETAILS_LABEL);
		}
		getShell().layout(true, true);
		Point l_newSize = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		getShell().setSize(new Point(Math.max(l_windowSize.x, l_newSize.x), l_windowSize.y + (l_newSize.y - l_oldSize.y)));
	}
}
