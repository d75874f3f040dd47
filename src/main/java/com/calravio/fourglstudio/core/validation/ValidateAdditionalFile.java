/*
 * Checks an additional file's fields and adds each failure as a Problem, keyed by ProblemOrigin,
 * to the inherited m_problems list. The constructor checks only the name and then calls
 * validateComplete; the description is not checked there.
 */
package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglstudio.proxy.tde.concrete.DR_AdditionalFile;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;

public class ValidateAdditionalFile extends ValidateTDE implements IValidateTDE{
    private DR_AdditionalFile m_additionalFile;

    ValidateAdditionalFile(DR_AdditionalFile tdeAdditionalFile){
        super(tdeAdditionalFile);
        m_additionalFile = tdeAdditionalFile;
        validate();
        validateComplete();
    }
    private void validate(){
        validateName(m_additionalFile.name);
    }
    public void validateName(String name){
        // Earlier name problems are removed first so repeated calls do not pile up duplicates.
        // Only an exactly empty name fails; a name of spaces passes.
        removeProblems(ProblemOrigin.AdditionalFileName);
        if (name.equalsIgnoreCase("")) //$NON-NLS-1$
        {
            Problem problem = new Problem(ProblemOrigin.AdditionalFileName);
            problem.setProblemText("Invalid Additional File name"); //$NON-NLS-1$
            problem.setSolutionHint(Messages.getString("ValidateModule.nameHint")); //$NON-NLS-1$
            m_problems.add(problem);
        }
    }

    public void validateDescription(String aDescription){
        removeProblems(ProblemOrigin.AdditionalFileDesc);
        
    	// The description is trimmed first, so "   " fails here although the same text would pass
    	// validateName.
    	if (aDescription.trim().equalsIgnoreCase("")) //$NON-NLS-1$
        {
            Problem problem = new Problem(ProblemOrigin.AdditionalFileDesc);
            problem.setProblemText("Description is mandatory"); //$NON-NLS-1$
            problem.setSolutionHint("Enter a valid description"); //$NON-NLS-1$
            m_problems.add(problem);
        }
    }
}
