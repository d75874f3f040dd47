package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

import org.w3c.dom.Element;

/**
 * Builds a DR_Report EditLayout request. Layout elements collected through setLayout replace
 * %layouts when execute runs.
 */
public class EditLayoutReportEditor {

	/*
	 		Looks like:
			@<DR_Report>
				<name>main</name> 
				<type>report</type>
				<isCheckedOut>false</isCheckedOut>
				<Layout>
					<layoutType>report</layoutType>
					<inputField>line1</inputField>
					<sequence>1</sequence>
				</Layout>
				<Layout>
					<layoutType>report</layoutType>
					<inputField>line2</inputField>
					<sequence>2</sequence>
				</Layout>
				...
				<Layout>
					<layoutType>tab</layoutType>
					<inputField></inputField>
					<sequence>1</sequence>
				</Layout>
				<Layout>
					<layoutType>tab</layoutType>
					<inputField></inputField>
					<sequence>2</sequence>
				</Layout>
				...
				<Layout>
					<layoutType>output</layoutType>
					<inputField></inputField>
					<sequence>1</sequence>
				</Layout>
				<Layout>
					<layoutType>output</layoutType>
					<inputField>outline1</inputField>
					<sequence>2</sequence>
				</Layout>
				<Layout>
					<layoutType>output</layoutType>
					<inputField>outline2</inputField>
					<sequence>3</sequence>
				</Layout>
				<Layout>
					<layoutType>output</layoutType>
					<inputField></inputField>
					<sequence>4</sequence>
				</Layout>
				...
			</DR_Report> 

	 */

	// business object
	private static final String BUSINESSOBJECT = "DR_Report";
	// Request Template
	private static final String REQUESTTEMPLATE = "@<DR_Report>" +
													"<name>%Name</name>" +
													"<type>report</type>" +
													"<isCheckedOut>%isCheckedOut</isCheckedOut>" +
													"%layouts" +
											      "</DR_Report>";
												  
	//Method Name
	private static final String METHOD = "EditLayout";
	
	private static final String NAME = "%Name";
	private static final String ISCHECKEDOUT = "%isCheckedOut";
	
	private static final String HASLAYOUTS = "%layouts";
	private static final String LAYOUT_START_TAG = "<Layout>";
	private static final String LAYOUT_END_TAG = "</Layout>";			
																	
	private static final String LAYOUTTYPE_START_TAG = "<layoutType>";
	private static final String LAYOUTTYPE_END_TAG = "</layoutType>";
	
	private static final String INPUTFIELD_START_TAG = "<inputField>";
	private static final String INPUTFIELD_END_TAG = "</inputField>";
	
	private static final String SEQUENCE_START_TAG = "<sequence>";
	private static final String SEQUENCE_END_TAG = "</sequence>";
	
	/**
	 * Stays null until the first accepted setLayout. It then holds the Layout elements joined in
	 * call order.
	 */
	private String mLayoutNode = null;
	
	private FourglStudioRequestMessage m_fglStudioMessage;

	public EditLayoutReportEditor(){
		m_fglStudioMessage = new FourglStudioRequestMessage(FourglstudioProxyPlugin.getDefault(), REQUESTTEMPLATE);
	}
	
	public void setName(String name){
		m_fglStudioMessage.replaceCode(NAME, name);
	}
	
	public void setCheckedOut(String aCheckout){
		m_fglStudioMessage.replaceCode(ISCHECKEDOUT, aCheckout);
	}
	
	/**
	 * Calls with an empty layout type or sequence are ignored. An empty input field is allowed, as
	 * in the output and tab examples above. A null type or sequence throws, and whitespace-only
	 * values are kept.
	 */
	public void setLayout(String aLayoutType, String aInputField, String aSequence){
		
		// if there is no layout type, or no sequence then 
		// don't add the layout to the list.
		if(aLayoutType.equalsIgnoreCase("") ||
		   aSequence.equalsIgnoreCase("")){
			return;
		}
		
		 /*
		  	<Layout>
			<layoutType>report</layoutType>
			<inputField>line1</inputField>
			<sequence>1</sequence>
		</Layout>
		  */
			
		// add layout type node
		String lLayout = LAYOUT_START_TAG + LAYOUTTYPE_START_TAG +
						 aLayoutType + LAYOUTTYPE_END_TAG;
		
		// add input field node
		lLayout += INPUTFIELD_START_TAG + aInputField + INPUTFIELD_END_TAG;
		
		// add sequence
		lLayout += SEQUENCE_START_TAG + aSequence + SEQUENCE_END_TAG;
		
		// ("report", "line1", "1") gives
		// "<Layout><layoutType>report</layoutType><inputField>line1</inputField><sequence>1</sequence></Layout>".
		// Values are inserted as given.
		lLayout += LAYOUT_END_TAG;
		
		// Call order decides the order of Layout elements in the request. No sorting by type or
		// sequence happens.
		if(mLayoutNode == null){
			mLayoutNode = lLayout;
		}
		else{
			mLayoutNode += lLayout;
		}
	}
	
	/**
	 * Execute this message
	 * @return the response message
	 */
	public ResponseMessage execute() {
		
		// update the layout list
		if(mLayoutNode == null || mLayoutNode.equalsIgnoreCase("")){
			// With no layouts, %layouts is replaced by an empty string, so the placeholder text is
			// never sent.
			m_fglStudioMessage.replaceCode(HASLAYOUTS,"");
		}
		else{
			m_fglStudioMessage.replaceCodeWithoutPattern(HASLAYOUTS,mLayoutNode);
		}
		
		ResponseMessage mess = m_fglStudioMessage.executeBde(BUSINESSOBJECT, METHOD);

		// reset the message
		m_fglStudioMessage.ResetControllingAttributes();
		
		return mess;
	}
	
	public void setBdeManager(BdeManager p_bdeManager, Element p_cmContext)
    {
		m_fglStudioMessage.setBdeManager(p_bdeManager, p_cmContext);
    }
	
	public void setTimeOut(int timeOut){
		m_fglStudioMessage.setTimeOut(timeOut);
	}
}
