package com.calravio.fourglstudio.proxy.debug.response;

import org.w3c.dom.Element;

/**
 * One frame of a stack trace:
 * <code>&lt;StackFrame&gt;&lt;source/&gt;&lt;objectName/&gt;&lt;functionName/&gt;&lt;line/&gt;&lt;arguments/&gt;&lt;/StackFrame&gt;</code>.
 */
public class GetStackFrameResponseFrame {

	private Element m_frame;

	GetStackFrameResponseFrame(Element p_frame) {
		m_frame = p_frame;
	}

	/**
	 * Returns the source name the frame executes.
	 */
	public String getSource() {
		return DebugResponse.childText(m_frame, "source"); //$NON-NLS-1$
	}

	/**
	 * Returns the name of the program object the frame executes.
	 */
	public String getObjectName() {
		return DebugResponse.childText(m_frame, "objectName"); //$NON-NLS-1$
	}

	/**
	 * Returns the name of the function (or section) the frame executes.
	 */
	public String getFunctionName() {
		return DebugResponse.childText(m_frame, "functionName"); //$NON-NLS-1$
	}

	/**
	 * Returns the line the frame is at, 0 when unknown.
	 */
	public int getLine() {
		try {
			return Integer.parseInt(DebugResponse.childText(m_frame, "line").trim()); //$NON-NLS-1$
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Returns the arguments of the function call.
	 */
	public String getArguments() {
		return DebugResponse.childText(m_frame, "arguments"); //$NON-NLS-1$
	}
}
