/*
 * Creates a library, a table and a message in a fresh activity through ActivityFixture and reads
 * each back as TDE properties. It renames the properties and runs the matching Duplicate wizard's
 * isCreated. The checks cover the copy: where the library and its script are written, how the
 * table's script is rewritten, and what the message keeps. Each test gets its own activity, which
 * tearDown disposes.
 */
package com.calravio.fourglstudio.ui.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Message;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.ui.script.ActivityFixture;

import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * What the duplicate wizard creates when it finishes.
 */
public class DuplicateComponentTest
{
	/**
	 * A new activity per test, created in setUp and disposed in tearDown.
	 */
	private ActivityFixture m_activity;

	@Before
	public void setUp() throws Exception
	{
		// Appends System.nanoTime() modulo 100000 in base 36 to the prefix, so repeated runs are
		// unlikely to reuse an activity name.
		m_activity = new ActivityFixture("h10dupl" + Long.toString(System.nanoTime() % 100000, 36));
	}

	@After
	public void tearDown() throws Exception
	{
		// Runs even when the test fails, so one test's activity never leaks into the next.
		m_activity.dispose();
	}

	@Test
	public void aDuplicatedLibraryIsCreatedUnderItsNewNameWithTheScript() throws Exception
	{
		String script = "function extern long one()\n{\n\treturn(1)\n}\n";
		// The last argument is the script content; the other tests pass null and keep their script
		// inside the XML expression instead.
		IFile source = m_activity.component(ComponentFileType.Library, "tcmcsdll0001",
			"<description>one</description><versionID>B40</versionID><Source><sourceName>tcmcsdll0001</sourceName><expression/></Source>", script);
		DR_Module library = (DR_Module) new TDEFactory().getTDEProperties(source);
		// Only the properties in memory are renamed; the source file keeps its old name and is
		// still passed to the wizard as the original.
		library.name = "tcmcsdll0009";
		library.description = "copy";

		// isCreated returns the properties of the copy, and createCMComponent(source).create
		// writes them to the project and returns the new file.
		TDEProperties copy = new DuplicateLibrary(library, source).isCreated();
		IFile created = CMFactory.createCMComponent(source).create(copy);

		// TDEResource computes the expected path for the new name; false asks for the properties
		// file and true, used below, for the script file.
		assertEquals(new TDEResource(m_activity.m_project, "tcmcsdll0009", "library", false).filePath(), created.getProjectRelativePath());
		DR_Module createdLibrary = (DR_Module) new TDEFactory().getTDEProperties(created);
		// The source said B40, so the copy takes B61, the activity's release, rather than the
		// original's version.
		assertEquals("B61", createdLibrary.getVersionID());
		assertEquals("tcmcsdll0009", createdLibrary.getSource().sourceName);
		IFile createdScript = m_activity.m_project.getFile(new TDEResource(m_activity.m_project, "tcmcsdll0009", "library", true).filePath());
		assertEquals(script, new String(createdScript.getContents().readAllBytes(), StandardCharsets.UTF_8));
	}

	@Test
	public void aDuplicatedTableRenamesItsCodeInTheScript() throws Exception
	{
		// The script names the table in lower case and, in TCMCS910.a, in upper case, so both
		// spellings must be renamed.
		String script = "function extern long tcmcs910.get(long a)\ndllusage\nExpl: reads tcmcs910\nenddllusage\n{\n\treturn(TCMCS910.a)\n}\n";
		IFile source = m_activity.component(ComponentFileType.Table, "tcmcs910",
			"<description>Items</description><DR_Module><name>tcmcs910</name><Source><sourceName>tcmcs910</sourceName><expression><![CDATA[" + script
			+ "]]></expression></Source></DR_Module>", null);
		DR_Table table = (DR_Table) new TDEFactory().getTDEProperties(source);
		table.name = "tcmcs91";

		// The third argument is the old table code whose occurrences are replaced in the script.
		DR_Table copy = (DR_Table) new DuplicateTable(table, source, "tcmcs910", null).isCreated();
		// Both spellings become the lower-case new code, for example TCMCS910.a turns into
		// tcmcs91.a and tcmcs910.get into tcmcs91.get.
		assertEquals(script.replace("tcmcs910", "tcmcs91").replace("TCMCS910", "tcmcs91"), copy.DR_Module.Source.expression._cdata);
	}

	@Test
	public void aCopyHasNoCMVersionAndTheReleaseOfTheActivity() throws Exception
	{
		IFile source = m_activity.component(ComponentFileType.Message, "tcmcs0001",
			"<description>text</description><versionID>B40</versionID><Version><isCheckedOut>yes</isCheckedOut></Version>", null);
		DR_Message message = (DR_Message) new TDEFactory().getTDEProperties(source);
		message.name = "tcmcs0002";

		TDEProperties copy = new DuplicateMessage(message, source).isCreated();
		// The source's Version block, checked out there, is not carried into the copy.
		assertNull(((DR_Message) copy).Version);
		assertEquals("B61", copy.getVersionID());
		assertEquals("tcmcs0002", copy.getName());
	}
}
