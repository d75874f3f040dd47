package com.calravio.fourglstudio.ui.script;

import com.calravio.fourglstudio.core.ast.model.ParserASTModel;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.core.scanner.FourglParser;
import com.calravio.fourglstudio.core.scanner.Scanner;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.AbstractFourglEditor;
import com.calravio.fourglstudio.ui.script.ast.model.OutlineUpdater;
import com.calravio.fourglstudio.ui.script.outline.OutLinePage;
import com.calravio.fourglstudio.ui.script.search.GlobalSearchAction;
import com.calravio.fourglstudio.ui.script.search.OpenDeclaration;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.part.MultiPageEditorSite;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.texteditor.TextEditorAction;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * Editor of a 4GL or 3GL script, on its own or as the script page of a
 * component editor. The script is parsed while it is edited; the outline shows
 * its sections and functions. The context menu offers open declaration,
 * application search, and the compare and revisions dialogs of the component.
 */
public class ScriptEditor extends TextEditor
{
	/** Action ids; OpenDeclaration asks an editor for "open.declaration". */
	public static final String OPEN_DECLARATION = "open.declaration"; //$NON-NLS-1$
	public static final String APPLICATION_SEARCH = "application.search"; //$NON-NLS-1$
	public static final String COMPARE = "compare"; //$NON-NLS-1$
	public static final String SHOW_REVISIONS = "show.revisions"; //$NON-NLS-1$

	/** Milliseconds of typing pause after which the script is parsed again */
	private static final int PARSE_DELAY = 500;

	private final ParserASTModel m_model = new ParserASTModel();
	private final OutlineUpdater m_outlineUpdater = new OutlineUpdater(m_model);
	private OutLinePage m_outLinePage = null;

	private final Runnable m_parse = new Runnable() {
		public void run()
		{
			parse();
		}
	};

	private final IDocumentListener m_documentListener = new IDocumentListener() {
		public void documentAboutToBeChanged(DocumentEvent p_event)
		{
		}

		public void documentChanged(DocumentEvent p_event)
		{
			Display.getDefault().timerExec(PARSE_DELAY, m_parse);
		}
	};

	public ScriptEditor()
	{
		setDocumentProvider(new ScriptEditorDocumentProvider());
	}

	protected void doSetInput(IEditorInput p_input) throws CoreException
	{
		IDocument document = getDocument();
		if (document != null)
			document.removeDocumentListener(m_documentListener);
		super.doSetInput(p_input);
		document = getDocument();
		if (document != null)
		{
			document.addDocumentListener(m_documentListener);
			parse();
		}
	}

	private IDocument getDocument()
	{
		if (getDocumentProvider() == null || getEditorInput() == null)
			return null;
		return getDocumentProvider().getDocument(getEditorInput());
	}

	/**
	 * @return the script file shown, null when the input is no workspace file
	 */
	protected IFile getFile()
	{
		return getEditorInput() == null ? null : getEditorInput().getAdapter(IFile.class);
	}

	/**
	 * @return the language the parser reads the script in: 0 3GL, 1 4GL (the
	 *         script of a session), 2 report script
	 */
	protected int getScriptLanguage()
	{
		IFile file = getFile();
		return file != null && FourglStudioFileExtensions.ScriptFileType.SessionScript.getExtension().equalsIgnoreCase(file.getFileExtension()) ? 1 : 0;
	}

	/**
	 * Parses the script into the model, which updates the outline.
	 */
	private void parse()
	{
		IDocument document = getDocument();
		if (document == null)
			return;
		try
		{
			m_model.build(new FourglParser(new Scanner().getPartitioning(document.get())), getScriptLanguage());
		}
		catch (RuntimeException e)
		{
			// a script the parser cannot read keeps its last outline
		}
	}

	/**
	 * @return the parser model of the script
	 */
	public ParserASTModel getModel()
	{
		return m_model;
	}

	public OutlineUpdater getOutlineUpdater()
	{
		return m_outlineUpdater;
	}

	/**
	 * @return the outline page of this editor, null when it is not shown
	 */
	public OutLinePage getOutLinePage()
	{
		return m_outLinePage;
	}

	/**
	 * The outline page was closed.
	 */
	public void outlinePageClosed()
	{
		m_outLinePage = null;
		m_outlineUpdater.setOutlinePage(null);
	}

	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> p_adapter)
	{
		if (IContentOutlinePage.class.equals(p_adapter))
		{
			if (m_outLinePage == null)
				m_outLinePage = new OutLinePage(this);
			return (T) m_outLinePage;
		}
		return super.getAdapter(p_adapter);
	}

	/**
	 * Brings the script to the front: in a component editor its script page is
	 * shown.
	 */
	public void focusScript()
	{
		if (getSite() instanceof MultiPageEditorSite)
		{
			Object editor = ((MultiPageEditorSite) getSite()).getMultiPageEditor();
			if (editor instanceof AbstractFourglEditor && ((FormEditor) editor).getSelectedPage() != this)
				((AbstractFourglEditor) editor).focusScriptPage(true);
		}
	}

	/**
	 * On its own, the save also touches the component file, as the component
	 * editor's save writes it: the builder puts a component when its file changed.
	 */
	public void doSave(IProgressMonitor p_monitor)
	{
		super.doSave(p_monitor);
		IFile file = getFile();
		if (file == null || isDirty() || getSite() instanceof MultiPageEditorSite)
			return;
		IFile componentFile = FourglStudioFileExtensions.getPropertiesFile(file);
		try
		{
			if (componentFile != file && componentFile.exists())
				componentFile.touch(p_monitor);
		}
		catch (CoreException e)
		{
			FourglstudioUiPlugin.log(e.getStatus());
		}
	}

	protected void createActions()
	{
		super.createActions();
		setAction(OPEN_DECLARATION, new OpenDeclaration(ScriptEditorMessages.getResourceBundle(), "OpenDeclaration.", this)); //$NON-NLS-1$
		setAction(APPLICATION_SEARCH, new GlobalSearchAction(ScriptEditorMessages.getResourceBundle(), "ApplicationSearch.", this)); //$NON-NLS-1$
		setAction(COMPARE, new ComponentDialogAction("Compare.", false)); //$NON-NLS-1$
		setAction(SHOW_REVISIONS, new ComponentDialogAction("ShowRevisions.", true)); //$NON-NLS-1$
	}

	protected void editorContextMenuAboutToShow(IMenuManager p_menu)
	{
		super.editorContextMenuAboutToShow(p_menu);
		addAction(p_menu, ITextEditorActionConstants.GROUP_FIND, OPEN_DECLARATION);
		addAction(p_menu, ITextEditorActionConstants.GROUP_FIND, APPLICATION_SEARCH);
		addAction(p_menu, ITextEditorActionConstants.GROUP_REST, COMPARE);
		addAction(p_menu, ITextEditorActionConstants.GROUP_REST, SHOW_REVISIONS);
	}

	public void dispose()
	{
		IDocument document = getDocument();
		if (document != null)
			document.removeDocumentListener(m_documentListener);
		m_outlineUpdater.dispose();
		super.dispose();
	}

	/**
	 * Starts the compare or the revisions dialog of the ERP server for the
	 * component of the script.
	 */
	private class ComponentDialogAction extends TextEditorAction
	{
		private boolean m_revisions;

		ComponentDialogAction(String p_prefix, boolean p_revisions)
		{
			super(ScriptEditorMessages.getResourceBundle(), p_prefix, ScriptEditor.this);
			m_revisions = p_revisions;
		}

		public void run()
		{
			IFile file = getFile();
			if (file == null)
				return;
			IFile componentFile = FourglStudioFileExtensions.getPropertiesFile(file);
			IBseRuntime runtime = BseRuntimeFactory.createBseRuntime(componentFile);
			if (!m_revisions)
			{
				runtime.executeCompareDialog(componentFile);
				return;
			}
			try
			{
				runtime.executeRevisionsDialog(new TDEFactory().getTDEProperties(componentFile));
			}
			catch (CoreException e)
			{
				FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", IStatus.OK, "Show revisions failed. ", e)); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
}
