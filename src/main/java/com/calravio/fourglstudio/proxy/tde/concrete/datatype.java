package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * The data type (domain) of a column
 */
public class datatype extends TDENode
{
	public String name;
	public String nativeType;
	public String maxLength;

	public String getName()
	{
		return name == null ? "" : name;
	}

	public void setName(String p_value)
	{
		name = p_value;
	}

	public String getNativeType()
	{
		return nativeType == null ? "" : nativeType;
	}

	public void setNativeType(String p_value)
	{
		nativeType = p_value;
	}

	public String getMaxLength()
	{
		return maxLength == null ? "" : maxLength;
	}

	public void setMaxLength(String p_value)
	{
		maxLength = p_value;
	}

	/**
	 * @return the name of the native data type
	 */
	public String getNativeTypeName()
	{
		for (FourglstudioEnums.DataType t : FourglstudioEnums.DataType.values())
			if (t.getItemIndex().equalsIgnoreCase(nativeType))
				return t.getItemName();
		return getNativeType();
	}

	/**
	 * Set the native data type from its name
	 * @param p_name
	 */
	public void setNativeTypeBasedOnName(String p_name)
	{
		for (FourglstudioEnums.DataType t : FourglstudioEnums.DataType.values())
			if (t.getItemName().equalsIgnoreCase(p_name))
				nativeType = t.getItemIndex();
	}
}
