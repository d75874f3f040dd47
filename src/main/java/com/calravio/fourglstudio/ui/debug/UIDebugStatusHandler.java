package com.calravio.fourglstudio.ui.debug;

import com.calravio.fourglstudio.core.debug.IDebugStatusHandler;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Asks the user, in the workbench, whether a launch of a 4GL session goes on.
 */
public class UIDebugStatusHandler implements IDebugStatusHandler, IStatusHandler
{
	/**
	 * Asks whether the launch continues although the activity holds components
	 * with changes that are not in the runtime yet.
	 * 
	 * @return <code>true</code> when the user chooses to continue
	 */
	public boolean continueLaunchWithDirtyFiles()
	{
		return ask("The activity contains changed components that are not in the runtime yet."); //$NON-NLS-1$
	}

	/**
	 * Asks whether the launch continues after the runtime check of the session
	 * failed (the status the launch delegate prompts with).
	 * 
	 * @return {@link Boolean#TRUE} when the user chooses to continue
	 */
	public Object handleStatus(IStatus status, Object source)
	{
		return Boolean.valueOf(ask(status.getMessage()));
	}

	private static boolean ask(final String p_reason)
	{
		final boolean[] answer = new boolean[1];
		Display.getDefault().syncExec(new Runnable()
		{
			public void run()
			{
				answer[0] = MessageDialog.openQuestion(Display.getDefault().getActiveShell(), "Launch 4GL Session", //$NON-NLS-1$
						p_reason + " Continue the launch?"); //$NON-NLS-1$
			}
		});
		return answer[0];
	}
}
