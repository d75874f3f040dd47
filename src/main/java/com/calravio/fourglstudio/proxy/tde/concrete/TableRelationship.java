/*
 * Describes a reference from a table column to another table, with its delete and update rules
 * stored as the item index codes of FourglstudioEnums.ColumnDeleteMode and ColumnUpdateMode. The
 * description getters turn a stored code into its text, and the ForName setters turn a name or
 * description back into a code, each by scanning the enum values. The column pair is created on
 * first access.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * A reference from a column of a table to another table
 */
public class TableRelationship extends TDENode
{
	public String name;
	public String type;
	public String toTable;
	public String deleteRule;
	public String updateRule;
	public String referentialIntegrityCheck;
	public TableRelationshipColumn TableRelationshipColumn;

	public String getName()
	{
		return name;
	}

	public void setName(String p_value)
	{
		name = p_value;
	}

	public void setType(String p_value)
	{
		type = p_value;
	}

	public void setToTable(String p_value)
	{
		toTable = p_value;
	}

	public void setDeleteRule(String p_value)
	{
		deleteRule = p_value;
	}

	public void setUpdateRule(String p_value)
	{
		updateRule = p_value;
	}

	public void setReferentialIntegrityCheck(String p_value)
	{
		referentialIntegrityCheck = p_value;
	}

	public TableRelationshipColumn getTableRelationshipColumn()
	{
		// Creates the column pair lazily, so callers always get an object to fill even when none
		// was set.
		if (TableRelationshipColumn == null)
			TableRelationshipColumn = new TableRelationshipColumn();
		return TableRelationshipColumn;
	}

	public String getDeleteRuleDescription()
	{
		// Matches the code case-insensitively; a null rule or a code no value has yields an empty
		// string.
		for (FourglstudioEnums.ColumnDeleteMode m : FourglstudioEnums.ColumnDeleteMode.values())
			if (m.getItemIndex().equalsIgnoreCase(deleteRule))
				return m.getItemDescription();
		return "";
	}

	public String getUpdateRuleDescription()
	{
		for (FourglstudioEnums.ColumnUpdateMode m : FourglstudioEnums.ColumnUpdateMode.values())
			if (m.getItemIndex().equalsIgnoreCase(updateRule))
				return m.getItemDescription();
		return "";
	}

	public void setDeleteRuleForName(String p_name)
	{
		// The loop does not stop at a match, so if several values match, the last one wins; with
		// no match the old rule is kept.
		for (FourglstudioEnums.ColumnDeleteMode m : FourglstudioEnums.ColumnDeleteMode.values())
			if (m.getItemName().equalsIgnoreCase(p_name) || m.getItemDescription().equalsIgnoreCase(p_name))
				deleteRule = m.getItemIndex();
	}

	public void setUpdateRuleForName(String p_name)
	{
		for (FourglstudioEnums.ColumnUpdateMode m : FourglstudioEnums.ColumnUpdateMode.values())
			if (m.getItemName().equalsIgnoreCase(p_name) || m.getItemDescription().equalsIgnoreCase(p_name))
				updateRule = m.getItemIndex();
	}
}
