/*
 * Implements a modal dialog that lets the user pick components of one project from a CM store and
 * copy them into the workspace. Construction loads the store's package/module list and builds two
 * SelectedComponentTypes filters from saved preferences: one for the code tab and one for the
 * description tab. The two tab objects receive this dialog and use its package-visible helpers,
 * which query the store under those filters and limits. OK sends the active tab's selection to
 * getComponents(CMComponentProperties[], boolean), which copies each entry under a progress dialog
 * with autobuild switched off. Every button press writes both filters back to preferences.
 */
package com.calravio.fourglcm.ui.dialogs;

import com.calravio.fourglcm.core.model.IContainer;
import com.calravio.fourglcm.core.preferences.FourglcmPreferences;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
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
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.progress.IProgressService;

public class SelectComponentDialog extends Dialog {

    /**
     * Fallback search limit, used when the saved configuration is empty or its limit parses to 0.
     */
    protected static final int MAX_COMPONENT_SEARCH = 50;
    /**
     * The tab labels are also how buttonPressed tells which tab is active, so renaming one changes
     * which search OK acts on.
     */
    protected static final String TAB_NAME = "Select on code";
    protected static final String TAB_DESCRIPTION = "Search on description";
    /**
     * A single shared instance is created at class load; getImage hands out this exact object for
     * folder rows so isFolder can recognise it by equals.
     */
    protected static final Image IMAGE_FOLDER = FourglstudioUiPlugin.getImageDescriptor("obj16/fldr_obj.gif")
            .createImage();
    static final Image IMAGE_SELECTION = FourglstudioUiPlugin.getImageDescriptor("option_menu.gif").createImage();
    protected static final String TYPE_FOLDER = "folder";
    /**
     * Dialog size in pixels; configureShell also uses these values to centre the shell, so both
     * must change together.
     */
    private static int DEFAULT_SIZE_X = 550;
    private static int DEFAULT_SIZE_Y = 420;

    protected IProject m_selectedProject;
    protected Shell m_shell;

    /**
     * Store for the selected project; it is created before getPackageList because that call reads
     * it.
     */
    ICMStore m_cmStore;
    Button m_button_OK;

    protected SelectComponentNameTab m_nameTab;
    protected SelectComponentDescriptionTab m_descriptionTab;

    protected TabFolder m_tabFolder;
    protected TabItem m_tabItemName;
    protected TabItem m_tabItemDescription;
    /**
     * Packages and modules reported by the store, or an empty list if fetching them threw.
     */
    public List<IContainer> m_packageModules;
    private FourglcmPreferences m_preferences;

    /**
     * Type filter and result limit for the code tab; the description tab's filter is in the next
     * field and is persisted under a separate preference.
     */
    protected SelectedComponentTypes m_selectedNameTypes;
    protected SelectedComponentTypes m_selectedDescriptionTypes;

    /**
     * Stays null when the two-argument constructor is used.
     */
    protected String m_selectedCompTypeName = null;

    /**
     * Reset to false when components are fetched. Set to true after a search-mode result message,
     * or when a button other than OK is pressed.
     */
    public boolean m_setfocus;

    public SelectComponentDialog(Shell a_shell, IProject selectedProject) {
        super(a_shell);
        m_shell = a_shell;
        m_selectedProject = selectedProject;

        // Store creation, then package loading, then filter setup; the package list depends on
        // m_cmStore being set.
        m_cmStore = CMFactory.createCMStore(selectedProject);
        getPackageList();
        setComponentTypeData();

        setShellStyle(SWT.CLOSE | SWT.BORDER | SWT.RESIZE | SWT.TITLE | SWT.APPLICATION_MODAL);
    }

    /**
     * Same setup as the two-argument constructor, but it also records a component type name.
     */
    public SelectComponentDialog(Shell a_shell, IProject a_selectedProject, String a_compTypeName) {
        super(a_shell);
        m_shell = a_shell;
        m_selectedProject = a_selectedProject;

        m_cmStore = CMFactory.createCMStore(a_selectedProject);
        getPackageList();

        m_selectedCompTypeName = a_compTypeName;

        setComponentTypeData();

        setShellStyle(SWT.CLOSE | SWT.BORDER | SWT.RESIZE | SWT.TITLE | SWT.APPLICATION_MODAL);

    }

    protected void getPackageList() {
        try {
            // Get a list of all the packages and modules for this selected SCM.
            m_packageModules = m_cmStore.getPackagesAndModules(false);
        } catch (Exception e) {
            // Any failure leaves an empty list, so callers can iterate without a null check.
            m_packageModules = new ArrayList<IContainer>();
        }
    }

    /**
     * Reads both saved filter strings; an empty or null string makes SelectedComponentTypes fall
     * back to the default list passed here.
     */
    protected void setComponentTypeData() {
        // get user preferences for selected component types (name or desc) and
        // store
        m_preferences = FourglcmPreferences.getCMPreferences();
        String searchCodeComp = m_preferences.getSearchCodeComponents();
        String searchDescComp = m_preferences.getSearchDescComponents();

        // Maps each item type (key) to its display item name (value); isSelected and setSelection
        // use it to turn a display name back into a type key.
        Hashtable<String, String> allSelectionNames = new Hashtable<String, String>();
        ArrayList<String> defaultSelectionNames = new ArrayList<String>();

        // cycle through all component types
        for (ComponentFileType type : ComponentFileType.values()) {
            // add anything to the lists
            allSelectionNames.put(type.getItemType(), type.getItemName());
            // The code tab's default is every component type.
            defaultSelectionNames.add(type.getItemType());
        }

        // add code search component types
        m_selectedNameTypes = new SelectedComponentTypes(searchCodeComp, true, allSelectionNames, defaultSelectionNames);

        // A new list is created rather than the existing one cleared, because the code-tab filter
        // keeps a reference to the first list as its defaults. These five types are also the only
        // ones isEnabled allows in the description tab.
        defaultSelectionNames = new ArrayList<String>(Arrays.asList(ComponentFileType.Library.getItemType(),
                ComponentFileType.Message.getItemType(), ComponentFileType.Question.getItemType(),
                ComponentFileType.Label.getItemType(), ComponentFileType.Domain.getItemType()));

        // add description search component types

        m_selectedDescriptionTypes = new SelectedComponentTypes(searchDescComp, false, allSelectionNames,
                defaultSelectionNames);
    }

    @Override
    protected void configureShell(Shell shell) {
        shell.setText("Select Component(s)");
        shell.setSize(DEFAULT_SIZE_X, DEFAULT_SIZE_Y);

        // Centres the shell on the primary monitor. For example, on 1920x1080 the centre is
        // (960,540); subtracting half the size (275,210) puts the shell at (685,330).
        Rectangle primaryDisplay = shell.getDisplay().getPrimaryMonitor().getBounds();
        int iY = primaryDisplay.height / 2;
        int iX = primaryDisplay.width / 2;

        int iX1 = DEFAULT_SIZE_X / 2;
        int iY1 = DEFAULT_SIZE_Y / 2;
        shell.setLocation(iX - iX1, iY - iY1);
        super.configureShell(shell);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createDialogArea(Composite parent) {

        getShell().setImage(FourglstudioUiPlugin.IMAGE_SEARCH_COMP);

        // create a composite with standard margins and spacing
        Composite composite = (Composite) super.createDialogArea(parent);

        // Shows the project name so the user can see which project's store is being searched.
        new Label(composite, SWT.NULL).setText("Activity: " + m_selectedProject.getName());

        m_tabFolder = new TabFolder(composite, SWT.FLAT);

        m_tabItemName = new TabItem(m_tabFolder, SWT.FLAT);
        m_tabItemName.setText(TAB_NAME);
        m_tabItemName.setToolTipText("Select component(s) based on component name");

        m_tabItemDescription = new TabItem(m_tabFolder, SWT.FLAT);
        m_tabItemDescription.setText(TAB_DESCRIPTION);
        m_tabItemDescription.setToolTipText("Select/Search component(s) based on description/Key");

        createTabs();

        // Tells the newly shown tab it became active; the first tab is activated separately in
        // createContents, because this listener only fires on a change.
        m_tabFolder.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent a_e) {

            }

            public void widgetSelected(SelectionEvent a_e) {
                TabItem ti = (TabItem) a_e.item;

                if (ti.equals(m_tabItemDescription)) {
                    m_descriptionTab.tabSelected();
                } else {
                    m_nameTab.tabSelected();
                }

            }
        });

        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.marginWidth = 3;
        layout.marginHeight = 5;
        layout.verticalSpacing = 4;

        composite.setLayout(layout);

        // set gridData...
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        // This replaces the FILL_HORIZONTAL value from the previous line, so the tab folder fills
        // both directions and grabs any extra space when the shell is resized.
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL | GridData.FILL_BOTH
                | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);

        m_tabFolder.setLayoutData(gridData);

        // Hook up help to the dialog area
        if (composite != null) {
            IWorkbench wb = PlatformUI.getWorkbench();
            IWorkbenchHelpSystem hs = wb.getHelpSystem();
            hs.setHelp(composite, "com.calravio.fourglstudio.help.SelectComponentDialog");
        }

        return composite;
    }

    /**
     * Each tab gets its own composite as its TabItem control. The tab object fills that composite,
     * and the composite must be set on the item before the folder can display it.
     */
    protected void createTabs() {

        // Name tab
        Composite compositeNameTab = new Composite(m_tabFolder, SWT.NONE);

        m_nameTab = new SelectComponentNameTab(this);
        // Create contents of tab
        m_nameTab.createNameTab(compositeNameTab);

        m_tabItemName.setControl(compositeNameTab);

        // Description tab
        Composite compositeDescriptionTab = new Composite(m_tabFolder, SWT.NONE);

        m_descriptionTab = new SelectComponentDescriptionTab(this);
        m_descriptionTab.createDescriptionTab(compositeDescriptionTab);

        m_tabItemDescription.setControl(compositeDescriptionTab);

        // One GridLayout instance with identical settings is applied to both tab composites.
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.marginWidth = 3;
        layout.marginHeight = 5;
        layout.verticalSpacing = 4;

        compositeNameTab.setLayout(layout);
        compositeDescriptionTab.setLayout(layout);

    }

    /**
     * Copies each given component into the workspace. bSure true means the entries were explicitly
     * chosen: failures are reported one at a time and nothing is summarised. bSure false means the
     * entries are candidate name/type pairs from a search: misses are silent, and a single summary
     * lists what was found.
     */
    public void getComponents(final CMComponentProperties[] componentsToGet, final boolean bSure) {

        final int totalWork = componentsToGet.length;

        IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
        m_setfocus = false;

        try {
            // fork=false runs the work on the calling UI thread, which is why MessageBox can be
            // opened inside it; cancelable=false means the user cannot stop the loop.
            progressService.run(false, false, new IRunnableWithProgress() {
                public void run(IProgressMonitor monitor) {
                    Vector<String> vFoundComponents = new Vector<String>();

                    // Autobuild is switched off while files land in the workspace and set back to
                    // its previous value afterwards, not forced on.
                    boolean l_autoBuildState = setAutobuild(false);
                    if (bSure) {
                        // what was selected in the component list
                        if (totalWork == 1) {
                            monitor.beginTask("Getting component", totalWork);
                        } else {
                            monitor.beginTask("Getting components", totalWork);
                        }
                    } else {
                        monitor.beginTask("Finding component(s) to get", totalWork);
                    }

                    // Null entries are skipped but still count one unit of work, so the progress
                    // total stays equal to the array length.
                    for (int i = 0; i < totalWork; i++) {
                        CMComponentProperties comp = componentsToGet[i];

                        if (comp != null) {
                            if (bSure) {
                                monitor.subTask("Getting (" + (i + 1) + "/" + totalWork + ") " + comp.getType() + " "
                                        + comp.getName());
                            } else {
                                monitor.subTask("Searching types (" + (i + 1) + "/" + totalWork + ") " + comp.getType()
                                        + " " + comp.getName());
                            }
                            try {
                                // The store copies the component into the workspace and returns
                                // the local file. The entry is recorded as "TYPE, NAME", and the
                                // comma in that text is what the single-hit branch below splits
                                // on.
                                IFile newLocalComponent = m_cmStore.getCMComponent().copyToWorkspace(comp.getName(),
                                        comp.getType());
                                vFoundComponents.add(comp.getType() + ", " + comp.getName());
                                FourglstudioUiPlugin.getDefault().selectResourceInActivityExplorer(newLocalComponent);
                                // The editor is opened only when exactly one entry was requested;
                                // with several entries, each one is only selected in the explorer.
                                if (totalWork == 1) {
                                    FourglstudioUiPlugin.getDefault().openComponentEditorForFile(newLocalComponent,
                                            true);
                                }

                            } catch (CoreException e) {
                                // In search mode a failed copy just means that type had no match,
                                // so no error is shown.
                                if (bSure) {
                                    MessageBox errorBox = new MessageBox(m_shell, SWT.ICON_ERROR | SWT.OK);
                                    errorBox.setText("Get component result");
                                    errorBox.setMessage("Could not get " + comp.getType() + " " + comp.getName()
                                            + ": " + e.getMessage());
                                    errorBox.open();
                                }
                            }
                        }
                        monitor.worked(1);
                    } // for
                    monitor.done();
                    // The autobuild state is restored after monitor.done, but before any result
                    // message, so the build can start while the user reads it.
                    setAutobuild(l_autoBuildState);
                    // Search mode: the summary quotes the name of the first candidate for all
                    // hits, and shows an explicit "No component" message when nothing was copied.
                    if (!bSure) {
                        // report the components found in the vFoundComponents
                        // Vector to the user
                        MessageBox mb = new MessageBox(m_shell, SWT.ICON_INFORMATION | SWT.OK);
                        mb.setText("Get component result");
                        if (vFoundComponents.size() > 0) {
                            String sMessage = null;
                            if (vFoundComponents.size() == 1) {
                                sMessage = "Retrieved 1 component with name '" + componentsToGet[0].getName() + "'\n";
                            } else {
                                sMessage = "Retrieved " + vFoundComponents.size() + " components with name '"
                                        + componentsToGet[0].getName() + "'\n";
                            }

                            for (int i = 0; i < vFoundComponents.size(); i++) {
                                sMessage += "\n   - " + vFoundComponents.elementAt(i);
                            }
                            mb.setMessage(sMessage);
                        } else {
                            mb.setMessage("No component with name '" + componentsToGet[0].getName() + "' found.");
                        }
                        mb.open();

                        m_setfocus = true;

                        // one component get it
                        if (vFoundComponents.size() == 1) {
                            // When there were several candidates and exactly one hit, the editor
                            // was not opened in the loop. The type is recovered from the text
                            // before the comma; for example, "TYPE, NAME" gives index 4 and type
                            // "TYPE". The component is then copied again and opened. With a single
                            // candidate the loop has already opened it.
                            if (totalWork > 1) {
                                try {
                                    int posComma = vFoundComponents.elementAt(0).indexOf(",");
                                    // get it
                                    IFile newLocalComponent = m_cmStore.getCMComponent().copyToWorkspace(
                                            componentsToGet[0].getName(), vFoundComponents.elementAt(0).substring(0,
                                                    posComma));
                                    FourglstudioUiPlugin.getDefault().openComponentEditorForFile(newLocalComponent,
                                            true);
                                } catch (CoreException e) {

                                }
                            }
                        } else {
                            m_setfocus = true;
                        }
                    }
                }

                // Returns the autobuild state from before the call, and writes the workspace
                // description only when the state really changes. If writing fails, the error is
                // ignored and the old state stays in effect.
                private boolean setAutobuild(boolean newState) {
                    IWorkspace workspace = ResourcesPlugin.getWorkspace();
                    IWorkspaceDescription description = workspace.getDescription();
                    boolean l_autoBuilding = description.isAutoBuilding();

                    // if not the same as the new value
                    if (l_autoBuilding != newState) {
                        description.setAutoBuilding(newState);
                        try {
                            workspace.setDescription(description);
                        } catch (CoreException e) {
                        }
                    }
                    return l_autoBuilding;
                }
            });
        } catch (Exception e) {

        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public Control createContents(Composite parent) {
        // Create contents controls
        Control control = super.createContents(parent);

        // super.createContents has already built the dialog area, tabs and buttons, so both the OK
        // button and m_nameTab exist here. OK starts disabled, and the name tab is activated by
        // hand because it is shown first and no selection event fires for it.
        m_button_OK = this.getButton(IDialogConstants.OK_ID);
        m_button_OK.setEnabled(false);

        // Activate first tab
        m_nameTab.tabSelected();

        return control;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
     */
    @Override
    protected void buttonPressed(int buttonId) {
        // OK
        if (buttonId == IDialogConstants.OK_ID) {
            // The active tab is matched by its label text; each branch passes that tab's chosen
            // components and its isSelection flag as the bSure argument.
            TabItem selectedTab = m_tabFolder.getSelection()[0];
            if (selectedTab.getText().equals(TAB_NAME)) {
                CMComponentProperties[] componentsToGet = m_nameTab.getSelection();
                getComponents(componentsToGet, m_nameTab.isSelection());
            }
            if (selectedTab.getText().equals(TAB_DESCRIPTION)) {
                CMComponentProperties[] componentsToGet = m_descriptionTab.getSelection();
                getComponents(componentsToGet, m_descriptionTab.isSelection());
            }
        } else {
            m_setfocus = true;
        }
        // Filters are saved on every button, including Cancel, so checkbox and limit changes
        // persist even when nothing is fetched.
        storePreferences();

        // Called last so the fetch and the preference save finish before the base class closes the
        // dialog.
        super.buttonPressed(buttonId);
    }

    /**
     * Each filter is written in its colon-separated form, then the preferences are persisted.
     */
    protected void storePreferences() {
        // save preferences changes
        m_preferences.setSearchCodeComponents(m_selectedNameTypes.getConfigurationString());
        m_preferences.setSearchDescComponents(m_selectedDescriptionTypes.getConfigurationString());
        m_preferences.persistPreferences();
    }

    /**
     * Relies on getImage returning the shared IMAGE_FOLDER instance for folder rows.
     */
    boolean isFolder(Image tableImage) {
        if (tableImage.equals(IMAGE_FOLDER)) {
            return true;
        }
        return false;
    }

    /**
     * Lists components of one type whose names match the input, using the code-tab filter. Matches
     * are appended to the caller's vector. It returns true only when the store returned exactly
     * the limit: with limit 50, 50 rows gives true (there may be more) and 49 gives false. A type
     * that is not selected adds nothing and returns false.
     */
    boolean getComponents(String sNameInput, ComponentFileType comptype, Vector<CMComponentProperties> componentListData) {
        int iMaxComponents = m_selectedNameTypes.getMaxComponentsInSearch();

        // List the components
        if (m_selectedNameTypes.isSelected(comptype.getItemName())) {

            // isSelected takes the display item name, not the item type key.
            CMComponentProperties[] l_components = m_cmStore.listComponents(comptype, sNameInput, iMaxComponents);
            if (l_components != null) {
                for (int i = 0; i < l_components.length; i++) {
                    componentListData.add(l_components[i]);

                }
                // did the search limit the number results returned?
                if (iMaxComponents == l_components.length) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Description-tab counterpart of the name lookup: it searches within one package by pattern,
     * under the description filter and its limit. It appends matches to the caller's vector and
     * returns true when the result count equals the limit.
     */
    boolean searchComponents(String erpPackage, String searchPattern, ComponentFileType compType,
            Vector<CMComponentProperties> componentListData) {
        // List the components based on the search

        int iMaxComponents = m_selectedDescriptionTypes.getMaxComponentsInSearch();

        if (m_selectedDescriptionTypes.isSelected(compType.getItemName())) {

            CMComponentProperties[] l_components = m_cmStore.searchComponents(compType, erpPackage, searchPattern,
                    iMaxComponents);
            if (l_components != null) {
                for (int i = 0; i < l_components.length; i++) {
                    componentListData.add(l_components[i]);
                }

                // did the search limit the number results returned?
                if (iMaxComponents == l_components.length) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Folder rows get the shared folder image; every other type string is mapped to a
     * ComponentFileType and its icon is taken from the UI plugin.
     */
    protected Image getImage(CMComponentProperties cp) {

        String sType = cp.getType();

        if (TYPE_FOLDER.equals(sType)) {
            return IMAGE_FOLDER;
        }

        ComponentFileType compType = ComponentFileType.getComponentTypeFromType(sType);

        return FourglstudioUiPlugin.getDefault().getComponentImage(compType);
    }

    /**
     * One set of checked component types (stored as item-type keys) plus a result limit, loaded
     * from and saved to a colon-separated preference string.
     */
    public class SelectedComponentTypes {

        private final static String SEPERATOR = ":"; //$NON-NLS-1$

        /**
         * Item-type keys, not display names; it may hold the same key twice if setSelection(true)
         * is called repeatedly.
         */
        private ArrayList<String> m_selectedComponents;

        private int m_maxComponentsInSearch;

        /**
         * True for the code-tab filter; in that filter every type checkbox is enabled.
         */
        private boolean m_CodeSearchTypes;
        /**
         * Types restored by resetToDefaults; in the description filter these are also the only
         * enabled types.
         */
        private List<String> m_defaultSelection;
        /**
         * Item type to display name, shared by both filters.
         */
        private Hashtable<String, String> m_allSelections;

        // constructor
        public SelectedComponentTypes(String sConfigurationString, boolean bCode,
                Hashtable<String, String> allSelections, List<String> defaultSelection) {

            m_CodeSearchTypes = bCode;
            m_allSelections = allSelections;
            m_defaultSelection = defaultSelection;

            // A missing or empty string falls back to the defaults with limit
            // MAX_COMPONENT_SEARCH.
            if (sConfigurationString == null || sConfigurationString.length() == 0) {
                resetToDefaults();
            } else {
                // create empty selection .
                m_selectedComponents = new ArrayList<String>();
                // initializing the array to use sring split
                String[] types = sConfigurationString.split(SEPERATOR);

                // populating the array of selected components and get the
                // maxcomps in search
                for (int i = 0; i < types.length; i++) {
                    // String.split drops trailing empty tokens, so the last element is the last
                    // non-empty field. For example, ":A:B::50" splits into ["", "A", "B", "",
                    // "50"]: empties are skipped, A and B are selected, and 50 is the limit.
                    String sType = types[i];

                    if (sType.length() != 0) {
                        // Every non-empty token except the last is taken as a type key.
                        if (i < types.length - 1) {
                            m_selectedComponents.add(types[i]);
                        } else {
                            // A non-numeric final token makes Integer.parseInt throw
                            // NumberFormatException out of the constructor.
                            m_maxComponentsInSearch = Integer.parseInt(sType);
                        }
                    }
                }

                // A limit of 0 becomes MAX_COMPONENT_SEARCH; a negative limit is kept unchanged.
                if (m_maxComponentsInSearch == 0) {
                    m_maxComponentsInSearch = MAX_COMPONENT_SEARCH;
                }
            }
        }

        /**
         * Builds a leading separator, then each type followed by a separator, then one more
         * separator and the limit. Types A and B with limit 50 give ":A:B::50", and no types gives
         * "::50"; the constructor reads both forms back to the same state.
         */
        public String getConfigurationString() {

            String sConfigurationString = SEPERATOR;

            // adding selected component list to the string

            Iterator<String> iterator = m_selectedComponents.iterator();
            while (iterator.hasNext()) {
                String compType = iterator.next();
                sConfigurationString += compType + SEPERATOR;
            }

            // adding max component limit to the string
            sConfigurationString += SEPERATOR + m_maxComponentsInSearch;

            return sConfigurationString;
        }

        /**
         * Finds the type key whose display name matches by scanning the map. If two types share a
         * name, whichever one Hashtable enumerates first is used. An unknown name gives false.
         */
        public boolean isSelected(String compTypeName) {			

            String typeName = null;
            String type = null;

            Enumeration<String> types = m_allSelections.keys();
            boolean typeFound = false;

            while (types.hasMoreElements()) {

                type = types.nextElement();
                typeName = m_allSelections.get(type);

                if (typeName.equals(compTypeName)) {
                    typeFound = true;
                    break;
                }
            }

            if (typeFound) {
                // The check uses the key, because the selection list holds item types rather than
                // names.
                return m_selectedComponents.contains(type);
            } else {
                return false;
            }

        }

        /**
         * Same reverse lookup as isSelected, but it tests membership in the default list, which
         * limits the description tab to its five default types.
         */
        boolean isEnabled(String compTypeName) {
            // the name search checkboxes are always enabled.

            if (m_CodeSearchTypes) {
                return true;
            }

            String typeName = null;
            String type = null;

            Enumeration<String> types = m_allSelections.keys();
            boolean typeFound = false;

            while (types.hasMoreElements()) {

                type = types.nextElement();
                typeName = m_allSelections.get(type);

                if (typeName.equals(compTypeName)) {
                    typeFound = true;
                    break;
                }
            }

            if (typeFound) {
                return m_defaultSelection.contains(type);
            } else {
                return false;
            }
        }

        /**
         * Unknown names are ignored. Selecting adds another entry even if the type is already
         * present, and deselecting removes only one entry, so isSelected stays true until every
         * copy has been removed.
         */
        void setSelection(String compTypeName, boolean selection) {

            String typeName = null;
            String type = null;

            Enumeration<String> types = m_allSelections.keys();
            boolean typeFound = false;

            while (types.hasMoreElements()) {

                type = types.nextElement();
                typeName = m_allSelections.get(type);

                if (typeName.equals(compTypeName)) {
                    typeFound = true;
                    break;
                }
            }

            if (typeFound) {
                if (selection) {
                    m_selectedComponents.add(type);
                } else {
                    m_selectedComponents.remove(type);
                }
            }
        }

        /**
         * No range check; a value of 0 set here is saved as 0, and the constructor turns it back
         * into MAX_COMPONENT_SEARCH on the next load.
         */
        void setMaxComponentsInSearch(int iMaxComponents) {
            m_maxComponentsInSearch = iMaxComponents;
        }

        public int getMaxComponentsInSearch() {
            return m_maxComponentsInSearch;
        }

        /**
         * A new list is built and filled from the defaults, so later setSelection calls never
         * change m_defaultSelection.
         */
        void resetToDefaults() {
            m_selectedComponents = new ArrayList<String>();
            m_selectedComponents.addAll(m_defaultSelection);

            m_maxComponentsInSearch = MAX_COMPONENT_SEARCH;
        }

        /**
         * Returns the shared map itself, not a copy, so changes made through it affect both
         * filters.
         */
        protected Hashtable<String, String> getAllSelections() {
            return m_allSelections;
        }

    }

    /**
     * Returns the raw type string stored on the properties object.
     */
    public String getTypeName(CMComponentProperties a_cp) {
        return a_cp.getType();
    }
}
