package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglstudio.core.validation.GetComponentData;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.concrete.Column;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Browses the fields of a table, to be used as input fields of a report. The search text names
 * the table, optionally followed by ".field" to select that field; the selection is returned as
 * field name, description, domain and depth.
 */
public class BrowseInputFieldsDialog extends Dialog
{
	private static final String[] COLUMNS = { "Field", "Description", "Domain", "Depth" };

	private IFile m_file;
	private String m_erpPackage = "";
	private String m_searchText = "";
	private Text m_txtSearch;
	private Table m_tblFields;
	private List<String> m_returnObject;

	/**
	 * @param p_file a file of the activity project
	 */
	public BrowseInputFieldsDialog(IFile p_file)
	{
		super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		m_file = p_file;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	public void setErpPackage(String p_erpPackage)
	{
		m_erpPackage = p_erpPackage;
	}

	/**
	 * @param p_searchPattern the start of a table name
	 */
	public void setSearchPattern(String p_searchPattern)
	{
		m_searchText = p_searchPattern == null ? "" : p_searchPattern;
	}

	/**
	 * @param p_fieldName an input field, "table.field"
	 */
	public void setSearchDescription(String p_fieldName)
	{
		m_searchText = p_fieldName == null ? "" : p_fieldName;
	}

	/**
	 * @return the search text: the table, optionally followed by ".field"
	 */
	public String getSearchText()
	{
		return m_searchText;
	}

	/**
	 * @return field name, description, domain and depth of the selected field, null when none was chosen
	 */
	public List<String> getReturnObject()
	{
		return m_returnObject;
	}

	protected void configureShell(Shell p_shell)
	{
		super.configureShell(p_shell);
		p_shell.setText("Browse Input Fields");
	}

	protected Control createDialogArea(Composite p_parent)
	{
		Composite composite = (Composite) super.createDialogArea(p_parent);
		composite.setLayout(new GridLayout(2, false));
		m_txtSearch = new Text(composite, SWT.BORDER);
		m_txtSearch.setText(m_searchText.length() > 0 ? m_searchText : m_erpPackage);
		m_txtSearch.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		Button btnSearch = new Button(composite, SWT.PUSH);
		btnSearch.setText("&Search");
		btnSearch.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				executeBrowse();
			}
		});
		m_tblFields = new Table(composite, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		m_tblFields.setHeaderVisible(true);
		for (String name : COLUMNS)
		{
			TableColumn column = new TableColumn(m_tblFields, SWT.LEFT);
			column.setText(name);
			column.setWidth(name.equals("Description") ? 250 : 100);
		}
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd.heightHint = 300;
		m_tblFields.setLayoutData(gd);
		m_tblFields.addSelectionListener(new SelectionAdapter()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
				okPressed();
			}
		});
		return composite;
	}

	/**
	 * Lists the fields of the table named by the search text and selects the field it names.
	 */
	public void executeBrowse()
	{
		m_searchText = m_txtSearch.getText().trim();
		m_tblFields.removeAll();
		String[] tableAndField = m_searchText.split("\\.", 2);
		GetComponentData componentData = new GetComponentData(ComponentFileType.Table.getItemType(), tableAndField[0], m_file);
		componentData.disableLogError();
		DR_Table table = (DR_Table) componentData.getComponentTDE();
		if (table == null)
			return;
		for (Column column : table.getColumn())
		{
			if (column.getIsCombined())
				continue;
			TableItem item = new TableItem(m_tblFields, SWT.NONE);
			item.setText(new String[] { text(column.getName()), text(column.getDescription()),
					column.getDataType() == null ? "" : text(column.getDataType().name), text(column.getElements()) });
			if (tableAndField.length > 1 && column.getName() != null && column.getName().equalsIgnoreCase(tableAndField[1]))
				m_tblFields.setSelection(item);
		}
	}

	private static String text(String p_value)
	{
		return p_value == null ? "" : p_value;
	}

	protected void okPressed()
	{
		m_searchText = m_txtSearch.getText().trim();
		if (m_tblFields.getSelectionCount() > 0)
		{
			TableItem item = m_tblFields.getSelection()[0];
			m_returnObject = new ArrayList<String>();
			for (int i = 0; i < COLUMNS.length; i++)
				m_returnObject.add(item.getText(i));
		}
		super.okPressed();
	}
}
