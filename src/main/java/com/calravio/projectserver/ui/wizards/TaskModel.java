/*
 * Holds the text fields of one task as plain strings, with a getter and a setter for each field
 * and no other logic between them.
 */
package com.calravio.projectserver.ui.wizards;

public class TaskModel {
    /**
     * Every field starts as an empty string, so getters return non-null values until a setter is
     * given null.
     */
    private String projectName = "";
    private String taskName = "";
    private String taskDescription = "";
    private String typeOfTask = "";
    private String taskRequirementID = "";
    private String owner = "";
    /**
     * Assignees are kept as one string; the model neither splits nor checks it.
     */
    private String assignees = "";
    private String taskDocumentation = "";
    private String taskStatus = "";
    private String taskLabel = "";
    private String taskVersionID = "";

    /**
     * Setters store values exactly as given, with no trimming, validation or change notification,
     * so any checks must happen in the caller before values are set.
     */
    public String getAssignees() {
        return this.assignees;
    }

    public void setAssignees(String assignees) {
        this.assignees = assignees;
    }

    public String getOwner() {
        return this.owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getProjectName() {
        return this.projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getTaskDescription() {
        return this.taskDescription;
    }

    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    public String getTaskDocumentation() {
        return this.taskDocumentation;
    }

    public void setTaskDocumentation(String taskDocumentation) {
        this.taskDocumentation = taskDocumentation;
    }

    public String getTaskName() {
        return this.taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskRequirementID() {
        return this.taskRequirementID;
    }

    public void setTaskRequirementID(String taskRequirementID) {
        this.taskRequirementID = taskRequirementID;
    }

    /**
     * Status has no default beyond the empty string; a caller that needs a specific starting
     * status has to set it explicitly.
     */
    public String getTaskStatus() {
        return this.taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getTypeOfTask() {
        return this.typeOfTask;
    }

    public void setTypeOfTask(String typeOfTask) {
        this.typeOfTask = typeOfTask;
    }

    public String getTaskLabel() {
        return this.taskLabel;
    }

    public void setTaskLabel(String taskLabel) {
        this.taskLabel = taskLabel;
    }

    /**
     * The version ID is stored and returned unchanged like every other field; nothing here
     * generates or increments it.
     */
    public String getTaskVersionID() {
        return this.taskVersionID;
    }

    public void setTaskVersionID(String taskVersionID) {
        this.taskVersionID = taskVersionID;
    }

}
