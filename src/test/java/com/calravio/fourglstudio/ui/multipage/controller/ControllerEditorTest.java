/*
 * Exercises the multi-page session editor on a session component of a throwaway activity. setUp
 * stores the session and its two satellite sessions on the server through ActivityFixture, writes
 * the session file and checks it out. tearDown closes the editors without saving, undoes the
 * check-out and disposes the fixture. Each test opens the editor with open(), which activates
 * every page and the script editor. Widget work then runs inside UI.sync, while the Dynamic Form
 * Editor test waits for its background job through a job listener.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.concrete.ControllerSatelliteRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.FormCommand;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.fourglstudio.tests.UI;
import com.calravio.fourglstudio.ui.script.ActivityFixture;
import com.calravio.fourglstudio.ui.wizards.NewFormCommandPage;
import com.calravio.fourglstudio.ui.wizards.NewFormCommandWizard;
import com.calravio.projectserver.ui.views.JobsFixture;

import java.lang.reflect.Method;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The session editor on a session of an open activity: its pages, saving and reopening, a new form
 * command through the wizard, and the Dynamic Form Editor.
 */
public class ControllerEditorTest
{
	/**
	 * The editor is opened by explicit id, so the file's default editor association plays no part.
	 */
	static final String EDITOR_ID = "com.calravio.fourglstudio.ui.multipage.controller.ControllerEditor";
	static final String SESSION = "tcmcs0101m000";
	static final String SATELLITE1 = "tcmcs0102m000";
	static final String SATELLITE2 = "tcmcs0103m000";
	/**
	 * The same script is embedded in FIELDS as the Source expression and is passed to the
	 * component file.
	 */
	static final String SCRIPT = "|* session script\nfunction extern one()\n{\n}\n";
	/**
	 * Shared tail of both form commands in FIELDS.
	 */
	static final String COMMAND = "<parentMenu/><descriptionReference/><groupFieldNr/><authorizationGroup>display</authorizationGroup>"
		+ "<commandAvailability>always</commandAvailability><multipleExecution>once</multipleExecution>"
		+ "<startModeSession>not.applicable</startModeSession><kindOfSession>not.applicable</kindOfSession><shortcut/>"
		+ "<separator>false</separator><showAsButton>false</showAsButton><showOnMenu>true</showOnMenu><initiallyHidden>false</initiallyHidden>"
		+ "<refreshParent>false</refreshParent><saveBeforeExecution>false</saveBeforeExecution><addEllipsesToLabel>false</addEllipsesToLabel>"
		+ "<questionAnswer/><question><name/></question>";
	/**
	 * The session starts as a Details Window with two form commands at positions 1 and 2, and two
	 * satellites at positions 1 and 2. The tests move and add against these numbers.
	 */
	static final String FIELDS = "<versionID>1</versionID><description>Countries</description><descriptionReference/><sessionType>Maintain</sessionType>"
		+ "<sessionStatus>Free</sessionStatus><windowType>Details Window</windowType><startCommand>None</startCommand>"
		+ "<objectLabel/><sessionReference/><sessionReferenceDescription/><moduleType>No</moduleType><uiScript/>"
		+ "<showView>no</showView><webtopEnabled>no</webtopEnabled><workflowEnabled>No</workflowEnabled><mainSession>no</mainSession>"
		+ "<severalLanguages>no</severalLanguages><dynamicIndexSwitching>0</dynamicIndexSwitching><defaultFormCommand/><defaultStandardCommand/>"
		+ "<DR_Module><name>" + SESSION + "</name><description>Countries</description><compileFlags/><toolsInterfaceVersion>2000</toolsInterfaceVersion>"
		+ "<scriptType>engine</scriptType><objectID/><sourceID/><searchKey1/><searchKey2/><searchKey3/>"
		+ "<Source><sourceName>" + SESSION + "</sourceName><sourceType>engine</sourceType><expression><![CDATA[" + SCRIPT + "]]></expression></Source></DR_Module>"
		+ "<Form><name>" + SESSION + "1</name><custProhibited>no</custProhibited>"
		+ "<FormCommand><name>tcmcs0101m000.one</name><description>One</description><type>form</type><activationType>function</activationType><position>1</position>" + COMMAND + "</FormCommand>"
		+ "<FormCommand><name>tcmcs0101m000.two</name><description>Two</description><type>form</type><activationType>function</activationType><position>2</position>" + COMMAND + "</FormCommand>"
		+ "</Form>"
		+ "<ControllerTableRelationship><name/><description/></ControllerTableRelationship>"
		+ "<ControllerSatelliteRelationship><name>" + SATELLITE1 + "</name><description>First</description><position>1</position></ControllerSatelliteRelationship>"
		+ "<ControllerSatelliteRelationship><name>" + SATELLITE2 + "</name><description>Second</description><position>2</position></ControllerSatelliteRelationship>";


	private ActivityFixture m_activity;
	private IFile m_file;

	@Before
	public void setUp() throws Exception
	{
		// The suffix is nanoTime modulo 100000, written in base 36, so it is at most four
		// characters. For example, 12345 gives "9ix" and the activity "h9ses9ix". Names therefore
		// vary between runs.
		m_activity = new ActivityFixture("h9ses" + Long.toString(System.nanoTime() % 100000, 36));
		m_activity.record("DR_Controller", "<DR_Controller><name>" + SESSION + "</name><type>session</type>" + FIELDS + "</DR_Controller>");
		m_file = m_activity.component(ComponentFileType.Session, SESSION, FIELDS, SCRIPT);
		// The check-out makes the file editable, and tearDown undoes it.
		CMFactory.createCMComponent(m_file).checkout(m_file);
		m_activity.component(ComponentFileType.Session, SESSION, FIELDS, SCRIPT);
		// The satellites exist on the server as sessions of their own, with a different window
		// type from the main session.
		for (String satellite : new String[] { SATELLITE1, SATELLITE2 })
			m_activity.record("DR_Controller", "<DR_Controller><name>" + satellite + "</name><type>session</type><description>List " + satellite
				+ "</description><windowType>6</windowType></DR_Controller>");
	}

	@After
	public void tearDown() throws Exception
	{
		// Editors close without saving before the check-out is undone and the activity is
		// disposed.
		UI.sync(() -> page().closeAllEditors(false));
		CMFactory.createCMComponent(m_file).uncheckout(m_file);
		m_activity.dispose();
	}

	private static IWorkbenchPage page()
	{
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	private ControllerEditor open() throws Exception
	{
		return UI.sync(() -> {
			ControllerEditor editor = (ControllerEditor) IDE.openEditor(page(), m_file, EDITOR_ID);
			// Each page id must be found, so setActivePage returns something other than null for
			// it.
			for (String page : new String[] { "OVERVIEW", "PROGRAM", "UI", "FORMCOMMANDS", "DOCUMENTATION" })
				assertNotNull(page, editor.setActivePage(page));
			editor.focusScriptPage(true);
			assertNotNull(editor.getScriptEditor());
			return editor;
		});
	}

	/** Every page opens; a window type, a satellite and a form command are changed, saved and read again. */
	@Test
	public void changeSaveAndReopen() throws Exception
	{
		ControllerEditor editor = open();
		UI.sync(() -> {
			assertEquals(SESSION, editor.getTDE().getName());
			// A Details Window session has no satellites page until its window type changes.
			assertNull(editor.getSatellitesPage());
			ControllerEditorOverview overview = editor.getOverviewPage();
			overview.cmbWindowType.select(overview.cmbWindowType.indexOf("Multi Main Table"));
			// Selecting the item alone sends no event, so the Selection event is sent by hand, as
			// a user's choice would.
			overview.cmbWindowType.notifyListeners(SWT.Selection, new Event());
			assertNotNull("a multi main table session has satellites", editor.getSatellitesPage());
			editor.setActivePage("SATELLITES");
			org.eclipse.swt.widgets.List satellites = JobsFixture.widgets((org.eclipse.swt.widgets.Composite) editor.getSatellitesPage().getPartControl(), org.eclipse.swt.widgets.List.class).get(0);
			satellites.setSelection(0);
			satellites.notifyListeners(SWT.Selection, new Event());
			Event rightClick = new Event();
			rightClick.button = 3;
			// One pixel below the first row lands in the second row. With rows 20 pixels high, y
			// is 21, inside the second row's range of 20 to 39. The selection then moves to index
			// 1, as asserted.
			rightClick.y = satellites.getItemHeight() + 1;
			satellites.notifyListeners(SWT.MouseDown, rightClick);
			assertEquals(1, satellites.getSelectionIndex());
			assertTrue("the context menu offers Up for the second satellite, the one clicked", satellites.getMenu().getItems()[3].isEnabled());
			editor.getSatellitesPage().itemMovedDown(1, 0);
			DR_Controller tde = (DR_Controller) editor.getTDE();
			// The first form command, "one", is moved down through the tree's invisible root, so
			// "two" becomes the first in the model.
			editor.getFormCommandsPage().itemMovedDown(1, new StructuredSelection(
				((FormCommandContentProvider) treeOf(editor).getContentProvider()).getInvisibleRoot().getChildren()[0]));
			assertEquals("tcmcs0101m000.two", tde.getFormCommands().get(0).name);
			assertTrue(editor.isDirty());
			// A null progress monitor is passed, and saving must clear the dirty flag.
			editor.doSave(null);
			assertFalse(editor.isDirty());
			// The editor closes without a prompt, and reopening reads the saved file back.
			page().closeEditor(editor, false);
			return null;
		});
		ControllerEditor reopened = open();
		UI.sync(() -> {
			DR_Controller tde = (DR_Controller) reopened.getTDE();
			assertEquals("Multi Main Table", tde.getWindowType());
			assertNotNull(reopened.getSatellitesPage());
			assertEquals(SATELLITE2, tde.getSatelliteRelations().get(0).getName());
			// After the swap, the satellite now first carries position "1".
			assertEquals("1", tde.getSatelliteRelations().get(0).position);
			assertEquals("tcmcs0101m000.two", tde.getFormCommands().get(0).name);
			return null;
		});
	}

	/** The satellites are validated after a move: a session that is no list window session is a problem of its row. */
	@Test
	public void satelliteThatIsNoListWindowIsAProblem() throws Exception
	{
		ControllerEditor editor = open();
		UI.sync(() -> {
			ControllerEditorOverview overview = editor.getOverviewPage();
			overview.cmbWindowType.select(overview.cmbWindowType.indexOf("Multi Main Table"));
			overview.cmbWindowType.notifyListeners(SWT.Selection, new Event());
			editor.setActivePage("SATELLITES");
			// A relationship naming the session itself is appended as the third row (index 2).
			// itemMovedUp(1, 2) then moves it to row 1, as the next assertion checks.
			ControllerSatelliteRelationship own = new ControllerSatelliteRelationship();
			own.name = SESSION;
			((DR_Controller) editor.getTDE()).getSatelliteRelations().add(own);
			editor.getSatellitesPage().itemMovedUp(1, 2);
			assertEquals(SESSION, ((DR_Controller) editor.getTDE()).getSatelliteRelations().get(1).getName());
			boolean found = false;
			// OR-ing keeps found true once any problem matches the satellite session origin at row
			// 1.
			for (Problem problem : editor.getProblems())
				found |= problem.getProblemOrigin() == ProblemOrigin.SatSession && problem.getProblemIndex() == 1;
			assertTrue("the moved satellite is reported in its new row", found);
			return null;
		});
	}

	private static org.eclipse.jface.viewers.TreeViewer treeOf(ControllerEditor p_editor) throws Exception
	{
		// The viewer is read by reflection from the private field treeFormCommands. Renaming that
		// field makes getDeclaredField throw NoSuchFieldException.
		java.lang.reflect.Field tree = ControllerEditorFormCommands.class.getDeclaredField("treeFormCommands");
		tree.setAccessible(true);
		return (org.eclipse.jface.viewers.TreeViewer) tree.get(p_editor.getFormCommandsPage());
	}

	/** Form commands starting a session that the server has are added through the wizard, each at the next free position. */
	@Test
	public void addFormCommandWithWizard() throws Exception
	{
		ControllerEditor editor = open();
		UI.sync(() -> {
			Display display = Display.getCurrent();
			ControllerEditorFormCommands commands = editor.getFormCommandsPage();
			editor.setActivePage("FORMCOMMANDS");
			// i is the index the new command takes after the existing two, so the expected
			// positions are 3 and then 4.
			for (int i = 2; i < 4; i++)
			{
				final Throwable[] failure = new Throwable[1];
				// Queued before itemAdd, which opens the wizard modally. The runnable then runs
				// inside the wizard's event loop and finds its shell. If several wizard shells are
				// open, the last one found is used.
				display.asyncExec(() -> {
					WizardDialog dialog = null;
					for (Shell shell : display.getShells())
						if (shell.getData() instanceof WizardDialog)
							dialog = (WizardDialog) shell.getData();
					try
					{
						NewFormCommandPage page = (NewFormCommandPage) dialog.getCurrentPage();
						page.cmbActivationType.select(page.cmbActivationType.indexOf("Session"));
						page.cmbActivationType.notifyListeners(SWT.Selection, new Event());
						page.cmbActivationName.setText(SATELLITE1);
						// FocusOut is sent after the name is typed, because the page reacts to
						// leaving the field rather than to each keystroke.
						page.cmbActivationName.notifyListeners(SWT.FocusOut, new Event());
						page.cmbCommandType.select(page.cmbCommandType.indexOf("Form"));
						page.cmbCommandType.notifyListeners(SWT.Selection, new Event());
						// A command that starts a session offers no Standard type.
						assertEquals(-1, page.cmbCommandType.indexOf("Standard"));
						assertTrue(page.getErrorMessage(), page.isPageComplete());
						// finishPressed is protected in WizardDialog, so it is called by
						// reflection.
						press(dialog, "finishPressed");
					}
					catch (Throwable e)
					{
						// An exception thrown in the async runnable would not reach this code, so
						// it is stored. Cancelling the wizard lets itemAdd return.
						failure[0] = e;
						press(dialog, "cancelPressed");
					}
				});
				commands.itemAdd(1, StructuredSelection.EMPTY);
				// Rethrown once the modal wizard has ended, so the test fails with the original
				// cause attached.
				if (failure[0] != null)
					throw new IllegalStateException(failure[0]);
				FormCommand added = ((DR_Controller) editor.getTDE()).getFormCommands().get(i);
				assertEquals(SATELLITE1, added.name);
				assertEquals("session", added.activationType);
				assertEquals("form", added.type);
				assertEquals("after positions 1 and 2, each added command takes the next free one", String.valueOf(i + 1), added.position);
			}
			assertTrue(editor.isDirty());
			return null;
		});
	}

	private static void press(WizardDialog p_dialog, String p_button)
	{
		try
		{
			// Looks up a no-argument method declared on WizardDialog itself, such as finishPressed
			// or cancelPressed. Any reflection failure becomes an IllegalStateException.
			Method button = WizardDialog.class.getDeclaredMethod(p_button);
			button.setAccessible(true);
			button.invoke(p_dialog);
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The Dynamic Form Editor starts for a session the server has, not for an unknown one. */
	@Test
	public void startDynamicFormEditor() throws Exception
	{
		ControllerEditor editor = open();
		DR_Controller tde = (DR_Controller) editor.getTDE();
		assertEquals(IStatus.OK, runDFE(editor, tde).getSeverity());
		// a copy of its own: the editor reloads its model when the editor hands the file back
		DR_Controller unknown = (DR_Controller) new TDEFactory().getTDEProperties(m_file);
		// A session name with no server record, so the editor's job ends with an ERROR status.
		unknown.name = "tcmcs0199m000";
		assertEquals(IStatus.ERROR, runDFE(editor, unknown).getSeverity());
	}

	private IStatus runDFE(ControllerEditor p_editor, DR_Controller p_tde) throws Exception
	{
		final IStatus[] result = new IStatus[1];
		// For the shown session, the job is named "external editor 'Dynamic Form Editor'
		// (tcmcs0101m000)". Only the job with this exact name is tracked.
		final String name = "external editor 'Dynamic Form Editor' (" + p_tde.getName() + ")";
		IJobChangeListener listener = new JobChangeAdapter()
		{
			public void done(IJobChangeEvent event)
			{
				// Other jobs may finish at the same time, so only the result of the job with the
				// matching name is kept.
				if (event.getJob().getName().equals(name))
					result[0] = event.getResult();
			}
		};
		// The listener is registered before the start, so a job that finishes quickly is not
		// missed.
		Job.getJobManager().addJobChangeListener(listener);
		try
		{
			// The start itself must succeed. The job's own result arrives later through the
			// listener.
			assertTrue(UI.sync(() -> BseRuntimeFactory.createBseRuntime(m_file).executeSessionDFE(p_editor, p_tde)).isOK());
			// Waits at most 3000 rounds of 20 ms, about a minute plus dispatch time. Each round
			// dispatches UI events, so the job can finish work that needs the UI thread.
			for (int i = 0; i < 3000 && result[0] == null; i++)
			{
				UI.sync(() -> Display.getCurrent().readAndDispatch());
				Thread.sleep(20);
			}
		}
		finally
		{
			// In finally, so the listener never outlives the test, even when it fails.
			Job.getJobManager().removeJobChangeListener(listener);
		}
		StringBuilder jobs = new StringBuilder();
		// Lists every job with its state, so a timeout message shows what was still running.
		for (Job job : Job.getJobManager().find(null))
			jobs.append(job.getName()).append('=').append(job.getState()).append("; ");
		assertNotNull("the job of the Dynamic Form Editor ended; jobs: " + jobs, result[0]);
		return result[0];
	}
}
