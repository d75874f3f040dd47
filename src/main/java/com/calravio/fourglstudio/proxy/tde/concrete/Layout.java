/*
 * Holds one report layout line: its sequence, type code, input field, output expression and
 * positioning columns, all stored as strings.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * A layout of a report
 */
public class Layout extends TDENode
{
	public String sequence;
	public String layoutType;
	public String inputField;
	public String outputExpression;
	public String positioningColumns;

	public String getSequence()
	{
		return sequence;
	}

	public String getInputField()
	{
		return inputField;
	}

	public String getOutputExpression()
	{
		return outputExpression;
	}

	public String getPositioningColumnsName()
	{
		return positioningColumns == null ? "" : positioningColumns;
	}

	/** the layout types, by index */
	private static final String[][] LAYOUT_TYPES = { { "1", "Header" }, { "2", "Before Field" }, { "3", "Detail" },
			{ "4", "After Field" }, { "5", "Footer" } };

	public int getLayoutType()
	{
		// Null or non-digit text reads as 0; both "3" and " 3" read as 3, since the text is
		// trimmed first.
		return layoutType == null || !layoutType.trim().matches("[0-9]+") ? 0 : Integer.parseInt(layoutType.trim());
	}

	public String getLayoutTypeName()
	{
		// Matches without trimming, so " 3" finds no row and comes back unchanged, as do unknown
		// codes and null.
		for (String[] t : LAYOUT_TYPES)
			if (t[0].equals(layoutType))
				return t[1];
		return layoutType;
	}
}
