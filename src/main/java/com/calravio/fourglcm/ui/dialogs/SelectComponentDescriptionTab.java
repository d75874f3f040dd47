/*
 * Builds one tab of a component selection dialog, in which the user picks a package, types a
 * pattern and searches five component types, with the results in a sortable table.
 * createDescriptionTab creates the widgets and wires all listeners; the search button or Enter
 * calls populateList, which replaces the shared result vector, fills it through searchComponents
 * and hands it to the table viewer. The content provider copies that vector into an array and
 * writes the item count to the status text. Focus and mouse listeners switch the parent dialog's
 * OK button: off while the header widgets or status text have focus, on once the table has items
 * or a selection. getSelection returns the components bound to the selected rows.
 */
package com.calravio.fourglcm.ui.dialogs;

import com.calravio.fourglcm.core.model.IContainer;
import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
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
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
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
 * Searches components by a search pattern that is matched against the
 * description of the component.
 *
 */
public class SelectComponentDescriptionTab extends SelectComponentSuperTab
{
	/**
	 * Created once when the class is initialised and shared by every instance of the tab.
	 */
	static final Image IMAGE_SEARCH = FourglstudioUiPlugin
			.getImageDescriptor("lookingglass.gif").createImage();

	private Text m_SearchInput;
	private Combo m_Package;
	private Button m_searchButton;

	public SelectComponentDescriptionTab(SelectComponentDialog parent)
	{
		// All widget and search work goes through this parent dialog, including its OK button and
		// package list.
		m_parentDialog = parent;
	}

	/**
	 * OK stays disabled until a table row is chosen, and typing can start at once in the search
	 * field.
	 */
	public void tabSelected()
	{
		m_parentDialog.m_button_OK.setEnabled(false);
		m_SearchInput.setFocus();
	}

	/**
	 * Returns null, not an empty array, when no row is selected; otherwise each entry is the
	 * element the viewer bound to that row, in selection order.
	 */
	CMComponentProperties[] getSelection()
	{
		CMComponentProperties[] l_componentsToGet = null;
		// if components are selected, return the data of the selected items
		if (m_tableComponentList.getSelectionCount() != 0)
		{
			TableItem[] l_selection = m_tableComponentList.getSelection();

			l_componentsToGet = new CMComponentProperties[l_selection.length];
			for (int i = 0; i < l_selection.length; i++)
			{
				CMComponentProperties l_component = (CMComponentProperties) l_selection[i]
						.getData();
				l_componentsToGet[i] = l_component;
			}
		}
		return l_componentsToGet;
	}

	/**
	 * Must run before tabSelected or any search, since those use the widgets created here.
	 */
	public void createDescriptionTab(Composite compositeNameTab)
	{
		// HEADER with package selection and search pattern in two columns
		Composite cHeader = new Composite(compositeNameTab, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		// remove extra space around row.
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		cHeader.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		cHeader.setLayoutData(gd);

		Label label = new Label(cHeader, SWT.FLAT);
		label.setText("Package:");

		// The toolbar button opens a dialog over the parent's m_selectedDescriptionTypes, the set
		// of component types the search should include.
		ToolBar fToolBar = new ToolBar(cHeader, SWT.FLAT);
		ToolItem fToolItem = new ToolItem(fToolBar, SWT.PUSH, 0);
		GridData data = new GridData();
		data.horizontalAlignment = GridData.END;
		fToolBar.setLayoutData(data);
		fToolItem.setImage(SelectComponentDialog.IMAGE_SELECTION);
		fToolItem.setToolTipText("Select Component types to include in search");
		fToolItem.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				(new SelectComponentTypesDialog(
						m_parentDialog.getShell(),
						m_parentDialog.m_selectedDescriptionTypes)).open();
			}
		});


		// Read-only, so the text is always one of the getPackages entries; the first one is
		// preselected.
		m_Package = new Combo(cHeader, SWT.READ_ONLY);
		m_Package.setItems(getPackages());
		m_Package.select(0);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.verticalAlignment = GridData.END;
		m_Package.setLayoutData(gd);

		label = new Label(cHeader, SWT.FLAT);
		label.setText("Search pattern:");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.verticalAlignment = GridData.END;
		// Spanning both columns makes the pattern field start a new row, with the search button
		// beside it.
		gd.horizontalSpan = 2;
		label.setLayoutData(gd);

		m_SearchInput = new Text(cHeader, SWT.BORDER | SWT.FLAT);

		m_searchButton = new Button(cHeader, SWT.NULL);
		m_searchButton.setImage(IMAGE_SEARCH);
		m_searchButton
				.setToolTipText("Search components based on description (Enter)");
		// Disabled until the modify listener sees at least one character.
		m_searchButton.setEnabled(false);

		m_tableComponentList = new Table(compositeNameTab, SWT.MULTI
				| SWT.BORDER | SWT.FULL_SELECTION);
		m_statusText = new Text(compositeNameTab, SWT.READ_ONLY | SWT.BORDER | SWT.FLAT);

		m_viewer = new TableViewer(m_tableComponentList);

		// Column headers
		TableColumn m_columnType = new TableColumn(m_tableComponentList,
				SWT.LEFT);
		TableColumn m_columnName = new TableColumn(m_tableComponentList,
				SWT.LEFT);
		TableColumn m_columnDescription = new TableColumn(
				m_tableComponentList, SWT.LEFT);

		// Rows come from m_componentListData through the content provider below; the sorter orders
		// them by the last clicked column.
		m_viewer.setContentProvider(new ComponentContentProvider());
		m_viewer.setLabelProvider(new ComponentLabelprovider());
		m_viewer.setSorter(new ComponentSorter());

		// Each header click passes its column index (0 type, 1 name, 2 description) to the sorter,
		// and refresh applies the new order.
		m_columnType.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				((com.calravio.fourglcm.ui.dialogs.SelectComponentSuperTab.ComponentSorter) m_viewer
						.getSorter()).doSort(0);
				m_viewer.refresh();
			}
		});

		m_columnName.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				((com.calravio.fourglcm.ui.dialogs.SelectComponentSuperTab.ComponentSorter) m_viewer
						.getSorter()).doSort(1);
				m_viewer.refresh();
			}
		});
		m_columnDescription.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				((com.calravio.fourglcm.ui.dialogs.SelectComponentSuperTab.ComponentSorter) m_viewer
						.getSorter()).doSort(2);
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

		m_searchButton.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event a_event)
			{
				populateList();
			}
		});

		// Clears the text that Ctrl+Space would insert, so that shortcut adds no space to the
		// pattern.
		m_SearchInput.addVerifyListener(new VerifyListener()
		{
			public void verifyText(VerifyEvent a_e)
			{

				// ignore the text typed with Ctrl+Space
				if (a_e.stateMask == SWT.CTRL && a_e.keyCode == SWT.SPACE)
				{
					a_e.text = "";
				}

			}
		});

		m_SearchInput.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				// enable searching only when a pattern was entered
				String sSearchText = m_SearchInput.getText();
				// An empty pattern keeps the search button disabled; Enter still triggers a search
				// through the key listener.
				if (sSearchText.length() >= 1)
				{
					m_searchButton.setEnabled(true);
				}
				else
				{
					m_searchButton.setEnabled(false);
				}

			}
		});

		m_SearchInput.addKeyListener(new KeyListener()
		{

			public void keyPressed(KeyEvent a_e)
			{
				// Enter searches; Down arrow moves the focus and the selection to the first result
				// row, if there is one.
				if (a_e.keyCode == SWT.CR)
				{
					populateList();
				}
				if (a_e.keyCode == SWT.ARROW_DOWN
						&& m_tableComponentList.getItemCount() > 0)
				{
					m_tableComponentList.setSelection(0);
					m_tableComponentList.setFocus();
				}
			}

			public void keyReleased(KeyEvent a_e)
			{
			}
		});

		// One listener shared by the header widgets and the status text: moving the focus there
		// disables OK.
		FocusListener focusListener = new FocusListener()
		{

			public void focusGained(FocusEvent a_e)
			{
				m_parentDialog.m_button_OK.setEnabled(false);
			}

			public void focusLost(FocusEvent a_e)
			{
			// nothing
			}
		};

		m_searchButton.addFocusListener(focusListener);
		m_SearchInput.addFocusListener(focusListener);
		m_Package.addFocusListener(focusListener);
		m_statusText.addFocusListener(focusListener);

		m_tableComponentList.addFocusListener(new FocusListener()
		{

			public void focusGained(FocusEvent a_e)
			{
				// Focus on an empty table leaves OK disabled.
				if (m_tableComponentList.getItemCount() > 0)
					m_parentDialog.m_button_OK.setEnabled(true);
			}

			public void focusLost(FocusEvent a_e)
			{
				// nothing
			}

		});

		m_tableComponentList.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent a_e)
			{
			}

			public void widgetSelected(SelectionEvent a_e)
			{
				// Only a single selection updates the status text. The row is matched to its data
				// by the name in column 1 plus the type image; if several entries match, the last
				// one's text remains. The status reads type, name and description, with "()" when
				// the description is null.
				int[] selections = m_tableComponentList.getSelectionIndices();
				if (selections.length == 1)
				{
					TableItem selection = m_tableComponentList
							.getItem(selections[0]);

					int iSize = m_componentListData.size();
					for (int i = 0; i < iSize; i++)
					{
						// Find selected data object

						CMComponentProperties cp = m_componentListData
								.elementAt(i);
						if (cp.getName().equals(selection.getText(1))
								&& m_parentDialog.getImage(cp).equals(
										selection.getImage()))
						{

							String l_description = cp.getDescription();
							if (l_description != null)
								m_statusText.setText(cp.getType() + " "
										+ selection.getText(1)
										+ " (" + l_description + ")");
							else
								m_statusText.setText(cp.getType() + " "
										+ selection.getText(1)
										+ " ()");
						}
					}
				}
			}

		});
		m_tableComponentList.addMouseListener(new MouseListener()
		{
			public void mouseDoubleClick(MouseEvent a_e)
			{
				// A double-click on a selected row confirms the dialog as if OK were pressed.
				if (hasSelection())
					m_parentDialog.buttonPressed(Window.OK);
			}

			public void mouseDown(MouseEvent a_e)
			{
				if (hasSelection())
					m_parentDialog.m_button_OK.setEnabled(true);
			}

			private boolean hasSelection()
			{
				int i = m_tableComponentList.getSelectionCount();
				if (i > 0)
					return true;
				else
					return false;
			}

			public void mouseUp(MouseEvent a_e)
			{
			// nothing to do
			}

		});
		m_tableComponentList.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent a_e)
			{
				// Up arrow on the first row returns to the search field and clears the selection,
				// the reverse of Down arrow in that field.
				if (a_e.keyCode == SWT.ARROW_UP
						&& m_tableComponentList.getSelectionIndex() == 0)
				{
					m_SearchInput.setFocus();
					m_tableComponentList.deselectAll();
				}
				// Enter in the table confirms through the parent's OK handling.
				if (a_e.keyCode == SWT.CR)
					m_parentDialog.buttonPressed(Window.OK);

			}

			public void keyReleased(KeyEvent a_e)
			{
			}
		});

		// The same GridData object is given to both the search field and the status text.
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		m_SearchInput.setLayoutData(gridData);
		m_statusText.setLayoutData(gridData);
		gridData = new GridData(GridData.FILL_HORIZONTAL
				| GridData.FILL_VERTICAL);
		m_tableComponentList.setLayoutData(gridData);
		m_SearchInput.setFocus();
	}

	private void populateList()
	{
		String sPattern = m_SearchInput.getText();
		String sPackage = m_Package.getText();
		// Keeps only the first two characters of the entry as the package code, so "XY (some
		// text)" becomes "XY"; shorter texts stay whole.
		sPackage = sPackage.substring(0, Math.min(2, sPackage.length()));

		// Once setInput runs below, the content provider replaces this message with the result
		// count.
		m_statusText.setText("Searching for pattern '" + sPattern
				+ "' in package '" + sPackage + "'");

		// A new vector per search keeps results from piling up across searches; searchComponents
		// appends to it.
		m_componentListData = new Vector<CMComponentProperties>();
		boolean bAllComponents = searchComponents(sPackage, sPattern);
		// Holds the flag returned by searchComponents, true when some components are left out; the
		// content provider reads it.
		m_NotAllComponents = bAllComponents;
		m_viewer.setInput(m_componentListData);
	}


	/**
	 * A Dialog subclass whose only member is a constructor passing the shell to Dialog; it adds no
	 * content.
	 */
	public class SelectComponentTypeDialog extends Dialog
	{
		public SelectComponentTypeDialog(Shell a_parentShell)
		{
			super(a_parentShell);
		}

	}

	/*
	 * Content provider for the selectable components Providers and content is
	 * based on data stored in a vector
	 */
	private class ComponentContentProvider implements IStructuredContentProvider
	{
		public ComponentContentProvider()
		{
		}

		/**
		 * Ignores the input argument and reads m_componentListData directly, also writing a status
		 * such as "found 12 items", with a note when m_NotAllComponents is set.
		 */
		public Object[] getElements(Object inputElement)
		{
			int iSize = m_componentListData.size();
			CMComponentProperties[] elements = new CMComponentProperties[iSize];
			m_componentListData.copyInto(elements);
			if (m_NotAllComponents)
				m_statusText.setText("found " + iSize
						+ " items (Not all components are shown)");
			else
				m_statusText.setText("found " + iSize + " items");
			return elements;
		}

		public void dispose()
		{
		}

		public void inputChanged(Viewer a_viewer, Object a_oldInput,
				Object a_newInput)
		{
		}

	}

	/**
	 *
	 * Searches for components (in package "sPackage") using the search pattern
	 * "sPattern" with component type library, label, message, question and
	 * domain.
	 *
	 */
	public boolean searchComponents(String sPackage, String sPattern)
	{
		Shell l_shell = m_parentDialog.getShell();
		Cursor systemWaitCursor = l_shell.getDisplay()
				.getSystemCursor(SWT.CURSOR_WAIT);
		Cursor systemDefaultCursor = l_shell.getDisplay().getSystemCursor(
				SWT.CURSOR_ARROW);
		boolean bNotAllComponents = false;
		// The wait cursor is shown during the search and reset afterwards, including when an
		// exception was caught.
		l_shell.setCursor(systemWaitCursor);
		try
		{
			bNotAllComponents = m_parentDialog.searchComponents(sPackage,
					sPattern, FourglStudioFileExtensions.ComponentFileType.Library,
					m_componentListData)
					|| bNotAllComponents;
			bNotAllComponents = m_parentDialog.searchComponents(sPackage,
					sPattern, FourglStudioFileExtensions.ComponentFileType.Label,
					m_componentListData)
					|| bNotAllComponents;
			bNotAllComponents = m_parentDialog.searchComponents(sPackage,
					sPattern, FourglStudioFileExtensions.ComponentFileType.Message,
					m_componentListData)
					|| bNotAllComponents;
			bNotAllComponents = m_parentDialog.searchComponents(sPackage,
					sPattern, FourglStudioFileExtensions.ComponentFileType.Question,
					m_componentListData)
					|| bNotAllComponents;
			bNotAllComponents = m_parentDialog.searchComponents(sPackage,
					sPattern, FourglStudioFileExtensions.ComponentFileType.Domain,
					m_componentListData)
					|| bNotAllComponents;
		}
		catch (Exception e)
		{
			bNotAllComponents = true;
		}
		l_shell.setCursor(systemDefaultCursor);
		return bNotAllComponents;
	}

	/**
	 * Builds one "name (description)" entry per package module, in the order of the parent's list;
	 * the array is sized to that list.
	 */
	private String[] getPackages()
	{
		String[] packages = new String[m_parentDialog.m_packageModules.size()];
		Iterator<IContainer> li = m_parentDialog.m_packageModules.listIterator();
		int i = 0;
		while (li.hasNext())
		{
			IContainer _package = li.next();
			packages[i++] = _package.getName() + " (" + _package.getDescription() + ")";
		}
		return packages;
	}
}
