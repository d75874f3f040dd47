package com.calravio.projectserver.ui.internal;

public class TaskAssignee
{
    /**
     * Starts as "" rather than null, so getAssignee returns "" until it is set.
     */
    private String assignee = "";

    /**
	 * @return the assignee
	 */
	public String getAssignee() {
		return assignee;
	}

	/**
	 * @param assignee the assignee to set
	 */
	public void setAssignee(String assignee) {
		this.assignee = assignee;
	}

}
