/*
 * Holds one entry of a solution's maintenance history as plain strings and turns its stored status
 * code into a display name through the SolutionStatus enum.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.SolutionStatus;

/**
 * Maintanance History Class for Maintenance History nodes
 */
public class MaintenanceHistory extends TDEParentNode {
	public String modificationDate;
	public String newStatus;
	public String serialNumber;
	public String modificationTime;
	public String user;
	
	public String getModificationDate() {
		return modificationDate;
	}
	public void setModificationDate(String modificationDate) {
		this.modificationDate = modificationDate;
	}
	public String getNewStatus() {
		return newStatus;
	}
	public void setNewStatus(String newStatus) {
		this.newStatus = newStatus;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public String getModificationTime() {
		return modificationTime;
	}
	public void setModificationTime(String modificationTime) {
		this.modificationTime = modificationTime;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	
	/**
	 * Returns "" for a null status or when no SolutionStatus item index matches; the comparison
	 * ignores case, and if several entries matched, the last in enum order would win. Example:
	 * newStatus "3" returns the item name of the entry whose item index is "3".
	 */
	public String getStatusName() {
		String statusText = "";
		
		if (newStatus == null) {
			return "";
		}

		for (final SolutionStatus status : SolutionStatus.values()) {
			if (status.getItemIndex().equalsIgnoreCase(newStatus)) {
				statusText = status.getItemName();				
			}
		}

		return statusText;	
		
		
	}
}
