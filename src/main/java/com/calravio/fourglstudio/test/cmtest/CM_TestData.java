package com.calravio.fourglstudio.test.cmtest;

import com.calravio.fourglcm.core.model.IContainer;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.projectserver.ProjectProperties;

import java.io.PrintStream;
import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * The data a CM test works with: the activity project, its packages with their modules, the package, module
 * and name the test uses, and the data of the activity the test opened last.
 */
public class CM_TestData
{
	public IProject m_project;
	public PrintStream m_printStream;
	public ProjectProperties m_projectProperties;
	public IContainer[] m_allPackages;
	public String m_testPackage;
	public String m_testModule;
	/** the name of the test, part of the names of its activities and components */
	public String m_testName;
	public String m_componentNamePart;
	/** the data of the activity the test opened last */
	public CM_TestData m_newTestData;

	/**
	 * Reads the packages and modules of the activity from the CM system.
	 */
	public CM_TestData(IProject p_project, PrintStream p_printStream) throws Exception
	{
		m_project = p_project;
		m_printStream = p_printStream;
		m_projectProperties = new ProjectProperties(p_project);
		List<IContainer> l_packages = CMFactory.createCMStore(p_project).getPackagesAndModules(false);
		m_allPackages = l_packages.toArray(new IContainer[l_packages.size()]);
	}
}
