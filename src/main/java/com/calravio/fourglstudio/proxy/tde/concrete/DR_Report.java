/*
 * Holds a report definition: page size and margins, generation settings, its Source, input fields,
 * layouts and linked libraries. Every setting is kept and returned as the raw string, with no
 * parsing or defaults, and the name and description come from the inherited fields.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import java.util.ArrayList;
import java.util.List;

import com.calravio.fourglstudio.proxy.tde.TDEProperties;

/**
 * A report: its input fields, layouts and script
 */
public class DR_Report extends TDEProperties
{
	public String reportLabelCode;
	/**
	 * Page length and width stay as strings here; any conversion to numbers is left to the caller.
	 */
	public String reportLength;
	public String reportWidth;
	public String reportMarginTop;
	public String reportMarginBottom;
	public String reportMarginLeft;
	public String reportMarginFoot;
	public String toolsInterfaceVersion;
	public String defaultReportSize;
	public String generateTable;
	public String generateType;
	public String generateUsedIndex;
	public String generateViewFieldsPageOn;
	public String generateViewFieldsPageOff;
	public String generateOverWrite;
	/**
	 * May be null even though supportsSource always returns true, so callers of getSource must
	 * check.
	 */
	public Source Source;
	/**
	 * The three lists start empty and their getters return them as they are, so changes made
	 * through a getter change this report.
	 */
	public List<InputField> InputField = new ArrayList<InputField>();
	public List<Layout> Layout = new ArrayList<Layout>();
	public List<ModuleRelationship> ModuleRelationship = new ArrayList<ModuleRelationship>();

	protected String getDefaultType()
	{
		return "report";
	}

	public boolean supportsSource()
	{
		return true;
	}

	public Source getSource()
	{
		return Source;
	}

	public boolean isGenerateOverWrite()
	{
		// True only for "yes" in any case; null, "no" or any other text gives false.
		return "yes".equalsIgnoreCase(generateOverWrite);
	}

	public String getReportName()
	{
		// Reads the inherited name field; getReportDescription likewise reads the inherited
		// description.
		return name;
	}

	public String getReportDescription()
	{
		return description;
	}

	public String getReportLabelCode()
	{
		return reportLabelCode;
	}

	public String getReportLength()
	{
		return reportLength;
	}

	public String getReportWidth()
	{
		return reportWidth;
	}

	public String getReportMarginTop()
	{
		return reportMarginTop;
	}

	public String getReportMarginBottom()
	{
		return reportMarginBottom;
	}

	public String getReportMarginLeft()
	{
		return reportMarginLeft;
	}

	public String getReportMarginFoot()
	{
		return reportMarginFoot;
	}

	public String getReportToolsInterfaceVersion()
	{
		return toolsInterfaceVersion;
	}

	public String getReportDefaultReportSize()
	{
		return defaultReportSize;
	}

	public String getGenerateTable()
	{
		return generateTable;
	}

	public String getGenerateType()
	{
		return generateType;
	}

	public String getGenerateUsedIndex()
	{
		return generateUsedIndex;
	}

	public String getGenerateViewFieldsPageOn()
	{
		return generateViewFieldsPageOn;
	}

	public String getGenerateViewFieldsPageOff()
	{
		return generateViewFieldsPageOff;
	}

	public List<InputField> getReportInputFields()
	{
		return InputField;
	}

	public List<Layout> getReportLayouts()
	{
		return Layout;
	}

	public List<ModuleRelationship> getModuleRelationship()
	{
		return ModuleRelationship;
	}
}
