/*
 * Modal JFace dialog for searching solutions on a project server, with one tab that matches by
 * solution code and one that matches by description. The constructor reads the project's
 * properties and the stored result limits, and opens a dynamic connection on a ListSolution. The
 * two tab objects get this dialog and call back into getComponents, listComponents and the limit
 * methods. listComponents builds a BdeFilter expression for whichever tab is selected and ANDs it
 * with any expression given to setFilter. It then runs the request and turns the DR_Solution
 * elements in the XML reply into objects. setSelectFields must be called before a search, because
 * its fields become the request's selection list.
 */
package com.calravio.projectserver.ui.pmc.dialogs;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglcm.core.preferences.FourglcmPreferences;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.IProjectProperties;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.DR_Solution;
import com.calravio.projectserver.ui.internal.ListSolution;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BrowseSolutionsDialog extends Dialog {
	
	/**
	 * Fallback result limit, used when a stored limit is 0 and by resetToDefaults.
	 */
	private static final int MAX_COMPONENT_SEARCH = 50;
	/**
	 * The tab texts double as keys: several methods find the active tab by comparing its text with
	 * TAB_NAME, so the two texts must stay different.
	 */
	private static final String TAB_NAME ="Select on code";
	private static final String TAB_DESCRIPTION ="Search on description";
	
	public static final Image IMAGE_SELECTION = FourglstudioUiPlugin.getImageDescriptor("option_menu.gif").createImage();
	
	/**
	 * Extra expression, set through setFilter, that is combined with every search.
	 */
	private BdeFilter.Expression m_filter;
	private List<String> m_selectFields;
	private ListSolution browseSolutions;

	private static int DEFAULT_SIZE_X = 550;
	private static int DEFAULT_SIZE_Y = 420;
	private ProjectProperties m_properties = null;
	private IProject m_selectedProject;

	private Shell m_shell;
	
	Button m_button_OK;
	
	String m_baseVRC;
	
	private BrowseSolutionsNameTab m_nameTab; 
	private BrowseSolutionsDescriptionTab m_descriptionTab;
	private TabFolder m_tabFolder;
	String m_solution;
	private TabItem m_tabItemName;
	private TabItem m_tabItemDescription;
	/**
	 * Result limits, one per tab, loaded from preferences; 0 means fall back to
	 * MAX_COMPONENT_SEARCH.
	 */
	private int m_maxCodeSolutions;
	private int m_maxDescSolutions;
	/**
	 * Set by the tab listener; picks which tab's row selection getReturnObject returns.
	 */
	private boolean m_descriptionTabSelected;
	private FourglcmPreferences m_preferences;
	
	/**
	 * A null solution becomes the empty string. Integer.parseInt throws NumberFormatException if a
	 * stored limit preference is not numeric.
	 */
	public BrowseSolutionsDialog(Shell parentShell, IProject project, String solution) {
		
		super(parentShell);
		m_shell = parentShell;
		m_selectedProject = project;
		m_solution = solution; 
		if(m_solution == null)
			m_solution = "";
		
		m_properties = new ProjectProperties(project);
		m_baseVRC = m_properties.getApplicationBaseVRC();
		m_preferences = FourglcmPreferences.getCMPreferences();
		String searchCodeSolution = m_preferences.getSearchCodeSolutions();
		m_maxCodeSolutions = Integer.parseInt(searchCodeSolution);

		String searchDescSolution = m_preferences.getSearchDescSolutions();
		m_maxDescSolutions = Integer.parseInt(searchDescSolution);
		
		setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
		
		browseSolutions = new ListSolution();
		IProjectProperties projProp = new ProjectProperties(project.getProject());
		// Every later execute in listComponents goes through the connection opened here to the
		// development environment address.
		browseSolutions.startDynamicConnection(projProp.getDevelopmentEnvironmentAddress());
	}

	/**
	 * Centres the default-sized window on the primary monitor, e.g. on 1920x1080 the location is
	 * (960-275, 540-210) = (685, 330).
	 */
	protected void configureShell(Shell shell) {
		shell.setText("Browse Solutions");
		shell.setSize(DEFAULT_SIZE_X, DEFAULT_SIZE_Y);
		
		Rectangle primaryDisplay = shell.getDisplay().getPrimaryMonitor().getBounds();
		int iY = primaryDisplay.height/2;
		int iX = primaryDisplay.width/2;
		
		int iX1 = DEFAULT_SIZE_X/2;
		int iY1 = DEFAULT_SIZE_Y/2;

		shell.setLocation((iX-iX1), (iY-iY1));
		super.configureShell(shell);
	}

	protected Control createDialogArea(Composite parent) {
		getShell().setImage(FourglstudioUiPlugin.IMAGE_SEARCH_COMP);	
		Composite composite = (Composite) super.createDialogArea(parent);
		new Label(composite, SWT.NONE).setText("Solution: " + m_selectedProject.getName());
    
        m_tabFolder= new TabFolder(composite, SWT.FLAT);
        m_tabItemName = new TabItem(m_tabFolder,SWT.FLAT);
        m_tabItemName.setText(TAB_NAME);
        m_tabItemName.setToolTipText("Select solution(s) based on solution code");
	    
        m_tabItemDescription = new TabItem(m_tabFolder,SWT.FLAT);
        m_tabItemDescription.setText(TAB_DESCRIPTION);
        m_tabItemDescription.setToolTipText("Select/Search solution(s) based on description");
        
	    // Each tab's controls are built by its own tab object inside a composite owned by the tab
	    // folder, then attached to the matching TabItem.
	    Composite compositeNameTab = new Composite(m_tabFolder, SWT.NONE);
	    m_nameTab = new BrowseSolutionsNameTab(this);
	    m_nameTab.createNameTab(compositeNameTab);
	    m_tabItemName.setControl(compositeNameTab);
	    
	    Composite compositeDescriptionTab = new Composite(m_tabFolder, SWT.NONE);
        m_descriptionTab = new BrowseSolutionsDescriptionTab(this);
	    m_descriptionTab.createDescriptionTab(compositeDescriptionTab);
	    m_tabItemDescription.setControl(compositeDescriptionTab);
	    
	    /* Add Listener for TabFolder */
	    m_tabFolder.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent event) {
			}

			// The search limit, the filter and the returned selection all depend on which tab is
			// active, so the tab object being shown is told.
			public void widgetSelected(SelectionEvent event) {
				TabItem ti = (TabItem)event.item;
				m_descriptionTabSelected = ti.equals(m_tabItemDescription);
				
				if (m_descriptionTabSelected) {
					m_descriptionTab.tabSelected();
				} else {
					  m_nameTab.tabSelected();
				}
			}
	    });
	    
	    // One layout object is shared by the two tab composites and the dialog area.
	    GridLayout layout= new GridLayout();
			layout.numColumns= 1;
			layout.marginWidth= 3;
			layout.marginHeight= 5;
			layout.verticalSpacing= 4;
		compositeNameTab.setLayout(layout);
	    compositeDescriptionTab.setLayout(layout);
	    composite.setLayout(layout);
		
	    GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data = new GridData(GridData.FILL_BOTH);
        m_tabFolder.setLayoutData(data);
        // Links the dialog area to its help context id in the workbench help system.
        if( parent != null ){
        	IWorkbench wb = PlatformUI.getWorkbench(); 
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp( composite, "com.calravio.projectserver.ui.BrowseSolutionsDialog");			
        }
		return composite;
	}
	
	/**
	 * For each column name, reads the text of the first child of the first element with that tag,
	 * keeping the order of columNames. A missing tag leaves null in that slot, and an empty
	 * element gives "". Example: columns [solutionCode, description] with no description tag give
	 * [code, null].
	 */
	protected String[] getColumValues(Element rowElement, List<String> columNames)
	{
		int j = 0;
		String rowString[] = new String[columNames.size()];
		Iterator<String> si =columNames.listIterator();
		while(si.hasNext())
		{	
			String columName = si.next();
			if( null != rowElement.getElementsByTagName(columName).item(0))
			{
				Node node = rowElement.getElementsByTagName(columName).item(0).getFirstChild();
				if (node != null) {
					rowString[j] = node.getNodeValue();
				}
				else
				{
					rowString[j] = "";
				}
			}
			j++;
		}
			
		return rowString; 
	
	}
	
	/**
	 * OK starts disabled. The name tab is told it is selected by hand, because the folder listener
	 * only fires on a change and the name tab is shown first.
	 */
	public Control createContents(Composite parent) {
		Control control= super.createContents(parent);
		m_button_OK = getButton(IDialogConstants.OK_ID);
		m_button_OK.setEnabled(false);
		
		m_nameTab.tabSelected();
		
		 return control;
	}

	
	/**
	 * Persists both limits for every button, Cancel included, before the normal close handling.
	 */
	protected void buttonPressed(int buttonId) {
		m_preferences.setSearchCodeSolutions(""+m_maxCodeSolutions);		
		m_preferences.setSearchDescSolutions(""+m_maxDescSolutions);
		
		m_preferences.persistPreferences();
		
		super.buttonPressed(buttonId);
	}

	/**
	 * Appends the found solutions to componentListData. Returns true when the count equals the
	 * limit, meaning more matches may exist: with limit 50, 50 results give true and 49 give
	 * false.
	 */
	protected boolean getComponents(String sNameInput, Vector<DR_Solution> componentListData)
	{
		int iMaxComponents = getMaxComponentsInSearch();
		
		DR_Solution[] l_components = listComponents(sNameInput, iMaxComponents);
		if (l_components != null){
			for (int i = 0; i < l_components.length; i++)
				componentListData.add(l_components[i]);

			if (iMaxComponents == l_components.length){
				return true;//too many components
			}
		}
		
		return false;
	}
	
	/**
	 * Returns an empty array on a fault. Otherwise it returns one slot per DR_Solution element in
	 * the reply.
	 */
	public DR_Solution[] listComponents(String sNameInput,int iMaxComponents) {
		DR_Solution[] solutions = new DR_Solution[0];
		
		ResponseMessage responseMessage = null;
		
		BdeFilter.Expression nameExpr = null;
		
		BdeFilter filter = browseSolutions.getBdeFilter();
		
	   	// With empty input no name expression is built; only m_filter, if set, is added.
	   	if (!sNameInput.equals("")) {
		   
	   		TabItem selectedTab = m_tabFolder.getSelection()[0];
			
	   		if (selectedTab.getText().equals(TAB_NAME)) {
	   			
	   			BdeFilter.Expression nameFromExpr = filter.createComparisonGreaterOrEqual("DR_Solution.solutionCode", sNameInput);
	   			// Prefix range on the code: input "AB" matches codes >= "AB" and < "AB" followed
	   			// by twelve z's.
	   			BdeFilter.Expression nameToExpr = filter.createComparisonLess("DR_Solution.solutionCode", sNameInput + "zzzzzzzzzzzz");
	   			nameExpr = filter.createLogicalAnd(nameFromExpr, nameToExpr);
			} else {
				String searchPattern = sNameInput;
				// User wildcards become SQL LIKE wildcards, and the pattern is wrapped in %, so
				// "fi*x?" becomes "%fi%x_%" and matches anywhere in the description.
				searchPattern = searchPattern.replace('*','%');
	   			searchPattern = searchPattern.replace('?','_');
	   			
	   			searchPattern = "%" + searchPattern + "%";
	   			nameExpr = filter.createComparisonLike("DR_Solution.description", searchPattern);
	   		}
	   		
	   		if(m_filter != null && !m_filter.equals(""))
			{
				nameExpr = filter.createLogicalAnd(nameExpr, m_filter);
			}

			browseSolutions.addFilter(nameExpr);
			
		}
	   	else
	   	{
	   		if(m_filter != null && !m_filter.equals(""))
	   		{
	   			browseSolutions.addFilter(m_filter);
	   		}

	   	}
	   	
		browseSolutions.setMaxNoOfObjects(iMaxComponents);
		List <String> bdeSelection = browseSolutions.getSelections();
		// The request's selection list is cleared and refilled so that it holds exactly the fields
		// from setSelectFields.
		bdeSelection.clear();
		bdeSelection.addAll(m_selectFields);
		
		responseMessage = browseSolutions.execute();
				
		// A fault is only logged to the plugin log; the caller gets the empty array.
		if( responseMessage.hasFault()) {
			Status logStatus = new Status(IStatus.ERROR,
					ProjectserverPlugin.getDefault().getBundle().getSymbolicName(),IStatus.OK, responseMessage.getFaultStatus().getMessage(),
					responseMessage.getFaultStatus().getException());
			ILog log = ProjectserverPlugin.getDefault().getLog();
			log.log(logStatus);
		}
		else {
			Document doc;
			/* access the document from the response message */			
			doc = responseMessage.getResponseMessageDataAreaAsDocument();
			Element devElement;
                			
			/* cycle through the document elements and set values */
			Node solutionCode;
			Node solutionDesc;
			NodeList nodes = doc.getElementsByTagName("DR_Solution");		
			// Slots for elements whose solutionCode has no text stay null, so callers may see null
			// entries.
			solutions = new DR_Solution[nodes.getLength()];
			for (int i=0; i<nodes.getLength(); i++) {
				devElement = (Element) nodes.item(i);
				solutionCode = devElement.getElementsByTagName("solutionCode").item(0).getFirstChild();
				solutionDesc = devElement.getElementsByTagName("description").item(0).getFirstChild();
				if(solutionCode !=null)
				{
					DR_Solution sol = new DR_Solution();
					sol.setSolutionCode(solutionCode.getNodeValue());
					// A description with no text becomes "".
					sol.setDescription(solutionDesc != null ? solutionDesc.getNodeValue() : "");
					solutions[i] = sol;
				}
			
			}
        }
		return solutions;
	}

	/**
	 * Creates a new Image on every call.
	 */
	protected static Image getImage() {
		return ProjectserverPlugin.getImageDescriptor("solution.gif").createImage();
	}

	// To set max number of Solutions in search
	void setMaxComponentsInSearch(int iMaxComponents)
	{
		// Changes only the limit of the active tab; getSelection()[0] expects the folder to have a
		// selected tab.
		TabItem selectedTab = m_tabFolder.getSelection()[0];
		
 		if (selectedTab.getText().equals(TAB_NAME))
 			m_maxCodeSolutions = iMaxComponents;
 		else
 			m_maxDescSolutions = iMaxComponents;
	}

	//Get Max number of Solutions in search
	public int getMaxComponentsInSearch() {
		// Gives the active tab's limit, or MAX_COMPONENT_SEARCH when that limit is 0.
		TabItem selectedTab = m_tabFolder.getSelection()[0];
		
 		if (selectedTab.getText().equals(TAB_NAME))
 			return (m_maxCodeSolutions == 0) ? MAX_COMPONENT_SEARCH : m_maxCodeSolutions;
 		else
 			return (m_maxDescSolutions == 0) ? MAX_COMPONENT_SEARCH : m_maxDescSolutions;
	}

	//Reset to Defaults
	void resetToDefaults() {
		// Sets only the active tab's limit back to MAX_COMPONENT_SEARCH.
		TabItem selectedTab = m_tabFolder.getSelection()[0];
		
 		if (selectedTab.getText().equals(TAB_NAME))
 			m_maxCodeSolutions = MAX_COMPONENT_SEARCH;
 		else
 			m_maxDescSolutions= MAX_COMPONENT_SEARCH;
	}
	
	// Selected list of fields
	public List<String> 	getReturnObject(){
		// Returns the active tab's row selection and also stores it in m_selectFields.
		m_selectFields = new ArrayList<String>();
		m_selectFields = m_descriptionTabSelected ? m_descriptionTab.getRowSelection() : m_nameTab.getRowSelection();
		return m_selectFields;
	}
	

	/***Getting the default bdefilter used for querying against the project server business entity****/
	public BdeFilter getRequestFilter()
	{
		// Gives the ListSolution's own filter, which callers use to build expressions for
		// setFilter.
		return browseSolutions.getBdeFilter();
	}
	/***Setting the bdefilter used for querying against the project server business entity****/
	public void setFilter(BdeFilter.Expression filter)
	{
		// The expression is added to the request at once and is also kept, so listComponents can
		// AND it with each name expression.
		m_filter = filter;
		browseSolutions.addFilter(filter);
	}
	/***Setting the fields to be returned used for querying against the project server business entity****/
	public void setSelectFields(List<String> fields)
	{
		// Keeps the list itself; listComponents copies its entries into the request selection on
		// each search.
		m_selectFields = fields;
	}


}
