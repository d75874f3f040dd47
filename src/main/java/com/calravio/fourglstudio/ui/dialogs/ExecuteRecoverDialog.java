/*
 * Shows a list of component repair actions in a modal table dialog, then carries them out against
 * the selected project. The caller passes a hashtable of ComponentStatus entries. The content
 * provider and the field objects turn each entry into one table row, and the sorter orders rows by
 * whichever column header was clicked last. The first OK press runs executeActualRecover, which
 * walks every entry and applies its action code through the project administration and the CM
 * component. It stores each outcome back on the same ComponentStatus, then reloads the table so
 * the rows show results. runSilent performs the same recovery without ever building the dialog
 * area.
 */
package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.fourglcm.core.administration.IAdministration;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMComponent;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.dialogs.RecoverWorkspaceDialog.ComponentStatus;
import com.calravio.projectserver.ui.internal.UserObject;

import java.text.Collator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.progress.IProgressService;
import org.eclipse.ui.views.markers.internal.IField;

public class ExecuteRecoverDialog extends Dialog
{
    /**
     * Created once per class load and shared by every dialog instance. FieldStatus picks one of
     * these per row by status code.
     */
    private static final Image IMAGE_ERROR = FourglstudioUiPlugin.getImageDescriptor("delete.gif").createImage(); //$NON-NLS-1$
    private static final Image IMAGE_TODO = FourglstudioUiPlugin.getImageDescriptor("vsc_notaccepted.gif").createImage(); //$NON-NLS-1$
    private static final Image IMAGE_READY = FourglstudioUiPlugin.getImageDescriptor("vsc_accepted.gif").createImage(); //$NON-NLS-1$
    
    /**
     * Switches OK from meaning "run the recovery" to meaning "close", so the dialog stays open to
     * show results after the first press.
     */
    private boolean m_recoverDone = false;
	private Label m_labelHeader;
	private Label m_labelFooter;
	
    /**
     * Column order is defined by this array's positions. COLUMN_LAYOUT, the column indexes
     * hard-coded in createColumns and buttonPressed, and the paint listener all assume this order.
     */
    private final IField[] VISIBLE_FIELDS =  {new FieldPath(),  
                                              new FieldStatus(), 
                                              new FieldType(), 
											  new FieldName(), 
                                              new FieldAction(),
                                              new FieldReason() 
											 };
    /**
     * Widths match VISIBLE_FIELDS by position. The zero width hides the path column, but its text
     * is still set, and hasSomethingToDo reads it back as a lookup key.
     */
    private final ColumnPixelData[] COLUMN_LAYOUT =  {new ColumnPixelData(0),  
											          new ColumnPixelData(30),
											          new ColumnPixelData(85),
											          new ColumnPixelData(120), 
											          new ColumnPixelData(70), 
                                                      new ColumnPixelData(320)
										             };
	/**
	 * Shared with the caller, not copied. Status and error updates made during recovery land on
	 * the caller's ComponentStatus objects.
	 */
	Hashtable<String, ComponentStatus> m_componentList;
	
	private IProject m_selectedProject;
	private TableViewer m_viewer;

	/**
	 * The project and list must not be null: configureShell and the content provider dereference
	 * them.
	 */
	public ExecuteRecoverDialog(Shell parentShell, IProject aProject, Hashtable<String, ComponentStatus> componentList)
	{
		super(parentShell);
		m_selectedProject = aProject;
		m_componentList = componentList;
		// Modal and resizable.
		setShellStyle(SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.RESIZE);
	}
	
	/**
	 * The title embeds the project name, so m_selectedProject has to be set before the shell is
	 * created.
	 */
	protected void configureShell(Shell shell)
	{
	    super.configureShell(shell);
	    shell.setText("Recover activity "+m_selectedProject.getName()+" overview"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	// overwrite this function to prevent dialog from closing after the first OK press.
	protected void buttonPressed(int buttonId)
	{
		// OK acts in two phases. With pending work, the first press recovers and keeps the dialog
		// open. A second press, or a first press when every row has action 0, closes it through
		// the base class.
		if(buttonId == IDialogConstants.OK_ID) {
			if(! m_recoverDone) {
				if(hasSomethingToDo()) {
					executeActualRecover();	// recover all selected component

					// Column 5 is the Reason field. Once recovery has run, its text holds outcome
					// details such as error messages.
					m_viewer.getTable().getColumn(5).setText("Result"); //$NON-NLS-1$
					refresh();
					// Set after refresh is queued, but refresh runs asynchronously, so the table
					// reload happens later on the UI thread.
					m_recoverDone = true;
					m_labelHeader.setText("Following actions are performed to recover this activity:"); //$NON-NLS-1$
					m_labelFooter.setText(""); //$NON-NLS-1$
					// disable cancel button
					Button b = getButton(IDialogConstants.CANCEL_ID);
					// After the work is done there is nothing to cancel, so OK is the only way
					// out.
					b.setEnabled(false);
				}
				else {
					// close immediately
					super.buttonPressed(buttonId);
				}
			}
			else {
				// close dialog
				super.buttonPressed(buttonId);
			}
		}
		else {
			// cancel pressed
			super.buttonPressed(buttonId);
		}
	}
		
	// Execute recover directly and don't show this Dialog.
	public void runSilent(IProject aProject, Hashtable<String, ComponentStatus> componentList)
	{
		// Overwrites whatever the constructor stored. executeActualRecover touches no widgets, so
		// this path works even though createDialogArea never ran and m_viewer is still null.
		m_selectedProject = aProject;
		m_componentList = componentList;
		executeActualRecover();
	}
	
	/**
	     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	     */
	    protected Control createDialogArea(Composite parent) {
	    	// The shell exists by now because the base class creates it before asking for the
	    	// dialog area.
	    	getShell().setImage(FourglstudioUiPlugin.IMAGE_RECOVER_WS);
	        Composite composite = (Composite) super.createDialogArea(parent);
	        
	        // The size hints request an initial area of about 650 by 400 pixels. Fill and grab let
	        // it grow with the resizable shell.
	        GridData compositeGridData =  new GridData(SWT.FILL, SWT.NONE, true, true); 
	        compositeGridData.heightHint = 400;
	        compositeGridData.widthHint  = 650;
	        compositeGridData.verticalAlignment = SWT.FILL;
	        composite.setLayoutData(compositeGridData);
	        
	        // create header label
	        m_labelHeader = new Label(composite, SWT.NULL);
	        m_labelHeader.setText("Detected following actions to recover this workspace:         "); //$NON-NLS-1$

	        // Table with detected problems
	        Table table = new Table(composite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
	        // Grab in both directions lets the table take the extra space between the header and
	        // footer labels.
	        GridData valueGridData1 = new GridData(GridData.FILL, SWT.NONE, true, true); 
	        valueGridData1.verticalAlignment = GridData.FILL;
	        table.setLayoutData(valueGridData1);
	        
	        table.setLinesVisible(true);
	        table.setFont(composite.getFont());
	        
	        // Columns, providers and sorter must all be set before setInput. Setting the input is
	        // what makes the viewer ask the content provider for rows.
	        m_viewer = new TableViewer(table);
	        
	        createColumns(m_viewer.getTable());
	        m_viewer.setContentProvider(new CSContentProvider());
	        m_viewer.setLabelProvider(new TableViewLabelProvider());
	        m_viewer.setSorter(new CSSorter());
			// The input object is only a trigger: CSContentProvider ignores it and reads
			// m_componentList directly.
			m_viewer.setInput(m_componentList);
	
	        // create footer label
	        m_labelFooter = new Label(composite, SWT.NULL);
	        m_labelFooter.setText("Are you certain to perform these actions...");             //$NON-NLS-1$

	        if (composite != null)
	        {
	          IWorkbench wb = PlatformUI.getWorkbench();
	          IWorkbenchHelpSystem hs = wb.getHelpSystem();
	          // Attaches the context help id to the dialog area so the workbench help key opens
	          // this page.
	          hs.setHelp(composite, "com.calravio.fourglstudio.help.ExecuteRecoverDialog");
	        }
	        return composite;
	    }
	    
	    /**
	     * Delegates each cell to the field object at the same column index, so adding a column
	     * means adding to VISIBLE_FIELDS and COLUMN_LAYOUT together.
	     */
	    public class TableViewLabelProvider extends LabelProvider implements ITableLabelProvider
	    {
			public Image getColumnImage(Object element, int columnIndex)
			{
				// Only FieldStatus returns an image; the CSField default returns null for the
				// other columns.
				return VISIBLE_FIELDS[columnIndex].getImage(element);
			}

			public String getColumnText(Object a_element, int a_columnIndex)
			{
				// FieldStatus returns null here, so the status column shows only its icon.
				return VISIBLE_FIELDS[a_columnIndex].getValue(a_element);
			}
	    }
	
	    /**
	     * Creates the columns for the table.
	     *
	     * @param table The table to create the columns for.
	     */
	    protected void createColumns(Table table)
	    {
	    	// Column widths come from the ColumnPixelData entries added in the loop below, in the
	    	// same index order.
	    	TableLayout layout = new TableLayout();
	    	table.setLayout(layout);

	        // For the type column, the listener draws the component icon three pixels in from the
	        // cell edge. It then pads the text with six spaces so the text starts after the icon.
	        Listener paintListener = new Listener() {
                public void handleEvent(Event event) {
                      TableItem ti = (TableItem)event.item;
                    
                    // type column: draw the component icon in front of the type text
                    if(event.index == 2  &&  event.type == 42)
                    {
                        // Trimming before re-padding keeps the text stable across repeated paints.
                        // For example, "      Form" trims to "Form" and is padded back to the same
                        // six spaces, not twelve.
                        String type = ti.getText(2).trim();
                        FourglStudioFileExtensions.ComponentFileType l_componentTypeFromType = FourglStudioFileExtensions.ComponentFileType.getComponentTypeFromType(type);
                        Image newIcon = FourglstudioUiPlugin.getDefault().getComponentImage(l_componentTypeFromType);
                        event.gc.drawImage(newIcon, event.x+3, event.y);
            	    	// Only the displayed item text changes. Sorting compares
            	    	// ComponentStatus.getType(), so the padding never affects row order.
            	    	ti.setText(2, "      "+type);
                  }
                }
             };
	        table.addListener(42, paintListener);

	        table.setHeaderVisible(true);
	    	final IField[] fields = VISIBLE_FIELDS;
	    	final ColumnLayoutData[] columnWidths = COLUMN_LAYOUT;
	    	
	    	// The loop runs over fields.length, so COLUMN_LAYOUT needs at least as many entries as
	    	// VISIBLE_FIELDS.
	    	for (int i = 0; i < fields.length; i++) {
	    		layout.addColumnData(columnWidths[i]);

	            int iStyle = SWT.NULL;
                if(i == 1)
                  iStyle = 16777216;        // Center for status column
	            // The explicit index places each column at position i, keeping columns aligned
	            // with VISIBLE_FIELDS.
	            final TableColumn tc = new TableColumn(table, iStyle, i);
	            
	    		// The status and type columns have fixed widths. The icon drawing in column 2
	    		// depends on its layout not being resized.
	    		if(i == 2  ||  i == 1)
		    		tc.setResizable(false);
	    		else
		    		tc.setResizable(true);
	    		
	    		final int index = i;
	    		// Each header click tells the sorter which column was chosen, then re-sorts.
	    		// Clicking the same header twice in a row reverses the order.
	    		tc.addSelectionListener(new SelectionAdapter() {
	    			public void widgetSelected(SelectionEvent event) {
	    				((CSSorter)(m_viewer.getSorter())).doSort(index);
	    				m_viewer.refresh();
	    			}
	    		});
	    		tc.setText(fields[i].getColumnHeaderText());
	    		tc.setImage(fields[i].getColumnHeaderImage());
	    	}
	    }
	    
	    /**
	     * Queued on the display thread rather than run inline, so the table reloads after the
	     * current event finishes. It reloads from the already-updated ComponentStatus objects.
	     */
	    private void refresh()
	    {
	    	Display d = m_viewer.getTable().getDisplay();

	    	if (!d.isDisposed())
	    	{
		    	d.asyncExec(new Runnable()
		    	{
		    		public void run()
		    		{
		    			// The check skips the reload if the viewer has no content provider when
		    			// the queued task finally runs.
		    			if (m_viewer.getContentProvider() != null)
		    			{
		    				m_viewer.setInput(m_componentList);
		    			}
		    		}
		    	});
	    	}
	    }
	    
	/**
	 * Both column and direction start at zero. Until a header is clicked, rows use FieldPath's
	 * comparison, which calls every pair equal and so leaves the order as the provider returned
	 * it.
	 */
	class CSSorter extends ViewerSorter
	{
		private static final int ASCENDING = 0;
		private static final int DESCENDING = 1;

		private int column;
		private int direction;

		/**
		 * A repeated column flips the direction between 0 and 1; a new column resets it to
		 * ascending. For example, clicking column 3, then 3 again, then 4 gives ascending,
		 * descending, ascending.
		 */
		public void doSort(int a_column)
		{
			if (column == a_column)
			{
				direction = 1 - direction;
			}
			else
			{
				column = a_column;
				direction = ASCENDING;
			}
		}

		/**
		 * The casts assume every viewer element is a ComponentStatus, which the content provider
		 * ensures.
		 */
		public int compare(Viewer viewer, Object e1, Object e2)
		{
			int rc = 0;
			ComponentStatus p1 = (ComponentStatus) e1;
			ComponentStatus p2 = (ComponentStatus) e2;

			rc = VISIBLE_FIELDS[column].compare(p1, p2);

			// If descending order, flip the direction
			if (direction == DESCENDING)
			{
				rc = -rc;
			}

			return rc;
		}
	}
	
    /**
     * Supplies the comparison helpers and IField defaults shared by the column fields. Each
     * subclass supplies the header text, cell value and element comparison.
     */
    private abstract class CSField implements IField
    {
        /**
         * Uses the default-locale Collator, so text ordering follows the user's language rules
         * rather than raw character codes.
         */
        public int compare(String s1, String s2)
        {
            int returnVal = 0;
            Collator collator = Collator.getInstance();
            returnVal = collator.compare(s1,s2);
            return returnVal;
        }
        
        /**
         * Returns only -1, 0 or 1. For example, compare(3, 1) gives 1 and compare(1, 3) gives -1,
         * with no subtraction that could overflow.
         */
        public int compare(int a_i, int a_j)
        {
            int returnVal = 0;
            if( a_i > a_j)
                returnVal = 1;
            else if (a_i < a_j)
                returnVal = -1;
            else
                returnVal = 0;
            return returnVal;
        }

        public Image getColumnHeaderImage()
        {
            return null;
        }

        public abstract String getColumnHeaderText();

        public String getDescription()
        {
            return null;
        }

        public Image getDescriptionImage()
        {
            return null;
        }

        public Image getImage(Object a_obj)
        {
            return null;
        }

        public int getDefaultDirection()
        {
            return 0;
        }

        public int getPreferredWidth()
        {
            return 10;
        }

        /**
         * These IField defaults are only queried by code that uses the IField contract. This
         * dialog reads the header text, image, value, image and compare methods.
         */
        public boolean isShowing()
        {
            return false;
            }

        public void setShowing(boolean a_showing)
        {
        }
    }
	    
	    /**
	     * Builds a fresh array from the hashtable on every call. Row order is the hashtable's
	     * enumeration order until the sorter reorders it.
	     */
	    private class CSContentProvider implements IStructuredContentProvider
		{
	        public CSContentProvider()
	        {
	        }
	
	        public Object[] getElements(Object inputElement)
			{
				// The array is sized before enumerating. Filling it assumes the hashtable is not
				// changed by another thread during the copy.
				int size = m_componentList.size();
				Enumeration e = m_componentList.elements();
				int i = 0;
				ComponentStatus[] cStatusList = new ComponentStatus[size]; 
				
				ComponentStatus cs;
				while (e.hasMoreElements())
				{
					cs = (ComponentStatus) e.nextElement();
					cStatusList[i++] = cs;
				}
				return cStatusList;
			}

			public void dispose()
			{
			}

			public void inputChanged(Viewer viewer, Object oldInput,
					Object newInput)
			{
			}
		
		}
	    
	    private class FieldAction extends CSField implements IField
	    {

	        private FieldAction()
	        {
	            super();
	        }

	        public String getColumnHeaderText()
	        {
	            return "Action";
	        }

	        /**
	         * Maps the numeric action code to its label; -1 is shown as "Done".
	         */
	        public String getValue(Object a_obj)
	        {
	            ComponentStatus cs = (ComponentStatus) a_obj;
				int i = cs.getAction();
				switch(i)
				{
					case 1:
						return "Get";
					case 2:
						return "Recover";
					case 3:
						return "Delete";
					case 0:
						return "No action";
					case 4:
						return "Clean admin";
					case -1:
						return "Done";
				}
				// Any code not listed, such as 5, is shown as "?" instead of failing.
				return "?";
			}

	        /**
	         * Sorts by the raw action code, so "Done" (-1) comes before "No action" (0) in
	         * ascending order.
	         */
	        public int compare(Object obj1, Object obj2)
	        {
				ComponentStatus cs1 = (ComponentStatus) obj1;
				ComponentStatus cs2 = (ComponentStatus) obj2;
	            return compare(cs1.getAction(),cs2.getAction());
	            
			}
			
	    }
	    
	    private class FieldType extends CSField implements IField
	    {

	        private FieldType()
	        {
	            super();
	        }

	        public String getColumnHeaderText()
	        {
	            return "Type";
	        }


	        public String getValue(Object a_obj)
	        {
	            ComponentStatus cs = (ComponentStatus) a_obj;
	            return cs.getType();
			}


	        /**
	         * Sorts by type first and then by name, so rows of the same type stay alphabetical.
	         */
	        public int compare(Object obj1, Object obj2) 
	        {
				ComponentStatus cs1 = (ComponentStatus) obj1;
				ComponentStatus cs2 = (ComponentStatus) obj2;
	            int iComp = compare(cs1.getType(), cs2.getType());	// compare type
	            
	            if(iComp == 0) {
	                // equal type: compare also the name
	                iComp = compare(cs1.getName(), cs2.getName());	// compare name
	            }
	            return(iComp);
			}
	    }
	    private class FieldName extends CSField implements IField
	    {

	        private FieldName()
	        {
	            super();
	        }

	        public String getColumnHeaderText()
	        {
	            return "Name";
	        }

	        public String getValue(Object a_obj)
	        {
	            ComponentStatus cs = (ComponentStatus) a_obj;
	            return cs.getName();
			}
			
			public int compare(Object obj1, Object obj2) 
			{
				ComponentStatus cs1 = (ComponentStatus) obj1;
				ComponentStatus cs2 = (ComponentStatus) obj2;
	            return compare(cs1.getName(), cs2.getName());
			}
		
	    }
	    private class FieldPath extends CSField implements IField
	    {

	        private FieldPath()
	        {
	            super();
	        }

	        public String getColumnHeaderText()
	        {
	            return "";
	        }

	        /**
	         * Always 0, so clicking the hidden path header leaves the order unchanged.
	         */
	        public int compare(Object a_obj1, Object a_obj2)
	        {
	        	return(0);
	        }

	        /**
	         * This text fills the zero-width column and is the key hasSomethingToDo uses to find
	         * the entry again.
	         */
	        public String getValue(Object a_obj)
	        {
	            ComponentStatus cs = (ComponentStatus) a_obj;
	            return cs.getPathString();
			}			
	    }
	    
	    private class FieldReason extends CSField implements IField
	    {

	        private FieldReason()
	        {
	            super();
	        }

	        public String getColumnHeaderText()
	        {
	            return "Reason";
	        }

	        public String getValue(Object a_obj)
	        {
	            ComponentStatus cs = (ComponentStatus) a_obj;
	            return cs.getReason();
			}

			public int compare(Object obj1, Object obj2)
			{
				ComponentStatus cs1 = (ComponentStatus) obj1;
				ComponentStatus cs2 = (ComponentStatus) obj2;
	            return compare(cs1.getReason(),cs2.getReason());
			}
	    }
	    
	    private class FieldStatus extends CSField implements IField
	    {

	        private FieldStatus()
	        {
	            super();
	        }

	        public String getColumnHeaderText()
	        {
	            return "";
	        }


	        /**
	         * Returns no text; the cell content comes from getImage.
	         */
	        public String getValue(Object a_obj)
	        {
	            return null;
			}


	        public int compare(Object obj1, Object obj2)
	        {
	            ComponentStatus cs1 = (ComponentStatus) obj1;
	            ComponentStatus cs2 = (ComponentStatus) obj2;
	            return compare(cs1.getStatus(),cs2.getStatus());
	        }

	        /**
	         * Status 1 shows the ready icon and 2 the error icon. Any other value, including the
	         * initial state, shows the to-do icon.
	         */
	        public Image getImage(Object a_obj)
	        {
				ComponentStatus cs = (ComponentStatus) a_obj;
				int status = cs.getStatus();
				
				switch( status )
				{
					case 1:
						return ExecuteRecoverDialog.IMAGE_READY;
					case 2:
						return ExecuteRecoverDialog.IMAGE_ERROR;
					default:
						return ExecuteRecoverDialog.IMAGE_TODO;
				}
			}
	    }
	    
	    /**
	     * Reads table rows, not the hashtable, so it needs the dialog area to exist. It returns
	     * true as soon as any row has a nonzero action, including -1.
	     */
	    private boolean hasSomethingToDo() {
	    	// Rows exist only once the viewer has loaded its input.
	    	TableItem[] ti = m_viewer.getTable().getItems();

	    	for(int i=0; i < ti.length; i++) {
		        String s = ti[i].getText(0);                // get path of component
		        
		    	// The lookup relies on the hidden path column holding exactly the string used as
		    	// this component's hashtable key.
		    	ComponentStatus cs = m_componentList.get(s);
		    	if( cs.getAction() != 0 ) {
		    		return true;	// something to do found
		    	}
		    }
	    	
	    	return false;
	    }

	    /*
	     * Perform recover of all components with a progress dialog
	     */
	    private void executeActualRecover() {
    		// Both helpers are bound to the selected project, and every action below goes through
    		// them.
    		IAdministration projectAdmin = Administration.getAdministration(m_selectedProject);
    		ICMComponent cmComponent = CMFactory.createCMComponent(m_selectedProject);

	    	IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
	    	  
    		try 
			{
		    	// The first false runs the work in the calling (UI) thread, and the second makes
		    	// it not cancelable. Each component is therefore processed in full before the
		    	// dialog continues.
		    	progressService.run(false, false, new IRunnableWithProgress() 
		    	{
		    		public void run(IProgressMonitor monitor) 
		    		  {
		  			    // One unit of work per entry, whatever its action, so the progress bar
		  			    // ends exactly at the total.
		  			    int totalwork = m_componentList.size();
		  			    monitor.beginTask("Recover activity", totalwork); 	
		  			    
			            // turn off autobuild, else every new file added will create an
			            // auto-build on the open project
			            boolean l_autoBuildState = setAutobuild(false);
			            int i = 0;
			            // Loop through all ComponentStatus objects in componentList
			            Iterator iterator = m_componentList.values().iterator();
			            while (iterator.hasNext()) 
			            {
			                ComponentStatus cs = (ComponentStatus) iterator.next();
			                monitor.subTask("("+(i+1)+"/"+totalwork+") processing "+cs.getType()+ " "+cs.getName());
			                // Starts as success. Case 0 lowers it to 0 and a caught CoreException
			                // sets it to 2. Unlisted actions such as -1 keep 1 and are marked
			                // ready.
			                int iStatus = 1;
			                
			                int iAction = cs.getAction();			// find action todo on this component
				            switch (iAction)
				            {
					            // No action: the entry is marked not ready and nothing is touched.
					            case 0:
			    					iStatus = 0;
					            	break;
					            	
					            // Get: copies the component into the workspace and records it in
					            // the administration. A CoreException from either call marks the
					            // entry as an error with its message.
					            case 1:
					            	try {
					            		IFile compFile = cmComponent.copyToWorkspace(cs.getName(), cs.getType());
										boolean checkedOut = cs.isCheckedOut();
										// not checked out by the current user: add without checkout
										if (isCheckOutByOtherUser(cs.getUser()))
										{
										    checkedOut = false;
										}
					            		boolean createdOrCheckedIn = cs.isCreatedOrCheckedIn();
					            		// The checkout flag is forced false when the first listed
					            		// user is not the current one. This covers a null user
					            		// list, which isCheckOutByOtherUser also treats as another
					            		// user.
					            		projectAdmin.updateComponent(compFile, checkedOut, false, createdOrCheckedIn);
					            	}
					    			catch (CoreException e) {
					    				iStatus = 2;
					    				cs.setError(e.getMessage());
					    			}
					            	break;

					            case 2:
					    			try {
					    				// Recover: the file already exists at the entry's
					    				// project-relative path. It is added to the
					    				// administration, its flags are updated, and then the CM
					    				// side is updated.
					    				IPath path = cs.getPath();
										IFile compFile = m_selectedProject.getFile(path);
										
					    				// The add must come before updateComponent, which updates
					    				// an entry that the add has just created.
					    				projectAdmin.add(compFile, false);						// add to administrator
										boolean checkedOut = cs.isCheckedOut();
										// not checked out by the current user: add without checkout
										if (isCheckOutByOtherUser(cs.getUser()))
										{
										    checkedOut = false;
										}
					            		boolean createdOrCheckedIn = cs.isCreatedOrCheckedIn();
					            		projectAdmin.updateComponent(compFile, checkedOut, false, createdOrCheckedIn);
					    				// The CM side is updated last, after the administration
					    				// knows the file.
					    				cmComponent.updateComponent(compFile);
					    			}
					    			catch (CoreException e) {
					    				iStatus = 2;
					    				cs.setError(e.getMessage());
					    			}
					            	break;

					            case 3:
					    			try {
										IPath path = cs.getPath();
										IFile compFile = m_selectedProject.getFile(path);
					    				// Delete: removes the file from the administration first
					    				// and then from disk, forcing deletion even if the
					    				// resource is out of sync. A failure in either step marks
					    				// the entry as an error.
					    				projectAdmin.remove(compFile);
					    				compFile.delete(true, monitor);
					    			}
					    			catch (CoreException e) {
					    				iStatus = 2;
					    				cs.setError(e.getMessage());
					    			}
					            	break;

					            case 4:
					    			{	// nothing todo on workspace, only remove from admin
					    				// Clean admin: only the administration record is removed.
					    				// No CoreException is caught here, so a failure goes to
					    				// the outer catch and ends the whole run.
					    				IPath path = cs.getPath();
										IFile compFile = m_selectedProject.getFile(path);
					    				projectAdmin.remove(compFile);
					    			}
					            	break;
				            }
				            
							// Only the three known results change the entry: 1 marks it ready, 0
							// not ready, and 2 stores the error status for FieldStatus's error
							// icon.
							if(iStatus == 1) {
                                cs.setStatusReady(true);
		                    }
                            if(iStatus == 0) {
                                cs.setStatusReady(false);
                            }

							if(iStatus == 2) {
                                cs.setStatus(iStatus);
                            }

							// Counted per entry whether it succeeded, failed or did nothing.
							monitor.worked(1);
				            i++;
				            
		    		    }   // for all known components

				        monitor.done();
		                // restore autobuild
		                setAutobuild(l_autoBuildState);
		    		  }

                    // Returns the auto-build setting from before the call so the caller can
                    // restore it. The workspace description is written only when the state
                    // actually changes.
                    private boolean setAutobuild(boolean newState)
                    {
                        IWorkspace workspace = ResourcesPlugin.getWorkspace();
                        IWorkspaceDescription description = workspace.getDescription();
                        
                        // The value is captured before any change. When setAutobuild(false) runs
                        // while auto-build is on, it returns true, and the later
                        // setAutobuild(true) switches it back on.
                        boolean l_autoBuilding = description.isAutoBuilding();
                        // And set autobuild state to newState
                        if(l_autoBuilding != newState) {
                            // only change the description when needed
                            description.setAutoBuilding( newState );

                            try {
                                workspace.setDescription( description );
                            }
                            catch (CoreException e) {
                                // ignore
                            }
                        }
                        // If setDescription fails, the exception is swallowed and the old state is
                        // still returned, so the later restore call tries again.
                        return l_autoBuilding;
                    }
		    	});
		    }
		    catch (Exception exception) {
		    	// ignore
		    }
    	}
	
	    /**
	     * Takes a comma-separated user list and compares only its first name to the current user,
	     * ignoring case. For example, "userA,userB" counts as the current user's checkout only
	     * when the current user name is userA.
	     */
	    private boolean isCheckOutByOtherUser(String users)
	    {
	        // A null list counts as another user, so callers clear the checked-out flag.
	        if(users == null)
	        {
	            // no user
	            return true; 
	        }
	        
	        String currentUser = UserObject.getUserInfo().getUserName();
	        String[] allUsers = users.split(",");
	        // Names after the first are ignored, and so is surrounding whitespace: " userA" would
	        // not match "userA".
	        if(allUsers[0].equalsIgnoreCase(currentUser))
	        {
	            // current user holds the checkout
	            return false;
	        }
	        // other user
	        return true; 
	    }
	    
}
