/*
 * Builds a throwaway activity for UI tests and takes it down again. The constructor turns
 * workspace autobuild off, remembering the old setting. It then registers a connection point named
 * after the activity and creates a project with the 4GL nature. Finally it points the project's
 * properties at that point and stores package tc with tivLevel 2000 and permission yes. component
 * and write place files where TDEResource puts them, creating missing folders, and record stores
 * XML on the backend. dispose undoes all of this in order, ending with the saved autobuild
 * setting; with autobuild off, builds run only when a test starts them.
 */
package com.calravio.fourglstudio.ui.script;

import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.projectserver.ProjectProperties;
import com.infor.erpln.jca.standin.RecordStore;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * An open development activity: a project with the 4GL nature (and so its builder) whose development backend
 * is its own connection point of the ERP stand-in; autobuild is off while it lives.
 */
public class ActivityFixture
{
	public final IProject m_project;
	/**
	 * Connection point name, the activity name plus _dev, also used as the RecordStore key.
	 */
	public final String m_point;
	public final ProjectProperties m_properties;
	/**
	 * Autobuild setting found at construction, put back by dispose.
	 */
	private final boolean m_autoBuilding;

	public ActivityFixture(String p_name) throws Exception
	{
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceDescription description = workspace.getDescription();
		// Read before switching off, so dispose restores whatever the workspace had.
		m_autoBuilding = description.isAutoBuilding();
		description.setAutoBuilding(false);
		workspace.setDescription(description);
		m_point = p_name + "_dev";
		ConnectivityProxyPlugin.createDynamicJcaConnection(m_point, "Development Address " + m_point, new String[] { "BW" }, "0");
		m_project = workspace.getRoot().getProject(p_name);
		// A project must be created and opened before its description can be read or changed.
		m_project.create(null);
		m_project.open(null);
		IProjectDescription projectDescription = m_project.getDescription();
		projectDescription.setNatureIds(new String[] { "com.calravio.fourglstudio.core.fourglStudio" }); // as the product does: this adds the builder
		m_project.setDescription(projectDescription, null);
		m_properties = new ProjectProperties(m_project);
		// Makes the activity's development repository the point registered above, so records
		// stored through record() are the ones the project reads.
		m_properties.setDevelopmentTimeRepositoryAddress(m_point);
		m_properties.setTaskName(p_name);
		m_properties.setTaskLabel(p_name + "-uuid");
		m_properties.setApplicationBaseVRC("B61");
		m_properties.setTypeOfTask("enhancement");
		// Package tc with tivLevel 2000 and hasPermission yes; the table tests compare against
		// that level and flip that permission.
		record("Package", "<Package><packageCode>tc</packageCode><tivLevel>2000</tivLevel><hasPermission>yes</hasPermission></Package>");
	}

	/**
	 * A component file where TDEResource keeps it: &lt;p_bo&gt;&lt;name&gt;p_name&lt;/name&gt;p_fields&lt;/p_bo&gt;;
	 * with its script file beside it when p_script is not null.
	 */
	public IFile component(ComponentFileType p_type, String p_name, String p_fields, String p_script) throws CoreException
	{
		// The false argument yields the component file path and true the script path, as the
		// script branch below uses.
		IFile file = m_project.getFile(new TDEResource(m_project, p_name, p_type.getItemType(), false).filePath());
		// Root element is the component's BDE name, holding name and type before the given fields;
		// p_fields is inserted verbatim, so it must already be well-formed XML.
		write(file, "<" + p_type.getItemBdeName() + "><name>" + p_name + "</name><type>" + p_type.getItemType() + "</type>" + p_fields
			+ "</" + p_type.getItemBdeName() + ">");
		if (p_script != null)
			write(m_project.getFile(new TDEResource(m_project, p_name, p_type.getItemType(), true).filePath()), p_script);
		return file;
	}

	public static void write(IFile p_file, String p_text) throws CoreException
	{
		// The parent is cast to a folder, which holds for any file below the project; missing
		// ancestors are created first by create().
		if (!p_file.getParent().exists())
			create((IFolder) p_file.getParent());
		// Contents are encoded as UTF-8 regardless of the platform default.
		ByteArrayInputStream contents = new ByteArrayInputStream(p_text.getBytes(StandardCharsets.UTF_8));
		if (p_file.exists())
			p_file.setContents(contents, true, false, null);
		else
			p_file.create(contents, true, null);
	}

	private static void create(IFolder p_folder) throws CoreException
	{
		// Recurses upward until an existing ancestor is found, then creates folders from the top
		// down.
		if (!p_folder.getParent().exists())
			create((IFolder) p_folder.getParent());
		p_folder.create(true, true, null);
	}

	/** Stores a record on the activity's development backend. */
	public Element record(String p_bo, String p_xml) throws Exception
	{
		// Parses the text into a new DOM document and stores its root element; malformed XML
		// throws before anything is stored.
		Element record = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(p_xml))).getDocumentElement();
		return RecordStore.of(m_point).add(p_bo, record);
	}

	public void dispose() throws Exception
	{
		// Editors are closed on the UI thread without saving, before the project they show is
		// deleted.
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false));
		Administration.getAdministration(m_project).destroy();
		// Deletes the project and its contents on disk, forcing past out-of-sync resources.
		m_project.delete(true, true, null);
		BseRuntimeFactory.refreshConnection(m_project);
		CMFactory.refreshConnection(m_project);
		IWorkspaceDescription description = ResourcesPlugin.getWorkspace().getDescription();
		// Restored last, after the project is gone.
		description.setAutoBuilding(m_autoBuilding);
		ResourcesPlugin.getWorkspace().setDescription(description);
	}
}
