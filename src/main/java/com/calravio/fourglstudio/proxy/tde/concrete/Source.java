package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * The script source of a module; the code itself is the CDATA of "expression"
 */
public class Source extends TDENode
{
	public String sourceName;
	public String sourceType;
	public String sourceVersion;
	public String sourceVersionID;
	public expression expression;

	/** the library types, by index; "6" and "7" are those a component may link (LibrarySection), "16" is the type of functions */
	static final String[][] LIBRARY_TYPES = { { "6", "General Library" }, { "2", "DAL" }, { "7", "UI Library" }, { "16", "Function" } };
	static final String FUNCTION_TYPE = "16";

	public String getLibraryTypeName()
	{
		for (String[] t : LIBRARY_TYPES)
			if (t[0].equals(sourceType))
				return t[1];
		return "";
	}

	public void setLibraryTypeName(String p_name)
	{
		for (String[] t : LIBRARY_TYPES)
			if (t[1].equals(p_name))
				sourceType = t[0];
	}
}
