/*
 * Looks up a component's TDE properties by name and type through the CM component of the
 * resource's project. Failures are turned into a null result and, unless logging has been
 * disabled, an error status.
 */
package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMComponent;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class GetComponentData {
	// --------------------------------------------------------
	//	Fields
	// --------------------------------------------------------
	private String m_componentType = null;
	private String m_componentName = null;
	private String m_erpPackage = null;
	private IResource m_resource = null;
	private boolean mLogError = true;
	
	// --------------------------------------------------------
	//	Methods
	// --------------------------------------------------------
	public GetComponentData(String componentType, String componentName,
			IResource resource){
		setComponentType(componentType);
		setComponentName(componentName);
		// The ERP package starts equal to the component name; calling setComponentName later does
		// not update it.
		setErpPackage(componentName);
		setResource(resource);
	}
	public TDEProperties getComponentTDE() 
	{
		TDEProperties tdeProperties = null;
		// The resource must not be null, and this call sits outside the try block, so an error
		// here is not caught or logged.
		ICMComponent cmComponent = CMFactory.createCMComponent(getResource().getProject());
		try 
		{
			tdeProperties = cmComponent.copyToMemory(m_componentName, m_componentType);
		}
		catch (Exception e) 
		{
			// Any exception gives a null result; mLogError decides only whether the error status,
			// which names type and name as "type:name", is logged.
			if (mLogError)
			{
				IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.internal.ui", IStatus.ERROR, "Unable to retrieve TDE properties for " + m_componentType + ":" + m_componentName, e);
				FourglstudioCorePlugin.log(status);
			}
		}
		return tdeProperties;
	}
	public void setComponentName(String tableCode) {
		this.m_componentName = tableCode;
	}
	public IResource getResource() {
		return m_resource;
	}
	public void setResource(IResource m_resource) {
		this.m_resource = m_resource;
	}
	public void setComponentType(String a_componentType) {
		this.m_componentType = a_componentType;
	}
	/**
	 * Turn off logging of errors when getting the component data
	 */
	public void disableLogError(){
		// Nothing in this class sets logging back on once it is disabled.
		mLogError = false;
	}
	public String getErpPackage() {
		return m_erpPackage;
	}
	public void setErpPackage(String erpPackage) {
		m_erpPackage = erpPackage;
	}
	
}
