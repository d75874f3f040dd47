/*
 * Builds on construction everything a delivery test needs. It turns autobuild off and starts a UI
 * timer that closes stray dialogs. It registers the admin connection, stores an application
 * record, creates the software project with a closed development task and a delivery task, and
 * records that the development task delivered m_component. Names come from p_name: "DlvBld" gives
 * "DlvBld_admin", "dlvblddev", "dlvblddlv" and "tcdlvbld001". Tests then call open, solution and
 * the lookups; dispose stops the timer, closes editors, deletes the project and restores
 * autobuild.
 */
package com.calravio.projectserver.ui.pmc;

import static org.junit.Assert.assertFalse;

import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.internal.DeliveryActivity;
import com.calravio.projectserver.ui.internal.MaintainSoftwareProject;
import com.calravio.projectserver.ui.internal.MaintainSoftwareTask;
import com.calravio.projectserver.ui.internal.ShowSolution;
import com.calravio.projectserver.ui.internal.SoftwareProjectTypes;
import com.infor.erpln.jca.standin.RecordStore;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * A software project of the Project Server with its application on the development environment
 * (connection point &lt;name&gt;_admin), a closed development activity that delivered the session
 * m_component (as ending it records), and a delivery activity of the current user. Autobuild is
 * off while it lives; dialogs that open are closed (answered "no") and their titles kept.
 */
public class DeliveryFixture
{
	public final String m_name;
	public final String m_admin;
	public final String m_devActivity;
	public final String m_delivery;
	public final String m_component;
	/**
	 * The labelUUID of the stored development task, read once both tasks exist.
	 */
	public final String m_devLabel;
	/**
	 * Titles of the dialogs closed so far, appended on the UI thread.
	 */
	public final List<String> m_dialogs = new ArrayList<String>();
	/**
	 * The workspace's autobuild setting as found at construction, put back by dispose.
	 */
	private final boolean m_autoBuilding;
	/**
	 * volatile because dispose clears it on the test thread while the UI timer reads it.
	 */
	private volatile boolean m_watching = true;

	public DeliveryFixture(String p_name) throws Exception
	{
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceDescription description = workspace.getDescription();
		// Saved before being turned off, so dispose can restore it.
		m_autoBuilding = description.isAutoBuilding();
		description.setAutoBuilding(false);
		workspace.setDescription(description);
		// Started before any setup step, so dialogs opened during setup are closed too.
		closeDialogs();
		m_name = p_name;
		m_admin = p_name + "_admin";
		m_devActivity = p_name.toLowerCase() + "dev";
		m_delivery = p_name.toLowerCase() + "dlv";
		m_component = "tc" + p_name.toLowerCase() + "001";
		// Registers the m_admin connection point; record and solution use the record store of that
		// same name.
		ConnectivityProxyPlugin.createDynamicJcaConnection(m_admin, "Administrator Address " + m_admin, new String[] { "BW" }, "0");
		// The application name p_name + "app" matches the project's application server set below,
		// and its release B61 matches the solutions' base VRC.
		record("Application", "<Application><name>" + p_name + "app</name><description>Delivery</description><release>B61</release>"
				+ "<base>B61</base><timeStamp>1</timeStamp><isSCM>yes</isSCM><documentation>none</documentation>"
				+ "<ApplicationPackage><applicationPackageName>tc</applicationPackageName><isActive>yes</isActive>"
				+ "<packageDescription>Tools</packageDescription></ApplicationPackage><SoftwareLanguage><language>2</language>"
				+ "<isPrimaryLanguage>yes</isPrimaryLanguage><languageDescription>English</languageDescription></SoftwareLanguage></Application>");
		MaintainSoftwareProject project = new MaintainSoftwareProject("CreateSoftwareProject.xml");
		project.setProjectName(p_name);
		project.setProjectRelation("", "");
		project.setApplicationServer(p_name + "app");
		project.setDevelopmentRepositoryAddress(p_name + "_dev");
		project.setDevelopmentEnvironment(p_name);
		project.setProjectDescription("Delivery " + p_name);
		project.setProjectDocumentation("");
		project.setProjectRequirementID("");
		project.setProjectStatus(SoftwareProjectTypes.STATUS_ACTIVE);
		project.setProjectVersionID("1");
		project.setRuntimeRepositoryAddress("");
		project.setIsPartialEndAllowed("no");
		project.setIsSharingActivitiesAllowed("no");
		// PMC integration is on here, unlike the projects made by the internal tests.
		project.setIntegrationWithPMC("yes");
		ResponseMessage response = project.execute("Create");
		assertFalse(String.valueOf(response.getFaultStatus()), response.hasFault());
		// Both tasks are created before m_devLabel is read, so the development task is already
		// stored.
		task(m_devActivity, "enhancement", "closed");
		task(m_delivery, "delivery", "created");
		// task returns null when the task is missing, which would make this line throw.
		m_devLabel = task(m_devActivity).getElementsByTagName("labelUUID").item(0).getTextContent();
		record("DR_Controller", "<DR_Controller><name>" + m_component + "</name><type>session</type>"
				+ "<description>Delivered session</description></DR_Controller>");
		// Links the delivery to the development activity by its label and name, for version 1 of
		// the session.
		record("CMDelivery", "<CMDelivery><activityUUID>" + m_devLabel + "</activityUUID><activityName>" + m_devActivity
				+ "</activityName><bo>DR_Controller</bo><name>" + m_component + "</name><type>session</type><versionID>1</versionID></CMDelivery>");
	}

	/**
	 * Creates a task of the given type and status under m_name with one assignee, and fails the
	 * test on a fault.
	 */
	private void task(String p_task, String p_type, String p_status)
	{
		MaintainSoftwareTask task = new MaintainSoftwareTask("CreateSoftwareTask.xml");
		task.setProjectName(m_name);
		task.setTaskActionType("create");
		task.setTaskName(p_task);
		task.setTaskDescription("Activity " + p_task);
		task.setTypeOfTask(p_type);
		task.setTaskRequirementID("");
		task.setAssignedTo("jsmith");
		task.setTaskDocumentation("");
		task.setTaskStatus(p_status);
		task.setTaskVersionID("0");
		task.setTaskSolutionCode("");
		task.setAssignee("jsmith", "createOrChange");
		task.setAssignee("", "");
		task.setActivityRelation("", "", "", "");
		ResponseMessage response = task.execute();
		assertFalse(String.valueOf(response.getFaultStatus()), response.hasFault());
	}

	/** @return the stored task of the software project */
	public Element task(String p_task)
	{
		// Scans the direct Task children of the stored SoftwareProject named m_name and returns
		// the first whose taskName matches, or null.
		for (Element task : children(RecordStore.of("ProjectServer").find("SoftwareProject", "projectName", m_name), "Task")) {
			if (task.getElementsByTagName("taskName").item(0).getTextContent().equals(p_task))
				return task;
		}
		return null;
	}

	/** @return the stored solution of the development environment, or null */
	public Element solution(String p_code)
	{
		// Scans every DR_Solution on the admin store in order and returns the first with a
		// matching solutionCode.
		for (Element solution : RecordStore.of(m_admin).records("DR_Solution")) {
			if (solution.getElementsByTagName("solutionCode").item(0).getTextContent().equals(p_code))
				return solution;
		}
		return null;
	}

	/**
	 * Only direct element children with exactly this node name, in document order; grandchildren
	 * are skipped, and the result is empty when none match.
	 */
	public static List<Element> children(Element p_element, String p_name)
	{
		List<Element> children = new ArrayList<Element>();
		for (org.w3c.dom.Node n = p_element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(p_name))
				children.add((Element) n);
		}
		return children;
	}

	/** Stores a record on the development environment. */
	public Element record(String p_bo, String p_xml) throws Exception
	{
		// The root element of p_xml is the record.
		Element record = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(p_xml))).getDocumentElement();
		RecordStore store = RecordStore.of(m_admin);
		Element stored = store.add(p_bo, record);
		// Saves right after adding, and only that business object's records.
		store.save(p_bo);
		return stored;
	}

	/** Opens the delivery activity into the workspace. */
	public IProject open()
	{
		// Brings the delivery activity into the workspace under the name project() builds.
		DeliveryActivity.open(m_name, m_delivery);
		return project();
	}

	public IProject project()
	{
		// For example, "dlvblddlv [DlvBld]" for the fixture named DlvBld.
		return ResourcesPlugin.getWorkspace().getRoot().getProject(m_delivery + " [" + m_name + "]");
	}

	/**
	 * Stores a solution with the delivered session on the base VRC and gets it into the opened
	 * delivery activity.
	 */
	public IFile solution(String p_code, String p_status) throws Exception
	{
		solutionRecord(p_code, p_status);
		// Stores the record first so ShowSolution can fetch it from the server into the opened
		// project.
		return (IFile) ShowSolution.getSolutionInWorkspace(new ProjectProperties(project()), p_code);
	}

	/** Stores a solution with the delivered session on the base VRC. */
	public void solutionRecord(String p_code, String p_status) throws Exception
	{
		// One Component, the delivered session with language 2, matching the application's primary
		// language.
		record("DR_Solution", "<DR_Solution><solutionCode>" + p_code + "</solutionCode><baseVRC>B61</baseVRC><description>Solution "
				+ p_code + "</description><solutionStatus>" + p_status + "</solutionStatus><exportSequence>1</exportSequence>"
				+ "<obsoleteSolution>no</obsoleteSolution><published>no</published><details></details><solutionType>individual</solutionType>"
				+ "<Component><name>" + m_component + "</name><languages>2</languages><componentType>sess</componentType>"
				+ "<sequenceNumber>0</sequenceNumber></Component></DR_Solution>");
	}

	/**
	 * Closes every dialog that opens (as "no"), keeping its title.
	 */
	private void closeDialogs()
	{
		final Display display = PlatformUI.getWorkbench().getDisplay();
		// syncExec puts the first timerExec on the UI thread, since SWT accepts timerExec only
		// there.
		display.syncExec(() -> display.timerExec(100, new Runnable()
		{
			public void run()
			{
				if (!m_watching)
					return; // a tick that was due when the test ended must not close the next test's dialogs
				// The main window's shell is never closed; with no active window, every visible
				// shell counts as a dialog.
				Shell main = PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null ? null
						: PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				for (Shell shell : display.getShells()) {
					if (shell != main && shell.isVisible()) {
						// The title is kept before close, so tests can check which dialogs
						// appeared.
						m_dialogs.add(shell.getText());
						shell.close();
					}
				}
				// Reschedules itself every 100 ms until m_watching turns false.
				display.timerExec(100, this);
			}
		}));
	}

	public void dispose() throws Exception
	{
		// Cleared first, so closing editors below is not mixed with the timer closing shells.
		m_watching = false;
		// Closes editors without saving, on the UI thread, before their project is deleted.
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false));
		// Deletes with force and with content, so files left on disk go too.
		if (project().exists())
			project().delete(true, true, null);
		// Autobuild is restored last, after the project is gone.
		IWorkspaceDescription description = ResourcesPlugin.getWorkspace().getDescription();
		description.setAutoBuilding(m_autoBuilding);
		ResourcesPlugin.getWorkspace().setDescription(description);
	}
}
