/*
 * Holds one link from an activity to another activity, possibly in another project, as plain
 * mutable fields with getters and setters. A new instance reads as no relation that is not
 * mandatory, because every string starts empty and the flag starts false. Setters store whatever
 * they are given, null included, without checks.
 */
package com.calravio.projectserver.ui.internal;

public class TaskRelationship {
	
    private String relatedProject = "";
    private String relatedActivity = "";
    private String relatedActivityType = "";
    private String relatedActivityLabel = "";
    /**
     * The getter isMandatory and the setter setMandatory follow the JavaBeans naming for a boolean
     * property.
     */
    private boolean isMandatory = false;
	
    public String getRelatedProject() {
		return relatedProject;
	}

	public void setRelatedProject(String relatedProject) {
		this.relatedProject = relatedProject;
	}

	public String getRelatedActivity() {
		return relatedActivity;
	}

	public void setRelatedActivity(String relatedActivity) {
		this.relatedActivity = relatedActivity;
	}
	
	public boolean isMandatory() {
		return isMandatory;
	}
	
	public void setMandatory(boolean isMandatory) {
		this.isMandatory = isMandatory;
	}

	public String getRelatedActivityType() {
		return relatedActivityType;
	}

	public void setRelatedActivityType(String relatedActivityType) {
		this.relatedActivityType = relatedActivityType;
	}

	public String getRelatedActivityLabel() {
		return relatedActivityLabel;
	}

	public void setRelatedActivityLabel(String relatedActivityLabel) {
		this.relatedActivityLabel = relatedActivityLabel;
	}

}
