/*
 * Shows development environments and their applications in an Eclipse tree view, and lets the user
 * create, inspect and delete them through dialogs and server requests. createPartControl builds
 * the viewer, actions, menus and listeners. Double clicks, tree expansion and the actions then
 * route through handleDoubleClick, handleProperties and deleteSelectedItem. An environment node
 * with exactly one child counts as not yet opened: expanding or double-clicking it calls
 * listBusinessObject. That method makes sure a valid connection point named after the environment
 * plus "_admin" exists, asks the server for the applications and adds one SwApplication node per
 * returned Application element. The fields swApp and admMenu hold the most recently created node,
 * and the public add methods insert nodes into the tree whose invisible root the content provider
 * holds.
 */
package com.calravio.fourglstudio.ui.views;

import com.infor.erpln.jca.connectivity.preferences.ConfigureConnectionWizard;
import com.infor.erpln.jca.connectivity.preferences.ConnectionPointProperties;
import com.infor.erpln.jca.connectivity.preferences.ConnectionPreferenceManager;
import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.internal.ui.MaintainApplication;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.dialogs.ApplicationDialog;
import com.calravio.projectserver.ui.internal.ListSoftwareApplication;
import com.calravio.projectserver.ui.internal.MaintainDevelopmentEnvironment;
import com.calravio.projectserver.ui.wizards.DevelopmentEnvironmentDialog;

import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.part.DrillDownAdapter;
import org.eclipse.ui.part.ViewPart;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AdministratorView extends ViewPart {

	public TreeViewer viewer;
	/**
	 * Supplies the drill-down navigation buttons added to both the context menu and the toolbar.
	 */
	private DrillDownAdapter drillDownAdapter;
	private Action newEnvironmentAction;
	private Action newApplicationAction;
	private Action deleteAction;
	private Action propertiesAction;
	private Action refreshAction;
	private Action doubleClickAction;
	/**
	 * Last application node created, either by addNewBusinessObject or by each pass of the listing
	 * loop in listBusinessObject; it is reassigned, not accumulated.
	 */
	public SwApplication swApp;
	/**
	 * Last environment node created by addNewDevelopmentEnvironment.
	 */
	public AdminMenu admMenu;

	/**
	 * Its initialize() result becomes the viewer input, and its invisible root is the parent of
	 * every environment added by addNewDevelopmentEnvironment.
	 */
	private AdminContentProvider adminCP;
	protected AdminMenu root;

	// Filters Output tree
	protected ViewerFilter phantomFilter;

	/**
	 * Adds nothing to ViewerSorter, so nodes keep the base class's default ordering by label text.
	 */
	class NameSorter extends ViewerSorter {
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		drillDownAdapter = new DrillDownAdapter(viewer);
		// Order matters below: the content provider must be set before setInput, the filter object
		// exists only after createFilters, and menus, action bars and the double-click hook read
		// action fields that createActions fills.
		adminCP = new AdminContentProvider();
		viewer.setContentProvider(adminCP);
		viewer.setLabelProvider(new AdminLabelProvider());
		viewer.setSorter(new NameSorter());
		viewer.setInput(adminCP.initialize());

		createFilters();
		createActions();
		createMenus();
		hookDoubleClickAction();
		contributeToActionBars();
		viewer.addFilter(phantomFilter);

		viewer.addTreeListener(new ITreeViewerListener() {
			public void treeCollapsed(TreeExpansionEvent event) {
			}

			public void treeExpanded(TreeExpansionEvent event) {
				// Expanding a node behaves like a double click on it; the applications of an unopened
				// environment are listed once the viewer has finished the expansion
				final Object element = event.getElement();
				// The single-child test is the same one handleDoubleClick uses; once applications
				// are listed the child count grows, so later expansions no longer trigger a fetch.
				if (element instanceof AdminMenu && ((AdminMenu) element).getChildren().length == 1) {
					viewer.getControl().getDisplay().asyncExec(new Runnable() {
						public void run() {
							handleDoubleClick(element);
						}
					});
				}
			}
		});

		// Try to disable several actions and/or
		// enable respective actions based on the
		// selection made in the tree
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				if (event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection) event
							.getSelection();
					// Enablement by selection count: none selected enables only New Development
					// Environment, one enables all four, two or more disable all four. Refresh is
					// not touched here, and the initial states set in the create methods match the
					// empty case.
					if (selection.size() == 0) {
						newEnvironmentAction.setEnabled(true);
						newApplicationAction.setEnabled(false);
						deleteAction.setEnabled(false);
						propertiesAction.setEnabled(false);
					} else if (selection.size() == 1) {
						newEnvironmentAction.setEnabled(true);
						newApplicationAction.setEnabled(true);
						deleteAction.setEnabled(true);
						propertiesAction.setEnabled(true);
					} else if (selection.size() > 1) {
						newEnvironmentAction.setEnabled(false);
						newApplicationAction.setEnabled(false);
						deleteAction.setEnabled(false);
						propertiesAction.setEnabled(false);
					} else {

						for (Iterator iter = selection.iterator(); iter
								.hasNext();) {
							Object domain = iter.next();
							if (domain instanceof AdminMenu) {
								newEnvironmentAction.setEnabled(true);
							} else {
								newEnvironmentAction.setEnabled(false);
							}
						}
					}
				}
			}
		});
		// Attaches the help context id to the parent composite, and is skipped when no parent was
		// given.
		if (parent != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();

			hs.setHelp(parent,
					"com.calravio.fourglstudio.help.AdministratorView");
		}

	}

	/**
	 * Define the filters for the output tree
	 */
	private void createFilters() {
		phantomFilter = new PhantomFilter();
	}

	private void createMenus() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// The menu is emptied before each showing and rebuilt by fillContextMenu from the current
		// action fields.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Registering the manager with the site is what opens the menu built by fillContextMenu to
		// workbench contributions.
		getSite().registerContextMenu(menuMgr, viewer);
	}

	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	private void fillLocalPullDown(IMenuManager manager) {
		manager.add(newEnvironmentAction);
		manager.add(newApplicationAction);
		manager.add(new Separator());

	}

	private void fillContextMenu(IMenuManager manager) {
		manager.add(newEnvironmentAction);
		manager.add(newApplicationAction);
		manager.add(propertiesAction);
		manager.add(new Separator());
		manager.add(deleteAction);
		drillDownAdapter.addNavigationActions(manager);
		// Other plug-ins can contribute their actions here
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
	}

	/**
	 * Only the toolbar carries Refresh; drill-down navigation appears here and in the context
	 * menu.
	 */
	private void fillLocalToolBar(IToolBarManager manager) {
		manager.add(propertiesAction);
		manager.add(new Separator());
		manager.add(newEnvironmentAction);
		manager.add(newApplicationAction);
		manager.add(new Separator());
		manager.add(deleteAction);
		manager.add(new Separator());
		manager.add(refreshAction);
		manager.add(new Separator());
		drillDownAdapter.addNavigationActions(manager);
	}

	/**
	 * doubleClickAction gets no text or image because only the viewer's double-click listener runs
	 * it, and refreshAction gets no enablement call, so it keeps the Action default of enabled.
	 */
	private void createActions() {
		createNewEnvironmentAction();
		createNewApplicationAction();
		createDeleteAction();
		createPropertiesAction();
		createDoubleClickAction();
		createRefreshAction();
	}

	private void createNewEnvironmentAction() {
		newEnvironmentAction = new Action() {
			public void run() {
				// Opens the environment dialog without a name, unlike handleProperties, which
				// passes the selected environment's name.
				DevelopmentEnvironmentDialog devEnvDialog = new DevelopmentEnvironmentDialog(
						PlatformUI.getWorkbench().getActiveWorkbenchWindow()
								.getShell());
				devEnvDialog.open();
			}
		};
		newEnvironmentAction
				.setText("New Development Environment");
		newEnvironmentAction.setToolTipText("Create a new development environment");
		newEnvironmentAction.setImageDescriptor(FourglstudioUiPlugin
				.getImageDescriptor("server_add.gif"));
		newEnvironmentAction.setEnabled(true);
	}

	private void createNewApplicationAction() {
		newApplicationAction = new Action() {
			public void run() {
				ISelection selection = viewer.getSelection();
				Object obj = ((IStructuredSelection) selection)
						.getFirstElement();
				// Nothing happens with an empty selection. A selected environment passes its own
				// name; any other node is cast to SwTreeObject and its parent environment's name
				// is used. The first argument is empty here, whereas handleProperties passes the
				// application's name.
				if (obj != null) {
					if (obj instanceof AdminMenu) {
						//For New Application
						ApplicationDialog newAppDialog = new ApplicationDialog(
								PlatformUI.getWorkbench()
										.getActiveWorkbenchWindow().getShell(),
								"", obj.toString());
						newAppDialog.open();
					} else {
						//An application is selected: use its development environment
						SwTreeObject applNode = (SwTreeObject) obj;
						ApplicationDialog newAppDialog = new ApplicationDialog(
								PlatformUI.getWorkbench()
										.getActiveWorkbenchWindow().getShell(),
								"", applNode.getParent().getName());
						newAppDialog.open();
					}
				}
			}
		};
		newApplicationAction.setText("New Application");
		newApplicationAction.setToolTipText("Create a new application");
		newApplicationAction.setImageDescriptor(FourglstudioUiPlugin
				.getImageDescriptor("tools_add.gif"));
		newApplicationAction.setEnabled(false);

	}

	private void createDeleteAction() {
		deleteAction = new Action() {
			public void run() {
				deleteSelectedItem();
			}
		};
		deleteAction.setText("Delete");
		deleteAction.setToolTipText("Delete selected item");
		deleteAction.setImageDescriptor(FourglstudioUiPlugin
				.getImageDescriptor("delete.gif"));
		deleteAction.setEnabled(false);

	}

	private void createPropertiesAction() {
		propertiesAction = new Action() {
			public void run() {
				ISelection selection = viewer.getSelection();
				Object obj = ((IStructuredSelection) selection)
						.getFirstElement();
				// Uses only the first element; the selection listener keeps this action disabled
				// unless exactly one node is selected.
				handleProperties(obj);
			}
		};

		propertiesAction.setText("Properties");
		propertiesAction.setToolTipText("Properties");
		propertiesAction.setImageDescriptor(PlatformUI.getWorkbench()
				.getSharedImages().getImageDescriptor(
						"IMG_OBJS_INFO_TSK"));
		propertiesAction.setEnabled(false);

	}

	private void createDoubleClickAction() {
		doubleClickAction = new Action() {
			public void run() {
				ISelection selection = viewer.getSelection();
				Object obj = ((IStructuredSelection) selection)
						.getFirstElement();
				// Acts on the first selected node only, even in a multi-selection.
				handleDoubleClick(obj);
			}
		};
	}

	private void createRefreshAction() {
		refreshAction = new Action() {
			public void run() {
				refreshContent();
			}
		};
		refreshAction.setToolTipText("Refresh contents");
		refreshAction.setImageDescriptor(FourglstudioUiPlugin
				.getImageDescriptor("refresh.gif"));

	}
	
	/**
	 * Branches on node type: an AdminMenu is deleted as an environment, and any other node is
	 * handled as an SwApplication. Cancelling either confirmation returns before any server call
	 * and before the final refresh.
	 */
	private void deleteSelectedItem() {
		
		ISelection selection = viewer.getSelection();
		Object obj = ((IStructuredSelection) selection)
		.getFirstElement();
		// Ask the user to confirm the deletion
		if (obj instanceof AdminMenu) {
			if (!MessageDialog.openQuestion(new Shell(),
					"Delete Development Environment",
					"This will delete the Development Environment "
							+ obj.toString() + ". \n"
							+ "Are you sure ?")) {
				return;
			}
			// Deleting the Environment on server side
			MaintainDevelopmentEnvironment deleteEnvironment = new MaintainDevelopmentEnvironment("DeleteDevelopmentEnvironment.xml");
			deleteEnvironment.setDevelopmentEnvironmentName(obj.toString());
			ResponseMessage rspMessage = deleteEnvironment.execute("Delete");
			if (rspMessage.hasFault()) {
				logAndViewError(rspMessage.getFaultStatus().getMessage(),
						rspMessage.getFaultStatus().getException());
			} else {
				
				// Removing Development environment from viewer
				AdminMenu projectNode = ((AdminMenu) obj).getParent();
				projectNode.removeChild((AdminMenu)obj);
			}
			
		} else {
			//Deleting the Application from server side
			if (!MessageDialog.openQuestion(new Shell(),
					"Delete Application",
					"This will delete the Application "
							+ obj.toString() + ". \n"
							+ "Are you sure ?")) {
				return;
			}
			MaintainApplication deleteApp = new MaintainApplication("DeleteApplication.xml");
			deleteApp.setApplicationActionType("delete");
			deleteApp.setApplicationName(obj.toString());

			AdminMenu projectNode = ((SwApplication) obj).getParent();
			// Add a new connection
			deleteApp.startDynamicConnection(projectNode.getName()
					+ "_admin");

			ResponseMessage rspMessage = deleteApp.execute("Delete");
			if (rspMessage.hasFault()) {
				logAndViewError(rspMessage.getFaultStatus().getMessage(),
						rspMessage.getFaultStatus().getException());
			} else {				
				//Deleting the Application object from Viewer
				projectNode = ((SwApplication) obj).getParent();
				projectNode.removeChild((SwApplication) obj);
			}		
		}
		// Runs after both success and fault, so a failed delete redraws the tree with the node
		// still present.
		viewer.refresh();		
	}

	private void logAndViewError(String aMessage, Throwable anException) {
	// Builds an ERROR status whose code is also IStatus.ERROR, writes it to the plug-in log, then
	// shows a dialog with fixed text and the status attached for details.
	IStatus status = new Status(IStatus.ERROR,
				"com.calravio.fourglstudio.ui.wizards", IStatus.ERROR, aMessage,
				anException);
		FourglstudioUiPlugin.log(status);

		FourglstudioUiPlugin
				.viewErrorMessageDialog(
						"Error in ERP LN Studio Administrator Viewer",
						"Failed to connect with Server. Check runtime workspace log for details.",
						status);
	}

	/**
	 * @param parent the tree node
	 * @return true if the node is an AdminMenu that has children
	 */
	public boolean hasChildren(Object parent) {
		if (parent instanceof AdminMenu) {
			return ((AdminMenu) parent).hasChildren();
		}
		return false;
	}

	public void addNewDevelopmentEnvironment(String envName) {
		// The new environment gets a single PhantomItem child, which makes its child count 1, so
		// its first expansion or double click fetches its applications from the server. It is then
		// revealed and selected.
		admMenu = new AdminMenu(envName);
		AdminMenu rootNode = adminCP.getInvisibleRoot();
		rootNode.addChild(admMenu);
		PhantomItem phantomNode = new PhantomItem("phantom");
		admMenu.addChild(phantomNode);
		viewer.expandToLevel(admMenu, 0);
		Object[] objNewTask = { admMenu };
		viewer.setSelection(new StructuredSelection(objNewTask), true);
		viewer.refresh(true);
	}

	public void addNewBusinessObject(String menuItemName, String taskName) {
		swApp = new SwApplication(taskName);
		AdminMenu rootNode = adminCP.getInvisibleRoot();

		AdminMenu menuItem = getProjectFromTree(rootNode, menuItemName);

		// Load the applications of an unopened environment, otherwise add the new one

		if (menuItem.getChildren().length == 1) {
			// For an unopened environment, the whole application list is fetched instead of adding
			// swApp. listBusinessObject reassigns swApp on each listed node, so the node expanded
			// and selected below is then the last one listed, or the node built above when nothing
			// was listed.
			String businessObject = menuItem.getBusinessObject();
			listBusinessObject(menuItem, businessObject);
		} else {
			menuItem.addChild(swApp);
		}

		viewer.expandToLevel(swApp, 0);
		Object[] objNewTask = { swApp };
		viewer.setSelection(new StructuredSelection(objNewTask), true);
		viewer.refresh(true);
	}

	/**
	 * Depth-first search over AdminMenu nodes only. Each node's descendants are searched before
	 * its own name is compared, so a matching descendant wins over the node itself. The match is
	 * expanded before returning; null means no AdminMenu has a toString equal to parentProject.
	 */
	public AdminMenu getProjectFromTree(AdminMenu rootNode, String parentProject) {
		SwTreeObject[] treeObj = rootNode.getChildren();

		for (int i = 0; i < treeObj.length; i++) {
			if (treeObj[i] instanceof AdminMenu) {
				if (hasChildren(treeObj[i])) {
					AdminMenu spProject = getProjectFromTree(
							(AdminMenu) treeObj[i], parentProject);
					if (null != spProject) {
						return spProject;
					}
				}
				if (treeObj[i].toString().equals(parentProject)) {
					AdminMenu treeObject = (AdminMenu) treeObj[i];
					viewer.expandToLevel(treeObject, 0);
					return treeObject;
				}
			}
		}
		return null;
	}

	public void refreshContent() {
		// Replaces the input with a new result of initialize(), then refreshes labels as well as
		// structure.
		viewer.setInput(adminCP.initialize());
		viewer.refresh(true);
	}
	
	private void handleProperties (Object obj) {
		// Environments open the environment dialog with their name, and applications open the
		// application dialog with their name and parent environment name; other nodes, including
		// null, do nothing.
		if (obj instanceof AdminMenu) {
			DevelopmentEnvironmentDialog devEnvDialog = new DevelopmentEnvironmentDialog(
						PlatformUI.getWorkbench().getActiveWorkbenchWindow()
								.getShell() ,obj.toString());
			devEnvDialog.open();
			}
			else if (obj instanceof SwApplication) {
				ApplicationDialog newAppDialog = new ApplicationDialog(PlatformUI
						.getWorkbench().getActiveWorkbenchWindow().getShell(), obj.toString(),
						((SwApplication) obj).getParent().getName());
				newAppDialog.open();
			}
	}

	private void handleDoubleClick(Object obj) {
		if (obj instanceof AdminMenu) {
			AdminMenu menuItem = (AdminMenu) obj;
			//Development Environment is selected
			if (menuItem.getChildren().length == 1) {
				// One child means the applications were never fetched; otherwise the node's
				// expansion is toggled one level. Example: a new environment holding only its
				// phantom child is fetched, and if the server returns three applications it has
				// four children, so later double clicks only expand or collapse it. If none are
				// returned it stays at one child and is fetched again next time.
				String businessObject = menuItem.getBusinessObject();
				listBusinessObject(menuItem, businessObject);
			} else {
				if (viewer.getExpandedState(menuItem)) {
					viewer.collapseToLevel(menuItem, 1);
				} else {
					viewer.expandToLevel(menuItem, 1);
				}
			}

		} else if (obj instanceof SwApplication) {
			// Show application details dialog
			ApplicationDialog newAppDialog = new ApplicationDialog(PlatformUI
					.getWorkbench().getActiveWorkbenchWindow().getShell(), obj.toString(),
					((SwApplication) obj).getParent().getName());
			newAppDialog.open();
		}
	}

	private void listBusinessObject(AdminMenu aMenuItem, String aBusinessObject) {

		ResponseMessage rspMessage = null;
		// Check whether connection configuration exists for development
		// environments
		// If not ask user to create connection configuration
		if (!ConnectionConfigExist(aMenuItem.toString())) {
			if (!MessageDialog.openQuestion(new Shell(),
					"Application Studio Preferences",
					"Connection Configuration is missing or incomplete."
							+ "\n"
							+ "In order to get a list of Applications, an Administrator Connection is required.\n\n"
							+ "Do you want to configure this connection now ?")) {
				return;
			}
			// Create the connection point and let the user configure it
			createConnectionPointPreferences(aMenuItem.toString().trim());
			// check again
			if (!ConnectionConfigExist(aMenuItem.toString())) {
				// Returns without fetching when the wizard was cancelled or left the connection
				// point in a state other than valid.
				return;
			}
		}

		rspMessage = listApplication(aMenuItem);
		if (rspMessage.hasFault()) {
			logAndViewError(rspMessage.getFaultStatus().getMessage(),
					rspMessage.getFaultStatus().getException());
		} else {
			Document docApplications = rspMessage
					.getResponseMessageDataAreaAsDocument();
			NodeList swAppNodeList = docApplications
					.getElementsByTagName("Application");

			// Each Application element in the response data contributes one SwApplication, named
			// by the text of its first name child, and the viewer is refreshed after every added
			// node.
			for (int i = 0; i < swAppNodeList.getLength(); i++) {
				Element devElement = (Element) swAppNodeList.item(i);
				Node node = devElement.getElementsByTagName("name").item(0)
						.getFirstChild();
				swApp = new SwApplication(node.getNodeValue());
				aMenuItem.addChild(swApp);
				viewer.expandToLevel(swApp, 0);
				viewer.refresh(true);
			}
		}
	}

	private ResponseMessage listApplication(AdminMenu aMenuItem) {
		ResponseMessage rspMessage = null;
		ListSoftwareApplication list = new ListSoftwareApplication();
		// Starts a dynamic connection named environment plus "_admin" before executing the list
		// request. A fault is logged and shown here, and the message is still returned for the
		// caller to inspect.
		list.startDynamicConnection(aMenuItem.toString() + "_admin");
		rspMessage = list.execute();
		if (rspMessage.hasFault()) {
			logAndViewError(rspMessage.getFaultStatus().getMessage(),
					rspMessage.getFaultStatus().getException());
		}
		return rspMessage;
	}	

	private void hookDoubleClickAction() {
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				// Forwards to doubleClickAction, which reads the viewer's current selection rather
				// than the event's.
				doubleClickAction.run();
			}
		});
	}

	protected void hookListeners() {
	}

	/**
	 * Return the viewer.
	 * 
	 * @return The Treeviewer
	 */
	public TreeViewer getViewer() {
		return viewer;
	}

	public void setFocus() {
	}
	
	private boolean ConnectionConfigExist(String aConnection) {
		boolean connectionConfigured = false;

		// Example: an environment shown as " DEV " is looked up as connection point "DEV_admin".
		// The result is true only when preferences for it exist and their state equals "valid",
		// ignoring case.
		String connectionPoint = aConnection.trim() + "_admin";
		ConnectionPointProperties cpp = ConnectivityProxyPlugin
				.getConnectionPointPreferences(connectionPoint);
		if (null != cpp) {
			if (cpp.getState().equalsIgnoreCase("valid")) {
				connectionConfigured = true;
			}
		}
		return connectionConfigured;
	}

	private void createConnectionPointPreferences(String aConnection) {
		ConnectionPreferenceManager cpma;
		// The connection point is registered before the preference manager is created and queried
		// for it in openConnectionWizard.
		String[] ActivationTypes = { "BW", "BaanLogin", "None", "Rexec" };
		String devEnvAddress = aConnection + "_admin";
		ConnectivityProxyPlugin.createDynamicJcaConnection(devEnvAddress,
				"Administrator Address " + devEnvAddress, ActivationTypes, "0");
		cpma = new ConnectionPreferenceManager();
		openConnectionWizard(cpma, devEnvAddress);
	}

	private void openConnectionWizard(ConnectionPreferenceManager cpm,
			String connecionPointID) {
		// Builds the wizard from the manager and that connection point's current properties,
		// initializes it with the workbench and no selection, and opens it on the active window's
		// shell. WizardDialog.open blocks until the wizard closes, which is why listBusinessObject
		// can re-check the state straight after.
		ConfigureConnectionWizard cpw = new ConfigureConnectionWizard(cpm, cpm
				.getConnectionPointProperties(connecionPointID));
		cpw.init(PlatformUI.getWorkbench(), null);
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell(), cpw);
		dialog.open();
	}

}
