package com.calravio.fourglstudio.core.builders;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMLocalRegistry;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.core.validation.ValidationProblems;
import com.calravio.fourglstudio.proxy.component.SoftwareComponent;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.projectserver.ProjectProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IncrementalProjectBuilderBIC extends IncrementalProjectBuilder implements IResourceDeltaVisitor {
	public final static String BUILDER_ID = "com.calravio.fourglstudio.core.bic";
	//locking rule so that only one VSC job can happen at once.
	private VSCSchedulingRule m_VSCRule = VSCSchedulingRule.getInstance();

	private ArrayList<IFile> m_functionsInProject = null;
	private ArrayList<IFile> m_nonFunctionsInProject = null;

	private ArrayList<IFile> m_functionsToBuild = null;
	private ArrayList<IFile> m_nonFunctionsToBuild = null;
	
	private Queue<Job> m_VscJobs = null; //list of jobs to run post build
	
	private IProgressMonitor m_currentMonitor;
	private String m_buildTriggeredByFunction = null;
	private boolean m_shouldCheckVSC = false;

	protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {
		m_buildTriggeredByFunction = null;
		m_functionsToBuild = new ArrayList<IFile>();
		m_nonFunctionsToBuild = new ArrayList<IFile>();
		m_VscJobs = new LinkedList<Job>();

		
		initializeProjectData();

		try {
			do {
				if (monitor == null) {
					m_currentMonitor = new NullProgressMonitor();
				} else {
					m_currentMonitor = monitor;
				}
	
				IResourceDelta delta = getDelta(getProject());
				// A full build, or a missing delta such as on the first build, queues every
				// supported file in the project.
				if (kind == FULL_BUILD || delta == null) {
					m_nonFunctionsToBuild.addAll(m_nonFunctionsInProject);
					m_functionsToBuild.addAll(m_functionsInProject);
				} else {
					delta.accept(this);
				}
	
				performBuild();
	
			} while (false);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			//launch VSC postbuild verification scripts
			while(!m_VscJobs.isEmpty()) {
				Job l_job = m_VscJobs.poll();
				
				if(l_job != null) {
					l_job.schedule();
				}
			}
			
			m_currentMonitor.done();		
		}
		// Returning null requests no deltas from other projects for the next build.
		return null;
	}


	private void performBuild() {
		// Functions are built before all other files.
		int total = m_functionsToBuild.size() + m_nonFunctionsToBuild.size();
		m_currentMonitor.beginTask("Building project " + getProject().getName(), total);
		Iterator iterator = m_functionsToBuild.iterator();
		while (iterator.hasNext()) {
			try {
				putAndBuild((IFile) iterator.next());
				if (m_currentMonitor.isCanceled()) {
					break;
				}
			} catch (Exception e) {
			}
		}

		iterator = m_nonFunctionsToBuild.iterator();
		while (iterator.hasNext()) {
			try {
				putAndBuild((IFile) iterator.next());
				if (m_currentMonitor.isCanceled()) {
					break;
				}
			} catch (Exception e) {
			}
		}

		m_currentMonitor.done();
	}

	private void putAndBuild(IFile file) {
		if (file == null || !file.isAccessible()) {
			return;
		}

		m_currentMonitor.subTask("building " + file.getName());

		IFile propertiesFile = FourglStudioFileExtensions.getPropertiesFile(file);

		try {
			SoftwareComponent softwareComponentToBuild = new SoftwareComponent(propertiesFile, true);
			String componentName = softwareComponentToBuild.getName();
			ComponentFileType componentType = ComponentFileType.getComponentTypeFromType(softwareComponentToBuild.getType());

			// If this is not a function and a function has been changed then skip this file
			if (m_buildTriggeredByFunction != null && ComponentFileType.Library != componentType && ComponentFileType.Report != componentType && ComponentFileType.Session != componentType && ComponentFileType.Table != componentType) {
				if (ComponentFileType.Function != componentType) {
					// This early return also skips the progress tick and the problems-changed
					// event.
					return;
				}

				// If the function being built does not match the one that triggered the build skip it
				if (!m_buildTriggeredByFunction.startsWith(componentName)) {
					return;
				}
			}

			//check for validation errors
			try {
				IMarker[] markers = propertiesFile.findMarkers("com.calravio.fourglstudio.core.validationmarker", false, IResource.DEPTH_ONE);
				for (int iM = 0; iM < markers.length; iM++) {
					String error = ValidationProblems.getValidationErrorText(markers[iM]);
					// The first validation marker aborts this file. The exception is not a
					// CoreException, so the outer catch records it as a build error and the file
					// is neither put nor compiled.
					throw new Exception("Validation error(s), hint: " + error);
				}
			} catch (CoreException e) {
			}

			if (!softwareComponentToBuild.isExpired()) {
				// If the file has been triggered by a change or if it is within the change to a function component then put to BSE
				if (m_buildTriggeredByFunction == null || m_buildTriggeredByFunction.startsWith(componentName)) {
					ICMLocalRegistry cmReg = CMFactory.createCMLocalRegistry(propertiesFile);
					if (cmReg.isCheckedout(propertiesFile)) {
						IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(propertiesFile);
						bseRuntime.putToBseRuntime(propertiesFile);
					}
				}

				// An empty name or version is logged and the compile is skipped, but progress and
				// the state change below still happen.
				if (componentName.equals("") || softwareComponentToBuild.getVersion().equals("")) {
					FourglstudioCorePlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.core", 0, "Failure building file " + file.getName() + " (name and/or version is empty)", null));
				} else {
					buildAndCheck(softwareComponentToBuild, componentType);
				}
			}
		} catch (Exception e) {
			new BuildResult(file, "Unable to put or build file [" + e.getMessage() + "]");
			FourglstudioCorePlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.core", 0, "Failure building file " + file.getName(), e));
		}

		m_currentMonitor.worked(1);

		// change state to build
		FourglstudioCorePlugin.getDefault().fireProblemsChanged(file, true, false);
	}

	private void buildAndCheck(SoftwareComponent sc, ComponentFileType componentType) {
		BuildResult l_result = null;
		IFile file = sc.getFile();
		// Keeps the component file for verification even if a Report build switches the result to
		// its debug script.
		IFile l_vscFile = file;
		boolean l_doVSCCheck = true;
		
		//first handle build
		if (ComponentFileType.Library == componentType || ComponentFileType.Report == componentType || ComponentFileType.Session == componentType || ComponentFileType.Table == componentType || ComponentFileType.Menu == componentType ) {
			IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(file);
			ResponseMessage response = bseRuntime.Compile(sc);
	
			if (response != null) {
				if (!response.hasFault()) {
					if (componentType == ComponentFileType.Report) {
						IResource r = saveReportDebugScript(response, file);
						if (r != null) {
							// For a Report with a saved debug script, the build result is attached
							// to the script instead of the report file.
							file = (IFile) r;
							l_result = new BuildResult(file, response, false);
						} else {
							l_result = new BuildResult(file, response, true);
						}
					} else {
						l_result = new BuildResult(file, response, false);
					}
				} else {
					l_result = new BuildResult(file, response.getFaultStatus().getMessage());	
					FourglstudioCorePlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.core", 0, "Failure building file " + file.getName(), response.getFaultStatus().getException()));
				}
			} else {
				l_result = new BuildResult(file, "Internal Error Compiling Source " + file.getName());
			}
			
			//if there were errors in the build do not attempt to run vsc check
			if(l_result.hasErrors()) {
				l_doVSCCheck = false;
			}
		} else {
			// Types that are not compiled get an empty result and remain eligible for
			// verification.
			l_result = new BuildResult(file); //don't build this components type
		}

		//now run verify for items that only used script languages
		//add this check to the list of jobs to run once all builds have
		//been completed
		if(m_shouldCheckVSC && l_doVSCCheck) {
			//only run script verification if the file is checked out
			ICMLocalRegistry l_registry = CMFactory.createCMLocalRegistry(l_vscFile);
			if(l_registry.isCheckedout(l_vscFile)) {
				// The changed state is captured now, at build time, rather than when the job later
				// runs.
				final boolean l_changed = l_registry.isChanged(l_vscFile);
				Job job = new Job("Verifying:  " + l_vscFile.getName()) {
					public IStatus run(IProgressMonitor monitor) {
						//run script verification
						IBseRuntime l_bse = BseRuntimeFactory.createBseRuntime(l_vscFile); 
						l_bse.executeVSC(l_vscFile,l_changed);
						return Status.OK_STATUS;
					}
				};
				//run at long-running job priority
				job.setPriority(Job.LONG);
				// All verification jobs share one rule, so they run one at a time.
				job.setRule(m_VSCRule);
				
				m_VscJobs.add(job);
			}
		}	


	}

	private void initializeProjectData() {
		IProject l_project = getProject();

		m_nonFunctionsInProject = new ArrayList();
		m_functionsInProject = new ArrayList();

		//get files in project
		fillComponentList(l_project);

		//check if user wants to do vsc on build
		IPreferencesService service = Platform.getPreferencesService();
		// Only the default scope is read. The value is the preference default, or true if no
		// default is set.
		IScopeContext[] l_scope =  new IScopeContext[] {new DefaultScope()};
		boolean l_vscPreference = service.getBoolean("com.calravio.fourglstudio.ui", "com.calravio.fourglstudio.uicheck_vsc_in_autobuild", true, l_scope);
		
		//check if admin is setup to support vsc
		boolean l_vscProjectSetting = (new ProjectProperties(l_project)).isVSCEnabled();
		
		// Verification runs only when both the preference and the project setting allow it.
		m_shouldCheckVSC = l_vscPreference && l_vscProjectSetting;
	}

	/**
	 * Walks the tree recursively. A container whose members cannot be read is skipped without
	 * notice.
	 */
	private void fillComponentList(IResource resource) {
		if (resource == null || !resource.isAccessible()) {
			return;
		}

		if (resource instanceof IContainer) {
			try {
				IResource[] children = ((IContainer) resource).members();
				for (int i = 0; i < children.length; i++) {
					fillComponentList(children[i]);
				}
			} catch (Exception e) {
			}
		} else {
			try {
				IFile file = (IFile) resource;

				// Does this file have an extension of a supported type
				if (ComponentFileType.isSupportedFile(file)) {
					// Functions are kept in their own list
					if (file.getFileExtension().equals(ComponentFileType.Function.getItemExtension())) {
						m_functionsInProject.add(file);
					} else {
						m_nonFunctionsInProject.add(file);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.internal.events.InternalBuilder#clean(org.eclipse.core.runtime.IProgressMonitor)
	 */
	protected void clean(IProgressMonitor monitor) throws CoreException {

		// Clean removes problem markers on the whole tree and clears BSE activity before
		// signalling the clean state.
		super.clean(monitor);
		IProject project = getProject();

		// remove all the markers for the entire tree
		project.deleteMarkers("com.calravio.fourglstudio.core.problem", true, IResource.DEPTH_INFINITE);
		// clean up activity in bse

		IBseRuntime l_runtime = BseRuntimeFactory.createBseRuntime(project);
		l_runtime.cleanActivity();

		// change state to clean
		FourglstudioCorePlugin.getDefault().fireProblemsChanged(getProject(), false, true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.resources.IResourceDeltaVisitor#visit(org.eclipse.core.resources.IResourceDelta)
	 */
	public boolean visit(IResourceDelta delta) throws CoreException {
		// Once a changed function has queued every project file, the rest of the delta adds
		// nothing. Returning true still lets the walk finish.
		if (m_buildTriggeredByFunction != null) {
			return true;
		}

		IResource resource = delta.getResource();
		switch (resource.getType()) {
		case IResource.FILE:
			switch (delta.getKind()) {
			case IResourceDelta.ADDED:
			case IResourceDelta.CHANGED:
				IFile file = (IFile) resource;
				if (file.getName().endsWith(".project")) {
					return false;
				} else if (file.getName().endsWith(".admin")) {
					return false;
				} else {
					IFile propertiesFile = FourglStudioFileExtensions.getPropertiesFile(file);
					// Only a component's properties file is queued. Changes to the component's
					// other files are ignored here.
					if (propertiesFile != file) {
						return false;
					}
					if (ComponentFileType.isSupportedFile(propertiesFile)) {
						// If Function add to build list
						if (propertiesFile.getFileExtension().equals(ComponentFileType.Function.getItemExtension()) && IResourceDelta.CHANGED == delta.getKind()) {
							// If this is not the function that triggered the build
							if (m_buildTriggeredByFunction == null) {
								m_functionsToBuild.addAll(m_functionsInProject);
								m_nonFunctionsToBuild.addAll(m_nonFunctionsInProject);
								// The trigger name is the file name, so later prefix checks
								// compare against a name that includes the extension.
								m_buildTriggeredByFunction = propertiesFile.getName();
							}
						} else {
							m_nonFunctionsToBuild.add(file);
						}
					}
					break;
				}
			}

		}

		// return true to continue building
		return true;
	}

	/**
	 * If this is a Report component type that was successfully compiled, then the result of the compile holds the resulting debug script. This script is saved to a file.
	 * 
	 * @param response
	 *            from a compile operation
	 * @param file
	 *            the compiled report file
	 * @return the file result of saving the debug script, null if not saved
	 */
	private IResource saveReportDebugScript(ResponseMessage response, IFile file) {
		IResource rDebugScript = null;
		try {
			Document dDataArea = response.getDataAreaContentsAsDocument();
			Node nDR_Report = dDataArea.getFirstChild();
			NodeList nl = nDR_Report.getChildNodes();
			Node nSource = null;
			for (int i = 0; i < nl.getLength(); i++) {
				nSource = nl.item(i);
				if (nSource.getNodeName().equals("Source"))
					break;
			}
			nl = nSource.getChildNodes();
			Node nExpression = null;
			for (int i = 0; i < nl.getLength(); i++) {
				nExpression = nl.item(i);
				if (nExpression.getNodeName().equals("expression"))
					break;
			}
			Node nExpressionCDATA = nExpression.getFirstChild();
			// Only a CDATA first child is saved. Otherwise null is returned and the caller builds
			// its result on the report file.
			if (nExpressionCDATA.getNodeType() == Node.CDATA_SECTION_NODE) {

				String sDebugScript = nExpressionCDATA.getNodeValue();

				IPath p = file.getProjectRelativePath();
				String[] segments = p.segments();
				String sName = p.lastSegment();
				// Cutting the extension's length keeps the dot: "Orders.abc" becomes "Orders.",
				// and the debug-script extension is then appended.
				String sNewName = sName.substring(0, sName.length() - p.getFileExtension().length());
				sNewName += FourglStudioFileExtensions.ScriptFileType.ReportDebugScript.getExtension();
				// The script is written into the same folder segments as the report.
				TDEResource fDebugScript = new TDEResource(file.getProject(), segments, sNewName);

				rDebugScript = fDebugScript.saveResource(sDebugScript, true);
				ResourceAttributes fileAttributes = rDebugScript.getResourceAttributes();
				// The generated script is marked read-only.
				fileAttributes.setReadOnly(true);
				rDebugScript.setResourceAttributes(fileAttributes);
			}
		} catch (Exception e) {
			FourglstudioCorePlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.core", 0, "Failure saving Report debug Script after compilation of " + file.getName(), e));
		}
		return rDebugScript;
	}
}
