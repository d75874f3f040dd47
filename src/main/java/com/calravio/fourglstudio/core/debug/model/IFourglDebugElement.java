package com.calravio.fourglstudio.core.debug.model;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.model.IDebugElement;

public interface IFourglDebugElement extends IFourglUnsupportedActions,
	IDebugElement {
	/**
	 * These state labels come from the message bundle when the interface is first loaded. They are
	 * display text, not identifiers.
	 */
	public static final String RUNNING = Messages.getString("IFourglDebugElement.Running");
	
	public static final String SUSPENDED =Messages.getString("IFourglDebugElement.Suspended");
	
	public static final String STARTING = Messages.getString("IFourglDebugElement.Starting");
	
	public static final String TERMINATED =Messages.getString("IFourglDebugElement.Terminated");
	
	public static final String EXITVALUE =Messages.getString("IFourglDebugElement.ExitValue");

	/**
	 * Returns the IProject resource associated with this element
	 * @return the IProject resource associated with this element
	 */
	IProject getProject();
}
