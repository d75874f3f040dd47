package com.calravio.fourglstudio.proxy.tde.concrete;

/**
 * The group of the standard commands in the session editor tree
 */
public class StandardCommandGroup extends ControllerTree
{
	public StandardCommandGroup(String p_name)
	{
		super(p_name);
	}
}
