package com.calravio.fourglcm.ui.actions;

import com.calravio.fourglstudio.ui.views.TaskExplorer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 * Toolbar toggle of the Activity Explorer: whether opening a component opens its source instead of its
 * properties. The state is kept by the explorer (and saved in its memento).
 */
public class ToggleOpenSourceAction extends Action
{
	private TaskExplorer m_taskExplorer;

	public ToggleOpenSourceAction(TaskExplorer p_taskExplorer)
	{
		super("Open Source", IAction.AS_CHECK_BOX); //$NON-NLS-1$
		m_taskExplorer = p_taskExplorer;
		setToolTipText("Open the source of a component instead of its properties"); //$NON-NLS-1$
		setChecked(p_taskExplorer.shouldOpenSource());
	}

	public void run()
	{
		m_taskExplorer.setProperyOpenSource(isChecked());
	}
}
