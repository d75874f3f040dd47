package com.calravio.fourglstudio.proxy;

import com.calravio.fourglstudio.connectivity.proxy.core.RequestMessage;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * A request message to the development backend of an activity (its Development Time Repository Address).
 */
public class FourglStudioRequestMessage extends RequestMessage {

	private String m_executionMethod = null;

	/**
	 * Creates a new request message.
	 * 
	 * @param plugin The plugin from which the message will be sent. Used for location of the template files
	 * @param templateFile The template file (name) of the message
	 */
	public FourglStudioRequestMessage(Plugin plugin, String templateFile) {
		super(plugin, templateFile);
	}

	/**
	 * Connects to the development backend of the activity the resource belongs to,
	 * in the context of that activity
	 * 
	 * @param resource A resource of the activity's workspace project
	 */
	public void startServerOWConnection(IResource resource) {
		ProjectProperties projectProperties = new ProjectProperties(resource);
		try {
			initializeOLE(projectProperties.getDevelopmentTimeRepositoryAddress());
		} catch (Exception e) {
			FourglstudioProxyPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.proxy", IStatus.ERROR, "Error Starting/initializing connection via OLE, Please check your Project Server properties.", e));
		}
		addCMContext(projectProperties.getActivityID());
	}

	/**
	 * Stores the name of the BDE method this message executes
	 * 
	 * @param method The method name
	 */
	public void setExecutionMethod(String method) {
		m_executionMethod = method;
	}

	@Override
	public void replaceCode(String replacementCode, String text) {
		super.replaceCode(replacementCode, text);
	}

	@Override
	public void replaceCodeWithoutPattern(String replacementCode, String xmlText) {
		super.replaceCodeWithoutPattern(replacementCode, xmlText);
	}

	@Override
	public ResponseMessage executeShow(String businessObject, String methodName) {
		return super.executeShow(businessObject, methodName);
	}

	@Override
	public void ResetControllingAttributes() {
		super.ResetControllingAttributes();
	}
}
