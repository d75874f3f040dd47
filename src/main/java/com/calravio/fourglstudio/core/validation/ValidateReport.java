/*
 * Checks a DR_Report across the General, Input Fields and Layout tabs and collects each finding as
 * a Problem in the list inherited from ValidateTDE. The constructor runs all three tab checks and
 * then validateComplete. The public per-field methods can also be re-run on their own.
 * Whole-report checks clear their origin's problems before testing. Row-based checks take a row
 * index: -1 clears every problem of that origin, and any other value clears only that row's
 * problems. Every problem is built through createProblem, which tags it with the row when one is
 * given.
 */
package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;
import com.calravio.fourglstudio.proxy.tde.concrete.InputField;
import com.calravio.fourglstudio.proxy.tde.concrete.Layout;
import com.calravio.fourglstudio.proxy.tde.concrete.ModuleRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;

import java.util.Iterator;
import java.util.List;

/**
 * A Validator class for DR_Report,
 * performs validation of TDE fields and collects the problems found
 * 
 */
public class ValidateReport extends ValidateTDE implements IValidateTDE
{
	private DR_Report mTDEReport;
	
	/**
	 * Object of DR_Report is the parameter passed
	 * @param tdeReport
	 */
	ValidateReport(DR_Report tdeReport)
	{
		super(tdeReport);
		mTDEReport = tdeReport;
		// All three tabs are checked inside the constructor, so a new instance already holds every
		// problem found for the report.
		validate();
		validateComplete();
	}
	
	private void validate()
	{
		//General Tab
		validateGeneral();
		//input Fields Tab
		validateInputFields();
		//Layout Tab
		validateLayouts();
	}
	
	
	/**
	 * validates all the fields of the General tab
	 */
	public void validateGeneral()
	{
		
		// Runs the page-setup checks for foot margin, length and width, then the source-existence
		// check and the module-relationship check; each clears and recomputes only its own origin.
		validateTIV();
		//Page setup
		validateReportFootMargin();
		validateReportLength();
		validateReportWidth();
		// verify that source table/view/proc exists
		validateSourceExist(mTDEReport);				
		validateModuleRelationships();
	}


	
	/**
	 * validates all the fields of the InputFields Tab
	 */
	public void validateInputFields()
	{
		// A report with no input fields gets a single error without a row index, and the per-row
		// loop is skipped.
		List<InputField> list = mTDEReport.getReportInputFields();
		if (list.size() == 0)
		{
				createProblem(ProblemOrigin.ReportNoInputFields, FourglstudioEnums.MessageType.error, Messages.getString("ValidateReport.noInputFieldInvalid"), "", -1);
				return;
		};

		
			int row = 0;
			// The row is the field's position in the list, so row-scoped problems line up with the
			// table row in the editor.
			for (InputField inputfield: list 	)
			{
				validateInputField(row, inputfield.getFieldName(), inputfield.getDomain());				
				// The domain is checked only for fields that are neither table columns nor native
				// data types, because only those name a domain component.
				if (!inputfield.isTableField() && !inputfield.isNativeDataType())
				{
					validateDomain(row, inputfield.getDomain());
				}
				row++;
			}
	}

	/**
	 * validates all the fields of the Layout Tab
	 */
	public void validateLayouts()
	{		
			int row = 0;
			// Each layout is checked for field name, output expression, type, column number and
			// duplication, all tagged with its list position.
			for (Layout layout : mTDEReport.getReportLayouts())
			{

				validateLayoutFieldName(row, layout.getInputField(), layout.getLayoutTypeName());
				validateLayoutOutputExpression(row, layout.getOutputExpression());
				validateLayoutType(row, layout.getLayoutTypeName());
				validateLayoutColumnNr(row, layout.getPositioningColumnsName());
				validateIsDuplicateLayout(row, layout.getLayoutTypeName(), layout.getInputField(),layout.getPositioningColumnsName());				
				row++;

			}
	}
	
	/**
	 * validates the Tools Version Interface field of the General Tab
	 */
	public void validateTIV()
	{
		validateTIV(mTDEReport.getReportToolsInterfaceVersion(),mTDEReport.getReportName());
	}
	
	/**
	 * validates report width field from the General Tab
	 */
	public void validateReportWidth()
	{
		final String message = "Width not allowed.";
		final String hit = "Enter a value between 1-255.";
		
		try{
			removeProblems(ProblemOrigin.ReportPageWidth);

			// An empty width is reported as a warning rather than parsed.
			if (mTDEReport.getReportWidth().equalsIgnoreCase(""))
			{
				createProblem(ProblemOrigin.ReportPageWidth,FourglstudioEnums.MessageType.warning, message, hit, -1);;
			}
			else
			{
				// A non-numeric width or left margin throws here, and the catch below turns that
				// into the same warning.
				int lValue = Integer.valueOf(mTDEReport.getReportWidth()).intValue();
				int leftMargin = Integer.valueOf(mTDEReport.getReportMarginLeft()).intValue();
				
				// The width must be at most 255 and larger than the left margin; with a left
				// margin of 10, a width of 10 is flagged and 11 passes.
				if (lValue > 255 || lValue < (leftMargin+1))
				{
						createProblem(ProblemOrigin.ReportPageWidth,FourglstudioEnums.MessageType.warning, message, hit, -1);
					
				}
			}
		}
		catch(Exception e)
		{
			// Any failure, including a parse error or a null getter result, ends as this warning
			// instead of propagating out of the constructor.
			createProblem(ProblemOrigin.ReportPageWidth,FourglstudioEnums.MessageType.warning, message, hit, -1);;
		}
	}
	
	/**
	 * validates report length field from the General Tab
	 */
	public void validateReportLength()
	{
		final String message = "Length not allowed.";
		final String hit = "The total page length including top and bottom margin. If this value is -1, the report can be printed on paper types with different page length.";
		
		try{
			removeProblems(ProblemOrigin.ReportLength);
			// An empty length is a warning; otherwise the length and both margins are parsed, and
			// a parse failure is caught below.
			if (mTDEReport.getReportLength().equalsIgnoreCase(""))
			{
				createProblem(ProblemOrigin.ReportLength,FourglstudioEnums.MessageType.warning, message, hit, -1);;

			}
			else
			{
				int lValue = Integer.valueOf(mTDEReport.getReportLength()).intValue();
				int topMargin = Integer.valueOf(mTDEReport.getReportMarginTop()).intValue();
				int BottomMargin = Integer.valueOf(mTDEReport.getReportMarginBottom()).intValue();
				// -1 skips the size check. Any other length must exceed the top and bottom margins
				// combined; with top 3 and bottom 2, a length of 5 is flagged and 6 passes.
				if (lValue != -1 && lValue < (topMargin+BottomMargin+1))
				{
					createProblem(ProblemOrigin.ReportLength,FourglstudioEnums.MessageType.warning, message, hit, -1);
				}
			}
		}
		catch(Exception e)
		{
			createProblem(ProblemOrigin.ReportLength,FourglstudioEnums.MessageType.warning, message, hit, -1);
		}
	}
	
	/**
	 * validates report bottom margin field from the General Tab
	 */
	public void validateReportFootMargin()
	{
		final String message = "Foot Margin not allowed.";
		final String hit = "";
		
		try{
			removeProblems(ProblemOrigin.ReportFootMargin);

			if (mTDEReport.getReportMarginFoot().equalsIgnoreCase(""))
			{
				createProblem(ProblemOrigin.ReportFootMargin,FourglstudioEnums.MessageType.warning, message, hit, -1);;
			}
			else
			{
				int lValue = Integer.valueOf(mTDEReport.getReportMarginFoot()).intValue();
				// Only -1 and positive values are accepted; 0 and anything below -1 raise the
				// warning.
				if (lValue == 0 || lValue < -1)
				{
						createProblem(ProblemOrigin.ReportFootMargin,FourglstudioEnums.MessageType.warning, message, hit, -1);
					
				}
			}
		}
		catch(Exception e)
		{
			createProblem(ProblemOrigin.ReportFootMargin,FourglstudioEnums.MessageType.warning, message, hit, -1);;
		}
	}


	
	/**
	 * validates module relationships field from the General Tab
	 */
	public void validateModuleRelationships()
	{
		removeProblems(ProblemOrigin.ModuleRel);
		// A report without a relationship gets no ModuleRel problems after the clear above.
		if(null != mTDEReport.getModuleRelationship())
		{
			// The base class validates relationships on a DR_Module, so a temporary module
			// carrying the report's relationship and name is built to reuse that logic.
			DR_Module module = new DR_Module();
			module.setModuleRelationship(mTDEReport.getModuleRelationship());
			module.setName(mTDEReport.getReportName());
			super.validateModuleRelationships(module);
			
		}
	}
	
	/**
	 * Returns null for a null relationship instead of passing it to the base implementation.
	 */
	@Override
	public String validateModuleRelationship(ModuleRelationship modRel, int row) {
		if(null != modRel){
			return super.validateModuleRelationship(modRel,row);
		}else
			return null;
	}
	
	/**
	 * check for duplicate module relationships
	 */
	public void validateDuplicateModuleRelationships()
	{
		removeProblems(ProblemOrigin.ModuleRel);
		if(null != mTDEReport.getModuleRelationship())
		{
			DR_Module module = new DR_Module();
			module.setModuleRelationship(mTDEReport.getModuleRelationship());
			module.setName(mTDEReport.getReportName());
			removeProblems(ProblemOrigin.ModuleRel);
			validateDuplicate(module);
			
		}
		
	}
	
	/**
	 * validates all fields of InputField Tab
	 * @param aRow
	 * @param aInputField
	 * @param aDomain
	 */
	public void validateInputField(int aRow, String aInputField, String aDomain)
	{
		// A row of -1 clears every input-field problem; any other row clears only that row's
		// problems before it is re-checked.
		if (aRow != -1)
		{
			removeProblems(ProblemOrigin.ReportInputField , aRow);
		}
		else
		{
			removeProblems(ProblemOrigin.ReportInputField);
		}
		if (aInputField.equalsIgnoreCase(""))
		{
					createProblem(ProblemOrigin.ReportInputField,FourglstudioEnums.MessageType.error, Messages.getString("ValidateReport.inputFieldInvalid"), "", aRow);
					// An empty name skips the domain and duplicate checks, so a blank row gets
					// only one error.
					return;
		}
		// A domain of "-1" is reported as an invalid input field, but the duplicate check still
		// runs.
		if(aDomain.equalsIgnoreCase("-1")){
					createProblem(ProblemOrigin.ReportInputField,FourglstudioEnums.MessageType.error, Messages.getString("ValidateReport.inputFieldInvalid"), "", aRow);
		}
		int counter = 0;
		Iterator<InputField> it = mTDEReport.getReportInputFields().listIterator();
		// The field being checked is itself in the list, so one match is expected. Counting stops
		// at two, which is enough to prove a duplicate.
		while (it.hasNext() && counter<2)
		{
			InputField inputField = it.next();
			if (inputField.getFieldName().equalsIgnoreCase(aInputField))
			{
				counter++;
			}
		}
		// Names compare case-insensitively; with fields "Cust" and "CUST", validating either row
		// flags that row as a duplicate.
		if (counter > 1)
		{
			createProblem(ProblemOrigin.ReportInputField,FourglstudioEnums.MessageType.error, Messages.getString("ValidateReport.duplicateInputField"), "", aRow);
		}
	}

	/**
	 * validates depth of input field
	 * @param aRow
	 * @param aDepth
	 */
	public void validateDepth(int aRow, String aDepth)
	{
		if (aRow != -1)
		{
			removeProblems(ProblemOrigin.ReportDepth, aRow);
		}
		else
		{
			removeProblems(ProblemOrigin.ReportDepth);
		}
		if (aDepth.equalsIgnoreCase(""))
		{
			createProblem(ProblemOrigin.ReportDepth,FourglstudioEnums.MessageType.error, Messages.getString("ValidateReport.depthInvalid"), "", aRow);			
		}
	}
	
	/**
	 * validates input field's domain
	 * @param aRow
	 * @param aDomain
	 */
	public void validateDomain(int aRow, String aDomain)
	{
		if (aRow != -1)
		{
			removeProblems(ProblemOrigin.ReportDomain, aRow);
		}
		else
		{
			removeProblems(ProblemOrigin.ReportDomain);
		}
		if (aDomain.equalsIgnoreCase(""))
		{
			createProblem(ProblemOrigin.ReportDomain,FourglstudioEnums.MessageType.error, Messages.getString("ValidateReport.domainInvalid"), "", aRow);
		}
		else
		{
			// A non-empty domain must also exist as a Domain component in the project's store, or
			// the same error is raised.
			if(!checkDomainExists(aDomain))
				createProblem(ProblemOrigin.ReportDomain,FourglstudioEnums.MessageType.error, Messages.getString("ValidateReport.domainInvalid"), "", aRow);
					
		}
	}
		
	private boolean checkDomainExists(String aDomain)
	{
		// The store is created from m_Project.getProject() on every call; nothing is cached
		// between checks.
		ICMStore cmStore = CMFactory.createCMStore(m_Project.getProject());
		return cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Domain, aDomain,false);
	}
	
	/**
	 * validates layout type  field
	 * @param aRow
	 * @param aLayoutType
	 */
	public void validateLayoutType(int aRow, String aLayoutType)
	{
		if (aRow != -1)
		{
			removeProblems(ProblemOrigin.ReportLayoutType, aRow);
		}
		else
		{
			removeProblems(ProblemOrigin.ReportLayoutType);
		}
		if (aLayoutType.equalsIgnoreCase(""))
		{
			createProblem(ProblemOrigin.ReportLayoutType,FourglstudioEnums.MessageType.error, Messages.getString("ValidateReport.LayoutTypeInvalid"), "", aRow);
		}
	}
	
	/**
	 * validates output expression
	 * @param aRow
	 * @param aOutputExpr
	 */
	public void validateLayoutOutputExpression(int aRow, String aOutputExpr)
	{
		if (aRow != -1)
		{
			removeProblems(ProblemOrigin.ReportLayoutOutputExpr, aRow);
		}
		else
		{
			removeProblems(ProblemOrigin.ReportLayoutOutputExpr);
		}
		if (aOutputExpr.trim().equalsIgnoreCase(""))
		{
			createProblem(ProblemOrigin.ReportLayoutOutputExpr,FourglstudioEnums.MessageType.error, Messages.getString("ValidateReport.OutputExprInvalid"), "", aRow);
		}
	}
	
	/**
	 * validates layout field name
	 * @param aRow
	 * @param aFieldName
	 * @param aLayoutType
	 */
	public void validateLayoutFieldName(int aRow, String aFieldName, String aLayoutType)
	{
		boolean b_valid = false;
		if (aRow != -1)
		{
			removeProblems(ProblemOrigin.ReportLayoutFieldName, aRow);
		}
		else
		{
			removeProblems(ProblemOrigin.ReportLayoutFieldName);
		}
		// Only "Before Field" and "After Field" layouts must name an input field. For other types,
		// the earlier removal leaves the row without field-name problems.
		if (aLayoutType.equalsIgnoreCase("Before Field") || aLayoutType.equalsIgnoreCase("After Field"))
		{
			if (aFieldName.trim().equalsIgnoreCase(""))
			{
				createProblem(ProblemOrigin.ReportLayoutFieldName,FourglstudioEnums.MessageType.error, Messages.getString("ValidateReport.LayoutFieldNameInvalid"), "", aRow);
			}
			else
			{
				b_valid = isValidInputField(aFieldName);
				if (!b_valid)
				{
					createProblem(ProblemOrigin.ReportLayoutFieldName,FourglstudioEnums.MessageType.error, Messages.getString("ValidateReport.LayoutFieldNameInvalid"), "", aRow);
				}
			}
		}
	}
	
	private boolean isValidInputField(String aFieldName)
	{
		boolean b_valid = false;
		// Matching is case-insensitive. The first matching field whose sort mode is not 1 makes
		// the name valid; if every match has sort mode 1, the name is rejected.
		for(InputField l_inputField : mTDEReport.getReportInputFields())
		{
			if (l_inputField.getFieldName().equalsIgnoreCase(aFieldName))
			{
				//if field is not a sort type
				if (l_inputField.getSortMode() != 1)
				{
					b_valid = true;
					break;
				}
			}
		}
		return b_valid;
	}
	
	/**
	 * validates layout column number
	 * @param aRow
	 * @param aColumnNr
	 */
	public void validateLayoutColumnNr(int aRow, String aColumnNr)
	{
		if (aRow != -1)
		{
			removeProblems(ProblemOrigin.ReportLayoutNumber , aRow);
		}
		else
		{
			removeProblems(ProblemOrigin.ReportLayoutNumber );
		}
		// Only an empty string or the literal "0" is rejected; other text, such as "00", passes
		// this check.
		if (aColumnNr.equalsIgnoreCase("") || aColumnNr.equalsIgnoreCase("0"))
		{
			createProblem(ProblemOrigin.ReportLayoutNumber,FourglstudioEnums.MessageType.error, Messages.getString("ValidateReport.LayoutColumnNrInvalid"), "", aRow);
		}
	}
	
	/**
	 * validate duplicate layout field
	 * @param aRow
	 * @param aLayoutType
	 * @param aFieldName
	 * @param aColumnNr
	 */
	public boolean validateIsDuplicateLayout(int aRow, String aLayoutType, String aFieldName, String aColumnNr)
	{
		if (aRow != -1)
		{
			removeProblems(ProblemOrigin.ReportLayout , aRow);
		}
		else
		{
			removeProblems(ProblemOrigin.ReportLayout);
		}
		int counter = 0;
		Iterator<Layout> it = mTDEReport.getReportLayouts().listIterator();
		// A layout counts as a duplicate when its type, input field and sequence all match the
		// given values case-insensitively. The row itself supplies one match, so counting stops at
		// two.
		while (it.hasNext() && counter < 2)
		{
			Layout l_Layout = it.next();
			if (l_Layout.getLayoutTypeName().equalsIgnoreCase(aLayoutType))
			{
				if (l_Layout.getInputField().equalsIgnoreCase(aFieldName))
				{
					if (l_Layout.getSequence().equalsIgnoreCase(aColumnNr))
					{
						counter++;
					}
				}
			}
		}
		// Returns true when a duplicate was recorded, so callers can react beyond the added
		// problem.
		if (counter > 1)
		{
			createProblem(ProblemOrigin.ReportLayout,FourglstudioEnums.MessageType.error, Messages.getString("ValidateReport.LayoutDuplicate"), "", aRow);
			return true;
		}
		return false;
	}
	
	/**
	 * create a problem
	 * @param aOrigin
	 * @param aType
	 * @param aProblemText
	 * @param aHint
	 * @param aRow
	 */
	public void createProblem(ProblemOrigin aOrigin, FourglstudioEnums.MessageType aType, String aProblemText, String aHint, int aRow)
	{
		Problem problem = new Problem(aProblemText, aHint, aType, aOrigin);
		// A row of -1 leaves the problem index unset. Whole-report problems, such as the
		// empty-input-field and page-setup warnings, are created this way.
		if (aRow != -1)
		{
			problem.setProblemIndex(aRow);
		}
		m_problems.add(problem);
	}
}
