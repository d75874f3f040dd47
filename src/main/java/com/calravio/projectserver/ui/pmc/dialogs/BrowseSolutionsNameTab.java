/*
 * Lists the solutions whose code starts with the text typed into a filter field, as one tab of the
 * solution browse dialog. A backend search runs on Ctrl+Space, on the "..." button, and once when
 * the tab is built. Each search goes through populateList and searchComponents into the parent
 * dialog's getComponents, which fills the shared vector. When the viewer asks for rows, the
 * content provider narrows that cached vector by the current input. Selecting a single row records
 * its data in m_selectedRows, which the parent reads through getRowSelection. createNameTab must
 * run before tabSelected, because it creates the input field.
 */
package com.calravio.projectserver.ui.pmc.dialogs;

import com.calravio.projectserver.ui.internal.DR_Solution;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IDialogConstants;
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

/**
 * Title:		BrowseSolutions Name tab.
 *				Provides functionality to filter by component name
 *
 */
public class BrowseSolutionsNameTab extends BrowseSolutionsSuperTab
{
	/**
	 * Filter input whose text is both the backend search key and the local prefix filter; the
	 * verify listener keeps it to ASCII letters, digits and dots.
	 */
	private Text m_nameInput;
	/**
	 * getElements compares the current input with this value to choose between a full copy, a
	 * local prefix filter or an empty result.
	 */
	private String m_lastBackendSearch = "";			//Holds last token that was sent to Backend.
	/**
	 * Set on a mouse press in the table and cleared on any key press there; while it is set, the
	 * modify listener returns at once.
	 */
	private boolean m_mouseEvent;
	/**
	 * Holds base value, solution code and description of the selected row in that order; emptied
	 * on every table selection event.
	 */
	private ArrayList<String> m_selectedRows = new ArrayList<String>();
	/**
	 * Anchored so the whole inserted chunk must match; the empty string also matches, so deletions
	 * pass verification.
	 */
	private static final Pattern pNameChars = Pattern.compile("^[0-9a-zA-Z.]*$");

	/**
	 * Only stores the owning dialog; the widgets are built later by createNameTab.
	 */
	BrowseSolutionsNameTab(BrowseSolutionsDialog a_parent)
	{
		m_parentDialog = a_parent;
	}

	/**
	 * OK is enabled only for an input of at least three characters: "AB" disables it and "ABC"
	 * enables it.
	 */
	protected void tabSelected()
	{
		if (m_nameInput.getText().length() < 3)
		{
			m_parentDialog.m_button_OK.setEnabled(false);
		}
		else 
		{
			m_parentDialog.m_button_OK.setEnabled(true);
		}
		m_nameInput.setFocus();
	}
	
	/**
	 * Builds the header, the sortable two-column table and the status line, and wires the
	 * listeners. It then presets the input from the parent's m_solution and runs one search, so
	 * the table opens already filled.
	 */
	protected void createNameTab(Composite a_compositeNameTab)
	{
		Composite cHeader = new Composite(a_compositeNameTab, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Two columns: the label and options toolbar fill the first row, and the input and search
		// button fill the second.
		layout.numColumns = 2;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		cHeader.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		cHeader.setLayoutData(gd);
		
		Label label = new Label( cHeader, SWT.FLAT);
		label.setText( "Solution Code:");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.verticalAlignment = GridData.END;
		label.setLayoutData( gd);
		
		ToolBar fToolBar = new ToolBar(cHeader, SWT.FLAT);
		ToolItem fToolItem = new ToolItem(fToolBar, SWT.PUSH, 0);
		GridData data = new GridData();
		data.horizontalAlignment = SWT.END;
		fToolBar.setLayoutData(data);
		fToolItem.setImage(BrowseSolutionsDialog.IMAGE_SELECTION);
		fToolItem.setToolTipText("Additional search options");
	    // Opens the options dialog where the maximum number of solutions per search is edited.
	    fToolItem.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e) {
		    	new BrowseSolutionsTypesDialog(m_parentDialog.getShell(), m_parentDialog).open();
		    }
		});

		m_nameInput = new Text(cHeader, SWT.FLAT | SWT.BORDER);
		
		Button searchButton = new Button(cHeader, SWT.NONE);
		searchButton.setText("...");
		searchButton.setToolTipText("Search Solutions (Ctrl+Space)");
		
		//Quick Filter
		m_tableComponentList = new Table(a_compositeNameTab, SWT.BORDER | SWT.FULL_SELECTION);
		m_statusText = new Text(a_compositeNameTab, SWT.FLAT | SWT.BORDER | SWT.READ_ONLY);
		m_viewer = new TableViewer(m_tableComponentList);

		TableColumn m_columnName = new TableColumn(m_tableComponentList, SWT.LEFT);
		TableColumn m_columnDescription = new TableColumn(m_tableComponentList, SWT.LEFT);

		//setup viewer
		m_viewer.setContentProvider(new ComponentContentProvider());
		m_viewer.setLabelProvider(new ComponentLabelprovider());
		m_viewer.setSorter(new ComponentSorter());
		// Clicking a header sorts by that column, and clicking the same header again reverses the
		// order. The refresh also re-runs getElements, so the rows are re-filtered against the
		// current input.
		m_columnName.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				((ComponentSorter)m_viewer.getSorter()).doSort(0);
				m_viewer.refresh();
			}
		});
		m_columnDescription.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				((ComponentSorter)m_viewer.getSorter()).doSort(1);
				m_viewer.refresh();
			}
		});

		m_columnName.setText("Code");
		m_columnDescription.setText("Description");
		m_columnName.setWidth(120);
		m_columnDescription.setWidth(300);
		m_tableComponentList.setHeaderVisible(true);

		// Runs a fresh backend search for whatever is currently typed.
		searchButton.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event a_event)
			{
				populateList();
			}
		});

		m_nameInput.addModifyListener( new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				if (m_mouseEvent)
				{
					return;
				}
			}
		});

		m_nameInput.addKeyListener( new KeyListener()
		{
			public void keyPressed(KeyEvent a_e)
			{
				// The stateMask equality requires Ctrl to be the only modifier, so
				// Ctrl+Shift+Space does not search.
				if ((a_e.stateMask == SWT.CTRL) && (a_e.keyCode == ' '))
				{
					populateList();
				}

				// Down arrow moves focus into the table on its first row, so that keyboard
				// navigation can continue there.
				if (a_e.keyCode == SWT.ARROW_DOWN)
				{
					m_tableComponentList.setFocus();
					m_tableComponentList.setSelection(0);
					m_tableComponentList.select(0);
					m_tableComponentList.setFocus();
				}
			}
			public void keyReleased(KeyEvent a_e)
			{
			}
		});
		// One bad character blanks the whole insertion; pasting "AB-1" inserts nothing.
		m_nameInput.addVerifyListener( new VerifyListener()
		{
			public void verifyText(VerifyEvent a_e)
			{
				Matcher m;
				m = pNameChars.matcher(a_e.text);
				if (!m.matches())
				{
					a_e.text="";
				}
			}
		});
		m_tableComponentList.addSelectionListener( new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent a_e)
			{
			}
			// Finds the row's code in m_componentListData by a linear scan and stops at the first
			// matching code. If nothing matches, m_selectedRows stays empty.
			public void widgetSelected(SelectionEvent a_e)
			{
				m_selectedRows.clear();
				int[] selections = m_tableComponentList.getSelectionIndices();

				if (selections.length == 1)	// simple, the one selected
				{
					TableItem selection = m_tableComponentList.getItem(selections[0]);
					int iSize = m_componentListData.size();
					for (int i=0; i<iSize; i++)
					{
						DR_Solution cp = m_componentListData.elementAt(i);
						if (cp.getSolutionCode().equals(selection.getText(0)))
						{
							String l_description = cp.getDescription();
							if (l_description != null)
							{
								// The status shows "CODE (description)", or "CODE ()" when the
								// description is null.
								m_statusText.setText(selection.getText(0) + " (" + l_description + ")");
							}
							else
							{
								m_statusText.setText(selection.getText(0) + " ()");
							}
							m_parentDialog.m_button_OK.setEnabled(true);
							m_selectedRows.add(m_parentDialog.m_baseVRC);
							m_selectedRows.add(cp.getSolutionCode());
							// The description is added even when null, so the list always has
							// three entries after a match.
							m_selectedRows.add(l_description);
							break;
						}
					}
				}
			}
		});

		m_tableComponentList.addMouseListener( new MouseListener()
		{
			// A double-click acts exactly like pressing OK in the parent dialog.
			public void mouseDoubleClick(MouseEvent a_e)
			{
				m_parentDialog.buttonPressed(IDialogConstants.OK_ID);
			}
			public void mouseDown(MouseEvent a_e)
			{
				m_mouseEvent = true;
			}

			public void mouseUp(MouseEvent a_e)
			{
			}
		});
		m_tableComponentList.addKeyListener( new KeyListener()
		{
			public void keyPressed(KeyEvent a_e)
			{
				m_mouseEvent = false;
				/* If we're pressing up from the top row */
				if ((a_e.keyCode == SWT.ARROW_UP) && (m_tableComponentList.getSelectionIndex() == 0))
				{
					// Up from the first row hands control back to the input and clears the
					// selection and status line, leaving OK enabled.
					m_parentDialog.m_button_OK.setEnabled(true);
					m_nameInput.setFocus();
					m_tableComponentList.deselectAll();
					m_statusText.setText("");
				}
			}

			public void keyReleased(KeyEvent a_e)
			{
			}
		});

		GridData tableGridData = new GridData(GridData.FILL_HORIZONTAL);
		m_nameInput.setLayoutData(tableGridData);
		m_statusText.setLayoutData(tableGridData);

		// now the table
		tableGridData = new GridData( GridData.FILL_BOTH | GridData.GRAB_VERTICAL);
		// The table takes all remaining space in both directions below the input.
		m_tableComponentList.setLayoutData(tableGridData);

		// The preset text is what the automatic search that follows sends to the backend.
		m_nameInput.setText(m_parentDialog.m_solution);
		m_nameInput.setFocus();
		// Auto-search
		populateList();
	}

	/**
	 * Returns the live list rather than a copy; it holds three entries after a matched selection
	 * and is empty otherwise.
	 */
	protected List<String> getRowSelection()
	{		
		return (m_selectedRows);
	}


	/**
	 * Ignores the viewer's input object; it reads m_componentListData and m_nameInput directly
	 * each time the viewer asks for elements.
	 */
	private class ComponentContentProvider implements IStructuredContentProvider
	{
		public void dispose()
		{
			//no internals to dispose
		}

		public void inputChanged(Viewer a_viewer, 	Object a_oldInput, 	Object a_newInput)
		{
			//do nothing - don't care about input
		}

		/**
		 * Suppose the last backend search was "AB". An input of "AB" copies every cached row,
		 * while "ABC" keeps only codes starting with "ABC". An input of "A" or "XY" yields no rows
		 * until a new search runs. The method also rewrites the status line as a side effect.
		 */
		public Object[] getElements(Object inputElement)
		{
			DR_Solution[] elements;
			String sCurrentInput = m_nameInput.getText();
			int iSize = m_componentListData.size();

			if (sCurrentInput.equals(m_lastBackendSearch)) // exact match, just copy
			{
				elements = new DR_Solution[iSize];
				m_componentListData.copyInto(elements);
			}
			else if (sCurrentInput.startsWith(m_lastBackendSearch)) // extended match, so we have to filter
			{
				DR_Solution cp;
				Vector<DR_Solution> filteredList = new Vector<DR_Solution>();
				//We have to filter the existing list. 
				for (int i=0; i<iSize; i++)
				{
					cp = m_componentListData.elementAt(i);
					// Filters by the full current input, not by the shorter backend key.
					if (cp.getSolutionCode().startsWith(sCurrentInput))
					{
						filteredList.add(cp);
					}
				}

				elements = new DR_Solution[filteredList.size()];
				filteredList.copyInto(elements);
			}
			else	// There is no elements matched for the input 
			{
				elements = new DR_Solution[0];
			}

			// CHANGE THE STATUS LINE 
			if (m_NotAllComponents)
			{
				// The total is the size of the cached backend result, not of the filtered rows;
				// for example "found 3 items, total 20".
				m_statusText.setText("found " + elements.length + " items, total " + iSize + " (Not all solutions are shown)");
			}
			else
			{
				m_statusText.setText("found " + elements.length + " items, total " + iSize);
			}

			return elements;
		}
	}

	/**
	 * Replaces the cached vector, searches into it, then sets the viewer input, which triggers
	 * getElements.
	 */
	private void populateList()
	{
		// Empty out any previous contents
		m_componentListData = new Vector<DR_Solution>();
		// The flag is stored before the refresh because getElements reads it for the status line.
		m_NotAllComponents = searchComponents();
		refreshComponentList();
	}

	/**
	 * Shows the wait cursor while the parent dialog fills m_componentListData for the current
	 * input. The method returns true when the parent reports an incomplete list or the call
	 * throws.
	 */
	private boolean searchComponents()
	{
		Shell l_shell = m_parentDialog.getShell();
		Cursor systemWaitCursor = l_shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
		Cursor systemDefaultCursor = l_shell.getDisplay().getSystemCursor(SWT.CURSOR_ARROW);
		boolean bNotAllComponents = false;

		l_shell.setCursor(systemWaitCursor);
		try
		{
			String sNameInput = m_nameInput.getText();
			// This is recorded before the call, so a failed search still resets the baseline used
			// by getElements.
			m_lastBackendSearch = sNameInput; //Save this value. This is what the backend searches 
			bNotAllComponents = m_parentDialog.getComponents(sNameInput, m_componentListData) || bNotAllComponents;
		}
		catch (Exception e)
		{
			// a failed search is reported as an incomplete list
			bNotAllComponents = true;
		}
		// Reached after both a successful search and a caught exception.
		l_shell.setCursor(systemDefaultCursor);
		return bNotAllComponents;
	}
}
