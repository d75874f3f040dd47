/*
 * Shows the files of an activity in a checkable, sortable tree inside a confirmation dialog and
 * records which files the user picks. createCustomArea builds the tree, its columns and two
 * buttons, then calls setSelectedAll to apply the same eligibility rules that getToolTipText
 * explains on hover. A row can be picked only when partial end is allowed, it is not checked out,
 * it has no pending activity when PMC integration is on, and the current user is the task assignee
 * or the first listed user. Pressing OK copies the checked rows into m_selectedFiles before the
 * dialog closes. Callers read the result afterwards through getSelectedFiles and
 * isSelectionChanged.
 */
package com.calravio.fourglcm.ui.dialogs;

import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.internal.UserObject;

import java.text.Collator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.views.markers.internal.IField;

/**
 * 
 * Dialog showing list of files created or changed in context of Activity
 * 
 */
public class ActivityOverviewDialog extends MessageDialog 
	{
	/**
	 * MessageDialog uses each label's index as its button id, so OK is id 0 and Cancel is id 1,
	 * and buttonPressed relies on that.
	 */
	private static String[] buttons =
		{ 
			IDialogConstants.OK_LABEL, 
			IDialogConstants.CANCEL_LABEL };
	/**
	 * Both the tree rows and the elements passed to setChecked and setGrayed; the viewer matches
	 * rows to these same object instances.
	 */
	private CMComponentProperties[] m_unsavedFiles = null;
	/**
	 * Stays null until OK is pressed, and is set back to null on Cancel.
	 */
	private Object[] m_selectedFiles = null;
	private CheckboxTreeViewer m_viewer;

	// table header columns
	protected FieldComponentType m_columnComponentType =
		new FieldComponentType();
	/**
	 * The four column helpers are shared by ComponentSorter, which calls their compare, and
	 * ComponentLabelprovider, which calls their getValue and getImage.
	 */
	protected FieldComponentName m_columnComponentName =
		new FieldComponentName();
	protected FieldComponentUser m_columnComponentUser =
		new FieldComponentUser();
	protected FieldComponentPending m_columnComponentPending =
		new FieldComponentPending();

	// header names of the table
	private String SELECTED = "Selected";
	private String TYPE 	= "Type";
	private String NAME 	= "Name";
	private String USER 	= "User(s)";
	private String PENDING 	= "Blocked by";
	/**
	 * Passed to setColumnProperties and lists only four names, even when the pending column is
	 * added as a fifth tree column.
	 */
	private String[] m_childNames = { SELECTED, TYPE, NAME, USER };
	private boolean m_partialEndAllowed;
	private boolean m_integrationWithPMC;
	private ProjectProperties m_properties;
	
	/**
	 * Number of checked rows right after the first setSelectedAll(true); buttonPressed compares
	 * against it.
	 */
	private int m_countInitialSelected;
	/**
	 * Set from checked counts only, so unchecking one row and checking another leaves it false.
	 */
	private boolean m_selectionChanged = false;
	
	
	// Widths of columns
	private static final int WIDTHOFSELECTED	= 60;
	/**
	 * Together with WIDTHOFSELECTED these set the shell's minimum width: 60+100+120+100 = 380
	 * pixels, or 540 when the pending column is shown.
	 */
	private static final int WIDTHOFTYPE		= 100;
	private static final int WIDTHOFNAME		= 120;
	private static final int WIDTHOFUSER		= 100;
	private static final int WIDTHOFPENDING		= 160;
	private static final int DIALOGHEIGHT		= 400;
	
	// Tooltip
	private DefaultToolTip m_tooltip;
	/**
	 * Hide delays in milliseconds; the hover handler uses the short one for tooltip texts under 30
	 * characters and the long one otherwise.
	 */
	final int defaultToolTipDelay = 1500;
	final int extendedToolTipDelay = 4000;

	/**
	 * The title is "Activity overview" followed by sHeader, the QUESTION image is used, and OK
	 * (index 0) is the default button.
	 */
	public ActivityOverviewDialog(
		Shell shell, 
		String sHeader, 
		String sMessage, 
		CMComponentProperties[] unsavedFiles, 
		boolean partialEndAllowed,
		boolean integrationWithPMC,
		ProjectProperties a_properties) 
	{
		super(
			shell, 
			"Activity overview" + sHeader, 
			null, 
			sMessage, 
			MessageDialog.QUESTION, 
			buttons, 
			0);
		m_unsavedFiles = unsavedFiles;
		m_partialEndAllowed = partialEndAllowed;
		m_integrationWithPMC = integrationWithPMC;
		m_properties = a_properties;
		
		// resize-able
		this.setShellStyle(this.getShellStyle() | SWT.RESIZE);
	}
	
	protected Control createCustomArea(Composite parent) {
		// SWT.CHECK gives each row a checkbox in the first column, which CheckboxTreeViewer drives
		// through setChecked and setGrayed.
		final Tree tree = new Tree(parent, SWT.CHECK 
										   | SWT.BORDER 
										   | SWT.FULL_SELECTION);
		
		// set the minimum size of the dialog
		this.getShell().setMinimumSize(WIDTHOFSELECTED
						      +WIDTHOFTYPE
							  +WIDTHOFNAME
							  +WIDTHOFUSER
			                  +(m_integrationWithPMC?WIDTHOFPENDING:0),
			                  DIALOGHEIGHT);
		
		// layout parent
		final GridLayout layout = new GridLayout(2, false);
		// Two columns, so the tree (horizontalSpan 2) fills the top row and the Select All and
		// Deselect All buttons sit side by side below it.
		parent.setLayout(layout);
		
		// viewer of the table
		m_viewer = new CheckboxTreeViewer(tree);
		
		// Acts only as the viewer input; ComponentContentProvider recognises it by identity and
		// returns the files as its children, so it is never shown.
		CMComponentProperties invisibleRoot =
			new CMComponentProperties("", "");
		m_viewer.setContentProvider(new ComponentContentProvider(m_unsavedFiles, invisibleRoot));
		m_viewer.setLabelProvider(new ComponentLabelprovider());
		// A fresh sorter holds column 0 and ASCENDING, so rows start sorted by type, ascending.
		final ComponentSorter cs = new ComponentSorter();
		m_viewer.setSorter(cs);
		
		// set the columns
		TreeColumn m_columnSelected = new TreeColumn(tree, SWT.LEFT);
		// Tree column indexes are 0 Selected, 1 Type, 2 Name, 3 User and 4 Blocked by; the label
		// provider switches on these indexes.
		TreeColumn m_columnType		= new TreeColumn(tree, SWT.LEFT);
		TreeColumn m_columnName 	= new TreeColumn(tree, SWT.LEFT);
		TreeColumn m_columnUser 	= new TreeColumn(tree, SWT.LEFT);
		// Created only with PMC integration, so every later use of it sits behind the same flag.
		TreeColumn m_columnPending = null;
		if (m_integrationWithPMC)
		{
			m_columnPending	= new TreeColumn(tree, SWT.LEFT);    	
		}
		// The doSort numbers 0 to 3 index the sorter's helper fields (type, name, user, pending)
		// and are one less than the tree column indexes; sorting state changes first, then refresh
		// re-sorts the rows.
		m_columnType.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				((ComponentSorter) m_viewer.getSorter()).doSort(0);
				m_viewer.refresh();			
			}
		});
		m_columnName.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				((ComponentSorter) m_viewer.getSorter()).doSort(1);
				m_viewer.refresh();			
			}
		});
		m_columnUser.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				((ComponentSorter) m_viewer.getSorter()).doSort(2);
				m_viewer.refresh();			
			}
		});
		
		if (m_integrationWithPMC)
		{
			m_columnPending.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					((ComponentSorter) m_viewer.getSorter()).doSort(3);
					m_viewer.refresh();			
				}
			});
		}
		
		m_columnSelected.setText(SELECTED);
		m_columnType.setText(TYPE);
		m_columnName.setText(NAME);
		m_columnUser.setText(USER);
		if (m_integrationWithPMC)
		{
			m_columnPending.setText(PENDING);
		}
		
		m_columnSelected.setWidth(WIDTHOFSELECTED);
		m_columnType.setWidth(WIDTHOFTYPE);
		m_columnName.setWidth(WIDTHOFNAME);
		m_columnUser.setWidth(WIDTHOFUSER);
		if (m_integrationWithPMC)
		{
			m_columnPending.setWidth(WIDTHOFPENDING);
		}
		tree.setHeaderVisible(true);

		// set the ToolTip for the tree
		m_tooltip = new DefaultToolTip(tree, DefaultToolTip.RECREATE, false);

		// layout of tree itself
		final Control control = tree;
		// Fills the width but has a fixed height hint of 15 character rows; the shell's minimum
		// size set above keeps all columns visible.
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.heightHint = convertHeightInCharsToPixels(15);
		data.horizontalSpan = 2;
		control.setLayoutData(data);

		m_viewer.setColumnProperties(m_childNames);
		// Runs after the user toggles a box and undoes the change where it is not allowed.
		m_viewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(final CheckStateChangedEvent a_event) 
			{
				// Every row was grey-checked by setSelectedAll, so forcing checked undoes any
				// uncheck.
				if (!m_partialEndAllowed)
				{
					// partial ending not allowed, so keep everything checked
					m_viewer.setChecked(a_event.getElement(), true);
				}
				else
				{
					// greyed elements may not be selected
					boolean grayed = m_viewer.getGrayed(a_event.getElement());
					// Grayed rows are the ineligible ones from setSelectedAll; re-unchecking them
					// stops the user from picking them.
					if (grayed)
					{
						m_viewer.setChecked(a_event.getElement(), false);
					}
				}
			}
		});
		// Tooltip text is computed per hovered row with getToolTipText, so it explains why that
		// row cannot be selected.
		m_viewer.getTree().addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseHover(MouseEvent a_event) {
					Point pt = new Point(a_event.x, a_event.y);
					TreeItem item = tree.getItem(pt);
					if (item != null) {
						// The first column's bounds are widened to start at x = 0, so the hit area
						// covers the indent and checkbox; for bounds x=20, width=40 the test area
						// becomes 0 to 60, and hovering other columns deactivates the tooltip.
						Rectangle rect = item.getBounds(0);
						rect.width	+= rect.x;
						rect.x		= 0;
						if (rect.contains(pt)) {
							Object dataEl = item.getData();
							if (dataEl instanceof CMComponentProperties) {
								CMComponentProperties compProp = (CMComponentProperties) dataEl;
								String tooltip = getToolTipText(compProp);
								m_tooltip.setText(tooltip);
								// An empty text means the row is selectable, so no tooltip is
								// shown.
								if (tooltip.equalsIgnoreCase(""))
								{
									m_tooltip.deactivate();									
								}
								else
								{
									if(tooltip.length() < 30)
									{
										m_tooltip.setHideDelay(defaultToolTipDelay);
									}
									else
									{
										m_tooltip.setHideDelay(extendedToolTipDelay);
									}
									m_tooltip.activate();
								}
							}
						}
						else {
							m_tooltip.deactivate();
						}
					} else {
						// Reached when hovering below the last row, where a general description of
						// the list is shown.
						m_tooltip.setHideDelay(1500);
				    	m_tooltip.setText("List of component files created or changed in the context of this Activity");
				    	m_tooltip.activate();
					}
			}
		});
		// The input must be set before setSelectedAll, because setChecked and setGrayed act only
		// on items the viewer has already created.
		m_viewer.setInput(invisibleRoot);
		// initial checked state
		setSelectedAll(true);
		// Counted after the initial selection so that the eligibility rules, not the number of
		// files, decide the baseline.
		m_countInitialSelected = m_viewer.getCheckedElements().length;

		// a 'select all' button
		Button selectAll = new Button(parent, SWT.PUSH);
		selectAll.setText("&Select All");
		selectAll.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		selectAll.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent a_e) {
				setSelectedAll(true);
			}
		});

		// a 'de-select all' button
		Button deselectAll = new Button(parent, SWT.PUSH);
		deselectAll.setText("&Deselect All");
		// VERTICAL_ALIGN_END and VERTICAL_ALIGN_BEGINNING only affect placement within the shared
		// button row.
		deselectAll.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_END));

		deselectAll.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent a_e) {
				setSelectedAll(false);
			}
		});

		// Without partial end every row stays grey-checked, so both buttons are disabled.
		if (!m_partialEndAllowed)
		{			
			selectAll.setEnabled(false);
			deselectAll.setEnabled(false);
		}
		
		if(parent != null)
		{
			// Attaches the dialog's help context ID to the parent composite for the workbench help
			// system.
			IWorkbench wb = PlatformUI.getWorkbench();               
			IWorkbenchHelpSystem hs = wb.getHelpSystem();          
			hs.setHelp(parent, "com.calravio.fourglstudio.help.ActivityOverviewDialog");
		}
		return control;
	}

	/**
	 * Checks the same conditions, in the same order, as setSelectedAll and returns "" exactly when
	 * a row is selectable. Otherwise it returns the reason for the first condition that blocks it.
	 */
	private String getToolTipText(CMComponentProperties compProp)
	{
		if (!m_partialEndAllowed)
		{
			return "Component selection cannot be changed because partial end is not allowed for this activity";
		}
		else if(compProp.isCheckedOut())
		{
			return "Component cannot be selected because the component is checked out";
		}
		else if (m_integrationWithPMC && !compProp.getPending().equalsIgnoreCase(""))
		{
			// A comma means several blocking activities, so the plural message wording is used.
			if (compProp.getPending().contains(","))
			{
				return "Component cannot be selected because this same component (or a component related to this component)\nhas been changed in other activities ("
				+ compProp.getPending()
				+ "), which need to be delivered first";				
			}
			else
			{
				return "Component cannot be selected because this same component (or a component related to this component)\nhas been changed in activity "
				+ compProp.getPending()
				+ ", which needs to be delivered first";							
			}
		}
		else
		{
			// getUserLatestChange takes the first name in the row's user list, so a row is
			// selectable for the assignee or for that first user only.
			final String currentUser = UserObject.getUserInfo().getUserName();
			final String userLatestChange = getUserLatestChange(compProp.getUser());
			if(	currentUser.equals(m_properties.getTaskAssignedTo()) || 
				currentUser.equals(userLatestChange))
			{
				return "";
			}
			else
			{
				return "You are not the activity owner and has not made the latest change to the component. Component cannot be selected.";
			}
		}		
	}
	
	/**
	 * Applies selection only to eligible rows. Ineligible rows are always grayed and unchecked,
	 * and without partial end every row is grey-checked regardless of selection, so Deselect All
	 * cannot clear it.
	 */
	private void setSelectedAll(boolean selection) 
	{
		// Works directly on m_unsavedFiles, which must be the same array given to the content
		// provider.
		for (int i = 0; i < m_unsavedFiles.length; i++) 
		{
			// partial ending not allowed, so always grey-check
			if (!m_partialEndAllowed)
			{
				// setGrayChecked marks the row both checked and grayed, so these rows still appear
				// in getCheckedElements on OK.
				m_viewer.setGrayChecked(m_unsavedFiles[i], true);
			}
			// should be elements greyed out & unchecked:
			// checked out files
			// files pending in the PMC
			// files where the current user is not the task assigned user and not the last author.
			else if (m_unsavedFiles[i].isCheckedOut()
				  ||(m_integrationWithPMC && !m_unsavedFiles[i].getPending().equalsIgnoreCase("")))
			{
				// Checked out, or blocked by a pending activity when PMC integration is on.
				m_viewer.setGrayed(m_unsavedFiles[i], true);
				m_viewer.setChecked(m_unsavedFiles[i],false);
			}
			else{
				// Fetched per row; the owner test is repeated for each file.
				final String currentUser = UserObject.getUserInfo().getUserName();
				final String userLatestChange = getUserLatestChange(m_unsavedFiles[i].getUser());
				if(	currentUser.equals(m_properties.getTaskAssignedTo()) || 
					currentUser.equals(userLatestChange))
				{
					m_viewer.setChecked(m_unsavedFiles[i],selection);
				}
				else{
					m_viewer.setGrayed(m_unsavedFiles[i], true);
					m_viewer.setChecked(m_unsavedFiles[i],false);
				}			
			}
		}

	}
	/**
	 * Returns the first comma-separated entry, trimmed; "u1, u2" gives "u1" and "u3" gives "u3". A
	 * leading comma (index 0) fails the > 0 test, so ",u2" comes back whole. A null list throws
	 * NullPointerException.
	 */
	private String getUserLatestChange(String users){
		final int posComma = users.indexOf(",");
		if(posComma>0){
			return users.substring(0,posComma).trim();
		}
		return users.trim();
	}
	/**
	 * Id 0 is OK and any other id is treated as Cancel.
	 */
	protected void buttonPressed(int a_buttonId) 
	{
		if (a_buttonId == 0) 
		{
			// Must run before super.buttonPressed, which sets the return code and closes the
			// dialog, disposing the tree.
			m_selectedFiles = m_viewer.getCheckedElements();
			m_selectionChanged = (m_selectedFiles.length != m_countInitialSelected);
		} 
		else 
		{
			//if == 1; cancel
			m_selectedFiles = null;
		}
		// The return code it sets lets callers tell OK from Cancel.
		super.buttonPressed(a_buttonId);
	}

	/**
	 * 
	 * Sort based on any column
	 * 
	 */
	protected class ComponentSorter extends ViewerSorter {
		/**
		 * With 0 and 1, the expression 1 - m_direction in doSort toggles between the two.
		 */
		private static final int ASCENDING = 0;
		private static final int DESCENDING = 1;

		private int m_column;
		private int m_direction;

		/*
		 * Selects the sort column; selecting the same column again
		 * toggles the direction.
		 */
		public void doSort(int a_column) {
			// Example: clicking Type twice sorts type descending; then clicking Name switches to
			// name ascending.
			if (m_column == a_column) {
				m_direction = 1 - m_direction;
			} else {
				m_column = a_column;
				m_direction = ASCENDING;
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * Method declared on ViewerSorter.
		 */
		public int compare(Viewer viewer, Object e1, Object e2) {
			// An unknown column leaves rc at 0, so the sorter keeps rows in their current order.
			int rc = 0;
			switch (m_column) {
				case 0:
					rc = m_columnComponentType.compare(e1, e2);
					break;
				case 1:
					rc = m_columnComponentName.compare(e1, e2);
					break;
				case 2:
					rc = m_columnComponentUser.compare(e1, e2);
					break;
				case 3:
					rc = m_columnComponentPending.compare(e1, e2);
					break;
			default:
				break;

			}
			// If descending order, flip the direction
			if (m_direction == DESCENDING) {
				// Negation reverses any comparator result, including Collator values other than -1
				// and 1.
				rc = -rc;
			}
			return rc;
		}
	}

	/**
	 * 
	 * Logic for any column of the ITreeContentProvider contract
	 * 
	 */
	private class ComponentContentProvider implements ITreeContentProvider {
		/**
		 * Provides a flat, one-level tree: the invisible root's children are the files, and files
		 * have no children.
		 */
		private CMComponentProperties m_invisibleRoot;
		private CMComponentProperties[] m_files;  

		/**
		 * Constructor
		 */
		public ComponentContentProvider(CMComponentProperties[] a_files, 
				CMComponentProperties a_invisibleRoot){
			m_invisibleRoot = a_invisibleRoot;
			m_files = a_files;
		}

		/**
		 * The viewer input is the invisible root, so the top-level elements are the file array
		 * itself.
		 */
		public Object[] getElements(Object parent) {
			return getChildren(parent);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * Method declared on IContentProvider.
		 */
		public void dispose() {
			// Nothing
		}

		public void inputChanged(Viewer a_viewer, Object a_oldInput,
				Object a_newInput) {
		}

		public Object[] getChildren(Object a_parentElement) {
			if (a_parentElement == m_invisibleRoot) {
				return m_files;
			}
			// Files are leaves; hasChildren returns false for them.
			return null;
		}

		public Object getParent(Object a_element) {
			if (a_element == m_invisibleRoot) 
			{
				return null;
            } 
            // Any element other than the root is treated as its child.
            return m_invisibleRoot;
		}

		public boolean hasChildren(Object a_element) {
			if (a_element == m_invisibleRoot) 
			{
                return true;
            } 
			return false;
		}
	}
	
	/**
	 * 
	 * Abstraction for ITableLabelProvider
	 * 
	 */
	protected class ComponentLabelprovider extends LabelProvider implements
			ITableLabelProvider {
		
		/**
		 * Only the Type column gets an icon, because the name and user helpers inherit the base
		 * getImage, which returns null.
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			switch (columnIndex) {
				case 1:
					return m_columnComponentType.getImage(element);
				case 2:
					return m_columnComponentName.getImage(element);
				case 3:
					return m_columnComponentUser.getImage(element);
				default:
					return null;
			}
		}

		/**
		 * Column 0 holds only the checkbox, so its text is empty; case 4 fills the pending column
		 * when it exists.
		 */
		public String getColumnText(Object element, int columnIndex) {
			switch (columnIndex) {
				case 0:
					return "";
				case 1:
					return m_columnComponentType.getValue(element);
				case 2:
					return m_columnComponentName.getValue(element);
				case 3:
					return m_columnComponentUser.getValue(element);
				case 4:
					return m_columnComponentPending.getValue(element);
				default:
					return null;
			}
		}
	}
	
	/**
	 * 
	 * Common logic for the columns of the IField
	 * contract.
	 * 
	 */
	protected abstract class FieldComponentSuper implements IField {
		/**
		 * Compares by the rules of Collator's default-locale instance, so ordering follows that
		 * locale rather than raw character codes.
		 */
		public int compare(String n1, String n2) {
			return Collator.getInstance().compare(n1, n2);
		}

		/**
		 * Neutral IField results; the dialog takes header texts and widths from its own constants
		 * instead.
		 */
		public Image getColumnHeaderImage() {
			return null;
		}

		public String getColumnHeaderText() {
			return null;
		}

		public String getDescription() {
			return null;
		}

		public Image getDescriptionImage() {
			return null;
		}

		public Image getImage(Object a_obj) {
			return null;
		}

		/**
		 * Subclasses cast the element to CMComponentProperties and return one of its properties.
		 */
		abstract public String getValue(Object a_obj);

		public int getDefaultDirection() {
			return 0;
		}

		public int getPreferredWidth() {
			return 0;
		}

		public boolean isShowing() {
			return false;
		}

		public void setShowing(boolean a_showing) {
			// nothing
		}

		/**
		 * Called by ComponentSorter with two tree elements, which each subclass casts to
		 * CMComponentProperties.
		 */
		abstract public int compare(Object e1, Object e2);
	}

	/**
 	 * 
 	 * Logic for the Type column of the IField
 	 * contract.
 	 * 
 	 */
	protected class FieldComponentType extends FieldComponentSuper {
		/**
		 * Constructor
		 */
		protected FieldComponentType() {
			super();
		}

		public int compare(Object e1, Object e2) {
			CMComponentProperties c1 = (CMComponentProperties) e1;
			CMComponentProperties c2 = (CMComponentProperties) e2;
			String n1 = c1.getType();
			String n2 = c2.getType();
			return super.compare(n1, n2);
		}

		public String getValue(Object a_obj) {
			CMComponentProperties cmp = (CMComponentProperties) a_obj;
			return cmp.getType();
		}

		/**
		 * Maps the type string to a ComponentFileType and asks the UI plugin for its image.
		 */
		public Image getImage(Object a_obj) {
			String sType = getValue(a_obj);
			FourglStudioFileExtensions.ComponentFileType compType = 
				FourglStudioFileExtensions.ComponentFileType.getComponentTypeFromType(sType);
			return FourglstudioUiPlugin.getDefault().getComponentImage(compType);
		}
	}
	/**
 	 * 
 	 * Logic for the Name column of the IField
 	 * contract.
 	 * 
 	 */
	protected class FieldComponentName extends FieldComponentSuper {
		/**
		 * Constructor
		 */
		protected FieldComponentName() {
			super();
		}

		/**
		 * Compares names with the shared Collator comparison.
		 */
		public int compare(Object e1, Object e2) {
			CMComponentProperties c1 = (CMComponentProperties) e1;
			CMComponentProperties c2 = (CMComponentProperties) e2;
			String n1 = c1.getName();
			String n2 = c2.getName();
			return super.compare(n1, n2);
		}

		public String getValue(Object a_obj) {
			CMComponentProperties cmp = (CMComponentProperties) a_obj;
			return cmp.getName();
		}
	}

	/**
	 * 
	 * Logic for the User column of the IField
	 * contract.
	 * 
	 */
	protected class FieldComponentUser extends FieldComponentSuper {
		/**
		 * Constructor
		 */
		protected FieldComponentUser() {
			super();
		}

		/**
		 * Compares the whole user list string, not just its first entry.
		 */
		public int compare(Object e1, Object e2) {
			CMComponentProperties c1 = (CMComponentProperties) e1;
			CMComponentProperties c2 = (CMComponentProperties) e2;
			String n1 = c1.getUser();
			String n2 = c2.getUser();
			return super.compare(n1, n2);
		}

		public String getValue(Object a_obj) {
			CMComponentProperties cmp = (CMComponentProperties) a_obj;
			return cmp.getUser();
		}
	}	

	/**
	 * 
	 * Logic for the PMC column of the IField
	 * contract.
	 * 
	 */
	protected class FieldComponentPending extends FieldComponentSuper {
		/**
		 * Constructor
		 */
		protected FieldComponentPending() {
			super();
		}

		/**
		 * Compares the raw pending string, so rows with no pending activity sort by the empty
		 * string.
		 */
		public int compare(Object e1, Object e2) {
			CMComponentProperties c1 = (CMComponentProperties) e1;
			CMComponentProperties c2 = (CMComponentProperties) e2;
			String n1 = c1.getPending();
			String n2 = c2.getPending();
			return super.compare(n1, n2);
		}

		public String getValue(Object a_obj) {
			CMComponentProperties cmp = (CMComponentProperties) a_obj;
			return cmp.getPending();
		}
	}	
    
	/**
	 * Null after Cancel or before any button is pressed. After OK it holds the checked elements,
	 * which include grey-checked rows when partial end is not allowed.
	 */
	public Object[] getSelectedFiles() {
		return m_selectedFiles;
	}

	/**
	 * Only set when OK is pressed; stays false after Cancel.
	 */
	public boolean isSelectionChanged() {
		return m_selectionChanged;
	}

}
