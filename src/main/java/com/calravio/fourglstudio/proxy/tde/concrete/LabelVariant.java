package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * A variant (language, context, length) of a label
 */
public class LabelVariant extends TDENode
{
	public String language;
	public String context;
	public String length;
	public String description;

	/** @return an error text, "" if the description is valid */
	public String hasValidDescription()
	{
		if (description == null || description.trim().length() == 0)
			return "Description of label variant must be filled";
		if (length != null && length.matches("[0-9]+") && description.length() > Integer.parseInt(length))
			return "Description of label variant is longer than " + length;
		return "";
	}
}
