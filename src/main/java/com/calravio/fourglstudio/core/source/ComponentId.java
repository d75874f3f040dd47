/*
 * Holds a project, a component name and a type, all set once by the constructor, and can copy the
 * named component into that project's workspace.
 */
package com.calravio.fourglstudio.core.source;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMComponent;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class ComponentId
{
	private IProject project = null;
	private String type = null;
	private String componentName = null;

	public ComponentId(IProject project, String componentName, String type)
	{
		this.project = project;
		this.componentName = componentName;
		this.type = type;
	}

	public IProject getProject()
	{
		return project;
	}
	
	public String getComponentName()
	{
		return componentName;
	}
	
	public String getType()
	{
		return type;
	}
	
	
	/**
	 * Each call creates a new CM component for the stored project and returns the file it copies
	 * for the stored name and type. A CoreException passes to the caller.
	 */
	public IFile copyToWorkSpace() throws CoreException
	{
		ICMComponent cmComponent = CMFactory.createCMComponent(project);
		return cmComponent.copyToWorkspace(componentName, type);
	}
}
