/*
 * Declares the operations the studio asks of the runtime. These cover placing and compiling
 * components, opening table, report, session, revision and compare tools, running the VSC check
 * and setting the accept state of its messages, and validating versions and TIV values. They also
 * cover driving compile activities, launching sessions and creating an IDebugRuntime. Most results
 * come back as an IStatus, a ResponseMessage, or a DOM Document or Element, and several methods
 * signal failure through CoreException. The interface holds no state of its own, so
 * implementations decide any required order of calls.
 */
package com.calravio.fourglstudio.core.bseruntime;

import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.bseruntime.proxies.FourglStudioVersion;
import com.calravio.fourglstudio.proxy.component.SoftwareComponent;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Menu;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.proxy.tde.concrete.Layout;
import com.calravio.projectserver.IModelChangedListener;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.internal.CompileActivity;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface IBseRuntime {
    public void putToBseRuntime(IResource a_tde) throws CoreException;

    public ResponseMessage Compile(SoftwareComponent a_tde);

	public IStatus executeSessionDFE(IModelChangedListener veModelChangedListener,
			DR_Controller m_controller);
	
	public IStatus executeTableFDE(IModelChangedListener m_iInputModel,
			DR_Table m_iInputTable);
	
	public IStatus executeReportRLE (IModelChangedListener m_iInputModel,
			DR_Report m_iInputReport, List<Layout> layoutComponents);
	
	public IStatus executeRevisionsDialog(TDEProperties properties);
	
	public void executeCompareDialog(IFile tdeFile);
	
	public ResponseMessage executeGenerateReport(DR_Report m_iInputReport);
	
	public ResponseMessage executePreviewMenu(DR_Menu m_iInputMenu);
	
	public Document executeAddCommentToScript(IFile iFile) throws CoreException;
	
	public Document executeFunctionProposals(IFile iFile);
	
	public boolean validateTIV(String tiv, String instanceName);
	
	public FourglStudioVersion validateVersion();
	
	public Integer getMaxTIV(String instanceName);
	
    public boolean executeVSC(IFile a_tde, boolean displayResults);
    
    /**
     * VSC messages are named by an int here but by a String in acceptVSCMessage and
     * unacceptVSCMessage, so callers must convert between the two forms; VSCWarning keeps both
     * forms as messageID and int_messageID.
     */
    public Element getVSCMessageHelpRequest(int m_messageId);
    
    public IStatus acceptVSCMessage(String m_messageId, String m_acceptanceText);
    
    public IStatus unacceptVSCMessage(String m_messageId);

	public CompileActivity compileActivity() throws CoreException;
	
	public void cleanActivity() throws CoreException;
	
	public void closeActivity(boolean bKeepRunning) throws CoreException;

	public void moveComponent(ProjectProperties prjProps,Object[] l)throws CoreException;

	public void convertRuntime(IFile iFile);

	public void createTables(IFile iFile);

	/**
	 * Every launch setting is passed as a separate positional argument, including the port, the
	 * debug and new-activity flags, and the console title and icon, so callers must keep them in
	 * declared order.
	 */
	public void launchSession(String argumentString,
			String arguments, int port, boolean debugMode,boolean otherInstance,boolean newActivity,
			String workingDirectory, String consoleTitle, String iconFilePath,
			boolean showConsole, boolean clear) throws CoreException;

	/**
	 * Returns the debug interface declared alongside this one; connectTo is passed as given, and
	 * its format is up to the implementation.
	 */
	public IDebugRuntime createDebugRuntime(String connectTo);

	public boolean checkRuntimeBaseVRC(String instanceName, String baseVersion, String vrc) throws CoreException;

	public boolean hasTableEditPermission(String tableName);

	public CMComponentProperties getComponentImplementation(String componentName, String iFile, String activity);


}
