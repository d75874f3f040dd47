/*
 * Holds how a session uses one index of its main table: position, sequence, active flag and group
 * field count, all as raw strings; active and the count can be set but have no getter here.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * The use of an index of the main table by a session
 */
public class IndexUsage extends TDENode
{
	public String position;
	public String sequence;
	public String active;
	public String nrGroupFields;

	public String getPosition()
	{
		return position;
	}

	public void setPosition(String p_value)
	{
		position = p_value;
	}

	public String getSequence()
	{
		return sequence;
	}

	public void setSequence(String p_value)
	{
		sequence = p_value;
	}

	public void setActive(String p_value)
	{
		active = p_value;
	}

	public void setNrGroupFields(String p_value)
	{
		nrGroupFields = p_value;
	}
}
