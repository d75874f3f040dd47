/*
 * Validates a function module. The constructor casts the given properties to DR_Module, runs the
 * name and source-existence checks, and then calls validateComplete. The description check runs
 * only when called directly, and each check clears its own origin's problems before testing.
 */
package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;

public class ValidateFunction extends ValidateTDE implements IValidateTDE {
    private DR_Module m_function;

    ValidateFunction(TDEProperties tdeProperties) {
        super(tdeProperties);
        // The cast requires a DR_Module. Any other TDEProperties subtype fails here with a
        // ClassCastException.
        m_function = (DR_Module)tdeProperties;
        validate();
        validateComplete();
    }

    private void validate() {
            validateName(m_function.name);
            validateSourceExist(m_function);
    }

    /**
     * Validate user input for the name in Function. Mustn't be empty
     * 
     * @param name
     */
    public void validateName(String name) {
        removeProblems(ProblemOrigin.FunctionName);
        // The name is not trimmed, so only an exactly empty name fails. A name of spaces passes.
        if (name.equalsIgnoreCase("")) {
            Problem problem = new Problem(ProblemOrigin.FunctionName);
            problem.setProblemText(Messages.getString("ValidateFunction.nameMandatory")); //$NON-NLS-1$
            problem.setSolutionHint(Messages.getString("ValidateFunction.nameHint")); //$NON-NLS-1$
            m_problems.add(problem);
        }
    }
 
    /**
     * Validate user input for the Description in Function. Descriptions must be
     * there.
     * 
     * @param aDescription
     */
    public void validateDescription(String aDescription) {
        removeProblems(ProblemOrigin.FunctionDesc);

        // Unlike the name check, the description is trimmed, so whitespace alone counts as
        // missing.
        if (aDescription.trim().equalsIgnoreCase("")) {
            Problem problem = new Problem(ProblemOrigin.FunctionDesc);
            problem.setProblemText("Description is mandatory");
            problem.setSolutionHint("Enter a valid description");
            m_problems.add(problem);
        }
    }
}
