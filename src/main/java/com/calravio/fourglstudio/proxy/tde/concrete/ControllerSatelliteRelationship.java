/*
 * Holds one satellite session as TDE strings, returned in a list by
 * DR_Controller.getSatelliteRelations.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * A satellite session of a session
 */
public class ControllerSatelliteRelationship extends TDENode
{
	public String name;
	public String description;
	public String position;

	public String getName()
	{
		return name;
	}
}
