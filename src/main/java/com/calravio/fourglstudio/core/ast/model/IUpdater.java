/*
 * Declares a start, stop and dispose lifecycle for an updater.
 */
package com.calravio.fourglstudio.core.ast.model;

public interface IUpdater
{	
	void start();

	void stop();

	public void dispose();
}
