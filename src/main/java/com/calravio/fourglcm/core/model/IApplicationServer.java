/*
 * Contract for a container tied to a workspace project that carries a base VRC and task label and
 * holds packages as child containers.
 */
package com.calravio.fourglcm.core.model;

import java.util.List;

import org.eclipse.core.resources.IProject;

public interface IApplicationServer extends IContainer {
	String getBaseVRC();

	IProject getProject();

	void setProject(IProject project);

	void setBaseVRC(String baseVRC);

	String getTaskLabel();

	void setTaskLabel(String taskLabel);

	void addPackage(IPackage pack);

	List<IContainer> getPackages();

	void removePackages();
}
