/*
 * Adds the builder "com.calravio.fourglstudio.core.bic" to a project's build spec when this nature
 * is configured, and removes it when deconfigured. Eclipse passes in the project through
 * setProject before calling either method. Each method reads the project description, edits its
 * command array and writes the description back. Failures are logged to the plugin log and not
 * rethrown, so callers never see the declared CoreException.
 */
package com.calravio.fourglstudio.core;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class FourglStudioNature implements IProjectNature {
    private IProject m_fglProject;

    public void configure() throws CoreException {
        try {
            IProjectDescription desc = m_fglProject.getDescription();
            ICommand[] commands = desc.getBuildSpec();
            boolean found = false;

            int i = 0;

            // Stops at the first command whose builder name matches; with no match, including an
            // empty build spec, found stays false and the builder is added.
            while (!found && i < commands.length) {
                found = (commands[i].getBuilderName()
                        .equals("com.calravio.fourglstudio.core.bic"));
                i++;
            }
            // Only add builder if not already there
            if (!found) {
                ICommand command = desc.newCommand();
                command.setBuilderName("com.calravio.fourglstudio.core.bic");
                ICommand[] newCommands = new ICommand[commands.length + 1];

                // Add new command at beginning of array
                System.arraycopy(commands, 0, newCommands, 1, commands.length);
                newCommands[0] = command;
                desc.setBuildSpec(newCommands);

                ResourceAttributes fileAttributes = m_fglProject
                        .getResourceAttributes();
                // The read-only flag is cleared on the project before the new description is
                // saved.
                fileAttributes.setReadOnly(false);
                m_fglProject.setResourceAttributes(fileAttributes);
                m_fglProject.setDescription(desc, null);
            }
        } catch (Exception e) {
            FourglstudioCorePlugin.log(new Status(
                    IStatus.ERROR,
                    IFourglstudioCoreConstants.PLUGIN_ID,
                    0,
                    "Failure adding builders to project " + m_fglProject.getName(), e));
        }
    }

    public void deconfigure() throws CoreException {
        try {
            IProjectDescription description = m_fglProject.getDescription();
            ICommand[] commands = description.getBuildSpec();

            for (int i = 0; i < commands.length; ++i) {
                if ("com.calravio.fourglstudio.core.bic".equals(commands[i]
                        .getBuilderName())) {
                    // Example: with three commands and a match at i = 1, the first copy moves
                    // commands[0] into slot 0 and the second copies 3 - 1 - 1 = 1 element,
                    // commands[2], into slot 1, giving a two-entry spec without the builder.
                    ICommand[] newCommands = new ICommand[commands.length - 1];
                    System.arraycopy(commands, 0, newCommands, 0, i);
                    System.arraycopy(commands, i + 1, newCommands, i,
                            commands.length - i - 1);
                    description.setBuildSpec(newCommands);
                    m_fglProject.setDescription(description, null);
                }
            }
        } catch (Exception e) {
            FourglstudioCorePlugin.log(new Status(
                    IStatus.ERROR,
                    IFourglstudioCoreConstants.PLUGIN_ID,
                    0,
                    "Failure removing builders from project " + m_fglProject.getName(), e));
        }
    }

    public IProject getProject() {
        return m_fglProject;
    }

    public void setProject(IProject project) {
        m_fglProject = project;
    }
}
