/*
 * Tests the table editor end to end on a table component of a new activity. Each test writes the
 * component file, opens it in the editor on the UI thread and drives the editor's pages. It then
 * reads the model back, often after saving, closing and opening the editor again. Page handlers
 * are called by hand after each cell text is written. The runtime and DAL-version tests skip the
 * editor and work on the file and its model directly.
 */
package com.calravio.fourglstudio.ui.multipage.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.core.validation.ValidateTable;
import com.calravio.fourglstudio.core.validation.ValidateTdeFactory;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.DalType;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.proxy.tde.concrete.Index;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.fourglstudio.tests.UI;
import com.calravio.fourglstudio.ui.script.ActivityFixture;
import com.calravio.projectserver.ui.views.JobsFixture;
import com.infor.erpln.jca.standin.RecordStore;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The table editor on a table of an open activity: changing and saving, the permission of the
 * table's package, the runtime actions, and the rule for the tools interface version of its DAL.
 */
public class TableEditorTest
{
	/**
	 * Passed to IDE.openEditor so the table file opens in this editor.
	 */
	static final String EDITOR_ID = "com.calravio.fourglstudio.ui.multipage.table.TableEditor";
	static final String TABLE = "tcmcs911";
	/**
	 * Body shared by the component file in setUp and the backend record in the runtime test. It
	 * gives one column, item, of domain tcitem with description Item, and one index, 1, described
	 * By item over that column; the tests below rely on those values and positions.
	 */
	static final String FIELDS = "<description>Items</description><descriptionReference>tcmcs911</descriptionReference><lockGroupType>Not specified</lockGroupType>"
		+ "<Column><name>item</name><description>Item</description><descriptionReference>tctcmcs911.item</descriptionReference>"
		+ "<position>1</position><isActive>true</isActive><isCombined>false</isCombined><isMandatory>false</isMandatory>"
		+ "<defaultValue></defaultValue><elements>0</elements><datatype><name>tcitem</name><nativeType>string</nativeType><maxLength>9</maxLength></datatype></Column>"
		+ "<Index><name>1</name><description>By item</description><descriptionReference>tcmcs91101</descriptionReference>"
		+ "<IndexColumn><position>1</position><column>item</column></IndexColumn></Index>";

	/**
	 * Created anew in setUp and disposed in tearDown, so no project or record outlives a test.
	 */
	private ActivityFixture m_activity;
	private IFile m_file;

	@Before
	public void setUp() throws Exception
	{
		// The suffix is the nanosecond clock modulo 100000, written in base 36 (at most four
		// characters), so consecutive tests are unlikely to reuse a project or connection point
		// name.
		m_activity = new ActivityFixture("h11table" + Long.toString(System.nanoTime() % 100000, 36));
		// Table file with no script file, since the last argument is null.
		m_file = m_activity.component(ComponentFileType.Table, TABLE, FIELDS, null);
		// The column's data type names tcitem, so that domain is recorded on the backend; the
		// unknown domain in the new-field test has no such record.
		m_activity.record("DR_Domain", "<DR_Domain><name>tcitem</name><type>domain</type><description>Item</description></DR_Domain>");
	}

	@After
	public void tearDown() throws Exception
	{
		// Closes editors and removes the project and restores autobuild, whatever the test left
		// behind.
		m_activity.dispose();
	}

	@Test
	public void aFieldAndAnIndexChangedInTheEditorAreSavedAndShownAgain() throws Exception
	{
		TableEditor editor = open();
		// The fixture stores package tc with hasPermission yes, so editing is allowed here.
		assertTrue(editor.hasPermission());
		UI.sync(() -> {
			editor.setActivePage("FIELDS");
			// Cell 2 of a field row holds its description, as the assertion on getDescription
			// after reopening shows.
			TreeItem column = tree(editor.getTableFieldsPage().getPartControl(), ColumnRelations.class).getItem(0);
			column.setText(2, "Item code");
			// Writing TreeItem text fires no SWT event, so the page's change handler is called
			// directly. The last two arguments give the row index and the cell just written, here
			// row 0 and cell 2.
			editor.getTableFieldsPage().itemCellChanged(1, column, 0, 2);
			editor.setActivePage("INDICES");
			TreeItem index = tree(editor.getTableIndicesPage().getPartControl(), Index.class).getItem(0);
			// Cell 1 of an index row holds its description.
			index.setText(1, "By item code");
			editor.getTableIndicesPage().itemCellChanged(1, index, 0, 1);
			editor.setActivePage("DAL");
			assertTrue(editor.isDirty());
			editor.doSave(null);
			// Closing with false discards nothing further and asks nothing. Because the editor is
			// closed, the next open() builds a new editor from the saved file rather than reusing
			// this one.
			return page().closeEditor(editor, false);
		});

		// Reading from a freshly opened editor proves the changes reached the file, not just the
		// old editor's model.
		DR_Table table = (DR_Table) open().getTDE();
		assertEquals("Item code", table.getColumn("item").getDescription());
		assertEquals("By item code", table.getIndex("1").getDescription());
		// The index column list is unchanged by the description edit.
		assertEquals("item", table.getIndex("1").getIndexColumn().get(0).getColumn());
	}

	/**
	 * A field added on the Fields page has no label, default, elements or data type yet, and is shown and named;
	 * given an unknown domain, it is shown again when selected, so the details stay with the selected field.
	 */
	@Test
	public void aNewFieldIsShownInTheDetailsAndNamed() throws Exception
	{
		TableEditor editor = open();
		UI.sync(() -> {
			editor.setActivePage("FIELDS");
			Tree columns = tree(editor.getTableFieldsPage().getPartControl(), ColumnRelations.class);
			// Appends a row after the one existing column, so the new field sits at row 1 in both
			// the tree and the model.
			editor.getTableFieldsPage().itemAdd(1);
			TreeItem added = columns.getItem(1);
			columns.setSelection(added);
			// Selection is announced by hand for the same reason as cell changes; the details part
			// then shows the new field before its name is set.
			editor.getTableFieldsPage().itemSelected(1);
			added.setText(0, "price");
			editor.getTableFieldsPage().itemCellChanged(1, added, 1, 0);
			editor.getTableFieldsPage().itemSelected(1);
			// Cell 4 holds the data type name; tcxxxx has no domain record, which covers the
			// unknown-domain case.
			added.setText(4, "tcxxxx");
			editor.getTableFieldsPage().itemCellChanged(1, added, 1, 4);
			// Selecting another row and then the new one again checks that the details follow the
			// selection even for a field with an unknown domain.
			for (TreeItem row : new TreeItem[] { columns.getItem(0), added })
			{
				columns.setSelection(row);
				editor.getTableFieldsPage().itemSelected(1);
			}
			return null;
		});
		// Row 1 of the model is the added field, named and typed from cells 0 and 4.
		assertEquals("price", ((DR_Table) editor.getTDE()).getColumn().get(1).getName());
		assertEquals("tcxxxx", ((DR_Table) editor.getTDE()).getColumn().get(1).getDataType().getName());
	}

	/** The DAL type chosen on the Script page enables the Field Dependency Editor and is saved. */
	@Test
	public void theChosenDalTypeEnablesTheFieldDependencyEditorAndIsSaved() throws Exception
	{
		m_activity.m_properties.setIsDevMachine(true);
		TableEditor editor = open();
		Hyperlink fde = UI.sync(() -> {
			// setActivePage returns the page, so the Fields page control is kept before the DAL
			// page becomes active.
			Composite fields = (Composite) editor.setActivePage("FIELDS").getPartControl();
			// Selects Dal_SE in whichever combo on the DAL page offers it; combos without that
			// item are left alone.
			for (CCombo combo : JobsFixture.widgets((Composite) editor.setActivePage("DAL").getPartControl(), CCombo.class))
				if (combo.indexOf(DalType.Dal_SE.getItemName()) >= 0)
					combo.select(combo.indexOf(DalType.Dal_SE.getItemName()));
			for (Hyperlink link : JobsFixture.widgets(fields, Hyperlink.class))
				if (link.getText().equals("Field Dependency Editor"))
					return link;
			// With no such link the result is null, and the next assertion fails when it calls
			// isEnabled on it.
			return null;
		});
		assertTrue(UI.sync(() -> fde.isEnabled()));
		UI.sync(() -> {
			editor.doSave(null);
			return page().closeEditor(editor, false);
		});
		// The DAL type survives save and reopen, read back as the module's enum value.
		assertEquals(DalType.Dal_SE, ((DR_Table) open().getTDE()).getDR_Module().getDalTypeEnum());
	}

	@Test
	public void withoutPermissionForItsPackageTheTableIsReadOnly() throws Exception
	{
		// Fetches the hasPermission element of the package tc record that the fixture stores with
		// yes, and sets it to no before the editor opens.
		Element permission = (Element) RecordStore.of(m_activity.m_point).find("Package", "packageCode", "tc").getElementsByTagName("hasPermission").item(0);
		permission.setTextContent("no");
		try
		{
			TableEditor editor = open();
			assertFalse(editor.hasPermission());
			// Without permission the editor reports READ_ONLY as the style for its controls.
			assertEquals(SWT.READ_ONLY, editor.getSwtControlPermission());
			// Exactly one TablePermit problem is raised for the missing permission.
			assertEquals(1, editor.getTdeValidationFactory().getProblems(ProblemOrigin.TablePermit).size());
			UI.sync(() -> {
				editor.setActivePage("INDICES");
				TreeItem index = tree(editor.getTableIndicesPage().getPartControl(), Index.class).getItem(0);
				index.setText(1, "By item code");
				editor.getTableIndicesPage().itemCellChanged(1, index, 0, 1);
				// The change handler puts the old text back in the cell instead of taking the
				// edit.
				assertEquals("By item", index.getText(1));
				return null;
			});
			// The model also keeps the old description, so nothing would be saved.
			assertEquals("By item", ((DR_Table) editor.getTDE()).getIndex("1").getDescription());
		}
		finally
		{
			// Restored in finally so a failed assertion still leaves the record as the fixture
			// made it.
			permission.setTextContent("yes");
		}
	}

	@Test
	public void convertingAndCreatingTablesNeedTheTableOnTheRuntime() throws Exception
	{
		List<String> errors = new ArrayList<String>();
		// Collects the message of every status logged while the listener is registered.
		ILogListener listener = (status, plugin) -> errors.add(status.getMessage());
		Platform.addLogListener(listener);
		try
		{
			IBseRuntime runtime = BseRuntimeFactory.createBseRuntime(m_activity.m_project);
			runtime.convertRuntime(m_file);
			runtime.createTables(m_file);
			// With no DR_Table record on the backend, convertRuntime and createTables each log one
			// not-found message, giving 2.
			assertEquals(2, count(errors, TABLE + " not found"));

			// Stores the table on the backend with the same body as the file.
			m_activity.record("DR_Table", "<DR_Table><name>" + TABLE + "</name><type>table</type>" + FIELDS + "</DR_Table>");
			runtime.convertRuntime(m_file);
			runtime.createTables(m_file);
			// The count stays at 2, so the second pair of calls logged no new not-found message
			// once the record existed.
			assertEquals(2, count(errors, TABLE + " not found"));
		}
		finally
		{
			// Removed in finally so later tests do not feed this list.
			Platform.removeLogListener(listener);
		}
	}

	@Test
	public void theToolsInterfaceVersionOfTheScriptCountsOnlyForATableWithADal() throws Exception
	{
		DR_Table table = (DR_Table) new TDEFactory().getTDEProperties(m_file);
		// Replaces the model's module with a new one, so only the fields set below affect
		// validation.
		table.DR_Module = new DR_Module();
		table.DR_Module.setName(TABLE);
		table.DR_Module.setToolsInterfaceVersion("2001");
		table.DR_Module.dalType = "none";
		// The package's tivLevel in the fixture is 2000, so 2001 differs from it, but with DAL
		// type none no TIV problem is raised.
		assertEquals(0, validate(table).getProblems(ProblemOrigin.TIV).size());

		table.DR_Module.dalType = "dal";
		// With DAL type dal the same mismatch gives one TIV problem.
		assertEquals(1, validate(table).getProblems(ProblemOrigin.TIV).size());
		table.DR_Module.setToolsInterfaceVersion("2000");
		// Matching the package level of 2000 clears the problem.
		assertEquals(0, validate(table).getProblems(ProblemOrigin.TIV).size());
	}

	private static ValidateTable validate(DR_Table p_table)
	{
		// A DR_Table is expected to get a ValidateTable, whose problems the test reads by origin.
		return (ValidateTable) ValidateTdeFactory.createTdeValidation(p_table);
	}

	private static int count(List<String> p_messages, String p_text)
	{
		// Counts messages containing the text; null messages are skipped, so a status without a
		// message does not break the count.
		int count = 0;
		for (String message : p_messages)
			if (message != null && message.contains(p_text))
				count++;
		return count;
	}

	private TableEditor open() throws Exception
	{
		// Opening runs on the UI thread; IDE.openEditor returns the editor already open on the
		// same file if there is one.
		return UI.sync(() -> (TableEditor) IDE.openEditor(page(), m_file, EDITOR_ID));
	}

	private static IWorkbenchPage page()
	{
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/**
	 * @return the tree of the page whose rows hold data of the class
	 */
	static Tree tree(Control p_control, Class<?> p_rowData)
	{
		// Depth first search in child order. A Tree is accepted only if its first item's data is
		// of the class, so a tree with no rows is skipped; if no tree qualifies the result is
		// null. For example, searching the Fields page for ColumnRelations finds the tree whose
		// first row holds column item.
		if (p_control instanceof Tree && ((Tree) p_control).getItemCount() > 0 && p_rowData.isInstance(((Tree) p_control).getItem(0).getData()))
			return (Tree) p_control;
		if (p_control instanceof Composite)
		{
			for (Control child : ((Composite) p_control).getChildren())
			{
				Tree tree = tree(child, p_rowData);
				if (tree != null)
					return tree;
			}
		}
		return null;
	}
}
