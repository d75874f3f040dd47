/*
 * Gives debug elements that belong to a debug target shorthand methods that fire change events,
 * marked either as a state change or as a content change.
 */
package com.calravio.fourglstudio.core.debug.model;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IDebugTarget;

public abstract class FourglDebugNotification extends DebugElement
{
	
	public FourglDebugNotification(IDebugTarget target) 
	{
		super(target);
	}

	protected void fireStateChangeEvent()
	{
		super.fireChangeEvent(DebugEvent.STATE);
	}

	protected void fireContentChangeEvent()
	{
		super.fireChangeEvent(DebugEvent.CONTENT);
	}
}
