/*
 * Reads a dbgGetArrayValues answer: getElements wraps each direct ArrayElement child of the Debug
 * element as a GetArrayValuesResponseElement, in document order.
 */
package com.calravio.fourglstudio.proxy.debug.response;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import java.util.List;

import org.w3c.dom.Element;

/**
 * The answer of <code>Debug.dbgGetArrayValues</code>: one
 * <code>&lt;ArrayElement&gt;</code> per element asked for.
 */
public class GetArrayValuesResponse extends DebugResponse {

	public GetArrayValuesResponse(ResponseMessage p_response) {
		super(p_response);
	}

	public GetArrayValuesResponseElement[] getElements() {
		// Yields an empty array when the answer had no Debug element, since children returns an
		// empty list for a null parent.
		List<Element> elements = children(getDebugElement(), "ArrayElement"); //$NON-NLS-1$
		GetArrayValuesResponseElement[] result = new GetArrayValuesResponseElement[elements.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = new GetArrayValuesResponseElement(elements.get(i));
		}
		return result;
	}
}
