package com.calravio.fourglstudio.test.cmtest;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMComponent;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The CM steps on one component of a type in the activity of the test data: create, get, check out, change,
 * check in and check. The component is named after the test package and module, a part for its type and the
 * test name (m_testName).
 */
public abstract class CM_ComponentTestCase extends CM_TestCase
{
	private static final String VALUE1 = "value1"; //$NON-NLS-1$

	public CM_ComponentTestCase(String p_testName, CM_TestData p_testData)
	{
		super(p_testName, p_testData);
	}

	/** @return the component type */
	protected abstract FourglStudioFileExtensions.ComponentFileType getComponentType();

	/** @return the part of the name that tells the type */
	protected abstract String getNamePart();

	protected String getComponentName()
	{
		// Example: package tc, module tst, part ses and test name t1 give tctstsest1.
		return m_testPackage + m_testModule + getNamePart() + m_testName;
	}

	private IProject getProject()
	{
		return m_TestData.m_project;
	}

	private ICMComponent getCMComponent()
	{
		return CMFactory.createCMComponent(getProject());
	}

	private IFile getFile() throws Exception
	{
		// The path comes from the name and type alone, so the file exists only after create or
		// get.
		return getProject().getFile(new TDEResource(getProject(), getComponentName(), getComponentType().getItemType(), false).filePath());
	}

	/**
	 * Creates the components this one needs; none by default.
	 */
	public void createRequired() throws Exception
	{
	}

	public void create() throws Exception
	{
		// The document only owns the elements built here for getTDEProperties.
		Document l_document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element l_component = l_document.createElement(getComponentType().getItemBdeName());
		addElement(l_component, "name", getComponentName()); //$NON-NLS-1$
		addElement(l_component, "description", "Regression test " + getComponentName()); //$NON-NLS-1$ //$NON-NLS-2$
		addElement(l_component, "type", getComponentType().getItemType()); //$NON-NLS-1$
		IFile l_file = getCMComponent().create(new TDEFactory().getTDEProperties(l_component));
		// A null result and a file that is not on disk both count as a failed create.
		if (l_file == null || !l_file.exists())
		{
			fail("Component " + getComponentName() + " is not created in the workspace"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Checks in the created component with a changed description.
	 */
	public void changeCreated() throws Exception
	{
		// Check out first: setDescription writes the workspace file, and check in then stores it.
		checkOut();
		setDescription("Created by regression test " + m_testName); //$NON-NLS-1$
		checkIn();
	}

	public void get() throws Exception
	{
		IFile l_file = getCMComponent().copyToWorkspace(getComponentName(), getComponentType().getItemType());
		if (l_file == null || !l_file.exists())
		{
			fail("Component " + getComponentName() + " cannot be got"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public void checkOut() throws Exception
	{
		getCMComponent().checkout(getFile());
		// The state is asked of the CM component again, not taken from the result of checkout.
		if (!getCMComponent().isCheckedout(getFile()))
		{
			fail("Component " + getComponentName() + " is not checked out"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public void changeAProperty_value1() throws Exception
	{
		setDescription(VALUE1);
	}

	public void checkIn() throws Exception
	{
		getCMComponent().checkin(getFile(), "Regression test " + m_testName); //$NON-NLS-1$
		// A component that is still checked out after check in means the check in did not take.
		if (getCMComponent().isCheckedout(getFile()))
		{
			fail("Component " + getComponentName() + " is still checked out"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Checks that the CM system has the description changed by changeAProperty_value1.
	 */
	public void checkAProperty_value1() throws Exception
	{
		TDEProperties l_component = getCMComponent().copyToMemory(getComponentName(), getComponentType().getItemType());
		// Read from the CM system into memory, not from the workspace file, so a change made only
		// locally does not pass.
		if (!VALUE1.equals(l_component.description))
		{
			fail("Component " + getComponentName() + " has description '" + l_component.description + "', expected " + VALUE1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	private void setDescription(String p_description) throws Exception
	{
		TDEProperties l_component = new TDEFactory().getTDEProperties(getFile());
		l_component.description = p_description;
		// Written to the workspace only; checkIn sends it to the CM system.
		l_component.createInWorkSpace(getProject());
	}

	private static void addElement(Element p_parent, String p_name, String p_text)
	{
		Element l_element = p_parent.getOwnerDocument().createElement(p_name);
		l_element.setTextContent(p_text);
		p_parent.appendChild(l_element);
	}
}
