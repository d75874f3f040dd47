/*
 * Drives activity jobs end to end on the workbench UI thread and checks their effect on the
 * workspace and on the record stores of the connection points. Most tests call open(), which
 * writes server records, creates a software project and an activity through the service calls, and
 * finishes the Open Activity wizard; open() remembers the project in m_project so that dispose()
 * can remove it afterwards. Any code that may open dialogs runs through answering(), which polls
 * for new shells on a 100 ms display timer and answers them. The static m_own set is shared
 * between answering() and a test that opens a dialog of its own. Outcomes are read back with
 * task() and field() from the stored XML records.
 */
package com.calravio.fourglcm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.calravio.projectserver.ui.views.JobsFixture.widgets;

import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.fourglcm.core.preferences.FourglcmPreferences;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.ui.actions.AssignActivityAction;
import com.calravio.fourglcm.ui.actions.CancelActivityAction;
import com.calravio.fourglcm.ui.actions.EndActivityAction;
import com.calravio.fourglcm.ui.dialogs.ActivityOverviewDialog;
import com.calravio.fourglcm.ui.dialogs.SelectComponentDialog;
import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.tests.UI;
import com.calravio.fourglstudio.ui.dialogs.CleanWorkspaceDialog;
import com.calravio.fourglstudio.ui.dialogs.RecoverWorkspaceDialog;
import com.calravio.fourglstudio.ui.properties.ProjectServerPropertyPage;
import com.calravio.fourglstudio.ui.script.ActivityFixture;
import com.calravio.fourglstudio.ui.views.TaskExplorer;
import com.calravio.fourglstudio.ui.wizards.NewSwComponentWizard;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.internal.MaintainSoftwareProject;
import com.calravio.projectserver.ui.internal.MaintainSoftwareTask;
import com.calravio.projectserver.ui.internal.SoftwareProjectTypes;
import com.calravio.projectserver.ui.wizards.TaskOpenNewWizard;
import com.infor.erpln.jca.connectivity.preferences.ConfigureConnectionWizard;
import com.infor.erpln.jca.connectivity.preferences.ConnectionPreferenceManager;
import com.infor.erpln.jca.standin.RecordStore;

import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The development activity jobs as the Activity Explorer and the ERP LN Studio menu run them: an activity
 * of a new software project is opened with the Open Activity wizard, then shown, ended, cancelled,
 * reassigned, searched, recovered and cleaned; dialogs that open are answered as a user does.
 */
public class ActivityJobsTest
{
	/**
	 * Project nature that the first test expects the opened activity project to carry.
	 */
	private static final String NATURE = "com.calravio.fourglstudio.core.fourglStudio";

	/**
	 * Static because the static answering() fills it. It holds the shells that were open when
	 * answering() started, plus any shell a test adds while its code runs, so the poller never
	 * presses buttons on them.
	 */
	private static final Set<Shell> m_own = new HashSet<Shell>();
	/**
	 * Set only by open(). It stays null in tests that never open an activity, and dispose() then
	 * skips the cleanup.
	 */
	private IProject m_project;
	/**
	 * Filled by run() with the third column of each top-level row of the activity overview dialog.
	 * It keeps one entry per row, in tree order.
	 */
	private final List<String> m_listed = new ArrayList<String>();

	@After
	public void dispose() throws Exception
	{
		// Editors close without saving, so a component left dirty by edited() raises no prompt
		// before its project is deleted.
		UI.sync(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false));
		// Ending or cancelling an activity already removes its project, so exists() is false after
		// those tests and the cleanup is skipped.
		if (m_project != null && m_project.exists())
		{
			// The components leave the administration before the project itself is deleted along
			// with its contents.
			Administration.getAdministration(m_project).removeAllComponents();
			m_project.delete(true, true, null);
		}
	}

	@Test
	public void openingAnActivityMakesAnActivityProjectMappedToTheCMAndOpensItOnTheServer() throws Exception
	{
		IProject project = open("ActOpen");
		// open() names the project "<activity> [<software project>]", here "actopenact [ActOpen]".
		assertEquals("actopenact [ActOpen]", project.getName());
		assertTrue(project.hasNature(NATURE));
		assertEquals("com.calravio.fourglstudio.cmprovider", RepositoryProvider.getProvider(project).getID());
		ProjectProperties properties = new ProjectProperties(project);
		assertEquals("ActOpen", properties.getProjectName());
		assertEquals("actopenact", properties.getTaskName());
		assertEquals("ActOpen_dev", properties.getDevelopmentTimeRepositoryAddress());
		assertEquals("ActOpenapp", properties.getSoftwareApplicationName());
		assertEquals("B61", properties.getApplicationBaseVRC());
		assertFalse(properties.hasDevelopmentLicense());
		// The status comes from the Task child of the software project record in the
		// "ProjectServer" store.
		assertEquals("opened", field(task("ActOpen", "actopenact"), "taskStatus"));
	}

	@Test
	public void theActivityExplorerShowsActivityProjectsOnly() throws Exception
	{
		IProject activity = open("ActView");
		IProject other = ResourcesPlugin.getWorkspace().getRoot().getProject("ActViewPlain");
		// A leftover from an earlier run is reused rather than created again, since create() on an
		// existing project would throw.
		if (!other.exists())
			other.create(null);
		// A closed project might not be shown, so the plain project is opened to make the
		// comparison fair.
		other.open(null);
		try
		{
			// No answer callback is given, so any dialog is only confirmed. The lambda returns a
			// list that is not null, so answering() returns that list and not the dialog titles.
			List<String> shown = answering(null, () -> {
				TaskExplorer explorer = explorer();
				explorer.getTreeViewer().refresh();
				List<String> names = new ArrayList<String>();
				for (TreeItem item : explorer.getTreeViewer().getTree().getItems())
					names.add(item.getText());
				return names;
			});
			assertTrue(shown.toString(), shown.contains(activity.getName()));
			assertFalse(shown.contains(other.getName()));
		}
		finally
		{
			// Runs even when an assertion fails, so the plain project never outlives the test.
			other.delete(true, true, null);
		}
	}

	@Test
	public void endingAnActivityListsItsChangedComponentsAndClosesItOnTheServer() throws Exception
	{
		IProject project = open("ActEnd");
		// Gives the activity one changed component, so the overview dialog that run() reads has
		// exactly one row.
		createDomain(project, "tcactend01");
		run(new EndActivityAction(), project);
		assertEquals(List.of("tcactend01"), m_listed);
		assertEquals("closed", field(task("ActEnd", "actendact"), "taskStatus"));
		// Ending the activity removes its project from the workspace.
		assertFalse(project.exists());
	}

	@Test
	public void cancellingAnActivityDropsItOnTheServer() throws Exception
	{
		IProject project = open("ActCan");
		createDomain(project, "tcactcan01");
		run(new CancelActivityAction(), project);
		assertEquals(List.of("tcactcan01"), m_listed);
		assertEquals("cancelled", field(task("ActCan", "actcanact"), "taskStatus"));
		assertFalse(project.exists());
	}

	@Test
	public void assigningAnActivityChangesItsAssigneeOnTheServerAndInTheProject() throws Exception
	{
		IProject project = open("ActAsg");
		// run() answers the Reassign Activity dialog with "mrossi".
		run(new AssignActivityAction(), project);
		assertEquals("mrossi", field(task("ActAsg", "actasgact"), "assignedTo"));
		assertEquals("mrossi", new ProjectProperties(project).getTaskAssignedTo());
	}

	@Test
	public void aComponentFoundBySelectComponentIsFetchedIntoTheWorkspace() throws Exception
	{
		IProject project = open("ActSel");
		IFile file = createDomain(project, "tcactsel01");
		// The file leaves only the workspace and the administration, so the dialog must fetch it
		// from the server again.
		forget(file);
		answering(null, () -> {
			SelectComponentDialog dialog = new SelectComponentDialog(shell(), project);
			// A non-blocking open returns at once, so the widget steps below run while the dialog
			// is showing.
			dialog.setBlockOnOpen(false);
			dialog.create();
			// Registered after answering() has reset m_own, so the poller does not press OK before
			// the search and the selection are made.
			m_own.add(dialog.getShell());
			dialog.open();
			widgets(dialog.getShell(), Text.class).get(0).setText("tcactsel01");
			press(dialog.getShell(), "...");
			Table table = widgets(dialog.getShell(), Table.class).get(0);
			// setSelection replaces the whole selection, so when names repeat only the last
			// matching row stays selected and the count is still 1. With no match, the count is 0
			// and the assertion fails.
			for (int i = 0; i < table.getItemCount(); i++)
				if (table.getItem(i).getText(1).equals("tcactsel01"))
					table.setSelection(i);
			assertEquals(1, table.getSelectionCount());
			press(dialog.getShell(), "OK");
			return null;
		});
		assertTrue(file.exists());
	}

	@Test
	public void thePropertyPageShowsTheActivity() throws Exception
	{
		IProject project = open("ActProp");
		List<String> texts = answering(null, () -> {
			// Passing the page id makes the dialog open on that page, and the next assertion
			// checks this.
			PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(shell(), project,
				"com.calravio.fourglstudio.ui.properties.ProjectServerPropertyPage", null, null);
			dialog.setBlockOnOpen(false);
			dialog.open();
			assertTrue(dialog.getSelectedPage() instanceof ProjectServerPropertyPage);
			List<String> values = new ArrayList<String>();
			// The texts are read inside the UI-thread call while the controls still exist. The
			// dialog is closed before the list is returned.
			for (Label label : widgets((Composite) ((ProjectServerPropertyPage) dialog.getSelectedPage()).getControl(), Label.class))
				values.add(label.getText());
			dialog.close();
			return values;
		});
		assertTrue(texts.toString(), texts.contains("ActProp"));
		assertTrue(texts.toString(), texts.contains("actpropact"));
	}

	@Test
	public void recoveringGetsAChangedComponentMissingInTheWorkspace() throws Exception
	{
		IProject project = open("ActRec");
		IFile file = createDomain(project, "tcactrec01");
		forget(file);
		IFile registered = createDomain(project, "tcactrec02");
		// The second component stays in the administration, but its file is deleted on disk.
		// refreshLocal then makes the workspace see that the file is missing.
		registered.getLocation().toFile().delete();
		registered.refreshLocal(IResource.DEPTH_ZERO, null);
		UI.sync(() -> {
			// Recovery runs inside UI.sync because the dialog object is built on the workbench
			// shell. runSilent receives the flag set shown.
			new RecoverWorkspaceDialog(shell(), project).runSilent(project, true, false, false, true, false, false, false);
			return null;
		});
		// Both cases are recovered: the forgotten file and the file deleted on disk come back and
		// are registered again.
		assertTrue(file.exists());
		assertTrue(Administration.getAdministration(project).isInAdministration(file));
		assertTrue(registered.exists());
		assertTrue(Administration.getAdministration(project).isInAdministration(registered));
	}

	@Test
	public void cleaningRemovesTheBuildProblemsOfTheActivity() throws Exception
	{
		IProject project = open("ActCln");
		IFile file = createDomain(project, "tcactcln01");
		// A problem marker on the component, which cleaning is expected to remove.
		file.createMarker("com.calravio.fourglstudio.core.problem");
		// The lambda returns null, so answering() returns the titles of the dialogs it saw. An
		// empty list shows that no further dialog opened while cleaning ran.
		List<String> dialogs = answering(null, () -> {
			CleanWorkspaceDialog dialog = new CleanWorkspaceDialog(shell(), project);
			dialog.setBlockOnOpen(false);
			dialog.open();
			press(dialog.getShell(), "OK");
			return null;
		});
		assertEquals(List.of(), dialogs);
		// includeSubtypes is true and the depth is zero, so marker subtypes on the file itself
		// count, but markers on other resources do not.
		assertEquals(0, file.findMarkers("com.calravio.fourglstudio.core.problem", true, IResource.DEPTH_ZERO).length);
	}

	@Test
	public void aNewComponentIsRefusedWithoutTheDevelopmentLicence() throws Exception
	{
		IProject project = open("ActNew");
		List<String> errors = new ArrayList<String>();
		// The callback only acts on a wizard shell. Pressing Cancel disposes that shell, so the
		// poller finds no buttons on it afterwards.
		answering(shell -> {
			if (shell.getData() instanceof WizardDialog)
			{
				IWizardPage page = ((WizardDialog) shell.getData()).getCurrentPage();
				assertTrue(page.getWizard() instanceof NewSwComponentWizard);
				widgets((Composite) page.getControl(), Text.class).get(0).setText("tcactnew01");
				// The error message is read after the name is typed, so it reflects the page's
				// validation of that name.
				errors.add(page.getErrorMessage());
				assertFalse(page.getWizard().canFinish());
				press(shell, "Cancel");
			}
		}, () -> {
			// The toolbar action works on the explorer selection, so the project is selected
			// first. Every toolbar action with that exact label is run.
			explorer().getTreeViewer().setSelection(new StructuredSelection(project), true);
			for (IContributionItem item : explorer().getViewSite().getActionBars().getToolBarManager().getItems())
				if (item instanceof ActionContributionItem && ((ActionContributionItem) item).getAction().getText().equals("New ERP LN Studio Component"))
					((ActionContributionItem) item).getAction().run();
			return null;
		});
		// Exactly one wizard was answered, and it showed this message.
		assertEquals(List.of("No development license for this component."), errors);
	}

	@Test
	public void anEditedComponentIsCheckedInWithARevisionTextAndTheActivityThenEnds() throws Exception
	{
		IProject project = open("ActCin");
		// fetched() stores a released domain on the development point and copies it into the
		// workspace. edited() then checks it out and changes its description from "Domain" to
		// "Edited".
		IFile file = edited(fetched(project, "DR_Domain", "<DR_Domain><name>tcactcin01</name><type>domain</type><versionID>1</versionID>"
			+ "<description>Domain</description><datatype><nativeType>long</nativeType></datatype></DR_Domain>"), "Domain");
		// The Check In dialog receives the revision text before the poller confirms it with its OK
		// button.
		answering(shell -> {
			if (shell.getText().equals("Check In"))
				widgets(shell, Text.class).get(0).setText("Longer codes");
		}, () -> {
			explorer().getTreeViewer().setSelection(new StructuredSelection(file), true);
			choose(explorer().getTreeViewer().getTree().getMenu(), "ERP LN Studio", "Check In...");
			return null;
		});
		// Checking in ends the local check-out.
		assertFalse(CMFactory.createCMLocalRegistry(file).isCheckedout(file));
		run(new EndActivityAction(), project);
		assertEquals(List.of("tcactcin01"), m_listed);
		assertEquals("closed", field(task("ActCin", "actcinact"), "taskStatus"));
		// The released record on "ActCin_dev" carries the edited description and the revision text
		// given at check-in.
		Element released = RecordStore.of("ActCin_dev").find("DR_Domain", "name", "tcactcin01");
		assertEquals("Edited", field(released, "description"));
		assertEquals("Longer codes", field(released, "documentation"));
	}

	@Test
	public void undoingTheCheckOutOfTheEditedComponentInTheEditorBringsBackTheServerCopy() throws Exception
	{
		IFile file = fetched(open("ActUnc"), "DR_Table", "<DR_Table><name>tcactunc01</name><type>table</type><versionID>1</versionID>"
			+ "<description>Table</description><lockGroupType>Not specified</lockGroupType></DR_Table>");
		// The file is open in an editor, so the "Undo Check Out" item of the main window menu acts
		// on it.
		UI.sync(() -> IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file));
		edited(file, "Table");
		answering(null, () -> {
			choose(shell().getMenuBar(), "ERP LN Studio", "Undo Check Out");
			// Dispatches events until none are pending, so work queued by the undo completes
			// before the assertions run.
			while (Display.getCurrent().readAndDispatch())
				;
			return null;
		});
		// The text from the server copy, ">Table<", is back in place of ">Edited<". The failure
		// message shows the whole file.
		assertTrue(contents(file), contents(file).contains(">Table<"));
		assertFalse(CMFactory.createCMLocalRegistry(file).isCheckedout(file));
		// The server record no longer marks the table as checked out.
		assertEquals("no", field(RecordStore.of("ActUnc_dev").find("DR_Table", "name", "tcactunc01"), "isCheckedOut"));
	}

	@Test
	public void editingASourceFileOfAnActivityIsRefusedThroughItsTeamProvider() throws Exception
	{
		IProject project = open("ActEdit");
		IFile source = project.getFile("tcactedit01.clnsrc");
		// An empty file is enough, since only the team provider's answer to validateEdit matters
		// here.
		source.create(new java.io.ByteArrayInputStream(new byte[0]), true, null);
		// A null context asks validateEdit for a non-interactive check, so nothing is answered,
		// and the expected severity is CANCEL.
		assertEquals(IStatus.CANCEL, ResourcesPlugin.getWorkspace().validateEdit(new IFile[] {source}, null).getSeverity());
	}

	@Test
	public void resettingTheCMPreferencesRestoresTheirDefaults()
	{
		FourglcmPreferences preferences = FourglcmPreferences.getCMPreferences();
		preferences.setAutomaticCheckout("never");
		preferences.setDirtyResourcePrepend(">");
		// getDefaults is expected to reset the values set just before, as the assertions show.
		preferences.getDefaults();
		assertEquals("prompt", preferences.getAutomaticCheckout());
		assertEquals("*", preferences.getDirtyResourcePrepend());
		assertTrue(preferences.getDirtyIcons());
		assertTrue(preferences.getAppendVersionInformation());
	}

	/**
	 * Makes software project p_name (application p_name+"app" on environment p_name, connection points
	 * configured) with activity lowercase(p_name)+"act" of jsmith, and opens it with the Open Activity wizard.
	 */
	private IProject open(String p_name) throws Exception
	{
		// For example, "ActOpen" gives the activity "actopenact".
		String activity = p_name.toLowerCase() + "act";
		// configure() builds a WizardDialog on the workbench shell, so it has to run on the UI
		// thread.
		UI.sync(() -> {
			for (String point : new String[] {p_name + "_admin", p_name + "_dev", p_name + "_rt"})
				configure(point);
			return null;
		});
		// The application record on the admin point carries release and base B61, which the first
		// test reads back as the base VRC. It also carries package "tc", matching the Package
		// record stored on the development point.
		record(p_name + "_admin", "Application", "<Application><name>" + p_name + "app</name><description>Application</description>"
			+ "<release>B61</release><base>B61</base><timeStamp>1</timeStamp><isSCM>yes</isSCM><documentation></documentation>"
			+ "<ApplicationPackage><applicationPackageName>tc</applicationPackageName><isActive>yes</isActive><packageDescription>Tools"
			+ "</packageDescription></ApplicationPackage><SoftwareLanguage><language>2</language><isPrimaryLanguage>yes</isPrimaryLanguage>"
			+ "<languageDescription>English</languageDescription></SoftwareLanguage></Application>");
		record(p_name + "_dev", "Package", "<Package><packageCode>tc</packageCode><tivLevel>2000</tivLevel><hasPermission>yes</hasPermission></Package>");
		MaintainSoftwareProject project = new MaintainSoftwareProject("CreateSoftwareProject.xml");
		project.setProjectName(p_name);
		project.setProjectRelation("", "");
		project.setApplicationServer(p_name + "app");
		project.setDevelopmentRepositoryAddress(p_name + "_dev");
		project.setDevelopmentEnvironment(p_name);
		project.setProjectDescription("Project " + p_name);
		project.setProjectDocumentation("");
		project.setProjectRequirementID("");
		project.setProjectStatus(SoftwareProjectTypes.STATUS_ACTIVE);
		project.setProjectVersionID("1");
		project.setRuntimeRepositoryAddress(p_name + "_rt");
		project.setIsPartialEndAllowed("no");
		project.setIsSharingActivitiesAllowed("no");
		project.setIntegrationWithPMC("no");
		assertFalse(project.execute("Create").hasFault());
		MaintainSoftwareTask task = new MaintainSoftwareTask("CreateSoftwareTask.xml");
		task.setProjectName(p_name);
		task.setTaskActionType("create");
		task.setTaskName(activity);
		task.setTaskDescription("Activity " + activity);
		task.setTypeOfTask("enhancement");
		task.setTaskRequirementID("");
		task.setAssignedTo("jsmith");
		task.setTaskDocumentation("");
		task.setTaskStatus("created");
		task.setTaskVersionID("0");
		task.setTaskSolutionCode("");
		task.setAssignee("jsmith", "createOrChange");
		task.setAssignee("", "");
		task.setActivityRelation("", "", "", "");
		assertFalse(task.execute().hasFault());

		// The wizard is driven by hand. The first page's combo needs a Modify event and the second
		// page's combo a Selection event, which select() sends. performFinish opens the activity.
		answering(null, () -> {
			TaskOpenNewWizard wizard = new TaskOpenNewWizard();
			wizard.init(PlatformUI.getWorkbench(), null);
			WizardDialog dialog = new WizardDialog(shell(), wizard);
			dialog.create();
			IWizardPage[] pages = wizard.getPages();
			select(widgets((Composite) pages[0].getControl(), Combo.class).get(0), p_name, SWT.Modify);
			assertTrue(pages[0].isPageComplete());
			dialog.showPage(pages[1]);
			select(widgets((Composite) pages[1].getControl(), Combo.class).get(0), activity, SWT.Selection);
			assertTrue(wizard.canFinish());
			assertTrue(wizard.performFinish());
			dialog.close();
			return null;
		});
		// The project name rebuilds the same shape that the first test asserts, for example
		// "actopenact [ActOpen]".
		m_project = ResourcesPlugin.getWorkspace().getRoot().getProject(activity + " [" + p_name + "]");
		assertTrue(m_project.isOpen());
		return m_project;
	}

	/** Creates and configures a connection point as its wizard does. */
	private static void configure(String p_id)
	{
		ConnectivityProxyPlugin.createDynamicJcaConnection(p_id, "Address " + p_id, new String[] {"BW"}, "0");
		ConnectionPreferenceManager manager = new ConnectionPreferenceManager();
		// The wizard is given the properties that the manager holds for the connection that was
		// just created.
		ConfigureConnectionWizard wizard = new ConfigureConnectionWizard(manager, manager.getConnectionPointProperties(p_id));
		WizardDialog dialog = new WizardDialog(shell(), wizard);
		// create() builds the wizard's pages before performFinish stores the settings without any
		// user input.
		dialog.create();
		wizard.performFinish();
		dialog.close();
	}

	private static void record(String p_point, String p_bo, String p_xml) throws Exception
	{
		Element record = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(p_xml))).getDocumentElement();
		RecordStore store = RecordStore.of(p_point);
		store.add(p_bo, record);
		// The record is saved per business object type after it is added.
		store.save(p_bo);
	}

	/** Creates a domain in the activity as the New Component wizard does. */
	private static IFile createDomain(IProject p_project, String p_name) throws Exception
	{
		String xml = "<DR_Domain><name>" + p_name + "</name><description>Domain</description><type>domain</type><length>4</length>"
			+ "<datatype><nativeType>long</nativeType></datatype></DR_Domain>";
		Element domain = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		// The TDE properties are built from the parsed element. The created component file must
		// not be null.
		IFile file = CMFactory.createCMComponent(p_project).create(new TDEFactory().getTDEProperties(domain));
		assertNotNull(file);
		return file;
	}

	/** Records released component p_xml on the server and fetches it into the activity. */
	private static IFile fetched(IProject p_project, String p_bo, String p_xml) throws Exception
	{
		// The XML is parsed here only to read the name and type that copyToWorkspace needs. The
		// record goes to the project's own development point, for example "ActCin_dev".
		Element component = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(p_xml))).getDocumentElement();
		record(new ProjectProperties(p_project).getDevelopmentTimeRepositoryAddress(), p_bo, p_xml);
		return CMFactory.createCMComponent(p_project).copyToWorkspace(field(component, "name"), field(component, "type"));
	}

	/**
	 * Edits the component: the check-out that the first edit asks for is answered Yes, then its description
	 * p_description becomes "Edited".
	 */
	private static IFile edited(IFile p_file, String p_description) throws Exception
	{
		// Every dialog raised by the edit request is answered Yes. A null context is passed to
		// validateEdit.
		answering(shell -> press(shell, "Yes"), () -> ResourcesPlugin.getWorkspace().validateEdit(new IFile[] {p_file}, null));
		assertTrue(CMFactory.createCMLocalRegistry(p_file).isCheckedout(p_file));
		// Only element text that equals p_description exactly is replaced. With "Domain",
		// "<description>Domain</description>" becomes "<description>Edited</description>", while
		// "<type>domain</type>" stays, because the match is case-sensitive.
		ActivityFixture.write(p_file, contents(p_file).replace(">" + p_description + "<", ">Edited<"));
		return p_file;
	}

	private static String contents(IFile p_file) throws Exception
	{
		// getContents(true) reads even when the file is out of sync with the disk. The bytes are
		// decoded as UTF-8.
		try (InputStream in = p_file.getContents(true))
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Opens p_menu and the submenus along p_path as the user does, and chooses the last item. */
	private static void choose(Menu p_menu, String... p_path)
	{
		// The Show event lets menu listeners fill in their items before they are searched.
		p_menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : p_menu.getItems())
			if (item.getText().replace("&", "").equals(p_path[0]))
			{
				assertTrue(p_path[0], item.isEnabled());
				if (p_path.length == 1)
					item.notifyListeners(SWT.Selection, new Event());
				else
					choose(item.getMenu(), Arrays.copyOfRange(p_path, 1, p_path.length));
				// Every menu that was opened gets a Hide event after the choice, as it would when
				// the user closes it.
				p_menu.notifyListeners(SWT.Hide, new Event());
				return;
			}
		throw new AssertionError("no menu item " + p_path[0]);
	}

	/** Removes a component file from the workspace only: it stays changed in the activity on the server. */
	private static void forget(IFile p_file) throws Exception
	{
		// The file leaves the administration before it is deleted.
		Administration.getAdministration(p_file.getProject()).remove(p_file);
		p_file.delete(true, null);
		assertFalse(p_file.exists());
	}

	/**
	 * Runs the ERP LN Studio menu action on the project as the Activity Explorer's menu does. The overview
	 * dialog's components are kept in m_listed; the reassign dialog is answered with mrossi; dialogs are
	 * confirmed.
	 */
	private void run(EndActivityAction p_action, IProject p_project) throws Exception
	{
		answering(shell -> {
			// Only the top-level rows of the first tree in the overview dialog are read, one
			// m_listed entry each.
			if (shell.getData() instanceof ActivityOverviewDialog)
				for (TreeItem item : widgets(shell, Tree.class).get(0).getItems())
					m_listed.add(item.getText(2));
			if (shell.getText().equals("Reassign Activity"))
				select(widgets(shell, Combo.class).get(0), "mrossi", SWT.Modify);
		}, () -> {
			// An empty Action stands in for the menu action. selectionChanged is expected to
			// enable it, and the assertion checks this before run.
			Action action = new Action() {};
			action.setId("com.calravio.fourglstudio.ui.endactivity");
			p_action.setActivePart(action, explorer());
			p_action.selectionChanged(action, new StructuredSelection(p_project));
			assertTrue(action.isEnabled());
			p_action.run(action);
			return null;
		});
	}

	/**
	 * Runs p_code on the UI thread; each dialog that opens meanwhile is given to p_answer (when not null)
	 * and then confirmed (OK, Close) or a question answered No; not those in m_own. @return the titles of the dialogs that opened, or what p_code returns
	 */
	@SuppressWarnings("unchecked")
	private static <T> T answering(Consumer<Shell> p_answer, Callable<T> p_code) throws Exception
	{
		List<String> titles = new ArrayList<String>();
		Object value = UI.sync(() -> {
			Display display = Display.getCurrent();
			Shell main = shell();
			Set<Shell> seen = new HashSet<Shell>();
			// m_own is reset on each call, so a shell that a test registers before calling
			// answering() is not kept.
			m_own.clear();
			m_own.addAll(List.of(display.getShells()));
			// A one-element array, because the runnable and the finally block both need to see the
			// flag change.
			boolean[] on = {true};
			display.timerExec(100, new Runnable()
			{
				public void run()
				{
					if (!on[0])
						return;
					for (Shell shell : display.getShells())
						if (shell != main && shell.isVisible() && !m_own.contains(shell) && seen.add(shell))
						{
							titles.add(shell.getText());
							if (p_answer != null)
								p_answer.accept(shell);
							// The answer may already have closed the shell, for example by
							// pressing Cancel, and then no button is searched.
							for (Button button : shell.isDisposed() ? new ArrayList<Button>() : widgets(shell, Button.class))
								if (List.of("OK", "Close", "No").contains(button.getText().replace("&", "")))
								{
									button.notifyListeners(SWT.Selection, new Event());
									break;
								}
						}
					// Re-arms itself every 100 ms until the flag is cleared.
					display.timerExec(100, this);
				}
			});
			try
			{
				return p_code.call();
			}
			finally
			{
				// In finally so that polling stops even when p_code throws. The next tick then
				// returns without re-arming.
				on[0] = false;
			}
		});
		// A null result from p_code gives the title list instead, so T must be List<String> in
		// that case. The cleaning test uses this.
		return value == null ? (T) titles : (T) value;
	}

	private static Shell shell()
	{
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	private static TaskExplorer explorer() throws Exception
	{
		// showView opens the explorer, or brings it forward if it is already open.
		return (TaskExplorer) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(TaskExplorer.class.getName());
	}

	/** Selects p_item in a read-only combo as the user does. */
	private static void select(Combo p_combo, String p_item, int p_event)
	{
		// An item missing from the combo gives index -1, which SWT's select ignores. The event is
		// still sent.
		p_combo.select(p_combo.indexOf(p_item));
		// The caller chooses the event type because the listeners differ: the wizard's project
		// combo listens for Modify, and the activity combo for Selection.
		p_combo.notifyListeners(p_event, new Event());
	}

	private static void press(Composite p_parent, String p_label)
	{
		// Presses the first button whose label, without mnemonic markers, matches. It fails when
		// none matches.
		for (Button button : widgets(p_parent, Button.class))
			if (button.getText().replace("&", "").equals(p_label))
			{
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		throw new AssertionError("no button " + p_label);
	}

	/** @return activity p_task of software project p_project as the Project Server stores it */
	private static Element task(String p_project, String p_task)
	{
		Element project = RecordStore.of("ProjectServer").find("SoftwareProject", "projectName", p_project);
		// Only direct children of the project record are walked. The first Task whose taskName
		// matches is returned.
		for (org.w3c.dom.Node node = project.getFirstChild(); node != null; node = node.getNextSibling())
			if (node.getNodeName().equals("Task") && field((Element) node, "taskName").equals(p_task))
				return (Element) node;
		throw new AssertionError("no activity " + p_task);
	}

	private static String field(Element p_element, String p_name)
	{
		// getElementsByTagName searches all descendants, so the first match in document order
		// wins. A missing tag makes item(0) null, and the call then fails with a
		// NullPointerException.
		return p_element.getElementsByTagName(p_name).item(0).getTextContent();
	}
}
