/*
 * Builds a throwaway activity holding one table component and three DR_Module library records. It
 * then asks a BrowseModulesDialog, on the display thread, which modules matching a name pattern
 * may be linked. The dialog gets the table file as its context and searches the records setUp
 * wrote. tearDown disposes the activity after each test.
 */
package com.calravio.fourglstudio.ui.dialogs;

import static org.junit.Assert.assertEquals;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.concrete.Source;
import com.calravio.fourglstudio.tests.UI;
import com.calravio.fourglstudio.ui.script.ActivityFixture;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The libraries a script may link: those of the types the linked libraries section asks for.
 */
public class BrowseModulesDialogTest
{
	private ActivityFixture m_activity;
	private IFile m_file;

	@Before
	public void setUp() throws Exception
	{
		// The suffix is the nanosecond clock modulo 100000 written in base 36, at most four
		// characters, so each run names its activity afresh.
		m_activity = new ActivityFixture("h11libs" + Long.toString(System.nanoTime() % 100000, 36));
		m_file = m_activity.component(ComponentFileType.Table, "tcmcs912", "<description>Prices</description>", null);
		for (String type : new String[] { "General Library", "UI Library", "Function" })
		{
			// The Source is used only to turn the library type into the sourceType written into
			// the record, so each record carries the code of its own type.
			Source source = new Source();
			source.setLibraryTypeName(type);
			// Names end in the type's first letter: tcmcsdllG, tcmcsdllU and tcmcsdllF, the names
			// the test expects back.
			String name = "tcmcsdll" + type.charAt(0);
			m_activity.record("DR_Module", "<DR_Module><name>" + name + "</name><type>library</type><description>" + type
				+ "</description><Source><sourceName>" + name + "</sourceName><sourceType>" + source.sourceType + "</sourceType></Source></DR_Module>");
		}
	}

	@After
	public void tearDown() throws Exception
	{
		m_activity.dispose();
	}

	/** A library typed in the library editor is offered by LibrarySection's browse (types "6" and "7"); a function is not. */
	@Test
	public void generalAndUiLibrariesAreOfferedForLinking() throws Exception
	{
		List<String[]> libraries = UI.sync(() -> {
			BrowseModulesDialog dialog = new BrowseModulesDialog(m_file);
			dialog.setErpPackage("tc");
			// Only source types "6" and "7" are allowed, so the General and UI libraries are
			// expected in that order, and the Function record is left out.
			dialog.setAllowedSourceTypeList(new String[] { "6", "7" });
			return dialog.browse("tcmcsdll*");
		});
		assertEquals(2, libraries.size());
		assertEquals("tcmcsdllG", libraries.get(0)[0]);
		assertEquals("tcmcsdllU", libraries.get(1)[0]);
	}
}
