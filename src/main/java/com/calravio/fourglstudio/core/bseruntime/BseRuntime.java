package com.calravio.fourglstudio.core.bseruntime;

import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.fourglcm.core.administration.IAdministration;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMComponent;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.bseruntime.proxies.AddCommentToScript;
import com.calravio.fourglstudio.core.bseruntime.proxies.CheckCompany;
import com.calravio.fourglstudio.core.bseruntime.proxies.CheckRuntimeBaseVRC;
import com.calravio.fourglstudio.core.bseruntime.proxies.CleanActivity;
import com.calravio.fourglstudio.core.bseruntime.proxies.CloseTask;
import com.calravio.fourglstudio.core.bseruntime.proxies.ConvertRuntime;
import com.calravio.fourglstudio.core.bseruntime.proxies.CreateTables;
import com.calravio.fourglstudio.core.bseruntime.proxies.EditLayoutReportEditor;
import com.calravio.fourglstudio.core.bseruntime.proxies.ExecuteCompareDialog;
import com.calravio.fourglstudio.core.bseruntime.proxies.ExecuteDFE;
import com.calravio.fourglstudio.core.bseruntime.proxies.ExecuteFDE;
import com.calravio.fourglstudio.core.bseruntime.proxies.ExecuteShowRevisions;
import com.calravio.fourglstudio.core.bseruntime.proxies.FourglStudioVersion;
import com.calravio.fourglstudio.core.bseruntime.proxies.FunctionProposals;
import com.calravio.fourglstudio.core.bseruntime.proxies.GenerateReport;
import com.calravio.fourglstudio.core.bseruntime.proxies.GetOpenDeclaration;
import com.calravio.fourglstudio.core.bseruntime.proxies.GetOpenDeclarationResponse;
import com.calravio.fourglstudio.core.bseruntime.proxies.GetVersion;
import com.calravio.fourglstudio.core.bseruntime.proxies.IsDevelopmentMachine;
import com.calravio.fourglstudio.core.bseruntime.proxies.LaunchProcess;
import com.calravio.fourglstudio.core.bseruntime.proxies.MaxToolsInterfaceVersion;
import com.calravio.fourglstudio.core.bseruntime.proxies.MoveComponent;
import com.calravio.fourglstudio.core.bseruntime.proxies.PreviewMenu;
import com.calravio.fourglstudio.core.bseruntime.proxies.TablePermission;
import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.fourglstudio.proxy.build.Compile;
import com.calravio.fourglstudio.proxy.component.SoftwareComponent;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.TDESourceCode;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Menu;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.proxy.tde.concrete.Layout;
import com.calravio.fourglstudio.proxy.vsc.AcceptVSCMessage;
import com.calravio.fourglstudio.proxy.vsc.ExecuteVSC;
import com.calravio.fourglstudio.proxy.vsc.GetVSCMessageHelp;
import com.calravio.fourglstudio.proxy.vsc.IsVSCEnabled;
import com.calravio.fourglstudio.proxy.vsc.UnAcceptVSCMessage;
import com.calravio.projectserver.IModelChangedListener;
import com.calravio.projectserver.IProjectProperties;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.internal.CompileActivity;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceRuleFactory;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.MultiRule;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BseRuntime implements IBseRuntime
{
	// Members
	private IAdministration m_administration = null;
	private IProject m_project;
	private Element m_cmElementContext = null;
	private BdeManager m_bdeManager = null;
	private String m_bc_address;
	private ProjectProperties m_properties = null;
	/**
	 * These values only select a branch in the editor job's switch, so each must stay distinct.
	 */
	private static final int EDITOR_DFE = 0;
	private static final int EDITOR_RLE = 1;
	private static final int EDITOR_FDE = 3;
	private static final int EDITOR_REVISIONS = 4;
	private static final String START_TIME_TAG1 = "<startTime>";
	private static final String START_TIME_TAG2 = "</startTime>";		
	// cache all the table edit permission
	private final Hashtable<String, Boolean> tableEditPermissionCache = new Hashtable<String, Boolean>();	
	// cache all the TIV
	private final Hashtable<String, Integer> TivCache = new Hashtable<String, Integer>();

	// Constructor
	BseRuntime(IResource resource)
	{
		// Project, activity element, repository address and BDE manager are read once here. Every
		// request from this instance keeps using them.
		m_project = resource.getProject();
		if (m_administration == null)
			m_administration = Administration.getAdministration(m_project); // get the administration object for the project
		m_properties = new ProjectProperties(m_project);
		m_cmElementContext = m_properties.getActivityID();
		m_bc_address = m_properties.getDevelopmentTimeRepositoryAddress();
		m_bdeManager = ConnectivityProxyPlugin.getOLEBdeManager(m_bc_address);
	}

	/**
	 * check if VSC is enabled on the runtime
	 *
	 * @return  true - VSC is enabled; 
	 *           false - VSC is not enabled.
	 * @throws Exception if the request returns a fault
	 */
	public static boolean isVscEnabled(IProjectProperties projectProperties) throws Exception
	{
		boolean bVSCEnabled = false;
		
		Element cmElementContext = projectProperties.getActivityID();
		String bc_address = projectProperties.getDevelopmentTimeRepositoryAddress();
		BdeManager bdeManager = ConnectivityProxyPlugin.getOLEBdeManager(bc_address);
		
		IsVSCEnabled l_vsc = new IsVSCEnabled();
		l_vsc.setBdeManager(bdeManager, cmElementContext);
		ResponseMessage rm = l_vsc.execute();
		if (rm.hasFault())
			throw new Exception(rm.getFaultStatus().getMessage());
		String s = rm.getDataAreaContentsAsString();
		// Any reply text containing "true" counts as enabled. A fault throws with the fault
		// message.
		if (s!=null && s.contains("true"))
			bVSCEnabled = true;
		
		return bVSCEnabled;
	}
    
	/**
	 * check if is development mode 
	 */
	public static boolean isDevSystem(IProjectProperties projectProperties) 
	{
		boolean bIsDevSystem = false;
		
		String bc_address = projectProperties.getDevelopmentTimeRepositoryAddress();
		BdeManager bdeManager = ConnectivityProxyPlugin.getOLEBdeManager(bc_address);
		
		IsDevelopmentMachine isdevmachine = new IsDevelopmentMachine();
		// The request is sent without an activity element, and the reply is read from the
		// isDevMachine tag.
		isdevmachine.setBdeManager(bdeManager, null);
		ResponseMessage rspMessage = isdevmachine.execute();
		Document doc = rspMessage.getDataAreaContentsAsDocument();
		String s = null;
		Node nIsDevMachine = null;
		
		// A missing tag or an empty element leaves the result false. Only text containing "yes"
		// counts.
		nIsDevMachine = doc.getElementsByTagName("isDevMachine").item(0);
		if(null != nIsDevMachine && null != nIsDevMachine.getFirstChild()){
			s = nIsDevMachine.getFirstChild().getNodeValue();
		}
		
		if (s!=null && s.contains("yes")) {
			bIsDevSystem = true;
		}
		return bIsDevSystem;
	}
	
	/**
	 * check if has development license 
	 */
	public static boolean hasDevLicense(IProjectProperties projectProperties) 
	{
		boolean bHasDevLicense = false;
		
		String bc_address = projectProperties.getDevelopmentTimeRepositoryAddress();
		BdeManager bdeManager = ConnectivityProxyPlugin.getOLEBdeManager(bc_address);
		
		IsDevelopmentMachine isdevmachine = new IsDevelopmentMachine();
		isdevmachine.setBdeManager(bdeManager, null);
		ResponseMessage rspMessage = isdevmachine.execute();
		Document doc = rspMessage.getDataAreaContentsAsDocument();
		String s = null;
		Node nIsDevMachine = null;
		
		// This sends the same request as isDevSystem but reads the hasDevLicense tag. The same
		// "yes" rule applies.
		nIsDevMachine = doc.getElementsByTagName("hasDevLicense").item(0);
		if(null != nIsDevMachine && null != nIsDevMachine.getFirstChild()){
			s = nIsDevMachine.getFirstChild().getNodeValue();
		}
		
		if (s!=null && s.contains("yes")) {
			bHasDevLicense = true;
		}
		return bHasDevLicense;
	}

	/**
	 * Compile a software component on the runtime
	 *
	 * @param sc the component to compile
	 * @return the compile response
	 */
	public ResponseMessage Compile(SoftwareComponent sc)
	{
		ResponseMessage response = null;
		IFile file = sc.getFile();
		
		Compile compile = new Compile(sc.getType());
		compile.setName(sc.getName());
		// The compile is marked as personalized only when administration reports the file as
		// checked out.
		boolean needsPersonalizedBuild = m_administration.isCheckedout(file);
		compile.setCheckedOut(needsPersonalizedBuild);
		compile.setBdeManager(m_bdeManager, m_cmElementContext);
		response = compile.execute();
		
		return response;

	}

	/**
	 * Update local component from the BSE Runtime
	 *
	 *
	 * @throws CoreException
	 */
	private IFile getFromBseRuntime(IResource resource)
		throws CoreException
	{
		ICMComponent cmComponent = CMFactory.createCMComponent (m_project);
		return cmComponent.updateComponent (resource);
	}


	/**
	 * Copy local (modified) component to cm store
	 *
	 * @param resource      resource to be copied local to remote
	 *
	 * @throws CoreException
	 */
	public void putToBseRuntime (IResource resource)
	  throws CoreException
	{
		ICMComponent cmComponent = CMFactory.createCMComponent (m_project);
  		cmComponent.copyToCMStore (resource);
	}
  
	public void executeCompareDialog(IFile componentFile)
	{
		//TODO: Need to add code here to make sure the file is CheckedOut
		try
		{
			TDEFactory tdeFactory = new TDEFactory ();
			TDEProperties tdeProperties = tdeFactory.getTDEProperties(componentFile);
			String name = tdeProperties.getName();
			String type = tdeProperties.getType();
			
			ExecuteCompareDialog crRequest = new ExecuteCompareDialog(name, type);
			crRequest.setBdeManager (m_bdeManager, m_cmElementContext);
			crRequest.execute ();
			
		}
		catch(Exception e)
		{
			// Exceptions are printed to standard error and not passed to the caller.
			e.printStackTrace();
		}
	}
		
	// To mutex open/close operation in External Editor thread
	private class ExecuteExternalEditorSchedulingRule implements ISchedulingRule
	{
		/**
		 * Scheduling rule for external editor jobs. It serialises work on one component's
		 * properties file and, where present, its source file.
		 */
		private IResource m_resource;
		private IResource m_sourceresource = null;
		private ExecuteExternalEditorSchedulingRule(IResource resource, IResource sourceresource)
		{
			m_resource = resource;
			m_sourceresource = sourceresource;
		}

		// @see org.eclipse.core.runtime.jobs.ISchedulingRule#contains(org.eclipse.core.runtime.jobs.ISchedulingRule)
		public boolean contains(ISchedulingRule a_rule)
		{
			// Any rule of this class counts as contained, so a job that owns one editor rule may
			// begin another editor rule inside it without blocking.
			return a_rule instanceof ExecuteExternalEditorSchedulingRule;
		}

		// @see org.eclipse.core.runtime.jobs.ISchedulingRule#isConflicting(org.eclipse.core.runtime.jobs.ISchedulingRule)
		public boolean isConflicting(ISchedulingRule a_rule)
		{
			// Two editor rules conflict only when they hold the same properties file object
			// (compared with ==). Editor jobs for different components can therefore run side by
			// side, while a second job for the same component waits.
			if( a_rule instanceof ExecuteExternalEditorSchedulingRule ) {
				return m_resource == ((ExecuteExternalEditorSchedulingRule) a_rule).m_resource;
			}
			return false;
		}

		private ISchedulingRule getCombinedRule()
		{
			// Use a combination of the component itself and the component file to mutex modifications.
			IResourceRuleFactory l_ruleFactory = ResourcesPlugin.getWorkspace ().getRuleFactory ();
			// MultiRule.combine returns the other rule when one side is null. A component without
			// a source file is therefore guarded only by the modify rule of its properties file,
			// plus this rule.
			ISchedulingRule l_combinedRule = MultiRule.combine(m_sourceresource == null ? null : l_ruleFactory.modifyRule (m_sourceresource), l_ruleFactory.modifyRule (m_resource));
			l_combinedRule = MultiRule.combine(l_combinedRule, this);
			return l_combinedRule;
		}

	}
	  /**
	   * execute Revisions dialog
	   *
	   * @param tde  component to show the revisions of
	   */

	public IStatus executeRevisionsDialog(TDEProperties tde) {
		return executeExternalEditor("Revisions Dialog", EDITOR_REVISIONS, null, tde, null);
	}
	
	public IStatus executeSessionDFE (IModelChangedListener editor, DR_Controller sessionTDE)
	{
		return executeExternalEditor("Dynamic Form Editor", EDITOR_DFE, editor, sessionTDE, null);
	}
	  /**
	   * execute ReportRLE
	   *
	   * @param editor       listener notified while the model is in use
	   * @param reportTDE    report to launch RLE for
	   * @param aLayoutList  layouts passed to the editor, may be null
	   */
	public IStatus executeReportRLE (IModelChangedListener editor, DR_Report reportTDE, List<Layout> aLayoutList)
	{
		return executeExternalEditor("Report Layout Editor", EDITOR_RLE, editor, reportTDE, aLayoutList);
	}
	  /**
	   * execute TableFDE
	   *
	   * @param editor    listener notified while the model is in use
	   * @param tableTDE  table to launch FDE for
	   */
	public IStatus executeTableFDE (IModelChangedListener editor, DR_Table tableTDE)
	{
		return executeExternalEditor("Field Dependency Editor", EDITOR_FDE, editor, tableTDE, null);
	}

	/**
	 * Start an external editor for an {@link TDEProperties} in a workspace job
	 *
	 * @param sEditorName                           name of the editor, used in the job name
	 * @param editortype                            the type of editor to start
	 * @param editor                                listener notified while the model is in use
	 * @param tdeProperties                         the component to edit
	 * @param extraData                             layouts for the report layout editor
	 *
	 * @return the status at startup, always OK
	 */
	 public IStatus executeExternalEditor(String sEditorName, final int editortype, IModelChangedListener editor, TDEProperties tdeProperties, final List<Layout> extraData)
	 {
		 IFile tdeFile = tdeProperties.getTDEPropertiesFile().getFile();
		 IFile tdeSourceFile = null;
		 try
		 {
			// If the container or its source cannot be read, tdeSourceFile stays null and only the
			// properties file is locked.
			TDEContainer tdeContainer = new TDEContainer(tdeFile);
			if (tdeContainer.getProperties().supportsSource())
			{
				TDESourceCode tdeSourceCode = tdeContainer.getSourceCode();
				if (null != tdeSourceCode)
					tdeSourceFile = tdeSourceCode.getTDESourceCodeFile().getFile();
			}
		 }
		 catch (CoreException e)
		 {
			//no source code
		 }
	 
		 final String f_bc_address = m_bc_address;
		 final String l_tdeName = tdeProperties.getName();
		 WorkspaceJob job = new WorkspaceJob("external editor '"+sEditorName+"' ("+l_tdeName+")")
		 {
			// @see org.eclipse.core.resources.WorkspaceJob#runInWorkspace(org.eclipse.core.runtime.IProgressMonitor)
			public IStatus runInWorkspace(IProgressMonitor monitor)
			{
				// Each editor job gets its own OLE backend for the length of the editor session.
				// The finally block stops it whether the editor succeeds or fails.
				BdeManager dedicatedManager = null;
				try
				{
					// Get a dedicated bde manager.
					dedicatedManager = ConnectivityProxyPlugin.startDedicatedOleBackend(f_bc_address);

					// An editortype that matches no case leaves the status OK, and the job ends
					// without starting any editor.
					IStatus editstatus = Status.OK_STATUS;
					switch (editortype)
					{
						case EDITOR_DFE:
							// The cast relies on the caller pairing each editor type with the
							// matching TDE class. executeSessionDFE, executeReportRLE and
							// executeTableFDE do so.
							editstatus = startSessionDFE(dedicatedManager, (DR_Controller)tdeProperties);
							break;
						case EDITOR_RLE:
							editstatus = startReportRLE(dedicatedManager, (DR_Report)tdeProperties, extraData);
							break;
						case EDITOR_FDE:
							editstatus = startTableFDE(dedicatedManager, (DR_Table)tdeProperties);
							break;
						case EDITOR_REVISIONS:
							editstatus = startRevisionsDialog(dedicatedManager,tdeProperties);
							break;
					}

					return editstatus;
				}
				catch (CoreException ce)
				{
					// Only CoreException is turned into a status here. Any other exception leaves
					// the job, but the finally block still stops the backend and clears
					// modelInUse.
					FourglstudioCorePlugin.log(ce);
					return ce.getStatus();
				}
				finally
				{
					// Release the dedicated manager
					if (dedicatedManager != null)
						ConnectivityProxyPlugin.stopDedicatedOleBackend(dedicatedManager);
					// Unblock the modal presentation
					if (editor != null) {
						// This runs after the backend is stopped, so the listener is not unblocked
						// while the dedicated manager is still live.
						editor.modelInUse(false);
					}
				}
			}

			/**
			 * execute SessionDFE
			 *
			 * @param a_dedicatedManager
			 * @param sessionTDE        session to launch DFE for
			 * @return
			 */
			private IStatus startSessionDFE(BdeManager a_dedicatedManager, DR_Controller sessionTDE)
			{
				//TODO: Need to add code here to make sure the file is CheckedOut
				IResource sessionFile = sessionTDE.getTDEPropertiesFile().getFile();
				// The checkout state is read once, before the edit. The same value decides both
				// the push before the editor starts and the pull after it.
				boolean isCheckedOut = CMFactory.createCMLocalRegistry(sessionFile).isCheckedout(sessionFile);
				try
				{
					// A checked-out session is copied to the runtime first, so the editor works on
					// the local modifications rather than the stored revision.
					if(isCheckedOut)
						putToBseRuntime(sessionFile);
					ExecuteDFE execDFE = new ExecuteDFE();

					execDFE.setName(sessionTDE.getName());
					execDFE.setVersionID(sessionTDE.getVersionID());
					execDFE.setIsCheckedOut(isCheckedOut);
					execDFE.setBdeManager(a_dedicatedManager, m_cmElementContext);
					ResponseMessage rspMessage = execDFE.execute();
					if(rspMessage.hasFault())
						throw new Exception(rspMessage.getFaultStatus().getMessage());
					// The local copy is only refreshed after the editor returns without a fault.
					// On a fault the exception skips this block and the local file stays as it
					// was.
					if(isCheckedOut)
					{
						// block interferring autobuild for current thread
						boolean l_autoBuildState = setAutobuild(false);
						try
						{
							getFromBseRuntime(sessionFile);
							// recover components asynchronously
							recoverComponentsInJob(rspMessage, FourglStudioFileExtensions.ComponentFileType.Label);
						}
						finally
						{
							// restore autobuild
							setAutobuild (l_autoBuildState);
						}
					}
				}
				catch(Exception e)
				{
					return processException(e);
				}
				return Status.OK_STATUS;
			}
			/**
			 * execute TableFDE
			 *
			 * @param a_dedicatedManager
			 * @param tableTDE          table to launch FDE for
			 * @return
			 */
			private IStatus startTableFDE(BdeManager a_dedicatedManager, DR_Table tableTDE)
			{
				//TODO: Need to add code here to make sure the file is CheckedOut
				IResource tableFile = tableTDE.getTDEPropertiesFile().getFile();
				boolean isCheckedOut = CMFactory.createCMLocalRegistry(tableFile).isCheckedout(tableFile);
				try
				{
					if(isCheckedOut)
						putToBseRuntime(tableFile);
					ExecuteFDE execFDE = new ExecuteFDE();
					execFDE.setName(tableTDE.getName());
					execFDE.setIsCheckedOut(isCheckedOut);
					execFDE.setBdeManager(a_dedicatedManager, m_cmElementContext);
					ResponseMessage rspMessage = execFDE.execute();
					if(rspMessage.hasFault())
						throw new Exception(rspMessage.getFaultStatus().getMessage());
					// Unlike DFE and RLE, the table is pulled back without switching autobuild off
					// and without recovering labels.
					if(isCheckedOut)
						getFromBseRuntime(tableFile);
				}
				catch(Exception e)
				{
					return processException(e);
				}
				return Status.OK_STATUS;
			}
			/**
			 * execute ReportRLE
			 *
			 * @param a_dedicatedManager
			 * @param reportTDE         report to launch RLE for
			 * @param aLayoutList       layouts passed to the editor, may be null
			 * @return
			 */
			private IStatus startReportRLE(BdeManager a_dedicatedManager, DR_Report reportTDE, List<Layout> aLayoutList)
			{
				try
				{
					IResource reportFile = reportTDE.getTDEPropertiesFile().getFile();
					boolean isCheckedOut = CMFactory.createCMLocalRegistry(reportFile).isCheckedout(reportFile);
					if(isCheckedOut)
						putToBseRuntime(reportFile);
					String name = reportTDE.getName();
					EditLayoutReportEditor ERPLayoutEditor = new EditLayoutReportEditor();
					ERPLayoutEditor.setName(name);
					// The editor request takes the checkout state as the text "yes" or "no", not
					// as a boolean.
					if(isCheckedOut)
						ERPLayoutEditor.setCheckedOut("yes");
					else
						ERPLayoutEditor.setCheckedOut("no");
					ERPLayoutEditor.setBdeManager(a_dedicatedManager, m_cmElementContext);

					// pass the layouts to the editor, if any
					if(aLayoutList != null){
						Iterator<Layout> iterator = aLayoutList.listIterator();
						while (iterator.hasNext()) 
						{	
							Layout lLayout = iterator.next();
						    // Each layout is added in list order, with its numeric type sent as a
						    // decimal string.
						    ERPLayoutEditor.setLayout(Integer.toString(lLayout.getLayoutType()),lLayout.getInputField(),lLayout.getSequence());
						}
					}
					
					ResponseMessage response = ERPLayoutEditor.execute();
					if(response.hasFault())
						throw new Exception(response.getFaultStatus().getMessage());

					if(isCheckedOut)
					{
						// block interferring autobuild for current thread
						boolean l_autoBuildState = setAutobuild(false);
						try
						{
							getFromBseRuntime(reportFile);
							// recover components asynchronously
							recoverComponentsInJob(response, FourglStudioFileExtensions.ComponentFileType.Label);
						}
						finally
						{
							// restore autobuild
							setAutobuild (l_autoBuildState);
						}
					}
				}
				catch(Exception e)
				{
					return processException(e);
				}
				return Status.OK_STATUS;
			}

			/**
			 * execute Revisions dialog
			 *
			 * @param a_dedicatedManager the BDE manager use for the request
			 * @param tde the component to show the revisions of
			 * @return resulting status
			 */
			public IStatus startRevisionsDialog(BdeManager a_dedicatedManager, TDEProperties tde)
			{
				try
				{
					String sName = tde.getName();
					String sType = tde.getType();
					ExecuteShowRevisions rev = new ExecuteShowRevisions(sName, sType);
					rev.setBdeManager(a_dedicatedManager, m_cmElementContext);
					ResponseMessage response = rev.execute();
					if(response.hasFault())
						throw new Exception(response.getFaultStatus().getMessage());
					// The local copy is refreshed after every successful dialog, whatever its
					// checkout state.
					IFile componentFile = tde.getTDEPropertiesFile().getFile();
					getFromBseRuntime(componentFile);
				}
				catch(Exception e)
				{
					return processException(e);
				}
				return Status.OK_STATUS;
			}
			
			// This changes the workspace description, so the autobuild setting applies to the
			// whole workspace and not only to this job.
			private boolean setAutobuild(boolean newState)
			{
				IWorkspace workspace = ResourcesPlugin.getWorkspace ();
				IWorkspaceDescription description = workspace.getDescription ();
				boolean l_autoBuilding = description.isAutoBuilding ();
				if(l_autoBuilding != newState)
				{
					description.setAutoBuilding (newState);
					try
					{
						workspace.setDescription (description);
					}
					catch (CoreException e)
					{
						// ignored, autobuild state stays unchanged
					}
				}
				// Returns the state from before the call, for the caller to pass back in its
				// finally block. If setDescription failed, restoring writes the same value again,
				// which is a no-op because the states are equal.
				return l_autoBuilding;
			}
		 };
	
		 // The rule is built from the files found above. If the source lookup failed, only the
		 // properties file is locked against workspace changes while the editor runs.
		 ISchedulingRule l_rule = new ExecuteExternalEditorSchedulingRule(tdeFile, tdeSourceFile).getCombinedRule();
		 job.setRule(l_rule);
		 // Paired with modelInUse(false) in the job's finally block. Every path out of
		 // runInWorkspace releases the modal block again.
		 if (editor != null) // Block modal user interaction
			editor.modelInUse(true);
		 // To avoid delaying of open editor user-action, schedule job with some priority and some delay.
		 // To avoid blocking of workspace job, we schedule executeExternalEditor with grace delay.
		 job.setPriority(Job.INTERACTIVE); // default is LONG
		 // The job starts after a 100 ms delay at INTERACTIVE priority, so this method returns to
		 // the caller before any runtime request is sent.
		 job.schedule(100); // default is 0
		 // This only reports that the job was scheduled. Editor faults come back as the job's
		 // result status, not from this call.
		 return Status.OK_STATUS;
	}
  	
	/**
	 * @param response containing recover candidate components
	 * @param componentType type of the components to be recovered.
	 */
	private void recoverComponentsInJob(final ResponseMessage response, final ComponentFileType componentType)
  	{
  		// The recovery is scheduled, not run. The caller's finally block restores autobuild
  		// without waiting for it. No scheduling rule is set, and the captured response is read
  		// only when the job runs.
  		WorkspaceJob job = new WorkspaceJob("Recover '"+componentType+"s") {
  			// @see org.eclipse.core.resources.WorkspaceJob#runInWorkspace(org.eclipse.core.runtime.IProgressMonitor)
  			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
  				return recoverComponents(response, componentType);
  			}
  		};
  		job.setPriority(Job.INTERACTIVE);
		job.schedule(200); 
  	}
  	
	/**
	* Move components of type componentType modified since the start time in response
	* to the workspace.  The modification date is used to determine files as
	* candidate for recovery.
	* 
	* @param response containing the start time of the modifications.
	* @param componentType type of the components to be recovered.
	* 
	* @return status of operation.
	*/
	private IStatus recoverComponents(ResponseMessage response, ComponentFileType componentType)
	{
		String sResponse = response.getDataAreaContentsAsString();
		String sStarttime = "";
		// The start time is cut out of the raw reply. For "<r><startTime>X</startTime></r>",
		// index1 is 3, the text starts at 3 + 11 = 14, index2 is 15, and the result is "X".
		int index1 = sResponse.indexOf(START_TIME_TAG1);
		int index2 = sResponse.indexOf(START_TIME_TAG2, index1);
		// Only a start tag found after the first character is used. Otherwise sStarttime stays
		// empty and is passed on as it is.
		if(index1 > 0)
		{
			sStarttime = sResponse.substring(index1 + START_TIME_TAG1.length(), index2);
		}
		ICMStore l_cmStore = CMFactory.createCMStore(m_project);
		CMComponentProperties[] mC = l_cmStore.getModifiedComponents(sStarttime, componentType.getItemType());
		for (int i = 0; i < mC.length; i++)
		{
			
			// Do the recovery as required.
			// TDEResource can handle Sessions.
			TDEResource componentResource = null;
			try {
				// A component whose TDEResource cannot be built is logged and skipped. The
				// remaining components are still recovered.
				componentResource = new TDEResource(m_project, mC[i].getName(), mC[i].getType(), false);
			} catch (CoreException ex) {
				FourglstudioCorePlugin.log(ex);
				continue;
			}
			IPath path = componentResource.filePath();
			// resolve component resource.
			IFile compFile = m_project.getFile(path);

			try {
				// A file already in the workspace is only refreshed from the CM store. A missing
				// file is copied in and then registered with the status the server reported.
				if (compFile.exists()) {
					// recover component implicitly without updating
					// administration: the component is already registered
					// as checked real or checked work.
					l_cmStore.getCMComponent().updateComponent(compFile);

				} else {
					// recover physical component New Real and acquire the
					// modified status propagated from server
					IFile recoveredFile = l_cmStore.getCMComponent().copyToWorkspace(mC[i].getName(), mC[i].getType());
					// The server's created/checked-in and checked-out flags are used to register
					// the new file, so local administration matches the server for components
					// first seen here.
					boolean isModOrCreated = mC[i].isCreatedOrCheckedIn();
					boolean isCheckedOut = mC[i].isCheckedOut();
					// update component without updating local CM store: the
					// component has been registered with recovered file path
					// and the status as of last move operation.
					m_administration.updateComponent(recoveredFile, isCheckedOut, false, isModOrCreated);
				}
			} catch (CoreException ce) {
					FourglstudioCorePlugin.log(ce);
					continue;
			}
		}

		// Per-component failures are only logged, so the recovery always reports OK.
		return Status.OK_STATUS;
	} 

	public Document executeFunctionProposals(IFile scriptFile)
	{
		try
		{
			SoftwareComponent comp = new SoftwareComponent(scriptFile, false);
			ProjectProperties proj = new ProjectProperties(m_project);
			FunctionProposals add = new FunctionProposals(comp.getType());
			add.setName(comp.getName());
			add.setType(comp.getType());
			add.setVersionID(proj.getApplicationBaseVRC());
			add.setBdeManager(m_bdeManager, m_cmElementContext);
			ResponseMessage response = add.execute();
			if(response.hasFault())
				throw new Exception(response.getFaultStatus().getMessage());
			return response.getResponseMessageDataAreaAsDocument();
		}
		catch(Exception e)
		{
			// Errors are logged and reported as a null document, not thrown.
			processException(e);
			return null;
		}
	}

	public Document executeAddCommentToScript(IFile scriptFile) throws CoreException
	{
		try
		{
			SoftwareComponent comp = new SoftwareComponent(scriptFile, false);
			IFile componentFile = comp.getFile();
			// The local script is copied to the runtime first, so the comment request works on the
			// current local content.
			putToBseRuntime(componentFile);
			ProjectProperties proj = new ProjectProperties(m_project);
			AddCommentToScript add = new AddCommentToScript(comp.getType());
			add.setName(comp.getName());
			add.setType(comp.getType());
			add.setVersionID(proj.getApplicationBaseVRC());
			add.setBdeManager(m_bdeManager, m_cmElementContext);
			ResponseMessage response = add.execute();
			if(response.hasFault())
				throw new Exception(response.getFaultStatus().getMessage());
			return response.getResponseMessageDataAreaAsDocument();
		}
		catch(Exception e)
		{
			// The error is logged once in processException and then passed to the caller as a
			// CoreException carrying that status.
			throw new CoreException(processException(e));
		}
	}
  
  /**
   * validate the TIV
   * @param   TIV
   * @param   componentCode component code, its first two characters are the package code
   * @return   true if the TIV is valid
   */
	public boolean validateTIV(String TIV, String componentCode) {
		try {
			// A blank TIV is invalid. A null TIV throws here and ends up as false through the
			// catch below.
			if (TIV.trim().equalsIgnoreCase(""))
				return false;

			// Parsed without trimming, so " 3" throws NumberFormatException and the TIV is
			// reported invalid.
			int TIVToCheck = Integer.parseInt(TIV);			
			Integer maxTiv = getMaxTIV(componentCode);

			// A TIV equal to the maximum is valid. With a maximum of 3, "3" passes and "4" fails.
			if (TIVToCheck > maxTiv)
				return false;

			return true;
		} catch (Exception e) {
			// This also catches the unboxing failure when getMaxTIV returns null, so a maximum
			// that cannot be read makes every TIV invalid.
			processException(e);
		}
		return false;
	}	
	
	/**
	 * validate the Version
	 * @return FourglStudioVersion
	 */
	
	//TODO include the UI session version on the screen.
	
	public FourglStudioVersion validateVersion()
	{
		// The version check runs once per Eclipse session, guarded by the plugin flag. Later calls
		// return null.
		if (FourglstudioCorePlugin.isVersionChecked() == true)
		{
			return null; // No need to go validate it again as this only needs to be done once per eclipse
		}
		
		FourglStudioVersion fglVersion = new FourglStudioVersion();
		GetVersion gVersion = new GetVersion();
		gVersion.setBdeManager(m_bdeManager, m_cmElementContext);
		ResponseMessage responseMessage = gVersion.execute();
		Document dVersion = responseMessage.getResponseMessageDataAreaAsDocument();
		
		// TODO : better at button/Session level or Tools level where the version displays
		// TODO : determine what we will need to support (windows, consolidated server, EAS...)
		fglVersion.setCurrentErpLnEnvironment("Enterprise Server");		
		
		if(null != dVersion)
		{
			Node nToolsVersion = null;
			Node nFourglVersion = null;
			nToolsVersion = dVersion.getElementsByTagName("erplnToolsVersion").item(0);
			nFourglVersion = dVersion.getElementsByTagName("fourglStudioVersion").item(0);
			if(null != nToolsVersion)
			{
				String erpLnToolsVersion = nToolsVersion.getFirstChild().getNodeValue();
				fglVersion.setCurrentErpLnToolsVersion(erpLnToolsVersion);
			}

			if(null != nFourglVersion)
			{
				//4GL studio version
				String fourglStudioVersion = nFourglVersion.getFirstChild().getNodeValue();
				fglVersion.setRequiredFourglStudioVersion(fourglStudioVersion);
			}
			
			if(null != fglVersion)
			{
				fglVersion.validateVersionInformation();
			}
			
			// The flag is set only when a data area arrived. A reply without one returns null and
			// lets the next call check again.
			FourglstudioCorePlugin.setVersionChecked(true);
			return fglVersion;
		}
		else
		{
			return null;
		}
	}

	/* Helper method to look up the max TIV in the DB
	 * for the package of the component code (its first two characters).
	 * Results are cached per package.
	 */	
	public Integer getMaxTIV(String componentCode)
	{
		Integer maxTiv = null;
		try
		{
			// The cache key is the first two characters, so "ab123" and "ab999" share one lookup.
			// A code shorter than two characters throws, is logged, and yields null.
			String packageCode = componentCode.substring(0, 2);	
			maxTiv = TivCache.get(packageCode);
			// A value is cached only after a successful lookup, for the life of this runtime
			// object. Later changes on the server are not seen by this instance.
			if (maxTiv == null) {
				MaxToolsInterfaceVersion max = new MaxToolsInterfaceVersion(packageCode);
				max.setBdeManager(m_bdeManager, m_cmElementContext);
				ResponseMessage rspMessage1 = max.execute();
				Document doc1 = rspMessage1.getResponseMessageDataAreaAsDocument();
				Node node1 = null;
				node1 = doc1.getElementsByTagName("tivLevel").item(0);
				// A reply without a tivLevel element is not cached. The method returns null, and
				// the next call asks the server again.
				if (node1 != null) {
					String value = node1.getFirstChild().getNodeValue();
					int responseMaxTiv = Integer.parseInt(value);
					maxTiv = responseMaxTiv;
					TivCache.put(packageCode, maxTiv);
				}
			}
		}
		catch (Exception e)
		{
			processException(e);
		}
		return maxTiv;
	}
	
	public ResponseMessage executePreviewMenu(DR_Menu menuTDE)
	{
		ResponseMessage response = null;
		try
		{
			PreviewMenu preview = new PreviewMenu();
			preview.setName(menuTDE.getName());
			preview.setVersionID(menuTDE.getVersionID());
			preview.setBdeManager(m_bdeManager, m_cmElementContext);
			response = preview.execute();
			if(response.hasFault())
				throw new Exception(response.getFaultStatus().getMessage());
		} 
		catch (Exception e) 
		{
			processException(e);
		}
		return response;
	} 
	
	public ResponseMessage executeGenerateReport(DR_Report reportTDE)
	{
		GenerateReport generateReport = new GenerateReport();
		generateReport.setName(reportTDE.getReportName());
		generateReport.setVersionID("");	//TODO Values needs to come from Java Property table
		generateReport.setDescription(reportTDE.getReportDescription());
		generateReport.setAdditionalConstraints(reportTDE.getReportToolsInterfaceVersion());
		generateReport.setDescriptionReference(reportTDE.getReportLabelCode()); 
		generateReport.setType("report");	//TODO Values needs to come from Java Property table
		generateReport.setTable(reportTDE.getGenerateTable());	//TODO Values needs to come from Java Property table
	    generateReport.setOverwrite(reportTDE.isGenerateOverWrite());	//TODO Values needs to come from Java Property table
	    generateReport.setSize(reportTDE.getReportDefaultReportSize());
	    generateReport.setReportType(reportTDE.getGenerateType());	//TODO Values need to come from Java Property table
	    generateReport.setUsedIndex(reportTDE.getGenerateUsedIndex());	//TODO Values needs to come from Java Property table
	    generateReport.setViewFieldsPageOn(reportTDE.getGenerateViewFieldsPageOn());	//TODO Values need to come from Java Property table
	    generateReport.setViewFieldsPageOff(reportTDE.getGenerateViewFieldsPageOff());	//TODO Values need to come from Java Property table
	    
	    generateReport.setInputfields(reportTDE.getReportInputFields());
	   
		generateReport.setBdeManager(m_bdeManager,m_cmElementContext);
		
		ResponseMessage response = generateReport.execute();
		
		// A faulted reply is returned without recovering any components.
		if(response.hasFault())
			return response;
		// Recovery runs synchronously in the caller's thread, labels before reports. The editors
		// instead recover in a separate job.
		recoverComponents(response, FourglStudioFileExtensions.ComponentFileType.Label);
		recoverComponents(response, FourglStudioFileExtensions.ComponentFileType.Report);
		return response;
		
	}
	
	/**
	 * Close the current activity on the runtime
	 *
	 * @param a_isCancel
	 * @throws CoreException 
	 */
	public void closeActivity(boolean a_isCancel) throws CoreException 
	{
		IProjectProperties pr = new ProjectProperties(m_project);
		CloseTask closeTask = new CloseTask(a_isCancel, pr.integrationWithPMC());
	
		closeTask.setBdeManager(m_bdeManager, m_cmElementContext);
		ResponseMessage l_response = closeTask.execute();

		if (l_response.hasFault()) {
			
			throw new CoreException(l_response.getFaultStatus());
		}
		
		Document docCloseTask = l_response.getResponseMessageDataAreaAsDocument();
		// The result code is read from the first text node under the first child of the first
		// FglStudio element.
		Node nameNode = docCloseTask.getElementsByTagName("FglStudio").item(0).getFirstChild().getFirstChild();
		
		// Only the code "0" counts as success. Any other code is turned into a CANCEL status.
		if (! nameNode.getNodeValue().equalsIgnoreCase("0")) {
			throw new CoreException(Status.CANCEL_STATUS);
		}
		// The task owner is reset only after the runtime confirmed the close.
		pr.setTaskAssignedTo("nobody - (Activity closed or ended)");

	}
	

	/**
	 * Move components into other activities on same project.  
	 *
	 * @throws CoreException if move operation produces error
	 */

	public void moveComponent(ProjectProperties properties, Object[] remoteChangedComponents) throws CoreException
	{
		MoveComponent moveComp = new MoveComponent();
		moveComp.setActivityName(properties.getTaskName() );
		moveComp.setActivityUUID (properties.getTaskLabel());
		moveComp.setActivityBaseVRC (properties.getApplicationBaseVRC());
	    moveComp.setActivityContext (properties.getTaskContext());
	    
		String componentString = "";
		
		
		for (int i = 0; i < remoteChangedComponents.length; i++)
		{
		    CMComponentProperties componentProperties = (CMComponentProperties)remoteChangedComponents[i];
			if(componentProperties != null)
			{
				// Each component adds one fragment. For name "a" and type "b" it adds
				// "<Component><name>a</name><type>b</type></Component>". Null entries are skipped,
				// and every other entry must be a CMComponentProperties.
				componentString = componentString +"<Component><name>"+componentProperties.getName()+"</name><type>"+componentProperties.getType()+"</type></Component>";	
			}
		}
		// An empty or all-null array sends an empty component list.
		moveComp.setComponentsToMove(componentString);
		moveComp.setBdeManager( m_bdeManager,m_cmElementContext);
		
		
		ResponseMessage l_response = moveComp.execute();

		if (l_response.hasFault()) {
			
			throw new CoreException(l_response.getFaultStatus());
		}
		
		Document docCloseTask = l_response.getResponseMessageDataAreaAsDocument();
		Node nameNode = docCloseTask.getElementsByTagName("FglStudio").item(0).getFirstChild().getFirstChild();
		
		if (! nameNode.getNodeValue().equalsIgnoreCase("0")) {
			throw new CoreException(Status.CANCEL_STATUS);
		}

		
		
	}
	/**
	 * Convert the runtime of the component
	 */
	public void convertRuntime(IFile componentFile)
	{
		try
		{
			TDEFactory tdeFactory = new TDEFactory ();
			TDEProperties tdeProperties = tdeFactory.getTDEProperties(componentFile);
			String name = tdeProperties.getName();
			String type = tdeProperties.getType();

			ComponentFileType compType = ComponentFileType.getComponentTypeFromType(type);
			ConvertRuntime crRequest = new ConvertRuntime(compType, name);
			crRequest.setBdeManager (m_bdeManager, m_cmElementContext);
			crRequest.execute ();
			
		}
		catch(Exception e)
		{
			// Exceptions are printed to standard error and not passed to the caller.
			e.printStackTrace();
		}
	}
	
	/**
	 * Create the tables of the component
	 */
	public void createTables(IFile componentFile)
	{
		try
		{
			TDEFactory tdeFactory = new TDEFactory ();
			TDEProperties tdeProperties = tdeFactory.getTDEProperties(componentFile);
			String name = tdeProperties.getName();
			String type = tdeProperties.getType();

			ComponentFileType compType = ComponentFileType.getComponentTypeFromType(type);
			CreateTables crRequest = new CreateTables(compType, name);
			crRequest.setBdeManager (m_bdeManager, m_cmElementContext);
			crRequest.execute ();
			
		}
		catch(Exception e)
		{
			// Exceptions are printed to standard error and not passed to the caller.
			e.printStackTrace();
		}
	}
	
	/**
	 * executes VSC on current file
	 * @return true if there are blocking errors and VSC flag needs to be set.
	 */
	public boolean executeVSC(IFile a_componentFile, boolean isChanged)
    {
		String sComponentExtension = a_componentFile.getFileExtension();
		ComponentFileType ctType = ComponentFileType.getComponentTypeFromExtension(sComponentExtension);
		// The extension and its dot are stripped below. For "abc.ext", 7 - 3 - 1 = 3 gives "abc".
		// The file must have an extension, or the length call fails on null.
		String sComponentName = a_componentFile.getName();
		// strip off extension.
		sComponentName = sComponentName.substring(0, sComponentName.length() - sComponentExtension.length() - 1);
		ExecuteVSC l_vsc = new ExecuteVSC(sComponentName, ctType.getItemType());
		l_vsc.setBdeManager(m_bdeManager, m_cmElementContext);
	
		ResponseMessage rM = l_vsc.execute();
		Document docDA = rM.getDataAreaContentsAsDocument();
		// The default is true, so a missing data area or a parse failure marks the component as
		// having blocking errors.
		boolean bBlockingErrors = true;
		if (docDA != null) {
			Element elemVSC = docDA.getDocumentElement();
			try
			{
				final VSCResult vscResult = new VSCResult((Element)elemVSC.getElementsByTagName("vscResult").item(0));
				bBlockingErrors = vscResult.parseXML(); //whether any blocking errors need to be created
				IWorkspaceRunnable l_markerRunnable = new IWorkspaceRunnable() {
					public void run(IProgressMonitor a_monitor) throws CoreException
					{
						vscResult.createMarkers(a_componentFile);
					}
				};
		        IWorkspace l_workspace = ResourcesPlugin.getWorkspace ();
		        // Markers are created inside one workspace operation with AVOID_UPDATE, so their
		        // resource change notifications are batched.
		        l_workspace.run (l_markerRunnable, null, IWorkspace.AVOID_UPDATE, null);
			}
			catch (Exception ex)
			{
				ex.printStackTrace ();
			}
		}
		// The VSC state and the change event are always updated, even when the result could not be
		// read.
		m_administration.setVSCHappy(a_componentFile, !bBlockingErrors);
		FourglstudioCorePlugin.getDefault().fireResourceChanged(a_componentFile);
		return bBlockingErrors;
    }

	/* (non-Javadoc)
	 * @see com.calravio.fourglstudio.core.bseruntime.IBseRuntime#acceptVSCMessage(java.lang.String, java.lang.String)
	 */
	public IStatus acceptVSCMessage(String warningID, String acceptText)
	{
		AcceptVSCMessage acceptVSC = new AcceptVSCMessage(warningID, acceptText);
		acceptVSC.setBdeManager(m_bdeManager, m_cmElementContext);
		ResponseMessage rm = acceptVSC.execute();
		if (rm.hasFault()) {
			FourglstudioCorePlugin.log(rm.getFaultStatus());
			return rm.getFaultStatus();
		}

		return Status.OK_STATUS;
	}

	/* (non-Javadoc)
	 * @see com.calravio.fourglstudio.core.bseruntime.IBseRuntime#unacceptVSCMessage(java.lang.String)
	 */
	public IStatus unacceptVSCMessage(String warningID)
	{
		UnAcceptVSCMessage unacceptVSC = new UnAcceptVSCMessage(warningID);
		unacceptVSC.setBdeManager(m_bdeManager, m_cmElementContext);
		ResponseMessage rm = unacceptVSC.execute();
		if (rm.hasFault()) {
			FourglstudioCorePlugin.log(rm.getFaultStatus());
			return rm.getFaultStatus();
		}
		return Status.OK_STATUS;
	}

	/* (non-Javadoc)
	 * @see com.calravio.fourglstudio.core.bseruntime.IBseRuntime#getVSCMessageHelpRequest(int)
	 */
	public Element getVSCMessageHelpRequest(int iVscMessageID)
	{
		GetVSCMessageHelp getVSCMessageHelp = new GetVSCMessageHelp(iVscMessageID);
		getVSCMessageHelp.setBdeManager(m_bdeManager, m_cmElementContext);
		ResponseMessage rm = getVSCMessageHelp.execute();
		return rm.getDataAreaContentsAsDocument().getDocumentElement();
	}

    

	/* (non-Javadoc)
	 * @see com.calravio.fourglstudio.core.bseruntime.IBseRuntime#launchSession(
	 *   java.lang.String, java.lang.String, int, boolean, boolean, boolean, 
	 *   java.lang.String, java.lang.String, java.lang.String, boolean, boolean)
	 */
	public void launchSession(
			String sessionID,
			String sessionCode,
			int companyNumber,
			boolean debugMode,
			boolean profileMode,
			boolean profileSort,
			String profileFilter,
			String profileServerDir,
			String profileClientDir,
			boolean profileFlushDB,
			boolean profileDefaultBrowser) throws CoreException
	{
		LaunchProcess launchProcess = new LaunchProcess();
		launchProcess.setSessionID(sessionID);
		launchProcess.setSessionCode(sessionCode);
		launchProcess.setDebugMode(debugMode);
		// A negative company number is not sent at all.
		if (companyNumber > -1) {
			launchProcess.setCompanyNumber(""+companyNumber);
		}
		
		launchProcess.setProfileMode(profileMode);
		// Profile options are sent only in profile mode. Otherwise the runtime gets only the mode
		// flag.
		if (profileMode) {
			launchProcess.setProfileSort(profileSort);
			launchProcess.setProfileFilter(profileFilter);
			launchProcess.setProfileServerDir(profileServerDir);
			launchProcess.setProfileClientDir(profileClientDir);
			launchProcess.setProfileFlushDB(profileFlushDB);
			launchProcess.setProfileDefaultBrowser(profileDefaultBrowser);
		}
			
		launchProcess.setEventAdress(FourglstudioCorePlugin.getDebugConnectionEventAddress());
		launchProcess.setBdeManager(m_bdeManager, m_cmElementContext);
		
		ResponseMessage response = launchProcess.execute();
		// if no response (must throw exception) or faulted (throw exception with fault details)
		if (response == null || response.hasFault()) {
			FourglstudioCorePlugin.log(response.getFaultStatus());
			throw new CoreException(response.getFaultStatus());
		} 
	}
	
	/* (non-Javadoc)
	 * @see com.calravio.fourglstudio.core.bseruntime.IBseRuntime#checkRuntimeBaseVRC(String, String, String)
	 */
	public boolean checkRuntimeBaseVRC(String sessionCode, String sBaseVersion, String company) throws CoreException
	{
		boolean validRuntime = false;
	
		CheckRuntimeBaseVRC checkRuntimeBaseVRC = new CheckRuntimeBaseVRC();
		checkRuntimeBaseVRC.setSessionCode(sessionCode);
		checkRuntimeBaseVRC.setBaseVersion(sBaseVersion);
		checkRuntimeBaseVRC.setCompany(company);
		checkRuntimeBaseVRC.setBdeManager(m_bdeManager, m_cmElementContext);
		
		ResponseMessage response = checkRuntimeBaseVRC.execute();
		// if no response (must throw exception) or faulted (throw exception with fault details)
		if (response == null || response.hasFault()) {
			throw new CoreException(response.getFaultStatus());
		}
		else {
			//Let's get the return result and determine what to send back
			Document dcmCheckComp = response.getResponseMessageDataAreaAsDocument();
			if(null != dcmCheckComp)
			{
				Node nResult = null;
				nResult = dcmCheckComp.getElementsByTagName("dbgResult").item(0);
				if(null != nResult)
				{
					String result = nResult.getFirstChild().getNodeValue();
					// Any dbgResult other than "0" (after trimming) counts as valid. A missing
					// element leaves the result false.
					if(null != result && !result.trim().equalsIgnoreCase("0") )
						validRuntime = true;
				}
			}
		}
		return validRuntime;
	}
	
	/* (non-Javadoc)
	 * @see com.calravio.fourglstudio.core.bseruntime.IBseRuntime#checkCompany(int)
	 */
	public boolean checkCompany(int sCompany) throws CoreException
	{
		boolean validComp = false;
		
		CheckCompany checkCompnr = new CheckCompany();
		checkCompnr.setCompany(sCompany);
	    // The company check is sent without an activity element.
	    checkCompnr.setBdeManager(m_bdeManager, null);
	    
	    ResponseMessage response = checkCompnr.execute();
	    // if no response (must throw exception) or faulted (throw exception with fault details)
	    if (response == null || response.hasFault()) {
	    	// A fault is reported as CANCEL_STATUS, without the fault details.
	    	throw new CoreException(Status.CANCEL_STATUS);
	    }
	    else {
	    	//Let's get the return result and determine what to send back
	    	Document dcmCheckComp = response.getResponseMessageDataAreaAsDocument();
	    	if(null != dcmCheckComp)
	    	{
	    		Node nResult = null;
	    		nResult = dcmCheckComp.getElementsByTagName("dbgResult").item(0);
	    		if(null != nResult)
	    		{
	    			String result = nResult.getFirstChild().getNodeValue();
	    			// Any dbgResult other than "0" (after trimming) marks the company valid. A
	    			// missing element leaves it invalid.
	    			if(null != result && !result.trim().equalsIgnoreCase("0") )
	    				validComp = true;
	    		}
	    	}
	    }
	    return validComp;
	}
	
	/* (non-Javadoc)
	 * @see com.calravio.fourglstudio.core.bseruntime.IBseRuntime#createDebugRuntime(String)
	 */
	public IDebugRuntime createDebugRuntime(String processID)
	{
		return new DebugRuntime(m_bdeManager, m_cmElementContext, processID);
	}

	public boolean hasTableEditPermission(String packageCode) {
		// Hashtable rejects null keys, so packageCode must not be null.
		Boolean b = tableEditPermissionCache.get(packageCode);
		if (b == null) {
			TablePermission tbPermission = new TablePermission();
			tbPermission.setPackageCode(packageCode);
			tbPermission.setBdeManager(m_bdeManager, m_cmElementContext);
			ResponseMessage response = tbPermission.execute();
			// A faulted reply returns false without caching, so the next call retries the request.
			if (response == null || response.hasFault()) {
				FourglstudioCorePlugin.log(response.getFaultStatus());
				return false;
			}

			String sReply = response.getDataAreaContentsAsString();
			int index = sReply.indexOf("yes");
			if (index > 0) {
				b = true;
			} else {
				b = false;
			}
			// Both true and false are cached per package code, so a denied permission is not asked
			// for again by this instance.
			tableEditPermissionCache.put(packageCode, b);
		}
		return b;
	}
	
	/**
	 * log the exception as an error status
	 * @param Exception to be processed
	 * @return the logged error status
	 */
	private IStatus processException(Exception e)
	{
		// ERROR is used as both severity and code, and the exception message becomes the status
		// message.
		IStatus ErrorStatus = new Status(Status.ERROR, "com.calravio.fourglstudio.core", Status.ERROR, e.getMessage(), e); 
		FourglstudioCorePlugin.log(ErrorStatus);
		return ErrorStatus;
	}
	 /**
	   *
	   * @param compName     component code
	   * @param compType     component runtime type
	   * @param search       function to search for
	   * @return             properties of the implementing component with the line number, or null on a fault
	   */	

	@Override
	public CMComponentProperties getComponentImplementation(String compName, String compType, String search)
	{
		GetOpenDeclaration function = new GetOpenDeclaration();
		function.setCompCodeFunction(compName);
		function.setCompTypeFunction(compType);
		function.setBdeManager(m_bdeManager, m_cmElementContext);
		function.setFunction(search);
		ResponseMessage response = function.execute();
		// A faulted lookup returns null. The line number must be numeric, or Integer.valueOf
		// throws NumberFormatException to the caller.
		if (!response.hasFault()) {
			GetOpenDeclarationResponse info = new GetOpenDeclarationResponse(
					response);
			return new CMComponentProperties(info.getCompCodeFunction(), info
					.getCompTypeFunction(), Integer.valueOf(info.getLineno())
					.intValue());
		}
		return null;
	}

	   /**
	   * run activity compile on remote
	   * @return the activity
	   * @throws CoreException
	   */
	public CompileActivity compileActivity() throws CoreException
	{
		FourglStudioRequestMessage connection = new FourglStudioRequestMessage(
				FourglstudioProxyPlugin.getDefault(), null);
		connection.setBdeManager(m_bdeManager, null);

		CompileActivity ca = new CompileActivity(m_properties.getTaskLabel(),
				m_properties.getTaskName(), connection);
		// The activity compile request is sent without an activity element and is identified by
		// the task label and name from the project properties.
		ca.execute();
		
		return ca;
	}
	
	/**
	 * clean activity
	 *
	 * @throws CoreException
	 */

	public void cleanActivity() throws CoreException
	{
		CleanActivity ca = new CleanActivity();
		ca.setBdeManager(m_bdeManager, m_cmElementContext);
		ResponseMessage response = ca.execute();
		if (null == response || response.hasFault())
		{
			FourglstudioCorePlugin.log(response.getFaultStatus());
			throw new CoreException(response.getFaultStatus());
		}
	}
}
