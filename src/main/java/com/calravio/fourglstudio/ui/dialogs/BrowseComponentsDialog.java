package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglcm.baanscm.CmBrowseComponents;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.IFourglstudioCoreConstants;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Lets the user pick a software component of one type from the CM system of the activity: the
 * components of the package whose name starts with (or matches, with * and ?) the search pattern.
 * The component picked is returned as the list [name, description].
 */
public class BrowseComponentsDialog extends Dialog {

	/** the most components shown */
	private static final int MAX_COMPONENTS = 200;

	protected final IFile m_file;
	protected final String m_componentType;
	private String m_erpPackage = "";
	private String m_searchPattern = "";
	private List<String> m_returnObject;
	private Text m_txtSearch;
	private Table m_tblComponents;

	/**
	 * @param p_file a file of the activity
	 * @param p_componentType the component type ("session", "table", ...)
	 */
	public BrowseComponentsDialog(IFile p_file, String p_componentType) {
		// With no active workbench window this throws NullPointerException.
		super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		m_file = p_file;
		m_componentType = p_componentType;
		// Resizable, so the table can grow with the dialog.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Browse " + m_componentType + "s");
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		((GridLayout) area.getLayout()).numColumns = 3;
		new Label(area, SWT.NONE).setText("Name:");
		m_txtSearch = new Text(area, SWT.BORDER);
		m_txtSearch.setText(m_searchPattern);
		m_txtSearch.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Button btnSearch = new Button(area, SWT.PUSH);
		btnSearch.setText("&Search");
		btnSearch.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fillTable();
			}
		});
		m_tblComponents = new Table(area, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
		m_tblComponents.setHeaderVisible(true);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 3;
		gd.heightHint = 300;
		m_tblComponents.setLayoutData(gd);
		new TableColumn(m_tblComponents, SWT.LEFT).setText("Name");
		new TableColumn(m_tblComponents, SWT.LEFT).setText("Description");
		m_tblComponents.getColumn(0).setWidth(150);
		m_tblComponents.getColumn(1).setWidth(300);
		m_tblComponents.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				// A double click or Enter on a row acts as OK.
				okPressed();
			}
		});
		// Filled at once with the first search pattern, so the dialog opens with results.
		fillTable();
		return area;
	}

	private void fillTable() {
		m_tblComponents.removeAll();
		for (String[] component : browse(m_txtSearch.getText().trim())) {
			new TableItem(m_tblComponents, SWT.NONE).setText(component);
		}
		if (m_tblComponents.getItemCount() > 0) {
			// The first row is selected so that OK returns a component without a click.
			m_tblComponents.setSelection(0);
		}
	}

	/**
	 * @param p_pattern the search pattern, a name start or a name with * and ?
	 * @return the components found, as [name, description]
	 */
	protected List<String[]> browse(String p_pattern) {
		List<String[]> components = new ArrayList<String[]>();
		try {
			CmBrowseComponents browse = CMFactory.createCMStore(m_file).browseComponents(m_componentType, m_erpPackage,
					p_pattern.length() > 0 ? p_pattern : m_erpPackage, IFourglstudioCoreConstants.BROWSE_FIND);
			browse.setDefaultSelectionAndFilter();
			// At most MAX_COMPONENTS (200) components are asked for.
			browse.setMaxNumberOfObjects(MAX_COMPONENTS);
			addBrowseConditions(browse);
			ResponseMessage response = browse.execute();
			Document document = response.getResponseMessageDataAreaAsDocument();
			// A fault or an empty answer gives an empty list, and nothing is shown to the user.
			if (response.hasFault() || document == null || document.getDocumentElement() == null) {
				return components;
			}
			for (Node n = document.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
				// With no pattern only names starting with the package are kept; with a pattern
				// every element the server returns is kept.
				if (n instanceof Element && (p_pattern.length() > 0 || childText((Element) n, "name").startsWith(m_erpPackage))) {
					components.add(new String[] { childText((Element) n, "name"), childText((Element) n, "description") });
				}
			}
		} catch (Exception e) {
			// Errors are only logged, and whatever was collected before the error is returned.
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", IStatus.OK,
					"Browse " + m_componentType + ": " + e.getMessage(), e));
		}
		return components;
	}

	/**
	 * Adds the conditions of a special browse (such as only sessions owning a script)
	 */
	protected void addBrowseConditions(CmBrowseComponents p_browse) {
	}

	private static String childText(Element p_element, String p_name) {
		for (Node n = p_element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(p_name)) {
				return n.getTextContent();
			}
		}
		// A missing child gives an empty string, so startsWith and the table never get null.
		return "";
	}

	protected void okPressed() {
		if (m_tblComponents.getSelectionCount() > 0) {
			TableItem item = m_tblComponents.getSelection()[0];
			// With no row selected the result stays null, yet the dialog still closes as OK.
			m_returnObject = new ArrayList<String>(Arrays.asList(item.getText(0), item.getText(1)));
		}
		super.okPressed();
	}

	/**
	 * @return the component picked, [name, description]; null when none was
	 */
	public List<String> getReturnObject() {
		return m_returnObject;
	}

	/**
	 * @param p_erpPackage the package whose components are shown
	 */
	public void setErpPackage(String p_erpPackage) {
		m_erpPackage = p_erpPackage;
	}

	/**
	 * @param p_searchPattern the search pattern shown first
	 */
	public void setSearchPattern(String p_searchPattern) {
		// Null becomes empty, so the search text is never set to null.
		m_searchPattern = p_searchPattern == null ? "" : p_searchPattern;
	}
}
