package com.calravio.fourglstudio.core.builders;

import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.projectserver.ProjectProperties;
import com.infor.erpln.jca.standin.RecordStore;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * An open development activity for the build tests: a project with the 4GL nature (and so the builder),
 * whose development backend is its own connection point of the ERP stand-in. Autobuild is off while it lives.
 */
class BuildFixture
{
	static final String NATURE = "com.calravio.fourglstudio.core.fourglStudio";

	final IProject m_project;
	final String m_point;
	final ProjectProperties m_properties;
	private final boolean m_autoBuilding;

	BuildFixture(String p_name) throws Exception
	{
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceDescription description = workspace.getDescription();
		// The autobuild setting is saved and switched off before the project gets its nature, so
		// builds run only when a test calls build. dispose restores the saved value.
		m_autoBuilding = description.isAutoBuilding();
		description.setAutoBuilding(false);
		workspace.setDescription(description);
		// The point name is derived from the fixture name, e.g. "BuildResultTest" gives
		// "BuildResultTest_dev". It is also the RecordStore key used by record().
		m_point = p_name + "_dev";
		// The connection point exists before the project properties refer to it.
		ConnectivityProxyPlugin.createDynamicJcaConnection(m_point, "Development Address " + m_point, new String[] { "BW" }, "0");
		m_project = workspace.getRoot().getProject(p_name);
		// IProject.create fails when the project already exists, so a fixture that was not
		// disposed blocks the next one of the same name.
		m_project.create(null);
		m_project.open(null);
		IProjectDescription projectDescription = m_project.getDescription();
		// This replaces every nature id the project had.
		projectDescription.setNatureIds(new String[] { NATURE }); // as the product does: this configures the nature (adds the builder)
		m_project.setDescription(projectDescription, null);
		m_properties = new ProjectProperties(m_project);
		m_properties.setDevelopmentTimeRepositoryAddress(m_point);
		m_properties.setTaskName(p_name);
		// The label is derived, e.g. "BuilderTest" gives "BuilderTest-uuid".
		m_properties.setTaskLabel(p_name + "-uuid");
		m_properties.setTypeOfTask("enhancement");
	}

	/**
	 * A component file where TDEResource keeps it: &lt;bo&gt;&lt;name&gt;p_name&lt;/name&gt;&lt;type&gt;..&lt;/type&gt;p_fields&lt;/bo&gt;;
	 * with its script file beside it when p_script is not null.
	 */
	IFile component(ComponentFileType p_type, String p_name, String p_fields, String p_script) throws CoreException
	{
		String bo = p_type.getItemBdeName();
		// The script is saved under the same name and type, with the script flag set, before the
		// component file.
		if (p_script != null)
			new TDEResource(m_project, p_name, p_type.getItemType(), true).saveResource(p_script, true);
		// p_fields is inserted as raw text, so it must be well-formed XML. With p_fields
		// "<description>x</description>" the file reads
		// <bo><name>p_name</name><type>t</type><description>x</description></bo>, where bo and t
		// come from p_type.
		return (IFile) new TDEResource(m_project, p_name, p_type.getItemType(), false).saveResource(
				"<" + bo + "><name>" + p_name + "</name><type>" + p_type.getItemType() + "</type>" + p_fields + "</" + bo + ">", true);
	}

	/** A file beside p_beside (or at the project's root when null), created or overwritten. */
	IFile file(IFile p_beside, String p_name, String p_text) throws CoreException
	{
		// A null p_beside gives no folder segments, so the file goes to the project root.
		// Otherwise it goes into the folder of p_beside, relative to the project.
		String[] folders = p_beside == null ? new String[0] : p_beside.getParent().getProjectRelativePath().segments();
		return (IFile) new TDEResource(m_project, folders, p_name).saveResource(p_text, true);
	}

	/** Stores a record on the activity's development backend. */
	Element record(String p_bo, String p_xml) throws Exception
	{
		Element record = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(p_xml))).getDocumentElement();
		// Records go to the store of this fixture's own connection point, not to a shared one.
		return RecordStore.of(m_point).add(p_bo, record);
	}

	static IMarker[] markers(IResource p_resource, String p_type) throws CoreException
	{
		// Subtypes are excluded and the depth is zero: only markers of exactly this type on this
		// resource are returned.
		return p_resource.findMarkers(p_type, false, IResource.DEPTH_ZERO);
	}

	void dispose() throws CoreException
	{
		// The administration is destroyed while the project still exists. The connections are
		// refreshed after the delete. Autobuild is restored last, so no autobuild runs during the
		// teardown.
		Administration.getAdministration(m_project).destroy();
		// Forced, and deletes the contents on disk as well.
		m_project.delete(true, true, null);
		BseRuntimeFactory.refreshConnection(m_project);
		CMFactory.refreshConnection(m_project);
		IWorkspaceDescription description = ResourcesPlugin.getWorkspace().getDescription();
		description.setAutoBuilding(m_autoBuilding);
		ResourcesPlugin.getWorkspace().setDescription(description);
	}
}
