/*
 * Writes component XML through TDEResource, reads it with TDEFactory into TDEProperties, changes
 * it, and writes it back with createInWorkSpace. Reading it again must show the change, and
 * elements the code never touched must still be in the file. The session script lives in its own
 * file through SourceCodeResource, and TDEContainer and SoftwareComponent link the two files. XML
 * that is unclosed or has an unknown root makes TDEContainer throw a CoreException.
 */
package com.calravio.fourglstudio.proxy.tde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.proxy.component.SoftwareComponent;
import com.calravio.fourglstudio.proxy.resource.SourceCodeResource;
import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;

/**
 * Components are read from their files in the workspace, changed and written back in the
 * shape they were read, as CM sends and receives them.
 */
public class TDEFactoryTest
{
	/**
	 * Recreated before each test and deleted with its contents after it, so every test starts from
	 * an empty project.
	 */
	private IProject m_project;

	@Before
	public void createProject() throws CoreException
	{
		m_project = ResourcesPlugin.getWorkspace().getRoot().getProject("TDEFactoryTest");
		if (!m_project.exists())
			m_project.create(null);
		m_project.open(null);
	}

	@After
	public void deleteProject() throws CoreException
	{
		m_project.delete(true, true, null);
	}

	/**
	 * Saves the XML as a component of the given name and type in the project and returns the file
	 * it wrote to.
	 */
	private IFile write(String p_name, String p_type, String p_xml) throws CoreException
	{
		return (IFile)new TDEResource(m_project, p_name, p_type, false).saveResource(p_xml, true);
	}

	private static String read(IFile p_file) throws Exception
	{
		// Reads the file's current contents as UTF-8.
		try (InputStream in = p_file.getContents(true))
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void everyKindIsReadChangedWrittenBackAndReadAgain() throws Exception
	{
		// Eleven kinds, each given as root element, type and name. DR_Module appears for both
		// library and function, so the type text, not the root, tells them apart.
		String[][] kinds = { { "DR_Controller", "session", "tdsls4101m000" }, { "DR_Table", "table", "tdsls400" },
				{ "DR_Report", "report", "tdsls410101000" }, { "DR_Module", "library", "tdslsdll0001" },
				{ "DR_Module", "function", "tdslsfun0001" }, { "DR_Menu", "menu", "tdsls0001m000" },
				{ "DR_Domain", "domain", "tcitem" }, { "DR_Label", "label", "tdsls.item" },
				{ "DR_Message", "message", "tdsls00001" }, { "DR_Question", "question", "tdsls00002" },
				{ "DR_AdditionalFile", "additional", "tdslsreadme" } };
		for (String[] kind : kinds)
		{
			// The Version and checkedOutBy elements are kept so the round trip can show that parts
			// never edited survive the rewrite.
			IFile file = write(kind[2], kind[1], "<" + kind[0] + "><name>" + kind[2] + "</name><description>old</description>"
					+ "<Version><isCheckedOut>yes</isCheckedOut></Version><checkedOutBy>a1</checkedOutBy></" + kind[0] + ">");
			TDEProperties tde = new TDEFactory().getTDEProperties(file);
			assertEquals(kind[0], tde.getClass().getSimpleName());
			assertEquals(kind[1], tde.getType());
			assertTrue(tde.getVersion().isCheckedOut());
			tde.description = "new";
			// createInWorkSpace must write back to the file the component was read from and return
			// that same file.
			assertEquals(file, tde.createInWorkSpace(m_project));

			TDEProperties again = new TDEFactory().getTDEProperties(file);
			assertEquals(kind[2], again.getName());
			assertEquals("new", again.description);
			// The kind is the failure message, so a failing check shows which kind lost
			// checkedOutBy.
			assertTrue(kind[1], read(file).contains("<checkedOutBy>a1</checkedOutBy>"));
		}
	}

	@Test
	public void theScriptIsKeptInItsOwnFileAndSentWithTheComponent() throws Exception
	{
		// The CDATA holds a "<" that a plain text node could not carry, which checks that the
		// script is escaped correctly on the way through.
		IFile file = write("tdsls4101m000", "session", "<DR_Controller><name>tdsls4101m000</name><DR_Module><name>tdsls4101m000</name>"
				+ "<Source><expression><![CDATA[function main() { a < b }]]></expression></Source></DR_Module></DR_Controller>");
		DR_Controller session = (DR_Controller)new TDEFactory().getTDEProperties(file);
		session.createInWorkSpace(m_project);
		new SourceCodeResource(m_project, session).createResource(session.getScriptExpression());
		// Once the script has been written to its own file, the session file no longer contains
		// it.
		assertFalse(read(file).contains("function main"));

		TDEContainer container = new TDEContainer(file);
		// From the session file the container finds the script file, and from the script file it
		// finds the session file again.
		IFile script = container.getSourceCode().getTDESourceCodeFile().getFile();
		assertEquals("function main() { a < b }", read(script));
		assertEquals(file, new TDEContainer(script).getProperties().getTDEPropertiesFile().getFile());
		assertEquals("function main() { a < b }",
				new SoftwareComponent(script, true).getRoot().getElementsByTagName("expression").item(0).getTextContent());
	}

	@Test
	public void aMalformedFileGivesACoreException() throws Exception
	{
		IFile broken = write("tdsls401", "table", "<DR_Table><name>tdsls401</name>");
		IFile alien = write("tdsls402", "table", "<Something/>");
		// "broken" is unclosed and "alien" has a root no kind knows. The exception message must
		// name the file or the foreign root.
		for (IFile file : new IFile[] { broken, alien })
		{
			try
			{
				new TDEContainer(file);
				fail(file.getName());
			}
			catch (CoreException e)
			{
				assertTrue(e.getMessage(), e.getMessage().contains(file.getName()) || e.getMessage().contains("Something"));
			}
		}
	}
}
