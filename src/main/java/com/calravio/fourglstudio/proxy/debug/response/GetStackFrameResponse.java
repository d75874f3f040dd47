package com.calravio.fourglstudio.proxy.debug.response;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import java.util.List;

import org.w3c.dom.Element;

/**
 * The answer of <code>Debug.dbgGetProcessInfo</code> for the stack trace: one
 * <code>&lt;StackFrame&gt;</code> per frame, the top frame first.
 */
public class GetStackFrameResponse extends DebugResponse {

	public GetStackFrameResponse(ResponseMessage p_response) {
		super(p_response);
	}

	/**
	 * Returns the frames of the stack, the top frame first.
	 */
	public GetStackFrameResponseFrame[] getFrames() {
		List<Element> frames = children(getDebugElement(), "StackFrame"); //$NON-NLS-1$
		GetStackFrameResponseFrame[] result = new GetStackFrameResponseFrame[frames.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = new GetStackFrameResponseFrame(frames.get(i));
		}
		return result;
	}
}
