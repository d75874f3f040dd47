/*
 * Tree node for a project whose children are rebuilt on every getChildren call. It first adds one
 * SwpTaskRelationship per task relationship, then one SwpSolution per .pmc file at the project
 * root. If there is no such file, it adds one for the task's solution found in the workspace.
 * hasChildren reports the list as the last getChildren call left it, so it is false before the
 * first call.
 */
package com.calravio.projectserver.ui.pmc.model;

import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.DR_Solution;
import com.calravio.projectserver.ui.internal.ShowSolution;
import com.calravio.projectserver.ui.internal.TaskRelationship;
import com.calravio.projectserver.ui.views.SwpPhantomNode;
import com.calravio.projectserver.ui.views.SwpTreeObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class SwpProjectProperties extends SwpTreeObject {
	private ArrayList<SwpTreeObject> children;
	private ProjectProperties m_projProp;
	/**
	 * Becomes true once a workspace lookup for the task solution returned no file; after that,
	 * getChildren skips the lookup.
	 */
	private boolean triedToGet = false;


	public SwpProjectProperties(String name, ProjectProperties projProp) {
		super(name);
		children = new ArrayList<SwpTreeObject>();
		m_projProp = projProp;
	}

	public void addChild(SwpTreeObject child) {
		children.add(child);
		child.setParent(this);
	}

	public void removeChild(SwpTreeObject child) {
		children.remove(child);
	}

	public SwpTreeObject[] getChildren() {
		boolean solutionFileFound = false;
		if (children != null) {
			// Clearing first keeps repeated calls from adding the same nodes twice.
			children.removeAll(children); // Remove all the children cause I want those from process/project.
			List<TaskRelationship> taskRels = m_projProp.getTaskRelationships();
			Iterator<TaskRelationship> iterator = taskRels.iterator();
			while(iterator.hasNext()) {
				TaskRelationship taskRel = iterator.next();
				SwpTaskRelationship swpTaskRel = new SwpTaskRelationship(taskRel);
				swpTaskRel.setParent(this);
				children.add(swpTaskRel);

				// For activity types other than "delivery", the phantom child makes
				// SwpTaskRelationship.getChildren run SwpDeliveryComponentsProvider when expanded.
				if (!taskRel.getRelatedActivityType().equals("delivery")) {
					// there are no delivery components
					SwpPhantomNode phanton = new SwpPhantomNode("No delivery component(s) found.");
					swpTaskRel.addChild(phanton);
				}
			}

			// the following code will look if there is a PMC file in the project
            IProject project = m_projProp.getProject();
            try {
                // Only direct members of the project are scanned, and the extension match is case
                // sensitive, so "PMC" files are not picked up.
                for (int i = 0; i < project.members().length; i ++) {
                    IResource member = project.members()[i];
                    if (member instanceof IFile && "pmc".equals(member.getFileExtension())) {
                        DR_Solution solution = new DR_Solution((IFile)member);
                        SwpSolution swpSol = new SwpSolution(solution.getSolutionCode(), solution);
                        swpSol.setParent(this);
                        children.add(swpSol);
                        solutionFileFound = true;
                    }
                }
            } catch (CoreException e) {
                // On failure the error is logged, nodes added so far are kept, and the remaining
                // members are not scanned.
                IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui", 0, "Error reading solution file " +
                        "for delivery activity" + m_projProp.getTaskName(), e);
                ProjectserverPlugin.log(status);
            }
            // The fallback applies only when no .pmc file was found and the task has a non-empty
            // solution code.
            if (!solutionFileFound && m_projProp.getTaskSolutionCode() != null && !m_projProp.getTaskSolutionCode().equals(""))
            {
                // try to get the solution 
                IFile solutionFile = null;
                if (!triedToGet) {
                    // Skipped after an earlier lookup failed, so solutionFile stays null and the
                    // flag simply stays set.
                    solutionFile = (IFile) ShowSolution.getSolutionInWorkspace(m_projProp, m_projProp.getTaskSolutionCode());
                } 
                if (solutionFile != null) {
                    DR_Solution solution = new DR_Solution(solutionFile);
                    SwpSolution swpSol = new SwpSolution(solution.getSolutionCode(), solution);
                    swpSol.setParent(this);
                    children.add(swpSol);
                } else {
                    triedToGet = true;
                }
            }
		}
		// Returns a copy, so callers cannot change the stored list.
		return children.toArray(new SwpTreeObject[children.size()]);
	}

	public boolean hasChildren() {
		return children.size()>0;
	}

	public ProjectProperties getProjectProperties() {
		return m_projProp;
	}
}
