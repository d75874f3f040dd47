package com.calravio.fourglstudio.proxy.tde.concrete;

import java.util.ArrayList;
import java.util.List;

import com.calravio.fourglstudio.proxy.tde.TDEProperties;

/**
 * A domain: the data type, length and format of fields
 */
public class DR_Domain extends TDEProperties
{
	public String length;
	public String displayFormat;
	public String divideFactor;
	public String digitsBeforeDecimal;
	public String rangeMessage;
	public datatype datatype;
	public List<Enumeration> Enumeration = new ArrayList<Enumeration>();

	protected String getDefaultType()
	{
		return "domain";
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	public datatype getDatatype()
	{
		return datatype;
	}

	public List<Enumeration> getEnumeration()
	{
		return Enumeration;
	}

	/** @return the message shown when a value is out of range, "" if none */
	public String getRangeMessage()
	{
		return rangeMessage == null ? "" : rangeMessage.trim();
	}

	/** @return an error text, "" if the length is valid */
	public String hasValidLength()
	{
		return isNumber(length, false) ? "" : "Length of domain '" + name + "' must be a positive number";
	}

	/** @return an error text, "" if the display format is valid */
	public String hasValidDisplayFormat()
	{
		return displayFormat == null || length == null || !isNumber(length, false) || displayFormat.length() <= Integer.parseInt(length.trim())
				? "" : "Display format of domain '" + name + "' is longer than its length";
	}

	/** @return an error text, "" if the divide factor is valid */
	public String hasValidDivideFactor()
	{
		return divideFactor == null || isNumber(divideFactor, false) ? "" : "Divide factor of domain '" + name + "' must be a positive number";
	}

	/** @return an error text, "" if the digits before the decimal point are valid */
	public String hasValidDigitsBeforeDecimal()
	{
		return digitsBeforeDecimal == null || isNumber(digitsBeforeDecimal, true) ? "" : "Digits before decimal of domain '" + name + "' must be a number";
	}

	private static boolean isNumber(String p_text, boolean p_zeroAllowed)
	{
		return p_text != null && p_text.trim().matches("[0-9]+") && (p_zeroAllowed || Integer.parseInt(p_text.trim()) > 0);
	}
}
