/*
 * Holds one report input field with every value stored as a string; the int getters parse the
 * stored text, the int setters write it back, and the boolean setters write "yes" or "no".
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * An input field of a report
 */
public class InputField extends TDENode
{
	public String fieldname;
	public String domain;
	public String depth;
	public String sortMode;
	public String sortSequence;
	public String tableField;
	public String combinedField;
	public String nativeDataType;

	public String getFieldName()
	{
		return fieldname;
	}

	public void setFieldName(String p_value)
	{
		fieldname = p_value;
	}

	public String getDomain()
	{
		return domain;
	}

	public void setDomain(String p_value)
	{
		domain = p_value;
	}

	public int getDepth()
	{
		// Null or empty reads as 0 and " 3 " as 3; a blank such as " " or any non-numeric text
		// makes parseInt throw NumberFormatException, and getSortMode and getSortSequence behave
		// the same way.
		return depth == null || depth.length() == 0 ? 0 : Integer.parseInt(depth.trim());
	}

	public void setDepth(int p_value)
	{
		depth = String.valueOf(p_value);
	}

	public int getSortMode()
	{
		return sortMode == null || sortMode.length() == 0 ? 0 : Integer.parseInt(sortMode.trim());
	}

	public void setSortMode(int p_value)
	{
		sortMode = String.valueOf(p_value);
	}

	public int getSortSequence()
	{
		return sortSequence == null || sortSequence.length() == 0 ? 0 : Integer.parseInt(sortSequence.trim());
	}

	public void setSortSequence(int p_value)
	{
		sortSequence = String.valueOf(p_value);
	}

	public void setTableField(boolean p_value)
	{
		tableField = p_value ? "yes" : "no";
	}

	public void setCombinedField(boolean p_value)
	{
		combinedField = p_value ? "yes" : "no";
	}

	public void setNativeDataType(String p_value)
	{
		nativeDataType = p_value;
	}

	/**
	 * Unlike setDepth(int), a null here stores null, which getDepth then reads as 0; an int
	 * argument binds to the int overload.
	 */
	public void setDepth(Integer p_depth)
	{
		depth = p_depth == null ? null : p_depth.toString();
	}

	public boolean isTableField()
	{
		return "yes".equalsIgnoreCase(tableField);
	}

	public boolean isNativeDataType()
	{
		// True for any non-empty text; resetNativeDataType clears it to null, which turns this
		// false.
		return nativeDataType != null && nativeDataType.length() > 0;
	}

	public void resetNativeDataType()
	{
		nativeDataType = null;
	}
}
