/*
 * Adds to the Eclipse IThread contract methods that set stepping state, report termination and
 * suspension, and expose an optional exit value.
 */
package com.calravio.fourglstudio.core.debug.model;

import org.eclipse.debug.core.model.IThread;

public interface IFourglThread extends IFourglDebugElement, IThread
{
	public void setStepping(boolean stepping);
	
	public void setStepping(boolean stepping, boolean notify);
	
	public boolean isStarting();
	
	public void terminated();
	
	public void suspended(int reason);
	
	public boolean hasExitValue();
	
	public String getExitValue();
}
