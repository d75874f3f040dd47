package com.calravio.fourglstudio.core.builders;

import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.projectserver.ProjectProperties;
import com.infor.erpln.jca.standin.RecordStore;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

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
		m_autoBuilding = description.isAutoBuilding();
		description.setAutoBuilding(false);
		workspace.setDescription(description);
		m_point = p_name + "_dev";
		ConnectivityProxyPlugin.createDynamicJcaConnection(m_point, "Development Address " + m_point, new String[] { "BW" }, "0");
		m_project = workspace.getRoot().getProject(p_name);
		IProjectDescription projectDescription = workspace.newProjectDescription(p_name);
		projectDescription.setNatureIds(new String[] { NATURE });
		m_project.create(projectDescription, null);
		m_project.open(null);
		m_properties = new ProjectProperties(m_project);
		m_properties.setDevelopmentTimeRepositoryAddress(m_point);
		m_properties.setTaskName(p_name);
		m_properties.setTypeOfTask("enhancement");
	}

	/** A component file: &lt;p_bo&gt;&lt;name&gt;p_name&lt;/name&gt;p_fields&lt;/p_bo&gt;. */
	IFile component(String p_fileName, String p_bo, String p_name, String p_fields) throws CoreException
	{
		return file(p_fileName, "<" + p_bo + "><name>" + p_name + "</name>" + p_fields + "</" + p_bo + ">");
	}

	IFile file(String p_fileName, String p_text) throws CoreException
	{
		IFile file = m_project.getFile(p_fileName);
		file.create(new ByteArrayInputStream(p_text.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	/** Stores a record on the activity's development backend. */
	Element record(String p_bo, String p_xml) throws Exception
	{
		Element record = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(p_xml))).getDocumentElement();
		return RecordStore.of(m_point).add(p_bo, record);
	}

	static IMarker[] markers(IResource p_resource, String p_type) throws CoreException
	{
		return p_resource.findMarkers(p_type, false, IResource.DEPTH_ZERO);
	}

	void dispose() throws CoreException
	{
		Administration.getAdministration(m_project).destroy();
		m_project.delete(true, true, null);
		BseRuntimeFactory.refreshConnection(m_project);
		CMFactory.refreshConnection(m_project);
		IWorkspaceDescription description = ResourcesPlugin.getWorkspace().getDescription();
		description.setAutoBuilding(m_autoBuilding);
		ResourcesPlugin.getWorkspace().setDescription(description);
	}
}
