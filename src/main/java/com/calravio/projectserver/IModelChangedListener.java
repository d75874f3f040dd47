/*
 * Callbacks for model changes, file deletion and in-use state changes.
 */
package com.calravio.projectserver;

public interface IModelChangedListener
{
  public void modelChanged();
  
	public void fileDeleted();
	
	public void modelInUse(boolean inUse);
	
}
