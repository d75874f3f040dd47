/*
 * Builds and drives the name tab of the component selection dialog: a code field with a
 * type-filter toolbar and a search button, above a sortable three-column table and a read-only
 * status line. Typing in the field is checked character by character against the parent dialog's
 * packages. Each edit rebuilds or filters m_componentListData through populateList, which lists
 * package folders for short input, module folders for input under five characters, and backend
 * results after an explicit search. The content provider then narrows that vector against
 * m_lastBackendSearch on every refresh. getSelection turns the selected rows, or else the typed
 * name, into the components the dialog returns.
 */
package com.calravio.fourglcm.ui.dialogs;

import com.calravio.fourglcm.core.model.IContainer;
import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import java.util.ArrayList;
import java.util.Iterator;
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
 * The Name tab is one of the tabs for the Select Component dialog 
 * This tab allows the user to specify a name for the component to select.
 *
 */
public class SelectComponentNameTab extends SelectComponentSuperTab
{	
	/**
	 * Holds the component code; its text drives every list rebuild, filter and OK-button decision
	 * in this tab.
	 */
	protected Text					m_nameInput;
	/**
	 * Text of the last backend query, or "" after a reset; getElements shows the whole list when
	 * the input equals it and filters by prefix when the input extends it.
	 */
	protected String					m_lastBackendSearch 		= "";
	/**
	 * True only between mouseDown and mouseUp on the table, so a folder name copied into the field
	 * by a click does not start a new list build.
	 */
	private boolean					m_mouseEvent;

	/**
	 * Type given to synthetic package and module rows so they can be told apart from real
	 * components.
	 */
	private static final String 	TYPE_FOLDER 				= "folder";
	
	/**
	 * Allows only letters, digits and dots; an empty string also matches, so pure deletions pass
	 * this check.
	 */
	private static final Pattern 	pNameChars 					= Pattern.compile("^[0-9a-zA-Z.]*$");

	/**
	 * The parent supplies the OK button, shell, package list and selected types that every handler
	 * here reads.
	 */
	protected SelectComponentNameTab(SelectComponentDialog parent)
	{
		m_parentDialog = parent;
	}
	
	/**
	 * The OK button is enabled only when at least three characters are typed, the same threshold
	 * the modify listener applies.
	 */
	public void tabSelected() 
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
	 * Must run before tabSelected, getSelection or setSearchName, since it creates m_nameInput,
	 * the table and the viewer they use.
	 */
	public void createNameTab(Composite compositeNameTab)
	{
		GridData gd;
		Composite cHeader = new Composite(compositeNameTab, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Two columns: the label and toolbar share the first row, the input field and search
		// button the second.
		layout.numColumns = 2;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		cHeader.setLayout(layout);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		cHeader.setLayoutData(gd);

		// Search name part
		Label label = new Label(cHeader, SWT.FLAT);
		label.setText("Component Code:");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.verticalAlignment = GridData.END;
		label.setLayoutData(gd);

		ToolBar fToolBar = new ToolBar(cHeader, SWT.FLAT);
		ToolItem fToolItem = new ToolItem(fToolBar, SWT.PUSH, 0);
		GridData data = new GridData();
		data.horizontalAlignment = GridData.END;
		fToolBar.setLayoutData(data);
		fToolItem.setImage(SelectComponentDialog.IMAGE_SELECTION);
		fToolItem.setToolTipText("Select Component types to include in search");

		// The dialog edits m_selectedNameTypes in place; getSelection reads those choices later
		// when nothing in the table is selected.
		fToolItem.addSelectionListener(new SelectionAdapter()
		{
            public void widgetSelected(SelectionEvent e)
            {
        		new SelectComponentTypesDialog(m_parentDialog.getShell(), m_parentDialog.m_selectedNameTypes).open();
        	}
		});
				
		m_nameInput = new Text(cHeader, SWT.FLAT | SWT.BORDER);
		Button searchButton = new Button(cHeader, SWT.NONE);
		searchButton.setText("...");
		searchButton.setToolTipText("Search Components (Ctrl+Space)");

		// List of components
		m_tableComponentList = new Table(compositeNameTab, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
		m_statusText = new Text(compositeNameTab, SWT.FLAT | SWT.BORDER | SWT.READ_ONLY);
		m_viewer = new TableViewer(m_tableComponentList);
		TableColumn m_columnType        = new TableColumn(m_tableComponentList, SWT.LEFT);
		TableColumn m_columnName        = new TableColumn(m_tableComponentList, SWT.LEFT);
		TableColumn m_columnDescription = new TableColumn(m_tableComponentList, SWT.LEFT);

		// The content provider ignores the viewer input and always reads m_componentListData,
		// filtered against the current field text.
		m_viewer.setContentProvider(new ComponentContentProvider());
		m_viewer.setLabelProvider(new SelectComponentSuperTab.ComponentLabelprovider());
		m_viewer.setSorter(new SelectComponentSuperTab.ComponentSorter());

		// Each header click passes its column index (0 type, 1 name, 2 description) to the sorter
		// and refreshes so the new order shows.
		m_columnType.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				((ComponentSorter)m_viewer.getSorter()).doSort(0);
				m_viewer.refresh();
			}
		});

		m_columnName.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				((ComponentSorter)m_viewer.getSorter()).doSort(1);
				m_viewer.refresh();
			}
		});

		m_columnDescription.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				((ComponentSorter)m_viewer.getSorter()).doSort(2);
				m_viewer.refresh();
			}
		});

		m_columnType.setText("Type");
		m_columnName.setText("Name");
		m_columnDescription.setText("Description");

		m_columnType.setWidth(80);
		m_columnName.setWidth(120);
		m_columnDescription.setWidth(300);
		m_tableComponentList.setHeaderVisible(true);

		// An explicit search replaces the list with backend results, as Ctrl+Space does in the
		// field.
		searchButton.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event a_event)
			{
				populateList(true);
			}
		});

		m_nameInput.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				String sNameText = m_nameInput.getText();
				// When the text equals the last backend query and is not empty, nothing is done,
				// so the list and OK state stay as they are.
				if (sNameText.equals(m_lastBackendSearch) && sNameText.length() > 0)
				{
				}
				else
				{
					// text set by a mouse selection in the table must not trigger a new list
					if (m_mouseEvent)
					{
						return;
					}
					// Rebuilds without a backend query; the OK button then follows the
					// three-character rule, so "AB" disables it and "ABC" enables it.
					populateList(false);
					if (sNameText.length() < 3)
					{
						m_parentDialog.m_button_OK.setEnabled(false);
					}
					else
					{
						m_parentDialog.m_button_OK.setEnabled(true);
					}
				}
			}
		});

		m_nameInput.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent a_e)
			{
				// The state mask must be exactly Ctrl, so Ctrl+Shift+Space does not search; key
				// code 32 is the space bar.
				if (a_e.stateMask == SWT.CTRL && a_e.keyCode == 32)
				{
					populateList(true);
				}
				// Down arrow moves from the field to the first table row, so the list can be
				// browsed by keyboard.
				if(a_e.keyCode == SWT.ARROW_DOWN)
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

		m_nameInput.addVerifyListener(new VerifyListener()
		{
			public void verifyText(VerifyEvent a_e)
			{
				// Checks only the inserted text: typing "-" or pasting "a b" is rejected by
				// clearing it.
				Matcher m = pNameChars.matcher(a_e.text);
				if (!m.matches())
				{
					a_e.text = "";
					return;
				}
				else if (m_nameInput.getText().length() <= 1 && !checkPackages(a_e.text))
				{
					a_e.text = "";
					return;
				}
			}
		});

		m_tableComponentList.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent a_e)
			{
			}

            public void widgetSelected(SelectionEvent a_e)
            {
				// is selected anything?
				int[] selections = m_tableComponentList.getSelectionIndices();
				// Status details and OK changes happen only for a single selected row;
				// multi-selection leaves them as they were.
				if (selections.length == 1)
				{
					TableItem selection = m_tableComponentList.getItem(selections[0]);
					// Folder rows cannot be confirmed, so OK is disabled; a click on one also
					// copies its name into the field, and the modify listener skips the rebuild
					// because m_mouseEvent is still true.
					if ( m_parentDialog.isFolder(selection.getImage()) )
					{
						m_statusText.setText("package/module " + selection.getText(1));
						if (m_mouseEvent)
						{
							m_nameInput.setText(selection.getText(1));
						}
						m_parentDialog.m_button_OK.setEnabled(false);
					}
					else
					{
						// Finds the backing component by both name and image, so two entries with
						// the same name but different types are told apart, and shows its type and
						// description.
						int iSize = m_componentListData.size();
						for (int i = 0; i < iSize; i++)
						{
							CMComponentProperties cp = m_componentListData.elementAt(i);
							if (cp.getName().equals(selection.getText(1))
									&& m_parentDialog.getImage(cp).equals(selection.getImage()))
							{
								String l_description = cp.getDescription();
								if (l_description != null)
								{
									m_statusText.setText(cp.getType() + " " + selection.getText(1) + " (" + l_description + ")");
								}
								else
								{
									m_statusText.setText(cp.getType() + " " + selection.getText(1) + " ()");
								}
								m_parentDialog.m_button_OK.setEnabled(true);
								break;
							}
						}
					}
				}
			}
		});

        m_tableComponentList.addMouseListener(new MouseListener()
        {
            public void mouseDoubleClick(MouseEvent a_e)
            {
				Table o = (Table) a_e.getSource();
				TableItem[] ti = o.getSelection();
				if (ti.length == 0)
				{
					return;
				}
				// should be one item
				TableItem selectedItem = ti[0];
				// Double-clicking a real component confirms the dialog at once; double-clicking a
				// folder does nothing here.
				if (m_parentDialog.isFolder(selectedItem.getImage()) == false)
				{
					m_parentDialog.buttonPressed(IDialogConstants.OK_ID);
				}
            }
            public void mouseDown(MouseEvent a_e)
            {
				m_mouseEvent = true;
            }
            public void mouseUp(MouseEvent a_e)
            {
				m_mouseEvent = false;
            }
        });

        m_tableComponentList.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent a_e)
			{
				// A keyboard action clears the mouse flag, so text set from the keyboard does
				// trigger a list rebuild.
				m_mouseEvent = false;
				// arrow up on the first row returns to the name field
				if (a_e.keyCode == SWT.ARROW_UP && m_tableComponentList.getSelectionIndex() == 0)
				{
					// Must enable the OK button    
					m_parentDialog.m_button_OK.setEnabled(true);
					// Give focus to the content filter
					m_nameInput.setFocus();
					// Must un-select the first row
					m_tableComponentList.deselectAll();
					// Reset status message
					m_statusText.setText("");					
				}
				// Enter on a folder copies its name into the field; the resulting modify event
				// filters the list down to that package or module.
				if (a_e.keyCode == SWT.CR && m_tableComponentList.getSelectionCount() == 1)
				{
					TableItem l_item;
					String l_name;
					int l_selectionIndex = m_tableComponentList.getSelectionIndex();
					l_item = m_tableComponentList.getItem(l_selectionIndex);
					// if type folder then copy name to field (for filtering)
					if ( m_parentDialog.isFolder(l_item.getImage()) )
					{
						m_tableComponentList.setSelection(1);
						m_tableComponentList.deselectAll();
						l_name = l_item.getText(1);
						m_nameInput.setText(l_name);
						m_nameInput.setSelection(l_name.length());
						m_nameInput.setFocus();
					}						 
				}
			}
			public void keyReleased(KeyEvent a_e)
			{
			}
		});
		
		// The same GridData is shared by the field and the status line, so both stretch
		// horizontally.
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		m_nameInput.setLayoutData(gridData);
		m_statusText.setLayoutData(gridData);

		gridData = new GridData(GridData.FILL_BOTH);
		m_tableComponentList.setLayoutData(gridData);
		m_nameInput.setFocus();
		// Fills the list at once, which for an empty field lists every package as a folder.
		populateList(false);
	}

	/**
	 * Queries the backend for eleven component types with the current text, adding all results to
	 * the shared m_componentListData, and returns true if any query returned true or any call
	 * threw.
	 */
	public boolean searchComponents()
	{
		Shell l_shell = m_parentDialog.getShell();
		Cursor l_Wait = l_shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
		Cursor l_Defa = l_shell.getDisplay().getSystemCursor(SWT.CURSOR_ARROW);
		boolean bNotAllComponents = false;
		l_shell.setCursor(l_Wait);
		
		try
		{
			String sNameInput = m_nameInput.getText();
		
			// Recorded before querying, so getElements shows the fetched results unfiltered while
			// the text stays unchanged.
			m_lastBackendSearch = sNameInput;
			
			// Each result is ORed into the flag, so one query returning true is enough to make the
			// status line add "Not all components are shown".
			bNotAllComponents = m_parentDialog.getComponents(sNameInput, FourglStudioFileExtensions.ComponentFileType.Library, m_componentListData) || bNotAllComponents;
			bNotAllComponents = m_parentDialog.getComponents(sNameInput, FourglStudioFileExtensions.ComponentFileType.Session, m_componentListData)  || bNotAllComponents;
			bNotAllComponents = m_parentDialog.getComponents(sNameInput, FourglStudioFileExtensions.ComponentFileType.Report, m_componentListData)   || bNotAllComponents;
			bNotAllComponents = m_parentDialog.getComponents(sNameInput, FourglStudioFileExtensions.ComponentFileType.Function, m_componentListData) || bNotAllComponents;
			bNotAllComponents = m_parentDialog.getComponents(sNameInput, FourglStudioFileExtensions.ComponentFileType.Menu, m_componentListData)     || bNotAllComponents;
			bNotAllComponents = m_parentDialog.getComponents(sNameInput, FourglStudioFileExtensions.ComponentFileType.Table, m_componentListData)    || bNotAllComponents;
			bNotAllComponents = m_parentDialog.getComponents(sNameInput, FourglStudioFileExtensions.ComponentFileType.Additional, m_componentListData)  || bNotAllComponents;
			bNotAllComponents = m_parentDialog.getComponents(sNameInput, FourglStudioFileExtensions.ComponentFileType.Domain, m_componentListData)     || bNotAllComponents;
			bNotAllComponents = m_parentDialog.getComponents(sNameInput, FourglStudioFileExtensions.ComponentFileType.Message, m_componentListData)    || bNotAllComponents;
			bNotAllComponents = m_parentDialog.getComponents(sNameInput, FourglStudioFileExtensions.ComponentFileType.Question, m_componentListData)   || bNotAllComponents;
			bNotAllComponents = m_parentDialog.getComponents(sNameInput, FourglStudioFileExtensions.ComponentFileType.Label, m_componentListData)  	|| bNotAllComponents;
		}
		catch (Exception e)
		{
			bNotAllComponents = true;
		}
		// Reached after both success and a caught exception, so the wait cursor is always put
		// back.
		l_shell.setCursor(l_Defa);
		return bNotAllComponents;
	}
	
	/**
	 * Returns the components the dialog should open: the selected table rows if any, otherwise one
	 * entry per type ticked in m_selectedNameTypes, built from the typed name.
	 */
	CMComponentProperties[] getSelection()
	{
		CMComponentProperties[] l_componentsToGet;
		
		if (m_tableComponentList.getSelectionCount() != 0)
		{
			TableItem[] l_selection = m_tableComponentList.getSelection();
			
			l_componentsToGet = new CMComponentProperties[l_selection.length];
			for(int i = 0; i < l_selection.length; i++)
			{
				// TableViewer stores each row's element as item data, so this is the properties
				// object the label provider drew.
				CMComponentProperties l_component = (CMComponentProperties)l_selection[i].getData();
				if (l_component.getType() != TYPE_FOLDER)
				{
					l_componentsToGet[i] = l_component;
				}
			}			
		}
		else
		{
			// With no row selected, the typed name is paired with every ticked type: "ABC" with
			// Library and Report ticked yields two entries, Library first.
			String componentName = m_nameInput.getText();
			List<CMComponentProperties> lstComp = new ArrayList<CMComponentProperties>(0);
			
			if (m_parentDialog.m_selectedNameTypes.isSelected(FourglStudioFileExtensions.ComponentFileType.Library.getItemName()))
			{
				lstComp.add(new CMComponentProperties(componentName, FourglStudioFileExtensions.ComponentFileType.Library.getItemType()));
			}
			if (m_parentDialog.m_selectedNameTypes.isSelected(FourglStudioFileExtensions.ComponentFileType.Report.getItemName())) 
			{
				lstComp.add(new CMComponentProperties(componentName, FourglStudioFileExtensions.ComponentFileType.Report.getItemType()));
			}
			if (m_parentDialog.m_selectedNameTypes.isSelected(FourglStudioFileExtensions.ComponentFileType.Menu.getItemName()))
			{
				lstComp.add(new CMComponentProperties(componentName, FourglStudioFileExtensions.ComponentFileType.Menu.getItemType()));
			}
			if (m_parentDialog.m_selectedNameTypes.isSelected(FourglStudioFileExtensions.ComponentFileType.Function.getItemName()))
			{
				lstComp.add(new CMComponentProperties(componentName, FourglStudioFileExtensions.ComponentFileType.Function.getItemType()));
			}
			if (m_parentDialog.m_selectedNameTypes.isSelected(FourglStudioFileExtensions.ComponentFileType.Session.getItemName()))
			{
				lstComp.add(new CMComponentProperties(componentName, FourglStudioFileExtensions.ComponentFileType.Session.getItemType()));
			}
			if (m_parentDialog.m_selectedNameTypes.isSelected(FourglStudioFileExtensions.ComponentFileType.Table.getItemName()))
			{
				lstComp.add(new CMComponentProperties(componentName, FourglStudioFileExtensions.ComponentFileType.Table.getItemType()));
			}
			if (m_parentDialog.m_selectedNameTypes.isSelected(FourglStudioFileExtensions.ComponentFileType.Additional.getItemName()))
			{
				lstComp.add(new CMComponentProperties(componentName, FourglStudioFileExtensions.ComponentFileType.Additional.getItemType()));
			}
			if (m_parentDialog.m_selectedNameTypes.isSelected(FourglStudioFileExtensions.ComponentFileType.Message.getItemName()))
			{
				lstComp.add(new CMComponentProperties(componentName, FourglStudioFileExtensions.ComponentFileType.Message.getItemType()));
			}
			if (m_parentDialog.m_selectedNameTypes.isSelected(FourglStudioFileExtensions.ComponentFileType.Question.getItemName()))
			{
				lstComp.add(new CMComponentProperties(componentName, FourglStudioFileExtensions.ComponentFileType.Question.getItemType()));
			}
			if (m_parentDialog.m_selectedNameTypes.isSelected(FourglStudioFileExtensions.ComponentFileType.Domain.getItemName()))
			{
				lstComp.add(new CMComponentProperties(componentName, FourglStudioFileExtensions.ComponentFileType.Domain.getItemType()));
			}
			if (m_parentDialog.m_selectedNameTypes.isSelected(FourglStudioFileExtensions.ComponentFileType.Label.getItemName()))
			{
				lstComp.add(new CMComponentProperties(componentName, FourglStudioFileExtensions.ComponentFileType.Label.getItemType()));
			}
			
			l_componentsToGet = new CMComponentProperties[lstComp.size()];
			for(int i = 0; i < lstComp.size(); i++)
			{
				l_componentsToGet[i] = lstComp.get(i);
			}
		}
		return l_componentsToGet;
	}
	
	/**
	 * Tests the current text plus the pending insertion against the package names in list order
	 * and keeps the first package for which either string is a prefix of the other; an empty
	 * combined text matches the first package.
	 */
	private boolean checkPackages(String sExtraInput)
	{
		boolean found = false;
		final String sInput = m_nameInput.getText() + sExtraInput;
		Iterator li = m_parentDialog.m_packageModules.listIterator();
		while (li.hasNext())
		{
			IContainer pack = (IContainer) li.next();			
			String packageName = pack.getName();
			if (sInput.equals("") || packageName.startsWith(sInput) || sInput.startsWith(packageName))
			{
				m_package = pack;
				found = true;
				break;
			}
		}

		return found;
	}

	/**
	 * The viewer's input is the vector itself; getElements decides what is shown.
	 */
	private void refreshComponentList()
	{
		m_viewer.setInput(m_componentListData);
	}

	/**
	 * If the bSearch parameter is true then the TextBox search is performed, otherwise,  the current search results are modified
	 * based on the sNameInput contents.
	 */
	private void populateList(boolean bSearch)
	{
		// Worked order: with last backend query "ABCDE", deleting down to "ABC" resets the list
		// and adds modules, and the following under-five check calls getModules again, which does
		// nothing because m_modulesInList is now true.
		String sNameInput = m_nameInput.getText();
		int length = sNameInput.length();

		// Fewer than two characters always discards results and shows package folders matching the
		// prefix.
		if (length < 2)	// nothing / 1 character?
		{
			m_componentListData = new Vector();
			m_NotAllComponents = false;
			m_modulesInList = false;
			m_lastBackendSearch = "";
			getPackages(length);
		}
		else
		if (length >= 2)	// 2 or more characters, new search or existing?
		{
			if (bSearch)
			{
				m_componentListData = new Vector();
				m_NotAllComponents = searchComponents();
				m_modulesInList = false;
			}
			else if (length < m_lastBackendSearch.length())
			{
				m_componentListData = new Vector();
				m_NotAllComponents = false;
				m_modulesInList = false;
				m_lastBackendSearch = "";
				getModules();
			}
			// Under five characters, the module folders of the current package are added, at most
			// once per rebuild thanks to m_modulesInList.
			if (length < 5)
			{
				getModules();
			}
		}
		
		refreshComponentList();
	}

	/**
	 * Adds a folder row for each package whose name starts with the input; with the empty input
	 * every package is added.
	 */
	private void getPackages(int length)
	{
		String sInput = m_nameInput.getText();
		Iterator li = m_parentDialog.m_packageModules.listIterator();

		while (li.hasNext())
		{
			IContainer _package = (IContainer) li.next();
			String packageName = _package.getName();

			if (sInput.equals("") || packageName.startsWith(sInput))
			{
				if (length < 2)
				{
					m_componentListData.add(new CMComponentProperties(packageName, TYPE_FOLDER));
				}
				else
				{
					m_package = _package;
				}
			}
		}
	}
	
	/**
	 * Set once module rows are in m_componentListData and cleared whenever that vector is
	 * replaced, so modules are not added twice.
	 */
	boolean m_modulesInList = false;

	/**
	 * Needs m_package set, which checkPackages does while the first characters are typed; module
	 * rows are named package name plus module name, and only those starting with the current input
	 * are added.
	 */
	private void getModules()
	{
		if (m_modulesInList == false)
		{
			m_modulesInList = true;
			Iterator li = m_package.getContainers().listIterator();
			String packageName = m_package.getName();
			String sInput = m_nameInput.getText();
			int l_numMatchingModules = 0;
			while (li.hasNext())	// module
			{
				IContainer module = (IContainer) li.next();
				String moduleName = module.getName();

				if ((packageName + moduleName).startsWith(sInput))
				{
					CMComponentProperties sModule = new CMComponentProperties(packageName + moduleName, TYPE_FOLDER);
					m_componentListData.add(sModule);
					l_numMatchingModules++;
				}
			}
		}
	}

	private class ComponentContentProvider implements IStructuredContentProvider
	{
		public ComponentContentProvider()
		{
		}

		public void dispose()
		{
		}

		public void inputChanged(Viewer a_viewer, Object a_oldInput, Object a_newInput)
		{
		}

		/**
		 * Worked example: last backend query "", list holding "PKGA" and "PKGB", input "PKGA":
		 * every string starts with "", so only "PKGA" passes and the status reads "found 1 items,
		 * total 2".
		 */
		public Object[] getElements(Object inputElement)
		{
			String sCurrentInput = m_nameInput.getText();
			Object[] elements;
			int iSize = m_componentListData.size();
			if (sCurrentInput.equals(m_lastBackendSearch))
			{
				elements = new CMComponentProperties[iSize];
				m_componentListData.copyInto(elements);
			}
			else if (sCurrentInput.startsWith(m_lastBackendSearch))
			{
				Vector p_filteredList = new Vector();
				for (int i = 0; i < iSize; i++)
				{
					CMComponentProperties cp = m_componentListData.elementAt(i);
					if (cp.getName().startsWith(sCurrentInput))
					{
						p_filteredList.add(cp);
					}
				}
				elements = new CMComponentProperties[p_filteredList.size()];
				p_filteredList.copyInto(elements);
			}
			else
			{
				// Input that neither equals nor extends the last backend query shows nothing until
				// the list is rebuilt.
				elements = new CMComponentProperties[0];
			}
			if (m_NotAllComponents)
			{
				m_statusText.setText("found " + elements.length + " items, total " + iSize + " (Not all components are shown)");
			}
			else
			{
				m_statusText.setText("found " + elements.length + " items, total " + iSize);
			}
			return elements;
		}
	}
	
	/**
	 * Setting the text fires the modify listener, so the list is rebuilt for the new name; null
	 * leaves the field unchanged.
	 */
	public void setSearchName(String searchName) {
		if(searchName != null) {
			m_nameInput.setText(searchName);
		}
	}
}
