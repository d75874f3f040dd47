/*
 * Builds the "User Interface" page of the controller editor and keeps its widgets in step with the
 * DR_Controller model held in tdeController. addParts creates the form, default button, dynamic
 * index switching, workflow/webtop, reports, charts and text field sections. It then calls
 * initPage, which copies model values into the widgets. From then on, widget listeners and the
 * movable tree and grid callbacks write user changes back into the same model object, and many of
 * them mark the page dirty. The report and chart trees are rebuilt into relationship lists in tree
 * order after each edit. Text field rows carry their TextField objects as row data, and the grid
 * renumbers positions from row order.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMLocalRegistry;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.core.validation.ValidateController;
import com.calravio.fourglstudio.proxy.CommonFunctions;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.ChartGroup;
import com.calravio.fourglstudio.proxy.tde.concrete.ChartRelation;
import com.calravio.fourglstudio.proxy.tde.concrete.ControllerGraphRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.ControllerReportRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.ControllerTree;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.FormCommand;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.fourglstudio.proxy.tde.concrete.ReportGroup;
import com.calravio.fourglstudio.proxy.tde.concrete.ReportRelation;
import com.calravio.fourglstudio.proxy.tde.concrete.StandardCommand;
import com.calravio.fourglstudio.proxy.tde.concrete.TextField;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.ShortKey;
import com.calravio.fourglstudio.ui.dialogs.BrowseLabelDialog;
import com.calravio.fourglstudio.ui.dialogs.BrowseTextFieldsDialog;
import com.calravio.fourglstudio.ui.dialogs.SelectChartDialog;
import com.calravio.fourglstudio.ui.dialogs.SelectReportDialog;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.calravio.fourglstudio.ui.multipage.BrowseKeyListener;
import com.calravio.fourglstudio.ui.multipage.IMovableGridItemListener;
import com.calravio.fourglstudio.ui.multipage.IMovableTreeItemListener;
import com.calravio.fourglstudio.ui.multipage.MovableItemGrid;
import com.calravio.fourglstudio.ui.multipage.MovableItemTree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.w3c.dom.Document;

/**
 * Form page for the user interface settings of a controller.
 *
 */
@SuppressWarnings({"unchecked","unused"})
public class ControllerEditorUi extends AbstractComponentFormPage
									implements IMovableTreeItemListener,
									IMovableGridItemListener {
        
	// Owning multi-page editor, set from the constructor's cast. The form editor hyperlink uses it
	// to check for unsaved changes and passes it to executeSessionDFE.
	private ControllerEditor controllerEditor;
	private GridLayout layout;
	// Scratch GridData shared by all create methods. Each call assigns a fresh instance before
	// setLayoutData, so no two widgets share one layout object.
	private GridData gd;
	private TreeViewer treeReports;
	private TreeViewer treeCharts;
	private Text txtLabelName;
	private Button brwLabel;
	private Tree treeTextFields;
	private CCombo cmbCommandType;
	private CCombo cmbDefaultButton;
	private CCombo cmbWorkflowEnabled;
	// Model object fetched once in the constructor. Every listener, the trees, the grid and the
	// clipboard code read and write it directly, so it must be set before any widget is created.
	private DR_Controller tdeController;
	
	// Grid that shows the text fields; treeTextFields is the SWT Tree it creates, and its context
	// menu and copy/paste come from this object.
	private MovableItemGrid migTextFields;
	private Hyperlink hplDFE;
	
	// Origin codes handed to the report and chart trees through setOrigin. The callbacks switch on
	// them to tell which tree acted.
	private static final int REPORTS=1;
	private static final int CHARTS=3;
	
	// Same value as REPORTS. itemAdd(int), the TreeItem-based callbacks and the grid hooks only
	// handle this code, while the ISelection-based overloads only handle REPORTS and CHARTS, so
	// neither set of callbacks mixes them up.
	private static final int GRID_TEXTFIELDS = 1;
		
	// grid textfields columns
    private static final int TEXTFIELD_NAME = 0;
    private static final int TEXTFIELD_DESCRIPTION = 1;
    private static final int TEXTFIELD_WRITABLE = 2;

	// Wrappers that create the report and chart TreeViewers. They are built in the constructor so
	// that createReports and createCharts can attach this page as listener before the trees exist.
	private MovableItemTree mvReportsTree;
	private MovableItemTree mvChartsTree;
	
	// Radio buttons for dynamic index switching. initPage uses rdNo being non-null as the sign
	// that this section was built.
	private Button rdAlways;
	private Button rdNo;
	private Button rdRestart;
	
	// Enabled only when the switching code is 2 or 3; see setIndexSwitchingFields.
	private Button chkShowView;
	private Button chkWebtopEnabled;
	private Button chkCustomizationProhibited;
	
	// Hyperlink beside the label text box that opens the referenced label component.
	private Hyperlink hplObjectLabelHyperLink;
	
	// Message areas at the top of the Text Fields and Form sections. setProblemMarkers clears both
	// and then writes validation problems into them.
	private FormText textFieldSectionMessage;
	private FormText textFormSectionMessage;
	
	// Creates the grid and tree wrappers and caches the model and editor. The cast at the end
	// requires aEditor to be a ControllerEditor.
	public ControllerEditorUi(FormEditor aEditor, String aID, String aTitle) {
		
		super(aEditor, aID, aTitle);
		
		// The argument true is passed to MovableItemGrid's constructor as is; createTextFields
		// later calls createGrid on this instance.
		this.migTextFields = new MovableItemGrid(true);
		this.mvReportsTree = new MovableItemTree();
		this.mvChartsTree = new MovableItemTree();
		// Read once from the superclass. fileChanged does not fetch it again, so a reload works on
		// the same object reference.
		this.tdeController = (DR_Controller)super.getTDE();
		// Stored through the setter so getControllerEditor returns the same instance the form
		// editor listener uses.
		this.setControllerEditor((ControllerEditor)aEditor);
	}

	@Override
	protected void addParts(Composite aParent, IManagedForm aManagedForm) {
		
		// Form and toolkit must be set first, because every create and get section method uses
		// this.toolkit and this.form.
		super.setForm(aManagedForm.getForm());
		super.setToolkit(aManagedForm.getToolkit());
		this.form.setText("User Interface");		

		 
		// Sections are added to the form body in this order, which is their top-to-bottom order on
		// the page.
		createFormSection(this.form.getBody());
		createDefaultButtonSection(this.form.getBody());
		createDynamicIndexSection(this.form.getBody());
		createWorkflowSection(this.form.getBody());
		createReportsSection(this.form.getBody());
		createChartsSection(this.form.getBody());
		createTextFieldsSection(this.form.getBody());
		// Runs after all sections exist, since it fills widgets that the create methods have just
		// made.
		initPage();
			
	}
	
		// Copies the model into every widget. It is called once after the page is built and again
		// from fileChanged, so each widget is null-checked in case its section was not created.
		private void initPage() {
		
			// Wrapped between setEnabledModifyListeners(false) and
			// setEnabledModifyListeners(true), so whatever that switch suppresses stays off while
			// values are loaded.
			setEnabledModifyListeners(false);
			
			if (null != this.cmbCommandType) {
				// The command type name must match one of the combo items, because the resulting
				// selection index is used to index CommandType.values(). setDefaultButtonControl
				// then rebuilds the default button item list for that type.
				this.cmbCommandType.setText(this.tdeController.getCommandType().getItemName());	
				setDefaultButtonControl(this.cmbCommandType.getSelectionIndex());
			}
			
			if (null != this.cmbDefaultButton) {
				// Set after the item list has been rebuilt above. getDefaultButtonText picks the
				// text by the same command type index, so Not yields an empty string.
				this.cmbDefaultButton.setText(getDefaultButtonText(
						this.cmbCommandType.getSelectionIndex()));
			}
			
			if (null != this.txtLabelName) {
				this.txtLabelName.setText(this.tdeController.getObjectLabel());
			}
			
			if (null != this.cmbWorkflowEnabled) {
				this.cmbWorkflowEnabled.setText(this.tdeController.getWorkflowEnabled());
			}
			
			if (null != this.chkWebtopEnabled) { 
				this.chkWebtopEnabled.setSelection(this.tdeController.getWebtopEnabled());
			}
			
			if (null != this.chkCustomizationProhibited) { 
				this.chkCustomizationProhibited.setSelection(this.tdeController.Form.getCustProhibited());
			}			
			
			if (null != this.chkShowView) { 
				this.chkShowView.setSelection(this.tdeController.getShowView());
			}
			
			// setIndexSwitchingFields touches all three radio buttons and chkShowView, so rdNo
			// stands in as the check that the whole section exists.
			if (null != this.rdNo) {
				setIndexSwitchingFields();
			}
			
			// Re-running the tree initialisers gives each viewer a fresh root node and hands that
			// root to the model again.
			if (null != this.treeReports) {
				initReportRelationTree();
			}
			
			if (null != this.treeCharts) { 
				initChartRelationTree();
			}
			
			if (null != this.treeTextFields) {
				addTextFields();
			}
			
			// Listeners are switched back on only after every widget holds the model value.
			setEnabledModifyListeners(true);
			
		}

	private void createFormSection(Composite aComposite) {
		
		// Each section is enabled only when the editor allows the controller's script type and the
		// form name is not "sessionnoform" in any letter case. When disabled, the widgets are
		// still built and filled.
		Section section = this.toolkit.createSection(aComposite, Section.TITLE_BAR | Section.EXPANDED);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		section.setLayoutData(gd);
		section.setText("Form");
		section.setEnabled(((ControllerEditor)getEditor()).isEnabledForThreeGLScriptType(tdeController) && !tdeController.Form.name.equalsIgnoreCase("sessionnoform"));
		
		section.setClient(getFormSection(section));
	}
	
	private void createDefaultButtonSection(Composite aComposite) {
	
		Section section = this.toolkit.createSection(aComposite, Section.TITLE_BAR | Section.EXPANDED);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		section.setLayoutData(gd);
		section.setText("Default Button");
		section.setEnabled(((ControllerEditor)getEditor()).isEnabledForThreeGLScriptType(tdeController) && !tdeController.Form.name.equalsIgnoreCase("sessionnoform"));
		
		section.setClient(getDefaultButtonSection(section));
		
	}

	private void createDynamicIndexSection(Composite aComposite) {
	
		Section section = this.toolkit.createSection(aComposite, Section.TITLE_BAR | Section.EXPANDED);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		section.setLayoutData(gd);
		section.setText("Dynamic Index Switching");
		section.setEnabled(((ControllerEditor)getEditor()).isEnabledForThreeGLScriptType(tdeController) && !tdeController.Form.name.equalsIgnoreCase("sessionnoform"));
	
		section.setClient(getDynamicIndexSection(section));

	}

	// Unlike the other six sections, Workflow / Webtop has no enable condition, so its widgets
	// stay usable for "sessionnoform" controllers too.
	private void createWorkflowSection(Composite aComposite) {
	
		Section section = this.toolkit.createSection(aComposite, Section.TITLE_BAR | Section.EXPANDED);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		section.setLayoutData(gd);
		section.setText("Workflow / Webtop");
		
		section.setClient(getWorkflowWebtopSection(section));

	}

	private void createReportsSection(Composite aComposite) {
	
		// TWISTIE sections (reports, charts, text fields) can be collapsed, while the first four
		// use EXPANDED and open shown.
		Section section = this.toolkit.createSection(aComposite, Section.TITLE_BAR | Section.TWISTIE);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		section.setLayoutData(gd);
		section.setText("Reports");
		section.setEnabled(((ControllerEditor)getEditor()).isEnabledForThreeGLScriptType(tdeController) && !tdeController.Form.name.equalsIgnoreCase("sessionnoform"));
	
		section.setClient(getReportSection(section));	
		
	}

	
	private void createChartsSection(Composite aComposite) {
		
		Section section = this.toolkit.createSection(aComposite, Section.TITLE_BAR | Section.TWISTIE);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		section.setLayoutData(gd);
		section.setText("Charts");
		section.setEnabled(((ControllerEditor)getEditor()).isEnabledForThreeGLScriptType(tdeController) && !tdeController.Form.name.equalsIgnoreCase("sessionnoform"));
		
		section.setClient(getChartSection(section));
		
	}
	
	private void createTextFieldsSection(Composite aComposite) {
		
		Section section = this.toolkit.createSection(aComposite, Section.TITLE_BAR | Section.TWISTIE);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		section.setLayoutData(gd);
		section.setText("Text Fields");
		section.setEnabled(((ControllerEditor)getEditor()).isEnabledForThreeGLScriptType(tdeController) && !tdeController.Form.name.equalsIgnoreCase("sessionnoform"));
		
		section.setClient(getTextFieldsSection(section));
		
	}
	
	// Three-column layout: hyperlink or label, value widget, and an optional button such as
	// Browse.
	private Composite getFormSection(Section aSection) {
		
		Composite sectionClient = this.toolkit.createComposite(aSection);
		this.layout = new GridLayout();
		this.layout.numColumns = 3;
		sectionClient.setLayout(this.layout);
		
		// Created before the other rows so validation messages for the label appear at the top of
		// the section.
		this.textFormSectionMessage = super.createFormText(sectionClient);
		createForm(sectionClient);
		createLabel(sectionClient);
		createCustomizationProhibited(sectionClient);
		
		aSection.setClient(sectionClient);
		this.toolkit.paintBordersFor(sectionClient);
		
		return sectionClient;
	}


	// Holds the command type combo and the default button combo; the first fills the second.
	private Composite getDefaultButtonSection(Section aSection) {
		
		Composite sectionClient = this.toolkit.createComposite(aSection);
		this.layout = new GridLayout();
		this.layout.numColumns = 3;
		sectionClient.setLayout(this.layout);
		
		createCommandType(sectionClient);
		createDefaultButton(sectionClient);
		
		aSection.setClient(sectionClient);
		this.toolkit.paintBordersFor(sectionClient);
		
		return sectionClient;
	}
	
	// createIndexSwitching must run before createShowView, because createShowView calls
	// setIndexSwitchingFields, which needs the radio buttons.
	private Composite getDynamicIndexSection(Section aSection) {
		
		Composite sectionClient = this.toolkit.createComposite(aSection);
		this.layout = new GridLayout();
		this.layout.numColumns = 3;
		sectionClient.setLayout(this.layout);
		
		createIndexSwitching(sectionClient);
		createShowView(sectionClient);
		
		aSection.setClient(sectionClient);
		this.toolkit.paintBordersFor(sectionClient);
		
		return sectionClient;
	}
	
	private Composite getWorkflowWebtopSection(Section aSection) {
		
		Composite sectionClient = this.toolkit.createComposite(aSection);
		this.layout = new GridLayout();
		this.layout.numColumns = 3;
		sectionClient.setLayout(this.layout);
		
		createWorkflowEnabled(sectionClient);
		createWebtopEnabled(sectionClient); 
		
		aSection.setClient(sectionClient);
		this.toolkit.paintBordersFor(sectionClient);
		
		return sectionClient;
	}
	
	// Two columns: the tree and the buttons or controls that MovableItemTree puts beside it.
	private Composite getReportSection(Section aSection) {
		
		Composite sectionClient = this.toolkit.createComposite(aSection);
		this.layout = new GridLayout();
		this.layout.numColumns = 2;
		sectionClient.setLayout(this.layout);
		
		createReports(sectionClient);
		
		aSection.setClient(sectionClient);
		this.toolkit.paintBordersFor(sectionClient);
		
		return sectionClient;
	}
	
	private Composite getChartSection(Section aSection) {
		
		Composite sectionClient = this.toolkit.createComposite(aSection);
		this.layout = new GridLayout();
		this.layout.numColumns = 2;
		sectionClient.setLayout(this.layout);
		
		createCharts(sectionClient);
		
		aSection.setClient(sectionClient);
		this.toolkit.paintBordersFor(sectionClient);
		
		return sectionClient;
	}
	
	private Composite getTextFieldsSection(Section aSection) {
		
		Composite sectionClient = this.toolkit.createComposite(aSection);
		this.layout = new GridLayout();
		this.layout.numColumns = 2;
		sectionClient.setLayout(this.layout);
		
		// Message area first, then the grid, so text field problems show above the grid.
		this.textFieldSectionMessage = super.createFormText(sectionClient);
		createTextFields(sectionClient);
		
		aSection.setClient(sectionClient);
		// Asks the toolkit's paintBordersFor call below to draw a text-style border around the
		// grid.
		this.treeTextFields.setData("FormWidgetFactory.drawBorder", "textBorder");
		this.toolkit.paintBordersFor(sectionClient);
				
		return sectionClient;
	}

	private void createForm(Composite aComposite) {
		// The hyperlink is always created so the layout stays fixed. It only gets a listener when
		// a form with a non-empty name is present, so with no form it does nothing when clicked.
		hplDFE = this.toolkit.createHyperlink(aComposite, "Edit/View Form:", 1);
		if(null == this.tdeController.Form || this.tdeController.Form.name.equals(""))
		{
			// disable form editor link for no form 
		}
		else
		{
			hplDFE.addHyperlinkListener(getFormEditorHyperlinkListener());
		}
		// The label spans the remaining two columns of the three-column section.
		Label dfeLabel = super.createLabel(aComposite, "Start Dynamic Form Editor");
		this.gd = new GridData(SWT.NONE, SWT.NONE, true, false);
		this.gd.horizontalSpan = 2;
		dfeLabel.setLayoutData(this.gd);		
	}
	
	private void createIndexSwitching(Composite aComposite) {
		createRadioNo(aComposite);
		createRadioRestart(aComposite);
		createRadioAlways(aComposite);
	}
	
	// Each radio button writes its own code to the model: No writes "1", Restart writes "2",
	// Always writes "3". setIndexSwitchingFields reads these codes back on reload.
	private void createRadioNo(Composite aComposite) {
		this.rdNo = super.createRadioButton(aComposite, "No");
		this.rdNo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setPageDirty(true);
				// With "1" no index name can be shown, so the show-view checkbox is disabled; the
				// other two buttons enable it.
				tdeController.setDynamicIndexSwitching("1");
				
				chkShowView.setEnabled(false);
			}
		});
		this.gd = new GridData();
		this.gd.horizontalSpan = 2;
		this.rdNo.setLayoutData(gd);
	}

	// Writes code "2" and enables the show-view checkbox.
	private void createRadioRestart(Composite aComposite) {
		this.rdRestart = super.createRadioButton(aComposite, "Restart when View Fields differ");
		this.rdRestart.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setPageDirty(true);
				tdeController.setDynamicIndexSwitching("2");
				
				chkShowView.setEnabled(true);
			}
		});
		this.gd = new GridData();
		this.gd.horizontalSpan = 2;
		this.rdRestart.setLayoutData(this.gd);
	}
	
	// Writes code "3"; spans the full row so the show-view checkbox starts on a new line.
	private void createRadioAlways(Composite aComposite) {
		this.rdAlways = super.createRadioButton(aComposite, "Always restart");
		this.rdAlways.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setPageDirty(true);
				tdeController.setDynamicIndexSwitching("3");
				
				chkShowView.setEnabled(true);
			}
		});
		this.gd = new GridData();
		this.gd.horizontalSpan = 3;
		this.rdAlways.setLayoutData(this.gd);
	}
	
	// The checkbox starts from the model value, and each click stores the new state in the model
	// right away.
	private void createShowView(Composite aComposite) {
		this.chkShowView = super.createCheckBox(aComposite, "Show name of Index");
			this.chkShowView.setSelection(this.tdeController.getShowView());
			this.chkShowView.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					tdeController.setShowView(chkShowView.getSelection());
				}
	
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
		// Sets the radio selection and the checkbox enablement from the current switching code. By
		// this point all four widgets exist.
		setIndexSwitchingFields();
		this.gd = new GridData();
		this.gd.horizontalSpan = 4;
		this.chkShowView.setLayoutData(this.gd);
	}
	
	// The combo is filled from the CommandType combo type. Its item order must match the
	// CommandType enum, since selection indexes are used as enum ordinals.
	private void createCommandType(Composite aComposite) {
	this.cmbCommandType = super.createComboBox(aComposite, "Command Type:",FourglstudioEnums.ComboBoxType.CommandType,8);
		this.cmbCommandType.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Rebuilds the default button items first. setDefaultButtonTde then reads the
				// default button combo's text after that rebuild.
				setDefaultButtonControl(cmbCommandType.getSelectionIndex());
				setDefaultButtonTde(cmbCommandType.getSelectionIndex());
			}
		});
		this.gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		this.gd.horizontalSpan = 2;
		this.cmbCommandType.setLayoutData(this.gd);		
	}

	// Created from the Dummy combo type. Its real items are added later by setDefaultButtonControl
	// for the chosen command type.
	private void createDefaultButton(Composite aComposite) {
		this.cmbDefaultButton = super.createComboBox(aComposite, "Default Button:",FourglstudioEnums.ComboBoxType.Dummy,8);
		this.cmbDefaultButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Passes the command type index, not this combo's index. setDefaultButtonTde uses
				// it to decide which model default (standard or form) receives this combo's text.
				setDefaultButtonTde(cmbCommandType.getSelectionIndex());
			}
		});
		this.gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		this.gd.horizontalSpan = 2;
		this.cmbDefaultButton.setLayoutData(this.gd);		
	}
	
	// Builds the label row: a hyperlink that opens the label component, the label code text box,
	// and a Browse button.
	private void createLabel(Composite aComposite) {
		
		this.hplObjectLabelHyperLink = this.toolkit.createHyperlink(aComposite, "Label of Object:", 1);
		
		this.txtLabelName = super.createTextBox(aComposite,null,IFourglStudioDomain.labelCode);
		this.txtLabelName.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
			}

			// The text is checked only when focus leaves the box. An empty box clears the model
			// label and its LabelOfObject problems. A non-empty text reaches the model only if
			// validation returns a description; otherwise the model keeps its previous label and
			// the problems found are shown.
			public void focusLost(FocusEvent e) {
				if ( null == txtLabelName.getText() || txtLabelName.getText().equals("") ) {
					// textbox is empty so no data to be validated
					txtLabelName.setText("");
					tdeController.setObjectLabel(txtLabelName.getText());
					getEditor().getTdeValidationFactory().removeProblems(ProblemOrigin.LabelOfObject);
					setProblemMarkers(getEditor().getProblems());
				} else {
					if (labelExists()) {
						tdeController.setObjectLabel(txtLabelName.getText());
					}
				}
			}
		});
		this.hplObjectLabelHyperLink.addHyperlinkListener(getLabelHyperlinkListener());
		this.gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		this.txtLabelName.setLayoutData(gd);
		
		this.brwLabel = this.toolkit.createButton(aComposite, "Browse...", SWT.PUSH);
		this.brwLabel.addSelectionListener(getBrowseLabelListener());
	}
	
	// Returns a listener that opens the referenced label component when the "Label of Object:"
	// hyperlink is clicked.
	private IHyperlinkListener getLabelHyperlinkListener() {
		// open the label editor
		IHyperlinkListener hll = new IHyperlinkListener(){
		
			public void linkActivated(HyperlinkEvent e) {
				// retrieve the label code of the object
				String sLabelCode = tdeController.getObjectLabel();
				// An empty label code stops here. Any other value is passed to openComponentEditor
				// as a label component type.
				if (sLabelCode!=null && sLabelCode.length() == 0) {
					return;
				}
				
				// The label is looked up in the project of the file this editor is showing.
				IResource rOriginatingResource = ((IFileEditorInput)ControllerEditorUi.this.getEditorInput()).getFile();				
				// open the label editor from this package
				FourglstudioUiPlugin.getDefault().openComponentEditor(
						sLabelCode, FourglStudioFileExtensions.ComponentFileType.Label.getItemType(), rOriginatingResource.getProject(), false);	
			}
		
			public void linkEntered(HyperlinkEvent e) {
				// do nothing for this time 
			}
		
			public void linkExited(HyperlinkEvent e) {
				// do nothing for this time
			}
		};
		return hll;
	}
	
	
	// Returns a listener for the Browse button; the dialog opens only when isAllowedToModifyTDE
	// allows changes.
	private SelectionListener getBrowseLabelListener() {
		SelectionListener sl = new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				if (isAllowedToModifyTDE()) {
					openBrowseLabelDialog();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
			
		};
		
		return sl;
	}
	
	// Uses a modify listener rather than a selection listener, so both picking an item and typing
	// in the combo store the current text in the model right away.
	private void createWorkflowEnabled(Composite aComposite) {
		this.cmbWorkflowEnabled = super.createComboBox(aComposite, "Workflow Enabled:", FourglstudioEnums.ComboBoxType.WorkflowEnabled,8);
		this.cmbWorkflowEnabled.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				tdeController.setWorkflowEnabled(cmbWorkflowEnabled.getText());
			}
		});
		this.gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		this.gd.horizontalSpan = 2;
		this.cmbWorkflowEnabled.setLayoutData(this.gd);		
	}
	
	// The checkbox is filled from the model when created and writes its state back on each click.
	// initPage sets it again later.
	private void createWebtopEnabled(Composite aComposite) {
		this.chkWebtopEnabled = super.createCheckBox(aComposite, "Webtop Enabled");
		this.chkWebtopEnabled.setSelection(this.tdeController.getWebtopEnabled());
			this.chkWebtopEnabled.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					tdeController.setWebtopEnabled(chkWebtopEnabled.getSelection());
				}
	
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
			
			this.gd = new GridData();
			this.gd.horizontalSpan = 3;
			this.chkWebtopEnabled.setLayoutData(this.gd);
	}
	
	// The listener stores the state on the controller's Form object rather than on the controller
	// itself. initPage later sets the checkbox from Form.getCustProhibited.
	private void createCustomizationProhibited(Composite aComposite) {
		this.chkCustomizationProhibited = super.createCheckBox(aComposite, "Customization prohibited");
		this.chkCustomizationProhibited.setSelection(this.tdeController.getWebtopEnabled());
			this.chkCustomizationProhibited.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					tdeController.Form.setCustProhibited(chkCustomizationProhibited.getSelection());
				}
	
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});			
			this.gd = new GridData();
			this.gd.horizontalSpan = 3;
			this.chkCustomizationProhibited.setLayoutData(this.gd);
	}
	
	// Opens the label browser, seeded with the first two characters of the edited file's name as
	// the package and the current text as the search pattern. For a file named "XYsession" the
	// package is "XY".
	private void openBrowseLabelDialog() {
		BrowseLabelDialog brwLabelsDialog = new BrowseLabelDialog(getSelectedFile());
		String strPackage = getSelectedFile().getName().substring(0, 2);
		brwLabelsDialog.setErpPackage(strPackage);
		brwLabelsDialog.setSearchPattern(txtLabelName.getText());
		// Cancel, or OK with no result, leaves the text box and the model unchanged.
		if (brwLabelsDialog.open() == Window.OK) {
			List<String> selectedItem = brwLabelsDialog.getReturnObject();
			if(selectedItem!=null) {
				setPageDirty(true);
				txtLabelName.setText(selectedItem.get(0).toString());
				tdeController.setObjectLabel(txtLabelName.getText());
				// A label picked from the browser is stored without calling validateLabelOfObject,
				// so earlier LabelOfObject problems are cleared directly and the markers are
				// redrawn.
				getEditor().getTdeValidationFactory().removeProblems(ProblemOrigin.LabelOfObject);
				setProblemMarkers(getEditor().getProblems());				
			}
		}
	}
	
	/*
	 * Virtual Tree to display report groups and reports under each group
	 */
	private void createReports(Composite aComposite) {
		
		// The listener and origin are set before createTree, so the tree's callbacks arrive here
		// with REPORTS.
		this.mvReportsTree.addMovableTreeItemListener(this);		
		this.mvReportsTree.setOrigin(REPORTS);
		
		this.mvReportsTree.setToolkit(this.toolkit);
		this.mvReportsTree.createTree(aComposite,true,true);
		
		this.treeReports = this.mvReportsTree.getTreeMovableItems();
		
		// content provider for report relationship tree
		ReportRelationContentProvider repCp = new ReportRelationContentProvider(aComposite, this.getEditor().getLabelDescriptionProvider(), this.treeReports);
		
		// The content provider builds a tree of ReportGroup nodes holding ReportRelation children
		// under an invisible root; the label provider draws the nodes.
		this.treeReports.setContentProvider(repCp);
		this.treeReports.setLabelProvider(new ReportRelationLabelProvider());
		// Input is set once here so the viewer is usable, and initReportRelationTree below
		// replaces it with a fresh root.
		this.treeReports.setInput(repCp.initialize());
		// no automatic expansion when tree is created
		this.treeReports.setAutoExpandLevel(0);
		
		// Double-click on a group opens or closes one level. Double-click on a report opens that
		// report's component editor, as long as the report has a non-empty code.
		this.treeReports.addDoubleClickListener(new IDoubleClickListener(){
	
			// expand or collapse group of selected node
			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection selection = (IStructuredSelection)event.getSelection();
				if (selection.getFirstElement() instanceof ReportGroup) {
					ReportGroup element = ((ReportGroup)selection.getFirstElement());
					// check if node is expanded then collapse else expand
					if (treeReports.getExpandedState(element)) {
						// collapse the sub-tree of this level
						treeReports.collapseToLevel(element, 1);
					} else {
						// expand current level only
						treeReports.expandToLevel(element,1);					
					}
				} else if (selection.getFirstElement() instanceof ReportRelation) {
					// Only relations carry a report code. Other element types fall through both
					// branches and nothing happens.
					ReportRelation repRel = (ReportRelation)selection.getFirstElement();
					String sReportCode = repRel.getCode();
					if (sReportCode!=null && sReportCode.length() > 0) {
						IResource rOriginatingResource = ((IFileEditorInput)ControllerEditorUi.this.getEditorInput()).getFile();				
						// open the report editor from this package
						FourglstudioUiPlugin.getDefault().openComponentEditor(
								sReportCode, FourglStudioFileExtensions.ComponentFileType.Report.getItemType(), rOriginatingResource.getProject(), false);
					}
				}
			}
		});
		
		// create the drag support for drop location
		Transfer[] transferOut = new Transfer[]{ReportTransfer.getInstance()};		
		// Drag and drop both use ReportTransfer only, so the tree accepts only report data. The
		// drag listener gets this page while the drop adapter gets only the viewer.
		this.treeReports.addDragSupport(DND.DROP_MOVE | DND.DROP_COPY , transferOut,
				new ReportRelationDragListener(this.treeReports, this));
		
		// add drop support	
		Transfer[] transferIn = new Transfer[]{ReportTransfer.getInstance()};
		// Copy and move drops are both accepted.
		this.treeReports.addDropSupport(DND.DROP_MOVE | DND.DROP_COPY,transferIn,
				new ReportTreeDropAdapter(this.treeReports));
		
		// Links the freshly built root into the model so later model edits such as
		// addReportRelation act on the nodes this viewer shows.
		this.initReportRelationTree();
		
		// The tree spans three rows so the controls beside it fit next to it.
		this.gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		this.gd.verticalSpan = 3;
		this.treeReports.getTree().setLayoutData(this.gd);
		
	}

	// Moves the selected group one place up among the root's groups, or the selected report one
	// place up inside its group, then refreshes and rebuilds the relationship list. For groups
	// [A,B,C] with B selected, B is removed at index 1 and reinserted at 0, giving [B,A,C].
	private void reportMoveUp(ISelection selection) {
		
		ReportGroup reportGroup = null;
		ReportRelation reportRelation = null;
		ReportRelationContentProvider rpC = (ReportRelationContentProvider)treeReports.getContentProvider();
		
		Object obj = ((IStructuredSelection)selection).getFirstElement();

        // Only the first selected element is moved. At index 0 nothing moves, but the list is
        // still rebuilt and the page marked dirty.
        if (null != obj && obj instanceof ReportGroup) {
        	reportGroup = (ReportGroup)obj;
        	
        	int grpPos = getReportGroupPosition(reportGroup);
        	
        	if (grpPos>0) {
	
        		rpC.getInvisibleRoot().removeChild(grpPos);
        		rpC.getInvisibleRoot().addChild(grpPos-1, reportGroup);
        		
        	}        	
        } else if (null != obj & obj instanceof ReportRelation) {
        	reportRelation = (ReportRelation)obj;
        	reportGroup = (ReportGroup)reportRelation.getParent();

        	// The index comes from getReportRelationPosition, which is handed the root's children
        	// as its search array.
        	int relPos = getReportRelationPosition(reportRelation);
        	
        	if (relPos>0) {
        		
        		reportGroup.removeChild(relPos);
        		
        		reportGroup.addChild(relPos-1,reportRelation);
        		
        	}
        }

        // The viewer is refreshed before the model is rebuilt. Both steps read the content
        // provider's node tree, so their order does not change the result.
        treeReports.refresh();
        updateTdeReportRelationship();

	}
	
	// Mirror of reportMoveUp: moves the selection one place down, up to the last index.
	private void reportMoveDown(ISelection selection) {
	
		ReportGroup reportGroup = null;
		ReportRelation reportRelation = null;
		ReportRelationContentProvider rpC = (ReportRelationContentProvider)treeReports.getContentProvider();

		Object obj = ((IStructuredSelection)selection).getFirstElement();
		
		if (null != obj && obj instanceof ReportGroup) {
        	reportGroup = (ReportGroup)obj;
        	
        	int grpPos = getReportGroupPosition(reportGroup);
	
        	// The last group cannot move down: with three groups, only indexes 0 and 1 pass the
        	// length minus one check.
        	if (grpPos<rpC.getInvisibleRoot().getChildren().length-1) {
        		
        		rpC.getInvisibleRoot().removeChild(grpPos);
        		rpC.getInvisibleRoot().addChild(grpPos+1, reportGroup);
        		
        	}
		} else if (null != obj & obj instanceof ReportRelation) {
		    reportRelation = (ReportRelation)obj;
			
		   	int relPos = getReportRelationPosition(reportRelation);

	       	reportGroup = (ReportGroup)reportRelation.getParent();
	   		
	       	// The same bound, applied to the reports inside the parent group.
	       	if (relPos<reportGroup.getChildren().length-1) {
	       		
	       		reportGroup.removeChild(relPos);
	       		
	       		reportGroup.addChild(relPos+1, reportRelation);
	       		
	       	}
		
        }
		
		treeReports.refresh();
		updateTdeReportRelationship();
		
   	}

	// Rebuilds the controller's report relationship list from the current tree order: one entry
	// per report, with its code, description and group. Called after every add, move or remove so
	// the model follows what the tree shows.
	public void updateTdeReportRelationship() {
		
		// update the tde after setting sequence of Reports in tree
       	
       	int j = 0;
       	// content provider for this tree
       	ReportRelationContentProvider rpC = (ReportRelationContentProvider)treeReports.getContentProvider();
       	// children of the root node of the tree
       	ControllerTree[] ctree = rpC.getInvisibleRoot().getChildren();
     	
       	// The old list is discarded first, so only what the tree now holds is written back.
       	this.tdeController.ControllerReportRelationship = null;
       	
       	while(j < ctree.length) {
        
       		// Only ReportGroup children of the root are read, and each of their children is cast
       		// to ReportRelation.
       		if (ctree[j] instanceof ReportGroup) {
       			// Positions restart at 10 in each group and step by 10. Group G1 with R1 and R2,
       			// then G2 with R3, gives G1/R1 "10", G1/R2 "20" and G2/R3 "10".
       			int i = 10; // report Position
       			ReportGroup repGrp = (ReportGroup)ctree[j];
       			ControllerTree[] reportRels = repGrp.getChildren();
       			
       			for (int k=0; k<reportRels.length; k++) {
       				ReportRelation repRel = (ReportRelation)reportRels[k]; 
       				
       				ControllerReportRelationship ctRepRel = new ControllerReportRelationship();
       				ctRepRel.setName(repRel.getCode());
       				ctRepRel.setDescription(repRel.getDescription());
       				ctRepRel.setGroup(repGrp.getGroup());
       				ctRepRel.setToReport(repRel.getCode());
       				// The position is stored as a string.
       				ctRepRel.setPosition(String.valueOf(i));
       				
       				this.tdeController.addControllerReportRelationship(ctRepRel);
       				i=i+10;
       			}
       		}
       		
       		j++;
       	}
		
       	// The page is marked dirty on every rebuild, even when the order did not change.
       	setPageDirty(true);
	}

	// Chart counterpart of updateTdeReportRelationship. It clears the graph relationship list and
	// rebuilds it from ChartGroup nodes in tree order.
	public void updateTdeChartRelationship() {
		
		//update the transaction after setting sequence of charts in tree
       	
       	int j = 0;
       	// content provider for this tree
       	ChartRelationContentProvider gpC = (ChartRelationContentProvider)treeCharts.getContentProvider();
       	// children of the root node of the tree
       	ControllerTree[] ctree = gpC.getInvisibleRoot().getChildren();
     	
       	this.tdeController.ControllerGraphRelationship = null;
       	
       	while(j < ctree.length) {
        
       		if (ctree[j] instanceof ChartGroup) {
       			// Same numbering as for reports: 10, 20, 30 within each chart group, restarting
       			// for the next group.
       			int i = 10; // chart Position
       			ChartGroup crtGrp = (ChartGroup)ctree[j];
       			ControllerTree[] chartRels = crtGrp.getChildren();
       			
       			for (int k=0; k<chartRels.length; k++) {
       				ChartRelation crtRel = (ChartRelation)chartRels[k]; 
       				
       				ControllerGraphRelationship ctChartRel = new ControllerGraphRelationship();
       				ctChartRel.setName(crtRel.getCode());
       				ctChartRel.setDescription(crtRel.getDescription());
       				ctChartRel.setGroup(crtGrp.getGroup());
       				ctChartRel.setToChart(crtRel.getCode());
       				ctChartRel.setPosition(String.valueOf(i));
       				
       				this.tdeController.addControllerGraphRelationship(ctChartRel);
       				i=i+10;
       			}
       		}
       		
       		j++;
       	}
		
       	setPageDirty(true);

	}
		
    // Index of the selected group among the root's children, found by the group's
    // getGroupPosition.
    private int getReportGroupPosition(ReportGroup selectedReportGroup) {
    	
    	ReportRelationContentProvider icp = (ReportRelationContentProvider)treeReports.getContentProvider();
    	ControllerTree[] ctree = icp.getInvisibleRoot().getChildren();
        
    	return selectedReportGroup.getGroupPosition(ctree,selectedReportGroup);
    }	

    // Index of a report inside its group. The root's children are passed as the search array, and
    // ReportRelation.getReportRelationPosition finds the index from there.
    private int getReportRelationPosition(ReportRelation selectedReportRelation) {
    	
    	ReportRelationContentProvider icp = (ReportRelationContentProvider)treeReports.getContentProvider();
    	ControllerTree[] ctree = icp.getInvisibleRoot().getChildren();
        
    	return selectedReportRelation.getReportRelationPosition(ctree,selectedReportRelation);

    }	
	
    /*
     * Virtual Tree to display chart groups and charts under each group
     */
    private void createCharts(Composite aComposite) {
		
		// Same setup order as createReports: listener and origin before createTree, so callbacks
		// arrive with CHARTS.
		this.mvChartsTree.addMovableTreeItemListener(this);		
		this.mvChartsTree.setOrigin(CHARTS);
		
		this.mvChartsTree.setToolkit(this.toolkit);
		this.mvChartsTree.createTree(aComposite,true,true);
		
		this.treeCharts = this.mvChartsTree.getTreeMovableItems();
		
		// content provider for chart relationship tree
		ChartRelationContentProvider chartCp = new ChartRelationContentProvider();
		
		this.treeCharts.setContentProvider(chartCp);
		this.treeCharts.setLabelProvider(new ChartRelationLabelProvider());
		this.treeCharts.setInput(chartCp.initialize());
		// no automatic expansion when tree is created
		this.treeCharts.setAutoExpandLevel(0);

		// Double-click only opens or closes chart groups. Unlike the reports tree, a chart entry
		// opens no editor.
		this.treeCharts.addDoubleClickListener(new IDoubleClickListener(){
	
			// expand or collapse group of selected node
			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection selection = (IStructuredSelection)event.getSelection();
				if (selection.getFirstElement() instanceof ChartGroup) {
					ChartGroup element = ((ChartGroup)selection.getFirstElement());
					// check if node is expanded then collapse else expand
					if (treeCharts.getExpandedState(element)) {
						// collapse the sub-tree of this level
						treeCharts.collapseToLevel(element, 1);
					} else {
						// expand current level only
						treeCharts.expandToLevel(element,1);					
					}
				}
			}
		});
		
		// create the drag support for drop location
		Transfer[] transferOut = new Transfer[]{ChartTransfer.getInstance()};		
		// Drag and drop are limited to ChartTransfer, so report data cannot be dropped into the
		// chart tree.
		this.treeCharts.addDragSupport(DND.DROP_MOVE | DND.DROP_COPY , transferOut,
				new ChartRelationDragListener(this.treeCharts, this));
		
		// add drop support
		Transfer[] transferIn = new Transfer[]{ChartTransfer.getInstance()};
		this.treeCharts.addDropSupport(DND.DROP_MOVE | DND.DROP_COPY,transferIn,
				new ChartTreeDropAdapter(this.treeCharts));
		
		this.initChartRelationTree();
		
		this.gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		this.gd.verticalSpan = 3;
		this.treeCharts.getTree().setLayoutData(this.gd);
	}
	
	/*
	 * Grid to display text fields
	 */
	private void createTextFields(Composite aComposite) {
		// Listener, origin and toolkit must be set before createGrid builds the widget and its
		// context menu.
		this.migTextFields.addMovableGridItemListener(this);
		this.migTextFields.setOrigin(GRID_TEXTFIELDS);
		this.migTextFields.setToolkit(this.toolkit);
		this.migTextFields.createGrid(aComposite, true, true);
		this.treeTextFields = this.migTextFields.getGridMovableItems();
		// create context menu for copy-paste
		new MenuItem(this.migTextFields.getContextMenu(), SWT.SEPARATOR);
		// The "Ctrl+C" and "Ctrl+V" after the tab are only menu text. The real key bindings are
		// made in registerShortKeys, and both routes use the grid's own copy and paste.
		MenuItem contextMenuItemCopy = new MenuItem(this.migTextFields.getContextMenu(), SWT.PUSH);
		contextMenuItemCopy.setText("&Copy\tCtrl+C");
		contextMenuItemCopy.addSelectionListener(this.migTextFields.getCopySelectionListener());
        MenuItem contextMenuItemPaste = new MenuItem(this.migTextFields.getContextMenu(), SWT.PUSH);
        contextMenuItemPaste.setText("&Paste\tCtrl+V");
        contextMenuItemPaste.addSelectionListener(this.migTextFields.getPasteSelectionListener());  
		
		this.gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		this.gd.verticalSpan = 3;
		this.treeTextFields.setLayoutData(this.gd);
		
		// Columns are added in the order of TEXTFIELD_NAME, TEXTFIELD_DESCRIPTION and
		// TEXTFIELD_WRITABLE. Only the Name column gets the textField domain.
		this.migTextFields.addColumn("Name",2,100, 0, IFourglStudioDomain.textField);
		this.migTextFields.addColumn("Description",2,180, 8, null);
		this.migTextFields.addColumn("Writable",3,60, 0, null);
	}
	
    /*
     * Loads the Controller TDE from the clipboard
     */
    private DR_Controller loadControllerTextFieldData(String data)
    {
    	// Parses the clipboard text into an XML Document and loads a new controller from it.
    	DR_Controller l_controller = new DR_Controller();		
		Document XMLDoc = l_controller.getXmlDocumentFromString(data);
    	// A load failure is logged and the new controller is still returned, so callers get an
    	// object and check its TextField list for null themselves.
    	try {
			l_controller.load(XMLDoc);
		} catch (Exception e) {
            IStatus status = new Status(IStatus.ERROR,
										"com.calravio.fourglstudio.internal.ui",
										IStatus.ERROR,
										"Unable to retrieve TDE from Clipboard ",
										e);
			FourglstudioUiPlugin.log(status);
		}
    	
		return l_controller;
    }
    
    /*
     * Used when copying from grid.  Copy has 2 steps, first fetch all data of original TDE 
     * 	then updating source TDE with only with selected items that are to be copied
     */
    private DR_Controller getSourceControllerData() {
        // Loads a full second copy of the controller from its properties file. A CoreException is
        // logged and the copy is still used.
        DR_Controller l_sourceController= new DR_Controller();
		try {
			l_sourceController.load(this.tdeController.getTDEPropertiesFile());
		} catch (CoreException e) {
            IStatus status = new Status(IStatus.ERROR,
										"com.calravio.fourglstudio.internal.ui",
										IStatus.ERROR,
										"Copy action: unable to load TDE from TDE PropertiesFile",
										e);
			FourglstudioUiPlugin.log(status);			
		}
		TreeItem[] selectedItem = this.treeTextFields.getSelection();
		// Step 1 ends by replacing the copy's text fields with an empty list, so only the selected
		// rows are serialised.
		l_sourceController.setTextFields(new ArrayList<TextField>(0));
		// step2: copy the selected entries
		for (int i =0; i<selectedItem.length;i++) {
			// Each row's data is the TextField object itself, so the copy holds the same instances
			// as the live model.
			TextField tfc = (TextField)selectedItem[i].getData();
			// add to list of modified selections
			l_sourceController.TextField.add(tfc);
		}

	return l_sourceController;	
	}
	
	// Rebuilds the grid rows from the model's text field list, in list order.
	public void addTextFields() {
		// Clearing first keeps a repeated call from adding duplicate rows; fileChanged, itemRemove
		// and executePaste all depend on this.
		this.treeTextFields.removeAll();
		List<TextField> tdeTextFields = this.tdeController.getTextFields();
		if ( null != tdeTextFields ) {
			Iterator iterator = tdeTextFields.listIterator();
			while(iterator.hasNext()) {
				TextField textField = (TextField)iterator.next();
				TreeItem row = new TreeItem(this.treeTextFields, SWT.NONE);
				row.setText(TEXTFIELD_NAME, textField.getName().trim()); 
				row.setText(TEXTFIELD_DESCRIPTION, textField.getDescription().trim());
				// Places the Writable checkbox on the row just added, whose index is the item
				// count minus one.
				this.migTextFields.addStaticControl(row, this.treeTextFields.getItemCount()-1, TEXTFIELD_WRITABLE);
				// Any letter case of "true" ticks the box; every other value, including an empty
				// string, leaves it clear.
				Boolean active = textField.getWritable().equalsIgnoreCase("true"); 
				this.migTextFields.getStaticCheckBox().setSelection(active);
				// Row data links the row to its TextField. The focus, cell, removal, copy and
				// sequence handlers all reach the model through it.
				row.setData(textField);
			}
		}
	}

	public ControllerEditor getControllerEditor() {
		return controllerEditor;
	}

	public void setControllerEditor(ControllerEditor controllerEditor) {
		this.controllerEditor = controllerEditor;
	}
	
    // Sets up the default button combo for the command type at index i of CommandType.values().
    // Not clears and disables it; Standard and Form empty it and list that type's commands.
    private void setDefaultButtonControl(int i) {
    	
	    // No default branch: an ordinal outside the three cases leaves the combo as it was.
	    switch(FourglstudioEnums.CommandType.values()[i]) {
	    	case Not:
	    		this.cmbDefaultButton.setText("");
    			this.cmbDefaultButton.setEnabled(false);
    			break;
	    	case Standard:
	    		this.cmbDefaultButton.removeAll();
    			this.cmbDefaultButton.setEnabled(true);
	    		setStandardCommandItems();
	    		break;
	    	case Form:
	    		this.cmbDefaultButton.setEnabled(true);
	    		this.cmbDefaultButton.removeAll();
	    		setFormCommandItems();
	    		break;
	    }
    	
    }
    
    // Stores the chosen default button. Only the active command type gets the combo text, and the
    // other type is called with true and an empty name. For Not, both are called with true and an
    // empty name.
    private void setDefaultButtonTde(int i) {
    	
    	// Uses the same index-to-enum mapping as setDefaultButtonControl, so both stay in step
    	// with the combo's item order.
    	switch(FourglstudioEnums.CommandType.values()[i]) {
			case Not:
				this.tdeController.setDefaultFormCommand(true,"");
				this.tdeController.setDefaultStandardCommand(true,"");			
				break;
			case Standard:
				this.tdeController.setDefaultStandardCommand(false,this.cmbDefaultButton.getText());
				this.tdeController.setDefaultFormCommand(true,"");
				break;
			case Form:
				this.tdeController.setDefaultFormCommand(false,this.cmbDefaultButton.getText());
				this.tdeController.setDefaultStandardCommand(true,"");
				break;
			}
    }
    
    // Returns the text that should show in the default button combo. Not gives an empty string;
    // Standard and Form read the model's default command.
    private String getDefaultButtonText(int i) {
    	
    	String btnText = "";
    	
    	switch(FourglstudioEnums.CommandType.values()[i]) {
			case Standard:
				btnText = this.tdeController.getDefaultStandardCommand().name;
				// find the Session command by using standardcommand's position attribute in the
				// session commands enumeration
				StandardCommand stdCommand = this.tdeController.getDefaultStandardCommand();
				// The standard command's position is looked up as a SessionCommand. When found,
				// its item name replaces the raw name, matching the labels that
				// setStandardCommandItems puts in the list.
				FourglstudioEnums.SessionCommand sc = this.tdeController.getStandardCommand(stdCommand.position);
				if (null != sc) {
					btnText = sc.getItemName();
				}
				break;
			case Form:
				btnText = this.tdeController.getDefaultFormCommand().name;
				break;
				
    	}	
    	
    	return btnText;

    }
    
	// Returns a listener for the Edit/View Form hyperlink. The Dynamic Form Editor starts only
	// when the editor has no unsaved changes and the component registry does not report the file
	// as changed.
	private IHyperlinkListener getFormEditorHyperlinkListener() {
		IHyperlinkListener hsl = new IHyperlinkListener() {
			/* (non-Javadoc)
			 * @see org.eclipse.ui.forms.events.IHyperlinkListener#linkActivated(org.eclipse.ui.forms.events.HyperlinkEvent)
			 */
			public void linkActivated(HyperlinkEvent e) {
				// Any exception thrown while checking or starting is caught and logged with a
				// "ControllerEditorUI: " prefix, so nothing reaches the SWT event loop.
				try {
					// first check if session is changed
					if (controllerEditor.isDirty()) {
						MessageDialog.openWarning(
								PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
								"Open Dynamic Form Editor.",
								"The session has been changed.\nPlease save changes before starting Dynamic Form Editor.");
						return;
					}
					
					// now check if session is modified and not build
					ICMLocalRegistry l_registry = CMFactory.createCMLocalRegistry(getFile());
					// The second check asks the local registry whether the file still has changes
					// not yet built to the server.
					if (l_registry.isDirty(getFile())) {
						MessageDialog.openWarning(
								PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
								"Open Dynamic Form Editor.",
								"The session has not yet been synchronized with the server.\nBe sure to build the session before starting the Dynamic Form Editor.");
						return;
					}
					
					// The runtime is created for the project of the edited file, and a non-OK
					// status is shown to the user in an error dialog.
					IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(getProject());
					IStatus status = bseRuntime.executeSessionDFE(controllerEditor, tdeController);
					if (!status.isOK()) {
						FourglstudioUiPlugin.viewErrorMessageDialog("Unable to open Dynamic Form Editor",
								"Probably Dynamic Form Editor has not been installed on Client system.", status);
					}
				} catch(Exception ex) {
					FourglstudioUiPlugin.log(
							new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", IStatus.OK,
									"ControllerEditorUI: " + ex.getMessage(), ex));
				}
			};
		
			/* (non-Javadoc)
			 * @see org.eclipse.ui.forms.events.IHyperlinkListener#linkEntered(org.eclipse.ui.forms.events.HyperlinkEvent)
			 */
			public void linkEntered(HyperlinkEvent e) {
			};
		
			/* (non-Javadoc)
			 * @see org.eclipse.ui.forms.events.IHyperlinkListener#linkExited(org.eclipse.ui.forms.events.HyperlinkEvent)
			 */
			public void linkExited(HyperlinkEvent e) {
			};
		
		};
		return hsl;
	}
	
	// Lists the model's form commands as default button choices. Each command's label is its name,
	// or else its description, or else "(empty)".
	private void setFormCommandItems() {
		
		List<FormCommand> commands = tdeController.getFormCommands();
		if (null != commands) {
			
			Iterator<FormCommand> iterator = commands.listIterator();
		
			while(iterator.hasNext()) {
				FormCommand controllerCommand = iterator.next();
				// Whatever label is used here is the text that setDefaultButtonTde later stores as
				// the default form command name.
				if ((controllerCommand.name != null) && (!controllerCommand.name.equalsIgnoreCase(""))) {
					this.cmbDefaultButton.add(controllerCommand.name);
				} else {
					// If the command name is empty get the command description
					if ((controllerCommand.description != null) && (!controllerCommand.description.equalsIgnoreCase(""))) {
						this.cmbDefaultButton.add(controllerCommand.description);
					} else {
						this.cmbDefaultButton.add("(empty)");						
					}
				}
			}
		}
	}	
	
	// Lists only active standard commands, and among those only the ones whose position maps to a
	// SessionCommand.
	private void setStandardCommandItems() {
		
		List<StandardCommand> stdCommands = tdeController.getActiveStandardCommands();
		if (stdCommands!=null) {
			Iterator<StandardCommand> iterator = stdCommands.listIterator();

			while(iterator.hasNext()) {
				StandardCommand cfc = iterator.next();
				// Items are shown by SessionCommand name, the same lookup getDefaultButtonText
				// uses.
				FourglstudioEnums.SessionCommand sc = this.tdeController.getStandardCommand(cfc.position);
				if (null != sc) {
					this.cmbDefaultButton.add(sc.getItemName());
				}
			}	
		}
	}

	// Gives the viewer a freshly built root from the content provider and passes that root to the
	// model, so the tree and the model share one node structure.
	private void initReportRelationTree() {
		// content provider for this tree
     	ReportRelationContentProvider reportsCp = (ReportRelationContentProvider)treeReports.getContentProvider();
     	// set root note for the tree
     	treeReports.setInput(reportsCp.initialize());
		// assign the current report relationship tree to DR_Controller tde
		this.tdeController.setReportRelationTree(reportsCp.getInvisibleRoot());
     	// Refresh after setInput so the viewer shows the new nodes.
     	this.treeReports.refresh();
	}
	
	private void initChartRelationTree() {
		// content provider for this tree
     	ChartRelationContentProvider chartsCp = (ChartRelationContentProvider)treeCharts.getContentProvider();
     	// set root note for the tree
     	treeCharts.setInput(chartsCp.initialize());
     	// assign the current chart relationship tree to DR_Controller tde
		this.tdeController.setChartRelationTree(chartsCp.getInvisibleRoot());
		this.treeCharts.refresh();
	}

	// Chart counterpart of reportMoveUp. It moves a group within the root, or a chart within its
	// group, by one place.
	private void chartMoveUp(ISelection selection) {
		
		ChartGroup chartGroup = null;
		ChartRelation chartRelation = null;
		ChartRelationContentProvider rpC = (ChartRelationContentProvider)treeCharts.getContentProvider();
		
		Object obj = ((IStructuredSelection)selection).getFirstElement();

        if (null != obj && obj instanceof ChartGroup) {
        	chartGroup = (ChartGroup)obj;
        	
        	int grpPos = getChartGroupPosition(chartGroup);
        	
        	if (grpPos>0) {
	
        		rpC.getInvisibleRoot().removeChild(grpPos);
        		rpC.getInvisibleRoot().addChild(grpPos-1, chartGroup);
        		
        	}        	
        } else if (null != obj & obj instanceof ChartRelation) {
        	
        	chartRelation = (ChartRelation)obj;
        	chartGroup = (ChartGroup)chartRelation.getParent();

        	int relPos = getChartRelationPosition(chartRelation);
        	
        	if (relPos>0) {
        		
        		chartGroup.removeChild(relPos);
        		
        		chartGroup.addChild(relPos-1,chartRelation);
        		
        	}
        }

        // Rebuilds the model before refreshing. Both read the content provider's nodes, so the
        // order of these two calls does not matter.
        updateTdeChartRelationship();
        treeCharts.refresh();

	}
    
    // Moves the selected group or chart one place down. The last item stays where it is, but the
    // list is still rebuilt.
    private void chartMoveDown(ISelection selection) {
    
    	ChartGroup chartGroup = null;
		ChartRelation chartRelation = null;
		ChartRelationContentProvider rpC = (ChartRelationContentProvider)treeCharts.getContentProvider();

		Object obj = ((IStructuredSelection)selection).getFirstElement();
		
		if (null != obj && obj instanceof ChartGroup) {
        	chartGroup = (ChartGroup)obj;
        	
        	int grpPos = getChartGroupPosition(chartGroup);
	
        	// With n groups, only indexes 0 to n minus 2 can move down.
        	if (grpPos<rpC.getInvisibleRoot().getChildren().length-1) {
        		
        		rpC.getInvisibleRoot().removeChild(grpPos);
        		rpC.getInvisibleRoot().addChild(grpPos+1, chartGroup);
        		
        	}
		} else if (null != obj & obj instanceof ChartRelation) {
			
		    chartRelation = (ChartRelation)obj;
			
		   	int relPos = getChartRelationPosition(chartRelation);

	       	chartGroup = (ChartGroup)chartRelation.getParent();
	   		
	       	if (relPos<chartGroup.getChildren().length-1) {
	       		
	       		chartGroup.removeChild(relPos);
	       		
	       		chartGroup.addChild(relPos+1, chartRelation);
	       		
	       	}
		
        }
		
		updateTdeChartRelationship();
		treeCharts.refresh();
		
   	}
    
    // Index of a chart group among the root's children, found by the group's getGroupPosition.
    private int getChartGroupPosition(ChartGroup selectedChartGroup) {
    	
    	ChartRelationContentProvider icp = (ChartRelationContentProvider)treeCharts.getContentProvider();
    	ControllerTree[] ctree = icp.getInvisibleRoot().getChildren();
        
    	return selectedChartGroup.getGroupPosition(ctree,selectedChartGroup);
    }	

    private int getChartRelationPosition(ChartRelation selectedChartRelation) {
    	
    	ChartRelationContentProvider icp = (ChartRelationContentProvider)treeCharts.getContentProvider();
    	ControllerTree[] ctree = icp.getInvisibleRoot().getChildren();
        
    	return selectedChartRelation.getChartRelationPosition(ctree,selectedChartRelation);

    }	
    
    // Lets the user pick a report and group, inserts the report into the tree through the model,
    // and then rebuilds the relationship list.
    private void addReport() {
		
	 	// When new report selected, show a wizard with a combo box containing the 
		// names of all possible reports that can be associated to this session
		IFile aFile = super.getFile(); 
		// The dialog gets the edited file and the controller, and opens on the active workbench
		// window's shell.
		SelectReportDialog addReportDialog = new SelectReportDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),aFile,tdeController);
		if (addReportDialog.open() == Window.OK) {
			
			String strReportGroup = addReportDialog.getReportGroup();
			
	       	ReportRelationContentProvider reportsCp = (ReportRelationContentProvider)treeReports.getContentProvider();
	       	// set root note for the tree
     		ReportGroup rootNode = reportsCp.getInvisibleRoot();
     		// set the report relation to tree and to tde
			ReportRelation reportRel = new ReportRelation(addReportDialog.getReportName()+" "+addReportDialog.getReportDescription());
			// The tree node shows the report name and description joined by a space, while its
			// code is the name alone.
			reportRel.setCode(addReportDialog.getReportName());
			reportRel.setDescription(addReportDialog.getReportDescription());
			reportRel.setPosition("1");
			// add the report relation entry to the tree
			this.tdeController.addReportRelation(rootNode, reportRel, strReportGroup);
			/// set report relation entry to the tde and update report order accordingly
			treeReports.refresh();
					
			// The entry added here with position "1" only lasts until the next line:
			// updateTdeReportRelationship discards the list and rebuilds it from the tree with
			// positions 10, 20 and so on.
			ControllerReportRelationship ctRepRel = new ControllerReportRelationship();
			ctRepRel.setName(reportRel.getName());
			ctRepRel.setDescription(reportRel.getDescription());
			ctRepRel.setGroup(strReportGroup);
			ctRepRel.setToReport(reportRel.getName());
			ctRepRel.setPosition("1");

			this.tdeController.addControllerReportRelationship(ctRepRel);
			// Rebuilding here also marks the page dirty.
			updateTdeReportRelationship();
			
	
		}
    	
    }
    
    // Chart counterpart of addReport. Note that the tree label is the chart name only, without the
    // description.
    private void addChart() {
	 	// When new chart selected, show a wizard with a combo box containing the 
		// names of all possible charts that can be associated to this session
		IFile aFile = super.getFile(); 
		SelectChartDialog addChartDialog = new SelectChartDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),aFile,tdeController);
		if (addChartDialog.open() == Window.OK) {
			
			String strChartGroup = addChartDialog.getChartGroup();


	       	ChartRelationContentProvider chartsCp = (ChartRelationContentProvider)treeCharts.getContentProvider();
	       	// set root note for the tree
     		ChartGroup rootNode = chartsCp.getInvisibleRoot();
     		// set the chart relation to tree and to tde
			ChartRelation chartRel = new ChartRelation(addChartDialog.getChartName());
			// As with reports, the temporary position "1" is replaced when
			// updateTdeChartRelationship rebuilds the list below.
			chartRel.setCode(addChartDialog.getChartName());
			chartRel.setDescription(addChartDialog.getChartDescription());
			chartRel.setPosition("1");
			// add the chart relation entry to the tree
			this.tdeController.addChartRelation(rootNode, chartRel, strChartGroup);
			// set chart relation entry to the tde and update chart order accordingly
			treeCharts.refresh();
					
			ControllerGraphRelationship ctChartRel = new ControllerGraphRelationship();
			ctChartRel.setName(chartRel.getName());
			ctChartRel.setDescription(chartRel.getDescription());
			ctChartRel.setGroup(strChartGroup);
			ctChartRel.setToChart(chartRel.getName());
			ctChartRel.setPosition("1");
			
			this.tdeController.addControllerGraphRelationship(ctChartRel);
			updateTdeChartRelationship();
			
		}
    	
    }
    
	/**
	* Appends an empty text field row to the grid and to the tde.
	* @return the new row
	*/
	private TreeItem addVirtualRow() {
		// The row is appended at the current item count, that is, at the end, and starts with no
		// cell text.
		String[] rowText = new String[ 0 ];
		TreeItem row = new TreeItem(treeTextFields, SWT.NONE, this.treeTextFields.getItemCount());
		row.setText(rowText);
		TextField textField = new TextField();
		textField.setName("");
		textField.setDescription("");
		textField.setWritable("false");
		// The model gets a blank field whose Writable value is "false", so the new row and its
		// model entry stay in step.
		this.tdeController.addTextField(textField);
		// The last item is the row just created, so this links it to its TextField.
		this.treeTextFields.getItem(this.treeTextFields.getItemCount()-1).setData(textField);
		return row;
	}
    
    /*
     * (non-Javadoc)
     * @see com.calravio.fourglstudio.ui.multipage.IMovableTreeItemListener#itemSelected(int)
     */
    public void itemSelected(int origin) {
	    // to be used if there is any action needed on item selections here
	}
    
    // Grid moves are handled by the TreeItem overloads and tree moves by the ISelection overloads,
    // so this int-based variant does nothing.
    public void itemMovedUp(int origin, int item) {
		// to be used if there is any action needed on item selections here
	}
    
    public void itemMovedDown(int origin, int item) {
	    // to be used if there is any action needed on item selections here
	}

    // Numbers text fields 1, 2, 3 in grid row order and writes each row's TextField into the
    // matching slot of the model list. Rows showing [B, A] give B position "1" at index 0 and A
    // position "2" at index 1.
    private void updateTextFieldsSequence() {
		if ( null != this.treeTextFields ) {				
			for (int i=0;i< this.treeTextFields.getItemCount();i++) {
				TextField txtField = (TextField)this.treeTextFields.getItem(i).getData();
				// Positions are 1-based strings, unlike the 10-step numbering used for report and
				// chart relationships.
				txtField.setPosition("" + (i+1));
				// Uses list set, so the model list must already hold at least as many entries as
				// the grid has rows.
				this.tdeController.TextField.set(i, txtField);
			}		
		}
	}
    
    /**
     * checks if an item can be added to the tree
     * @param origin the section the item belongs to
     * @return always true
     */
    public boolean itemCanAdd(int origin) {
        return true;
    }
	
    /**
	 * adds a item to the tree
     * it creates a virtual row where the new item is added
     * the new item is set as a selected cell to allow editing
     * item add for user interface sections
     */
	public void itemAdd(int origin) {
		// Appends a blank row and opens the inline editor on its Name cell, so the user types the
		// name straight away.
		if (this.isAllowedToModifyTDE()) {
			switch (origin) {
			case GRID_TEXTFIELDS:
				addVirtualRow();
				// The new row is the last item in the grid.
				TreeItem trItem = this.treeTextFields.getItem(this.treeTextFields.getItemCount() - 1);
				// set first cell (name column) as current editor focus as we need to enter the name
				this.migTextFields.addInLineControl(trItem , this.treeTextFields.getItemCount() - 1, TEXTFIELD_NAME);
				break;
			}
		}
	}

    /**
     * checks if an item can be removed from the tree
     * @param origin the section the item belongs to
     * @param item sub tree item element
     * @return always true
     */
    public boolean itemCanRemove(int origin, int item) {
        return true;
    }

	// Project of the edited file, used to create the runtime that starts the Dynamic Form Editor.
	private IProject getProject() { return super.getFile().getProject(); }
    /*
     * Remove an item from the tree
     * item remove for user interface tree sections
     */
	public void itemRemove(int origin, TreeItem[] item) {
		if (this.isAllowedToModifyTDE()) {
			switch (origin) {
			// All checkboxes are disposed before any row is removed, because rows are rebuilt
			// afterwards and each rebuilt row gets a new checkbox.
			case GRID_TEXTFIELDS:
				// disposeAllCheckboxes otherwise getCheckBox gets messed up
				this.migTextFields.disposeAllCheckboxes();
				for (int i=0; i <item.length;i++){
					TreeItem treeItem = item[i];
					TextField txtField = (TextField)treeItem.getData();
					// Removal is by object, using the TextField stored on the row.
					this.tdeController.TextField.remove(txtField);
					treeItem.dispose();
					this.treeTextFields.redraw();
				}
				// The grid is rebuilt from the model and then renumbered. Removing the second of
				// three fields leaves the others as "1" and "2".
				addTextFields();
				// update the sequence from the beginning update all items
				updateTextFieldsSequence();
				break;
			}
		}
	}

//  Add function for report/charts from dialog
	public void itemAdd(int origin, ISelection item) {
		// Tree add: opens the report or chart selection dialog, depending on which tree raised the
		// event.
		if (this.isAllowedToModifyTDE()) {
			switch (origin) {
			case REPORTS:
				addReport();
				break;
			case CHARTS:
				addChart();
				break;
			}
		}
	}
	
//  Move up function for report/charts from dialog
	public void itemMovedUp(int origin, ISelection item) {
		// Tree moves go to the report or chart move helpers, and only when isAllowedToModifyTDE
		// allows changes.
		if (this.isAllowedToModifyTDE()) {
			switch (origin) {
			case REPORTS:
				reportMoveUp(item);
				break;
		
			case CHARTS:
				chartMoveUp(item);
				break;
			}
		}
	}
	
//  Move down function for report/charts from dialog
	public void itemMovedDown(int origin, ISelection item) {
		if (this.isAllowedToModifyTDE()) {
			switch (origin) {
			case REPORTS:
				reportMoveDown(item);
				break;
			case CHARTS:
				chartMoveDown(item);
				break;
			}
		}
	}

//  Remove function for report/charts
	public void itemRemove(int origin, ISelection item) {
		// Removes the first selected node from the report or chart tree and rebuilds that tree's
		// relationship list.
		if (this.isAllowedToModifyTDE()) {
			switch (origin) {
			case REPORTS:
				Object repObj = ((IStructuredSelection)item).getFirstElement();

		        // A report is removed from its parent group.
		        if (null != repObj && repObj instanceof ReportRelation) {
		        	ReportRelation repRel = (ReportRelation)repObj;
		        	ReportGroup repGrp = (ReportGroup)repRel.getParent();
		        	repGrp.removeChild(repRel);
		        }
		        
		        // A group is removed from its parent, the root, so all reports under it drop out
		        // of the rebuilt list too.
		        if (null != repObj && repObj instanceof ReportGroup) {
		        	ReportGroup repGrp = (ReportGroup)repObj;
		        	ReportGroup parentGrp = (ReportGroup)repGrp.getParent();
		        	parentGrp.removeChild(repGrp);
		        }
				
				// Refresh first, then rebuild the model from the same nodes.
				treeReports.refresh();
				updateTdeReportRelationship();
				break;
			case CHARTS:
				// Same steps for the chart tree, using ChartRelation and ChartGroup nodes.
				Object crtObj = ((IStructuredSelection)item).getFirstElement();

		        if (null != crtObj && crtObj instanceof ChartRelation) {
		        	ChartRelation repRel = (ChartRelation)crtObj;
		        	ChartGroup repGrp = (ChartGroup)repRel.getParent();
		        	repGrp.removeChild(repRel);
		        }
		        
		        if (null != crtObj && crtObj instanceof ChartGroup) {
		        	ChartGroup repGrp = (ChartGroup)crtObj;
		        	ChartGroup parentGrp = (ChartGroup)repGrp.getParent();
		        	parentGrp.removeChild(repGrp);
		        }
				
				treeCharts.refresh();
				updateTdeChartRelationship();
				break;
			}
		}
	}

	// Validates the label code in the text box and shows the resulting problem markers. It returns
	// true only when validation gives back a non-empty description.
	private boolean labelExists() {
		
		String labelDesc = getValidateController().validateLabelOfObject(txtLabelName.getText());
		setProblemMarkers(getEditor().getProblems());
		
		// Both a null and an empty description count as a missing label.
		if (null != labelDesc && !labelDesc.equalsIgnoreCase("")) {
			return true;
		}
			
		return false;
	}
	
	// First sets which controls are enabled, then which radio button is selected, from the model's
	// switching code.
	private void setIndexSwitchingFields() {
		
		setIndexSwithingMode();
	
		// Codes outside 0 to 3 match no case, so the radio buttons keep their current selection.
		int i = CommonFunctions.string2Int(this.tdeController.getDynamicIndexSwitchingCode());
		
		switch(i) {
		// Codes 0 and 1 both select No and disable the show-view checkbox, which overrides the
		// enablement set for code 1 in setIndexSwithingMode. The checkbox therefore ends up
		// enabled only for codes 2 and 3.
		case 0: // no dynamic index switching
			this.rdNo.setSelection(true);
			this.rdRestart.setSelection(false);
			this.rdAlways.setSelection(false);
			this.chkShowView.setEnabled(false);
			break;
		case 1: // no dynamic index switching
			this.rdNo.setSelection(true);
			this.rdRestart.setSelection(false);
			this.rdAlways.setSelection(false);
			this.chkShowView.setEnabled(false);
			break;
		case 2: // restart when view fields differ
			this.rdNo.setSelection(false);
			this.rdRestart.setSelection(true);
			this.rdAlways.setSelection(false);
			this.chkShowView.setEnabled(true);
			break;
		case 3: // always restart
			this.rdNo.setSelection(false);
			this.rdRestart.setSelection(false);
			this.rdAlways.setSelection(true);
			this.chkShowView.setEnabled(true);
			break;
		}		
	}
	
	// Enables or disables the whole switching group from the model code. Code 0 locks all four
	// controls, and codes 1 to 3 unlock them.
	public void setIndexSwithingMode() {
		
		// Leaves early until all four widgets exist.
		if (null == this.rdNo || null == this.rdRestart || null == this.rdAlways || null == this.chkShowView) {
			return;
		}
		
		// The code is parsed with Integer.parseInt, so a non-numeric code throws
		// NumberFormatException here.
		int i = Integer.parseInt(this.tdeController.getDynamicIndexSwitchingCode());
					
		switch(i) {
		// Code 0 disables the radio buttons, so the user cannot change the setting from this page.
		case 0: // no dynamic index switching
			this.rdNo.setEnabled(false);
			this.rdRestart.setEnabled(false);
			this.rdAlways.setEnabled(false);
			this.chkShowView.setEnabled(false);			
			break;
		case 1: // no dynamic index switching
			this.rdNo.setEnabled(true);
			this.rdRestart.setEnabled(true);
			this.rdAlways.setEnabled(true);
			this.chkShowView.setEnabled(true);
			break;
		case 2: // restart when view fields differ
			this.rdNo.setEnabled(true);
			this.rdRestart.setEnabled(true);
			this.rdAlways.setEnabled(true);
			this.chkShowView.setEnabled(true);
			break;
		case 3: // always restart
			this.rdNo.setEnabled(true);
			this.rdRestart.setEnabled(true);
			this.rdAlways.setEnabled(true);
			this.chkShowView.setEnabled(true);
		break;
		}
	}
	
	private IFile getSelectedFile() {
		return super.getFile();
	}

    /**
     * checks if an item can be removed from the tree
     * @param origin the section the item belongs to
     * @param item selected tree element
     * @return always true
     */
    public boolean itemCanRemove(int origin, ISelection item) {
       return true;
   }

	/* (non-Javadoc)
	 * @see com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage#fileChanged()
	 */
	@Override
	public void fileChanged() {
		// Reloads every widget from the model when the underlying file changes.
		this.initPage();	
	}

	/**
	 * updates the BO text fields
	 */
	public void afterInLineControlAdded(int origin, int gridRow, int gridColumn) {
		// Only the Name cell of the text field grid gets extra behaviour: a browse key on its
		// inline text box opens the text field browser.
		switch(origin) {
		case GRID_TEXTFIELDS:
			switch(gridColumn) {
			case TEXTFIELD_NAME:
				final Text l_text = this.migTextFields.getInLineTextBox();
				// The box is captured as a final local so the key listener can read its text after
				// this method returns.
				l_text.addListener(SWT.KeyDown, new BrowseKeyListener(){

					@Override
					public void handleBrowse() {
						// The dialog returns null on cancel or when changes are not allowed, and
						// in that case nothing is changed.
						List selectedItem = openBrowseFextFieldsDialog(l_text.getText());
						if (null != selectedItem) {
							TreeItem treeItem = null;
							// The picked field goes into the selected row. With no selection, a
							// new row is appended to hold it.
							if (treeTextFields.getSelection().length>0) {
								treeItem = treeTextFields.getSelection()[0];
							} else {
								treeItem = addVirtualRow();
							}
							// Entry 0 of the result is the field name and entry 1 is its
							// description.
							treeItem.setText(gridColumn,selectedItem.get(0).toString());
							treeItem.setText(TEXTFIELD_DESCRIPTION,selectedItem.get(1).toString());
							TextField txtField = (TextField)treeItem.getData();
							txtField.setName(treeItem.getText(gridColumn));
							txtField.setDescription(treeItem.getText(TEXTFIELD_DESCRIPTION));
							txtField.setWritable("false");
							// The name is split at fixed indexes: the first eight characters go to
							// toTable, and everything from index 9 onward goes to toColumn, so the
							// character at index 8 is skipped. A 12-character name gives
							// characters 0 to 7 and 9 to 11.
							txtField.toTable = txtField.name.substring(0,8);
							txtField.toColumn = txtField.name.substring(9);
							// The problem is removed by gridRow, the row the inline editor was
							// opened for.
							getEditor().getTdeValidationFactory().removeProblems(ProblemOrigin.TextField, gridRow);
							
							setProblemMarkers(getEditor().getProblems());				

							Image image = null;
						    treeItem.setImage(image);
							
							// Moves editing to the next cell and then renumbers all rows.
							migTextFields.selectNextCell(treeItem, gridColumn,gridRow);
							updateTextFieldsSequence();
						}
					}
				});
				break;
			}
			break;
		}
	}

	// Opens the text field browser for the edited file's two-character package prefix and the
	// typed text. It returns the chosen entries, or null.
	private List openBrowseFextFieldsDialog(String searchPattern) {
		List<String> selectedItem = null;

		BrowseTextFieldsDialog brwTextFieldsDialog = new BrowseTextFieldsDialog(getFile());
		// The package is the first two characters of the file name, as in openBrowseLabelDialog.
		String strPackage = getFile().getName().substring(0, 2);
		brwTextFieldsDialog.setErpPackage(strPackage);
		brwTextFieldsDialog.setSearchPattern(searchPattern);
		// The result is kept only on OK, and only when isAllowedToModifyTDE allows changes.
		if (brwTextFieldsDialog.open() == Window.OK && isAllowedToModifyTDE()) {
			selectedItem = brwTextFieldsDialog.getReturnObject();
		}
		
		return selectedItem;
	}

	public void beforeInLineControlAdded(int a_origin, int a_gridRow, int a_gridColumn) {
		// no implementation needed
		
	}
	/*
	 * (non-Javadoc)
	 * @see com.calravio.fourglstudio.ui.multipage.IMovableGridItemListener#itemCanMove(int, org.eclipse.swt.widgets.TreeItem[], com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.Direction)
	 */
	public boolean itemCanMove(int a_origin, TreeItem[] a_item, FourglstudioEnums.Direction a_direction) {
		return true;
	}
	       
	/*
	 * (non-Javadoc)
	 * @see com.calravio.fourglstudio.ui.multipage.IMovableGridItemListener#itemCanRemove(int, org.eclipse.swt.widgets.TreeItem[])
	 */
	public boolean itemCanRemove(int a_origin, TreeItem[] a_item) {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.calravio.fourglstudio.ui.multipage.IMovableGridItemListener#itemCellChanged(int, org.eclipse.swt.widgets.TreeItem, int, int)
	 */
	public void itemCellChanged(int origin, TreeItem item, int gridRow, int gridColumn) {
		// Only the Writable column is stored here, using the grid's checkbox value. Name changes
		// are handled in itemFocusLost.
		if (this.isAllowedToModifyTDE()) {
			switch (origin) {
			case GRID_TEXTFIELDS:
				TextField tableIndex  = (TextField)item.getData();
				switch(gridColumn) {
					case TEXTFIELD_WRITABLE:
						// The TextField comes from the row data, so the change goes straight into
						// the model list.
						tableIndex.setWritable(migTextFields.getCheckBoxValue());
						break;
				}
			}
		}
		
	}

	/*
	 * (non-Javadoc)
	 * @see com.calravio.fourglstudio.ui.multipage.IMovableGridItemListener#itemCellHyperlinkActivated(int, org.eclipse.swt.widgets.TreeItem, int)
	 */
	public void itemCellHyperlinkActivated(int a_origin, TreeItem a_item, int a_gridColumn) {
		
	}
	/*
	 * (non-Javadoc)
	 * @see com.calravio.fourglstudio.ui.multipage.IMovableGridItemListener#itemEscaped(int, org.eclipse.swt.widgets.TreeItem, int, int)
	 */
	public void itemEscaped(int origin, TreeItem item, int gridRow, int gridColumn) {
		// Pressing Escape on a row whose name is blank removes both the row and its model entry,
		// so a freshly added row that was never named does not stay behind.
		switch (origin) {
			case GRID_TEXTFIELDS:
				// Rows with a name are kept as they are when Escape is pressed.
				if ( item.getText(TEXTFIELD_NAME).trim().equalsIgnoreCase("")) {
					TextField txtField = (TextField)item.getData();
					this.tdeController.TextField.remove(txtField);
					item.dispose();
				}
				break;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.calravio.fourglstudio.ui.multipage.IMovableGridItemListener#itemFocusLost(int, org.eclipse.swt.widgets.TreeItem, int, int)
	 */
	public void itemFocusLost(int origin, TreeItem item, int gridRow, int gridColumn) {
		// Called when a grid cell loses focus. Only the Name column is handled: a blank name
		// deletes the row, and a changed name is stored and validated.
		String fieldDesc = "";
		switch (origin) {
			case GRID_TEXTFIELDS:
				TextField txtField = (TextField)item.getData();
				switch(gridColumn) {
				case TEXTFIELD_NAME:
					// A name made only of spaces counts as blank.
					if ( item.getText(gridColumn).trim().equalsIgnoreCase("")) {
						this.tdeController.TextField.remove(txtField);

						// The row's checkboxes are disposed before the row itself.
						this.migTextFields.disposeCheckboxes(item);
						item.dispose();
					} else {
						// The comparison ignores letter case, so changing "abc" to "ABC" leaves
						// the model untouched and skips validation.
						if ( !txtField.getName().equalsIgnoreCase(item.getText(gridColumn))) {
							txtField.setName(item.getText(gridColumn));
							txtField.setWritable("false");
							
							// The same table/column split as in the browse handler, applied only
							// to names of at least nine characters.
							if (txtField.getName().length()>=9) {
								txtField.toTable = txtField.name.substring(0,8);
								txtField.toColumn = txtField.name.substring(9);
								
							}
							// All row icons are cleared first, and setProblemMarkers then puts
							// icons back for problems that remain.
							eraseGridProblemMarkers();
							fieldDesc = getValidateController().validateTextField(txtField.getName().trim(),"",gridRow);
							// Validation returns the field's description, or null when it is not
							// found, in which case the description is cleared.
							if (null == fieldDesc) {
								item.setText(TEXTFIELD_DESCRIPTION,"");
								txtField.setDescription("");
							} else {								
								item.setText(TEXTFIELD_DESCRIPTION, fieldDesc.trim());
								txtField.setDescription(fieldDesc.trim());								
							}
							// If the editor still has problems they are shown; otherwise only the
							// text field message is cleared.
							if (getEditor().getProblems().size()>0) {
								setProblemMarkers(getEditor().getProblems());
							} else {
								super.setErrorMessage(this.textFieldSectionMessage, null);
							}
						}
					}
				}
		}
	}

	// The editor's validation factory cast to ValidateController, which offers
	// validateLabelOfObject and validateTextField.
	private ValidateController getValidateController() {
		return (ValidateController)getEditor().getTdeValidationFactory();
	}

	// Removes the error icon from every grid row; setProblemMarkers restores icons for rows that
	// still have problems.
	private void eraseGridProblemMarkers() {
		Image image = null;
	    if ( null != this.treeTextFields ) {
			for (int i=0; i <this.treeTextFields.getItemCount();i++) {
				this.treeTextFields.getItem(i).setImage(image);
			}		
	    }
	}

	/*
	 * (non-Javadoc)
	 * @see com.calravio.fourglstudio.ui.multipage.IMovableGridItemListener#itemMovedDown(int, org.eclipse.swt.widgets.TreeItem)
	 */
	public void itemMovedDown(int origin, TreeItem item) {
		// After the grid has moved a row down, the positions are renumbered from the current row
		// order.
		if (this.isAllowedToModifyTDE()) {
			switch (origin) {
			case GRID_TEXTFIELDS:
				updateTextFieldsSequence();
				break;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.calravio.fourglstudio.ui.multipage.IMovableGridItemListener#itemMovedUp(int, org.eclipse.swt.widgets.TreeItem)
	 */
	public void itemMovedUp(int origin, TreeItem item) {
		// Same renumbering after a row moves up.
		if (this.isAllowedToModifyTDE()) {
			switch (origin) {
			case GRID_TEXTFIELDS:
				updateTextFieldsSequence();
				break;
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * @see com.calravio.fourglstudio.ui.multipage.IMovableGridItemListener#registerShortKeys(int)
	 */
	public void registerShortKeys(int a_origin) {
		// copy shortcut
		new ShortKey(0) {
			// Key type 0 is bound to copy and key type 1 to paste. Both do nothing once the grid
			// widget has been disposed.
			@Override
			public void fireDoIt(int a_keyType) {
				if (!treeTextFields.isDisposed()) {
					migTextFields.doCopy();
				}
			}
		};
		// paste shortcut
		new ShortKey(1) {
			@Override
			public void fireDoIt(int a_keyType) {
				// Paste goes through the grid, which hands the clipboard text to executePaste.
				if (!treeTextFields.isDisposed()) {
					migTextFields.doPaste();
				}
			}
		};

	}

	/*
	 * (non-Javadoc)
	 * @see com.calravio.fourglstudio.ui.multipage.IMovableGridItemListener#setUpDownControls()
	 */
	public void setUpDownControls() {
		// 'Up/Down' controls are not used

	}

	/* (non-Javadoc)
	 * @see com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage#setProblemMarkers(java.util.List)
	 */
	public void setProblemMarkers(List<Problem> problems) {
		// Both section messages are cleared before problems are shown, so a problem that was fixed
		// stops being shown.
		super.setErrorMessage(this.textFieldSectionMessage, null);
		super.setErrorMessage(this.textFormSectionMessage, null);
		// show appropriate error in AbstractFormPage
		Iterator<Problem> it = problems.listIterator();
		while (it.hasNext()) {
			Problem problem = it.next();
			String problemText = problem.getProblemText();
			// When several problems share a section, each one overwrites the message, so the last
			// one listed is what shows.
			switch (problem.getProblemOrigin()) {
			case TextField:
				super.setErrorMessage(this.textFieldSectionMessage, problemText);
				// The problem index is used as the grid row index, and that row gets the error
				// icon. Row icons are not cleared here; eraseGridProblemMarkers does that.
				TreeItem row = this.treeTextFields.getItem(problem.getProblemIndex());
				row.setImage(FourglstudioUiPlugin.getImage("error.gif"));
				break;
			case LabelOfObject:
				super.setErrorMessage(this.textFormSectionMessage, problemText);
				break;
			}
		}
		// Reflow lets the form relayout after message areas change height.
		getForm().reflow(true);
	}

	/* (non-Javadoc)
	 * @see com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage#executePaste(int, java.lang.String)
	 */
	public void executePaste(int origin, String clipboardData) {
    	// Appends the text fields from the clipboard controller to the model, then renumbers and
    	// rebuilds the grid if any were added.
    	boolean itemsAdded = false;
		
        switch (origin) {
		case GRID_TEXTFIELDS:
	    	if (this.isAllowedToModifyTDE()) {
				// load the TDE contained in the clipboard
	    		DR_Controller newController = loadControllerTextFieldData(clipboardData); 
		    	// add the pasted text fields into this TDE's TextField list
				List<TextField> listFormCommands = newController.TextField;
				// A clipboard whose load failed, or that holds no text fields, adds nothing.
				if (null != listFormCommands) {
					Iterator li = listFormCommands.listIterator();
					while (li.hasNext()) {
						TextField txtField = (TextField) li.next();

	    			    // The model list is created on demand, so pasting into a controller with
	    			    // no text fields works.
	    			    if (this.tdeController.TextField == null) {
	   				        this.tdeController.TextField = new ArrayList<TextField>(0);
	    			    }
	    							
	    				this.tdeController.TextField.add(txtField);
	    				itemsAdded=true;
					}
					// Nothing is redrawn when no fields were added.
					if (itemsAdded) {
						// Renumbering runs while the grid still shows only the old rows, so only
						// those are numbered here. The pasted fields keep the positions they came
						// with until rows are next renumbered.
						updateTextFieldsSequence();
						addTextFields();
					}
				}
	    	}
    		break;
        }
    }
    
	/* 
     * (non-Javadoc)
	 * @see com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage#getTdeAsString(int)
	 */
	public String getTdeAsString(int origin) {
		
		// Serialises the selected text fields for the clipboard as a controller holding only those
		// fields. Any origin other than GRID_TEXTFIELDS returns an empty string.
		String tdeAsString = "";
	    // getTDEAsString gets the class's simple name, "DR_Controller", as its argument.
	    switch (origin) {
		case GRID_TEXTFIELDS:
	    	// TDE holding only the selected text fields
	    	DR_Controller sourceController = getSourceControllerData();					
            // create string of TDEs to be added to clipboard
	    	tdeAsString = sourceController.getTDEAsString(DR_Controller.class.getSimpleName());
    		break;
        }
		
        return tdeAsString;
	}
	
}
