package com.calravio.fourglstudio.proxy.debug.response;

/**
 * The texts of the result codes of the <code>Debug.dbg*</code> calls.
 */
public interface IDebugResultConstants {

	/**
	 * Description of each result code; the code is the index.
	 */
	String[] Description = {
		"The request succeeded.", //$NON-NLS-1$
		"The process does not exist.", //$NON-NLS-1$
		"The process is not suspended.", //$NON-NLS-1$
		"The variable is unknown.", //$NON-NLS-1$
		"The value does not suit the type of the variable.", //$NON-NLS-1$
		"The array index is out of range." //$NON-NLS-1$
	};
}
