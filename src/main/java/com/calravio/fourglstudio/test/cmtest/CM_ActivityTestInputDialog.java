package com.calravio.fourglstudio.test.cmtest;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for the name of the activity test, which becomes part of the names of its activities and components.
 */
public class CM_ActivityTestInputDialog extends InputDialog
{
	private CM_TestData m_testData;

	public CM_ActivityTestInputDialog(Shell p_parentShell, CM_TestData p_testData)
	{
		super(p_parentShell, "Activity Test", "Name of the test (letters and digits; part of the activity and component names):", //$NON-NLS-1$ //$NON-NLS-2$
			p_testData.m_testName == null ? "t1" : p_testData.m_testName, new IInputValidator() //$NON-NLS-1$
			{
				public String isValid(String p_newText)
				{
					return p_newText.matches("[a-z0-9]{1,8}") ? null : "Use 1 to 8 lower case letters or digits"; //$NON-NLS-1$ //$NON-NLS-2$
				}
			});
		m_testData = p_testData;
	}

	protected void okPressed()
	{
		m_testData.m_testName = getValue();
		super.okPressed();
	}
}
