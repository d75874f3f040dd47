/*
 * Hosts a multi-page editor for a table definition held as a DR_Table. addPages builds the
 * overview, fields, indices, script, source, documentation and TDE pages in that tab order. It
 * then validates the table and uses the first reported problem either to open the script page or
 * to switch the editor to read-only mode, which callers read through getSwtControlPermission and
 * hasPermission. On save it first creates label references for column and index descriptions that
 * have none, then marks the affected pages changed, then runs the inherited save.
 */
package com.calravio.fourglstudio.ui.multipage.table;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.concrete.Column;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.proxy.tde.concrete.Index;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.AbstractFourglEditor;
import com.calravio.fourglstudio.ui.multipage.DocumentPage;

import java.util.Formatter;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;

/**
 * Implementation of table editor
 * 
 */
public class TableEditor extends AbstractFourglEditor {
	private final String CLASS_NAME = "TableEditor";
	/**
	 * Page ids, which setActivePage uses to find a page by id.
	 */
	private final String TABLE_OVERVIEW_ID = "OVERVIEW";
	private final String TABLE_DAL_ID = "DAL";
	private final String TABLE_FIELDS_ID = "FIELDS";
	private final String TABLE_INDICES_ID = "INDICES";
	private final String TABLE_DOC_ID = "DOCUMENTATION";
	/**
	 * Tab captions, where the character after '&' is the mnemonic.
	 */
	private final String TABLE_OVERVIEW = "O&verview";
	private final String TABLE_DAL = "&Script";
	private final String TABLE_FIELDS = "Fie&lds";
	private final String TABLE_INDICES = "Ind&ices";
	private final String TABLE_DOC = "Doc&umentation";

	private TableEditorOverview overviewPage;
	private TableEditorFields tableFieldsPage;
	private TableEditorIndices tableIndicesPage;
	private TableEditorProgram tableProgramPage;
	private DocumentPage documentPage;

	/**
	 * SWT style flag exposed to callers; it is SWT.NONE unless the first validation problem is
	 * TablePermit, which sets it to SWT.READ_ONLY.
	 */
	private int m_swtControlPermission = SWT.NONE;
	private boolean m_hasPermission = true;

	/**
	 * Creates the table editor.
	 */
	public TableEditor() {
		super("com.calravio.fourglstudio.help.TableEditor");
	}
	
	/**
	 * Creates the pages of the multi-page editor.
	 */
	protected void addPages() {

		// Preemptive check to ensure one editor instance is open per source file
		if (checkSourceAndSetPage()) {
			// When checkSourceAndSetPage returns true, no pages are built and every page field
			// stays null.
			return;
		}
		

		// Create the pages
		overviewPage = new TableEditorOverview(this, TABLE_OVERVIEW_ID, TABLE_OVERVIEW);
		tableFieldsPage = new TableEditorFields(this, TABLE_FIELDS_ID, TABLE_FIELDS);
		tableIndicesPage = new TableEditorIndices(this, TABLE_INDICES_ID, TABLE_INDICES);
		tableProgramPage = new TableEditorProgram(this, TABLE_DAL_ID, TABLE_DAL);
		documentPage = new DocumentPage(this, TABLE_DOC_ID, TABLE_DOC);

		// Add the pages
		try {
			// The order of these calls is the tab order; the source page sits between the script
			// and documentation pages.
			addPage(overviewPage);
			addPage(tableFieldsPage);
			addPage(tableIndicesPage);
			addPage(tableProgramPage);
			addSourcePage();
			addPage(documentPage);
			super.addTDEPage();
		} catch (CoreException e) {
			// A failure while adding pages is only logged, so setDefaultPage still runs on the
			// pages that were added.
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, CLASS_NAME + ": " + e.getMessage(), e));
		}
		// This runs after the pages exist because setActivePage looks them up by id.
		setDefaultPage();
	}

	/**
	 * Only the first problem is inspected. TIV and ModuleRel open the script page, TablePermit
	 * turns on read-only mode, and every other origin leaves the defaults.
	 */
	protected void setDefaultPage() {
		super.validateTDE();
		List<Problem> problems = super.getProblems();
		if (problems.size() > 0) {
			Problem problem = problems.get(0);
			switch (problem.getProblemOrigin()) {
				case TIV:
				case ModuleRel:
					setActivePage(TABLE_DAL_ID);
					break;
					
				case TablePermit:
					m_swtControlPermission = SWT.READ_ONLY;
					m_hasPermission = false;
					break;
					
				default:
					break;
			}
		}
	}
	
	public int getSwtControlPermission() {
		return m_swtControlPermission;
	}

	public boolean hasPermission() {
		return m_hasPermission;
	}
	
	/**
	 * Gets the overview page for edit
	 * @return
	 */
	public TableEditorOverview getOverviewPage() {
		return overviewPage;
	}
	/**
	 * Sets the overview page for edit
	 * @param overviewPage
	 */
	public void setOverviewPage(TableEditorOverview overviewPage) {
		this.overviewPage = overviewPage;
	}
	/**
	 * Gets the field page in table tab
	 * @return
	 */
	public TableEditorFields getTableFieldsPage() {
		return tableFieldsPage;
	}
	/**
	 * Sets the field page in table tab
	 * @param tableFieldsPage
	 */
	public void setTableFieldsPage(TableEditorFields tableFieldsPage) {
		this.tableFieldsPage = tableFieldsPage;
	}
	/**
	 * Gets the indicies page in table tab
	 * @return
	 */
	public TableEditorIndices getTableIndicesPage() {
		return tableIndicesPage;
	}
	/**
	 * Sets the indicies page in table tab
	 * @param tableIndicesPage
	 */
	public void setTableIndicesPage(TableEditorIndices tableIndicesPage) {
		this.tableIndicesPage = tableIndicesPage;
	}
	/**
	 * Gets the program page
	 * @return
	 */
	public TableEditorProgram getTableProgramPage() {
		return tableProgramPage;
	}
	/**
	 * Sets the program page
	 * @param tableProgramPage
	 */
	public void setTableProgramPage(TableEditorProgram tableProgramPage) {
		this.tableProgramPage = tableProgramPage;
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		// Labels are generated before fileChanged and super.doSave so that the new description
		// references are part of what gets saved.
		generateColumnLabels();
		generateIndexLabels();
		tableProgramPage.fileChanged();
		super.doSave(monitor);
	}
	
	/**
	 * Generate and update 4GL-Labels for columns descriptions
	 */
	private void generateColumnLabels() {
		DR_Table tdeTable = (DR_Table) getTDE();
		// The label key is the first two characters of the table name followed by the whole name,
		// e.g. "abtable" gives "ab" + "abtable" = "ababtable"; a name shorter than two characters
		// makes substring throw.
		String prefix = (tdeTable.getName()).substring(0, 2);
		int counter = 0;
		List<Column> column = tdeTable.getColumn();
		if (null != column) {
			Iterator<Column> it = tdeTable.getColumn().iterator();

			while (it.hasNext()) {
				counter++;
				Column tableColumn = it.next();
				// Only columns with a non-empty description and no reference get a label; all
				// others are left as they are.
				if (!tableColumn.getDescription().equals("") && //
						(tableColumn.getDescriptionReference() == null || tableColumn.getDescriptionReference().equals(""))) {
					DR_Label columnLabel = AbstractFourglEditor.createLabelReference(tdeTable.getTDEPropertiesFile().getFile().getProject(), 
							FourglstudioEnums.LabelContextType.general.getIndex(), 
							tableColumn.getDescription(), 
							prefix + tdeTable.getName(), 
							"." + tableColumn.getName().trim(), 
							3);

					// If no label comes back, the reference stays empty, so the next save tries
					// again.
					if (null != columnLabel) {
						tableColumn.setDescriptionReference(columnLabel.getName());
					}
				}
			}
			// The fields page is marked changed whenever the column list exists, even if no
			// reference was set.
			tableFieldsPage.fileChanged();
		}
	}

	/**
	 * Generate and update 4GL-Labels for index descriptions
	 */
	private void generateIndexLabels() {
		DR_Table tdeTable = (DR_Table) getTDE();
		int counter = 0;
		List<Index> idx = tdeTable.getIndex();
		if (null != idx) {
			Iterator<Index> it = tdeTable.getIndex().iterator();
			while (it.hasNext()) {
				counter++;
				Index tableIndex = it.next();

				// Check to see if description reference exists
				final String descRef = tableIndex.getDescriptionReference();
				if (descRef != null && !descRef.equals("")) {
					continue;
				}

				Formatter f = new Formatter();
				// counter is the 1-based position among all indices, including those skipped
				// above, so the third index gives "03"; position 100 and later produce three
				// digits.
				String strIndex = f.format("%02d", Integer.valueOf(counter)).toString();
				
				// Index labels use the bare table name plus the two-digit position, e.g. "abtable"
				// and "03", unlike column labels, which use the prefixed name and "." plus the
				// column name.
				DR_Label indexLabel = AbstractFourglEditor.createLabelReference(tdeTable.getTDEPropertiesFile().getFile().getProject(), 
						FourglstudioEnums.LabelContextType.indices.getIndex(), 
						tableIndex.getDescription(), 
						tdeTable.getName(), 
						strIndex, 
						3);
				
				if (null != indexLabel) {
					tableIndex.setDescriptionReference(indexLabel.getName());
				}
			}
			tableIndicesPage.fileChanged();
		}
	}
}
