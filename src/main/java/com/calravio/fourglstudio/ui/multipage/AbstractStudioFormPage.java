package com.calravio.fourglstudio.ui.multipage;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.fglstudio.Domain;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.ui.FourglstudioComboBox;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.IFourglstudioComboBox;
import com.calravio.projectserver.IModelChangedListener;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.bindings.keys.KeyLookupFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public abstract class AbstractStudioFormPage extends FormPage implements
		IModelChangedListener {

	private static final int arrowUpCode = KeyLookupFactory.getSWTKeyLookup()
			.formalKeyLookup("ARROW_UP");

	private static final int arrowDownCode = KeyLookupFactory.getSWTKeyLookup()
			.formalKeyLookup("ARROW_DOWN");

	private static final int arrowRightCode = KeyLookupFactory.getSWTKeyLookup()
			.formalKeyLookup("ARROW_RIGHT");

	private static final int arrowLeftCode = KeyLookupFactory.getSWTKeyLookup()
			.formalKeyLookup("ARROW_LEFT");

	private static final int MAX_COLUMNS = 6;

	protected Shell m_shell;

	public FormToolkit toolkit;

	public ScrolledForm form;

	private boolean m_dirty;

	private Label label;

	private CTabFolder tabFolder;

	public boolean m_saving = false;

	private Listener comboPageDirtyListener;

	private boolean enabledModifyListeners = true;

	// ------------------------------------------------------------

	// ------------------------------------------------------------

	public AbstractStudioFormPage(FormEditor editor, String id, String title) {
		super(editor, id, title);

		// Captures the active workbench window's shell at construction time, so a window must be
		// active when the page is created.
		m_shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();
	}

	public void dispose() {
		super.dispose();
	}

	// ------------------------------------------------------------

	// ------------------------------------------------------------

	public AbstractStudioMPEditor getEditor() {
		return (AbstractStudioMPEditor) super.getEditor();
	}

	// ------------------------------------------------------------

	// ------------------------------------------------------------

	protected void createFormContent(IManagedForm managedForm) {
		Composite body = createPageLayout(managedForm);

		addParts(body, managedForm);

		if (pageIsDisabled()) {
			disableControls();
		}

		// Listener registered to reset the horizontal page increment after a
		// resize.
		final IManagedForm mForm = managedForm;
		managedForm.getForm().addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				int width = mForm.getForm().getContent().getSize().x;
				int visible = mForm.getForm().getClientArea().width;
				// The content may not be sized yet on the first resize, so its preferred width is
				// used instead.
				if (width == 0) {
					width = mForm.getForm().getContent().computeSize(-1, -1).x;
				}
				if (width > 0) {
					// The page increment is visible squared divided by content width. For example,
					// 400 visible on 1000 content gives 160. A width of zero skips the update,
					// which avoids dividing by zero.
					mForm.getForm().getHorizontalBar().setPageIncrement(
							(visible * visible) / width);
				}
			}
		});
	}

	/*
	 * Override this method if your page should be disabled (non-data editing).
	 */
	protected boolean pageIsDisabled() {
		return false;
	}

	/*
	 * This method is called from createFormContent(IManagedForm managedForm) of
	 * this class if pageIsDisabled() == true.
	 * 
	 * Here we have direct access to the individual controls within the form.
	 * This method disables data editing of controls by simply disabling the
	 * controls.
	 */
	public void disableControls() {
		Control[] formControls = form.getBody().getChildren();
		for (int i = 0; i < formControls.length; i++) {
			Control ctrl = formControls[i];
			if (ctrl instanceof Section) {
				disableSectionControls((Section) ctrl);
			}
		}
	}

	/*
	 * Note: this is called from disableControls.
	 */
	protected void disableSectionControls(Section sectionControl) {
		Control[] sectionControls = sectionControl.getChildren();
		for (int i = 0; i < sectionControls.length; i++) {
			Control ctrl = sectionControls[i];
			if (ctrl instanceof Composite) {
				disableCompositeControls((Composite) ctrl);
			}
		}
	}

	/*
	 * Note: this is called from disableSectionControls.
	 */
	protected void disableCompositeControls(Composite composite) {
		Control[] compositeControls = composite.getChildren();
		for (int i = 0; i < compositeControls.length; i++) {
			Control ctrl = compositeControls[i];

			// Disable tree controls.
			if (ctrl instanceof Tree) {
				ctrl.setEnabled(false);
			}
			// Disable text controls.
			if (ctrl instanceof Text) {
				ctrl.setEnabled(false);
			}
			// Disable combo controls.
			if (ctrl instanceof CCombo) {
				ctrl.setEnabled(false);
			}
			// Disable button controls.
			if (ctrl instanceof Button) {
				ctrl.setEnabled(false);
			}
		}
	}

	// ------------------------------------------------------------

	// ------------------------------------------------------------

	/*
	 * By default, all pages will have two columns. Override this method to
	 * change the number of columns.
	 */
	protected int getNumberOfPageColumns() {
		return 2;
	}

	protected Composite createPageLayout(final IManagedForm managedForm) {
		Composite body = managedForm.getForm().getBody();

		GridLayout layout = new GridLayout();
		layout.marginBottom = 10;
		layout.marginTop = 5;
		layout.marginLeft = 10;
		layout.marginRight = 10;

		// Get the total number of columns that need to be created on this page.
		layout.numColumns = getNumberOfPageColumns();

		// set the horizontal spacing...
		layout.horizontalSpacing = 10;
		body.setLayout(layout);
		return body;
	}

	protected abstract void addParts(Composite body, IManagedForm managedForm);

	// ------------------------------------------------------------

	// ------------------------------------------------------------

	public void markDirty(boolean isDirty) {
		this.m_dirty = isDirty;
		// The managed form exists only after form content is created. Before that, only the flag
		// is updated.
		if (getManagedForm() != null)
			getManagedForm().dirtyStateChanged();
	}

	public boolean isDirty() {
		return m_dirty;
	}

	public CTabFolder createCTabFolder(Composite parent) {
		Composite comp = toolkit.createComposite(parent);

		GridLayout gdLayout = new GridLayout();
		gdLayout.numColumns = 2;
		comp.setLayout(gdLayout);

		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 2;
		comp.setLayoutData(gd);

		// Create tab folder composite
		tabFolder = new CTabFolder(comp, SWT.FLAT | SWT.TOP);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		toolkit.adapt(tabFolder, true, true);
		tabFolder.setLayoutData(data);

		// Registers the TB_BG color before getColor reads it below.
		toolkit.getColors().initializeSectionToolBarColors();
		Color backgroundColor = toolkit.getColors().getColor(
				org.eclipse.ui.forms.IFormColors.TB_BG);
		Color gradientColor = toolkit.getColors().getColor(
				org.eclipse.ui.forms.IFormColors.TB_BG);

		// With 50 and 100 as percentages, the first half is solid TB_BG and the second half fades
		// into the form background.
		tabFolder.setSelectionBackground(new Color[] { backgroundColor,
				gradientColor, toolkit.getColors().getBackground() },
				new int[] { 50, 100 }, true);

		toolkit.paintBordersFor(parent);

		return tabFolder;
	}

	public CTabItem createCTabItem(CTabFolder tabFolder, String name) {
		CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);
		tabItem.setText(name);
		return tabItem;
	}

	public Label createLabel(Composite aComposite, String aText) {

		// The label field keeps only the most recently created label.
		label = toolkit.createLabel(aComposite, aText);
		label.setForeground(toolkit.getColors().getColor(
				org.eclipse.ui.forms.IFormColors.TITLE));
		return label;

	}

	public FormText createFormText(Composite aComposite, String strText) {
		FormText formText = getToolkit().createFormText(aComposite, true);
		formText.setText(strText, false, false);
		return formText;
	}

	public FormText createFormText(Composite aComposite) {

		FormText formText = getToolkit().createFormText(aComposite, true);
		GridData gridData = new GridData(0, 0, true, false);
		// Spans six columns, so the message can cover a full row in a layout of up to six columns.
		gridData.horizontalSpan = 6;
		formText.setLayoutData(gridData);
		return formText;
	}

	public void setErrorMessage(FormText formText, String errorMessage) {
		StringBuffer buf = new StringBuffer();

		if (null != errorMessage) {
			buf.append("<form>");//$NON-NLS-1$
			buf.append("<p>");//$NON-NLS-1$
			buf.append("<img href=\"image\"/>");//$NON-NLS-1$
			buf.append(errorMessage);
			buf.append("</p>");//$NON-NLS-1$
			buf.append("</form>");//$NON-NLS-1$
			formText
					.setImage("image", FourglstudioUiPlugin.getImage("error.gif"));//$NON-NLS-1$
			// The text is parsed as FormText markup, so errorMessage must be valid markup inside a
			// paragraph. A null message clears the text instead.
			formText.setText(buf.toString(), true, false);
		} else {
			formText.setText(null, false, false);
		}
		// Laying out the parent lets the surrounding layout adjust when the message appears, grows
		// or is cleared.
		formText.redraw();
		formText.getParent().layout();
	}

	public void setWarningMessage(FormText formText, String errorMessage) {
		StringBuffer buf = new StringBuffer();

		if (null != errorMessage) {
			buf.append("<form>");//$NON-NLS-1$
			buf.append("<p>");//$NON-NLS-1$
			buf.append("<img href=\"image\"/>");//$NON-NLS-1$
			buf.append(errorMessage);
			buf.append("</p>");//$NON-NLS-1$
			buf.append("</form>");//$NON-NLS-1$
			formText.setImage("image", FourglstudioUiPlugin
					.getImage("warning.gif"));//$NON-NLS-1$
			formText.setText(buf.toString(), true, false);
		} else {
			formText.setText(null, false, false);
		}
		formText.redraw();
		formText.getParent().layout();
	}

	public FormText createImageHyperlink(Composite aComposite, Image image,
			String hyperlinkText, String hyperDescription) {
		FormText formText = toolkit.createFormText(aComposite, true);

		StringBuffer buf = new StringBuffer();

		if (null != hyperlinkText) {
			buf.append("<form>");//$NON-NLS-1$

			buf
					.append("<li style=\"image\" value=\"imgvalue\" bindent=\"5\"><a href=\"runtime\">");//$NON-NLS-1$

			buf.append(hyperlinkText);
			buf.append("</a>: ");//$NON-NLS-1$
			// A null description is appended as the literal text "null".
			buf.append(hyperDescription);
			buf.append("</li>");//$NON-NLS-1$
			buf.append("</form>");//$NON-NLS-1$
			formText.setImage("imgvalue", image);//$NON-NLS-1$
			// The last argument turns plain URLs in the text into links.
			formText.setText(buf.toString(), true, true);
		} else {
			formText.setText(null, false, false);
		}

		formText.redraw();

		return formText;
	}

	public Text createTextBox(Composite aComposite, String aText,
			final Domain aDomain) {
		if (null != aText)
			this.createLabel(aComposite, aText);

		final Text text = toolkit.createText(aComposite, "", SWT.SINGLE);
		if (aDomain != null)
			text.setTextLimit(aDomain.getLength());

		text.addFocusListener(new FocusListener() {
			/** Select the content on getting focus. */
			public void focusGained(FocusEvent e) {
				text.selectAll();
			}

			public void focusLost(FocusEvent e) {
			}
		});
		text.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {

				// if modify listeners are enabled then go through the following
				// process
				if (isEnabledModifyListeners()) {

					// if we are not able to modify the TDE
					if (!isAllowedToModifyTDE()) {
						e.doit = false;
					} else if (aDomain != null
							&& aDomain.getExpression() != null
							&& !aDomain.getExpression().equalsIgnoreCase("")) {
						VerifyText vt = new VerifyText();
						// grab the substring start from 0 to the start of the
						// event
						String strText = text.getText().substring(0, e.start)
								// then append the text of the event
								+ e.text
								// then append from the end of the event through
								// the end of the original string
								+ text.getText().substring(e.end);
						e.doit = vt.matchesDomain(strText, aDomain);
					}
				}
			}
		});

		return text;
	}

	/**
	 * Marks the page dirty, if the underlying file may be edited.
	 * 
	 * @return boolean representing if the TDE may be modified.
	 */
	public boolean isAllowedToModifyTDE() {
		return setPageDirty(true);
	}

	/**
	 * A false status also goes through validateEdit, so the page is marked clean only when the
	 * file may be edited.
	 */
	public boolean setPageDirty(boolean status) {
		// If the editor is already dirty and the status is true than return a
		// true
		if (isDirty() && status) {
			return true;
		}

		IStatus istatus;
		IFile file = getFile();
		if (file != null) {
			IWorkspace workspace = file.getWorkspace();

			// Validate whether the edit can be performed.
			istatus = workspace.validateEdit(new IFile[] { file }, null);
			if (istatus.isOK()) {
				markDirty(status);
				return true;
			}
		}

		// Reached when the editor has no file or the edit is refused. The dirty state is left as
		// it was.
		return false;
	}

	public CCombo createComboBox(Composite aComposite, String aText,
			FourglstudioEnums.ComboBoxType aType, int style) {

		if (null != aText)
			this.createLabel(aComposite, aText);

		IFourglstudioComboBox fglCombo = new FourglstudioComboBox(aComposite,
				aType, true, style);

		final CCombo comboBox = (CCombo) fglCombo.getFourglStudioCombo();

		comboBox.setBackground(toolkit.getColors().getBackground());
		// set the max number of items in the pop up..
		comboBox.setVisibleItemCount(15);

		comboBox.addFocusListener(new FocusAdapter() {

			public void focusGained(FocusEvent e) {
				// Remembers the text at focus gain, so a refused selection can restore it.
				comboBox.setData(comboBox.getText());
			}
		});

		// this is the dirty listener for combo boxes
		comboPageDirtyListener = new Listener() {
			public void handleEvent(Event e) {
				if (!isAllowedToModifyTDE()) {
					e.doit = false;
					comboBox.setText((String) comboBox.getData());
				}

			}
		};

		// Listen for selection events on the combo box....
		comboBox.addListener(SWT.Selection, comboPageDirtyListener);

		return comboBox;
	}

	public Button createCheckBox(Composite aComposite, String aText) {
		final Button button = toolkit.createButton(aComposite, aText, SWT.CHECK);
		button.setForeground(toolkit.getColors().getColor(
				org.eclipse.ui.forms.IFormColors.TITLE));
		button.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event e) {
				if (!isAllowedToModifyTDE())
					e.doit = false;
			}
		});

		button.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				// Stores the state at focus gain, which the Selection listener below restores when
				// editing is refused.
				button.setData(new Boolean(button.getSelection()));
			}
		});
		button.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				if (!isAllowedToModifyTDE()) {
					e.doit = false;
					boolean selection = ((Boolean) button.getData())
							.booleanValue();
					button.setSelection(selection);
				}
			}
		});
		return button;
	}

	public Button createRadioButton(Composite aComposite, String aText) {
		final Button button = toolkit.createButton(aComposite, aText, SWT.RADIO);
		button.setForeground(toolkit.getColors().getColor(
				org.eclipse.ui.forms.IFormColors.TITLE));
		button.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event e) {
				// Clicking a radio that is already selected changes nothing, so only unselected
				// radios are checked.
				if (!button.getSelection()) {
					if (!isAllowedToModifyTDE())
						e.doit = false;
				}
			}
		});

		button.addListener(SWT.Traverse, new Listener() {
			public void handleEvent(Event e) {
				// Arrow keys move the selection within a radio group, so they are treated as an
				// edit.
				if (e.keyCode == arrowDownCode || e.keyCode == arrowUpCode
						|| e.keyCode == arrowRightCode
						|| e.keyCode == arrowLeftCode) {
					if (!isAllowedToModifyTDE())
						e.doit = false;
				}
			}
		});

		return button;
	}

	public List createMovableItemList(Composite aComposite,
			AbstractComponentFormPage abstractCompFormPage,
			boolean createAddRemoveControls, boolean createUpDownControls,
			int origin) {
		List movableItems = null;
		MovableItemList movableItemList = new MovableItemList();
		// The page passed in must implement IMovableListItemListener, or the cast fails.
		movableItemList
				.addMovableListItemListener((IMovableListItemListener) abstractCompFormPage);
		movableItemList.setOrigin(origin);

		movableItemList.setToolkit(toolkit);

		movableItemList.createList(aComposite, createAddRemoveControls,
				createUpDownControls);

		movableItems = movableItemList.getLstMovableItems();

		return movableItems;
	}

	public IFile getFile() {
		IEditorInput edi = getEditorInput();
		// Assumes the editor input is an IFileEditorInput. Any other input throws
		// ClassCastException.
		return ((IFileEditorInput) edi).getFile();
	}

	public String getEditorId(IFile file) {
		try {
			if (file == null)
				return null;
			IWorkbench workbench = PlatformUI.getWorkbench();
			IEditorDescriptor desc = workbench.getEditorRegistry()
					.getDefaultEditor(file.getName());
			// Falls back to the system external editor when no default editor is registered for
			// the file name.
			if (desc == null) {
				desc = workbench.getEditorRegistry().findEditor(
						"org.eclipse.ui.systemExternalEditor");
			}

			return (desc.getId());
		} catch (Exception e) {
			FourglstudioUiPlugin.log(new Status(Status.ERROR,
					"com.calravio.fourglstudio.ui", 0,
					"getEditorId: Unable to determine Editor ID. "
							+ e.getMessage(), e));
		}
		return null;
	}

	/**
	 * @return form
	 */
	public ScrolledForm getForm() {
		return form;
	}

	/**
	 * @param form
	 */
	public void setForm(ScrolledForm form) {
		this.form = form;
	}

	/**
	 * @return toolkit
	 */
	public FormToolkit getToolkit() {
		return toolkit;
	}

	/**
	 * @param toolkit
	 */
	public void setToolkit(FormToolkit toolkit) {
		this.toolkit = toolkit;
	}

	public void linkEntered(HyperlinkEvent e) {
		IStatusLineManager mng = getActionBars().getStatusLineManager();
		mng.setMessage(e.getLabel());

	}

	protected IActionBars getActionBars() {
		return getEditor().getEditorSite().getActionBars();
	}

	public void modelChanged() {
		// if you are not m_saving then attempt to refresh the page.
		if (!m_saving) {
			Display display = m_shell.getDisplay();
			if (!display.isDisposed()) {
				// Posts the refresh to the UI thread, because model changes may be reported from
				// another thread.
				display.asyncExec(new Runnable() {
					public void run() {
						// Listeners stay off for the whole refresh, so values written back from
						// the model do not count as user edits. The finally block turns them back
						// on even if fileChanged throws.
						setEnabledModifyListeners(false);
						try {
							fileChanged();
						} finally {
							setEnabledModifyListeners(true);
						}
					}
				});
			}
		}
	}

	public void fileDeleted() {
	}

	public void modelInUse(boolean bBlocked) {
	}

	/**
	 * This method is used to create the section for adding widgets to the page.
	 */
	protected Composite getWidgetSection(Composite section, int columns,
			int marginh, int marginw, int width_hint) {
		Composite widgetSection = toolkit.createComposite(section);
		GridLayout layout = new GridLayout();
		layout.numColumns = columns;
		layout.makeColumnsEqualWidth = false;

		// Apply the requested vertical and horizontal margins.
		layout.marginHeight = marginh;
		layout.marginWidth = marginw;

		widgetSection.setLayout(layout);

		// Add grab and fill to the layout so that the widget section will grab
		// the horizontal space if the screen is wide enough for all the widgets.
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, false, false);

		// If the width_hint is set to some preset value then apply it to the
		// grid layout data.
		if (width_hint > 0) {
			gd.widthHint = width_hint;
		} else {
			gd.grabExcessHorizontalSpace = true;
		}
		widgetSection.setLayoutData(gd);

		return widgetSection;
	}

	/**
	 * Sets the layout for the composite being used on the form page.
	 */
	protected Composite getWidgetSection(Composite section, int columns) {
		// By default, set the horizontal and the vertical margins to 2 pixels.
		return getWidgetSection(section, columns, 2, 2, 0);
	}

	/**
	 * This method is used to create the section for adding widgets to the page.
	 */
	protected Composite getWidgetSection(Composite section) {
		// By default, set the horizontal and the vertical margins to 2 pixels.
		return getWidgetSection(section, 2, 2, 2, 0);
	}

	public abstract void fileChanged();

	public Listener getComboPageDirtyListener() {
		return comboPageDirtyListener;
	}

	/*
	 * This method takes a string and returns its first two chars to
	 * determine Packages/ Superpackages.
	 */
	public String getPackage(String packageCode) {
		if (packageCode.length() > 1) {
			return packageCode.substring(0, 2);
		}
		return packageCode;
	}

	public void logErrorMessage(ResponseMessage rspMessage, String origin) {
		// origin is used as the plug-in id, and IStatus.ERROR also serves as the status code.
		IStatus status = new Status(IStatus.ERROR, origin, IStatus.ERROR,
				rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
		FourglstudioUiPlugin.log(status);
	}
	
	public boolean isEnabledModifyListeners() {
		return enabledModifyListeners;
	}

	public void setEnabledModifyListeners(boolean enableListeners) {
		this.enabledModifyListeners = enableListeners;
	}

}
