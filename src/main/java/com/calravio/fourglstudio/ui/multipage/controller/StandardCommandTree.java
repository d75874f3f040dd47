package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.ControllerTree;
import com.calravio.fourglstudio.proxy.tde.concrete.TreeStandardCommand;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Check box tree of the standard commands of a session, on the Overview page: the group of the
 * commands with the commands, checked when active.
 */
public class StandardCommandTree {

	private CheckboxTreeViewer m_treeStandardCommands;

	public StandardCommandTree(ControllerEditorOverview page, Composite parent) {
		m_treeStandardCommands = new CheckboxTreeViewer(page.getToolkit().createTree(parent, SWT.CHECK));
		m_treeStandardCommands.setContentProvider(new StandardCommandsContentProvider());
		m_treeStandardCommands.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				return ((ControllerTree) element).getName();
			}
		});
	}

	public CheckboxTreeViewer getTreeStandardCommands() {
		return m_treeStandardCommands;
	}

	/**
	 * Checks the group of a command as its commands are: checked when all are, grayed when some are
	 *
	 * @param command a command of the group
	 */
	public void updateGroup(TreeStandardCommand command) {
		ControllerTree group = command.getParent();
		int checked = 0;
		ControllerTree[] commands = group.getChildren();
		for (int i = 0; i < commands.length; i++) {
			if (m_treeStandardCommands.getChecked(commands[i])) {
				checked++;
			}
		}
		m_treeStandardCommands.setGrayChecked(group, false);
		m_treeStandardCommands.setChecked(group, checked > 0);
		m_treeStandardCommands.setGrayed(group, checked > 0 && checked < commands.length);
	}
}
