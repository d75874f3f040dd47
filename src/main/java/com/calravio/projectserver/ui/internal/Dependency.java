/*
 * Holds one dependency of a solution on another: the related solution, VRC, type code and manual
 * flag, all kept as strings. Every setter except setRelatedSolutionDescription records the old
 * value in the change history of the parent, and that parent must be a DR_Solution. Because the
 * fields are public, assigning them directly skips the history. Type codes map to display names
 * through the DependencyType enum. The hasValid methods return an error message, or an empty
 * string when their field is filled.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.DependencyType;

public class Dependency extends TDEParentNode {
	
	public String relatedSolution;
	public String relatedSolutionDescription;
	public String relatedVRC;
	public String dependencyType;
	public String manual;

	public String getRelatedSolution() {
		return relatedSolution;
	}

	public void setRelatedSolution(String relatedSolution) {
		String oldValue = this.relatedSolution;
		this.relatedSolution = relatedSolution;
		((DR_Solution) getParent()).getChangeHistory().addChange(this, "createOrChange", "relatedSolution", oldValue);
	}

	public String getRelatedBaseVRC() {
		return relatedVRC;
	}

	/**
	 * The history entry uses the field name "relatedVRC", not the method's name.
	 */
	public void setRelatedBaseVRC(String relatedBaseVRC) {
		String oldValue = this.relatedVRC;
		this.relatedVRC = relatedBaseVRC;
		((DR_Solution) getParent()).getChangeHistory().addChange(this, "createOrChange", "relatedVRC", oldValue);
	}

	public String getDependencyType() {
		return dependencyType;
	}

	/**
	 * Type and manual changes are logged as "change", while solution and VRC changes are logged as
	 * "createOrChange".
	 */
	public void setDependencyType(String dependencyType) {
		String oldValue = this.dependencyType;
		this.dependencyType = dependencyType;
		((DR_Solution) getParent()).getChangeHistory().addChange(this, "change", "dependencyType", oldValue);
	}

	public String getManual() {
		return manual;
	}

	public void setManual(String manual) {
		String oldValue = this.manual;
		this.manual = manual;
		((DR_Solution) getParent()).getChangeHistory().addChange(this, "change", "manual", oldValue);
	}
	
	/**
	 * True only for "yes" in any letter case; a null value gives false.
	 */
	public boolean isManual() {
		if (getManual() == null) return false;
		return getManual().equalsIgnoreCase("yes");
	}
	
	public String getRelatedSolutionDescription() {
		return relatedSolutionDescription;
	}

	/**
	 * Returns the name of the enum item whose index equals the stored code. It returns an empty
	 * string when no item matches or the code is null.
	 */
	public String getDependencyTypeName() {
		DependencyType[] allTypes = DependencyType.values();
		for (DependencyType type : allTypes) {
			if (type.getItemIndex().equals(dependencyType)) {
				return type.getItemName();
			}
		}
		return "";
	}

	/**
	 * An unknown name leaves the type unchanged and adds no history entry. A match goes through
	 * setDependencyType, so it is recorded in the history.
	 */
	public void setDependencyTypeBasedOnName(String dependencyTypeName) {
		DependencyType[] allTypes = DependencyType.values();
		for (DependencyType type : allTypes) {
			if (type.getItemName().equals(dependencyTypeName)) {
				setDependencyType(type.getItemIndex());
			}
		}
	}

	public void setRelatedSolutionDescription(String relatedSolutionDescription) {
		this.relatedSolutionDescription = relatedSolutionDescription;
	}
	

	public String hasValidDependencyType() {
		if (getDependencyType() == null || getDependencyType().equals(""))
			return "Dependency type must be filled";
		return "";
	}

	public String hasValidDependencyVRC() {
		if (getRelatedBaseVRC() == null || getRelatedBaseVRC().equals(""))
			return "Related VRC of dependency must be filled";
		return "";
	}

	public String hasValidSolution() {
		if (getRelatedSolution() == null || getRelatedSolution().equals(""))
			return "Related Solution of dependency must be filled";
		return "";
	}
}
