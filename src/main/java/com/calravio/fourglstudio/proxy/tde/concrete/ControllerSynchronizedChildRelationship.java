package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * The synchronized dialog of a session
 */
public class ControllerSynchronizedChildRelationship extends TDENode
{
	public String name;
	public String description;
	public String descriptionReference;
}
