/*
 * Holds one post dependency of a solution. Its setters for solution, VRC, manual and type record
 * the old value in the parent DR_Solution's change history, which MaintainSolution reads to decide
 * whether and how to write the node.
 */
package com.calravio.projectserver.ui.internal;

public class PostDependency extends TDEParentNode
{
	public String postSolution;
	public String postSolutionDescription;
	public String postVRC;
	public String dependencyType;
	public String manual;

	public String getPostSolution()
	{
		return postSolution;
	}

	public void setPostSolution(String postSolution) {
		// The old value is read before assignment, so the history gets the prior state. The parent
		// must be a DR_Solution or the cast throws ClassCastException. Solution and VRC changes
		// are logged as createOrChange, and manual and type changes as change.
		String oldValue = this.postSolution;
		this.postSolution = postSolution;
		((DR_Solution)getParent()).getChangeHistory().addChange(this, "createOrChange", "postSolution", oldValue);
	}

	public String getPostVRC() {
		return postVRC;
	}

	public void setPostVRC(String postVRC)
	{
		String oldValue = this.postVRC;
		this.postVRC = postVRC;
		((DR_Solution)getParent()).getChangeHistory().addChange(this, "createOrChange", "postVRC", oldValue);
	}

	public String getManual() {
		return manual;
	}

	public void setManual(String manual)
	{
    		String oldValue = this.manual;
		this.manual = manual;
		((DR_Solution)getParent()).getChangeHistory().addChange(this, "change", "manual", oldValue);
	}

	public String getPostSolutionDescription()
	{
		return postSolutionDescription;
	}
	
	public String getDependencyType() {
		return dependencyType;
	}

	public void setDependencyType(String dependencyType)
	{
		String oldValue = this.dependencyType;
		this.dependencyType = dependencyType;
		
		((DR_Solution) this.getParent()).getChangeHistory().addChange(this, "change", "dependencyType", oldValue);
	}
	
	/**
	 * Unlike the other setters, this one records nothing in the change history.
	 */
	public void setPostSolutionDescription(String postSolutionDescription) {
		this.postSolutionDescription = postSolutionDescription;
	}

	/**
	 * Returns an error text when the post solution is null or empty, and "" otherwise, so callers
	 * test the result for emptiness.
	 */
	public String hasValidSolution()
	{
		return (getPostSolution() == null || getPostSolution().equals("")) ? "Related Solution of dependency must be filled" : "";
	} 
}
