/*
 * Shows a table's indices in one movable grid and the fields of the selected index in a second
 * grid, both built by createIndicesSection. Both grids report user actions back through one
 * listener, and the origin number tells them apart. Selecting an index row refills the fields
 * grid. Edits, additions, removals and moves write straight into the Index and IndexColumn objects
 * of the edited table, then validation runs again and problem markers are redrawn. initPage and
 * fileChanged check for null before using the grids, so fileChanged may be called before addParts
 * has built them.
 */
package com.calravio.fourglstudio.ui.multipage.table;

import com.calravio.fourglstudio.core.validation.ValidateTable;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.tde.concrete.Column;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.proxy.tde.concrete.Index;
import com.calravio.fourglstudio.proxy.tde.concrete.IndexColumn;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.calravio.fourglstudio.ui.multipage.IMovableGridItemListener;
import com.calravio.fourglstudio.ui.multipage.MovableItemGrid;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Managed form multi-page for the indices of a table: the indices with their
 * descriptions, and the fields of the selected index.
 */
public class TableEditorIndices extends AbstractComponentFormPage implements IMovableGridItemListener {

	// grid origins
	private static final int INDICES = 1;
	/**
	 * Given to each grid with setOrigin; the grid passes it back in every callback, and the
	 * switches below branch on it.
	 */
	private static final int INDEX_FIELDS = 2;

	// columns of the indices grid
	private static final int INDEX_NAME = 0;
	/**
	 * Column numbers must follow the order of the addColumn calls for the indices grid in
	 * createIndicesSection.
	 */
	private static final int INDEX_DESCRIPTION = 1;
	private static final int INDEX_LABEL = 2;

	// columns of the index fields grid
	private static final int FIELD_NAME = 0;
	/**
	 * Column numbers must follow the order of the addColumn calls for the fields grid.
	 */
	private static final int FIELD_DESCRIPTION = 1;

	private MovableItemGrid migIndices = new MovableItemGrid(true);
	private MovableItemGrid migIndexFields = new MovableItemGrid(true);
	private Tree tblIndices;
	private Tree tblIndexFields;
	private FormText indicesSectionMessage;

	/**
	 * All edits change this table's Index list and its IndexColumn lists in place; nothing is
	 * copied back later.
	 */
	private DR_Table tdeTable = (DR_Table) super.getTDE();
	private TableEditor m_tableEditor;

	public TableEditorIndices(FormEditor editor, String id, String title) {
		super(editor, id, title);
		m_tableEditor = (TableEditor) editor;
	}

	@Override
	protected void addParts(Composite aParent, IManagedForm managedForm) {
		// Must come first, because createIndicesSection and setProblemMarkers use the form and
		// toolkit fields.
		setForm(managedForm.getForm());
		setToolkit(managedForm.getToolkit());
		form.setText("Table Indices");
		createIndicesSection(form.getBody());
		// Runs after the section exists, since it fills tblIndices and tblIndexFields.
		initPage();
		setProblemMarkers(getEditor().getProblems());
	}

	private void initPage() {
		// While off, itemCellChanged returns at once, so the setText calls made while filling rows
		// are not written back into the model.
		setEnabledModifyListeners(false);
		if (null != tblIndices) {
			tblIndices.removeAll();
			for (Index index : tdeTable.getIndex()) {
				TreeItem row = new TreeItem(tblIndices, SWT.NONE);
				setIndexRow(row, index);
			}
			// Selecting the first row lets addIndexFields show its fields; with no indices,
			// getSelectedIndex returns null and the fields grid stays empty.
			if (tblIndices.getItemCount() > 0)
				tblIndices.setSelection(tblIndices.getItem(0));
			addIndexFields();
		}
		setEnabledModifyListeners(true);
	}

	private void setIndexRow(TreeItem row, Index index) {
		// SWT rejects a null text, so missing values are shown as empty strings.
		row.setText(INDEX_NAME, index.getName() == null ? "" : index.getName());
		row.setText(INDEX_DESCRIPTION, index.getDescription() == null ? "" : index.getDescription());
		row.setText(INDEX_LABEL, index.getDescriptionReference() == null ? "" : index.getDescriptionReference());
		// The row keeps the Index itself, so selection, removal and cell edits act on the model
		// object directly.
		row.setData(index);
	}

	/**
	 * Shows the fields of the selected index.
	 */
	private void addIndexFields() {
		tblIndexFields.removeAll();
		Index index = getSelectedIndex();
		if (null == index)
			return;
		for (IndexColumn indexColumn : index.getIndexColumn()) {
			TreeItem row = new TreeItem(tblIndexFields, SWT.NONE);
			row.setText(FIELD_NAME, indexColumn.getColumn() == null ? "" : indexColumn.getColumn());
			row.setText(FIELD_DESCRIPTION, getColumnDescription(indexColumn.getColumn()));
			row.setData(indexColumn);
		}
	}

	private String getColumnDescription(String columnName) {
		// The name is trimmed before the lookup; an unknown column or one without a description
		// yields an empty string.
		Column column = columnName == null ? null : tdeTable.getColumn(columnName.trim());
		return (null == column || null == column.getDescription()) ? "" : column.getDescription();
	}

	private Index getSelectedIndex() {
		if (null == tblIndices || tblIndices.getSelection().length == 0)
			return null;
		return (Index) tblIndices.getSelection()[0].getData();
	}

	/** returns the lowest number above the index count not yet used as an index name */
	private String getNewIndexName() {
		// Counting starts just above the index count, e.g. names "3" and "4" give size 2, so 3 and
		// then 4 are tried, both are used, and "5" is returned. Only size names exist, so at most
		// size + 1 tries are needed.
		int number = tdeTable.getIndex().size();
		boolean used;
		do {
			number++;
			used = false;
			for (Index index : tdeTable.getIndex())
				if (null != index.getName() && String.valueOf(number).equals(index.getName().trim()))
					used = true;
		} while (used);
		return String.valueOf(number);
	}

	private void setProblemMarkers(List<Problem> problems) {
		// Clears the message and every row's error image first, so problems that are gone no
		// longer show.
		super.setErrorMessage(indicesSectionMessage, null);
		for (TreeItem row : tblIndices.getItems())
			row.setImage(INDEX_NAME, null);
		for (Problem problem : problems) {
			switch (problem.getProblemOrigin()) {
			case IndexField:
				super.setErrorMessage(indicesSectionMessage, problem.getProblemText());
				// The problem's row number is checked against the grid before it is used, since it
				// may not match a current row.
				if (problem.getProblemIndex() >= 0 && problem.getProblemIndex() < tblIndices.getItemCount())
					tblIndices.getItem(problem.getProblemIndex()).setImage(INDEX_NAME, FourglstudioUiPlugin.getImage("error.gif"));
				break;
			case TablePermit:
				super.setWarningMessage(indicesSectionMessage, problem.getProblemText());
				break;
			default:
				break;
			}
		}
		// Lays the form out again because the message text may have changed size.
		form.reflow(true);
	}

	private void createIndicesSection(Composite aComposite) {
		Section section = toolkit.createSection(aComposite, ExpandableComposite.TITLE_BAR | ExpandableComposite.EXPANDED);
		section.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		section.setText("Indices");
		Composite sectionClient = toolkit.createComposite(section);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		sectionClient.setLayout(layout);
		indicesSectionMessage = super.createFormText(sectionClient);

		// Only the description and field columns take this permission-based style; the index name
		// and label columns stay read-only.
		int style = m_tableEditor.getSwtControlPermission();
		migIndices.addMovableGridItemListener(this);
		migIndices.setOrigin(INDICES);
		migIndices.setToolkit(toolkit);
		migIndices.createGrid(sectionClient, m_tableEditor.hasPermission(), false);
		migIndices.addColumn("Index", 2, 60, SWT.READ_ONLY, null);
		migIndices.addColumn("Description", 2, 250, style, IFourglStudioDomain.tableDescription);
		migIndices.addColumn("Label", 2, 150, SWT.READ_ONLY, null);
		tblIndices = migIndices.getGridMovableItems();

		toolkit.createLabel(sectionClient, "Index Fields:").setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
		migIndexFields.addMovableGridItemListener(this);
		migIndexFields.setOrigin(INDEX_FIELDS);
		migIndexFields.setToolkit(toolkit);
		migIndexFields.createGrid(sectionClient, m_tableEditor.hasPermission(), m_tableEditor.hasPermission());
		migIndexFields.addColumn("Field", 1, 150, style, null);
		migIndexFields.addColumn("Description", 2, 250, SWT.READ_ONLY, null);
		tblIndexFields = migIndexFields.getGridMovableItems();

		section.setClient(sectionClient);
		toolkit.paintBordersFor(sectionClient);
	}

	private ValidateTable getValidateTable() {
		return (ValidateTable) getEditor().getTdeValidationFactory();
	}

	private boolean canModify() {
		return isAllowedToModifyTDE() && m_tableEditor.hasPermission();
	}

	/** validates the indices again and shows the problems */
	private void indicesChanged() {
		// Validation writes its results into the editor's problem list, which is read back right
		// after.
		getValidateTable().validateIndices();
		setProblemMarkers(getEditor().getProblems());
	}

	/** numbers the fields of the selected index in the order of the grid */
	private void updateIndexFieldPositions() {
		Index index = getSelectedIndex();
		if (null == index)
			return;
		// Rebuilds the list in grid order and renumbers from 1, e.g. after moving field B above A,
		// B gets position "1" and A gets "2". Rows no longer in the grid drop out of the model
		// here.
		index.getIndexColumn().clear();
		for (int i = 0; i < tblIndexFields.getItemCount(); i++) {
			IndexColumn indexColumn = (IndexColumn) tblIndexFields.getItem(i).getData();
			indexColumn.position = String.valueOf(i + 1);
			index.getIndexColumn().add(indexColumn);
		}
		indicesChanged();
	}

	@Override
	public void fileChanged() {
		initPage();
		if (null != indicesSectionMessage)
			setProblemMarkers(getEditor().getProblems());
	}

	public void itemSelected(int origin) {
		if (origin == INDICES)
			addIndexFields();
	}

	public void itemAdd(int origin) {
		if (!canModify())
			return;
		switch (origin) {
		case INDICES:
			Index index = new Index();
			// The new index is added to the model before its row is made, so the row is the last
			// one, at item count minus one, which is the row the inline editor opens on below.
			index.name = getNewIndexName();
			index.description = "";
			index.descriptionReference = "";
			tdeTable.getIndex().add(index);
			TreeItem row = new TreeItem(tblIndices, SWT.NONE);
			setIndexRow(row, index);
			tblIndices.setSelection(row);
			addIndexFields();
			indicesChanged();
			migIndices.addInLineControl(row, tblIndices.getItemCount() - 1, INDEX_DESCRIPTION);
			break;
		case INDEX_FIELDS:
			Index selected = getSelectedIndex();
			if (null == selected)
				return;
			IndexColumn indexColumn = new IndexColumn();
			indexColumn.column = "";
			// Appended at the next position with an empty column name; the user then picks a name
			// in the inline combo, and validation waits until the cell loses focus.
			indexColumn.position = String.valueOf(selected.getIndexColumn().size() + 1);
			selected.getIndexColumn().add(indexColumn);
			TreeItem fieldRow = new TreeItem(tblIndexFields, SWT.NONE);
			fieldRow.setData(indexColumn);
			migIndexFields.addInLineControl(fieldRow, tblIndexFields.getItemCount() - 1, FIELD_NAME);
			break;
		}
	}

	public void itemRemove(int origin, TreeItem[] items) {
		if (!canModify())
			return;
		for (TreeItem item : items) {
			// Only indices are removed from the model here; a removed field row is just disposed,
			// and updateIndexFieldPositions then drops it from the index and renumbers the rest.
			if (origin == INDICES)
				tdeTable.getIndex().remove(item.getData());
			item.dispose();
		}
		if (origin == INDICES) {
			// Reselects the first remaining index, or leaves the selection empty so that the
			// fields grid is cleared.
			if (tblIndices.getItemCount() > 0)
				tblIndices.setSelection(tblIndices.getItem(0));
			addIndexFields();
			indicesChanged();
		} else {
			updateIndexFieldPositions();
		}
	}

	public boolean itemCanAdd(int origin) {
		return true;
	}

	public boolean itemCanRemove(int origin, TreeItem[] items) {
		return true;
	}

	public boolean itemCanMove(int origin, TreeItem[] items, FourglstudioEnums.Direction direction) {
		// Indices keep their order; only the fields of an index may be moved, and only when
		// editing is allowed.
		return origin == INDEX_FIELDS && canModify();
	}

	public void itemMovedUp(int origin, TreeItem item) {
		updateIndexFieldPositions();
	}

	public void itemMovedDown(int origin, TreeItem item) {
		updateIndexFieldPositions();
	}

	public void itemCellChanged(int origin, TreeItem item, int gridRow, int gridColumn) {
		// Skips changes caused by initPage filling the grids.
		if (!isEnabledModifyListeners())
			return;
		switch (origin) {
		case INDICES:
			if (gridColumn == INDEX_DESCRIPTION) {
				Index index = (Index) item.getData();
				// Without permission the cell is set back to the model's value instead of being
				// written.
				if (canModify()) {
					index.description = item.getText(gridColumn);
				} else {
					item.setText(gridColumn, index.getDescription());
				}
			}
			break;
		case INDEX_FIELDS:
			if (gridColumn == FIELD_NAME) {
				IndexColumn indexColumn = (IndexColumn) item.getData();
				if (canModify()) {
					indexColumn.column = item.getText(gridColumn);
					// Shows the description of the newly named column in the same row.
					item.setText(FIELD_DESCRIPTION, getColumnDescription(indexColumn.column));
				} else {
					item.setText(gridColumn, indexColumn.getColumn());
				}
			}
			break;
		}
	}

	public void itemFocusLost(int origin, TreeItem item, int gridRow, int gridColumn) {
		// Field edits are validated when the cell loses focus, not on each change.
		if (origin == INDEX_FIELDS)
			indicesChanged();
	}

	public void itemEscaped(int origin, TreeItem item, int gridRow, int gridColumn) {
	}

	public void itemCellHyperlinkActivated(int origin, TreeItem item, int gridColumn) {
	}

	public void beforeInLineControlAdded(int origin, int gridRow, int gridColumn) {
	}

	public void afterInLineControlAdded(int origin, int gridRow, int gridColumn) {
		if (origin == INDEX_FIELDS && gridColumn == FIELD_NAME) {
			// The inline combo for a field name offers the names of all columns of the table.
			CCombo combo = migIndexFields.getInLineComboBox();
			for (Column column : tdeTable.getColumn())
				combo.add(column.getName());
		}
	}

	public void setUpDownControls() {
	}

	public void registerShortKeys(int origin) {
	}

	public void executePaste(int origin, String clipboardData) {
	}

	public String getTdeAsString(int origin) {
		return null;
	}

}
