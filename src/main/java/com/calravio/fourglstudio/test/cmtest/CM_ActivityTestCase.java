/*
 * Assembles an ordered JUnit suite that runs create, cancel, re-open and end steps for three
 * activities, with four numbered sets of components created, fetched, changed and checked along
 * the way. getTestData first builds a CM_TestData for the project, finds the package 'te' and its
 * module 'reg', and lets the user confirm or cancel in CM_ActivityTestInputDialog. getTestSuite
 * then repeats that lookup on the same data, prints a header and queues every step in execution
 * order. Each queued step is a new instance of this class made from a step name and the one shared
 * CM_TestData. Step methods delegate to helpers inherited from CM_ActivityTestImpl, and component
 * steps build a per-type component test case on m_TestData.m_newTestData.
 */
package com.calravio.fourglstudio.test.cmtest;

import com.calravio.fourglcm.core.model.IContainer;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Element;

/**
 * Class to test basic activity functionality
 */
public class CM_ActivityTestCase extends CM_ActivityTestImpl implements IStudioTest {

	/**
	 * Package name that both lookups search for in m_allPackages; it is compared with equals, so
	 * the case must match exactly.
	 */
	private static final String TEST_PACKAGE = "te";
		
	/**
	 * Module name searched only among the containers of the matched 'te' package; a module called
	 * 'reg' inside any other package is ignored.
	 */
	private static final String TEST_MODULE = "reg";

	/**
	 * Passes straight to the superclass with no step name and no test data; getTestSuite never
	 * uses it, since every queued step comes from the two-argument constructor.
	 */
	public CM_ActivityTestCase() {
		super();

	}	
	
	/**
	 * Builds one queued step: testName is the name of one of the step methods declared below, and
	 * testData is the CM_TestData shared by every step of the suite; both go to the superclass
	 * unchanged.
	 */
	public CM_ActivityTestCase(String testName, CM_TestData testData) {
		super(testName, testData);

	}	


	/**
	 * Returns a CM_TestData ready for getTestSuite, or null in three cases: the package or module
	 * is missing, the dialog is cancelled, or any exception is thrown during setup. Each null path
	 * prints its reason to printStream before returning.
	 */
	public CM_TestData getTestData(Shell parentShell, IProject project, PrintStream printStream) {
		CM_TestData testData;
		try {			
			// The constructor may throw; that exception, like any later one in this block, lands
			// in the catch below and makes the method return null.
			testData = new CM_TestData(project, printStream);

	// find default test package and module
			IContainer tePackage = null;
			IContainer regModule = null;
			int iPack = 0;
			// Scans the whole array without stopping at a match, so if several packages are named
			// 'te' the last one wins; an empty array leaves tePackage null and leads to the error
			// path.
			for (iPack=0; iPack< testData.m_allPackages.length;iPack++){
				String name = testData.m_allPackages[iPack].getName();
				if (TEST_PACKAGE.equals(name)){
					 tePackage = testData.m_allPackages[iPack];
				}
			}
			if (tePackage != null){
				// getContainers is used as a raw list and each element is cast to IContainer, so
				// an element of any other type throws ClassCastException, which the catch turns
				// into a null result.
				List modules = tePackage.getContainers();
				Iterator imodules = modules.iterator();
				// Same last-match rule as the package scan: with modules named [a, reg, b, reg]
				// the fourth element is the one kept.
				while (imodules.hasNext()){
					IContainer module = (IContainer)imodules.next();
					String name = module.getName();
					if (TEST_MODULE.equals(name)){
						regModule = module;
					}					
				}
			}
			
			// check that found in PREDEFINED activity 
			if ((tePackage==null) || (regModule==null)){						
				// A missing package or module stops setup before the dialog opens, so the user is
				// never prompted for a project without the required containers.
				printStream.println("Error executing test,\ndid not find pre-defined package/module 'te'/'reg' in the selected Activity");				
				return null;
			}
			// set test data
			testData.m_testPackage = tePackage.getName();
			// Only the names are stored, not the containers themselves; getTestSuite has to locate
			// the containers again from m_allPackages.
			testData.m_testModule = regModule.getName();
			
			// The dialog receives the same testData object, already holding the package and module
			// names set just above.
			CM_ActivityTestInputDialog testInputDialog = new CM_ActivityTestInputDialog(parentShell, testData);	
			// open blocks until the dialog closes; only Window.CANCEL counts as refusal, so every
			// other return code, including custom ones, returns the data.
			int iInput = testInputDialog.open();
			if (iInput != Window.CANCEL) {
				return testData;
			} else {
				// Cancellation prints the test name and a notice, then returns null like the other
				// failure paths.
				printStream.println(this.getTestName() + "\n");
				printStream.println("Test is cancelled");
				return null;
			}		
		} catch (Exception e) {
			// The exception message is appended directly after the fixed prefix; testData is reset
			// so the return below yields null.
			printStream.println("CM Test setup failed" + e.getMessage());
			testData = null;
		}		
		// Reached only through the catch, because every path inside the try returns on its own;
		// the value here is therefore always null.
		return testData;
	}
	
	/**
	 * Test description
	 */
	public String getTestDescription() {
		// Same text as getTestName; this one is the description reported for the test.
		return "Activity Create/Cancel/End Test Case";
	}


	public String getTestName() {
		// Used as the suite name and printed as a header both in getTestSuite and on cancellation
		// in getTestData.
		return "Activity Create/Cancel/End Test Case";
	}

	/**
	 * Expects testData as returned by getTestData, with m_allPackages filled. Returns a suite that
	 * stays empty when setup fails; otherwise it holds all steps in the order they are meant to
	 * run, each one a new instance sharing testData.
	 */
	public Test getTestSuite(Shell parentShell, PrintStream printStream, CM_TestData testData) {		
		
		// Add test here. Tests are executed in the order they are added.
		TestSuite testSuite = new TestSuite(getTestName());		
		// Everything up to the printed header sits in one try, so any setup exception yields an
		// empty suite instead of propagating to the caller.
		try {			
			// find package and module, set names in testData
			IContainer tePackage = null;
			IContainer regModule = null;
			int iPack = 0;
			// Repeats the lookup done in getTestData against the same m_allPackages, with the same
			// last-match rule for both the package and the module.
			for (iPack=0; iPack< testData.m_allPackages.length;iPack++){
				String name = testData.m_allPackages[iPack].getName();
				if (TEST_PACKAGE.equals(name)){
					 tePackage = testData.m_allPackages[iPack];
				}
			}
			if (tePackage != null){
				List modules = tePackage.getContainers();
				Iterator imodules = modules.iterator();
				while (imodules.hasNext()){
					IContainer module = (IContainer)imodules.next();
					String name = module.getName();
					if (TEST_MODULE.equals(name)){
						regModule = module;
					}					
				}
			}
			testData.m_testPackage = tePackage.getName();
			testData.m_testModule = regModule.getName();
							
			// A container whose name comes back null ends setup here: the error message is printed
			// and the suite is returned with no steps in it.
			if ((testData.m_testPackage==null) || (testData.m_testModule==null)){					
				printStream.println("Error executing test,\ndid not find pre-defined package/module 'te'/'reg' in the selected Activity");				
				return testSuite;
			}
			testData.m_testPackage = tePackage.getName();
			testData.m_testModule = regModule.getName();
			// Every step shares this fixed component name part "0001", stored on the shared data
			// before setTestData hands that data to this suite-building instance.
			testData.m_componentNamePart = "0001";
			// Called on the instance building the suite; the queued steps receive the same data
			// through their own constructor instead.
			setTestData(testData);
				
			// print test name
			printStream.println(this.getTestName() + "\n");
			// Header values are read from testData, so m_projectProperties must be non-null here;
			// a null throws into the catch and leaves the suite empty.
			printStream.println("Package             : '" + testData.m_testPackage + "'");
			printStream.println("Module              : '" + testData.m_testModule + "'");
			printStream.println("ComponentName       : '" + testData.m_testName + "'");
			printStream.println("Application         : '" + testData.m_projectProperties.getSoftwareApplicationName() + "'");
			printStream.println("Project             : '" + testData.m_projectProperties.getProjectName() + "'");
			printStream.println("");				
			
		} catch (Exception e) {
			// Setup failure returns the suite with no steps, and the total step count is not
			// printed on this path.
			printStream.println("CM Test setup failed" + e.getMessage());
			return testSuite;
		}		
		// log activity
		testSuite.addTest(new CM_ActivityTestCase("log1", testData));
		// create Activity 1 
		testSuite.addTest(new CM_ActivityTestCase("createAndOpenActivity1", testData));
		// create components
		createComponents(testSuite, testData, "1");
		// Set 2 follows set 1 inside activity 1; each createComponents call queues 11 steps, so
		// activity 1 carries 22 component steps in total.
		createComponents(testSuite, testData, "2");		
		// end activity
		testSuite.addTest(new CM_ActivityTestCase("endActivity1", testData));
		// Each activity block finishes with a workspace delete step for that activity number,
		// queued after its end or cancel step.
		testSuite.addTest(new CM_ActivityTestCase("deleteActivityFromWorkSpace1", testData));
		
		
		// log activity2
		testSuite.addTest(new CM_ActivityTestCase("log2", testData));
		// create Activity 2
		testSuite.addTest(new CM_ActivityTestCase("createAndOpenActivity2", testData));
		// get components 1,2 in activity 2
		getComponents(testSuite, testData, "1");
		// Sets 1 and 2 are fetched into activity 2 before the new sets 3 and 4 are created there.
		getComponents(testSuite, testData, "2");
		// create components 3,4 in activity 2
		createComponents(testSuite, testData, "3");
		createComponents(testSuite, testData, "4");
		// change components 1,3  in activity 2
		changeComponents(testSuite, testData, "1");
		// Sets 1 and 3 are the only sets changed in activity 2; sets 2 and 4 are left as created.
		changeComponents(testSuite, testData, "3");		
		// cancel activity 2
		testSuite.addTest(new CM_ActivityTestCase("cancelActivity2", testData));
		// After cancelActivity2 the suite re-opens activity 2 in the project server and deletes it
		// from the workspace, then re-opens it once more with reOpenActivity2 in the next block.
		testSuite.addTest(new CM_ActivityTestCase("reOpenActivityInProjectServer2", testData));
		testSuite.addTest(new CM_ActivityTestCase("deleteActivityFromWorkSpace2", testData));

		// re-open Activity2
		testSuite.addTest(new CM_ActivityTestCase("log3", testData));
		// The re-opened activity 2 runs the same get, create and change sequence as the first
		// pass, but ends the activity instead of cancelling it.
		testSuite.addTest(new CM_ActivityTestCase("reOpenActivity2", testData));
		// get components 1,2 in activity 2
		getComponents(testSuite, testData, "1");
		getComponents(testSuite, testData, "2");
		// create components 3,4 in activity 2
		createComponents(testSuite, testData, "3");
		createComponents(testSuite, testData, "4");
		// change components 1,3  in activity 2
		changeComponents(testSuite, testData, "1");
		changeComponents(testSuite, testData, "3");		
		// end activity 2
		testSuite.addTest(new CM_ActivityTestCase("endActivity2", testData));
		// Same step name as the earlier delete for activity 2; a new instance is queued, so
		// deleteActivityFromWorkSpace2 runs twice in one suite.
		testSuite.addTest(new CM_ActivityTestCase("deleteActivityFromWorkSpace2", testData));

		// log activity3
		testSuite.addTest(new CM_ActivityTestCase("log4", testData));
		// create Activity 3
		testSuite.addTest(new CM_ActivityTestCase("createAndOpenActivity3", testData));
		// checkout components from activity 3
		getComponents(testSuite, testData, "1");
		// All four sets are fetched into activity 3 before any check or change is made there.
		getComponents(testSuite, testData, "2");
		getComponents(testSuite, testData, "3");
		getComponents(testSuite, testData, "4");
		// check components 1 and 3
		checkComponents(testSuite, testData, "1");		
		// Sets 1 and 3 are checked before anything is changed in activity 3, so these checks run
		// against the state left by the second pass of activity 2.
		checkComponents(testSuite, testData, "3");
		// change components 2 and 4
		changeComponents(testSuite, testData, "2");
		// Sets 2 and 4 are changed only here, and their checks are queued straight after.
		changeComponents(testSuite, testData, "4");
		// check components 2 and 4
		checkComponents(testSuite, testData, "2");		
		checkComponents(testSuite, testData, "4");
		// end activity 3
		testSuite.addTest(new CM_ActivityTestCase("endActivity3", testData));
		testSuite.addTest(new CM_ActivityTestCase("deleteActivityFromWorkSpace3", testData));

		// countTestCases sums the counts of all added tests; the four activity blocks above queue
		// 26, 71, 70 and 114 entries, 281 in all.
		printStream.println("Total test steps = " + testSuite.countTestCases());
		
		// Steps run in exactly the order they were added, so moving an addTest call changes the
		// scenario the suite exercises.
		return testSuite;
	}
	
	// create components
	private void createComponents(TestSuite testSuite, CM_TestData testData, String number) {
		// create new components
		testSuite.addTest(new CM_ActivityTestCase("createComponents" + number + "_Label", testData));				
		// number must be one of "1" to "4", since only those sets have step methods; it is spliced
		// between prefix and type, so "3" with "_Domain" gives createComponents3_Domain.
		testSuite.addTest(new CM_ActivityTestCase("createComponents" + number + "_Domain", testData));				
		testSuite.addTest(new CM_ActivityTestCase("createComponents" + number + "_Question", testData));				
		testSuite.addTest(new CM_ActivityTestCase("createComponents" + number + "_Library", testData));				
		// Creation order is Label, Domain, Question, Library, Session and then the rest, while the
		// get, change and check helpers list Library, Session and Domain before Message and
		// Question.
		testSuite.addTest(new CM_ActivityTestCase("createComponents" + number + "_Session", testData));				
		testSuite.addTest(new CM_ActivityTestCase("createComponents" + number + "_Message", testData));				
		testSuite.addTest(new CM_ActivityTestCase("createComponents" + number + "_Function", testData));				
		testSuite.addTest(new CM_ActivityTestCase("createComponents" + number + "_Menu", testData));				
		testSuite.addTest(new CM_ActivityTestCase("createComponents" + number + "_Report", testData));				
		testSuite.addTest(new CM_ActivityTestCase("createComponents" + number + "_Table", testData));				
		testSuite.addTest(new CM_ActivityTestCase("createComponents" + number + "_Additional", testData));						
	}
	// get components
	private void getComponents(TestSuite testSuite, CM_TestData testData, String number) {
		// Queues 11 get steps for one set, Label first and Additional last; for "2" the first step
		// is getComponents2_Label.
		testSuite.addTest(new CM_ActivityTestCase("getComponents" + number + "_Label", testData));				
		testSuite.addTest(new CM_ActivityTestCase("getComponents" + number + "_Library", testData));				
		testSuite.addTest(new CM_ActivityTestCase("getComponents" + number + "_Session", testData));				
		testSuite.addTest(new CM_ActivityTestCase("getComponents" + number + "_Domain", testData));				
		testSuite.addTest(new CM_ActivityTestCase("getComponents" + number + "_Message", testData));				
		testSuite.addTest(new CM_ActivityTestCase("getComponents" + number + "_Question", testData));				
		testSuite.addTest(new CM_ActivityTestCase("getComponents" + number + "_Function", testData));				
		testSuite.addTest(new CM_ActivityTestCase("getComponents" + number + "_Menu", testData));				
		testSuite.addTest(new CM_ActivityTestCase("getComponents" + number + "_Report", testData));				
		testSuite.addTest(new CM_ActivityTestCase("getComponents" + number + "_Table", testData));				
		testSuite.addTest(new CM_ActivityTestCase("getComponents" + number + "_Additional", testData));						
	}

	// change components
	private void changeComponents(TestSuite testSuite, CM_TestData testData, String number) {
		// Same 11 types in the same order as getComponents; called for sets 1 and 3 in both passes
		// of activity 2 and for sets 2 and 4 in activity 3.
		testSuite.addTest(new CM_ActivityTestCase("changeComponents" + number + "_Label", testData));
		testSuite.addTest(new CM_ActivityTestCase("changeComponents" + number + "_Library", testData));
		testSuite.addTest(new CM_ActivityTestCase("changeComponents" + number + "_Session", testData));
		testSuite.addTest(new CM_ActivityTestCase("changeComponents" + number + "_Domain", testData));
		testSuite.addTest(new CM_ActivityTestCase("changeComponents" + number + "_Message", testData));		
		testSuite.addTest(new CM_ActivityTestCase("changeComponents" + number + "_Question", testData));
		testSuite.addTest(new CM_ActivityTestCase("changeComponents" + number + "_Function", testData));
		testSuite.addTest(new CM_ActivityTestCase("changeComponents" + number + "_Menu", testData));
		testSuite.addTest(new CM_ActivityTestCase("changeComponents" + number + "_Report", testData));
		testSuite.addTest(new CM_ActivityTestCase("changeComponents" + number + "_Table", testData));		
		testSuite.addTest(new CM_ActivityTestCase("changeComponents" + number + "_Additional", testData));				
	}

	// check components
	private void checkComponents(TestSuite testSuite, CM_TestData testData, String number) {
		// check component modifications
		testSuite.addTest(new CM_ActivityTestCase("checkComponents" + number + "_Label", testData));
		// Check steps are queued only inside activity 3, for all four sets, so each check method
		// runs once per suite.
		testSuite.addTest(new CM_ActivityTestCase("checkComponents" + number + "_Library", testData));
		testSuite.addTest(new CM_ActivityTestCase("checkComponents" + number + "_Session", testData));
		testSuite.addTest(new CM_ActivityTestCase("checkComponents" + number + "_Domain", testData));
		testSuite.addTest(new CM_ActivityTestCase("checkComponents" + number + "_Message", testData));
		testSuite.addTest(new CM_ActivityTestCase("checkComponents" + number + "_Question", testData));
		testSuite.addTest(new CM_ActivityTestCase("checkComponents" + number + "_Function", testData));
		testSuite.addTest(new CM_ActivityTestCase("checkComponents" + number + "_Menu", testData));
		testSuite.addTest(new CM_ActivityTestCase("checkComponents" + number + "_Report", testData));
		testSuite.addTest(new CM_ActivityTestCase("checkComponents" + number + "_Table", testData));
		testSuite.addTest(new CM_ActivityTestCase("checkComponents" + number + "_Additional", testData));							
	}

	
	/**
	 * Prints two blank lines and the plan for activity 1; the name comes from the inherited
	 * activityName, the same call the activity steps use, so the printed name matches the activity
	 * acted on.
	 */
	public void log1() {
		m_printStream.println();
		m_printStream.println();
		m_printStream.println("Creating activity " + this.activityName("1"));
		m_printStream.println("  - Creating component sets 1 & 2");
		m_printStream.println("  - End Activity (1 & 2 exist)");
	}

	/**
	 * Plan for the first pass of activity 2, printed as the first step of that block, before
	 * createAndOpenActivity2.
	 */
	public void log2() {
		m_printStream.println();
		m_printStream.println();
		m_printStream.println("Creating activity " + this.activityName("2"));
		m_printStream.println("  - Get component sets 1 & 2");
		m_printStream.println("  - Creating component sets 3 & 4");
		m_printStream.println("  - Changing component sets 1 & 3");
		m_printStream.println("  - Cancel Activity (1 & 2 exist)");
	}

	/**
	 * Plan for the second pass of activity 2; it runs right after deleteActivityFromWorkSpace2 and
	 * before reOpenActivity2.
	 */
	public void log3() {
		m_printStream.println();
		m_printStream.println();
		m_printStream.println("re-open activity " + this.activityName("2"));
		m_printStream.println("  - Get component sets 1 & 2");
		m_printStream.println("  - Creating component sets 3 & 4");
		m_printStream.println("  - Changing component sets 1 & 3");
		m_printStream.println("  - End Activity (1,2,3,4 exist - 1,3 are changed)");
	}
	
	/**
	 * Plan for activity 3, the only activity in which the check steps run.
	 */
	public void log4() {
		m_printStream.println();
		m_printStream.println();
		m_printStream.println("Creating activity " + this.activityName("3"));
		m_printStream.println("  - Get component sets 1,2,3,4");
		m_printStream.println("  - Changing component sets 2 & 4");
		m_printStream.println("  - End Activity (1,2,3,4 exist - 1,2,3,4 are changed)");
	}
	
	/**
	 * Runs right after cancelActivity2, with the same name that activityName gives for "2".
	 */
	public void reOpenActivityInProjectServer2() {
		reOpenActivityInProjectServer(activityName("2"));
	}
	/**
	 * Runs after endActivity1 and closes the activity 1 block.
	 */
	public void deleteActivityFromWorkSpace1() {
		deleteActivityFromWorkSpace(activityName("1"));		
	}
	/**
	 * Queued twice per suite: after the re-open in the project server and again after
	 * endActivity2.
	 */
	public void deleteActivityFromWorkSpace2() {
		deleteActivityFromWorkSpace(activityName("2"));		
	}
	/**
	 * Last step of the whole suite.
	 */
	public void deleteActivityFromWorkSpace3() {
		deleteActivityFromWorkSpace(activityName("3"));		
	}
	
	/**
	 * The Element returned by createActivity is passed on as is, so the open acts on the activity
	 * just created rather than looking it up by name.
	 */
	public void createAndOpenActivity3() {		
		Element l_createActivity = createActivity(activityName("3"));		
		openActivityAndCreateEclipseProject(l_createActivity);
	}

	/**
	 * First step that acts on an activity; it follows log1 and precedes all set 1 and set 2
	 * creations.
	 */
	public void createAndOpenActivity1() {
		Element l_createActivity = createActivity(activityName("1"));		
		openActivityAndCreateEclipseProject(l_createActivity);
	}

	/**
	 * Builds activity 2 the same way as activity 1, handing the created Element straight to the
	 * open call.
	 */
	public void createAndOpenActivity2() {
		Element l_createActivity = createActivity(activityName("2"));		
		openActivityAndCreateEclipseProject(l_createActivity);
	}
	
	/**
	 * Works by name only, unlike the create steps, since activity 2 already exists when this runs
	 * in the third block.
	 */
	public void reOpenActivity2() {
		reOpenActivity(activityName("2"));		
	}

	/**
	 * Ends activity 1 after the 22 creation steps for sets 1 and 2.
	 */
	public void endActivity1() {
		endActivity(activityName("1"));		
	}

	/**
	 * Ends the second pass of activity 2, after sets 1 and 3 were changed there.
	 */
	public void endActivity2() {
		endActivity(activityName("2"));		
	}

	/**
	 * Ends activity 3 after the final checks of set 4.
	 */
	public void endActivity3() {
		endActivity(activityName("3"));		
	}

	/**
	 * Runs after the set 3 change steps in the first pass of activity 2, using the name from
	 * activityName("2").
	 */
	public void cancelActivity2() {
		// activity 2 is reopened later in the suite
		cancelActivity(activityName("2"));		
	}

	/**
	 * Component steps read m_TestData.m_newTestData, not m_TestData itself, give it to a new
	 * per-type component test case named "test", and let createComponent do the work for set "1";
	 * the same shape repeats for every type and set below.
	 */
	public void createComponents1_Library() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LibraryTestCase("test", testData);		
		createComponent(componentTestCase, "1");
	}
	/**
	 * Session creation for set 1 runs fifth in the create order, straight after Library.
	 */
	public void createComponents1_Session() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_SessionTestCase("test", testData);
		createComponent(componentTestCase, "1");
	}
	
	/**
	 * First component step the suite runs, since createComponents queues Label first right after
	 * createAndOpenActivity1.
	 */
	public void createComponents1_Label() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LabelTestCase("test", testData);		
		createComponent(componentTestCase, "1");
	}
	public void createComponents1_Domain() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_DomainTestCase("test", testData);		
		createComponent(componentTestCase, "1");
	}
	public void createComponents1_Message() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MessageTestCase("test", testData);		
		createComponent(componentTestCase, "1");
	}
	public void createComponents1_Question() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_QuestionTestCase("test", testData);		
		createComponent(componentTestCase, "1");
	}
	/**
	 * Declared to throw, like every component step; any exception from createComponent propagates
	 * out of the step method.
	 */
	public void createComponents1_Function() throws Exception{
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_FunctionTestCase("test", testData);		
		createComponent(componentTestCase, "1");
	}
	public void createComponents1_Menu() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MenuTestCase("test", testData);		
		createComponent(componentTestCase, "1");
	}
	public void createComponents1_Report() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_ReportTestCase("test", testData);		
		createComponent(componentTestCase, "1");
	}
	public void createComponents1_Table() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_TableTestCase("test", testData);		
		createComponent(componentTestCase, "1");
	}
	/**
	 * Additional is the last type queued for each set, so this step closes the creation of set 1.
	 */
	public void createComponents1_Additional() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_AdditionalTestCase("test", testData);		
		createComponent(componentTestCase, "1");
	}

	/**
	 * Set 2 is created in activity 1 right after set 1, so both sets are created in the same
	 * activity.
	 */
	public void createComponents2_Library() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LibraryTestCase("test", testData);		
		createComponent(componentTestCase, "2");		
	}
	public void createComponents2_Session() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_SessionTestCase("test", testData);		
		createComponent(componentTestCase, "2");		
	}

	/**
	 * Opens the set 2 creation, following createComponents1_Additional.
	 */
	public void createComponents2_Label() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LabelTestCase("test", testData);		
		createComponent(componentTestCase, "2");		
	}
	public void createComponents2_Domain() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_DomainTestCase("test", testData);		
		createComponent(componentTestCase, "2");		
	}
	public void createComponents2_Message() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MessageTestCase("test", testData);		
		createComponent(componentTestCase, "2");		
	}
	public void createComponents2_Question() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_QuestionTestCase("test", testData);		
		createComponent(componentTestCase, "2");		
	}
	public void createComponents2_Function() throws Exception{
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_FunctionTestCase("test", testData);		
		createComponent(componentTestCase, "2");		
	}
	public void createComponents2_Menu() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MenuTestCase("test", testData);		
		createComponent(componentTestCase, "2");		
	}
	public void createComponents2_Report() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_ReportTestCase("test", testData);		
		createComponent(componentTestCase, "2");		
	}
	public void createComponents2_Table() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_TableTestCase("test", testData);		
		createComponent(componentTestCase, "2");		
	}
	/**
	 * Last creation step in activity 1; endActivity1 follows.
	 */
	public void createComponents2_Additional() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_AdditionalTestCase("test", testData);		
		createComponent(componentTestCase, "2");		
	}

	/**
	 * Set 3 creation is queued twice, once in the first pass of activity 2 and again after it is
	 * re-opened, so each set 3 create step runs two times per suite.
	 */
	public void createComponents3_Library() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LibraryTestCase("test", testData);		
		createComponent(componentTestCase, "3");
	}
	public void createComponents3_Session() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_SessionTestCase("test", testData);		
		createComponent(componentTestCase, "3");
	}

	/**
	 * Runs after getComponents2_Additional in both passes of activity 2.
	 */
	public void createComponents3_Label() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LabelTestCase("test", testData);		
		createComponent(componentTestCase, "3");
	}
	
	public void createComponents3_Domain() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_DomainTestCase("test", testData);		
		createComponent(componentTestCase, "3");
	}

	public void createComponents3_Message() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MessageTestCase("test", testData);		
		createComponent(componentTestCase, "3");
	}

	public void createComponents3_Question() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_QuestionTestCase("test", testData);		
		createComponent(componentTestCase, "3");
	}

	public void createComponents3_Function() throws Exception{
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_FunctionTestCase("test", testData);		
		createComponent(componentTestCase, "3");
	}

	public void createComponents3_Menu() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MenuTestCase("test", testData);		
		createComponent(componentTestCase, "3");
	}

	public void createComponents3_Report() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_ReportTestCase("test", testData);		
		createComponent(componentTestCase, "3");
	}

	public void createComponents3_Table() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_TableTestCase("test", testData);		
		createComponent(componentTestCase, "3");
	}

	/**
	 * Set 4 creation follows directly in both passes.
	 */
	public void createComponents3_Additional() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_AdditionalTestCase("test", testData);		
		createComponent(componentTestCase, "3");
	}

	/**
	 * Set 4 is created in the same two passes of activity 2 as set 3.
	 */
	public void createComponents4_Library() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LibraryTestCase("test", testData);		
		createComponent(componentTestCase, "4");
	}

	public void createComponents4_Session() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_SessionTestCase("test", testData);		
		createComponent(componentTestCase, "4");
	}

	
	/**
	 * Starts the set 4 creation in each pass.
	 */
	public void createComponents4_Label() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LabelTestCase("test", testData);		
		createComponent(componentTestCase, "4");
	}

	public void createComponents4_Domain() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_DomainTestCase("test", testData);		
		createComponent(componentTestCase, "4");
	}

	public void createComponents4_Message() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MessageTestCase("test", testData);		
		createComponent(componentTestCase, "4");
	}

	public void createComponents4_Question() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_QuestionTestCase("test", testData);		
		createComponent(componentTestCase, "4");
	}

	public void createComponents4_Function() throws Exception{
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_FunctionTestCase("test", testData);		
		createComponent(componentTestCase, "4");
	}

	public void createComponents4_Menu() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MenuTestCase("test", testData);		
		createComponent(componentTestCase, "4");
	}

	public void createComponents4_Report() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_ReportTestCase("test", testData);		
		createComponent(componentTestCase, "4");
	}

	public void createComponents4_Table() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_TableTestCase("test", testData);		
		createComponent(componentTestCase, "4");
	}

	/**
	 * Followed by changeComponents1_Label in both passes of activity 2.
	 */
	public void createComponents4_Additional() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_AdditionalTestCase("test", testData);		
		createComponent(componentTestCase, "4");
	}

	/**
	 * Get steps follow the same pattern through getComponent; set 1 is fetched three times per
	 * suite: in activity 2, in the re-opened activity 2 and in activity 3.
	 */
	public void getComponents1_Library() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LibraryTestCase("test", testData);		
		getComponent(componentTestCase, "1");
	}
	public void getComponents1_Session() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_SessionTestCase("test", testData);		
		getComponent(componentTestCase, "1");
	}
	/**
	 * First step after each of createAndOpenActivity2, reOpenActivity2 and createAndOpenActivity3.
	 */
	public void getComponents1_Label() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LabelTestCase("test", testData);		
		getComponent(componentTestCase, "1");
	}
	public void getComponents1_Domain() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_DomainTestCase("test", testData);		
		getComponent(componentTestCase, "1");
	}
	public void getComponents1_Message() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MessageTestCase("test", testData);		
		getComponent(componentTestCase, "1");
	}
	public void getComponents1_Question() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_QuestionTestCase("test", testData);		
		getComponent(componentTestCase, "1");
	}
	public void getComponents1_Function() throws Exception{
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_FunctionTestCase("test", testData);		
		getComponent(componentTestCase, "1");
	}
	public void getComponents1_Menu() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MenuTestCase("test", testData);		
		getComponent(componentTestCase, "1");
	}
	public void getComponents1_Report() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_ReportTestCase("test", testData);		
		getComponent(componentTestCase, "1");
	}
	public void getComponents1_Table() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_TableTestCase("test", testData);		
		getComponent(componentTestCase, "1");
	}
	/**
	 * The set 2 gets follow directly.
	 */
	public void getComponents1_Additional() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_AdditionalTestCase("test", testData);		
		getComponent(componentTestCase, "1");
	}

	/**
	 * Set 2 is fetched in the same three places as set 1, always straight after it.
	 */
	public void getComponents2_Library() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LibraryTestCase("test", testData);		
		getComponent(componentTestCase, "2");		
	}
	public void getComponents2_Session() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_SessionTestCase("test", testData);		
		getComponent(componentTestCase, "2");		
	}
	public void getComponents2_Label() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LabelTestCase("test", testData);		
		getComponent(componentTestCase, "2");		
	}
	public void getComponents2_Domain() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_DomainTestCase("test", testData);		
		getComponent(componentTestCase, "2");		
	}
	public void getComponents2_Message() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MessageTestCase("test", testData);		
		getComponent(componentTestCase, "2");		
	}
	public void getComponents2_Question() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_QuestionTestCase("test", testData);		
		getComponent(componentTestCase, "2");		
	}
	public void getComponents2_Function() throws Exception{
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_FunctionTestCase("test", testData);		
		getComponent(componentTestCase, "2");		
	}
	public void getComponents2_Menu() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MenuTestCase("test", testData);		
		getComponent(componentTestCase, "2");		
	}
	public void getComponents2_Report() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_ReportTestCase("test", testData);		
		getComponent(componentTestCase, "2");		
	}
	public void getComponents2_Table() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_TableTestCase("test", testData);		
		getComponent(componentTestCase, "2");		
	}
	/**
	 * In both passes of activity 2 this is followed by the creation of set 3; in activity 3 by the
	 * set 3 gets.
	 */
	public void getComponents2_Additional() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_AdditionalTestCase("test", testData);		
		getComponent(componentTestCase, "2");		
	}

	/**
	 * Set 3 is fetched only in activity 3, after sets 1 and 2.
	 */
	public void getComponents3_Library() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LibraryTestCase("test", testData);		
		getComponent(componentTestCase, "3");
	}
	public void getComponents3_Session() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_SessionTestCase("test", testData);		
		getComponent(componentTestCase, "3");
	}
	/**
	 * First set 3 get, queued once per suite.
	 */
	public void getComponents3_Label() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LabelTestCase("test", testData);		
		getComponent(componentTestCase, "3");
	}
	public void getComponents3_Domain() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_DomainTestCase("test", testData);		
		getComponent(componentTestCase, "3");
	}
	public void getComponents3_Message() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MessageTestCase("test", testData);		
		getComponent(componentTestCase, "3");
	}
	public void getComponents3_Question() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_QuestionTestCase("test", testData);		
		getComponent(componentTestCase, "3");
	}
	public void getComponents3_Function() throws Exception{
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_FunctionTestCase("test", testData);		
		getComponent(componentTestCase, "3");
	}
	public void getComponents3_Menu() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MenuTestCase("test", testData);		
		getComponent(componentTestCase, "3");
	}
	public void getComponents3_Report() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_ReportTestCase("test", testData);		
		getComponent(componentTestCase, "3");
	}
	public void getComponents3_Table() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_TableTestCase("test", testData);		
		getComponent(componentTestCase, "3");
	}
	public void getComponents3_Additional() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_AdditionalTestCase("test", testData);		
		getComponent(componentTestCase, "3");
	}
	/**
	 * Last set fetched in activity 3, only there; the check steps for set 1 follow.
	 */
	public void getComponents4_Library() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LibraryTestCase("test", testData);		
		getComponent(componentTestCase, "4");		
	}
	public void getComponents4_Session() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_SessionTestCase("test", testData);		
		getComponent(componentTestCase, "4");		
	}
	public void getComponents4_Label() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LabelTestCase("test", testData);		
		getComponent(componentTestCase, "4");		
	}
	public void getComponents4_Domain() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_DomainTestCase("test", testData);		
		getComponent(componentTestCase, "4");		
	}
	public void getComponents4_Message() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MessageTestCase("test", testData);		
		getComponent(componentTestCase, "4");		
	}
	public void getComponents4_Question() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_QuestionTestCase("test", testData);		
		getComponent(componentTestCase, "4");		
	}
	public void getComponents4_Function() throws Exception{
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_FunctionTestCase("test", testData);		
		getComponent(componentTestCase, "4");		
	}
	public void getComponents4_Menu() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MenuTestCase("test", testData);		
		getComponent(componentTestCase, "4");		
	}
	public void getComponents4_Report() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_ReportTestCase("test", testData);		
		getComponent(componentTestCase, "4");		
	}
	public void getComponents4_Table() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_TableTestCase("test", testData);		
		getComponent(componentTestCase, "4");		
	}
	/**
	 * Followed by checkComponents1_Label.
	 */
	public void getComponents4_Additional() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_AdditionalTestCase("test", testData);		
		getComponent(componentTestCase, "4");		
	}


	/**
	 * Change steps hand the component test case to changeComponent; set 1 is changed in both
	 * passes of activity 2, so each of these steps runs twice.
	 */
	public void changeComponents1_Library() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LibraryTestCase("test", testData);		
		changeComponent(componentTestCase, "1");		
	}
	public void changeComponents1_Session() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_SessionTestCase("test", testData);		
		changeComponent(componentTestCase, "1");		
	}
	/**
	 * First change step of each activity 2 pass, right after the creation of set 4.
	 */
	public void changeComponents1_Label() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LabelTestCase("test", testData);		
		changeComponent(componentTestCase, "1");		
	}
	public void changeComponents1_Domain() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_DomainTestCase("test", testData);		
		changeComponent(componentTestCase, "1");		
	}
	public void changeComponents1_Message() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MessageTestCase("test", testData);		
		changeComponent(componentTestCase, "1");		
	}
	public void changeComponents1_Question() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_QuestionTestCase("test", testData);		
		changeComponent(componentTestCase, "1");		
	}
	public void changeComponents1_Function() throws Exception{
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_FunctionTestCase("test", testData);		
		changeComponent(componentTestCase, "1");		
	}
	public void changeComponents1_Menu() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MenuTestCase("test", testData);		
		changeComponent(componentTestCase, "1");		
	}
	public void changeComponents1_Report() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_ReportTestCase("test", testData);		
		changeComponent(componentTestCase, "1");		
	}
	public void changeComponents1_Table() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_TableTestCase("test", testData);		
		changeComponent(componentTestCase, "1");		
	}
	/**
	 * Followed by the set 3 changes.
	 */
	public void changeComponents1_Additional() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_AdditionalTestCase("test", testData);		
		changeComponent(componentTestCase, "1");		
	}

	/**
	 * Set 2 is changed only in activity 3, after sets 1 and 3 have been checked there.
	 */
	public void changeComponents2_Library() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LibraryTestCase("test", testData);		
		changeComponent(componentTestCase, "2");
	}
	
	public void changeComponents2_Session() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_SessionTestCase("test", testData);		
		changeComponent(componentTestCase, "2");
	}
	/**
	 * Runs after checkComponents3_Additional.
	 */
	public void changeComponents2_Label() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LabelTestCase("test", testData);		
		changeComponent(componentTestCase, "2");
	}
	public void changeComponents2_Domain() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_DomainTestCase("test", testData);		
		changeComponent(componentTestCase, "2");
	}
	public void changeComponents2_Message() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MessageTestCase("test", testData);		
		changeComponent(componentTestCase, "2");
	}
	public void changeComponents2_Question() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_QuestionTestCase("test", testData);		
		changeComponent(componentTestCase, "2");
	}
	public void changeComponents2_Function() throws Exception{
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_FunctionTestCase("test", testData);		
		changeComponent(componentTestCase, "2");
	}
	public void changeComponents2_Menu() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MenuTestCase("test", testData);		
		changeComponent(componentTestCase, "2");
	}
	public void changeComponents2_Report() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_ReportTestCase("test", testData);		
		changeComponent(componentTestCase, "2");
	}
	public void changeComponents2_Table() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_TableTestCase("test", testData);		
		changeComponent(componentTestCase, "2");
	}
	public void changeComponents2_Additional() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_AdditionalTestCase("test", testData);		
		changeComponent(componentTestCase, "2");
	}

	/**
	 * Second set changed in each pass of activity 2; the first pass then cancels the activity, the
	 * second ends it.
	 */
	public void changeComponents3_Library() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LibraryTestCase("test", testData);		
		changeComponent(componentTestCase, "3");
	}
	public void changeComponents3_Session() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_SessionTestCase("test", testData);		
		changeComponent(componentTestCase, "3");
	}
	public void changeComponents3_Label() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LabelTestCase("test", testData);		
		changeComponent(componentTestCase, "3");
	}
	public void changeComponents3_Domain() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_DomainTestCase("test", testData);		
		changeComponent(componentTestCase, "3");
	}
	public void changeComponents3_Message() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MessageTestCase("test", testData);		
		changeComponent(componentTestCase, "3");
	}
	public void changeComponents3_Question() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_QuestionTestCase("test", testData);		
		changeComponent(componentTestCase, "3");
	}
	public void changeComponents3_Function() throws Exception{
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_FunctionTestCase("test", testData);		
		changeComponent(componentTestCase, "3");
	}
	public void changeComponents3_Menu() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MenuTestCase("test", testData);		
		changeComponent(componentTestCase, "3");
	}
	public void changeComponents3_Report() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_ReportTestCase("test", testData);		
		changeComponent(componentTestCase, "3");
	}
	public void changeComponents3_Table() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_TableTestCase("test", testData);		
		changeComponent(componentTestCase, "3");
	}
	/**
	 * Last component step before activity 2 is cancelled in the first pass or ended in the second.
	 */
	public void changeComponents3_Additional() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_AdditionalTestCase("test", testData);		
		changeComponent(componentTestCase, "3");
	}

	/**
	 * Changed in activity 3 after set 2; the checks for sets 2 and 4 follow.
	 */
	public void changeComponents4_Library() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LibraryTestCase("test", testData);		
		changeComponent(componentTestCase, "4");		
	}
	public void changeComponents4_Session() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_SessionTestCase("test", testData);		
		changeComponent(componentTestCase, "4");		
	}
	public void changeComponents4_Label() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LabelTestCase("test", testData);		
		changeComponent(componentTestCase, "4");		
	}
	public void changeComponents4_Domain() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_DomainTestCase("test", testData);		
		changeComponent(componentTestCase, "4");		
	}
	public void changeComponents4_Message() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MessageTestCase("test", testData);		
		changeComponent(componentTestCase, "4");		
	}
	public void changeComponents4_Question() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_QuestionTestCase("test", testData);		
		changeComponent(componentTestCase, "4");		
	}
	public void changeComponents4_Function() throws Exception{
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_FunctionTestCase("test", testData);		
		changeComponent(componentTestCase, "4");		
	}
	public void changeComponents4_Menu() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MenuTestCase("test", testData);		
		changeComponent(componentTestCase, "4");		
	}
	public void changeComponents4_Report() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_ReportTestCase("test", testData);		
		changeComponent(componentTestCase, "4");		
	}
	public void changeComponents4_Table() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_TableTestCase("test", testData);		
		changeComponent(componentTestCase, "4");		
	}
	/**
	 * Followed by checkComponents2_Label.
	 */
	public void changeComponents4_Additional() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_AdditionalTestCase("test", testData);		
		changeComponent(componentTestCase, "4");		
	}

	
	/**
	 * Check steps pass the component test case to checkComponent; set 1 is checked once, in
	 * activity 3, before any change is made there.
	 */
	public void checkComponents1_Library() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LibraryTestCase("test", testData);		
		checkComponent(componentTestCase, "1");		
	}
	public void checkComponents1_Session() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_SessionTestCase("test", testData);		
		checkComponent(componentTestCase, "1");		
	}
	/**
	 * First check step of the suite, right after getComponents4_Additional.
	 */
	public void checkComponents1_Label() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LabelTestCase("test", testData);		
		checkComponent(componentTestCase, "1");		
	}
	public void checkComponents1_Domain() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_DomainTestCase("test", testData);		
		checkComponent(componentTestCase, "1");		
	}
	public void checkComponents1_Message() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MessageTestCase("test", testData);		
		checkComponent(componentTestCase, "1");		
	}
	public void checkComponents1_Question() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_QuestionTestCase("test", testData);		
		checkComponent(componentTestCase, "1");		
	}
	public void checkComponents1_Function() throws Exception{
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_FunctionTestCase("test", testData);		
		checkComponent(componentTestCase, "1");		
	}
	public void checkComponents1_Menu() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MenuTestCase("test", testData);		
		checkComponent(componentTestCase, "1");		
	}
	public void checkComponents1_Report() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_ReportTestCase("test", testData);		
		checkComponent(componentTestCase, "1");		
	}
	public void checkComponents1_Table() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_TableTestCase("test", testData);		
		checkComponent(componentTestCase, "1");		
	}
	/**
	 * Followed by the set 3 checks.
	 */
	public void checkComponents1_Additional() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_AdditionalTestCase("test", testData);		
		checkComponent(componentTestCase, "1");		
	}

	/**
	 * Set 2 is checked only after it was changed in this same activity 3.
	 */
	public void checkComponents2_Library() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LibraryTestCase("test", testData);		
		checkComponent(componentTestCase, "2");
	}
	public void checkComponents2_Session() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_SessionTestCase("test", testData);		
		checkComponent(componentTestCase, "2");
	}
	/**
	 * Runs after changeComponents4_Additional.
	 */
	public void checkComponents2_Label() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LabelTestCase("test", testData);		
		checkComponent(componentTestCase, "2");
	}
	public void checkComponents2_Domain() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_DomainTestCase("test", testData);		
		checkComponent(componentTestCase, "2");
	}
	public void checkComponents2_Message() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MessageTestCase("test", testData);		
		checkComponent(componentTestCase, "2");
	}
	public void checkComponents2_Question() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_QuestionTestCase("test", testData);		
		checkComponent(componentTestCase, "2");
	}
	public void checkComponents2_Function() throws Exception{
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_FunctionTestCase("test", testData);		
		checkComponent(componentTestCase, "2");
	}
	public void checkComponents2_Menu() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MenuTestCase("test", testData);		
		checkComponent(componentTestCase, "2");
	}
	
	public void checkComponents2_Report() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_ReportTestCase("test", testData);		
		checkComponent(componentTestCase, "2");
	}
	public void checkComponents2_Table() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_TableTestCase("test", testData);		
		checkComponent(componentTestCase, "2");
	}
	public void checkComponents2_Additional() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_AdditionalTestCase("test", testData);		
		checkComponent(componentTestCase, "2");
	}

	/**
	 * Set 3 checks run before any change in activity 3, like those of set 1.
	 */
	public void checkComponents3_Library() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LibraryTestCase("test", testData);		
		checkComponent(componentTestCase, "3");
	}
	public void checkComponents3_Session() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_SessionTestCase("test", testData);		
		checkComponent(componentTestCase, "3");
	}
	public void checkComponents3_Label() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LabelTestCase("test", testData);		
		checkComponent(componentTestCase, "3");
	}
	public void checkComponents3_Domain() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_DomainTestCase("test", testData);		
		checkComponent(componentTestCase, "3");
	}
	public void checkComponents3_Message() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MessageTestCase("test", testData);		
		checkComponent(componentTestCase, "3");
	}
	public void checkComponents3_Question() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_QuestionTestCase("test", testData);		
		checkComponent(componentTestCase, "3");
	}
	public void checkComponents3_Function() throws Exception{
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_FunctionTestCase("test", testData);		
		checkComponent(componentTestCase, "3");
	}
	public void checkComponents3_Menu() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MenuTestCase("test", testData);		
		checkComponent(componentTestCase, "3");
	}
	public void checkComponents3_Report() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_ReportTestCase("test", testData);		
		checkComponent(componentTestCase, "3");
	}
	public void checkComponents3_Table() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_TableTestCase("test", testData);		
		checkComponent(componentTestCase, "3");
	}
	/**
	 * Followed by changeComponents2_Label.
	 */
	public void checkComponents3_Additional() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_AdditionalTestCase("test", testData);		
		checkComponent(componentTestCase, "3");
	}

	/**
	 * Last set checked in the suite; set 4 was changed in activity 3 just before.
	 */
	public void checkComponents4_Library() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LibraryTestCase("test", testData);		
		checkComponent(componentTestCase, "4");		
	}
	public void checkComponents4_Session() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_SessionTestCase("test", testData);		
		checkComponent(componentTestCase, "4");		
	}
	public void checkComponents4_Label() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_LabelTestCase("test", testData);		
		checkComponent(componentTestCase, "4");		
	}
	public void checkComponents4_Domain() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_DomainTestCase("test", testData);		
		checkComponent(componentTestCase, "4");		
	}
	public void checkComponents4_Message() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MessageTestCase("test", testData);		
		checkComponent(componentTestCase, "4");		
	}
	public void checkComponents4_Question() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_QuestionTestCase("test", testData);		
		checkComponent(componentTestCase, "4");		
	}
	public void checkComponents4_Function() throws Exception{
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_FunctionTestCase("test", testData);		
		checkComponent(componentTestCase, "4");		
	}
	public void checkComponents4_Menu() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_MenuTestCase("test", testData);		
		checkComponent(componentTestCase, "4");		
	}
	public void checkComponents4_Report() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_ReportTestCase("test", testData);		
		checkComponent(componentTestCase, "4");		
	}
	public void checkComponents4_Table() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_TableTestCase("test", testData);		
		checkComponent(componentTestCase, "4");		
	}
	/**
	 * Final component step; endActivity3 and deleteActivityFromWorkSpace3 follow.
	 */
	public void checkComponents4_Additional() throws Exception {
		CM_TestData testData = m_TestData.m_newTestData;
		CM_ComponentTestCase componentTestCase = new CM_AdditionalTestCase("test", testData);		
		checkComponent(componentTestCase, "4");		
	}

}
