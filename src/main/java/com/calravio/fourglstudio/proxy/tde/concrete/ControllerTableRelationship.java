/*
 * Holds a session's main table; DR_Controller uses only the first entry, pairing its IndexUsage
 * entries with table indices by 1-based position.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import java.util.ArrayList;
import java.util.List;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * The main table of a session
 */
public class ControllerTableRelationship extends TDENode
{
	public String name;
	public String description;
	public String descriptionReference;
	public List<IndexUsage> IndexUsage = new ArrayList<IndexUsage>();
}
