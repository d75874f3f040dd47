/*
 * Runs the component validators against XML written into a fresh activity project and checks the
 * problems they report. setUp creates an ActivityFixture and tearDown disposes it. file and
 * component calls write the XML, and validate reads it back as TDE properties and builds the
 * validation. The tests then compare problem texts, origins and types. Some also check the markers
 * that validation sets on the file when a component has errors and removes once it is valid.
 * Description checks call ValidateTDE's static method directly and need no file.
 */
package com.calravio.fourglstudio.core.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.MessageType;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.fourglstudio.ui.script.ActivityFixture;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Validating components: the marker of a component with an error, and the checks of the validators.
 */
public class ValidationTest
{
	/**
	 * Replaced before every test and disposed after it, so components written by one test stay out
	 * of the next.
	 */
	private ActivityFixture m_activity;

	@Before
	public void setUp() throws Exception
	{
		// The suffix is the remainder of nanoTime by 100000 written in base 36, so at most four
		// characters: 99999 becomes "255r" and 46656 becomes "1000".
		m_activity = new ActivityFixture("h10valid" + Long.toString(System.nanoTime() % 100000, 36));
	}

	@After
	public void tearDown() throws Exception
	{
		m_activity.dispose();
	}

	/**
	 * Writes the XML into the activity's project under the given name and returns the handle, so
	 * tests can validate the file or look at its markers.
	 */
	private IFile file(String p_name, String p_xml) throws Exception
	{
		IFile file = m_activity.m_project.getFile(p_name);
		ActivityFixture.write(file, p_xml);
		return file;
	}

	/**
	 * The tests query the returned object straight away, so building it runs the checks and
	 * updates the file's validation markers. A changed file needs a new call, because the
	 * properties are read from the file at this moment.
	 */
	private static IValidateTDE validate(IFile p_file) throws Exception
	{
		return ValidateTdeFactory.createTdeValidation(new TDEFactory().getTDEProperties(p_file));
	}

	/**
	 * Keeps the order and the duplicates of the problems, so comparing the result with a list also
	 * checks how many problems there are and in which order.
	 */
	private static List<String> texts(List<Problem> p_problems)
	{
		List<String> texts = new ArrayList<String>();
		for (Problem problem : p_problems)
			texts.add(problem.getProblemText());
		return texts;
	}

	@Test
	public void aComponentWithAnErrorIsMarkedUntilItIsValid() throws Exception
	{
		IFile file = file("tcmcs0001.msg", "<DR_Message><name>tcmcs0001</name><type>message</type><description>%1$s of %3$s</description></DR_Message>");
		IValidateTDE validation = validate(file);
		assertTrue(validation.hasErrors());
		// The false and DEPTH_ZERO arguments count only markers of exactly this type on the file
		// itself, not subtypes and not markers on other resources.
		IMarker[] markers = file.findMarkers(ValidationProblems.VALIDATION_MARKER_ID, false, IResource.DEPTH_ZERO);
		assertEquals(1, markers.length);
		assertEquals("Substitution Code 2 is not defined", ValidationProblems.getValidationErrorText(markers[0]));

		// Replacing %3$s with %2$s closes the gap. Validating anew must remove the marker left by
		// the first run.
		ActivityFixture.write(file, "<DR_Message><name>tcmcs0001</name><type>message</type><description>%1$s of %2$s</description></DR_Message>");
		assertFalse(validate(file).hasErrors());
		assertEquals(0, file.findMarkers(ValidationProblems.VALIDATION_MARKER_ID, false, IResource.DEPTH_ZERO).length);
	}

	@Test
	public void everyComponentNeedsANameAndMenuEntriesATypeAndName() throws Exception
	{
		assertTrue(texts(validate(file("a.msg", "<DR_Message><name></name><description>text</description></DR_Message>")).getProblems())
			.contains("Message name is mandatory"));
		assertTrue(texts(validate(file("a.fun", "<DR_Module><name></name><type>function</type></DR_Module>")).getProblems())
			.contains("Function name is mandatory"));
		assertTrue(texts(validate(file("a.adf", "<DR_AdditionalFile><name></name></DR_AdditionalFile>")).getProblems())
			.contains("Invalid Additional File name"));
		List<Problem> menu = validate(file("a.mnu", "<DR_Menu><name></name><MenuChoice><position>1</position><menuFieldType></menuFieldType>"
			+ "<menuFieldName></menuFieldName></MenuChoice></DR_Menu>")).getProblems();
		// A single menu entry with empty type and name gives exactly these three problems, with
		// the menu name first.
		assertEquals(List.of("Menu name is mandatory", "Menu entry type is mandatory", "Menu entry name is mandatory"), texts(menu));
		// The first of two entries has a type but no name, and the second is complete. The name
		// error must still be reported, so every entry is checked and not only the last.
		List<Problem> twoEntries = validate(file("b.mnu", "<DR_Menu><name>tcmcs0001</name><MenuChoice><position>1</position><menuFieldType>session</menuFieldType>"
			+ "<menuFieldName></menuFieldName></MenuChoice><MenuChoice><position>2</position><menuFieldType>session</menuFieldType>"
			+ "<menuFieldName>tcmcs0510m000</menuFieldName></MenuChoice></DR_Menu>")).getProblems();
		assertTrue(texts(twoEntries).contains("Menu entry name is mandatory"));
	}

	@Test
	public void descriptionsUseEachSubstitutionCodeOnceAndWithoutGaps()
	{
		// Cases, in order: two distinct codes pass; an empty text fails; %1$s used twice fails;
		// %1$s with %3$s reports the missing code 2; a lone % at the end fails; %% is read as a
		// literal percent sign, so "Rate %1$d%%" passes.
		assertEquals(List.of(), texts(ValidateTDE.validateDescriptionAndGetResults("Value %1$s of %2$d", ProblemOrigin.MessageDescription)));
		assertEquals(List.of("Invalid description"), texts(ValidateTDE.validateDescriptionAndGetResults("", ProblemOrigin.MessageDescription)));
		assertEquals(List.of("Invalid description"), texts(ValidateTDE.validateDescriptionAndGetResults("%1$s and %1$s", ProblemOrigin.MessageDescription)));
		assertEquals(List.of("Substitution Code 2 is not defined"),
			texts(ValidateTDE.validateDescriptionAndGetResults("%1$s of %3$s", ProblemOrigin.MessageDescription)));
		assertEquals(List.of("Invalid description"), texts(ValidateTDE.validateDescriptionAndGetResults("100%", ProblemOrigin.MessageDescription)));
		assertEquals(List.of(), texts(ValidateTDE.validateDescriptionAndGetResults("Rate %1$d%% of %2$s", ProblemOrigin.MessageDescription)));
	}

	@Test
	public void theToolsInterfaceVersionMayNotExceedTheMaximumOfThePackage() throws Exception
	{
		IBseRuntime runtime = BseRuntimeFactory.createBseRuntime(m_activity.m_project);
		// In this activity the package of tcmcsdll0001 accepts 2000 and refuses 2001, so 2000 is
		// its limit. A blank version is refused as well.
		assertTrue(runtime.validateTIV("2000", "tcmcsdll0001"));
		assertFalse(runtime.validateTIV("2001", "tcmcsdll0001"));
		assertFalse(runtime.validateTIV(" ", "tcmcsdll0001"));

		IFile library = file("tcmcsdll0001.lib", "<DR_Module><name>tcmcsdll0001</name><type>library</type><toolsInterfaceVersion>2001</toolsInterfaceVersion><objectID>0</objectID><sourceID>0</sourceID></DR_Module>");
		// Filtering by ProblemOrigin.TIV leaves out any other problems of the library and keeps
		// only the version check.
		List<Problem> problems = validate(library).getProblems(ProblemOrigin.TIV);
		assertEquals(List.of("Invalid Tools Interface Version"), texts(problems));
	}

	@Test
	public void aMissingScriptIsOnlyAWarning() throws Exception
	{
		// A function whose expression is empty and whose script file does not exist yet in the
		// activity.
		IFile function = m_activity.component(ComponentFileType.Function, "tcmcsfun0001", "<Source><sourceName>tcmcsfun0001</sourceName><expression/></Source>", null);
		IValidateTDE validation = validate(function);
		List<Problem> problems = validation.getProblems(ProblemOrigin.ComponentSource);
		assertEquals(List.of("The script of this component does not exist in the activity"), texts(problems));
		assertEquals(MessageType.warning, problems.get(0).getProblemType());
		// The missing script is a warning, so hasErrors stays false and no marker is set. Only
		// errors produce markers here.
		assertFalse(validation.hasErrors());
		assertEquals(0, function.findMarkers(ValidationProblems.VALIDATION_MARKER_ID, false, IResource.DEPTH_ZERO).length);

		// Writes a script to the path that TDEResource derives for the function "tcmcsfun0001".
		// After that the ComponentSource check finds it and reports nothing.
		ActivityFixture.write(m_activity.m_project.getFile(new TDEResource(m_activity.m_project, "tcmcsfun0001", "function", true).filePath()), "function void f()\n{\n}\n");
		assertEquals(0, validate(function).getProblems(ProblemOrigin.ComponentSource).size());
	}

	@Test
	public void reportsNeedInputFieldsOnceEachAndQuestionsADomainAndADefaultAnswer() throws Exception
	{
		IValidateTDE report = validate(m_activity.component(ComponentFileType.Report, "tcmcs0401",
			"<reportWidth>300</reportWidth><reportMarginLeft>0</reportMarginLeft>", null));
		assertEquals(List.of("The report has no input fields"), texts(report.getProblems(ProblemOrigin.ReportNoInputFields)));
		assertEquals(List.of("Width not allowed."), texts(report.getProblems(ProblemOrigin.ReportPageWidth)));
		String field = "<InputField><fieldname>cuno</fieldname><domain>tcmcs.str6</domain><tableField>yes</tableField></InputField>";
		// The same field "cuno" twice gives a duplicate problem.
		IValidateTDE twice = validate(m_activity.component(ComponentFileType.Report, "tcmcs0402", field + field, null));
		assertTrue(texts(twice.getProblems(ProblemOrigin.ReportInputField)).contains("Duplicate input field"));
		String unnamed = "<InputField><fieldname></fieldname><domain>tcmcs.str6</domain><tableField>yes</tableField></InputField>";
		// An unnamed field placed before a named one is still reported, so the check does not stop
		// at the first field.
		IValidateTDE firstUnnamed = validate(m_activity.component(ComponentFileType.Report, "tcmcs0403", unnamed + field, null));
		assertTrue(texts(firstUnnamed.getProblems(ProblemOrigin.ReportInputField)).contains("Invalid input field"));

		// A question with an empty domain and an empty default answer gets one problem from each
		// origin.
		IValidateTDE question = validate(file("tcmcs0001.qst", "<DR_Question><name>tcmcs0001</name><description>Continue?</description><domain></domain>"
			+ "<defaultAnswer></defaultAnswer></DR_Question>"));
		assertEquals(List.of("Invalid domain: the domain must exist and be an enumerated domain"), texts(question.getProblems(ProblemOrigin.QuestionDomain)));
		assertEquals(List.of("Invalid default answer"), texts(question.getProblems(ProblemOrigin.QuestionDefaultAnswer)));
	}
}
