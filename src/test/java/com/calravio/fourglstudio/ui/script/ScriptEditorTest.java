package com.calravio.fourglstudio.ui.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.CMProviderProxy;
import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.ast.ASTNode;
import com.calravio.fourglstudio.core.ast.model.FourglFunction;
import com.calravio.fourglstudio.help.HelpInfo;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.fourglstudio.proxy.script.GlobalSearch;
import com.calravio.fourglstudio.tests.UI;
import com.calravio.fourglstudio.ui.script.outline.OutLinePage;
import com.calravio.fourglstudio.ui.script.search.OpenDeclaration;
import com.calravio.projectserver.ui.views.JobsFixture;
import com.infor.erpln.jca.standin.RecordStore;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The script editor with its outline, open declaration, application search and the revisions dialog, on a
 * library of an activity whose backend also holds another library.
 */
public class ScriptEditorTest
{
	static final String EDITOR_ID = "com.calravio.fourglstudio.ui.script.ScriptEditor";
	static final String LIB1 = "tcmcsdll0001";
	static final String LIB2 = "tcmcsdll0002";
	static final String SCRIPT = "|* library one\n"
		+ "function extern long get.max(long a, long b)\n"
		+ "{\n"
		+ "\treturn(other.fun(a) + b)\n"
		+ "}\n"
		+ "function void local()\n"
		+ "{\n"
		+ "}\n";
	static final String OTHER = "|* library two\n\nfunction extern long other.fun(long x)\n{\n\treturn(x)\n}\n";

	private ActivityFixture m_activity;
	private IFile m_script;
	private ScriptEditor m_editor;

	@Before
	public void setUp() throws Exception
	{
		m_activity = new ActivityFixture("h10script" + Long.toString(System.nanoTime() % 100000, 36));
		// The component file has an empty expression; the script file beside it holds SCRIPT.
		m_activity.component(ComponentFileType.Library, LIB1, "<Source><sourceName>" + LIB1 + "</sourceName><expression/></Source>", SCRIPT);
		m_activity.record("DR_Module", "<DR_Module><name>" + LIB1 + "</name><type>library</type><Source><expression><![CDATA[" + SCRIPT + "]]></expression></Source></DR_Module>");
		// The second library exists only as a backend record, so finding it proves searches reach
		// beyond the project files.
		m_activity.record("DR_Module", "<DR_Module><name>" + LIB2 + "</name><type>library</type><Source><expression><![CDATA[" + OTHER + "]]></expression></Source></DR_Module>");
		// The true argument gives the script file path that component() wrote.
		m_script = m_activity.m_project.getFile(new TDEResource(m_activity.m_project, LIB1, "library", true).filePath());
		m_editor = UI.sync(() -> (ScriptEditor) IDE.openEditor(page(), m_script, EDITOR_ID));
	}

	@After
	public void tearDown() throws Exception
	{
		m_activity.dispose();
	}

	private static IWorkbenchPage page()
	{
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	private static void waitFor(Callable<Boolean> p_condition) throws Exception
	{
		// Polls up to 600 times with 50 ms sleeps, about 30 seconds. The final assertion evaluates
		// the condition once more, so a timeout fails the test rather than passing silently.
		for (int i = 0; i < 600 && !UI.sync(p_condition); i++)
			Thread.sleep(50);
		assertTrue(UI.sync(p_condition));
	}

	private OutLinePage showOutline() throws Exception
	{
		UI.sync(() -> page().showView(IPageLayout.ID_OUTLINE));
		// The editor creates its outline page only when the Outline view is shown, so this waits
		// for both the page and its first parsed items.
		waitFor(() -> m_editor.getOutLinePage() != null && m_editor.getOutLinePage().getTreeViewer().getTree().getItemCount() > 0);
		return m_editor.getOutLinePage();
	}

	private static List<String> labels(TreeItem[] p_items)
	{
		List<String> labels = new ArrayList<String>();
		for (TreeItem item : p_items)
			labels.add(item.getText());
		return labels;
	}

	/** The outline toolbar action with the tooltip. */
	private static void runToolbarAction(OutLinePage p_page, String p_tooltip)
	{
		// Runs every toolbar action with that tooltip; if none matches, nothing happens and no
		// error is raised.
		for (IContributionItem item : p_page.getSite().getActionBars().getToolBarManager().getItems())
		{
			if (item instanceof ActionContributionItem && p_tooltip.equals(((ActionContributionItem) item).getAction().getToolTipText()))
				((ActionContributionItem) item).getAction().run();
		}
	}

	@Test
	public void aScriptOpensWithItsOutlineOfFunctionsThatCanBeSortedAndShortened() throws Exception
	{
		OutLinePage page = showOutline();
		UI.sync(() -> {
			TreeItem[] top = page.getTreeViewer().getTree().getItems();
			// The outline has one top-level node grouping the functions.
			assertEquals(List.of("Functions"), labels(top));
			page.getTreeViewer().expandAll();
			assertEquals(List.of("[long] get.max (long, long)", "[void] local"), labels(top[0].getItems()));
			ASTNode functions = (ASTNode) top[0].getData();
			// The second child is local, whose outline type is the CHILD constant.
			assertEquals(FourglFunction.CHILD, ((FourglFunction) functions.getChildren().get(1)).getOutlineType());

			// selecting a function in the outline selects its name in the script
			page.getTreeViewer().setSelection(new StructuredSelection(functions.getChildren().get(1)));
			ITextSelection selection = (ITextSelection) m_editor.getSelectionProvider().getSelection();
			// The selection starts at the function's name, not at the function keyword.
			assertEquals(SCRIPT.indexOf("local"), selection.getOffset());
			assertEquals("local".length(), selection.getLength());

			runToolbarAction(page, "Hide return type and arguments");
			assertEquals(List.of("get.max", "local"), labels(page.getTreeViewer().getTree().getItems()[0].getItems()));
			// The action toggles, so running it twice restores the full labels before sorting is
			// turned on.
			runToolbarAction(page, "Hide return type and arguments");
			runToolbarAction(page, "Sort Outline");
			assertNotNull(page.getTreeViewer().getComparator());
			return null;
		});

		// an edit is parsed again and shown in the outline
		UI.sync(() -> {
			// Inserts a third function at the very end of the document, offset SCRIPT.length().
			m_editor.getDocumentProvider().getDocument(m_editor.getEditorInput()).replace(SCRIPT.length(), 0, "function void added()\n{\n}\n");
			return null;
		});
		// Reparsing happens in the background, so the test waits until the Functions node has
		// three children.
		waitFor(() -> page.getTreeViewer().getTree().getItemCount() > 0 && page.getTreeViewer().getTree().getItems()[0].getItemCount() == 3);
	}

	/**
	 * The first edit of a script asks to check its component out, as the form pages do; the edit is saved, and
	 * the next incremental build puts it on the server.
	 */
	@Test
	public void theFirstEditChecksTheComponentOutAndTheEditIsSavedAndPut() throws Exception
	{
		// Maps the project to the studio CM provider so edits go through check-out.
		RepositoryProvider.map(m_activity.m_project, CMProviderProxy.STUDIO_CMPROVIDER);
		m_activity.m_properties.setIsSharingActivitiesAllowed("yes");
		UI.sync(() -> {
			// The handler for the check-out question is registered before the edit that raises it.
			JobsFixture.whenShell("Check out component", shell -> JobsFixture.press(shell, "Yes"));
			((StyledText) m_editor.getAdapter(Control.class)).replaceTextRange(0, 0, "|* edited\n");
			return null;
		});
		assertTrue(CMFactory.createCMComponent(m_script).isCheckedout(m_script));
		m_activity.m_project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
		UI.sync(() -> {
			m_editor.doSave(null);
			return null;
		});
		// The saved file begins with the inserted comment line.
		assertTrue(new String(m_script.getContents().readAllBytes(), StandardCharsets.UTF_8).startsWith("|* edited\n"));

		// This build runs after the save; the working copy record it leaves on the backend then
		// holds the edited text.
		m_activity.m_project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
		Element workingCopy = RecordStore.of(m_activity.m_point).find("CMWorkingCopy", "name", LIB1);
		assertTrue(workingCopy.getTextContent().contains("|* edited\n"));
	}

	@Test
	public void openDeclarationFindsAFunctionInItsScriptOrInAnotherComponent() throws Exception
	{
		showOutline();
		OpenDeclaration action = UI.sync(() -> (OpenDeclaration) m_editor.getAction(ScriptEditor.OPEN_DECLARATION));

		CMComponentProperties other = UI.sync(() -> action.externalSearch("other.fun"));
		assertEquals(LIB2, other.getName());
		assertEquals("library", other.getType());
		assertEquals(3, other.getLineNumber());

		UI.sync(() -> {
			// Unlike the outline, open declaration puts the selection at the start of the whole
			// declaration.
			action.run("local");
			ITextSelection selection = (ITextSelection) m_editor.getSelectionProvider().getSelection();
			assertEquals(SCRIPT.indexOf("function void local"), selection.getOffset());
			return null;
		});

		assertTrue(HelpInfo.isStandardFunction("brp.open"));
		// Only built-in names count as standard functions; a library function does not.
		assertFalse(HelpInfo.isStandardFunction("other.fun"));
	}

	@Test
	public void applicationSearchSearchesTheScriptsOfThePackage() throws Exception
	{
		List<IStatus> logged = new ArrayList<IStatus>();
		// Records every status logged while the search action runs; the test expects none.
		ILogListener listener = (status, plugin) -> logged.add(status);
		Platform.addLogListener(listener);
		try
		{
			UI.sync(() -> {
				m_editor.selectAndReveal(SCRIPT.indexOf("other.fun"), "other.fun".length());
				m_editor.getAction(ScriptEditor.APPLICATION_SEARCH).run();
				return null;
			});
		}
		finally
		{
			Platform.removeLogListener(listener);
		}
		assertEquals(List.of(), logged);

		GlobalSearch search = new GlobalSearch();
		// The pattern differs in case from the script text, and both libraries still match.
		search.setSearchPattern("OTHER.fun");
		// The connection is opened for the script's project before the package is set and the
		// search executed.
		search.startServerOWConnection(m_script);
		search.setPackageCode("tc");
		ResponseMessage response = search.execute();
		assertFalse(response.hasFault());
		Document answer = response.getResponseMessageDataAreaAsDocument();
		NodeList names = answer.getElementsByTagName("name");
		List<String> found = new ArrayList<String>();
		// Pairs each name with the lineno at the same index, assuming the answer lists them in
		// matching order.
		for (int i = 0; i < names.getLength(); i++)
			found.add(names.item(i).getTextContent() + ":" + answer.getElementsByTagName("lineno").item(i).getTextContent());
		assertEquals(List.of(LIB1 + ":4", LIB2 + ":3"), found);
	}

	@Test
	public void theRevisionsDialogOfTheComponentIsStarted() throws Exception
	{
		List<IStatus> results = new ArrayList<IStatus>();
		IJobChangeListener listener = new JobChangeAdapter()
		{
			public void done(IJobChangeEvent p_event)
			{
				// Only the job started for the revisions dialog is counted; its result is kept for
				// the assertions.
				if (p_event.getJob().getName().startsWith("external editor 'Revisions Dialog'"))
					results.add(p_event.getResult());
			}
		};
		Job.getJobManager().addJobChangeListener(listener);
		try
		{
			UI.sync(() -> {
				m_editor.getAction(ScriptEditor.SHOW_REVISIONS).run();
				return null;
			});
			// Waits up to about 30 seconds for that job to finish.
			for (int i = 0; i < 600 && results.isEmpty(); i++)
				Thread.sleep(50);
		}
		finally
		{
			Job.getJobManager().removeJobChangeListener(listener);
		}
		assertEquals(1, results.size());
		// The status text is the failure message, so a failed launch shows its reason.
		assertTrue(String.valueOf(results.get(0)), results.get(0).isOK());
	}
}
