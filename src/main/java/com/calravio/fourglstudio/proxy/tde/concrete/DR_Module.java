/*
 * Holds a library or function module: search keys, compile and DAL settings, its Source and its
 * linked libraries, read and written through public fields and plain accessors. The DAL and script
 * type getters turn stored codes into names by matching FourglstudioEnums item indexes, ignoring
 * case.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import java.util.ArrayList;
import java.util.List;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;

/**
 * A library or function: a script with its linked libraries
 */
public class DR_Module extends TDEProperties
{
	public String searchKey1;
	public String searchKey2;
	public String searchKey3;
	public String compileFlags;
	public String toolsInterfaceVersion;
	public String dalType;
	public String scriptType;
	public String objectID;
	public String sourceID;
	public Source Source;
	/**
	 * Starts empty so links can be added at once; setLinkedLibraries and setModuleRelationship
	 * both store the caller's list object itself, and the getter returns the live list.
	 */
	public List<ModuleRelationship> ModuleRelationship = new ArrayList<ModuleRelationship>();

	protected String getDefaultType()
	{
		return "library";
	}

	/**
	 * Always true, yet getSource returns null until the Source field is set, so callers still need
	 * a null check.
	 */
	public boolean supportsSource()
	{
		return true;
	}

	public Source getSource()
	{
		return Source;
	}

	/**
	 * @return the names of the library types a library may have
	 */
	public static ArrayList<String> getAllowedLibraryTypeValues()
	{
		ArrayList<String> names = new ArrayList<String>();
		// Each row holds a code at index 0 and a name at index 1; the row whose code equals
		// FUNCTION_TYPE is skipped, so only library type names come back, in table order.
		for (String[] t : com.calravio.fourglstudio.proxy.tde.concrete.Source.LIBRARY_TYPES)
			if (!com.calravio.fourglstudio.proxy.tde.concrete.Source.FUNCTION_TYPE.equals(t[0]))
				names.add(t[1]);
		return names;
	}

	/**
	 * @return the DAL type, by its name
	 */
	public String getDalType()
	{
		FourglstudioEnums.DalType t = getDalTypeEnum();
		// A missing or unknown dalType, including null, yields the name of DalType.None instead of
		// null.
		return t == null ? FourglstudioEnums.DalType.None.getItemName() : t.getItemName();
	}

	public FourglstudioEnums.DalType getDalTypeEnum()
	{
		// The first constant whose item index equals dalType, ignoring case, wins; null comes back
		// when none does, and equalsIgnoreCase is false for a null dalType.
		for (FourglstudioEnums.DalType t : FourglstudioEnums.DalType.values())
			if (t.getItemIndex().equalsIgnoreCase(dalType))
				return t;
		return null;
	}

	/**
	 * @return the script type, by its name
	 */
	public String getScriptType()
	{
		// The Source's sourceType takes priority over the stored scriptType field, which is
		// returned only when Source is null or its sourceType matches no ScriptType index.
		for (FourglstudioEnums.ScriptType t : FourglstudioEnums.ScriptType.values())
			if (Source != null && t.getItemIndex().equalsIgnoreCase(Source.sourceType))
				return t.getItemName();
		return scriptType;
	}

	public void setLinkedLibraries(List<ModuleRelationship> p_libraries)
	{
		ModuleRelationship = p_libraries;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String p_value)
	{
		name = p_value;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String p_value)
	{
		description = p_value;
	}

	public String getCompileFlags()
	{
		return compileFlags;
	}

	public void setCompileFlags(String p_value)
	{
		compileFlags = p_value;
	}

	public String getToolsInterfaceVersion()
	{
		return toolsInterfaceVersion;
	}

	public void setToolsInterfaceVersion(String p_value)
	{
		toolsInterfaceVersion = p_value;
	}

	public String getObjectID()
	{
		return objectID;
	}

	public String getSourceID()
	{
		return sourceID;
	}

	public String getSearchKey1()
	{
		return searchKey1;
	}

	public void setSearchKey1(String p_value)
	{
		searchKey1 = p_value;
	}

	public String getSearchKey2()
	{
		return searchKey2;
	}

	public void setSearchKey2(String p_value)
	{
		searchKey2 = p_value;
	}

	public String getSearchKey3()
	{
		return searchKey3;
	}

	public void setSearchKey3(String p_value)
	{
		searchKey3 = p_value;
	}

	public List<ModuleRelationship> getModuleRelationship()
	{
		return ModuleRelationship;
	}

	public void setModuleRelationship(List<ModuleRelationship> p_value)
	{
		ModuleRelationship = p_value;
	}
}
