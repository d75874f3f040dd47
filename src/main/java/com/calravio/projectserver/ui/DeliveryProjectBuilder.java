package com.calravio.projectserver.ui;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ChangeHistory;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.internal.CommonFunctions;
import com.calravio.projectserver.ui.internal.DR_Solution;
import com.calravio.projectserver.ui.internal.MaintainSolution;
import com.calravio.projectserver.ui.internal.ShowSolution;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * This class offers a project builder that is triggered by Eclipse everytime a
 * change is observed on solution files of the project, performing a
 * put-solution operation on the underlying process-server.
 */
public class DeliveryProjectBuilder extends IncrementalProjectBuilder {
	/**
	 * Marker type owned by this builder. Both build paths delete only markers of this type before
	 * a put, so validation markers from other plugins are left in place.
	 */
	public static final String PROBLEM_ID = "com.calravio.projectserver.ui.delivery.problem";


	/**
	 * Method build.
	 * 
	 * @param kind
	 * @param args
	 * @param monitor
	 * @return IProject[]
	 * @throws CoreException
	 */
	protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {

		// A full build, or an incremental build with no recorded delta, walks the whole project.
		// Otherwise only the changed resources are visited.
		if (kind == FULL_BUILD) {
			fullBuild(monitor);
		} else {
			IResourceDelta delta = getDelta(getProject());
			// getDelta returns null when no earlier build state is known for the project, so every
			// solution file is put again.
			if (delta == null) {
				fullBuild(monitor);
			} else {
				incrementalBuild(delta, monitor);
			}
		}
		return null;
	}

	private void incrementalBuild(IResourceDelta delta, IProgressMonitor monitor) {
		final IProgressMonitor fMonitor = monitor;

		// Work is sized at 10 units per top-level child of the delta; for example, 3 affected
		// children give 30 units.
		monitor.beginTask("Building file", (delta.getAffectedChildren().length) * 10);

		try {
			delta.accept(new IResourceDeltaVisitor() {
				public boolean visit(IResourceDelta delta) {
					boolean result = true;
					IResource resource = delta.getResource();
					// Removed files are never sent. Only added or changed files with the solution
					// extension are put.
					switch (delta.getKind()) {
						case IResourceDelta.REMOVED :
						case IResourceDelta.REMOVED_PHANTOM :
							break;
						default :
							if (resource.getType() == IResource.FILE) {
								// The extension match ignores case, so "PMC" and "pmc" both
								// qualify. A file with no extension gives null, which does not
								// match.
								if (IProjectServerConstants.EXTENSION_SOLUTION.equalsIgnoreCase(resource.getFileExtension())) {
									//first remove all previous markers
									try {
										// Old problem markers are cleared first, so any marker
										// left after this build comes only from this put.
										resource.deleteMarkers(PROBLEM_ID, false, IResource.DEPTH_INFINITE);
									} catch (CoreException ce) {
										ProjectserverPlugin.log(new Status(IStatus.ERROR, "com.calravio.projectserver.ui", 0,
												"Failure removing problem markers from resource " + resource.getName(), ce));
									}

									result = putSolution(resource);
								}
							}
							return result;
					}
					fMonitor.done();
					return true;
				}
			});

		} catch (CoreException ce) {
			IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui", 0, "Failure building file "
					+ delta.getResource().getName(), ce);

			ProjectserverPlugin.log(status);
		} finally {

			monitor.done();
		}
	}




	/**
	 * Method putSolution.
	 * 
	 * @param changedResource
	 * @return boolean
	 */
	protected boolean putSolution(IResource changedResource) {
		//CHECK HERE TO MAKE SURE THERE ARE NO VALIDATION MARKERS LEFT
		//ON THE RESOURCE BEFORE ATTEMPTING TO PERFORM A ZJ

		try {
			// A pending validation marker on the file stops the put. A problem marker then carries
			// the text of the first validation marker found.
			IMarker[] markers = changedResource.findMarkers(IProjectServerConstants.VALIDATION_MARKER_ID, false, IResource.DEPTH_ONE);
			for (int x = 0; x < markers.length; ++x) {
				createMarker(
					changedResource,
					"Unable to put or build file [Validation error(s), hint: "
						+ markers[0].getAttribute(IProjectServerConstants.MARKER_ATTR_PROBLEM) + "]");
				return true;
			}

		} catch (CoreException ex) {
		} //END CHECK FOR VALIDATION MARKERS ON SOLUTION FILE

		// The cast holds because both callers pass only files with the solution extension.
		DR_Solution solution = new DR_Solution((IFile) changedResource);
		ChangeHistory changeHistory = solution.getChangeHistory();

		// Nothing has changed, so nothing is sent to the process server.
		// By returning true from this hook, we are only signalling the 
		// functional build process that the operation was successful. 
		if (changeHistory.isEmpty())
			return true;

		ProjectProperties projProp = new ProjectProperties(getProject());

		MaintainSolution solutionMaintainer = new MaintainSolution(solution);
		// The connection name is derived from the project's development environment; for example,
		// "DEV" gives "DEV_admin".
		solutionMaintainer.startDynamicConnection(projProp.getDevelopmentEnvironment() + "_admin");
		String methodToExecute = null;
		String solutionActionType = changeHistory.getChangeTypeForObject(solution);

		// Any action type other than create or delete, including createOrChange, is sent as a
		// change.
		if (solutionActionType.equals(IProjectServerConstants.ACTIONTYPE_CREATE))
			methodToExecute = IProjectServerConstants.METHOD_CREATE;
		else if (solutionActionType.equals(IProjectServerConstants.ACTIONTYPE_DELETE))
			methodToExecute = IProjectServerConstants.METHOD_DELETE;
		else
			methodToExecute = IProjectServerConstants.METHOD_CHANGE;

		ResponseMessage rspMessage = solutionMaintainer.execute(methodToExecute);
		// On a fault, the error is both logged and placed as a problem marker, so it shows up on
		// the file.
		if (rspMessage.hasFault()) {
			Status logStatus = new Status(IStatus.ERROR, (ProjectserverPlugin.getDefault().getBundle().getSymbolicName()), 0,
					rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ILog log = ProjectserverPlugin.getDefault().getLog();
			log.log(logStatus);

			createMarker(changedResource, "Unable to put or build file [" + rspMessage.getFaultStatus().getMessage() + "]");
			return false;

		} else {
			//Get the solution details from the process server
			//to retrieve the most uptodate file. 
			ShowSolution showSolution = new ShowSolution();
			// The solution is looked up again by the base VRC and solution code of the file just
			// put.
			showSolution.setBaseVRC(solution.getBaseVRC());
			showSolution.setSolutionCode(solution.getSolutionCode());
			showSolution.startDynamicConnection(projProp.getDevelopmentEnvironment() + "_admin");
			rspMessage = showSolution.execute();
			// A failing show is only logged and gets no marker, because the put itself has already
			// succeeded.
			if (rspMessage.hasFault()) {
				Status logStatus = new Status(IStatus.ERROR, (ProjectserverPlugin.getDefault().getBundle().getSymbolicName()), 0,
						rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
				ILog log = ProjectserverPlugin.getDefault().getLog();
				log.log(logStatus);
				return false;

			} else {
				//Update the workspace with the new solution file
				try {

					// The server's copy is saved under the same file name, replacing the workspace
					// file.
					CommonFunctions.saveInWorkspace(rspMessage.getDataAreaContentsAsDocument(), projProp.getProject(),
							changedResource.getName(), true);
					return true;

				} catch (CoreException ce) {
					IStatus statusCE = new Status(IStatus.ERROR, "com.calravio.projectserver.ui", 0,
							"Error in saving build result in solution file  " + changedResource.getName(), ce);
					ProjectserverPlugin.log(statusCE);
					return false;
				}
			}
		}

	}

	/**
		 * Method fullBuild.
		 * 
		 * @param monitor The progress monitor
		 */
	private void fullBuild(IProgressMonitor monitor) {
		putAllSolutions(getProject());
	}

	/**
	 * Method putAllSolutions.
	 * 
	 * @param res
	 */
	private void putAllSolutions(IResource res) {
		IFile file;

		// Null, closed or missing resources are skipped without error.
		if (res == null || !res.isAccessible())
			return;

		if (res instanceof IContainer) {
			try {
				// If listing one container fails, only that container is skipped and the walk
				// continues elsewhere.
				IResource[] members = ((IContainer) res).members();
				for (int i = 0; i < members.length; i++) {
					putAllSolutions(members[i]);
				}
			} catch (Exception e) {
				// don't do anything in the catch block as some of the
				// files/dirs itself may not b accessible in the workspace
				// and we are not able to access accessible files only...
				// So just continue.
			}
		} else {
			try {
				file = (IFile) res;

				// A file with no extension gives null here. The resulting exception is caught
				// below and the file is skipped.
				if (!file.getFileExtension().equalsIgnoreCase(IProjectServerConstants.EXTENSION_SOLUTION)) {
					
					return;
				}

				// If Full build happens, first remove all existing
				// markers, then do a build
				try {
					res.deleteMarkers(PROBLEM_ID, false, IResource.DEPTH_INFINITE);

				} catch (CoreException ce) {
					ProjectserverPlugin.log(new Status(IStatus.ERROR, "com.calravio.projectserver.ui", 0,
							"Failure removing problem markers from resource " + res.getName(), ce));
				}

				// The return value is ignored, because failures already appear as markers or log
				// entries.
				putSolution(file);
			} catch (Exception e) {
				// files that cannot be handled are skipped
			}
		}
	}

	/**
	 * Method createMarker.
	 * 
	 * @param resource
	 * @param problemText
	 */
	protected void createMarker(IResource resource, String problemText) {
		try {

			// Every problem is raised with error severity. Failures here are logged rather than
			// thrown, so the build carries on.
			IMarker pmanMarker = resource.createMarker(PROBLEM_ID);

			Map<String, Object> map = new HashMap<String, Object>();
			map.put(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
			map.put(IMarker.MESSAGE, problemText);
			pmanMarker.setAttributes(map);

		} catch (Exception e) {
			ProjectserverPlugin.log(new Status(IStatus.ERROR, "com.calravio.projectserver.ui", 0,
					"Failure placing error marker on resource " + resource.getName(), e));
		}
	}

}
