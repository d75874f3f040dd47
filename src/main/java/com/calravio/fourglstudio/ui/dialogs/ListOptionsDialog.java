/*
 * Fetches the option sets from the server while the dialog area is built and lists each one with
 * its name and description; the row the user confirms becomes the return object. readOptionSets
 * runs once, on the thread that opens the dialog, and a faulty or empty response just leaves the
 * table empty. m_optionSets and the table rows are filled together in one loop, which keeps a row
 * index valid as a list index in okPressed.
 */
package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.internal.ui.ListOptionSets;
import com.calravio.fourglstudio.internal.ui.OptionSet;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Lets the user pick an option set (a set of standard commands) of the ERP server.
 */
public class ListOptionsDialog extends Dialog {

	private final IFile m_file;
	private final String m_title;
	private final List<OptionSet> m_optionSets = new ArrayList<OptionSet>();
	private OptionSet m_returnObject;
	private Table m_tblOptionSets;

	/**
	 * @param p_file a file of the activity
	 * @param p_title the title of the dialog
	 */
	public ListOptionsDialog(IFile p_file, String p_title) {
		super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		m_file = p_file;
		m_title = p_title;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(m_title);
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		m_tblOptionSets = new Table(area, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
		m_tblOptionSets.setHeaderVisible(true);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 250;
		m_tblOptionSets.setLayoutData(gd);
		new TableColumn(m_tblOptionSets, SWT.LEFT).setText("Option Set");
		new TableColumn(m_tblOptionSets, SWT.LEFT).setText("Description");
		m_tblOptionSets.getColumn(0).setWidth(150);
		m_tblOptionSets.getColumn(1).setWidth(300);
		// A double-click or Enter on a row confirms it like the OK button.
		m_tblOptionSets.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				okPressed();
			}
		});
		for (OptionSet optionSet : readOptionSets()) {
			m_optionSets.add(optionSet);
			new TableItem(m_tblOptionSets, SWT.NONE).setText(new String[] { optionSet.name, optionSet.description });
		}
		return area;
	}

	private List<OptionSet> readOptionSets() {
		List<OptionSet> optionSets = new ArrayList<OptionSet>();
		ListOptionSets list = new ListOptionSets();
		list.startServerOWConnection(m_file);
		ResponseMessage response = list.execute();
		Document document = response.getResponseMessageDataAreaAsDocument();
		// A fault, a missing data area or a document without a root all give an empty list rather
		// than an error.
		if (response.hasFault() || document == null || document.getDocumentElement() == null) {
			return optionSets;
		}
		// Only element children of the root are records; text nodes such as whitespace between
		// them are skipped.
		for (Node n = document.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				OptionSet optionSet = new OptionSet();
				try {
					// Each record is copied into a document of its own, so that it becomes the
					// document element that OptionSet.load receives.
					Document record = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
					record.appendChild(record.importNode(n, true));
					optionSet.load(record);
					optionSets.add(optionSet);
				} catch (Exception e) {
					// A record that fails to copy or load is logged and left out, and the
					// remaining records are still listed.
					FourglstudioUiPlugin.log(e);
				}
			}
		}
		return optionSets;
	}

	protected void okPressed() {
		// With no row selected the index is -1 and m_returnObject stays null, so OK without a
		// choice returns nothing.
		if (m_tblOptionSets.getSelectionIndex() >= 0) {
			m_returnObject = m_optionSets.get(m_tblOptionSets.getSelectionIndex());
		}
		super.okPressed();
	}

	/**
	 * @return the option set picked, null when none was
	 */
	public Object getReturnObject() {
		return m_returnObject;
	}
}
