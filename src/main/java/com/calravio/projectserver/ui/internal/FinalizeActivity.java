/*
 * Builds a FinalizeActivity request to the FglStudio business object for one or more activity IDs
 * and sends it. Each constructor fills the %activities placeholder of the template with one
 * activityID element per ID, in list order. execute then calls executeBde with the fixed object
 * and method names.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.DynamicConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.util.List;

public class FinalizeActivity extends DynamicConnection {

	private static final String ACTIVITIES = "%activities";
	private static final String ACTIVITYID_START = "<activityID>";
	private static final String ACTIVITYID_END = "</activityID>";
	
	private static final String OWTEMPLATE = "@<FglStudio>"+ACTIVITIES+"</FglStudio>";

	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "FinalizeActivity";

	public FinalizeActivity(String activityID) {
		super(ProjectserverPlugin.getDefault(), FinalizeActivity.OWTEMPLATE);

		String sRequest = "";
		// The ID is inserted as is, so "A1" becomes <activityID>A1</activityID>.
		sRequest += FinalizeActivity.ACTIVITYID_START + activityID + FinalizeActivity.ACTIVITYID_END;

		super.replaceCodeWithoutPattern(FinalizeActivity.ACTIVITIES, sRequest);
	}

	public FinalizeActivity(List<String> devActivities) {
		super(ProjectserverPlugin.getDefault(), OWTEMPLATE);

		// An empty list clears the placeholder through replaceCode instead of
		// replaceCodeWithoutPattern, leaving no activityID elements in the request.
		if (devActivities.size() == 0) {
			super.replaceCode(ACTIVITIES, "");
		} else {
			String sRequest = "";
			for (int i = 0; i < devActivities.size(); i++) {
				String activityID = devActivities.get(i);
				sRequest += ACTIVITYID_START + activityID + ACTIVITYID_END;
			}

			super.replaceCodeWithoutPattern(ACTIVITIES, sRequest);
		}
	}

	public ResponseMessage execute() {
		return super.executeBde(BUSINESSOBJECT, METHOD);
	}
}
