/*
 * Shows one solution model, taken from the owning SolutionEditor, as a form with four sections:
 * general information, installation instructions, components, and dependencies with
 * post-requisites. Plain widgets write each edit straight back into m_solution through their
 * listeners. The three MovableItemGrid tables call back into this page through
 * IMovableGridItemListener, and the origin code 1, 2 or 3 tells the callbacks which grid is
 * speaking; each TreeItem carries its model object as data. initPage refills the widgets from the
 * model while modify listeners and change-history logging are off. setProblemMarkers runs after
 * every validation so that row icons and section messages follow the editor's problem list.
 */
package com.calravio.projectserver.ui.pmc.multipage;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.AbstractStudioFormPage;
import com.calravio.fourglstudio.ui.multipage.IMovableGridItemListener;
import com.calravio.fourglstudio.ui.multipage.MovableItemGrid;
import com.calravio.projectserver.ui.internal.Component;
import com.calravio.projectserver.ui.internal.DR_Solution;
import com.calravio.projectserver.ui.internal.Dependency;
import com.calravio.projectserver.ui.internal.PostDependency;
import com.calravio.projectserver.ui.pmc.ProjectserverUiPMCPlugin;
import com.calravio.projectserver.ui.pmc.dialogs.BrowseSolutionsDialog;
import com.calravio.projectserver.ui.pmc.dialogs.SelectDeliveryComponentDialog;
import com.calravio.projectserver.ui.pmc.model.SolutionValidator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Form page that is also the listener for its own three item grids. Every callback switches on the
 * origin value that was set on the grid, so a new grid needs its own origin constant and its own
 * case in each callback.
 */
public class SolutionOverviewPage extends AbstractStudioFormPage implements
		IMovableGridItemListener {

	/**
	 * TITLE becomes the form header text; CLASS_NAME prefixes the messages that the entry creators
	 * log when they fail.
	 */
	private static final String TITLE = "Solution";
	private static final String CLASS_NAME = "SolutionOverviewPage";
	
	private static final String TITLE_GIF = "General Information";
	private static final String TITLE_COMPS = "Components";
	private static final String TITLE_IINSTR = "Installation Instructions";
	private static final String TITLE_DEP = "Dependencies";

	/**
	 * Origin codes handed to MovableItemGrid.setOrigin and received back as the origin argument of
	 * every listener callback.
	 */
	private static final int GRID_COMPONENTS = 1;
	private static final int GRID_DEPENDENCIES = 2;
	private static final int GRID_POSTREQS = 3;

	/**
	 * Column 0 of every grid is the image column that setProblemMarkers uses for error icons, so
	 * data columns start at 1 and row text arrays begin with an empty string.
	 */
	private static final int COMPONENT_TYPE_COLUMN = 1;
	private static final int COMPONENT_NAME_COLUMN = 2;

	/**
	 * DEP_MANUAL_COLUMN shows no editable text: a disabled static checkbox is placed in it for
	 * each dependency row.
	 */
	private static final int DEP_TYPE_COLUMN = 1;
	private static final int DEP_VRC_COLUMN = 2;
	private static final int DEP_SOLUTION_COLUMN = 3;
	private static final int DEP_SOLUTION_DESC_COLUMN = 4;
	private static final int DEP_MANUAL_COLUMN = 5;

	/**
	 * Post-requisite columns; the VRC column is read-only and the description is filled from the
	 * browse dialog or the validator.
	 */
	private static final int POSTREQ_VRC_COLUMN = 1;
	private static final int POSTREQ_SOLUTION_COLUMN = 2;
	private static final int POSTREQ_SOLUTION_DESC_COLUMN = 3;

	private Section sectionGeneralInformation;
	private FormText sectionOverviewMessage;
	private FormText frmName;
	private Text txtDescription;
	/**
	 * Model being edited; it is fetched in the constructor and every listener on this page writes
	 * into it.
	 */
	private DR_Solution m_solution;
	/**
	 * Validator from the editor; its validate and removeProblems calls change the list that
	 * getEditor().getProblems() returns, which setProblemMarkers then draws.
	 */
	private SolutionValidator m_validator;
	private FormText frmBaseVRC;
	private CCombo cbbSolutionStatus;
	private Button chkPublished;
	private Section sectionComponents;
	private FormText sectionComponentMessage;
	private MovableItemGrid migComponents;
	private Tree treeComponents;
	private Section sectionInstallInstructions;
	private FormText sectionInstallInstrMessage;
	private Text preInstructText;
	private Text postInstructText;
	private Section sectionDependencies;
	private FormText sectionDependenciesMessage;
	private MovableItemGrid migDependencies;
	private Tree treeDependencies;
	private MovableItemGrid migPostReqs;
	private Tree treePostReqs;
	/**
	 * Base VRCs offered in the related-VRC combo, but only for co-requisite dependencies; may be
	 * null, which leaves that combo's items unchanged.
	 */
	private List<String> m_baseVRCs;
	/**
	 * Value of the text cell when its inline editor opened; itemFocusLost compares against it to
	 * skip revalidation of unchanged cells. One field serves all three grids, since only one
	 * inline editor is set up at a time.
	 */
	private String m_valueAtFocus;
	
	/**
	 * Create the form
	 * 
	 * @param editor
	 * @param id
	 * @param title
	 */
	public SolutionOverviewPage(FormEditor editor, String id, String title) {
		// The editor must be a SolutionEditor, otherwise these casts throw ClassCastException.
		super(editor, id, title);
		this.m_solution = ((SolutionEditor) editor).getSolution();
		this.m_validator = (SolutionValidator) ((SolutionEditor) editor).getTdeValidationFactory();
		// Registering here is paired with the removal in dispose, so the model never keeps a
		// disposed page as a listener.
		this.m_solution.addModelChangedListener(this);
		this.m_baseVRCs = ((SolutionEditor) editor).getBaseVRCs();
	}

	public void dispose()
	{
		// Unregister before the widgets go away.
		m_solution.removeModelChangedListener(this);
		super.dispose();
	}
	
	/**
	 * Create contents of the form
	 * 
	 * @param parent
	 */
	protected void addParts(Composite parent, IManagedForm managedForm) {

		// Form and toolkit must be set first, because every section builder below reads the form
		// and toolkit fields.
		setForm(managedForm.getForm());
		setToolkit(managedForm.getToolkit());

		// The text for the form header

		managedForm.getForm().setText(TITLE);

		// add each of the page's sections.

		createSolutionPageOverviewSection(form.getBody());
		// Sections are stacked in the order they are created: overview, instructions, components,
		// dependencies.
		createSolutionPageInstructionsSection(form.getBody());
		createSolutionPageComponentsSection(form.getBody());
		createSolutionPageDependenciesSection(form.getBody());
		// Runs after every widget exists; setProblemMarkers inside initPage reads all three trees
		// without null checks.
		initPage();
	}
	
	/**
	 * The method adds the Overview Section to the form.
	 * 
	 * @param aComposite
	 *            - the form body composite
	 */
	private void createSolutionPageOverviewSection(Composite aComposite) {

		// Add the Overview section to the form

		sectionGeneralInformation = toolkit.createSection(aComposite,
				Section.TITLE_BAR);

		// Fills the width but does not grab vertical space, so the grid sections take the extra
		// height.
		GridData gd = new GridData(GridData.FILL, SWT.DEFAULT, true, false);
		sectionGeneralInformation.setLayoutData(gd);
		sectionGeneralInformation.setText(TITLE_GIF);
		sectionGeneralInformation
				.setClient(getOverviewSection(sectionGeneralInformation));
	}

	/**
	 * The method builds the client area of the Overview section.
	 * 
	 * @param section
	 */
	private Composite getOverviewSection(Section section) {
		// Add the Overview section details to the section

		final Composite sectionClient = toolkit.createComposite(section);
		final GridLayout layout = new GridLayout();
		// Two columns: each entry puts a label in the first column and its control in the second.
		layout.numColumns = 2;
		sectionClient.setLayout(layout);
		GridData gd = new GridData(GridData.FILL, SWT.DEFAULT, true, false);
		sectionClient.setLayoutData(gd);

		// Message area for section-level errors; setProblemMarkers clears it, but none of its
		// cases writes an error here.
		sectionOverviewMessage = super.createFormText(sectionClient);

		createNameEntry(sectionClient);
		createDescriptionEntry(sectionClient);
		createBaseVRCEntry(sectionClient);
		createSolutionStatusEntry(sectionClient);
		createPublishedEntry(sectionClient);
		// Draws borders for the toolkit-created controls in this client.
		toolkit.paintBordersFor(sectionClient);
		return sectionClient;
	}

	/**
	 * The solution code is shown as read-only FormText; initPage fills it.
	 */
	private void createNameEntry(Composite parent)
	{
		try
		{
			super.createLabel(parent, "Name:");
			frmName = super.createFormText(parent, "");
			GridData gd = new GridData(GridData.FILL, SWT.DEFAULT, true, false);
			gd.horizontalSpan = 1;
			frmName.setLayoutData(gd);
		}
		catch (Exception e)
		{
			// Failures are logged and not rethrown, so frmName can stay null; initPage checks for
			// null before using it.
			ProjectserverUiPMCPlugin.log(new Status(IStatus.ERROR,
					"com.calravio.projectserver.ui.pmc", 0, CLASS_NAME + ": "
							+ e.getMessage(), e));
		}	
	}
	
	private void createDescriptionEntry(Composite parent)
	{
		try
		{
			// Every change writes the whole text into the model; this listener does not check
			// isEnabledModifyListeners, so the setText in initPage also reaches setDescription.
			txtDescription = super.createTextBox(parent, "Description:", IFourglStudioDomain.domainDescription);
			txtDescription.addModifyListener(new ModifyListener()
			{
				public void modifyText(ModifyEvent e)
				{
					m_solution.setDescription(txtDescription.getText());	
				}
			});
			GridData gd = new GridData(GridData.FILL, SWT.DEFAULT, true, false);
			txtDescription.setLayoutData(gd);
		}
		catch (Exception e)
		{
			ProjectserverUiPMCPlugin.log(new Status(IStatus.ERROR,
					"com.calravio.projectserver.ui.pmc", 0, CLASS_NAME + ": "
							+ e.getMessage(), e));
		}	
	}
	
	private void createBaseVRCEntry(Composite parent)
	{
		try
		{
			// Base VRC is display-only; dependency and post-requisite VRC combos read
			// m_solution.getBaseVRC() when they open.
			super.createLabel(parent, "Base VRC:");
			frmBaseVRC = super.createFormText(parent, "");
			GridData gd = new GridData(GridData.FILL, SWT.DEFAULT, true, false);
			gd.horizontalSpan = 1;
			frmBaseVRC.setLayoutData(gd);
		}
		catch (Exception e)
		{
			ProjectserverUiPMCPlugin.log(new Status(IStatus.ERROR,
					"com.calravio.projectserver.ui.pmc", 0, CLASS_NAME + ": "
							+ e.getMessage(), e));
		}	
	}
	
	private void createSolutionStatusEntry(Composite parent)
	{
		try
		{
			// The status combo shows names; the selection listener maps the chosen name back to
			// the model's status through setSolutionStatusBasedOnName.
			cbbSolutionStatus = super.createComboBox(parent, "Status:", FourglstudioEnums.ComboBoxType.SolutionStatus, 8);
			cbbSolutionStatus.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					m_solution.setSolutionStatusBasedOnName(cbbSolutionStatus.getText());
				}
			});
			GridData gd = new GridData(GridData.FILL, SWT.DEFAULT, true, false);
			cbbSolutionStatus.setLayoutData(gd);
		}
		catch (Exception e)
		{
			ProjectserverUiPMCPlugin.log(new Status(IStatus.ERROR,
					"com.calravio.projectserver.ui.pmc", 0, CLASS_NAME + ": "
							+ e.getMessage(), e));
		}
		
	}

	/**
	 * @param sectionClient
	 */
	private void createPublishedEntry(Composite sectionClient)
	{
		// The model keeps the flag as the string "yes" or "no", and initPage compares it with
		// equalsIgnoreCase. Unlike the other entries, this one has no try/catch, so a failure
		// propagates out of addParts.
		chkPublished = super.createCheckBox(sectionClient, "Published");
		chkPublished.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				m_solution.setPublished(chkPublished.getSelection() ? "yes" : "no");
			}
		});
		
		GridData gridBtnData = new GridData();
		// Spans both columns, since no label sits before the checkbox.
		gridBtnData.horizontalSpan = 2;
		
		chkPublished.setLayoutData(gridBtnData);
	}

	/**
	 * The method adds the Components Section to the Solution Editor.
	 * 
	 * @param aComposite
	 *            - the form body composite
	 */
	private void createSolutionPageComponentsSection(Composite aComposite) {

		// Add the Components section to the form

		sectionComponents = toolkit.createSection(aComposite,
				Section.TITLE_BAR);

		// Grabs space in both directions so the component tree can grow with the form.
		GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		sectionComponents.setLayoutData(gd);
		sectionComponents.setText(TITLE_COMPS);
		sectionComponents
				.setClient(getComponentsSection(sectionComponents));
	}

	/**
	 * The method builds the client area of the Components section.
	 * 
	 * @param section
	 */
	private Control getComponentsSection(Section section) {

		final Composite sectionClient = toolkit.createComposite(section);
		final GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		sectionClient.setLayout(layout);

		// Add the Components section details to the section

		sectionComponentMessage = super.createFormText(sectionClient);

		createComponentsGrid(sectionClient);

		section.setClient(sectionClient);

		return sectionClient;
	}

	private void createComponentsGrid(Composite sectionClient)
	{
		// The listener, origin, toolkit and button texts are all set before createGrid is called.
		this.migComponents = new MovableItemGrid(true);
		this.migComponents.addMovableGridItemListener(this);
		this.migComponents.setOrigin(GRID_COMPONENTS);
		this.migComponents.setToolkit(this.toolkit);
		this.migComponents.setAddButtonText("&Add Component");
		this.migComponents.setContextMenuItemAddText("&Add Component\tAlt+A");
		
		this.migComponents.createGrid(sectionClient, true, false);

		// The grid's Tree is kept so rows can be read, added and disposed directly by index.
		this.treeComponents = this.migComponents.getGridMovableItems();
		GridData gd = new GridData(GridData.FILL, GridData.FILL, true,true);
		gd.verticalSpan = 3;
		this.treeComponents.setLayoutData(gd);

		// The image column is added first so that it lands at index 0, where error icons are
		// placed.
		this.migComponents.addImageColumn();
		this.migComponents.addColumn("Type", COMPONENT_TYPE_COLUMN, 150,
				SWT.NONE, null);
		// Only the name column gets a domain (componentCode); the type column is edited through a
		// combo filled in afterInLineControlAdded.
		this.migComponents.addColumn("Name", COMPONENT_NAME_COLUMN, 150,
				SWT.NONE, IFourglStudioDomain.componentCode);

	}

	private void createSolutionPageInstructionsSection(Composite aComposite) {

		// Add the Installation Instructions section to the form

		sectionInstallInstructions = toolkit.createSection(aComposite,
				Section.TITLE_BAR);

		GridData gd = new GridData(GridData.FILL, SWT.DEFAULT, true, false);
		// Fixed height of 300 for the instructions section, which holds two boxes of 100 each plus
		// their labels.
		gd.heightHint = 300;
		sectionInstallInstructions.setLayoutData(gd);
		sectionInstallInstructions.setText(TITLE_IINSTR);
		sectionInstallInstructions
				.setClient(getInstallInstructionsSection(sectionInstallInstructions));
	}

	/**
	 * The method builds the client area of the Installation Instructions section.
	 * 
	 * @param section
	 */
	private Control getInstallInstructionsSection(Section section) {

		final Composite sectionClient = toolkit.createComposite(section);
		final GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		sectionClient.setLayout(layout);
		GridData gd = new GridData(GridData.FILL, SWT.DEFAULT, true, false);
		gd.heightHint = 300;
		sectionClient.setLayoutData(gd);

		// Add the Installation Instructions section details to the section

		sectionInstallInstrMessage = super.createFormText(sectionClient);

		createPreInstructionEntry(sectionClient);
		createPostInstructionEntry(sectionClient);

		toolkit.paintBordersFor(sectionClient);

		return sectionClient;
	}

	private void createPreInstructionEntry(Composite sectionClient)
	{
        super.createLabel(sectionClient, "Pre:");
       
        // Multi-line, wrapping and scrollable, so long instructions stay inside the fixed
        // 100-pixel height.
        int styles = SWT.MULTI | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL;
        // Initial text comes from the model only here; initPage does not refill these two boxes.
        preInstructText = toolkit.createText(sectionClient, m_solution.getPreInstallationInstruction(), styles);        
        preInstructText.setFont(JFaceResources.getTextFont());
        // Marks the text for the toolkit's border painting; paintBordersFor in
        // getInstallInstructionsSection draws it.
        preInstructText.setData("FormWidgetFactory.drawBorder", "textBorder");
        GridData data = new GridData(GridData.FILL, SWT.DEFAULT, true, false);
        data.heightHint = 100;

        preInstructText.setLayoutData(data);
        preInstructText.addVerifyListener(new VerifyListener() {
            public void verifyText(VerifyEvent e) {
                // Vetoes keystrokes when editing is not allowed, but only while listeners are
                // enabled, so programmatic text set during initPage is never blocked.
                if (isEnabledModifyListeners() && !isAllowedToModifyTDE()) {
                    e.doit = false;
                }
            }
        });

        /* register modify action */
        preInstructText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                // Writes to the model only when the text really differs, ignoring case. For
                // example, model "Stop server" and typed "stop server" leave the model untouched.
                if (isEnabledModifyListeners()) {
                    String instructions = m_solution.getPreInstallationInstruction();
                    if (!preInstructText.getText().equalsIgnoreCase(instructions)) {
                    	m_solution.setPreInstallationInstruction(preInstructText.getText());
                    }
                }
            }
        });
	}
	
	private void createPostInstructionEntry(Composite sectionClient)
	{
        super.createLabel(sectionClient, "Post:");
        
        int styles = SWT.MULTI | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL;
        postInstructText = toolkit.createText(sectionClient, m_solution.getPostInstallationInstruction(), styles);        
        postInstructText.setFont(JFaceResources.getTextFont());
        postInstructText.setData("FormWidgetFactory.drawBorder", "textBorder");
        GridData data = new GridData(GridData.FILL, SWT.DEFAULT, true, false);
        data.heightHint = 100;

        postInstructText.setLayoutData(data);
        // Same veto rule as the pre-installation box.
        postInstructText.addVerifyListener(new VerifyListener() {
            public void verifyText(VerifyEvent e) {
                if (isEnabledModifyListeners() && !isAllowedToModifyTDE()) {
                    e.doit = false;
                }
            }
        });

        /* register modify action */
        postInstructText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                // Same case-insensitive compare as the pre-installation box before writing to the
                // model.
                if (isEnabledModifyListeners()) {
                    String instructions = m_solution.getPostInstallationInstruction();
                    if (!postInstructText.getText().equalsIgnoreCase(instructions)) {
                    	m_solution.setPostInstallationInstruction(postInstructText.getText());
                    }
                }
            }
        });
	}
	
	/**
	 * The method adds the Dependencies Section to the Solution Editor.
	 * 
	 * @param aComposite
	 *            - the form body composite
	 */
	private void createSolutionPageDependenciesSection(Composite aComposite) {

		// Add the Dependencies section to the form

		sectionDependencies = toolkit.createSection(aComposite,
				Section.TITLE_BAR);

		// Dependencies grab both directions so the two stacked grids can expand.
		GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		sectionDependencies.setLayoutData(gd);
		sectionDependencies.setText(TITLE_DEP);
		sectionDependencies
				.setClient(getDependenciesSection(sectionDependencies));
	}

	/**
	 * The method builds the client area of the Dependencies section.
	 * 
	 * @param section
	 */
	private Control getDependenciesSection(Section section) {

		final Composite sectionClient = toolkit.createComposite(section);
		final GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		sectionClient.setLayout(layout);
		GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		sectionClient.setLayoutData(gd);

		sectionDependenciesMessage = super.createFormText(sectionClient);

		// The dependency grid and the post-requisite grid share this two-column client, one below
		// the other.
		createDependenciesGrid(sectionClient);
		createPostRequisiteGrid(sectionClient);

		toolkit.paintBordersFor(sectionClient);

		return sectionClient;
	}
	
	private void createDependenciesGrid(Composite sectionClient)
	{
		// Same setup order as the component grid, with origin GRID_DEPENDENCIES and Alt+D as the
		// add mnemonic.
		this.migDependencies = new MovableItemGrid(true);
		this.migDependencies.addMovableGridItemListener(this);
		this.migDependencies.setOrigin(GRID_DEPENDENCIES);
		this.migDependencies.setToolkit(this.toolkit);
		this.migDependencies.setAddButtonText("Add &Dependency");
		this.migDependencies.setContextMenuItemAddText("Add &Dependency\tAlt+D");

		this.migDependencies.createGrid(sectionClient, true, false);
		this.treeDependencies = this.migDependencies.getGridMovableItems();

		GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		this.treeDependencies.setLayoutData(gd);

		this.migDependencies.addImageColumn();
		this.migDependencies.addColumn("Type", DEP_TYPE_COLUMN, 90, SWT.NONE,
				null);
		this.migDependencies.addColumn("Related VRC", 1, 75, SWT.NONE,
				null);
		this.migDependencies.addColumn("Solution", 2, 100,
				SWT.NONE, null);
		this.migDependencies.addColumn("Description", 2,
				150, SWT.READ_ONLY, null);
		// The Manual column is read-only; addDependencies and itemAdd put a disabled checkbox into
		// it for each row.
		this.migDependencies.addColumn("Manual", 3, 50,
				SWT.READ_ONLY, null);		
	}
	
	private void createPostRequisiteGrid(Composite sectionClient)
	{
		// Caption over the post-requisite grid, spanning both columns.
		Label postLabel = super.createLabel(sectionClient, "This solution is post-requisite of:");
		GridData gd = new GridData(GridData.FILL, SWT.DEFAULT, true, false);
		gd.verticalAlignment = SWT.CENTER | GridData.VERTICAL_ALIGN_END;
		gd.horizontalSpan = 2;
		postLabel.setLayoutData(gd);

		// Third grid, origin GRID_POSTREQS; its mnemonic Alt+P is kept apart from the dependency
		// grid's Alt+D.
		this.migPostReqs = new MovableItemGrid(true);
		this.migPostReqs.addMovableGridItemListener(this);
		this.migPostReqs.setOrigin(GRID_POSTREQS);
		this.migPostReqs.setToolkit(this.toolkit);
		this.migPostReqs.setAddButtonText("Add De&pendency");
		this.migPostReqs.setContextMenuItemAddText("Add De&pendency\tAlt+P");

		this.migPostReqs.createGrid(sectionClient, true, false);
		this.treePostReqs = this.migPostReqs.getGridMovableItems();

		gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		this.treePostReqs.setLayoutData(gd);

		this.migPostReqs.addImageColumn();
		// The VRC column is read-only; afterInLineControlAdded also locks its combo to the
		// solution's base VRC.
		this.migPostReqs.addColumn("Related VRC", POSTREQ_VRC_COLUMN, 100, SWT.READ_ONLY,
				null);
		this.migPostReqs.addColumn("Solution", POSTREQ_SOLUTION_COLUMN, 100, SWT.NONE,
				null);
		this.migPostReqs.addColumn("Description", 2, 100,
				SWT.READ_ONLY, null);		
	}
	
	/**
	 * Reloads every widget and marker from the current model state.
	 */
	public void fileChanged() {
		initPage();
	}

	private void initPage() {
		// first disable modify Listeners
		this.setEnabledModifyListeners(false);
		this.m_solution.getChangeHistory().setLogging(false);

		// Null checks cover entries whose creation failed and was only logged.
		if (frmName != null) {
			frmName.setText(m_solution.getSolutionCode(), false, false);
		}
		if (txtDescription !=null )
		{
			txtDescription.setText(m_solution.getDescription());
		}
		if (frmBaseVRC != null) {
			frmBaseVRC.setText(m_solution.getBaseVRC(), false, false);
		}
		if (cbbSolutionStatus != null) {
			// Allowed statuses depend on the current one, so the item list is rebuilt on every
			// reload before the current name is shown.
			cbbSolutionStatus.setItems(m_solution.getAllowedSolutionStatusValues(m_solution
					.getSolutionStatus()));
			cbbSolutionStatus.setText(m_solution.getSolutionStatusName());
		}
		if (chkPublished != null) {
			chkPublished.setSelection(m_solution.getPublished().equalsIgnoreCase(
					"yes"));
		}
		// Each grid is cleared and rebuilt from the model's lists.
		if (migComponents != null) {
			addComponents(m_solution.getComponent());
		}
		if (migDependencies != null) {
			addDependencies(m_solution.getDependencies());
		}
		if (migPostReqs != null) {
			addPostRequisites(m_solution
					.getPostDependencies());
		}

		// here we set the validation markers
		setProblemMarkers(getEditor().getProblems());
		this.setEnabledModifyListeners(true);
		this.m_solution.getChangeHistory().setLogging(true);
	}

	/**
	 * Rebuilds the component tree from the model list, skipping components the change history
	 * marks deleted. Each row stores its Component as data, which later callbacks read back.
	 */
	private void addComponents(List<Component> components) {
		if (treeComponents == null)
			return;

		treeComponents.removeAll();

		if (components != null) {
			Iterator<Component> iter = components.iterator();
			while (iter.hasNext()) {
				Component comp = iter.next();
				if (!m_solution.getChangeHistory().isDeleted(comp)) {
					TreeItem compItem = new TreeItem(treeComponents, 0);
					// Empty first entry for the image column, then type name and name in columns 1
					// and 2.
					String[] data = {"", comp.getComponentTypeName(), comp.getName() };
					compItem.setText(data);
					compItem.setData(comp);
				}
			}
		}
	}

	private void addDependencies(List<Dependency> dependencies) {
		if (treeDependencies == null)
			return;

		// Static checkboxes are separate controls tied to rows, so they are disposed before the
		// rows are removed.
		migDependencies.disposeAllCheckboxes();
		treeDependencies.removeAll();
		if (dependencies != null) {
			Iterator<Dependency> iter = dependencies.iterator();
			while (iter.hasNext()) {
				Dependency depen = iter.next();
				if (!m_solution.getChangeHistory().isDeleted(depen)) {
					TreeItem depenItem = new TreeItem(treeDependencies, 0);
					String[] data = {"", depen.getDependencyTypeName(), depen.getRelatedBaseVRC(),
							depen.getRelatedSolution(), depen.getRelatedSolutionDescription() ,""};
					depenItem.setText(data);
		
					depenItem.setData(depen);
		
					// Places a checkbox in the Manual column of the row just added, at index
					// itemCount-1. getStaticCheckBox then returns that checkbox, which is set from
					// isManual and disabled so it only displays the flag.
					migDependencies.addStaticControl(depenItem, treeDependencies
							.getItemCount() -1, DEP_MANUAL_COLUMN);
					migDependencies.getStaticCheckBox().setSelection(depen.isManual());
					migDependencies.getStaticCheckBox().setEnabled(false);
				}
			}
		}
	}

	/**
	 * Rebuilds the post-requisite tree the same way, with no checkbox column.
	 */
	private void addPostRequisites(List<PostDependency> postDependencies) {
		if (treePostReqs == null)
			return;
		treePostReqs.removeAll();

		if (postDependencies != null) {
			Iterator<PostDependency> iter = postDependencies.iterator();
			while (iter.hasNext()) {
				PostDependency depen = iter.next();
				if (!m_solution.getChangeHistory().isDeleted(depen)) {
					TreeItem depenItem = new TreeItem(treePostReqs, 0);
					String[] data = {"", depen.getPostVRC(),
							depen.getPostSolution(), depen.getPostSolutionDescription()};
					
					depenItem.setText(data);
					depenItem.setData(depen);
				}
			}
		}
	}
	
	/**
	 * Clears all section messages and row icons, then marks each problem on the row at its problem
	 * index in the tree chosen by its origin. When several problems hit one section, the section
	 * keeps the text of the last one. Origins not listed in the switch leave no marker. A problem
	 * index outside the tree's range makes Tree.getItem throw.
	 */
	private void setProblemMarkers(List<Problem> problems) {
		
		TreeItem row = null;
			
		// first clear all markers
		super.setErrorMessage(sectionOverviewMessage, null);
		super.setErrorMessage(sectionComponentMessage, null);
		super.setErrorMessage(sectionInstallInstrMessage, null);
		super.setErrorMessage(sectionDependenciesMessage, null);
		
		for (int i=0;i<treeComponents.getItems().length;i++)
		{
			row = treeComponents.getItems()[i];
			row.setImage(0,null);
		}
		
		for (int i=0;i<treeDependencies.getItems().length;i++)
		{
			row = treeDependencies.getItems()[i];
			row.setImage(0,null);
		}
		
		for (int i=0;i<treePostReqs.getItems().length;i++)
		{
			row = treePostReqs.getItems()[i];
			row.setImage(0,null);
		}

		Iterator<Problem> it = problems.listIterator();
		Problem problem = null;
		String problemText = null;
		
		while (it.hasNext()) {
			problem = it.next();
			
			problemText = problem.getProblemText();
			
			switch (problem.getProblemOrigin()) {
	
			// Component type problems fall through to the name case and mark the same row.
			case DeliveryComponentType:
				
			case DeliveryComponentName:
				row = treeComponents.getItem(problem.getProblemIndex());
				row.setImage(FourglstudioUiPlugin.getImage("error.gif"));
				super.setErrorMessage(sectionComponentMessage, problemText);
				break;
	
			// All three dependency origins mark the dependency row and the dependencies section
			// message.
			case DependencyType:
			case DependencyVRC:	
			case DependencySolution:
				row = treeDependencies.getItem(problem.getProblemIndex());
				row.setImage(FourglstudioUiPlugin.getImage("error.gif"));
				super.setErrorMessage(sectionDependenciesMessage, problemText);
				break;
				
			// Post-requisite problems mark the post-requisite row but report in the dependencies
			// section message, since both grids share that section.
			case PostDependencySolution:
				
				row = treePostReqs.getItem(problem.getProblemIndex());
				row.setImage(FourglstudioUiPlugin.getImage("error.gif"));
				super.setErrorMessage(sectionDependenciesMessage, problemText);
				
		    }
	    }		
		// Reflow because message texts and icons can change the layout size.
		form.reflow(true);
	}

	/**
	 * Called after a grid opens an inline editor on a cell; it fills combos and attaches listeners
	 * for that column. row is a final copy so the anonymous listeners can use it.
	 */
	public void afterInLineControlAdded(int origin, int gridRow, int gridColumn) {
		
		final int row = gridRow;
		
		switch (origin)
		{
		case GRID_COMPONENTS:
			switch (gridColumn)
			{
			case COMPONENT_TYPE_COLUMN:
				final CCombo combo = this.migComponents.getInLineComboBox();
				
				// Ctrl+Space opens the delivery component picker, seeded with the combo's text.
				combo.addKeyListener(new KeyAdapter(){
					public void keyPressed(KeyEvent e)
					{
						if (e.character == ' ')
						{
							// ctrl-space combination.
							if ((e.stateMask & SWT.CTRL) != 0)
							{
								SelectDeliveryComponentDialog scd = new SelectDeliveryComponentDialog(m_shell, getFile().getProject(),combo.getText());
								if (scd.open() == Window.OK)
								{
									CMComponentProperties[] selectedComps = scd.getSelectedDeliveryComps();					
									for (int i=0; i < selectedComps.length; i++)
									{
										CMComponentProperties compProps = selectedComps[i];
										Component comp = null;
										
								        TreeItem rowItem = null;
								 
								        // The first picked component fills the edited row and each
								        // further one is appended as a new component and row. For
								        // example, picking three fills this row and adds two at
								        // the end.
								        if (i == 0) {
								            rowItem = treeComponents.getItem(row);
								            comp = (Component) rowItem.getData();
								        } else {
								            comp = m_solution.addComponent();
								            rowItem = new TreeItem(treeComponents, SWT.NONE, treeComponents.getItemCount());
								        }
	
										comp.setComponentType(compProps.getType());
										comp.setName(compProps.getName());
						
										String[] rowText = {"", comp.getComponentTypeName(), comp.getName()};
	
										rowItem.setText(rowText);
										rowItem.setData(comp);
									}

								    // All components are revalidated after a multi-pick, because
								    // rows were added.
								    m_validator.validateComponents();
									setProblemMarkers(getEditor().getProblems());
								}
							}
						}
					}
				});	
				
				// Fills the combo with every delivery component type name; CCombo.add appends, so
				// these items add to any already in the combo.
				setComponentTypeComboBoxValues(combo);
				break;
				
			case COMPONENT_NAME_COLUMN:
				
				TreeItem item = this.treeComponents.getItem(gridRow);
				
				final Component comp = (Component) item.getData();
				
			    // Remember the name at focus so itemFocusLost can skip validation when it is
			    // unchanged.
			    this.m_valueAtFocus = comp.getName();
				
				final Text text = this.migComponents.getInLineTextBox();
			text.addKeyListener(new KeyAdapter(){
			 public void keyPressed(KeyEvent e)
			    {
			        if (e.character == ' ')
			        {
			            // ctrl-space combination.
			            if ((e.stateMask & SWT.CTRL) != 0)
			            {
			                // The picker is seeded with the row's type name and uses the typed
			                // text as its search name; the multi-pick handling below matches the
			                // type column's handler.
			                SelectDeliveryComponentDialog scd = new SelectDeliveryComponentDialog(m_shell, getFile().getProject(),comp.getComponentTypeName() );
							scd.setSearchName(text.getText());
							if (scd.open() == Window.OK)
							{
								CMComponentProperties[] selectedComps = scd.getSelectedDeliveryComps();					
								for (int i=0; i < selectedComps.length; i++)
								{
									CMComponentProperties compProps = selectedComps[i];
									Component comp = null;
									
							        TreeItem rowItem = null;
							 
							        if (i == 0) {
							            rowItem = item;
							            comp = (Component) rowItem.getData();
							        } else {
							            comp = m_solution.addComponent();
							            rowItem = new TreeItem(treeComponents, SWT.NONE, treeComponents.getItemCount());
							        }

									comp.setComponentType(compProps.getType());
									comp.setName(compProps.getName());
					
									String[] rowText = {"", comp.getComponentTypeName(), comp.getName()};

									rowItem.setText(rowText);
									rowItem.setData(comp);
								}

							    m_validator.validateComponents();
								setProblemMarkers(getEditor().getProblems());
							}
			            }
			        }
			    }
			});

				// On Tab with the name still empty, the editor moves back to the type column and
				// the name is validated. If exactly one row follows (item count equals row + 2),
				// that row is removed from the model and the tree together with its type problem.
				// For example, with row 2 empty and 4 rows, row 3 is removed.
				text.addTraverseListener(new TraverseListener()
			{
				public void keyTraversed(TraverseEvent e) {
					if (e.detail == SWT.TRAVERSE_TAB_NEXT)
					{
						TreeItem rowItem = treeComponents.getItem(row);
						Component comp = (Component)rowItem.getData();
						if ((comp.getName() == null) || comp.getName().equals(""))
						{
							migComponents.selectPreviousCell(rowItem, COMPONENT_TYPE_COLUMN, row + 1);
							
							m_validator.validateComponentName(comp, row);
							if (treeComponents.getItemCount() == row + 2)
							{
								TreeItem addedItem = treeComponents.getItem(row + 1);
								Component component = (Component) addedItem.getData();
								m_solution.removeComponent(component);
								addedItem.dispose();
								m_validator.removeProblems(ProblemOrigin.DeliveryComponentType, row + 1);
							}
							
							setProblemMarkers(getEditor().getProblems());
						}
					}
				}
				
			});
				break;
			} // end of component grid
			break;
			
		case GRID_DEPENDENCIES:
			switch (gridColumn)
			{
			case DEP_TYPE_COLUMN:
				
				// Offers every dependency type except PostReq; post-requisites are edited in their
				// own grid.
				CCombo combo = this.migDependencies.getInLineComboBox();
				setDependencyTypeComboBoxValues(combo);
				break;
				
			case DEP_VRC_COLUMN:
				
				TreeItem item = this.treeDependencies.getItem(gridRow);
				Dependency depen = (Dependency) item.getData();
				combo = this.migDependencies.getInLineComboBox();
				// A co-requisite may point at any known base VRC; any other type is locked to the
				// solution's own base VRC.
				if (depen.getDependencyType().equals(FourglstudioEnums.DependencyType.CoReq.getItemIndex()))
				{
					// The current text's index is looked up before setItems replaces the list. For
					// example, with base VRCs ["A","B"] and text "B", index 1 is selected again;
					// with no match, nothing is selected.
					int selectedIndex = m_baseVRCs != null ? m_baseVRCs.indexOf(combo.getText()) : -1;
					if (m_baseVRCs != null)
						combo.setItems(m_baseVRCs.toArray(new String[m_baseVRCs.size()]));
					
					if (selectedIndex >= 0)
						combo.select(selectedIndex);
				}
				else
				{
					combo.setItems(new String[] { m_solution.getBaseVRC()});
					combo.setEditable(false);
				}
				break;
				
			case DEP_SOLUTION_COLUMN:
				
				// Solution column: remember the solution at focus and attach the browse shortcut
				// and the Tab handling.
				final Text text = this.migDependencies.getInLineTextBox();
				
				item = this.treeDependencies.getItem(gridRow);
				depen = (Dependency) item.getData();
				m_valueAtFocus = depen.getRelatedSolution();
				text.addKeyListener(new KeyAdapter()
				{
					public void keyPressed(KeyEvent e)
					{
						if (e.character == ' ')
						{
							// ctrl-space combination.
							if ((e.stateMask & SWT.CTRL) != 0)
							{
								TreeItem item = treeDependencies.getItem(row);
								Dependency depen = (Dependency) item.getData();
								BrowseSolutionsDialog bsd = new BrowseSolutionsDialog(m_shell, getFile().getProject(),depen.getRelatedSolution());
								// When the row already has a related VRC, the browser lists only
								// solutions with that base VRC.
								if ((depen.getRelatedBaseVRC() != null) && !depen.getRelatedBaseVRC().equals(""))
								{
									// Pick only solutions with this VRC in the Browse Solution Dialog
									BdeFilter filter = bsd.getRequestFilter();
									BdeFilter.Expression fe = filter.createComparisonEqual("DR_Solution.baseVRC", depen.getRelatedBaseVRC());
									bsd.setFilter(fe);
									
								}
								
								ArrayList<String> selectFields = new ArrayList<String>();
								selectFields.add("DR_Solution.solutionCode");
								selectFields.add("DR_Solution.description");
								bsd.setSelectFields(selectFields);
								
								if (bsd.open() == Window.OK)
								{	
									// Entry 0 of the returned list is taken as the VRC, 1 as the
									// solution code and 2 as the description. The VRC is written
									// only when the row has none yet.
									ArrayList<String> selectedSolution = (ArrayList<String>) bsd.getReturnObject();
									
									if (selectedSolution != null)
									{
										if ((depen.getRelatedBaseVRC() == null) || depen.getRelatedBaseVRC().equals(""))
										{
											depen.setRelatedBaseVRC(selectedSolution.get(0));
											item.setText(DEP_VRC_COLUMN, depen.getRelatedBaseVRC());
										}
										
										depen.setRelatedSolution(selectedSolution.get(1));
										item.setText(DEP_SOLUTION_COLUMN, depen.getRelatedSolution());
										
										depen.setRelatedSolutionDescription(selectedSolution.get(2));
										item.setText(DEP_SOLUTION_DESC_COLUMN, depen.getRelatedSolutionDescription());
										
										// A solution picked from the browser clears that row's
										// solution problem without revalidating.
										m_validator.removeProblems(ProblemOrigin.DependencySolution, row);
										setProblemMarkers(getEditor().getProblems());
									}
								}
							}
						}
					}
				});
				
				text.addTraverseListener(new TraverseListener()
				{
					public void keyTraversed(TraverseEvent e) {
						if (e.detail == SWT.TRAVERSE_TAB_NEXT)
						{
							TreeItem rowItem = treeDependencies.getItem(row);
							Dependency depen = (Dependency)rowItem.getData();
							if ((depen.getRelatedSolution() == null) || depen.getRelatedSolution().equals(""))
							{
								// Same Tab rule as the component name: go back to the type column,
								// validate, and remove a single trailing row together with its
								// checkbox and type problem.
								migDependencies.selectPreviousCell(rowItem, DEP_TYPE_COLUMN, row + 1);
								
								m_validator.validateDependencySolution(depen, row, false);
								if (treeDependencies.getItemCount() == row + 2)
								{
									TreeItem addedItem = treeDependencies.getItem(row + 1);
									Dependency dependency = (Dependency) addedItem.getData();
									m_solution.removeDependency(dependency);
									migDependencies.disposeCheckboxes(addedItem);
									addedItem.dispose();
									m_validator.removeProblems(ProblemOrigin.DependencyType, row + 1);
								}
								
								setProblemMarkers(getEditor().getProblems());
							}
						}
					}
					
				});
				break;
			}
			break;
			
		case GRID_POSTREQS:
			switch (gridColumn)
			{
			case POSTREQ_VRC_COLUMN:
				// The post-requisite VRC is fixed to this solution's base VRC and cannot be
				// edited.
				CCombo combo = this.migPostReqs.getInLineComboBox();
				combo.setItems(new String[] { m_solution.getBaseVRC() });
				combo.setEditable(false);
				
				break;
				
			case POSTREQ_SOLUTION_COLUMN:
				Text text = this.migPostReqs.getInLineTextBox();
				
				TreeItem item = this.treePostReqs.getItem(gridRow);
				final PostDependency postDepen = (PostDependency) item.getData();
				this.m_valueAtFocus = postDepen.getPostSolution();
				
				text.addKeyListener(new KeyAdapter()
				{
					public void keyPressed(KeyEvent e)
					{
						if (e.character == ' ')
						{
							// ctrl-space combination.
							if ((e.stateMask & SWT.CTRL) != 0)
							{
								TreeItem item = treePostReqs.getItem(row);
								PostDependency depen = (PostDependency) item.getData();
								BrowseSolutionsDialog bsd = new BrowseSolutionsDialog(m_shell, getFile().getProject(),depen.getPostSolution());
								
								// Pick only those solutions that has the same base VRC and status = "Released" in the Browse Solution Dialog
								BdeFilter filter = bsd.getRequestFilter();
								// Browser filter: same base VRC as the row and Released status,
								// combined with a logical AND.
								BdeFilter.Expression feBaseVRC = filter.createComparisonEqual("DR_Solution.baseVRC", depen.getPostVRC());
								BdeFilter.Expression feStatus = filter.createComparisonEqual("DR_Solution.solutionStatus", FourglstudioEnums.SolutionStatus.Released.getItemIndex());
								
								BdeFilter.Expression feAnd = filter.createLogicalAnd(feBaseVRC, feStatus);
								bsd.setFilter(feAnd);
								
								ArrayList<String> selectFields = new ArrayList<String>();
								selectFields.add("DR_Solution.solutionCode");
								selectFields.add("DR_Solution.description");
								bsd.setSelectFields(selectFields);
								
								if (bsd.open() == Window.OK)
								{
									ArrayList<String> selectedSolution = (ArrayList<String>) bsd.getReturnObject();
									if (selectedSolution != null)
									{
										// Entries 0, 1 and 2 map to VRC, solution and description
										// as in the dependency browser; the VRC is filled only
										// when empty.
										if ((depen.getPostVRC() == null) || depen.getPostVRC().equals(""))
										{
											depen.setPostVRC(selectedSolution.get(0));
											item.setText(POSTREQ_VRC_COLUMN, depen.getPostVRC());
										}
										
										depen.setPostSolution(selectedSolution.get(1));
										item.setText(POSTREQ_SOLUTION_COLUMN, depen.getPostSolution());
										
										depen.setPostSolutionDescription(selectedSolution.get(2));
										item.setText(POSTREQ_SOLUTION_DESC_COLUMN, depen.getPostSolutionDescription());

										m_validator.removeProblems(ProblemOrigin.PostDependencySolution, row);
										setProblemMarkers(getEditor().getProblems());
									}
								}
							}
						}
					}
				});
				break;
			}
			break;
		} // end of origin switch
	} // end of method
	
	/**
	 * Appends one entry per DeliveryComponentType value, in declaration order.
	 */
	private void setComponentTypeComboBoxValues(CCombo combo)
	{
		for (FourglstudioEnums.DeliveryComponentType type : FourglstudioEnums.DeliveryComponentType.values())
			combo.add(type.getItemName());
			
	}

	private void setDependencyTypeComboBoxValues(CCombo combo)
	{
		for (FourglstudioEnums.DependencyType type : FourglstudioEnums.DependencyType.values())
			if (type != FourglstudioEnums.DependencyType.PostReq)
				combo.add(type.getItemName());
			
	}
	
	public void beforeInLineControlAdded(int origin, int gridRow, int gridColumn) {
	}

	public void executePaste(int origin, String clipboardData) {
	}

	/**
	 * Always returns null; this page supplies no text for the grid.
	 */
	public String getTdeAsString(int origin) {
		return null;
	}

	/**
	 * Adds a row only when editing is allowed. If the last row is still blank it is reused rather
	 * than duplicated, and then the inline editor opens on the last row. For example, a last
	 * component row with empty type and name gets no new row, and the editor reopens on it.
	 */
	public void itemAdd(int origin) {
		if (isAllowedToModifyTDE())
		{
			String[] rowText = new String[0];
			
			TreeItem row = null;
			TreeItem trItem;
			
			switch (origin)
			{
			case GRID_COMPONENTS:
				Component comp = null;
				
				if (treeComponents.getItemCount() > 0)
				{
					row = treeComponents.getItem(treeComponents.getItemCount()-1);
					comp = (Component)row.getData();
				}	
				
				// When row is non-null its data is the Component stored with it; a row counts as
				// used if either the type or the name is non-empty.
				if ( row == null || 
				(    ( (comp.getComponentType() != null) && !comp.getComponentType().equals("")) || 
					 ( (comp.getName() != null)  && !comp.getName().equals(""))	   ))	
				{	
					row = new TreeItem(treeComponents, SWT.NONE, treeComponents.getItemCount());
					row.setText(rowText);
					comp = m_solution.addComponent();
					row.setData(comp);
				}
				trItem = treeComponents.getItem(treeComponents.getItemCount()-1);
				this.migComponents.addInLineControl(trItem, treeComponents.getItemCount()-1, COMPONENT_TYPE_COLUMN);
				break;
				
			case GRID_DEPENDENCIES:
				Dependency dependency = null;
				
				if (treeDependencies.getItemCount() > 0)
				{
					row = treeDependencies.getItem(treeDependencies.getItemCount()-1);
					dependency = (Dependency) row.getData();
				}
				
				// The && binds tighter than ||: a new row is added when there is no row, or when
				// the last dependency has a non-empty related solution.
				if (row == null || (dependency.getRelatedSolution() != null) && !dependency.getRelatedSolution().equals(""))	
				{	
					row = new TreeItem(treeDependencies, SWT.NONE, treeDependencies.getItemCount());
					row.setText(rowText);
					dependency = m_solution.addDependency();
					row.setData(dependency);
					// A new dependency row shows the model's default type name and VRC, plus a
					// disabled Manual checkbox set from getManual compared with "yes".
					row.setText(DEP_TYPE_COLUMN, dependency.getDependencyTypeName());
					row.setText(DEP_VRC_COLUMN, dependency.getRelatedBaseVRC());
					this.migDependencies.addStaticControl(row, treeDependencies.getItemCount()-1, DEP_MANUAL_COLUMN);
					Boolean manual = dependency.getManual().equalsIgnoreCase("yes");
					this.migDependencies.getStaticCheckBox().setSelection(manual);
					this.migDependencies.getStaticCheckBox().setEnabled(false);
				}
				trItem = treeDependencies.getItem(treeDependencies.getItemCount() - 1);
				this.migDependencies.addInLineControl(trItem, treeDependencies.getItemCount() - 1, DEP_TYPE_COLUMN);
				break;
				
			case GRID_POSTREQS:
				PostDependency postReq = null;
				
				if (treePostReqs.getItemCount() > 0)
				{
					row = treePostReqs.getItem(treePostReqs.getItemCount() - 1);
					postReq = (PostDependency) row.getData();
				}
			
			if (row == null || (postReq.getPostSolution() != null) && !postReq.getPostSolution().equals(""))
			{	
				row = new TreeItem(treePostReqs, SWT.NONE, treePostReqs.getItemCount());
				row.setText(rowText);
				postReq = m_solution.addPostDependency();
				row.setData(postReq);
			}
				
			trItem = treePostReqs.getItem(treePostReqs.getItemCount() - 1);
			// The VRC cell is filled from the model before editing starts on the solution column,
			// since the VRC column is read-only.
			trItem.setText(POSTREQ_VRC_COLUMN, postReq.getPostVRC());
			this.migPostReqs.addInLineControl(trItem, treePostReqs.getItemCount() - 1, POSTREQ_SOLUTION_COLUMN);
			break;
		}
	  }
	}

	/**
	 * Adding and removing are always offered; the edit permission is checked inside itemAdd and
	 * itemRemove instead.
	 */
	public boolean itemCanAdd(int origin) {
		return true;
	}

	/**
	 * Rows never move, so the move callbacks below do nothing.
	 */
	public boolean itemCanMove(int origin, TreeItem[] item, FourglstudioEnums.Direction direction) {
		return false;
	}

	public boolean itemCanRemove(int origin, TreeItem[] item) {
		return true;
	}

	/**
	 * Copies the edited cell text into the row's model object. When editing is not allowed, the
	 * cell is instead restored from the model and the inline editor reopened in the same column.
	 */
	public void itemCellChanged(int origin, TreeItem item, int gridRow, int gridColumn) {
		boolean resetNeeded = false;

		if (isAllowedToModifyTDE()) {
			switch (origin)
			{
			case GRID_COMPONENTS:
	
				Component comp = (Component)item.getData();
				
				switch (gridColumn)
				{
				case COMPONENT_TYPE_COLUMN:
					comp.setComponentTypeBasedOnName(item.getText(gridColumn));
					break;
					
				case COMPONENT_NAME_COLUMN:
		 			comp.setName(item.getText(gridColumn));
					break;
				}
				break;
				
			case GRID_DEPENDENCIES:
				Dependency dependency = (Dependency) item.getData();
				switch (gridColumn)
				{
				case DEP_TYPE_COLUMN:
					dependency.setDependencyTypeBasedOnName(item.getText(gridColumn));
					// Choosing PreReq forces the related VRC to the solution's base VRC and shows
					// it. For example, base VRC "X" makes the VRC cell read "X".
					if (dependency.getDependencyType().equals(FourglstudioEnums.DependencyType.PreReq.getItemIndex()))
					{
						dependency.setRelatedBaseVRC(m_solution.getBaseVRC());
						item.setText(DEP_VRC_COLUMN, dependency.getRelatedBaseVRC());
					}
					break;
					
				case DEP_VRC_COLUMN:
					dependency.setRelatedBaseVRC(item.getText(gridColumn));
					break;
					
				case DEP_SOLUTION_COLUMN:
					dependency.setRelatedSolution(item.getText(gridColumn));
					break;
				}
				break;
				
			case GRID_POSTREQS:
				PostDependency postreq = (PostDependency)item.getData();
				switch (gridColumn)
				{
				case POSTREQ_VRC_COLUMN:
					postreq.setPostVRC(item.getText(gridColumn));
					break;
					
				case POSTREQ_SOLUTION_COLUMN:
					postreq.setPostSolution(item.getText(gridColumn));
					break;
				
				}
				break;
			}
			
		}
		else // Restore the previous values
			resetNeeded = true;

	   if (resetNeeded)
	   {
		    // Restore branch: every cell is rewritten from the model, so text typed without
		    // permission is discarded.
		    switch (origin)
			{
			case GRID_COMPONENTS:
	
				Component comp = (Component)item.getData();
				
				switch (gridColumn)
				{
				case COMPONENT_TYPE_COLUMN:
					item.setText(gridColumn, comp.getComponentTypeName());
					this.migComponents.addInLineControl(item, treeComponents.getItemCount()-1, COMPONENT_TYPE_COLUMN);
					break;
					
				case COMPONENT_NAME_COLUMN:
		 			item.setText(gridColumn, comp.getName());
		 			this.migComponents.addInLineControl(item, treeComponents.getItemCount()-1, COMPONENT_NAME_COLUMN);
					break;
				}
				break;
				
			case GRID_DEPENDENCIES:
				Dependency dependency = (Dependency) item.getData();
				switch (gridColumn)
				{
				case DEP_TYPE_COLUMN:
					item.setText(gridColumn, dependency.getDependencyTypeName());
					if (dependency.getDependencyType().equals(FourglstudioEnums.DependencyType.PreReq.getItemIndex()))
						item.setText(DEP_VRC_COLUMN, dependency.getRelatedBaseVRC());
					this.migDependencies.addInLineControl(item, treeDependencies.getItemCount()-1, DEP_TYPE_COLUMN);
					break;
					
				case DEP_VRC_COLUMN:
					item.setText(gridColumn, dependency.getRelatedBaseVRC());
					this.migDependencies.addInLineControl(item, treeDependencies.getItemCount()-1, DEP_VRC_COLUMN);
					break;
					
				case DEP_SOLUTION_COLUMN:
					item.setText(gridColumn, dependency.getRelatedSolution());
					this.migDependencies.addInLineControl(item, treeDependencies.getItemCount()-1, DEP_SOLUTION_COLUMN);
					break;
				}
				break;
				
			case GRID_POSTREQS:
				PostDependency postReq = (PostDependency)item.getData();
				switch (gridColumn)
				{
				case POSTREQ_VRC_COLUMN:
					item.setText(gridColumn, postReq.getPostVRC());
					this.migPostReqs.addInLineControl(item, treePostReqs.getItemCount()-1, POSTREQ_VRC_COLUMN);
					break;
					
				case POSTREQ_SOLUTION_COLUMN:
					item.setText(gridColumn, postReq.getPostSolution());
					this.migPostReqs.addInLineControl(item, treePostReqs.getItemCount()-1, POSTREQ_SOLUTION_COLUMN);
					break;
				
				}
				break;
			}
		}
	}

	public void itemCellHyperlinkActivated(int origin, TreeItem item, int gridColumn) {
	}

	/**
	 * Escape on a row whose key text is empty removes the row (name column 2 for components,
	 * solution column 3 for dependencies, solution column 2 for post-requisites). The object is
	 * taken directly out of the model's list, and the grid is then revalidated.
	 */
	public void itemEscaped(int origin, TreeItem item, int gridRow, int gridColumn) {
		switch (origin)
		{
		case GRID_COMPONENTS:
			if (item.getText(2).trim().equalsIgnoreCase(""))
			{
				Component comp = (Component)item.getData();
				m_solution.getComponent().remove(comp);
				item.dispose();
				m_validator.validateComponents();
				setProblemMarkers(getEditor().getProblems());
			}
			break;
			
		case GRID_DEPENDENCIES:
			if (item.getText(3).trim().equalsIgnoreCase(""))			
			{
				Dependency dependency = (Dependency)item.getData();
				m_solution.getDependencies().remove(dependency);
				// Dependency rows own a Manual checkbox, which must be disposed together with the
				// row.
				migDependencies.disposeCheckboxes(item);
				item.dispose();
				m_validator.validateDependencies();
				setProblemMarkers(getEditor().getProblems());
			}
			break;
			
		case GRID_POSTREQS:
			
			if (item.getText(2).trim().equalsIgnoreCase(""))
			{
				PostDependency dependency = (PostDependency)item.getData();
				m_solution.getPostDependencies().remove(dependency);
				item.dispose();
				m_validator.validatePostDependencies();
				setProblemMarkers(getEditor().getProblems());
			}
			break;
		}
	}

	/*
	 * Validates the cell that lost focus; text cells are only validated
	 * when their value differs from the value they had on focus.
	 */
	public void itemFocusLost(int origin, TreeItem item, int gridRow, int gridColumn) {
		

		// Type and VRC cells are validated on every focus loss. After a solution cell is
		// validated, the description column is refreshed from the description stored on the model
		// object, when it is not null.
		switch (origin)
		{
		case GRID_COMPONENTS:
			Component comp = (Component)item.getData();
			switch (gridColumn)
			{
				case COMPONENT_TYPE_COLUMN:
					m_validator.validateComponentType(comp, gridRow);
					break;
				
				case COMPONENT_NAME_COLUMN:
					if ((comp.getName() == null) || !comp.getName().equals(this.m_valueAtFocus))
						m_validator.validateComponentName(comp, gridRow);
					break;
			}
			
	        // Markers are redrawn after each focus-loss validation so icons follow the current
	        // problem list.
	        setProblemMarkers(getEditor().getProblems());
			break;
			
		case GRID_DEPENDENCIES:
			Dependency depen = (Dependency)item.getData();
			switch (gridColumn)
			{
				case DEP_TYPE_COLUMN:
					m_validator.validateDependencyType(depen, gridRow);
					break;

				case DEP_VRC_COLUMN:
					m_validator.validateDependencyVRC(depen, gridRow);
					break;
					
				case DEP_SOLUTION_COLUMN:
					if ((depen.getRelatedSolution() == null) || !depen.getRelatedSolution().equals(this.m_valueAtFocus))
					{	
						m_validator.validateDependencySolution(depen, gridRow, true);
						if (depen.getRelatedSolutionDescription() != null)
							item.setText(DEP_SOLUTION_DESC_COLUMN, depen.getRelatedSolutionDescription());
					}	
					break;
			}
			
	        setProblemMarkers(getEditor().getProblems());
			break;
			
		case GRID_POSTREQS:
			PostDependency postDepen = (PostDependency) item.getData();
			switch (gridColumn)
			{
			case POSTREQ_SOLUTION_COLUMN:
				if (postDepen.getPostSolution() == null || !postDepen.getPostSolution().equals(this.m_valueAtFocus))
				{
					m_validator.validatePostDependencySolution(postDepen, gridRow, true);
					if (postDepen.getPostSolutionDescription() != null)
						item.setText(POSTREQ_SOLUTION_DESC_COLUMN, postDepen.getPostSolutionDescription());
				}
				break;
			}
	        setProblemMarkers(getEditor().getProblems());
			break;
		}
	}

    public void itemMovedDown(int origin, TreeItem item)
    {
    }

    public void itemMovedUp(int origin, TreeItem item)
    {
    	
    }

	/**
	 * Removes every selected row from both the model and the tree, disposing dependency checkboxes
	 * as well. The grid is revalidated once after the loop, so problem indices match the remaining
	 * rows.
	 */
	public void itemRemove(int origin, TreeItem[] item) {
		if (isAllowedToModifyTDE())
		{		
			switch (origin)
			{
			case GRID_COMPONENTS:
				Component component = null;
				for (int i=0; i<item.length; i++)
				{
					TreeItem treeItem = item[i];
					component = (Component)treeItem.getData();
					m_solution.removeComponent(component);
					treeItem.dispose();
				}
				
				m_validator.validateComponents();
				setProblemMarkers(getEditor().getProblems());
				break;
			case GRID_DEPENDENCIES:
				Dependency dependency = null;
				for (int i=0; i<item.length; i++)
				{
					TreeItem treeItem = item[i];
					dependency = (Dependency)treeItem.getData();
					m_solution.removeDependency(dependency);
					this.migDependencies.disposeCheckboxes(treeItem);
					treeItem.dispose();
				}
				
				m_validator.validateDependencies();
				setProblemMarkers(getEditor().getProblems());
				break;
				
			case GRID_POSTREQS:
				PostDependency postReq = null;
				for (int i=0; i<item.length; i++)
				{
					TreeItem treeItem = item[i];
					postReq = (PostDependency)treeItem.getData();
					m_solution.removePostDependency(postReq);
					treeItem.dispose();
				}
				
				m_validator.validatePostDependencies();
				setProblemMarkers(getEditor().getProblems());
				break;
			}
		}
	}

	/**
	 * Selection, shortcut keys and up/down controls need no handling on this page.
	 */
	public void itemSelected(int origin) {
	}

	public void registerShortKeys(int origin) {
	}

	public void setUpDownControls() {
	}
}
