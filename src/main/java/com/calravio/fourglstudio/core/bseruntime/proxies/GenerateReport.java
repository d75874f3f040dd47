/*
 * Builds and sends a Generate request for the DR_Report business object. Mandatory elements are
 * fixed in the template with a %-placeholder inside each. Four optional parts (used index, the two
 * view-field pages and the input-field list) are bare placeholders, so their setters can insert a
 * whole element or nothing. Simple values go through the inherited replaceCode, built element text
 * goes through replaceCodeWithoutPattern, and execute submits the result through executeBde.
 */
package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.concrete.InputField;

import java.util.List;

/**
 Method <i>Generate</i> example:
 <pre>
               &lt;DR_Report&gt;
                              &lt;name&gt;&lt;/name&gt;
                              &lt;versionID&gt;&lt;/versionID&gt;
                              &lt;description&gt;&lt;/description&gt;
                              &lt;descriptionReference&gt;&lt;/descriptionReference&gt;
                              &lt;additionalConstraints&gt;&lt;/additionalConstraints&gt;
                              &lt;type&gt;&lt;/type&gt;
                              &lt;table&gt;&lt;/table&gt;
                              &lt;overwrite&gt;&lt;/overwrite&gt;
                              &lt;reportSize&gt;&lt;/reportSize&gt;
                              &lt;reportType&gt;&lt;/reportType&gt;
                              &lt;usedIndex&gt;&lt;/usedIndex&gt;
                              &lt;viewFieldsPageOn&gt;&lt;/viewFieldsPageOn&gt;
                              &lt;viewFieldsPageOff&gt;&lt;/viewFieldsPageOff&gt;
                              &lt;InputField&gt;&lt;fieldname&gt;&lt;/fieldname&gt;&lt;/InputField&gt;
               &lt;/DR_Report&gt;
 </pre>
 */
public class GenerateReport extends FourglStudioRequestMessage 
{
	
	/**
	 * This matches the template's root element and is passed with METHOD to executeBde.
	 */
	private static final String BUSINESSOBJECT = "DR_Report";
	private static final String METHOD ="Generate";
	 
	private static final String NAME = "%Name";
	private static final String VERSION_ID = "%VersionID";
	private static final String DESCRIPTION ="%Description";
	private static final String TYPE ="%Type";
	private static final String TABLE ="%Table";
	private static final String OVERWRITE = "%Overwrite";
	private static final String SIZE = "%ReportSize";
	private static final String REPORT_TYPE = "%ReportType";
	private static final String DESCRIPTIONREF = "%Reference";
	private static final String ADDITIONALCONSTR = "%AdditionalConstraints";
	private static final String USED_INDEX = "%UsedIndex";
	
	private static final String VIEW_FIELDS_PAGE_ON = "%ViewFieldsPageOn";
	private static final String VIEW_FIELDS_PAGE_OFF = "%ViewFieldsPageOff";
	private static final String INPUTFIELDS = "%InputFields";
	
	/**
	 * USED_INDEX, VIEW_FIELDS_PAGE_ON, VIEW_FIELDS_PAGE_OFF and INPUTFIELDS carry no surrounding
	 * tags here; the matching setters supply the tags when they have a value.
	 */
	private static final String REQUESTTEMPLATE = "@<DR_Report>" +
													"<name>"+NAME+"</name>" +
													"<versionID>"+VERSION_ID+"</versionID>" +
													"<description>"+DESCRIPTION+"</description>" +
													"<descriptionReference>"+DESCRIPTIONREF+"</descriptionReference>" +
													"<additionalConstraints>"+ADDITIONALCONSTR+"</additionalConstraints>" +
													"<type>"+TYPE+"</type>" +
													"<table>"+TABLE+"</table>" +
													"<overwrite>"+OVERWRITE+"</overwrite>" +
													"<reportSize>"+SIZE+"</reportSize>" +
													"<reportType>" + REPORT_TYPE + "</reportType>" +
													USED_INDEX +
													VIEW_FIELDS_PAGE_ON +
													VIEW_FIELDS_PAGE_OFF +
													INPUTFIELDS +
												    "</DR_Report>";  

	public GenerateReport() 
	{
		super( FourglstudioCorePlugin.getDefault(), REQUESTTEMPLATE );
	}

	// <name>, mandatory
	public void setName(String aName)
	{
		super.replaceCode(NAME,aName);
	}
	
	// <versionID>, mandatory
	public void setVersionID(String aVersionID)
	{
		super.replaceCode(VERSION_ID,aVersionID);
	}
	
	// <description>, mandatory
	public void setDescription(String aDescription) 
	{
		super.replaceCode(DESCRIPTION,aDescription);
	}
	
	public void setDescriptionReference(String aDescriptionReference)
	{
		super.replaceCode(DESCRIPTIONREF,aDescriptionReference);
	}
	
	public void setAdditionalConstraints(String aAdditionalConstraints)
	{
		super.replaceCode(ADDITIONALCONSTR,aAdditionalConstraints);
	}
	
	
	// <type>, mandatory
	
	public void setType(String aType)
	{
		super.replaceCode(TYPE,aType);
	}
	
	// <table>,mandatory
	public void setTable(String aTable)
	{
			super.replaceCode(TABLE,aTable);
	}
	
	
	// <overwrite>, mandatory
	public void setOverwrite(boolean aOverwrite)
	{
		// The flag goes out as the text true or false, unlike the yes/no used by the check-out
		// requests.
		if (aOverwrite) 
			super.replaceCode(OVERWRITE,"true");
		else
			super.replaceCode(OVERWRITE,"false");
	}
	
	// <reportSize>, mandatory
	public void setSize(String aSize)
	{
		super.replaceCode(SIZE,aSize);
	}
	
	
	// <reportType>, mandatory
	public void setReportType(String aReportType)
	{
		// Maps a display name to its item index, comparing without case: if the value equals
		// type_2's item name in any case, type_2's item index is sent instead. A value that
		// matches none of the three names is passed through unchanged, and a null value throws
		// NullPointerException here.
		if (aReportType.equalsIgnoreCase(FourglstudioEnums.ReportType.type_1.getItemName()))
		{
			aReportType = FourglstudioEnums.ReportType.type_1.getItemIndex();
		}
		else if (aReportType.equalsIgnoreCase(FourglstudioEnums.ReportType.type_2.getItemName()))
		{
			aReportType = FourglstudioEnums.ReportType.type_2.getItemIndex();
		}
		else if (aReportType.equalsIgnoreCase(FourglstudioEnums.ReportType.type_3.getItemName()))
		{
			aReportType = FourglstudioEnums.ReportType.type_3.getItemIndex();
		}
		
		super.replaceCode(REPORT_TYPE,aReportType);
	}
	
	
	// <usedIndex>, left out when empty
	public void setUsedIndex(String aIndex)
	{
		// An empty string is handed to replaceCode as empty text, so no <usedIndex> tags are
		// written. Any other value, e.g. "2", becomes <usedIndex>2</usedIndex>. Null throws
		// NullPointerException at equalsIgnoreCase.
		if (aIndex.equalsIgnoreCase(""))
			super.replaceCode(USED_INDEX,"");
		else
		{
			String UsedIndex = "<usedIndex>" + aIndex + "</usedIndex>";
			super.replaceCodeWithoutPattern(USED_INDEX,UsedIndex);
		}
			
	}
	
	// <viewFieldsPageOn>, left out when empty
	public void setViewFieldsPageOn(String aViewFieldsPageOn)
	{
		// Same rule as the used index: empty gives empty text, and anything else is wrapped, e.g.
		// "x" becomes <viewFieldsPageOn>x</viewFieldsPageOn>.
		if (aViewFieldsPageOn.equalsIgnoreCase(""))
			super.replaceCode(VIEW_FIELDS_PAGE_ON,"");
		else
		{
			String ViewFieldsPageOn = "<viewFieldsPageOn>" + aViewFieldsPageOn + "</viewFieldsPageOn>";
			super.replaceCodeWithoutPattern(VIEW_FIELDS_PAGE_ON,ViewFieldsPageOn);
		}
	}
	
	// <viewFieldsPageOff>, left out when empty
	public void setViewFieldsPageOff(String aViewFieldsPageOff)
	{
		// Mirrors the page-on setter with <viewFieldsPageOff> tags; null also fails at
		// equalsIgnoreCase.
		if (aViewFieldsPageOff.equalsIgnoreCase(""))
			super.replaceCode(VIEW_FIELDS_PAGE_OFF,"");
		else
		{
			String ViewFieldsPageOff = "<viewFieldsPageOff>" + aViewFieldsPageOff + "</viewFieldsPageOff>";
			super.replaceCodeWithoutPattern(VIEW_FIELDS_PAGE_OFF,ViewFieldsPageOff);
		}
	}
	
	// <InputField>, one per field, left out when null
	public void setInputfields(List<InputField> aInputfields)
	{
		// Null yields no input-field text. An empty list also yields empty text because the loop
		// never runs, but that text goes through replaceCodeWithoutPattern.
		if (aInputfields == null)
			super.replaceCode(INPUTFIELDS,"");
		else
		{
			String Inputfields = "";
			for(InputField inputField:aInputfields)
		    {
				// Writes one element per field in list order; fields a and b give
				// <InputField><fieldname>a</fieldname></InputField><InputField><fieldname>b</fieldname></InputField>.
				Inputfields += "<InputField><fieldname>" + inputField.getFieldName() + "</fieldname></InputField>";
		    }
			super.replaceCodeWithoutPattern(INPUTFIELDS,Inputfields);
		}
	}
	

	public ResponseMessage execute()
	{
		return super.executeBde(BUSINESSOBJECT,METHOD);
	}

}
