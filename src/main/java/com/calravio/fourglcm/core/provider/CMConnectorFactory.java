/*
 * Builds the configuration-management connector for an Eclipse project by reading the project's
 * stored properties and passing them to a BaanSCMConnector.
 */
package com.calravio.fourglcm.core.provider;

import com.calravio.fourglcm.baanscm.BaanSCMConnector;
import com.calravio.fourglcm.proxy.ICMConnector;
import com.calravio.fourglstudio.proxy.preferences.ConnectionConfigurationList;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IProject;

public class CMConnectorFactory {

	/**
	 * Package-private, so only code in this package can obtain a connector; any failure in reading
	 * properties propagates as a plain Exception.
	 */
	static ICMConnector createCMConnector(IProject a_project) throws Exception {
		ProjectProperties l_properties = new ProjectProperties(a_project);
		
		ConnectionConfigurationList connectionConfigList = new ConnectionConfigurationList();
		String bc_address = l_properties.getDevelopmentTimeRepositoryAddress();
		String baseVRC =  l_properties.getApplicationBaseVRC();
		String activityGUID =  l_properties.getTaskLabel();
		String activityName =  l_properties.getTaskName();
		// A null or empty repository address stops creation before any connector is built; the
		// other properties are passed on without checks.
		if (bc_address == null || bc_address.length()==0)
		{
			throw new Exception("Error creating CM connection, project Properties not present");
		}
		
		return new BaanSCMConnector(bc_address, baseVRC, activityGUID, activityName,
				l_properties.getActivityID(),
				l_properties.getActivityIDWithDocumentation());
	}
}
