package com.calravio.fourglstudio.ui.debug;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.EnvironmentTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

/**
 * The tabs of a launch configuration of a 4GL session (type com.calravio.fourglstudio.core.launch.4gl), to
 * run or debug it: the session, its profile mode, its environment variables and Eclipse's common settings.
 */
public class FourglLaunchConfigurationTabGroup extends AbstractLaunchConfigurationTabGroup
{
	public void createTabs(ILaunchConfigurationDialog p_dialog, String p_mode)
	{
		setTabs(new ILaunchConfigurationTab[] { new FourglMainTab(), new FourglProfileTab(), new EnvironmentTab(), new CommonTab() });
	}
}
