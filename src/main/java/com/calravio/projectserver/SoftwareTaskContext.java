/*
 * Holds a task name and task description as plain mutable strings; both start null and stay so
 * until the matching setter is called, with no checks.
 */
package com.calravio.projectserver;

public class SoftwareTaskContext
{
	private String	taskName		= null;
	private String	taskDescription	= null;

	public SoftwareTaskContext()
	{
		super();
		
	}

	public String getTaskDescription()
	{
		return taskDescription;
	}

	public void setTaskDescription(String packageDescription)
	{
		this.taskDescription = packageDescription;
	}

	public String getTaskName()
	{
		return taskName;
	}

	public void setTaskName(String packageName)
	{
		this.taskName = packageName;
	}
}
