package com.calravio.fourglstudio.proxy.debug.response;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

/**
 * The answer of <code>Debug.dbgGetSourceInfo</code>: the component a source
 * name belongs to, <code>&lt;componentType&gt;</code> and
 * <code>&lt;componentName&gt;</code>.
 */
public class GetSourceInfoResponse extends DebugResponse {

	public GetSourceInfoResponse(ResponseMessage p_response) {
		super(p_response);
	}

	/**
	 * Returns the type of the component, or <code>null</code>.
	 */
	public String getComponentType() {
		return childText(getDebugElement(), "componentType"); //$NON-NLS-1$
	}

	/**
	 * Returns the name of the component, or <code>null</code>.
	 */
	public String getComponentName() {
		return childText(getDebugElement(), "componentName"); //$NON-NLS-1$
	}
}
