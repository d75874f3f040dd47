package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.connectivity.proxy.DynamicConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

/**
 * Class to perform a list operation on the Group BDE
 */
public class ListPackages extends DynamicConnection
{
	private static final String NAME = "%name";
	private static final String	BUSINESSOBJECT	= "Group";
	private static final String	METHOD	= "List";
	private static final String OWTEMPLATE ="ListPackages.xml";
	private static final String SPECIAL_METHOD = "GetList";
	/**
	 * False by default, so execute sends the plain List method unless useSpecialList(true) is
	 * called.
	 */
	private boolean m_useSpecialList = false;
	
	public ListPackages()
	{
		super(FourglstudioUiPlugin.getDefault(), OWTEMPLATE);
	}
	
	/**
	 * executes List message listing all Group business objects
	 */
	public ResponseMessage execute()
	{
		//FetchSize 0 means ALL
		this.setIteratorFetchSize(0);
		// The fetch size of 0 applies to both paths. The special path sends GetList through
		// executeSpecialList.
		if (m_useSpecialList){
			return super. executeSpecialList(BUSINESSOBJECT, SPECIAL_METHOD);
		}
		else{
			return super.executeList(BUSINESSOBJECT, METHOD);
		}
	}
	
	/**
	 * Sets the name to be looked up
	 * @param name The name of the group we want to get from the Server
	 */
	public void setName(String name){
		// Replaces the %name placeholder in the ListPackages.xml template. Call this before
		// execute.
		super.replaceCode(NAME, name);
	}
	
	/**
	 * Will send a special list method instead of the normal BDE list
	 */
	public void useSpecialList(boolean useSpecial){
		m_useSpecialList = useSpecial;
	}
}
