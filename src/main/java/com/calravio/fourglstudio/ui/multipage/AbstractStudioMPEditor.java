package com.calravio.fourglstudio.ui.multipage;

import com.calravio.fourglstudio.core.validation.IValidateTDE;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.dialogs.ExceptionDetailsDialog;
import com.calravio.projectserver.IModelChangedListener;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.util.OpenStrategy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IShowEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.ide.IGotoMarker;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Base multi-page form editor for studio files. It reacts to model-changed, file-deleted and
 * model-in-use notices, and sends marker navigation and re-shown input to a fixed or remembered
 * page.
 */
public abstract class AbstractStudioMPEditor extends FormEditor implements IModelChangedListener,
                                                                           IShowEditorInput,
                                                                           IGotoMarker {
  protected static final String PROP_MPE_LAST_ACTIVE_PAGE = "com.calravio.fourglstudio.uimpe_last_active_page";

  protected IValidateTDE m_tdeValidationFactory;

  /**
   * This will be the cached instance of the form colors used by this UI toolkit.
   */
  protected static FormColors fFormColors = null;

  /**
   * Page to reactivate when the editor input is shown again, or -1 if none.
   */
  protected int m_previousPage = -1;

  /**
   * Used by com.calravio.fourglstudio.ui.multipage.AbstractStudioMPEditor#createPageContainer(Composite)
   */
  protected String mContextID;

  public AbstractStudioMPEditor() {
    // constructor intentionally empty
  }

  /**
   * Constructor that creates a multi page editor with an associated help context.
   *
   * @param aContextID the help referenced by the id in plugin.xml
   */
  public AbstractStudioMPEditor(String aContextID) {
    mContextID = aContextID;
  }

  /**
   * <code>{@inheritDoc}</code>
   */
  protected Composite createPageContainer(Composite aParent) {
    // The help context goes on the parent composite, not on the returned page container, and only
    // when the constructor was given a context id.
    final Composite compsite = super.createPageContainer(aParent);
    if (mContextID != null) {
      final IWorkbench wb = PlatformUI.getWorkbench();
      final IWorkbenchHelpSystem hs = wb.getHelpSystem();
      hs.setHelp(aParent, mContextID);
    }
    return compsite;
  }

  /**
   * @see org.eclipse.ui.IShowEditorInput#showEditorInput(IEditorInput)
   */
  public void showEditorInput(IEditorInput editorInput) {
    /**
     * Don't know what editorInput is or what to do with it.
     */
    if (m_previousPage != -1) {
      // When no page was remembered (-1), the current active page is kept.
      setActivePage(m_previousPage);
    }
  }

  /**
   * @see IGotoMarker#gotoMarker(IMarker)
   */
  public void gotoMarker(IMarker aMarker) {
    // Every marker leads to the first page; nothing is read from the marker itself.
    this.setActivePage(0);
  }

  /**
   * <code>{@inheritDoc}</code>
   */
  public void dispose() {
    super.dispose();
    // request a garbage collection once the editor's resources are released
    System.gc();
  }

  /**
   * <code>{@inheritDoc}</code>
   */
  public void init(IEditorSite site, IEditorInput input) throws PartInitException {
    // Opening fails with a PartInitException when the workspace file does not exist, so no editor
    // is built for it. The file name is used as the part name only when no name is set yet.
    super.init(site, input);
    if (input != null && input instanceof IFileEditorInput) {
      final IFile f = ((IFileEditorInput)input).getFile();
      if (!f.exists()) {
        throw new PartInitException("File '" + f.getName() + "' does not exist");
      }

      if (getPartName() == null || getPartName().equals("")) {
        setPartName(f.getName());
      }
    }

  }

  /**
   * Flags every AbstractStudioFormPage as saving and skips pages of other types. doSave clears the
   * flag again for each page.
   */
  protected void setSaveState() {
    final int ipages = pages.size();
    // mark every studio form page as being saved
    for (int i = 0; i < ipages; i++) {
      if (pages.get(i) instanceof AbstractStudioFormPage) {
        AbstractStudioFormPage fp = (AbstractStudioFormPage)pages.get(i);

        if (fp != null) {
          fp.m_saving = true;
        }
      }
    }
  }

  /**
   * <code>{@inheritDoc}</code>
   */
  public void doSave(IProgressMonitor monitor) {

    // Order matters: pages are marked saving before their dirty state is cleared, and each page's
    // flag is reset right after. This method writes nothing to the file; it only resets the dirty
    // and saving flags.
    setSaveState();
    final int ipages = pages.size();
    // clear the dirty state of every studio form page and end its saving state
    for (int i = 0; i < ipages; i++) {
      if (pages.get(i) instanceof AbstractStudioFormPage) {
        AbstractStudioFormPage formPage = (AbstractStudioFormPage)pages.get(i);
        if (formPage != null) {
          if (formPage.isDirty()) {
            formPage.setPageDirty(false);
          }
          formPage.m_saving = false;
        }
      }
    }
  }

  /**
   * Display an error message with details.
   * @param aWindowTitle
   * @param aMessage
   * @param aStatus
   */
  public void viewErrorMessageDialog(String aWindowTitle, String aMessage, IStatus aStatus) {
    // The dialog gets a new Shell of its own as its parent.
    final ExceptionDetailsDialog messageDialog =
        new ExceptionDetailsDialog(new Shell(), aWindowTitle, null, aMessage, aStatus);
    messageDialog.open();
  }

  /**
   * Display an error message with details.
   * @param aWindowTitle
   * @param aStatus
   */
  public void viewErrorMessageDialog(String aWindowTitle, IStatus aStatus) {
    // The message and exception both come from the status, so aStatus must not be null.
    final ExceptionDetailsDialog messageDialog =
        new ExceptionDetailsDialog(new Shell(), aWindowTitle, null,
                                   aStatus.getMessage(), aStatus.getException());
    messageDialog.open();
  }

  // Save As is not allowed
  public void doSaveAs() {
    // Currently no supported
  }

  /**
   * <code>{@inheritDoc}</code>
   */
  public boolean isSaveAsAllowed() {
    return false;
  }

  protected FormToolkit createToolkit(Display display) {

    // The colors are static and shared by every editor instance. They are created once, with the
    // first display passed in, and marked shared so disposing one toolkit does not dispose them.
    if (fFormColors == null) {
      fFormColors = new FormColors(display);
      fFormColors.markShared();
    }
    return new FormToolkit(fFormColors);
  }

  /**
   * Each page should run the TDE Validation factory on the project in which it resides once it is done loading
   */
  public abstract void validateTDE();

  public List<Problem> getProblems() {
    return getTdeValidationFactory().getProblems();
  }

  /**
   * @return Returns the tdeValidationFactory.
   */
  public IValidateTDE getTdeValidationFactory() {
    return m_tdeValidationFactory;
  }

  /**
   * @see IModelChangedListener#modelChanged()
   */
  public void modelChanged() {
    // Acts only when the editor is dirty. Every page must be an AbstractStudioFormPage here
    // because of the cast. Each page gets markDirty(false), then the dirty-state change is
    // reported once for the whole editor.
    if (super.isDirty()) {
      final int ipages = pages.size();
      for (int i = 0; i < ipages; i++) {
        final AbstractStudioFormPage formPage = (AbstractStudioFormPage)pages.get(i);
        if (formPage != null) {
          formPage.markDirty(false);
        }
      }
      // notify that the dirty state of the editor changed
      super.editorDirtyStateChanged();
    }
  }

  /**
   * @see IModelChangedListener#fileDeleted()
   */
  public void fileDeleted() {
    // close the editor without saving
    this.close(false);
  }

  /**
   * Disable Editor if it is now in use.
   * @param bBlocked
   * @see IModelChangedListener#modelInUse(boolean)
   */
  public void modelInUse(final boolean bBlocked) {
    // The widget changes run later on the UI thread through asyncExec, so this listener may be
    // called from another thread. While blocked, the parent shows a wait cursor and the container
    // is disabled. Unblocking restores the arrow cursor and enables the container.
    final Composite c = getContainer();
    if (!c.isDisposed()) {
      final Display display = c.getDisplay();
      if (!display.isDisposed()) {
        display.asyncExec(new Runnable() {
          public void run() {
            if (bBlocked) {
              Composite cParent = c.getParent();
              cParent.setCursor(new Cursor(display, SWT.CURSOR_WAIT));
            } else {
              Composite cParent = c.getParent();
              cParent.setCursor(new Cursor(display, SWT.CURSOR_ARROW));
            }
            c.setEnabled(!bBlocked);
          }
        });
      }
    }

  }

  /*
   * @see org.eclipse.ui.forms.editor.FormEditor#createSite(org.eclipse.ui.IEditorPart)
   */
  protected IEditorSite createSite(IEditorPart editor) {
    // Nested editors get an AbstractFourglEditorSite instead of the default site.
    return new AbstractFourglEditorSite(this, editor);
  }

  /**
   * Opens the file in the active window with the registry's default editor for its name. If no
   * editor is registered, it falls back to IDE.openEditor. It does nothing when there is no active
   * window or page. OpenStrategy decides whether the opened editor is activated.
   */
  public static void openEditor(IFile input) {
    IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    if (activeWorkbenchWindow == null)
      return;

    IEditorDescriptor desc = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(input.getName());
    try {
      IWorkbenchPage page = activeWorkbenchWindow.getActivePage();
      if (page != null) {
        final boolean activate = OpenStrategy.activateOnOpen();
        if (desc != null)
          page.openEditor(new FileEditorInput(input), desc.getId(), activate);
        else
          IDE.openEditor(page, input, activate);
      }
    } catch (PartInitException ex) {
      // An open failure is logged to the plugin log with code 1 and also shown to the user in an
      // error dialog.
      IStatus error =
          new Status(IStatus.ERROR, FourglstudioUiPlugin.getUniqueIdentifier(), 1, ex.getMessage(), ex);
      FourglstudioUiPlugin.getDefault().getLog().log(error);
      ErrorDialog.openError(activeWorkbenchWindow.getShell(), null, null, error);
    }
  }

  /**
   * @param a_file if this file is open in a dirty AbstractStudioMPEditor
   * @return true if this file is open in a dirty AbstractStudioMPEditor
   */
  public static boolean workbenchHasDirtyStudioMPEditor(IResource a_file) {
    // Only the active page of the active window is searched, so both must exist. getEditor(false)
    // skips editors that have not been restored yet.
    IEditorReference[] editors = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
    for (int i = 0; i < editors.length; i++) {
      IEditorReference editorRef = editors[i];
      IEditorPart editor = editorRef.getEditor(false);
      if (editor instanceof AbstractStudioMPEditor) {
        if (editor.isDirty()) {
          if (editor.getEditorInput() instanceof IFileEditorInput) {
            if (((FileEditorInput)editor.getEditorInput()).getFile().equals(a_file)) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }
}
