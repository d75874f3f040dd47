/*
 * Builds the description search tab of the solution browsing dialog. The tab has a text field, a
 * search button, an options toolbar button, a two-column solution table and a read-only status
 * line. A search passes the typed text to the parent dialog's getComponents, which fills
 * m_componentListData. The inner content provider then picks which of those rows the table shows,
 * narrowing them locally when the text extends the last backend search. Selecting one row fills
 * m_selectedRows, and getRowSelection hands that list to the parent. createDescriptionTab must run
 * before tabSelected, because it creates m_descInput.
 */
package com.calravio.projectserver.ui.pmc.dialogs;

import com.calravio.projectserver.ui.internal.DR_Solution;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class BrowseSolutionsDescriptionTab extends BrowseSolutionsSuperTab {
    private Text m_descInput;

    /**
     * Text sent in the most recent backend query; the content provider compares the current input
     * with it to choose between the full result, local filtering or an empty list.
     */
    private String m_lastBackendSearch = "";

    /**
     * Set true by a mouse press in the table and false by a key press there; only the text modify
     * listener reads it.
     */
    private boolean m_mouseEvent;

    /**
     * After a single matching row is selected, this holds three entries: base VRC, solution code
     * and description, and the description may be null. Otherwise it is empty. getRowSelection
     * returns this same list, not a copy.
     */
    private ArrayList<String> m_selectedRows = new ArrayList<String>();

    BrowseSolutionsDescriptionTab(BrowseSolutionsDialog parent) {
        m_parentDialog = parent;
    }

    /**
     * The two-column header grid puts the label and options toolbar on the first row and the text
     * field and search button on the second. The method ends with one search using the still-empty
     * input, so the table is filled before the user types.
     */
    protected void createDescriptionTab(final Composite compositeDescriptionTab) {
        final Composite cHeader = new Composite(compositeDescriptionTab, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        cHeader.setLayout(layout);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        cHeader.setLayoutData(gd);

        Label label = new Label(cHeader, SWT.FLAT);
        label.setText("Description:");
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.verticalAlignment = GridData.END;
        label.setLayoutData(gd);

        final ToolBar fToolBar = new ToolBar(cHeader, SWT.FLAT);
        final ToolItem fToolItem = new ToolItem(fToolBar, SWT.PUSH, 0);
        GridData data = new GridData();
        data.horizontalAlignment = GridData.END;
        fToolBar.setLayoutData(data);
        fToolItem.setImage(BrowseSolutionsDialog.IMAGE_SELECTION);
        fToolItem.setToolTipText("Additional search options");
        fToolItem.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                new BrowseSolutionsTypesDialog(m_parentDialog.getShell(), m_parentDialog).open();

            }
        });

        m_descInput = new Text(cHeader, SWT.FLAT | SWT.BORDER);

        Button searchButton = new Button(cHeader, SWT.NONE);
        searchButton.setText("...");
        searchButton.setToolTipText("Search Solutions (Ctrl+Space)");
        // The table and status line are children of the tab composite, not the header, so they
        // stack below the header row.
        m_tableComponentList =
            new Table(compositeDescriptionTab, SWT.FULL_SELECTION | SWT.BORDER);
        m_statusText =
            new Text(compositeDescriptionTab, SWT.FLAT | SWT.BORDER | SWT.READ_ONLY);

        m_viewer = new TableViewer(m_tableComponentList);

        final TableColumn m_columnName = new TableColumn(m_tableComponentList, SWT.LEFT);
        final TableColumn m_columnDescription = new TableColumn(m_tableComponentList, SWT.LEFT);

        // The column click listeners below cast the viewer's sorter to ComponentSorter, so they
        // depend on the sorter set here.
        m_viewer.setContentProvider(new ComponentContentProvider());
        m_viewer.setLabelProvider(new BrowseSolutionsSuperTab.ComponentLabelprovider());
        m_viewer.setSorter(new BrowseSolutionsSuperTab.ComponentSorter());

        m_columnName.addSelectionListener(new SelectionAdapter() {
            @SuppressWarnings("synthetic-access")
            public void widgetSelected(SelectionEvent event) {
                BrowseSolutionsSuperTab.ComponentSorter sorter =
                    (BrowseSolutionsSuperTab.ComponentSorter) m_viewer.getSorter();
                // Column index 0 is the Code column; the description column passes 1. The refresh
                // re-runs the content provider, which also rewrites the status line.
                sorter.doSort(0);
                m_viewer.refresh();
            }
        });
        m_columnDescription.addSelectionListener(new SelectionAdapter() {
            @SuppressWarnings("synthetic-access")
            public void widgetSelected(SelectionEvent event) {
                BrowseSolutionsSuperTab.ComponentSorter sorter =
                    (BrowseSolutionsSuperTab.ComponentSorter) m_viewer.getSorter();
                sorter.doSort(1);
                m_viewer.refresh();
            }
        });

        m_columnName.setText("Code");
        m_columnDescription.setText("Description");

        m_columnName.setWidth(120);
        m_columnDescription.setWidth(300);
        m_tableComponentList.setHeaderVisible(true);

        // SEARCH BUTTON CLICK ACTION
        searchButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event a_event) {
                populateList();
            }
        });

        // TEXT MODIFYING ACTION
        m_descInput.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                if (m_mouseEvent)
                    return;

            }
        });

        // TEXT KEYBOARD STATES ACTION
        m_descInput.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent a_e) {

                // stateMask must equal CTRL exactly, so Ctrl+Shift+Space does not start a search;
                // keyCode 32 is the space character.
                if ((a_e.stateMask == SWT.CTRL)
                    && (((a_e.keyCode == 32) || (a_e.keyCode == 0x20)))) {
                    // Ctrl+Space;
                    populateList();
                }

                // Moves focus into the table and selects its first row. These calls select
                // programmatically, which does not raise a Selection event in SWT, so the status
                // line and m_selectedRows update only after the user changes the selection.
                if (a_e.keyCode == SWT.ARROW_DOWN) {
                    m_tableComponentList.setFocus();
                    m_tableComponentList.setSelection(0);
                    m_tableComponentList.select(0);
                    m_tableComponentList.setFocus();
                }

            }

            public void keyReleased(KeyEvent a_e) {
            }

        });

        m_descInput.addVerifyListener(new VerifyListener() {
            public void verifyText(VerifyEvent a_e) {
            }
        });

        // SELECTION TABLE ACTION
        m_tableComponentList.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent a_e) {
            }

            public void widgetSelected(SelectionEvent a_e) {

                // Cleared first so that no selection, several selections or no matching code all
                // leave the list empty.
                m_selectedRows.clear();

                int[] selections = m_tableComponentList.getSelectionIndices();
                if (selections.length == 1) {

                    TableItem selection = m_tableComponentList.getItem(selections[0]);

                    // FIND THE COMPONENT
                    int iSize = m_componentListData.size();
                    // The row is matched to its data by the code text in column 0, so when codes
                    // repeat, the first entry in m_componentListData wins.
                    for (int i = 0; i < iSize; i++) {

                        DR_Solution cp = m_componentListData.elementAt(i);
                        if (cp.getSolutionCode().equals(selection.getText(0))) {

                            String l_description = cp.getDescription();

                            // DISPLAY THE ITEM NAME + DESCRIPTION TEXT
                            if (l_description != null)
                            {
                                // For example, code "AB1" with description "Pump" shows "AB1
                                // (Pump)"; a null description shows "AB1 ()".
                                m_statusText.setText(selection.getText(0) + " (" + l_description
                                    + ")");
                            }
                            else
                            // DISPLAY THE ITEM NAME INSTEAD
                            {
                                m_statusText.setText(selection.getText(0) + " ()");
                            }
                            m_parentDialog.m_button_OK.setEnabled(true);
                            m_selectedRows.add(m_parentDialog.m_baseVRC);
                            m_selectedRows.add(cp.getSolutionCode());
                            m_selectedRows.add(l_description);

                            return;
                        }
                    }
                }
            }
        });

        m_tableComponentList.addMouseListener(new MouseListener() {

            public void mouseUp(MouseEvent a_e) {
            }

            public void mouseDoubleClick(MouseEvent a_e) {
                // Passes button id 0 to the parent dialog's buttonPressed; the data passed on is
                // whatever the selection listener last stored in m_selectedRows.
                m_parentDialog.buttonPressed(0);
            }

            public void mouseDown(MouseEvent a_e) {
                m_mouseEvent = true;
            }

        });

        // KEY ACTION ON THE LIST ENABLES NAVIGATION FROM LIST TO TEXT FIELD
        // (ARROW UP)
        m_tableComponentList.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent a_e) {
                m_mouseEvent = false;
                // Arrow Up on the first row returns focus to the text field and clears the
                // selection and status line. deselectAll raises no Selection event, so
                // m_selectedRows keeps the previously selected row while OK is enabled.
                if ((a_e.keyCode == SWT.ARROW_UP)
                    && (m_tableComponentList.getSelectionIndex() == 0)) {
                    m_parentDialog.m_button_OK.setEnabled(true);
                    m_descInput.setFocus();

                    m_tableComponentList.deselectAll();
                    m_statusText.setText("");

                }
            }

            public void keyReleased(KeyEvent a_e) {
            }
        });

        // LAY OUT THE COMPONENTS
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        // One GridData instance is used for both the text field and the status line, so both fill
        // horizontally.
        m_descInput.setLayoutData(gridData);
        m_statusText.setLayoutData(gridData);
        gridData = new GridData(GridData.FILL_BOTH);
        m_tableComponentList.setLayoutData(gridData);

        // GIVE FOCUS TO THE DESCRIPTION TEXT FIELD
        m_descInput.setFocus();

        // POPULATE THE COMPONENT LIST TABLE
        populateList();

    }

    protected void tabSelected() {
        // OK is enabled only for input of at least three characters: "ab" disables it and "abc"
        // enables it. Focus then returns to the text field.
        if (m_descInput.getText().length() < 3)
            m_parentDialog.m_button_OK.setEnabled(false);
        else
            m_parentDialog.m_button_OK.setEnabled(true);
        m_descInput.setFocus();
    }

    protected List<String> getRowSelection() {
        return m_selectedRows;
    }

    /***************************/
    /** PRIVATE CLASS METHODS **/
    /***************************/
    /*
     * Miscellaneous Methods
     */
    private void populateList() {
        // initialize solution list
        m_componentListData = new Vector<DR_Solution>();
        // search solutions based on description/type entry
        m_NotAllComponents = searchComponents();
        // populate results into the preceding initialized solution list
        refreshComponentList();
    }

    /**
     * Shows the wait cursor during the backend call and returns true when the result may be
     * incomplete.
     */
    private boolean searchComponents() {
        boolean bNotAllComponents = false;
        Shell l_shell = m_parentDialog.getShell();

        // SET WAIT CURSOR
        Cursor systemWaitCursor = l_shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
        Cursor systemDefaultCursor = l_shell.getDisplay().getSystemCursor(SWT.CURSOR_ARROW);
        l_shell.setCursor(systemWaitCursor);

        try {
            String sDescInput = m_descInput.getText();
            // Recorded before the call, so a search that throws still counts as the last backend
            // search for the content provider's comparison.
            m_lastBackendSearch = sDescInput;
            // The OR with the initial false just takes getComponents' flag; the parent appends
            // results into the fresh vector made by populateList.
            bNotAllComponents =
                m_parentDialog.getComponents(sDescInput, m_componentListData)
                    || bNotAllComponents;
        }

        catch (Exception e) {
            // Any exception is reported as an incomplete result, and the table keeps whatever
            // entries were added before the failure.
            bNotAllComponents = true;
        }

        // Sits after the try/catch, so the arrow cursor comes back after both a normal return and
        // a caught exception.
        l_shell.setCursor(systemDefaultCursor);
        return bNotAllComponents;
    }

    /**
     * Ignores the viewer input object and reads m_componentListData and m_descInput directly. It
     * also writes the found/total counts to the status line each time the viewer asks for
     * elements.
     */
    private class ComponentContentProvider implements IStructuredContentProvider {
        public ComponentContentProvider() {
        }

        public Object[] getElements(Object inputElement) {
            // check current elements in the input field for the selected type
            // against returned results
            DR_Solution[] elements;
            String sCurrentInput = m_descInput.getText();
            int iSize = m_componentListData.size();

            // Suppose the last search was "pu". Input "pu" shows every result, "pump" keeps only
            // codes starting with "pump", and "p" matches neither branch, so it shows nothing
            // until a new search.
            if (sCurrentInput.equals(m_lastBackendSearch)) {
                // result is good result, populate list
                elements = new DR_Solution[iSize];
                m_componentListData.copyInto(elements);

            }
            else if (sCurrentInput.startsWith(m_lastBackendSearch)) {
                // result needs to filter locally
                Vector<DR_Solution> filteredList = new Vector<DR_Solution>();

                for (int i = 0; i < iSize; i++) {
                    DR_Solution cp = m_componentListData.elementAt(i);
                    // The local filter tests the solution code, not the description, and the
                    // comparison is case-sensitive.
                    if (cp.getSolutionCode().startsWith(sCurrentInput)) {
                        filteredList.add(cp);
                    }
                }

                elements = new DR_Solution[filteredList.size()];
                filteredList.copyInto(elements);
            }
            else {
                elements = new DR_Solution[0];
            }

            // For example, 3 of 40 rows shown gives "found 3 items, total 40". The total counts
            // all backend results, not just the filtered rows.
            if (m_NotAllComponents)
                m_statusText.setText("found " + elements.length + " items, total " + iSize
                    + " (Not all solutions are shown)");
            else
                m_statusText.setText("found " + elements.length + " items, total " + iSize);

            return elements;
        }

        public void dispose() {
        }

        public void inputChanged(Viewer a_viewer, Object a_oldInput, Object a_newInput) {
        }
    }
}
