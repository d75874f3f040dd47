package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;

import java.util.List;

/**
 * Problems are grouped by ProblemOrigin, so each origin can be cleared and rechecked on its own.
 */
public interface IValidateTDE {
	
	
	/**
	 * Returns a list of problems
	 * @return
	 */
	public List<Problem> getProblems();
	
	/**
	 * Returns a list of problems for the given origin
	 * @param origin
	 * @return
	 */
	public List<Problem> getProblems(ProblemOrigin origin);
	
	/**
	 * Remove problems from the list of the passed {@link ProblemOrigin}
	 * @param origin
	 * @param problemOriginindex
	 */
		
	public void removeProblems(ProblemOrigin origin, int problemOriginindex);
	
	/**
	 * This overload removes every problem of the origin, unlike the one that also takes an index.
	 */
	public void removeProblems(ProblemOrigin origin);
    
    public boolean hasErrors();
	/**
	 * Used to validate the source ID of the component
	 */
    
	public String validateSourceID();
	
	
	/**
	 * Used to validate the object ID of the component 
	 */
	public String validateObjectID();

}
