package com.calravio.fourglstudio.proxy.build;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;

/**
 * Compiles a software component on the development runtime. The answer is read by
 * {@link com.calravio.fourglstudio.proxy.build.response.CompileResponse}.
 */
public class Compile extends FourglStudioRequestMessage {

	private static final String OWTEMPLATE = "Compile.xml";
	private static final String METHOD = "Compile";

	private static final String TDENAME = "%tdeName";
	private static final String NAME = "%name";
	private static final String TYPE = "%type";
	private static final String ISCHECKEDOUT = "%isCheckedOut";

	private String m_tdeName;

	/**
	 * @param p_type the component type, its business object is the one that compiles it
	 */
	public Compile(String p_type) {
		super(FourglstudioProxyPlugin.getDefault(), OWTEMPLATE);
		m_tdeName = ComponentFileType.getBdeNameFromType(p_type);
		super.replaceCode(TDENAME, m_tdeName);
		super.replaceCode(TYPE, p_type);
	}

	public void setName(String p_name) {
		super.replaceCode(NAME, p_name);
	}

	/**
	 * @param p_checkedOut true to compile the activity's own (checked out) copy
	 */
	public void setCheckedOut(boolean p_checkedOut) {
		super.replaceCode(ISCHECKEDOUT, p_checkedOut ? "yes" : "no");
	}

	/**
	 * Execute this message
	 * @return the response message
	 */
	public ResponseMessage execute() {
		return super.executeBde(m_tdeName, METHOD);
	}
}
