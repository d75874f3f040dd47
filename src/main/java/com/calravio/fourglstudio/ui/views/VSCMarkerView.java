/*
 * Shows VSC warning markers from open projects whose first nature is the fourglstudio nature, in a
 * sortable, filterable table. createPartControl builds the table, seeds m_VSCWarningList from
 * existing markers, and registers a resource listener and a selection listener. Marker deltas from
 * the resource listener add, replace or remove entries in that hashtable, keyed by marker id.
 * Selection changes record the current project and file, which the resource filter uses. Each
 * refresh posts setInput to the UI thread, and WarningContentProvider then applies VscViewFilter,
 * whose settings are restored in init and stored in saveState.
 */
package com.calravio.fourglstudio.ui.views;

import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.fourglcm.core.administration.IAdministration;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.bseruntime.VSCWarning;
import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.TDESourceCode;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.AbstractFourglEditor;

import java.text.Collator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.views.markers.internal.IField;

/**
 * Acts as a resource change listener so that VSC marker additions, changes and removals reach the
 * table; createPartControl registers it and dispose unregisters it.
 */
public class VSCMarkerView extends ViewPart implements IResourceChangeListener {  
	// VSC warning images
	private static final Image IMAGE_LEVEL1 = FourglstudioUiPlugin.getImageDescriptor("vsc_l1.gif").createImage();
	private static final Image IMAGE_LEVEL2 = FourglstudioUiPlugin.getImageDescriptor("vsc_l2.gif").createImage();
	private static final Image IMAGE_LEVEL3 = FourglstudioUiPlugin.getImageDescriptor("vsc_l3.gif").createImage();
	private static final Image IMAGE_LEVEL4 = FourglstudioUiPlugin.getImageDescriptor("vsc_l4.gif").createImage();
	/**
	 * Shown in column 0 in place of the priority image when a warning is blocking and not yet
	 * accepted.
	 */
	private static final Image IMAGE_BLOCKING = FourglstudioUiPlugin.getImageDescriptor("error.gif").createImage();
	/**
	 * Used by FieldAcceptedIcon in column 1; the not-accepted image is the fallback for every
	 * warning whose accepted flag is false.
	 */
	private static final Image IMAGE_ACCEPTED = FourglstudioUiPlugin.getImageDescriptor("vsc_accepted.gif").createImage();
	private static final Image IMAGE_NOT_ACCEPTED = FourglstudioUiPlugin.getImageDescriptor("vsc_notaccepted.gif").createImage();

	// button images
	private static final ImageDescriptor IMAGE1_VSC = FourglstudioUiPlugin.getImageDescriptor("taskview.gif");
	/**
	 * Toolbar icon for OpenFilterDialogAction; IMAGE1_VSC above is the icon of the context-menu
	 * details action.
	 */
	private static final ImageDescriptor IMAGE1_FILTER = FourglstudioUiPlugin.getImageDescriptor("filter.gif");

	private TableViewer m_viewer;
	/**
	 * Every known VSC warning, keyed by marker id. getExistingMarkerData fills it,
	 * checkDeltaRecursively keeps it current, and refresh passes it as the viewer input.
	 * getWarnings locks it while enumerating so that it reads a consistent set.
	 */
	private Hashtable<Long, VSCWarning> m_VSCWarningList = new Hashtable<Long, VSCWarning>();
	/**
	 * Reset at the start of each resourceChanged call; checkDeltaRecursively sets it when it
	 * applies a VSC marker delta, and only then is a refresh issued.
	 */
	private boolean m_change;
	/**
	 * One filter instance is shared by the content provider, the filter dialog action and the
	 * memento code, so dialog edits take effect on the next refresh without being copied.
	 */
	private VscViewFilter m_filter = new VscViewFilter();	
	/**
	 * Kept so dispose can remove exactly the listener that createPartControl added.
	 */
	private ISelectionListener mylistener;
	/**
	 * The selected component's properties file, or the selected file itself when TDE lookup fails;
	 * null when no file is selected. Resource filter mode 2 matches against this field and
	 * m_current_sourcefile.
	 */
	private IFile m_current_file;
	private IFile m_current_sourcefile;
	/**
	 * Set from a selected project, folder or file; resource filter mode 1 matches warnings against
	 * it and shows everything when it is null.
	 */
	private IProject m_current_project;
	
	/**
	 * Table columns in display order. The label provider, the sorter and createColumns all index
	 * this array by column number, so its order must match COLUMN_LAYOUT and the paint listener's
	 * hard-coded column 5 (FieldResource).
	 */
	private final IField[] VISIBLE_FIELDS = { new FieldSeverityIcon(), new FieldAcceptedIcon(), new FieldVSCMessageID(), new FieldDescription(), new FieldLocation(), new FieldResource(), new FieldProject() };
	/**
	 * Pixel widths paired index by index with VISIBLE_FIELDS; both arrays have seven entries, and
	 * createColumns reads them with the same index.
	 */
	private final ColumnPixelData[] COLUMN_LAYOUT =  { new ColumnPixelData(27), new ColumnPixelData(26), new ColumnPixelData(50), new ColumnPixelData(250), new ColumnPixelData(70), new ColumnPixelData(150), new ColumnPixelData(180) };

	/**
	 * Builds the table, columns, providers and sorter before any data arrives. It then adds the
	 * menu, the double-click handler and the toolbar, registers both listeners, seeds the warning
	 * list and requests the first refresh.
	 */
	public void createPartControl(Composite a_parent) {
		// create table
		Table table = new Table(a_parent, (SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL));
		// The table fills the spare space in both directions.
		GridData valueGridData1 = new GridData(GridData.VERTICAL_ALIGN_CENTER);
  		valueGridData1.grabExcessHorizontalSpace = true;
  		valueGridData1.grabExcessVerticalSpace = true;
  		table.setLayoutData(valueGridData1);
		table.setLinesVisible(true);
		table.setFont(a_parent.getFont()); 
		
		// we need some custom painting to include an image in front of the Resource column
		Listener paintListener = new Listener() {
			// Fires for every painted cell but acts only on column 5. The extension is the text
			// after the last dot: "orders.frm" gives "frm", and a name with no dot gives index -1,
			// so the whole name is used.
			public void handleEvent(Event event) {
				TableItem ti = (TableItem) event.item;
				if (event.index == 5 && event.type == SWT.PaintItem) {
					// draw the component icon and indent the Resource string to make room for it
					String resource = ti.getText(5).trim();
					int lastIndex = resource.lastIndexOf(".");
					String ext = resource.substring(lastIndex+1);
					FourglStudioFileExtensions.ComponentFileType l_componentTypeFromExtension = FourglStudioFileExtensions.ComponentFileType.getComponentTypeFromExtension(ext);
					// Falls back to script file types when the extension is not a component type.
					if(l_componentTypeFromExtension == null)
						l_componentTypeFromExtension = FourglStudioFileExtensions.ScriptFileType.getComponentTypeFromExtension(ext);
					Image newIcon = FourglstudioUiPlugin.getDefault().getComponentImage(l_componentTypeFromExtension);
					// Draws the icon 4 px in from the cell's left edge and 1 px down.
					event.gc.drawImage(newIcon, event.x + 4, event.y + 1);
					// The six leading spaces push the name past the icon. Because the text is
					// trimmed before it is re-read, later paints do not stack up more padding.
					ti.setText(5, "      " + resource);
				}	
			}
		};
		// Added directly on the SWT table, before the TableViewer wraps it.
		table.addListener (SWT.PaintItem, paintListener);

		// create viewer
		m_viewer = new TableViewer(table);
		// Columns must exist before the label provider is set, since it is asked for cell text per
		// column index.
		createColumns(m_viewer.getTable());
		// The provider is given the view so that getElements can update the view's content
		// description with the warning counts.
		m_viewer.setContentProvider(new WarningContentProvider(this));
		m_viewer.setLabelProvider(new TableViewLabelProvider());
		// A new sorter starts on column 0 (severity) in ascending order, because both int fields
		// default to 0.
		m_viewer.setSorter(new VSCViewerSorter());

		// upon right click of details... item
		MenuManager popupMenu = new MenuManager();
		// Context-menu action that opens the details dialog for the first selected row.
		IAction acceptAction  = new OpenDetailsDialogAction(a_parent.getShell());
		popupMenu.add(acceptAction);
		final Menu menu = popupMenu.createContextMenu(m_viewer.getTable());
		m_viewer.getTable().setMenu(menu);

        // double click opens editor to problem
		m_viewer.getTable().addListener(SWT.MouseDoubleClick, new Listener() {
            // getItem returns null for clicks below the last row, which are ignored. Otherwise the
            // row's data is the VSCWarning the viewer bound to it. The editor opens without taking
            // focus, then jumps to the marker; a PartInitException leaves things unchanged.
            public void handleEvent(Event event) {
            	Point point = new Point(event.x, event.y);
        		TableItem item = VSCMarkerView.this.m_viewer.getTable().getItem(point);
        		if( item == null )
        			return;
        		// handle double click
        		VSCWarning vscWarning = (VSCWarning) item.getData();
        		IMarker marker = vscWarning.marker;
               	try {
                   	IEditorPart editorPart = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), (IFile)marker.getResource(), false);
                   	IDE.gotoMarker(editorPart, marker);
               	} catch (PartInitException e) {
               	} 
            }
		});

		// create and format view tool bar
		IActionBars actionBars = getViewSite().getActionBars();
		IToolBarManager tbm = actionBars.getToolBarManager();
		// Gets the same m_filter instance the content provider reads.
		tbm.add(new OpenFilterDialogAction(a_parent.getShell(), this.m_filter));
		
		// register for resource change
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);

		// register for workbench selection changes
 		mylistener = new ISelectionListener() {
			// Clears all three current-* fields on every selection, then rebuilds them. A folder
			// or project sets only the project, and a file sets the file. When the part is a
			// fourgl editor, that editor's file replaces any file from the structured selection.
			public void selectionChanged(IWorkbenchPart workbenchpart, ISelection selection) {    
    			IFile selectedFile = null;
    			m_current_project = null;
    			m_current_sourcefile = null;
    			m_current_file = null;
    			
				// capture the current selected project
    			if( selection instanceof IStructuredSelection ) {				
    				IStructuredSelection ss = (IStructuredSelection) selection;
    				Object o = ss.getFirstElement();
					if (o instanceof IFile) {
	        			selectedFile = (IFile)o;
					}
					if (o instanceof IFolder ) {
	        			IFolder folder = (IFolder)o;
	        			m_current_project = folder.getProject();
					}
					if( o instanceof IProject ) {
						m_current_project = (IProject)o;					
					}
    			} 
    			// capture the current selected edit window
    			if (workbenchpart instanceof AbstractFourglEditor) {
    				AbstractFourglEditor se = (AbstractFourglEditor)workbenchpart;
    				// Assumes fourgl editors always take a FileEditorInput.
    				FileEditorInput ei = (FileEditorInput)se.getEditorInput();
    				selectedFile = ei.getFile();
    			}

    			if(selectedFile != null) {
        			try {
        			    // Maps the selected file, whether a component's properties file or its
        			    // source, to the component's properties file. Selecting either file
        			    // therefore filters to the same warnings. The source file is recorded only
        			    // when the properties say that source is supported.
        			    TDEProperties l_properties = new TDEFactory().getTDEProperties(selectedFile);
            			m_current_file = l_properties.getTDEPropertiesFile().getFile();
            			m_current_project = m_current_file.getProject();
                        TDEContainer c = new TDEContainer(m_current_file);
                        if(c.getProperties().supportsSource()) {
                            m_current_sourcefile = c.getSourceCode().getTDESourceCodeFile().getFile();
                        }
        			} 
        			catch (CoreException e) {
        			    // On a TDE lookup failure the raw selection is used as the current file,
        			    // with no source file.
        			    m_current_file = selectedFile;
            			m_current_project = m_current_file.getProject();
            			m_current_sourcefile = null;
        			}
    			}
    			else {
    				// With no file selected, resource filter mode 2 hides every warning.
    				m_current_file = null;
    			}
    			
    			// Refreshes on every selection change, because resource filter modes 1 and 2
    			// depend on the fields set above.
    			refresh();
			}};
		ISelectionService s = getSite().getWorkbenchWindow().getSelectionService();
		s.addSelectionListener(mylistener);
		
		// setup warning markers and display
		getExistingMarkerData();

		// refresh for warnings
		refresh();
		
		// register F1 help
		if( a_parent != null ) {
			// Attaches the F1 help context id to the view's parent composite.
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(a_parent,"com.calravio.fourglstudio.help.VSCMarkerView");
		}
	}	

	@Override
	public void dispose() {
		// Unregisters both listeners that createPartControl added before the part is torn down.
		ISelectionService s = getSite().getWorkbenchWindow().getSelectionService();
		s.removeSelectionListener(mylistener);
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		super.dispose();
	}
	
	/**
	 * Scans only top-level projects that are open. For each, it collects the VSC markers at any
	 * depth; passing false excludes marker subtypes. A CoreException from any project ends the
	 * scan, but the warnings gathered so far stay in the list.
	 */
	private void getExistingMarkerData()
	{
		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		try {
			IResource[] rootContents = workspaceRoot.members();
			for (int i = 0; i < rootContents.length; i++) {
				IProject project;
				if ((rootContents[i]) instanceof IProject) {
					project = (IProject)rootContents[i];	
                    if (!project.isOpen()) {
                        continue;
                    }         
					// make sure this is a "fourglstudio" project 
					String[] nature;
					nature = project.getDescription().getNatureIds();
					// Only the first nature id is compared; a project listing the fourglstudio
					// nature in a later position is skipped.
					if (nature.length >= 1 && nature[0].equals("com.calravio.fourglstudio.core.fourglStudio")) {
						IMarker[] markers = project.findMarkers("com.calravio.fourglstudio.core.vscmarker", false, IResource.DEPTH_INFINITE);
						for (int iM=0; iM<markers.length; iM++) {
							VSCWarning vscWarning = new VSCWarning(markers[iM]);
					        // Keyed by marker id, so seeing the same marker twice replaces its
					        // entry instead of duplicating it.
					        this.m_VSCWarningList.put(markers[iM].getId(), vscWarning);
						}}}}
		} catch (CoreException e) {
		}
	}
	
	//
	// register for sorting
	//
	class VSCViewerSorter extends ViewerSorter {
		/**
		 * Direction values; doSort toggles between them with 1 - direction.
		 */
		private static final int ASCENDING = 0;
		private static final int DESCENDING = 1;
		private int column;
		private int direction;

		/**
		 * Clicking the same column flips the direction; another column resets to ascending.
		 * Example: click column 3 gives 3 ascending, click 3 again gives 3 descending, then click
		 * 5 gives 5 ascending.
		 */
		public void doSort(int a_column) {
			if (column == a_column) {
				direction = 1 - direction;
			} else {
				column = a_column;
				direction = ASCENDING;
			}
		}

		@Override
		public int compare(Viewer viewer, Object e1, Object e2) {
			int rc = 0;
			VSCWarning p1 = (VSCWarning) e1;
			VSCWarning p2 = (VSCWarning) e2;
			// Each field defines its own ordering, and descending order simply negates the field's
			// result.
			rc = VISIBLE_FIELDS[column].compare(p1, p2);
			if (direction == 1) rc = -rc;
			return rc;
		}
	}

	//
	// OPEN THE FILTER DIALOG, GIVEN PROPER DATA AND THE SHELL
	//
	private class OpenFilterDialogAction extends Action {
		/**
		 * Toolbar action that edits the shared filter through VSCFilterDialog; the view refreshes
		 * only when the dialog returns OK.
		 */
		private Shell m_shell;
		private VscViewFilter m_filter;
		
		public OpenFilterDialogAction(Shell shell, VscViewFilter viewFilter) {
			super("View Details");
			super .setImageDescriptor(IMAGE1_FILTER);
			m_shell = shell;
			m_filter = viewFilter;
		    setToolTipText("Verify Warning Filter...");
		}

		/*
		 * @see Action.run()
		 */
		@Override
		public void run() {
			VSCFilterDialog filterD = new VSCFilterDialog(m_shell, m_filter);
			if (filterD.open() == Window.OK) {
				refresh();
			}
		}	
	}

	//
	// OPEN THE DETAILS DIALOG, GIVEN PROPER DATA AND THE SHELL
	//
	private class OpenDetailsDialogAction extends Action {
		private Shell m_shell;
		
		/**
		 * Context-menu action that opens VSCMarkerDetails for the first selected warning.
		 */
		public OpenDetailsDialogAction(Shell shell) {
			super("View Details");
			super.setImageDescriptor(IMAGE1_VSC);
			m_shell = shell;
		}

		/*
		 * @see Action.run()
		 */
		@Override
		public void run() {
			// With no row selected the action does nothing.
			TableItem[] ti = m_viewer.getTable().getSelection();
			if( ti.length == 0 )
				return;
			VSCWarning vscWarning = (VSCWarning) ti[0].getData();
			VSCMarkerDetails vscMD = new VSCMarkerDetails(m_shell, vscWarning);
			// After OK, the input is set again so the table reflects any changes, and then the
			// component's VSC happy state is rechecked.
			if (vscMD.open() == Window.OK) {
				// make sure we have up to date data
				m_viewer.setInput(m_VSCWarningList);
				// see if this fourgl component is now OK to complete the build
				IFile file = (IFile)vscWarning.marker.getResource();
				try {
				    TDEContainer tdeContainer = new TDEContainer(file);
				    // Resolves the warning's file to the component's properties file, where the
				    // administration state is kept.
				    IFile componentFile = tdeContainer.getProperties().getTDEPropertiesFile().getFile();
					IAdministration admin = Administration.getAdministration(componentFile.getProject());
					// Recomputes only when the administration's happy flag differs from this
					// warning's accepted flag and the warning is blocking. It checks the
					// properties file's own markers and, if none block, the source file's markers
					// too. Happy becomes true only if neither file has a blocking warning.
					if (admin.isVSCHappy(componentFile) != vscWarning.accepted) {
						if (vscWarning.blocking) {
							IMarker[] markers = componentFile.findMarkers("com.calravio.fourglstudio.core.vscmarker", false, IResource.DEPTH_ONE);
							boolean blocking = VSCWarning.containsBlockingWarning( markers );
							if (!blocking && tdeContainer.getProperties().supportsSource()) {
							    TDESourceCode tdeSourceCode = tdeContainer.getSourceCode();
							    if(tdeSourceCode != null) {
    								IFile sourceFile = tdeSourceCode.getTDESourceCodeFile().getFile();
    								markers = sourceFile.findMarkers("com.calravio.fourglstudio.core.vscmarker", false, IResource.DEPTH_ONE);
    								blocking = VSCWarning.containsBlockingWarning( markers );
							    }
							}
							admin.setVSCHappy(componentFile,!blocking);
							// Notifies listeners that the component changed so they can pick up
							// the new happy state.
							FourglstudioCorePlugin.getDefault().fireResourceChanged(componentFile);
						}}}
				catch (CoreException ce){}
			}
		}	
	}
	
	//
	// PROVIDE THE VIEW LABELS/IMAGES
	//
	public class TableViewLabelProvider extends LabelProvider implements ITableLabelProvider {
		/**
		 * Both methods delegate to the field for the column; fields that do not override them
		 * return null image or text from VSCField.
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			return VISIBLE_FIELDS[columnIndex].getImage(element);
		}

		public String getColumnText(Object a_element, int a_columnIndex) {
			return VISIBLE_FIELDS[a_columnIndex].getValue(a_element);
		}
	}

	//
	// PROVIDE CONTENT FORMATTED BY THE VIEW LABEL PROVIDER ABOVE
	//
	private class WarningContentProvider implements IStructuredContentProvider {
		VSCMarkerView m_viewPart;
		
		public WarningContentProvider(VSCMarkerView viewPart) {
			super();
			m_viewPart = viewPart;
		}	
		
		/**
		 * inputElement is ignored; the hashtable is read directly. The description compares shown
		 * and total counts: with 12 warnings of which 5 pass, it reads " 5 Verify Warnings (Filter
		 * matched  5 of 12)"; equal counts show the enabled or no-filter wording.
		 */
		public Object[] getElements(Object inputElement) {
			VSCWarning[] warnings = getWarnings();
			int totalSize = m_VSCWarningList.size();
			int showSize = warnings.length;
			if( showSize == totalSize )
			{
				if (m_filter.enabled)
					m_viewPart.setContentDescription(" " + showSize + " Verify Warnings (filtering is enabled)");
				else
 					m_viewPart.setContentDescription(" " + showSize + " Verify Warnings (no filter specified)");
			}
			else
			{
 				m_viewPart.setContentDescription(" " + showSize + " Verify Warnings (Filter matched  " + showSize + " of " + totalSize + ")");
			}	
			return warnings;		
		}
		
		/**
		 * Holds the hashtable's own monitor, so Hashtable's synchronized put and remove wait until
		 * the snapshot is built. With the filter enabled, a warning must pass the level, exclude
		 * and resource checks in that order. The array follows hashtable order, and the sorter
		 * orders it afterwards.
		 */
		private VSCWarning[] getWarnings() {
			synchronized(m_VSCWarningList) {
				int i=0, size = m_VSCWarningList.size();
				Enumeration<VSCWarning> e = m_VSCWarningList.elements();
						
				if (m_filter.enabled) {
					Vector<VSCWarning> vEnabledWarnings = new Vector<VSCWarning>();
					while(e.hasMoreElements()) {
						VSCWarning vscw = e.nextElement();
						if (isEnabledByLevelFilter(vscw)) {
							if (isEnabledByExclude(vscw)) {
								if (isEnabledByResourceFilter(vscw)) {
									vEnabledWarnings.add(vscw);								
				}}}}
					VSCWarning[] vscWarnings = new VSCWarning[vEnabledWarnings.size()];
					vEnabledWarnings.copyInto(vscWarnings);
					return vscWarnings;
				} else {
					// size was read under the same lock, so the array exactly fits the enumerated
					// elements.
					VSCWarning[] vscWarnings = new VSCWarning[size];	
					while(e.hasMoreElements()) {
						VSCWarning vscw = e.nextElement();
						vscWarnings[i++] = vscw;	
					}
					return vscWarnings; 
				}}}
		
		public void dispose() { 
		}
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
	}
	
	// enabled if:
	// (a) no exclude option is set, or
	// (b) the exclude option is set and the warning is not accepted
	private boolean isEnabledByExclude(VSCWarning vscw) {
		// Only removes accepted warnings when the exclude option is on.
		if( m_filter.status_exclude_accepted ) {
			if( vscw.accepted == true )
				return false;
		}
		return true;
	}
	
	// enabled if any of following is true: high, normal, suspicious, low, blocking
	private boolean isEnabledByLevelFilter(VSCWarning vscw) {
		// The checks are ORed. Example: a priority 3 warning with level_suspicious off still
		// passes if it is blocking and status_blocking is on. A priority outside 1 to 4 passes
		// only through the blocking check.
		int iPriority = vscw.int_priority;
		if (m_filter.level_high && iPriority == 1)
			return true;
		if (m_filter.level_normal && iPriority == 2)
			return true;
		if (m_filter.level_suspicious && iPriority == 3)
			return true;
		if (m_filter.level_low && iPriority == 4)
			return true;
		if (m_filter.status_blocking && vscw.blocking)
			return true;
		return false;
	}

	// enabled if any of following is true: all (0), current project (1), current file (2)
	private boolean isEnabledByResourceFilter(VSCWarning vscw) {
		// Mode 0 shows everything. Mode 1 shows everything when no project is selected, otherwise
		// only warnings in that project. Mode 2 needs a current file and matches its properties or
		// source file. Any other mode value hides all warnings.
		IFile file = (IFile)vscw.marker.getResource();
 		IProject project;
		if (m_filter.resource == 0)
			return true;

		if (m_filter.resource == 1) {
			if (m_current_project == null)
				return true;
			project = file.getProject();
			if (m_current_project.equals(project))
				return true;
		}
		if (m_filter.resource == 2) {
			if(m_current_file == null)
				return false;
			if(file.equals(m_current_file)) {
				return true;
			}
			if(file.equals(m_current_sourcefile))
				return true;
		}
			
		return false;
	}
	
	//
	// FORMAT AND REGISTER THE COLUMNS
	//
	protected void createColumns(Table table) {
		// A TableLayout applies the fixed ColumnPixelData widths. The first three columns
		// (severity, accepted, id) cannot be resized, and each header click re-sorts by its own
		// index.
		TableLayout layout = new TableLayout();
		table.setLayout(layout);
		table.setHeaderVisible(true);

		IField[] fields = VISIBLE_FIELDS;
		ColumnLayoutData[] columnWidths = COLUMN_LAYOUT;
		for (int i = 0; i < fields.length; i++) {
			layout.addColumnData(columnWidths[i]);
			TableColumn tc = new TableColumn(table, SWT.NONE, i);
			if( i == 0 || i == 1 || i == 2 )
				tc.setResizable(false);
			// A final copy of the loop index is needed for the anonymous listener to capture it.
			final int index = i;
			tc.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					((VSCViewerSorter) m_viewer.getSorter()).doSort(index);
					m_viewer.refresh();
				}
			});
			tc.setText(fields[i].getColumnHeaderText());
			tc.setImage(fields[i].getColumnHeaderImage());
		}
	}

	//
	// DEFINED FIELDS
	//
	private class FieldAcceptedIcon extends VSCField implements IField {

		/**
		 * Column 1 has no header text. Its compare treats false as less than true, so ascending
		 * order lists unaccepted warnings first.
		 */
		@Override
		public String getColumnHeaderText() { return ""; }		
		@Override
		public Image getImage(Object a_obj) {
			VSCWarning vscw = (VSCWarning) a_obj;
			if(vscw.accepted == true)
				return IMAGE_ACCEPTED;
			else
				return IMAGE_NOT_ACCEPTED;
		}
		public int compare(Object obj1, Object obj2) {
			return (compare(((VSCWarning)obj1).accepted, ((VSCWarning)obj2).accepted));
		}
	}
	
	/**
	 * Column 0. Its image and first sort key both use the effective blocking state: blocking and
	 * not accepted. Ties are broken by accepted, then by negated priority.
	 */
	private class FieldSeverityIcon extends VSCField implements IField {

		@Override
		public String getColumnHeaderText() { return ""; }		
		@Override
		public Image getImage(Object a_obj) {
			VSCWarning vscw = (VSCWarning) a_obj;
			if(vscw.blocking && !vscw.accepted)
				return IMAGE_BLOCKING;
			int priority = vscw.int_priority;
			if(priority == 1)
				return IMAGE_LEVEL1;
			if(priority == 2)
				return IMAGE_LEVEL2;
			if(priority == 3)
				return IMAGE_LEVEL3;
			if(priority == 4)
				return IMAGE_LEVEL4;
			return null;
		}
		public int compare(Object obj1, Object obj2) {
			int blocking = compare(((VSCWarning)obj1).blocking && !((VSCWarning)obj1).accepted, ((VSCWarning)obj2).blocking && !((VSCWarning)obj2).accepted);
			if( blocking == 0 ) {
				int accepted = compare(((VSCWarning)obj1).accepted, ((VSCWarning)obj2).accepted);
				if( accepted == 0 ) {				
					int priority = compare(((VSCWarning)obj1).int_priority, ((VSCWarning)obj2).int_priority);
					// Example: priorities 1 and 3 compare to -1, which becomes 1, so in ascending
					// order priority 3 comes before priority 1, and blocking unaccepted warnings
					// come last.
					return -priority;	// lower priority = higher number					
				}
				return accepted;
			}
			return blocking;
		}
	}
	
	/**
	 * Shows the name of the project that owns the marker's resource; sorting uses the Collator on
	 * those names.
	 */
	private class FieldProject extends VSCField implements IField {
		
		@Override
		public String getColumnHeaderText() { return "Project"; }		
		@Override
		public String getValue(Object a_obj) {
			if (a_obj instanceof VSCWarning && null != ((VSCWarning)a_obj).marker)
				return ((VSCWarning)a_obj).marker.getResource().getProject().getName();
			
			return "";
		}
		public int compare(Object obj1, Object obj2) {
			String s1 = ((VSCWarning)obj1).marker.getResource().getProject().getName();
			String s2 = ((VSCWarning)obj2).marker.getResource().getProject().getName();
			return (super.compare(s1, s2));
		}
	}
	
	/**
	 * Displays the messageID string but sorts on int_messageID, so ids order numerically (9 before
	 * 10) rather than as text.
	 */
	private class FieldVSCMessageID extends VSCField implements IField {
		
		@Override
		public String getColumnHeaderText() { return "VSC ID"; }		
		@Override
		public String getValue(Object a_obj) {
			if (a_obj instanceof VSCWarning)
				return ((VSCWarning)a_obj).messageID;
			return "";
		}
		public int compare(Object obj1, Object obj2) {
			return compare(((VSCWarning)obj1).int_messageID, ((VSCWarning)obj2).int_messageID);
		}
	}
	
	private class FieldDescription extends VSCField implements IField {
		
		@Override
		public String getColumnHeaderText() 
		{ return "Message"; }
		
		@Override
		public String getValue(Object a_obj) {
			if (a_obj instanceof VSCWarning)
				return ((VSCWarning)a_obj).message;
			return "";
		}
		public int compare(Object obj1, Object obj2) {
			return compare(((VSCWarning)obj1).message, ((VSCWarning)obj2).message);
		}
	}

	/**
	 * Scripts show "line: " plus the location, e.g. "line: 42"; other components show their sub
	 * type. Sorting compares these strings as text, so "line: 10" precedes "line: 9".
	 */
	private class FieldLocation extends VSCField implements IField {
		
		@Override
		public String getColumnHeaderText() { return "Location"; }		
		@Override
		public String getValue(Object a_obj) {
			if (a_obj instanceof VSCWarning) {
				return (getLocation((VSCWarning)a_obj));
			}
			return "";
		}
		private String getLocation(VSCWarning vscw) {
			if( vscw.isScript )
				return "line: " + vscw.component_location;
			return vscw.component_sub_type;
		}
		public int compare(Object obj1, Object obj2) {
			return  compare(getLocation((VSCWarning)obj1), getLocation((VSCWarning)obj2));
		}
	}

	/**
	 * Shows only the resource's name, without its path; the paint listener draws the type icon in
	 * front of it.
	 */
	private class FieldResource extends VSCField implements IField {
		
		@Override
		public String getColumnHeaderText() { return "Resource"; }		
		@Override
		public String getValue(Object a_obj) {
			if (a_obj instanceof VSCWarning && null != ((VSCWarning)a_obj).marker) {
				return ((VSCWarning)a_obj).marker.getResource().getName();		
			}
			return "";
		}		
		public int compare(Object obj1, Object obj2) {
			return compare(((VSCWarning)obj1).marker.getResource().getName(), ((VSCWarning)obj2).marker.getResource().getName());
		}
	}

	//
	// STUB BASE CLASS TO HANDLE VSC DISPLAY
	//
	private abstract class VSCField implements IField {
		// common function used by other fields
		public int compare(boolean b1, boolean b2) {
			if( b1 == true && b2 == false )
				return 1;
			if( b1 == false && b2 == true )
				return -1;
			return 0;
		}
		public int compare(String s1, String s2) {
			return (Collator.getInstance().compare(s1,s2));
		}
		public int compare(int i1, int i2) {

			if(i1 > i2)
				return 1;		
			if(i1 < i2)
				return -1;
			return 0;
		}	
		public Image getColumnHeaderImage() { return null; }
		public abstract String getColumnHeaderText();
		public String getDescription() { return null; }
		public Image getDescriptionImage() { return null; }
		public Image getImage(Object a_obj) { return null; }
		public String getValue(Object a_obj) { return null; }
		public int getDefaultDirection() { return VSCViewerSorter.ASCENDING; }
		public int getPreferredWidth() { return 0; }
		public boolean isShowing() { return false; }
		public void setShowing(boolean a_showing) {  }	
	}
	
	//
	// REFRESH THE VIEW, FOR EXAMPLE UPDATED DATA OR FILTER
	//
	private void refresh() {
		// Uses asyncExec so it can be called from any thread, including the resource listener.
		// Setting the same hashtable as input makes the viewer call getElements again, which
		// reapplies the filter. Nothing is posted once the display is disposed.
		Display display = m_viewer.getTable().getDisplay();
		if (!display.isDisposed()) {
			display.asyncExec(new Runnable() {
				public void run() {
					if (m_viewer.getContentProvider() != null)
						m_viewer.setInput(m_VSCWarningList);
				}
			});
		}
	}

	/**
	 * Only deltas whose root kind is CHANGED are walked, and a refresh is posted only if a VSC
	 * marker delta was applied.
	 */
	public void resourceChanged(IResourceChangeEvent event) {
		m_change = false;
		IResourceDelta delta = event.getDelta();
		if( delta == null )
			return;
		int iChangeType = delta.getKind();
		if( iChangeType == IResourceDelta.CHANGED ) {
			checkDeltaRecursively(delta);
		}

		if( m_change ) {
		    refresh();
		}
	}
	
	private void checkDeltaRecursively(IResourceDelta delta) {
	
	    // File deltas without the MARKERS flag are skipped. First, entries for this file whose
	    // markers no longer exist are dropped; then each VSC marker delta is applied.
	    if (delta.getResource() instanceof IFile) {
			int flag = delta.getFlags();
			if( (flag & IResourceDelta.MARKERS) == 0 )
				return;
			// we want all of the marker deltas
			IMarkerDelta[] markerDeltas = delta.getMarkerDeltas();
			// remove stale markers for this resource
			Enumeration<VSCWarning> e = m_VSCWarningList.elements();
			while(e.hasMoreElements()) {
				VSCWarning vscw = e.nextElement();
				if( delta.getResource().equals(vscw.marker.getResource()) && !vscw.marker.exists()) {
					m_VSCWarningList.remove( new Long(vscw.marker.getId()) );
				}
			}	
			// process the deltas for this resource
			for (int i = 0; i < markerDeltas.length; i++) {
				IMarkerDelta markerDelta = markerDeltas[i];
				// ADDED and CHANGED both rebuild the VSCWarning from the live marker so its
				// attributes are current; REMOVED drops the entry by id. Deltas for other marker
				// types are ignored.
				if( markerDelta.getType().equals("com.calravio.fourglstudio.core.vscmarker") ) {
					long markerID = markerDelta.getId();
					if( markerDelta.getKind() == IResourceDelta.ADDED ) {
						VSCWarning vscWarning = new VSCWarning(markerDelta.getMarker());
						m_VSCWarningList.put( markerID, vscWarning );						
						m_change = true;	
					}
					if( markerDelta.getKind() == IResourceDelta.CHANGED ) {
						VSCWarning vscWarning = new VSCWarning(markerDelta.getMarker());
						m_VSCWarningList.put( markerID, vscWarning );						
						m_change = true;	
					}
					if( markerDelta.getKind() == IResourceDelta.REMOVED ) {
						m_VSCWarningList.remove( new Long(markerID));
						m_change = true;	
					}			
				}}				
		}
		else {
			// recursive on leafs 
			IResourceDelta[] children = delta.getAffectedChildren();
			if (children != null && children.length > 0) {
				for (IResourceDelta child: children) {
					checkDeltaRecursively(child);
				}
			}
		}
	}

	@Override
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		if (memento != null) {
			m_filter.init(site,memento);
		}
	}
	 
	@Override
	public void saveState(IMemento memento) {
		// Filter values are written into the same memento the workbench passes to init next time.
		m_filter.saveState(memento);
		super.saveState(memento);
	}

	@Override
	public void setFocus() {
	}	
	
	/**
	 * By default filtering is off, all four priority levels are on, blocking-only and
	 * exclude-accepted are off, and the resource mode is 0 (all).
	 */
	public class VscViewFilter {
		private static final String KEY_ENABLED = "VSCVIEW.FILTER.ENABLED";
		private static final String KEY_LEVEL1 = "VSCVIEW.FILTER.LEVEL1";
		private static final String KEY_LEVEL2 = "VSCVIEW.FILTER.LEVEL2";
		private static final String KEY_LEVEL3 = "VSCVIEW.FILTER.LEVEL3";
		private static final String KEY_LEVEL4 = "VSCVIEW.FILTER.LEVEL4";
		private static final String KEY_BLOCKING = "VSCVIEW.FILTER.BLOCKING";
		private static final String KEY_ACCEPTED = "VSCVIEW.FILTER.ACCEPTED";
		private static final String KEY_RESOURCE = "VSCVIEW.FILTER.RESOURCE";
		
		boolean enabled;
		boolean level_high = true;
		boolean level_normal = true;
		boolean level_suspicious = true;
		boolean level_low = true;
		boolean status_blocking = false;
		boolean status_exclude_accepted = false;
		/**
		 * Resource scope used by isEnabledByResourceFilter: 0 means all, 1 the current project, 2
		 * the current file.
		 */
		int resource = 0;
		int m_limitItems;	
		
		/**
		 * Every value is stored as a string under its own key; init parses them back.
		 */
		public void saveState(IMemento memento) {
			memento.putString(KEY_ENABLED, String.valueOf(enabled));
			memento.putString(KEY_LEVEL1, String.valueOf(level_high));
			memento.putString(KEY_LEVEL2, String.valueOf(level_normal));
			memento.putString(KEY_LEVEL3, String.valueOf(level_suspicious));
			memento.putString(KEY_LEVEL4, String.valueOf(level_low));
			memento.putString(KEY_BLOCKING, String.valueOf(status_blocking));
			memento.putString(KEY_ACCEPTED, String.valueOf(status_exclude_accepted));
			memento.putString(KEY_RESOURCE, String.valueOf(resource));
		}
		
		/**
		 * Each key is optional, and a missing or empty value keeps the current default. Booleans
		 * parse leniently (anything other than "true" is false), while a non-numeric resource
		 * value makes Integer.valueOf throw NumberFormatException.
		 */
		public void init(IViewSite _site, IMemento _memento) throws PartInitException {
			String value = _memento.getString(KEY_ENABLED);
			if (!FourglstudioUiPlugin.isEmpty(value)) 
				enabled = Boolean.valueOf(value).booleanValue();
			value = _memento.getString(KEY_LEVEL1);
			if (!FourglstudioUiPlugin.isEmpty(value)) 
				level_high = Boolean.valueOf(value).booleanValue();
			value = _memento.getString(KEY_LEVEL2);
			if (!FourglstudioUiPlugin.isEmpty(value)) 
				level_normal = Boolean.valueOf(value).booleanValue();
			value = _memento.getString(KEY_LEVEL3);
			if (!FourglstudioUiPlugin.isEmpty(value)) 
				level_suspicious = Boolean.valueOf(value).booleanValue();
			value = _memento.getString(KEY_LEVEL4);
			if (!FourglstudioUiPlugin.isEmpty(value)) 
				level_low = Boolean.valueOf(value).booleanValue();
			value = _memento.getString(KEY_BLOCKING);
			if (!FourglstudioUiPlugin.isEmpty(value)) 
				status_blocking = Boolean.valueOf(value).booleanValue();
			value = _memento.getString(KEY_ACCEPTED);
			if (!FourglstudioUiPlugin.isEmpty(value)) 
				status_exclude_accepted = Boolean.valueOf(value).booleanValue();
			value = _memento.getString(KEY_RESOURCE);
			if (!FourglstudioUiPlugin.isEmpty(value)) 
				resource = Integer.valueOf(value).intValue();
		}
	} 	
}
