/*
 * Adds the delivery builder to a project's build spec when the nature is configured, and removes
 * it when the nature is deconfigured. Both methods read m_project, so setProject must run first.
 * Any failure is logged and not rethrown, so the caller sees a normal return.
 */
package com.calravio.projectserver.ui;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * This internal class is used primarily to establish the relationship between
 * the delivery plugin and projects that were created via the Project System as
 * being used for development.
 */
public class DeliveryProjectNature implements IProjectNature {
	/**
	 * Each build command's builder name is compared with this value to tell whether the delivery
	 * builder is already present.
	 */
	public static final String BUILDER_ID = "com.calravio.projectserver.ui.delivery.builder";

	private IProject m_project;

	/**
	 * @see IProjectNature#configure()
	 */
	public void configure() throws CoreException {
		try {
			IProjectDescription desc = m_project.getDescription();
			ICommand[] commands = desc.getBuildSpec();
			boolean found = false;

			// The loop stops at the first match, so running configure twice never adds a second
			// entry.
			for (int i = 0; !found && i < commands.length; i++) {
				if (commands[i].getBuilderName().equals(BUILDER_ID)) {
					found = true;
				}
			}
			if (!found) {
				ICommand command = desc.newCommand();
				command.setBuilderName(BUILDER_ID);

				//force this builder to be invoked before all others
				ICommand[] newCommands = new ICommand[commands.length + 1];
				// The existing commands shift up one slot so the new command sits at index 0. For
				// example, a spec of two commands becomes three, with the delivery builder first.
				System.arraycopy(commands, 0, newCommands, 1, commands.length);
				newCommands[0] = command;
				desc.setBuildSpec(newCommands);
				
				// The read-only flag is cleared before setDescription writes the changed project
				// description.
				ResourceAttributes fileAttributes = m_project.getResourceAttributes();
				fileAttributes.setReadOnly(false);
				m_project.setResourceAttributes(fileAttributes);
				
				m_project.setDescription(desc, null);
			}
		} catch (Exception e) {
			ProjectserverPlugin.log(new Status(IStatus.ERROR, "com.calravio.projectserver.ui", 0,
					"Failure adding builders to project " + m_project.getName(), e));
		}
	}

	/**
	 * @see IProjectNature#deconfigure()
	 */
	public void deconfigure() throws CoreException {
		try {
			IProjectDescription description = m_project.getDescription();
			ICommand[] commands = description.getBuildSpec();

			for (int i = 0; i < commands.length; ++i) {
				if (BUILDER_ID.equals(commands[i].getBuilderName())) {
					// A match is removed by copying the commands before and after index i into an
					// array one shorter. For example, removing index 1 of three commands leaves
					// commands 0 and 2.
					ICommand[] newCommands = new ICommand[commands.length - 1];
					System.arraycopy(commands, 0, newCommands, 0, i);
					System.arraycopy(commands, i + 1, newCommands, i, commands.length - i - 1);
					description.setBuildSpec(newCommands);
					m_project.setDescription(description, null);
				}
			}
		} catch (Exception e) {
			ProjectserverPlugin.log(new Status(IStatus.ERROR, "com.calravio.projectserver.ui", 0,
					"Failure removing builders from project " + m_project.getName(), e));
		}
	}

	/**
	 * @see IProjectNature#getProject()
	 */
	public IProject getProject() {
		return m_project;
	}

	/**
	 * @see IProjectNature#setProject(IProject)
	 */
	public void setProject(IProject project) {
		m_project = project;
	}
}
