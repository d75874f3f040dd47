package com.calravio.fourglstudio.ui.multipage;

import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.core.validation.ValidateTdeFactory;
import com.calravio.fourglstudio.internal.ui.LabelReference;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.TDESourceCode;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.label.LabelDescriptionProvider;
import com.calravio.fourglstudio.ui.script.ScriptEditor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * Base of the multi-page editors of the 4GL components (TDEs): holds the component read from the
 * editor's file, the script page (the component's source file in a ScriptEditor) and the TDE page
 * (the component as XML), saves the component and re-reads it when its file is changed by others.
 */
public abstract class AbstractFourglEditor extends AbstractStudioMPEditor {

	private static final String SOURCE_PAGE = "Source";
	private static final String TDE_PAGE = "TDE";

	private TDEProperties m_tde;
	private ScriptEditor m_scriptEditor;
	private int m_sourcePageIndex = -1;
	private Text m_tdeText;
	private LabelDescriptionProvider m_labelDescriptionProvider;
	private boolean m_saving = false;
	private boolean m_focusScriptOnOpen = false;

	private final IResourceChangeListener m_fileListener = new IResourceChangeListener() {
		public void resourceChanged(IResourceChangeEvent event) {
			IResourceDelta delta = event.getDelta() == null ? null : event.getDelta().findMember(getFile().getFullPath());
			if (delta == null || m_saving) {
				return;
			}
			final boolean removed = delta.getKind() == IResourceDelta.REMOVED;
			if (!removed && (delta.getFlags() & IResourceDelta.CONTENT) == 0) {
				return;
			}
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					if (removed) {
						fileDeleted();
					} else {
						reloadTDE();
					}
				}
			});
		}
	};

	/**
	 * @param aContextID the help context of the editor
	 */
	public AbstractFourglEditor(String aContextID) {
		super(aContextID);
	}

	/**
	 * Reads the component of the editor input (the component file or its script file).
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		try {
			m_tde = new TDEFactory().getTDEProperties(((IFileEditorInput)input).getFile());
		} catch (CoreException e) {
			throw new PartInitException(e.getStatus());
		}
		setPartName(m_tde.getName());
		m_labelDescriptionProvider = new LabelDescriptionProvider(getFile().getProject());
		ResourcesPlugin.getWorkspace().addResourceChangeListener(m_fileListener, IResourceChangeEvent.POST_CHANGE);
	}

	public void dispose() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(m_fileListener);
		super.dispose();
	}

	/**
	 * @return the component edited
	 */
	public TDEProperties getTDE() {
		return m_tde;
	}

	/**
	 * @return the component file (the input may be the script file)
	 */
	protected IFile getFile() {
		return FourglStudioFileExtensions.getPropertiesFile(((IFileEditorInput)getEditorInput()).getFile());
	}

	/**
	 * @return the provider that keeps the label descriptions shown by the pages up to date
	 */
	public LabelDescriptionProvider getLabelDescriptionProvider() {
		return m_labelDescriptionProvider;
	}

	/**
	 * One editor per component: when opened on the script file while an editor of the component is
	 * open, that editor is activated on its script page and this one is closed.
	 *
	 * @return true when this editor gets no pages
	 */
	protected boolean checkSourceAndSetPage() {
		final IFile input = ((IFileEditorInput)getEditorInput()).getFile();
		if (input.equals(getFile())) {
			return false;
		}
		IEditorReference[] editors = getSite().getPage().getEditorReferences();
		for (int i = 0; i < editors.length; i++) {
			IEditorPart editor = editors[i].getEditor(false);
			if (editor != this && editor instanceof AbstractFourglEditor
					&& getFile().equals(((AbstractFourglEditor)editor).getFile())) {
				final AbstractFourglEditor other = (AbstractFourglEditor)editor;
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						getSite().getPage().closeEditor(AbstractFourglEditor.this, false);
						getSite().getPage().activate(other);
						other.focusScriptPage(true);
					}
				});
				return true;
			}
		}
		setInputWithNotify(new FileEditorInput(getFile()));
		m_focusScriptOnOpen = true;
		return false;
	}

	/**
	 * Adds the script page: the component's source file in a ScriptEditor
	 *
	 * @throws PartInitException
	 */
	protected void addSourcePage() throws PartInitException {
		TDESourceCode source;
		try {
			source = new TDEContainer(getFile()).getSourceCode();
		} catch (CoreException e) {
			throw new PartInitException(e.getStatus());
		}
		if (source == null || source.getTDESourceCodeFile().getFile() == null) {
			return;
		}
		m_scriptEditor = new ScriptEditor();
		m_sourcePageIndex = addPage(m_scriptEditor, new FileEditorInput(source.getTDESourceCodeFile().getFile()));
		setPageText(m_sourcePageIndex, SOURCE_PAGE);
	}

	/**
	 * Adds the TDE page, showing the component as XML
	 */
	protected void addTDEPage() {
		m_tdeText = new Text(getContainer(), SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
		setPageText(addPage(m_tdeText), TDE_PAGE);
		if (m_focusScriptOnOpen) {
			focusScriptPage(true);
		}
	}

	protected void pageChange(int newPageIndex) {
		super.pageChange(newPageIndex);
		if (m_tdeText != null && !m_tdeText.isDisposed() && getControl(newPageIndex) == m_tdeText) {
			m_tdeText.setText(m_tde.getTDEAsString(m_tde.getClass().getSimpleName()));
		}
	}

	/**
	 * @param p_focusScript true to activate the script page, false to leave the page as it is
	 */
	public void focusScriptPage(boolean p_focusScript) {
		if (p_focusScript && m_sourcePageIndex >= 0) {
			setActivePage(m_sourcePageIndex);
		}
	}

	/**
	 * @return the editor of the script page, null when the component has no script
	 */
	public ScriptEditor getScriptEditor() {
		return m_scriptEditor;
	}

	public Object getAdapter(Class adapter) {
		if (adapter == IContentOutlinePage.class && m_scriptEditor != null) {
			return m_scriptEditor.getAdapter(adapter);
		}
		return super.getAdapter(adapter);
	}

	/**
	 * Validates the component; the pages show the problems found
	 */
	public void validateTDE() {
		m_tdeValidationFactory = ValidateTdeFactory.createTdeValidation(m_tde);
	}

	/**
	 * Saves the component to its file and the script page to the script file.
	 */
	public void doSave(IProgressMonitor monitor) {
		m_saving = true;
		try {
			if (m_scriptEditor != null && m_scriptEditor.isDirty()) {
				m_scriptEditor.doSave(monitor);
			}
			m_tde.createInWorkSpace(getFile().getProject());
			super.doSave(monitor);
			editorDirtyStateChanged();
		} catch (CoreException e) {
			viewErrorMessageDialog("Save " + m_tde.getName(), e.getStatus());
		} finally {
			m_saving = false;
		}
	}

	/**
	 * Re-reads the component after its file was changed by others (CM, external editors) and lets
	 * the pages show it again.
	 */
	protected void reloadTDE() {
		if (getContainer() == null || getContainer().isDisposed() || isDirty()) {
			return;
		}
		try {
			m_tde.load(new TDEFactory().getTDEProperties(getFile()).getTDEPropertiesFile());
		} catch (CoreException e) {
			FourglstudioUiPlugin.log(e.getStatus());
			return;
		}
		validateTDE();
		for (int i = 0; i < pages.size(); i++) {
			if (pages.get(i) instanceof AbstractStudioFormPage) {
				((AbstractStudioFormPage)pages.get(i)).modelChanged();
			}
		}
	}

	/**
	 * Creates the label holding a description, so that a component can refer to it.
	 *
	 * @see LabelReference#create(IProject, int, String, String, String, int)
	 */
	public static DR_Label createLabelReference(IProject p_project, int p_context, String p_description, String p_name,
			String p_suffix, int p_length) {
		return LabelReference.create(p_project, p_context, p_description, p_name, p_suffix, p_length);
	}
}
