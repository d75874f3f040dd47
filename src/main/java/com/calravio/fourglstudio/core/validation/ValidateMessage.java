/*
 * Checks a DR_Message for problems and records them in the problem list inherited from
 * ValidateTDE. The constructor runs the name and description checks and then validateComplete, so
 * a new instance already holds its findings. Each public check first removes the earlier problems
 * of its own origin, so an editor can re-run one field's check without piling up duplicate
 * entries.
 */
package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglstudio.proxy.tde.concrete.DR_Message;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;

import java.util.List;

/**
 * A validator class to validate an object of DR_Message
 * Extends ValidateTDE Class
 *
 */

public class ValidateMessage extends ValidateTDE implements IValidateTDE
{
	private DR_Message m_message;
	
	/**
	 * ValidateMessage Constructor.
	 * Validates name and description
	 * 
	 * @param tdeMessage
	 */
	ValidateMessage(DR_Message tdeMessage)
	{
		super(tdeMessage);

		// Must be assigned before validate() runs, because validate reads the name and description
		// through this field.
		m_message = tdeMessage;

		validate();
		validateComplete();
	
	}


	private void validate()
	{
		validateName(m_message.name);
		validateDescription(m_message.description);
	}

	/**
	 * validates the TDE message name
	 */
	public void validateName(String name)
	{
		removeProblems(ProblemOrigin.MessageName);
		// The name must be non-null, since equalsIgnoreCase is called on it; an empty string is
		// the only case reported.
		if (name.equalsIgnoreCase(""))
		{
			Problem problem = new Problem(ProblemOrigin.MessageName);
			problem.setProblemText(Messages.getString("ValidateMessage.nameMandatory"));
			problem.setSolutionHint(Messages.getString("ValidateMessage.nameHint"));
			m_problems.add(problem);
		}
	}

	/**
	 * validates the TDE Message Description
	 */
	public void validateDescription(String aDescription)
	{
		removeProblems(ProblemOrigin.MessageDescription);
		List<Problem> problems = validateDescriptionAndGetResults(aDescription, ProblemOrigin.MessageDescription);
		m_problems.addAll(problems);
	}

	/**
	 * validates the TDE Message SecondaryDescription
	 */
	public void validateSecondaryDescription(String aDescription)
	{
		
		removeProblems(ProblemOrigin.MessageSecondaryDescription);
		// isValidDescription fills this array. The checks below treat a non-zero entry at index i
		// as meaning substitution code i is present, and they ignore index 0.
		int[] validValues = new int[MAX_VALUES];
		
		if (aDescription.equalsIgnoreCase(""))
		{
			Problem problem = new Problem(ProblemOrigin.MessageSecondaryDescription);
			problem.setProblemText(Messages.getString("ValidateMessage.descriptionInvalid"));
			m_problems.add(problem);
		}

		if (!isValidDescription(aDescription, validValues)){
			Problem problem = new Problem(ProblemOrigin.MessageSecondaryDescription);
			problem.setProblemText(Messages.getString("ValidateMessage.descriptionInvalid"));
			m_problems.add(problem);
		}
		
		int i = 0;
		int lastValue = 0;
		if (null != validValues){
			// Scans down from the top for the highest code in use; with entries 1 and 3 set,
			// lastValue becomes 3.
			for (i = MAX_VALUES -1; i > 0; i--){
				if (validValues[i] != 0){
					lastValue = i;
					break;
				}
			}
			// Reports only the first gap below the highest code and then stops; with 1 and 3 set,
			// this reports code 2 as not defined.
			for (i = 1; i < lastValue; i++){
				if (validValues[i] == 0){
					Problem problem = new Problem(ProblemOrigin.MessageSecondaryDescription);
					problem.setProblemText("Substitution Code " + i + " is not defined");
					m_problems.add(problem);
					return;
				}
			}
		}
		
	}

	
}
