package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMComponent;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Domain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Question;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A Validator Class for the Question Editor, validates 
 * a) A Question name, 
 * b) The validity of the domain and 
 * c) the default answer and
 * d) Description
 */
public class ValidateQuestion extends ValidateTDE implements IValidateTDE
{
	private DR_Question m_question;
	
	/**
	 * ValidateQuestion Constructor validates the name, description, domain and default answer of the Question.
	 * 
	 * @param tdeQuestion
	 */
	ValidateQuestion(DR_Question tdeQuestion)
	{
		super(tdeQuestion);

		m_question = tdeQuestion;

		// All field checks run first, so validateComplete sees the full problem list.
		validate();
		validateComplete();
	}
	
	
	private void validate()
	{
		validateName(m_question.name);
		validateDescription(m_question.description);
		validateDomain(m_question.domain);
		validateDefaultAnswer(m_question.defaultAnswer);
	}

	/**
	 * Validates a Question name, if the name is wrong then a problem is added to the list of problems
	 * @param name
	 */
	public void validateName(String name)
	{
		// Earlier QuestionName problems are removed first so each call leaves at most one. A null
		// name throws rather than producing a problem.
		removeProblems(ProblemOrigin.QuestionName);
		if (name.equalsIgnoreCase(""))
		{
			Problem problem = new Problem(ProblemOrigin.QuestionName);
			problem.setProblemText(Messages.getString("ValidateQuestion.nameMandatory"));
			problem.setSolutionHint(Messages.getString("ValidateQuestion.nameHint"));
			m_problems.add(problem);
		}
	}

	/**
	 * Validates the TDE Question Description
	 */
	public void validateDescription(String aDescription)
	{
		removeProblems(ProblemOrigin.QuestionDescription);
		List<Problem> problems = validateDescriptionAndGetResults(aDescription, ProblemOrigin.QuestionDescription);
		m_problems.addAll(problems);
	}
	
	/**
	 * Validates a Question domain, if the Domain is wrong then a problem is added to the list of problems
	 * @param String aDomain
	 */
	public void validateDomain(String aDomain)
	{
		removeProblems(ProblemOrigin.QuestionDomain);
		// Three cases share one message: an empty name, no Domain component in the store, and a
		// domain that cannot be loaded or has no enumeration.
		if (aDomain.equalsIgnoreCase(""))
		{
			Problem problem = new Problem(ProblemOrigin.QuestionDomain);
			problem.setProblemText(Messages.getString("ValidateQuestion.domainInvalid"));
			m_problems.add(problem);
		}
		else
		{
			boolean b_isDomainValid = false;
			b_isDomainValid = checkDomainExists(aDomain);
			if(b_isDomainValid == false){
				Problem problem = new Problem(ProblemOrigin.QuestionDomain);
				problem.setProblemText(Messages.getString("ValidateQuestion.domainInvalid"));
				m_problems.add(problem);
			}
			else{
				
				// A domain that exists but fails to load comes back as null, so load errors are
				// also reported as an invalid domain.
				DR_Domain dm = getDomainData(aDomain);
				if(dm == null || dm.getEnumeration() == null){
					Problem problem = new Problem(ProblemOrigin.QuestionDomain);
					problem.setProblemText(Messages.getString("ValidateQuestion.domainInvalid"));
					m_problems.add(problem);
				}
			}
		}
	}
	
	private DR_Domain getDomainData(String domainName){
		DR_Domain domainProperties = null;
		ICMComponent cmComponent = CMFactory.createCMComponent(m_Project);
		try{
			// Any exception during loading is logged and swallowed, and the caller receives null.
			domainProperties = (DR_Domain) cmComponent.copyToMemory(domainName,"domain");
		}catch (Exception e)
		{
			IStatus status = new Status(IStatus.ERROR,"com.calravio.fourglstudio.internal.ui",IStatus.ERROR,"Unable to retrieve TDE properties for domain:" + domainName, e);
		    FourglstudioCorePlugin.log(status);
		}
		
		return domainProperties;
		
	}
	
	/**
	 * Validates a Questions default answer, if the answer is empty it generates a problem
	 * @param String aDefaultAnswer
	 */
	public void validateDefaultAnswer(String aDefaultAnswer)
	{
		removeProblems(ProblemOrigin.QuestionDefaultAnswer);
		if (aDefaultAnswer.equalsIgnoreCase(""))
		{
			Problem problem = new Problem(ProblemOrigin.QuestionDefaultAnswer);
			problem.setProblemText(Messages.getString("ValidateQuestion.defaultAnswerInvalid"));
			m_problems.add(problem);
		}
	}
	
	private boolean checkDomainExists(String aDomain)
	{
		ICMStore cmStore = CMFactory.createCMStore(m_Project);
		return cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Domain, aDomain,false);
	}

	/**
	 * validates the TDE Question SecondaryDescription
	 */
	public void validateSecondaryDescription(String aDescription)
	{
		
		removeProblems(ProblemOrigin.QuestionSecondaryDescription);
		int[] validValues = new int[MAX_VALUES];
		
		if (aDescription.equalsIgnoreCase(""))
		{
			Problem problem = new Problem(ProblemOrigin.QuestionSecondaryDescription);
			problem.setProblemText(Messages.getString("ValidateQuestion.descriptionInvalid"));
			m_problems.add(problem);
		}

		if (!isValidDescription(aDescription, validValues)){
			Problem problem = new Problem(ProblemOrigin.QuestionSecondaryDescription);
			problem.setProblemText(Messages.getString("ValidateQuestion.descriptionInvalid"));
			m_problems.add(problem);
		}
		
		int i = 0;
		int lastValue = 0;
		if (null != validValues){
			// Walks down from the top index to find the highest non-zero entry. Index 0 is never
			// examined.
			for (i = MAX_VALUES -1; i > 0; i--){
				if (validValues[i] != 0){
					lastValue = i;
					break;
				}
			}
			// Only the first zero entry below that index is reported before returning. With
			// entries 1 and 4 set, code 2 is reported and 3 is not.
			for (i = 1; i < lastValue; i++){
				if (validValues[i] == 0){
					Problem problem = new Problem(ProblemOrigin.QuestionSecondaryDescription);
					problem.setProblemText("Substitution Code " + i + " is not defined");
					m_problems.add(problem);
					return;
				}
			}
		}
		
	}

	/**
	 * validate if the Question by the name exists in the project
	 * @param String questionName
	 */
	public void validateQuestion(String questionName)
	{
		ICMStore cmStore = CMFactory.createCMStore(m_Project);
		// A missing question is reported against QuestionName, with the searched name placed in
		// the problem text.
		if(!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Question, questionName, false))
			createQuestionProblem(ProblemOrigin.QuestionName, questionName);
			
	}
	
	private void createQuestionProblem(ProblemOrigin aOrigin, String questionName)
	{
		Problem problem = new Problem(aOrigin);
		problem.setProblemText("Unable to find Question: "+questionName);
		problem.setSolutionHint("Check the Question name.");
		m_problems.add(problem);
		
	}
	
	/**
	 * Writes to the plugin log only. Nothing is added to m_problems.
	 */
	public void createMessage(String messageText, Exception e)
	{
		IStatus status = new Status(IStatus.ERROR,"com.calravio.fourglstudio.core.validateion.ValidateQuestion",IStatus.ERROR,messageText, e);
		FourglstudioCorePlugin.log(status);
	}
	
}
