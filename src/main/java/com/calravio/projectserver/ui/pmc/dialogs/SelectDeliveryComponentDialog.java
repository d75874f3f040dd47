/*
 * Provides the delivery-component selection dialog: it loads packages and modules for the
 * project's activity, configures which component types the name and description tabs search, and
 * runs the backend queries those tabs request. Both tab classes call back into getComponents for a
 * name-prefix search or searchComponents for a description search. Each call builds a
 * ListDeliveryComponents query filtered by package, type and a name or description condition, and
 * handleResponse then parses the returned DR_SoftwareComponent elements into the shared result
 * vector. The searches read the type selections and limits that setComponentTypeData builds from
 * stored preferences, and storePreferences writes them back.
 */
package com.calravio.projectserver.ui.pmc.dialogs;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglcm.core.model.Module;
import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglcm.proxy.group.response.GetListGroupResponsEntry;
import com.calravio.fourglcm.proxy.group.response.GetListGroupResponse;
import com.calravio.fourglcm.ui.dialogs.SelectComponentDialog;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.internal.ui.ListPackages;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.DeliveryComponentType;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.internal.ListDeliveryComponents;
import com.calravio.projectserver.ui.pmc.ProjectServerUiPMCPreferences;
import com.calravio.projectserver.ui.pmc.ProjectserverUiPMCPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SelectDeliveryComponentDialog extends SelectComponentDialog 
{
	/**
	 * Separates the fields of the search configuration strings; the last field is read as the
	 * maximum number of components per search.
	 */
	private final static String SEPERATOR = ":";
	private ProjectServerUiPMCPreferences m_preferences;
	/**
	 * Set only by getComponents(CMComponentProperties[], boolean) and read back through
	 * getSelectedDeliveryComps; it is null until that call.
	 */
	private CMComponentProperties[] m_selectedDeliveryComps;
	/**
	 * Prefill for the name tab's search field, applied in createContents when it is not null.
	 */
	private String m_searchName;
	
	public SelectDeliveryComponentDialog(Shell a_shell, IProject selectedProject) 
	{
		super(a_shell, selectedProject);
	}
	
	public SelectDeliveryComponentDialog(Shell a_shell, IProject selectedProject, String compTypeName) 
	{
		super(a_shell, selectedProject, compTypeName);
	}

	@Override
	protected void configureShell(Shell shell) 
	{
		super.configureShell(shell);
		shell.setText("Select Component(s) for delivery");
	}

	/**
	 * Loads the packages, with their modules, available in the project's activity.
	 */
	protected void getPackageList()
	{
		// Replaces any earlier list, so a repeated call does not duplicate packages.
		m_packageModules = new ArrayList<>();
		ProjectProperties projProp = new ProjectProperties(m_selectedProject);
		
		ListPackages packageList = new ListPackages();
		packageList.setName("tt");
		// The connection name is the project's development environment with "_admin" appended;
		// both search methods below connect the same way.
		packageList.startDynamicConnection(projProp.getDevelopmentEnvironment()
				+ "_admin");
		packageList.addCMContext(projProp.getActivityID());
		packageList.useSpecialList(true);
		ResponseMessage rspMessage = packageList.execute();
		// A null response or a fault leaves m_packageModules empty instead of raising an error.
		if (rspMessage != null) {
			if (!rspMessage.hasFault()) {
				GetListGroupResponse listGroupResponse = new GetListGroupResponse(rspMessage);
				if (listGroupResponse.getEntries() != null)
				{
					for (int i = 0; i < listGroupResponse.getEntries().length; i++) 
					{
						GetListGroupResponsEntry entry = listGroupResponse.getEntries()[i]; 
						com.calravio.fourglcm.core.model.Package pack = new com.calravio.fourglcm.core.model.Package(entry.getName(),
								entry.getDescription());
						m_packageModules.add(pack);
						// Populate the modules.....
						Iterator<String> subGroupIter = entry.getSubGroups().keySet().iterator();
						// Each sub-group key becomes a Module under the package, with the map
						// value as its description.
						while(subGroupIter.hasNext())
						{
							String moduleName = subGroupIter.next();
							String moduleDesc = entry.getSubGroups().get(moduleName);
							pack.addContainer(new Module(moduleName, moduleDesc));
						}
					}
				}
			}
		}
	}
	
	protected void setComponentTypeData()
	{
		Hashtable<String,String> allSelectionNames = new Hashtable<String,String>();
		ArrayList<String> defaultSelectionNames = new ArrayList<String>();
		String compTypeIndex = null;
		
		// Kept in a field because storePreferences later writes through the same object.
		m_preferences = ProjectServerUiPMCPreferences.getPMCPreferences();
		
		String searchCodeComp  = m_preferences.getSearchCodeComponents();
		String searchDescComp  = m_preferences.getSearchDescComponents();
		// Component Type Name and Component Description on Basis of Type
		for (FourglstudioEnums.DeliveryComponentType type : FourglstudioEnums.DeliveryComponentType.values())
		{
			// allSelectionNames maps each type's index to its display name, and every type starts
			// in the default name-search selection.
			allSelectionNames.put(type.getItemIndex(), type.getItemName());
			defaultSelectionNames.add(type.getItemIndex());
		}
		
		// With a preselected type name, the stored name-search configuration is replaced by one
		// that selects only that type and keeps the stored limit.
		if (m_selectedCompTypeName != null && !m_selectedCompTypeName.equals(""))
		{
			String maxCompInSearch  = null;
			try
			{
				// Example: a stored "3:5:100" splits into three fields and keeps "100". A last
				// field that is not an integer, or a null preference that makes split throw, falls
				// back to "50".
				String[] types = searchCodeComp.split(SEPERATOR);
				maxCompInSearch = types[types.length-1];
				Integer.parseInt(maxCompInSearch);
			}
			catch (Exception ex)
			{
				maxCompInSearch = new Integer(50).toString();
			}
			
			for (FourglstudioEnums.DeliveryComponentType type : FourglstudioEnums.DeliveryComponentType.values())
			{
				// Matching compares display names; the index found here is reused below for the
				// description configuration.
				if (type.getItemName().equals(m_selectedCompTypeName))
				{
					compTypeIndex = type.getItemIndex();
					break;
				}
			}
			// Example: a preselected type with index "5" and a stored limit of "100" gives
			// "5:100".
			searchCodeComp = compTypeIndex + SEPERATOR + maxCompInSearch;
		}
		
		m_selectedNameTypes = new SelectComponentDialog.SelectedComponentTypes(searchCodeComp, true, allSelectionNames, defaultSelectionNames);
		// Description Type of Component 
		
		// Populate The Default Selection Names for Search on Basis of Description
		defaultSelectionNames = new ArrayList<String>(
				Arrays.asList(FourglstudioEnums.DeliveryComponentType.ScriptLibrarySource.getItemIndex(),
					FourglstudioEnums.DeliveryComponentType.Message.getItemIndex(),
					FourglstudioEnums.DeliveryComponentType.Question.getItemIndex(),
					FourglstudioEnums.DeliveryComponentType.Label.getItemIndex(),
					FourglstudioEnums.DeliveryComponentType.Function.getItemIndex(),
					FourglstudioEnums.DeliveryComponentType.AdditionalFile.getItemIndex(),
					FourglstudioEnums.DeliveryComponentType.SubscriptionTemplate.getItemIndex(),
					FourglstudioEnums.DeliveryComponentType.Domain.getItemIndex()));

		// Component Description Type Name for description
		if (m_selectedCompTypeName != null && !m_selectedCompTypeName.equals(""))
		{
			String maxCompInSearch  = null;
			try
			{
				String[] types = searchDescComp.split(SEPERATOR);
				maxCompInSearch = types[types.length-1];
				Integer.parseInt(maxCompInSearch);
			}
			catch (Exception ex)
			{
				maxCompInSearch = new Integer(50).toString();
			}
			
			// A preselected type that is one of these eight gets an "index:limit" description
			// configuration, built like the name one.
			if (FourglstudioEnums.DeliveryComponentType.ScriptLibrarySource.getItemIndex().equals(compTypeIndex) ||
				FourglstudioEnums.DeliveryComponentType.Message.getItemIndex().equals(compTypeIndex) ||
				FourglstudioEnums.DeliveryComponentType.Question.getItemIndex().equals(compTypeIndex) ||
				FourglstudioEnums.DeliveryComponentType.Label.getItemIndex().equals(compTypeIndex)	||
				FourglstudioEnums.DeliveryComponentType.Function.getItemIndex().equals(compTypeIndex) ||
				FourglstudioEnums.DeliveryComponentType.AdditionalFile.getItemIndex().equals(compTypeIndex) ||
				FourglstudioEnums.DeliveryComponentType.SubscriptionTemplate.getItemIndex().equals(compTypeIndex) ||
				FourglstudioEnums.DeliveryComponentType.Domain.getItemIndex().equals(compTypeIndex))
			{
				searchDescComp = compTypeIndex + SEPERATOR + maxCompInSearch;
			}
			else
			{
				// Otherwise the description configuration holds only the limit field.
				searchDescComp = maxCompInSearch;
				defaultSelectionNames.remove(compTypeIndex);
			}
		}
		
		m_selectedDescriptionTypes = new SelectComponentDialog.SelectedComponentTypes(searchDescComp, false, allSelectionNames, defaultSelectionNames);
	}
	

	/**
	 * Creates the dialog's contents
	 * 
	 * @param parent the parent composite
	 * @return Control
	 */
	@Override
	public Control createContents(Composite parent) 
	{
		Control contents = super.createContents(parent);
		// setSearchName has to be called before the contents are created for the prefill to take
		// effect, because it is applied only here.
		if (m_searchName != null)
		{
			m_nameTab.setSearchName(m_searchName);
		}
		return contents;
	}
	
	protected void createTabs() 
	{
		// Name tab
		Composite compositeNameTab = new Composite(m_tabFolder, SWT.NONE);
		// Each tab receives this dialog so its search calls reach the delivery-specific
		// getComponents and searchComponents.
		m_nameTab = new SelectDeliveryComponentNameTab(this);
		m_nameTab.createNameTab(compositeNameTab);
		m_tabItemName.setControl(compositeNameTab);

		// Description tab
		Composite compositeDescriptionTab = new Composite(m_tabFolder,
				SWT.NONE);
		m_descriptionTab = new SelectDeliveryComponentDescriptionTab(this);
		m_descriptionTab.createDescriptionTab(compositeDescriptionTab);
		m_tabItemDescription.setControl(compositeDescriptionTab);

		// layout for all tabs
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginWidth = 3;
		layout.marginHeight = 5;
		layout.verticalSpacing = 4;
		compositeNameTab.setLayout(layout);
		compositeDescriptionTab.setLayout(layout);
	}
	
	public void getComponents(CMComponentProperties[] componentsToGet, boolean sure)
	{
		// Only stores the array; callers read it later through getSelectedDeliveryComps.
		m_selectedDeliveryComps = componentsToGet;
	}


	public boolean getComponents(String sNameInput, DeliveryComponentType comptype, Vector<CMComponentProperties> componentListData)
	{
		// The limit is both sent with the query and passed to handleResponse, which compares it
		// with the result count.
		int maxNoOfObjects = m_selectedNameTypes.getMaxComponentsInSearch();
		// A type not selected for name search causes no backend call and reports false.
		if (m_selectedNameTypes.isSelected(comptype.getItemName()))
		{
			// SelectDeliveryComponentNameTab
			ProjectProperties projProp = new ProjectProperties(m_selectedProject);
			ListDeliveryComponents listDelComps = new ListDeliveryComponents(projProp);
			// the package is taken from the first two characters of the name
			listDelComps.setPackageName(sNameInput.substring(0,2));
			listDelComps.setComponentType(comptype.getItemIndex());
			listDelComps.setMaxNoOfObjects(maxNoOfObjects);
			listDelComps.startDynamicConnection(projProp.getDevelopmentEnvironment()  + "_admin");
			BdeFilter filter = listDelComps.getBdeFilter();
			// The range from the input up to the input followed by twelve "z" characters selects
			// names that begin with the input; for example "tdsls" matches "tdsls4100".
			BdeFilter.Expression nameFromExpr = filter.createComparisonGreaterOrEqual("DR_SoftwareComponent.name", sNameInput);
			BdeFilter.Expression nameToExpr= filter.createComparisonLess("DR_SoftwareComponent.name", sNameInput + "zzzzzzzzzzzz");
			BdeFilter.Expression nameExpr = filter.createLogicalAnd(nameFromExpr, nameToExpr);
			listDelComps.addFilter(nameExpr);
			ResponseMessage rspMessage = listDelComps.execute();
			return handleResponse(componentListData, rspMessage, maxNoOfObjects);
		}
		else
		{
			return false;
		}
	}
	
	private boolean handleResponse(Vector<CMComponentProperties> allComponentsOfAllTypes, ResponseMessage rspMessage, int maxNoOfObjects) 
	{
		boolean retval = false;
		// A faulted response adds nothing and returns false, so a failed type looks like a
		// complete, empty result.
		if (!rspMessage.hasFault()) 
		{
			ArrayList<CMComponentProperties> components = new ArrayList<CMComponentProperties>();
			NodeList comps = rspMessage.getResponseMessageDataAreaAsDocument()
					.getElementsByTagName("DR_SoftwareComponent");
			String compName = null;
			String compType = null;
			String compDesc = null;
			for (int i = 0; i < comps.getLength(); i++) 
			{
				compName = null;
				compType = null;
				compDesc = null;
				Node comp = comps.item(i);
				NodeList childNodes = comp.getChildNodes();
				for (int j = 0; j < childNodes.getLength(); j++) 
				{
					Node item = childNodes.item(j);
					// Only element children are read, which skips the whitespace text nodes
					// between tags.
					if (item instanceof Element) 
					{
						Element eData = (Element) item;
						String sName = eData.getNodeName();
						if ("name".equals(sName)) 
						{
							compName = eData.getFirstChild().getNodeValue();
						}
						else if ("type".equals(sName)) 
						{
							compType = eData.getFirstChild().getNodeValue();
						}
						else if ("description".equals(sName)) 
						{
							// An empty description element has no child node, so it is mapped to
							// an empty string.
							compDesc = eData.getFirstChild() == null?"":eData.getFirstChild().getNodeValue();
						}
					}
				}
				// A component element missing a field is still added, with that field left null.
				components.add(new CMComponentProperties(compName,
						 compType, compDesc));
			}
			allComponentsOfAllTypes.addAll(components);
			// A count equal to the limit is treated as a possibly truncated result; for example, a
			// limit of 50 with 50 parsed components returns true, while 49 returns false.
			if (maxNoOfObjects == components.size())
			{
				retval=true;
			}
		}
		return retval;
	}

	public boolean searchComponents(
			String erpPackage,
			String searchPattern,
			FourglstudioEnums.DeliveryComponentType compType,
			Vector<CMComponentProperties> componentListData) 
	{
		// The description-tab selection supplies both the limit and the type check here,
		// independent of the name-tab selection.
		int maxNoOfObjects = m_selectedDescriptionTypes.getMaxComponentsInSearch();
		if (m_selectedDescriptionTypes.isSelected(compType.getItemName()))
		{
			// SelectDeliveryComponentDescriptionTab
			ProjectProperties projProp = new ProjectProperties(m_selectedProject);
			ListDeliveryComponents listDelComps = new ListDeliveryComponents(
					projProp);
			listDelComps.setPackageName(erpPackage);
			listDelComps.setComponentType(compType.getItemIndex());
			listDelComps.setMaxNoOfObjects(maxNoOfObjects);
			listDelComps
					.startDynamicConnection(projProp.getDevelopmentEnvironment()
							+ "_admin");
			BdeFilter filter = listDelComps.getBdeFilter();
			BdeFilter.Expression nameExpr = null;
			// Any "*" or "?" switches to a LIKE match; for example, "*order?" becomes "%order_".
			if (searchPattern.contains("*") || searchPattern.contains("?")) {
				nameExpr = filter.createComparisonLike(
						"DR_SoftwareComponent.description", convertToAnsi(searchPattern));
			} else {
				// Without wildcards the filter is a greater-or-equal comparison. It returns every
				// description that sorts at or after the pattern, not only those starting with it,
				// capped by the limit.
				nameExpr = filter.createComparisonGreaterOrEqual(
						"DR_SoftwareComponent.description", searchPattern);
			}
			listDelComps.addFilter(nameExpr);
			ResponseMessage rspMessage = listDelComps.execute();
			return handleResponse(componentListData, rspMessage, maxNoOfObjects);
		}
		else
		{
			return false;
		}
	}


	private String convertToAnsi(String searchString) 
	{
		// Maps the user's wildcards to SQL LIKE ones; a "%" or "_" already in the input passes
		// through unchanged and also acts as a wildcard.
		searchString = searchString.replace('*', '%');
		searchString = searchString.replace('?', '_');
		return searchString;
	}

	protected Image getImage(CMComponentProperties a_cp) 
	{
		String sType = a_cp.getType();
		// "folder" entries get the shared folder image before any type lookup.
		if ("folder".equals(sType)) return IMAGE_FOLDER;
		DeliveryComponentType compType = DeliveryComponentType.getComponentTypeFromType(sType);
		return ProjectserverUiPMCPlugin.getDefault().getDeliveryComponentImage(compType);
	}
	
	public String getTypeName(CMComponentProperties a_cp) 
	{
		String name = DeliveryComponentType.getComponentTypeNameFromType(a_cp.getType());
		
		if (name == null) 
		{
			//if type isn't found the typename is set to the type
			name = a_cp.getType();
		}
		return name;
	}
	
	protected void storePreferences()
	{
		// The stored configuration is written only when no type was preselected, so the
		// single-type configuration built in setComponentTypeData does not overwrite the saved
		// choices.
		if (m_selectedCompTypeName == null || m_selectedCompTypeName.equals(""))
		{
			m_preferences.setSearchCodeComponents(m_selectedNameTypes.getConfigurationString());
			m_preferences.setSearchDescComponents(m_selectedDescriptionTypes.getConfigurationString());
			m_preferences.persistPreferences();
		}
	}

	public CMComponentProperties[] getSelectedDeliveryComps() {
		return m_selectedDeliveryComps;
	}

	public void setSearchName(String searchName) {
		m_searchName = searchName;
		
	}

}
