package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.proxy.CommonFunctions;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.MessageType;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ScriptFileType;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.proxy.tde.concrete.ModuleRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.fourglstudio.proxy.tde.concrete.Source;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Base for TDE validators. Problems are collected against the TDE properties file, and most checks
 * clear their origin before re-adding, so they can be run again.
 */
abstract class ValidateTDE
{
	ValidateTDE(TDEProperties tdeProperties)
	{
		
		IFile file = tdeProperties.getTDEPropertiesFile().getFile();
		m_problems = new ValidationProblems(file);
		// The project of the properties file is used for the CM store, the runtime, and the script
		// lookup.
		m_Project = file.getProject();
	}
	
	/**
	 * set details for validation complete
	 */
	protected void validateComplete()
	{
		m_problems.setValidationComplete();
		m_problems.checkForerrors();
	}
	/**
	 * get all the problems
	 * 
	 * @return
	 */
	public List<Problem> getProblems()
	{
		return m_problems.getProblems();
	}

	/**
	 * get problems related to origin
	 * @param p_origin
	 * @return
	 */
	public List<Problem> getProblems(ProblemOrigin p_origin)
	{
		return m_problems.getProblems(p_origin);
	}

	/**
	 * clear all problems for an origin
	 * @param p_origin
	 */
	public void removeProblems(ProblemOrigin p_origin)
	{
		m_problems.removeProblems(p_origin);
	}
	
	/**
	 * clear problems for an specific entry 
	 * @param p_origin
	 * @param p_index
	 */
	public void removeProblems(ProblemOrigin p_origin, int p_index)
	{
		m_problems.removeProblems(p_origin, p_index);
	}
	
	/**
	 * check if there are any errors
	 * @return
	 */
	public boolean hasErrors()
	{
		return m_problems.hasErrors();
	}
	
	/**
	 * validates that the source file exists in the project
	 */
	protected void validateSourceExist(TDEProperties parentComponent)
	{
	
		// check for source
		Source source = null;
		try
		{
			source = parentComponent.getSource();
		}
		catch (CoreException e1)
		{
			//ignore, no source to check
		}
		if (source != null)
		{
			IFile componentFile = parentComponent.getTDEPropertiesFile().getFile();
			IPath pathComponent = componentFile.getProjectRelativePath();
			int segements = pathComponent.segmentCount();

			IPath sourcePath = null;

			// construct script path up until just before the file name at the end
			for (int i = 0; i < segements - 1; i++)
			{
				// The first folder segment starts the path. Folders are joined, but the file name
				// is left out.
				if (sourcePath == null)
					sourcePath = new Path(pathComponent.segment(i));
				else
				{
					sourcePath = sourcePath.append(new Path(pathComponent.segment(i)));
				}
			}

			// find the component type from the component extension
			String sCompExtension = pathComponent.getFileExtension();
			ComponentFileType compType = ComponentFileType.getComponentTypeFromExtension(sCompExtension);

			// find extension so that we can make
			// a file name to match with what is on disk
			String sScriptExtension = ScriptFileType.getExtensionFromType(compType.getItemType());

			// script name = component name with the script extension appended
			String sComponentName = parentComponent.getName();
			// The script is named after the component name, not the component file name. For a
			// file "a/b/C.ext", the expected script is "a/b/<name>.<script extension>".
			String sScriptName = sComponentName + "." + sScriptExtension;

			sourcePath = (sourcePath == null) ? new Path(sScriptName) : sourcePath.append(new Path(sScriptName));

			IFile SourceFile = m_Project.getFile(sourcePath);
			

			if (SourceFile.exists())
				return;

			// do warning
			Problem problem = new Problem(ProblemOrigin.ComponentSource);
			problem.setProblemType(MessageType.warning);
			problem.setProblemText(Messages.getString("ValidateModule.sourceNotExist")); //$NON-NLS-1$
			m_problems.add(problem);
		}
	}
	
	
	/**
	 * do complete validation of module relationships
	 * @param module
	 */
	protected void validateModuleRelationships(DR_Module module)
	{
		List<ModuleRelationship> moduleRelations = module.ModuleRelationship;
		// All ModuleRel problems are cleared first, because the duplicate and self-link checks
		// below add problems of the same origin.
		removeProblems(ProblemOrigin.ModuleRel);

		if (null != moduleRelations)
		{
			ICMStore cmStore = CMFactory.createCMStore(m_Project);
			for (int i = 0; i < moduleRelations.size(); i++)
			{
				ModuleRelationship modRel = moduleRelations.get(i);
				// Only rows with a blank, non-null description are looked up in the CM store. Rows
				// that already have a description are taken as found.
				if (null != modRel.description && modRel.description.trim().equalsIgnoreCase("")) //$NON-NLS-1$
				{
					String moduleDescription;
					moduleDescription = cmStore.getComponentDescription(ComponentFileType.Library, modRel.getModuleName());
					if (moduleDescription == null)
						createModuleRelationProblem(i, modRel);
				}
			}
		}
		// Runs even when the list is null, since validateDuplicate checks for null itself.
		validateDuplicate(module);
	}

	/**
	 * check every linked library for duplicates and self links
	 * @param module
	 */
	protected void validateDuplicate(DR_Module module)
	{
		if (null != module.getModuleRelationship())
		{
			List<ModuleRelationship> modRels = module.getModuleRelationship();
			Iterator it = modRels.listIterator();
			int index = 0;
			while (it.hasNext())
			{	
				ModuleRelationship modRel = (ModuleRelationship) it.next();
				// A repeated name gets a problem on every row that carries it, because each
				// occurrence counts both itself and the others.
				validateDuplicateModuleRelationship(module, index, modRel
						.getModuleName());
				validateIsEqualToOwn(module, index, modRel.getModuleName());
				index++;
			}
		}
	}
	
	/**
	 * validate if component exists
	 * @param componentName
	 * @param componentFileType
	 * @return
	 */
	public String validateComponentExists(String componentName, ComponentFileType componentFileType, ProblemOrigin problemOrigin, String solutionHint)
	{
		// All problems of this origin are cleared first, so only one component is tracked per
		// origin. Returns null when the component is not found.
		removeProblems(problemOrigin);
		ICMStore cmStore = CMFactory.createCMStore(m_Project);
		String componentDescription = cmStore.getComponentDescription(componentFileType,componentName);
		if (componentDescription == null)
			createComponentProblem(problemOrigin,componentName, componentFileType,solutionHint);
		return componentDescription;
	}
	
	/**
	 * create a problem for component and attach to problems
	 * @param sessionName
	 */
	private void createComponentProblem(ProblemOrigin origin,String sessionName, ComponentFileType componentFileType, String solutionHint)
	{
		Problem problem = new Problem(origin);
		problem.setProblemText ("Unable to find "+ componentFileType.getItemName() +": " + sessionName); //$NON-NLS-1$ //$NON-NLS-2$
		// Without a hint, the default hint names the component type.
		if (solutionHint == null)
			problem.setSolutionHint("Check the "+ componentFileType.getItemName() +" name.");	 //$NON-NLS-1$ //$NON-NLS-2$
		else
			problem.setSolutionHint(solutionHint);
	
		m_problems.add(problem);
	}
	
	/**
	 * Validate that the library of the module relationship exists
	 * 
	 * @param moduleRelationship
	 */
	protected String validateModuleRelationship(ModuleRelationship moduleRelationship, int row)
	{
		// Only this row's ModuleRel problems are cleared, so problems on other rows remain.
		removeProblems(ProblemOrigin.ModuleRel,row);

		String moduleDescription = null;
		ICMStore cmStore = CMFactory.createCMStore(m_Project);
		moduleDescription = cmStore.getComponentDescription(ComponentFileType.Library, moduleRelationship.getModuleName());

		if (moduleDescription == null)
			createModuleRelationProblem(row, moduleRelationship);
		return moduleDescription;			
	}
	
	/**
	 * validate if library is linked to it self
	 * @param module
	 * @param index
	 * @param modRelName
	 */
	protected void validateIsEqualToOwn(DR_Module module, 
										int index,
										String modRelName)
	{
		// The module name is trimmed but the linked name is not. The comparison ignores case.
		if (module.getName().trim().equalsIgnoreCase(modRelName))
		{
			Problem problem = new Problem(ProblemOrigin.ModuleRel);
			problem.setProblemIndex(index);
			problem.setProblemText("Library " + modRelName + " cannot be linked to istelf"); //$NON-NLS-1$ //$NON-NLS-2$
			problem.setSolutionHint("Check linked libraries of this module."); //$NON-NLS-1$
			m_problems.add(problem);
		}
		
	}
	
	/**
	 * validate if library is linked more than once
	 * @param module
	 * @param index
	 * @param modRelName
	 */
	protected void validateDuplicateModuleRelationship(DR_Module module,
														 int index,
														 String modRelName)
	{
		int counter = 0;
		
		List<ModuleRelationship> modRels = module.getModuleRelationship();
		Iterator it = modRels.listIterator();
		// Counting stops at two, which is enough to detect a duplicate. The comparison ignores
		// case.
		while (it.hasNext() && counter<2)
		{	
			ModuleRelationship modRel = (ModuleRelationship) it.next();
			if (modRel.getModuleName().equalsIgnoreCase(modRelName))
				counter++;
		}
		if (counter > 1)
		{
			Problem problem = new Problem(ProblemOrigin.ModuleRel);
			problem.setProblemIndex(index);
			problem.setProblemText("Duplicate library " + modRelName); //$NON-NLS-1$
			problem.setSolutionHint("Check linked libraries of this module."); //$NON-NLS-1$
			m_problems.add(problem);
		}	
	}
	
	/**
	 * Validate the TIV
	 * 
	 * @param TIV
	 */
	protected void validateTIV(String TIV, String componentCode)
	{
		boolean b_isTIVValid = true;
		// remove any existing problems
		removeProblems(ProblemOrigin.TIV);
		IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(m_Project);
		b_isTIVValid = bseRuntime.validateTIV(TIV,componentCode);
		if (!b_isTIVValid)
		{
			Problem problem = new Problem(ProblemOrigin.TIV);
			problem.setProblemText(Messages.getString("ValidateModule.tivInvalid")); //$NON-NLS-1$
			problem.setSolutionHint(Messages.getString("ValidateModule.tivHint")); //$NON-NLS-1$
			m_problems.add(problem);
		}
	}
	
	/**
	 * @param index
	 * 
	 *            Create problems for invalid Module Relationship
	 */
	private void createModuleRelationProblem(int index, ModuleRelationship modRel)
	{
		Problem problem = new Problem(ProblemOrigin.ModuleRel);
		problem.setProblemIndex(index);
		problem.setProblemText("Unable to find Library: " + modRel.getModuleName()); //$NON-NLS-1$ //$NON-NLS-2$
		problem.setSolutionHint("Check Libraries linked to this Module."); //$NON-NLS-1$
		m_problems.add(problem);
	}
	
	/**
	 * Validate the Source ID
	 * 
	 * @param sourceID
	 */
	public String validateSourceID(String sourceID)
	{
		return validateProductID(sourceID, ProblemOrigin.PidSource);
	}

	/**
	 * Validate the Object ID
	 * 
	 * @param objectID
	 */
	public String validateObjectID(String objectID)
	{
		return validateProductID(objectID, ProblemOrigin.PidObject);
	}

	/**
	 * @param productID
	 * @param origin
	 * @return
	 */
	private String validateProductID(String productID, ProblemOrigin origin)
	{
		removeProblems(origin);
		String idDesc = ""; //$NON-NLS-1$

		// An empty ID or "0" means no ID. It returns "" and adds no problem. A null ID throws.
		if (!productID.equalsIgnoreCase("") && !productID.equalsIgnoreCase("0")) //$NON-NLS-1$ //$NON-NLS-2$
		{
			ResponseMessage responseMessage = null;
			
			BrowseProductIDs browseProductIDs = new BrowseProductIDs();

			new Formatter();

			CommonFunctions.string2Long(productID);

			browseProductIDs.startServerOWConnection(m_Project);
			responseMessage = browseProductIDs.execute();

			// A missing reply or a fault both mark the ID invalid and return "".
			if (responseMessage == null || responseMessage.hasFault())
			{
				createProductIDProblem(origin);
			}
			else
			{
				Document browseResponse = responseMessage.getResponseMessageDataAreaAsDocument();
				// The ID counts as found only if the reply's first element has a child. The text
				// of the first "description" element is returned.
				Node node = browseResponse.getFirstChild().getFirstChild();
				if (node != null)
				{
					idDesc = browseResponse.getElementsByTagName("description").item(0).getFirstChild().getNodeValue(); //$NON-NLS-1$
					node.getNodeValue();
				}
				// check for product ID
				if (node == null)
				{
					createProductIDProblem(origin);
				}
			}
		}
		return idDesc;
	}
	
	/**
	 * @param origin
	 * 
	 *            Create problem for invalid Product ID
	 */
	private void createProductIDProblem(ProblemOrigin origin)
	{
		String idText = ""; //$NON-NLS-1$
		// For any other origin, the text ends after "Product ID ".
		switch (origin)
		{
		case PidObject:
			idText = "Object"; //$NON-NLS-1$
			break;
		case PidSource:
			idText = "Source"; //$NON-NLS-1$
			break;
		}
		Problem problem = new Problem(origin);
		problem.setProblemText("Invalid Product ID " + idText); //$NON-NLS-1$
		problem.setSolutionHint("Check the Product ID"); //$NON-NLS-1$
		m_problems.add(problem);
	}

	/**
	 * Validate the Source ID
	 */
	public String validateSourceID()
	{
		return null;
	}

	/**
	 * Validate the Object ID
	 */
	public String validateObjectID()
	{
		return null;
	}

	/**
	 * Validate the description of a module and return an array of problems
	 * 
	 * @param aDescription
	 * @param problemOrigin 
	 */
	public static List<Problem> validateDescriptionAndGetResults(String aDescription, ProblemOrigin problemOrigin)
	{
		List<Problem> problems = new ArrayList<Problem>();
		int i=0;
		int lastValue=0;
		int validValues[] = new int[MAX_VALUES];
		
		// check the description field for emptiness
		if (aDescription.equalsIgnoreCase(""))
		{
			Problem problem = new Problem(problemOrigin);
			problem.setProblemText(Messages.getString("ValidateMessage.descriptionInvalid"));
			problems.add(problem);
		}
		
		// check if description is valid
		if(!isValidDescription(aDescription, validValues))
		{
			Problem problem = new Problem(problemOrigin);
			problem.setProblemText(Messages.getString("ValidateMessage.descriptionInvalid"));
			problems.add(problem);
		}
		if(null != validValues)
		{
			
			// Finds the highest substitution number used. Slot 0 is never checked.
			for(i=ValidateTDE.MAX_VALUES-1;i>0;i--)
			{
				if(validValues[i] != 0)
				{
					lastValue = i;
					break;
				}
			}
			// Numbers from 1 up to the highest must all be used. With codes 1 and 3, only
			// "Substitution Code 2 is not defined" is reported.
			for(i=1; i<lastValue; i++) // i = 0 is not used
			{
				if(validValues[i] == 0)
				{
					Problem problem = new Problem(problemOrigin);
					problem.setProblemText("Substitution Code " + i + " is not defined");
					problems.add(problem);
					return problems;
				}
			}
		}
		
		return problems;
	}

	/**
	 * Validate the description of a module
	 * 
	 * @param aDescription
	 * @param validValues : array containing valid substitution codes 
	 */
	protected static boolean isValidDescription(String aDescription, int[] validValues)
	{
		int descLength = 0;
		int positionChar = 0;
		int positionIndex = 1;     // start position of search function
		int endPosition = 0;	   // last char-position of substitution code
		String substCode = "";     // substitution code
		
		// A lone "%" or a text without '%' is accepted without parsing.
		if (!aDescription.equalsIgnoreCase("") && (aDescription.indexOf("%") >= 0) && (aDescription.length() != 1))
		{
			descLength = aDescription.length();
			do {
				// Searches from positionIndex - 1, so the first pass starts at index 0, and each
				// later pass resumes where the previous step chose.
				positionChar = aDescription.indexOf("%", positionIndex - 1);
				if (positionChar >= 0 && positionIndex <= descLength)
				{
					// check if '%' is part of description
					if (aDescription.startsWith("%%", positionChar))
					{
						// A "%%" pair is a literal percent sign. The next search starts at
						// positionChar + 2, which skips both characters.
						positionIndex = positionChar + 3;
					}
					else
					{
						// read substitution code for further validation
						endPosition = searchEndpos(aDescription.substring(positionChar));
						if (endPosition == 0)
						{
							positionIndex = positionChar + 1;    // the next character doesn't belong to a substitution code
						}
						else
						{
							// check if substitution code is valid
							substCode = aDescription.substring(positionChar, Math.min(positionChar + endPosition, descLength));
							if (!isValidSubstCode(substCode, validValues))
							{
								return false;
							}
							else
							{
								// The next search starts at positionChar + endPosition - 2. For
								// "%1$s" (endPosition 4) that is two characters past the '%'.
								positionIndex = positionChar - 1 + endPosition;   // next position to search after substitution code (component code)
							}
						}
					}
				}
			} while(positionChar >= 0);
			return true;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Search for the final position of a substitution code. 
	 * 
	 * @param aDescription : description of module
	 */
	private static int searchEndpos(String aDescription)
	{
		int endPosition = 1;            // find final char position of substitution code ( corresponds to substCode.length() )
		String patternStr = "([sdefgoxDuUA@])";
		
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(aDescription);
	
		if (matcher.find()) 
		{
			// The code runs from the '%' through the first type character found. For "%1$s", 's'
			// is at index 3, giving 4.
			endPosition = matcher.start() + 1;
			
			// check for a possible component code, '(' must be the next character
			if ((endPosition + 1 <= aDescription.length()) && (aDescription.substring(endPosition, endPosition + 1).equals("(")))
			{
				// check if component code has matching parenthesis
				patternStr = "([)])";
				pattern = Pattern.compile(patternStr);
				matcher = pattern.matcher(aDescription);
				if (matcher.find())  
				{
					// substitution code with component code
					endPosition = matcher.start() + 1;
				}
				else
				{
					// substitution code; the next character doesn't belong to this substitution code
				}
			}
			
			// check if substitution code has signs of qualifier
			if (aDescription.substring(endPosition - 1, endPosition).equals("@"))
			{
				patternStr = "([@])";
				pattern = Pattern.compile(patternStr);
				matcher = pattern.matcher(aDescription);
				if (matcher.find())
				{
					if (matcher.find())  
					{
						// When the type character is '@', the code ends after the second '@' in
						// the text. For "%1$@Q@", that gives 6.
						endPosition = matcher.start() + 1;
					}
					else 
					{
						// substituation with qualifier has not matching pair of '@'; 
					}
				}
				else 
				{
					// missing qualifier for substitution code
				}
			}
		}
		else 
		{
			// no substitution type found; end position lies on the character that follows the '%'-character
			endPosition = endPosition + 1;
		}
		return endPosition;
	}

	/**
	 * Check if substitution code is valid. Store used substitution code in array 'validValues'. 
	 * 
	 * @param aDescription : substitution code that will be checked
	 * @param validValues  : numerical substitution codes
	 */
	private static boolean isValidSubstCode(String aDescription, int[] validValues)
	{
		int value = 0;
		int sPosition = 0;            // char-position of '$'-sign
		int positionA = 0;            // help variable for '*'-sign search
		int positionS = 0;            // help variable for '$'-sign search
		int positionIndex = 1;        // start position for the pattern search
		String valueStr = "";         // numeric substitution code (corresponds to aDescription)
		String patternStr;            // contains pattern that is searched for
		Pattern pattern;
		Matcher matcher;
		
		// check for invalid characters
		patternStr = "([ ,;:])";
		pattern = Pattern.compile(patternStr);
		matcher = pattern.matcher(aDescription);
		if (matcher.find())
		{
			return false;
		}
		
		patternStr = "([$])";
		pattern = Pattern.compile(patternStr);
		matcher = pattern.matcher(aDescription);
		if (matcher.find())
		{
			// contains element sequence?				
			sPosition = matcher.start();
			if (!aDescription.contains("*"))     // no element sequence
			{
				// verify numeric substitution code
				valueStr = aDescription.substring(1, sPosition);
				try
				{
					value = Integer.valueOf(valueStr);
					if (ValidateTDE.MAX_VALUES <= value)
					{
						return false;
					}
				}
				catch (NumberFormatException e)
				{
					return false;
				}
				if (null != validValues)
				{
					// Each number may be used once per description. A second use of the same
					// number fails.
					if(validValues[value] != 0)
					{
						return false;
					}
				}
				// The slot holds the number itself, so code 0 leaves the slot at 0 and is never
				// seen as a repeat.
				validValues[value] = value;
			}
			else                                 // with element sequence
			{
				// store each value of the element sequence
				do {
					patternStr = "([$])";
					pattern = Pattern.compile(patternStr);
					// Each pass reads the number before the next '$'. For "%1$*2$s" it records 1,
					// then moves past the '*' and records 2.
					matcher = pattern.matcher(aDescription.substring(positionIndex));
					if (matcher.find())
					{
						positionS = matcher.start();
						valueStr = aDescription.substring(positionIndex, positionIndex + positionS);
						try
						{
							value = Integer.valueOf(valueStr);
							if (ValidateTDE.MAX_VALUES <= value)
							{
								return false;
							}
						}
						catch (NumberFormatException e)
						{
							return false;
						}
						if (null != validValues)
						{
							if(validValues[value] != 0)
							{
								return false;
							}
						}
						validValues[value] = value;
					}
					else 
					{
						// substitution code of element sequence is incomplete
						// has no pair of $-characters or has a * character without a numeric substitution code following 
						return false;
					}
					// positionS is reset here, so the loop goes on only while a '*' is found at a
					// nonzero offset from the current start.
					positionS = 0;
					positionA = 0;
					patternStr = "([*])";
					pattern = Pattern.compile(patternStr);
					matcher = pattern.matcher(aDescription.substring(positionIndex));
					if (matcher.find())  
					{
						positionA = matcher.start();
						positionIndex = positionIndex + positionA + 1;
					}
				} while (positionA != 0 || positionS != 0);
			}
		}
		else
		{
			// A code without any '$' is invalid.
			return false;
		}
		return true;
	}

	
	protected IProject m_Project;
	protected ValidationProblems m_problems;
	/**
	 * Substitution numbers run from 0 to MAX_VALUES - 1. This value also sets the size of the
	 * array used to record them.
	 */
	protected static int MAX_VALUES = 20;
}
