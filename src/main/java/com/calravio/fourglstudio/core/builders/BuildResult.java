package com.calravio.fourglstudio.core.builders;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.proxy.build.response.CompileResponse;
import com.calravio.fourglstudio.proxy.build.response.CompileResponseEntry;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.TDESourceCode;
import com.calravio.fourglstudio.proxy.tde.TDESourceCodeFile;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Collects compiler problems for one source/component pair and turns them into problem markers.
 * Every constructor first clears the old markers for that pair.
 */
public class BuildResult {
	/**
	 * ID of the BaanIVc Problem marker
	 */
	public static final String PROBLEM_ID = "com.calravio.fourglstudio.core.problem"; //$NON-NLS-1$

	private IResource m_sourceFile = null;
	private IResource m_componentFile = null;
	private List<BuildResultEntry> m_buildResultEntries = null;

	private boolean m_hasErrors;

	/**
	 * BuildResult constructor, creates an instance for a given IResource
	 * 
	 * @param sourceOrComponentFile 
	 */
	public BuildResult(IResource sourceOrComponentFile) {
		// This must run before removeProblemMarkers, because that method only clears the fields
		// set here. In the other order, nothing would be removed.
		setSourceAndComponentFile(sourceOrComponentFile);
		removeProblemMarkers();
		m_buildResultEntries = new ArrayList<BuildResultEntry>();
	}

	/**
	 * @param sourceOrComponentFile
	 */
	@SuppressWarnings("restriction")
	private void setSourceAndComponentFile(IResource sourceOrComponentFile) {
		// Only files are resolved. For any other resource both fields stay null, so no markers are
		// cleared.
		if ((sourceOrComponentFile != null) && (sourceOrComponentFile instanceof IFile)) {
			try {
				if (FourglStudioFileExtensions.ComponentFileType.isSupportedFile((IFile) sourceOrComponentFile)) {
					if (FourglStudioFileExtensions.ComponentFileType.getType((IFile) sourceOrComponentFile) == FourglStudioFileExtensions.ComponentFileType.Report) {
						IPath projectRelativePath = sourceOrComponentFile.getProjectRelativePath();
						String reportName = projectRelativePath.lastSegment();
						// Drops the last four characters (a dot and a three-letter extension) and
						// adds the source extension, e.g. "sales.abc" becomes "sales.rptdsrc". A
						// name shorter than four characters throws, and the catch below swallows
						// it.
						projectRelativePath = projectRelativePath.removeLastSegments(1)
								.append(reportName.substring(0, reportName.length() - 4))
								.addFileExtension("rptdsrc"); //$NON-NLS-1$
						// getFile only builds a handle, so the source file may not exist.
						m_sourceFile = sourceOrComponentFile.getProject().getFile(projectRelativePath);
						m_componentFile = sourceOrComponentFile;
					} else {
						TDEContainer container = new TDEContainer((IFile) sourceOrComponentFile);
						TDESourceCode code = container.getSourceCode();
						// Without source code, m_sourceFile stays null, and parseResult then puts
						// every marker on the component file.
						if (code != null) {
							TDESourceCodeFile sfile = code.getTDESourceCodeFile();
							IFile sourceFile = sfile.getFile();
							m_sourceFile = sourceFile;
						}
						m_componentFile = sourceOrComponentFile;
					}
				} else if (FourglStudioFileExtensions.ScriptFileType.isSupportedFile((IFile) sourceOrComponentFile)) {
					TDEContainer container = new TDEContainer((IFile) sourceOrComponentFile);
					TDEProperties tdeProperties = container.getProperties();
					IFile componentFile = tdeProperties.getTDEPropertiesFile().getFile();
					m_sourceFile = sourceOrComponentFile;
					m_componentFile = componentFile;
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * BuildResult constructor, creates an instance for a given IResource and an
	 * error message. The message is set as an error marker on line 1 of the
	 * resource
	 * 
	 * @param file
	 * @param message
	 */
	public BuildResult(IResource file, String message) {
		this(file);
		BuildResultEntry entry = new BuildResultEntry(file);
		entry.setMarkerInfo(IMarker.SEVERITY_ERROR, 1, message);
		addEntry(entry);
		createMarkers();
		m_hasErrors = true;
	}

	/**
	 * BuildResult constructor, creates an instance for a given IResource and a
	 * compile response. Parses response and sets internal information
	 * 
	 * @param file
	 * @param message
	 * @param componentFile
	 *            set to true if marker to be placed on the component file
	 *            (otherwise on the declaration file)
	 */
	public BuildResult(IResource file, ResponseMessage message,
			boolean componentFile) {
		this(file);
		// Only errors set this flag. A response with only warnings still creates markers but
		// reports no errors.
		m_hasErrors = parseResult(message, componentFile);
		createMarkers();
	}

	/**
	 * Parses document in order to markup problem files
	 * 
	 * @param responseMessage
	 *            compile response
	 * @param componentFile
	 *            - set to true if marker to be placed on the component file
	 *            (otherwise on the declaration file)
	 * @return true if compile had errors
	 */
	private boolean parseResult(ResponseMessage responseMessage,
			boolean componentFile) {
		boolean hasCompileErrors = false;

		if (responseMessage != null) {
			try {
				CompileResponse compileResponse = new CompileResponse(
						responseMessage);

				// Entries are read only when problems exist. Errors are counted separately to
				// decide the flag.
				if (compileResponse.getNumberOfProblems() > 0) {
					if (compileResponse.getNumberOfErrors() > 0) {
						hasCompileErrors = true;
					}

					List<CompileResponseEntry> compileEntries = compileResponse
							.getCompileEntries();
					BuildResultEntry entry;

					for (CompileResponseEntry compileEntry : compileEntries) {
						// A failing entry is skipped so the rest of the response still produces
						// markers.
						try {
							// Falls back to the component file when no source file was resolved.
							if (componentFile || m_sourceFile == null) {
								entry = new BuildResultEntry(m_componentFile);
								entry.setEntry(compileEntry);
								addEntry(entry);
							} else {
								entry = new BuildResultEntry(m_sourceFile);
								entry.setEntry(compileEntry);
								addEntry(entry);
							}						
						} catch (Exception e) {
							
						}
					}
				}
			} catch (Exception e) {
				// The flag keeps any value set before the failure, and entries added so far still
				// get markers.
				FourglstudioCorePlugin
						.log(new Status(IStatus.ERROR,
								"com.calravio.fourglstudio.core", IStatus.OK, //$NON-NLS-1$
								"Failure parsing document contents", e)); //$NON-NLS-1$
			}
		}

		return hasCompileErrors;
	}

	/**
	 * Adds new BuildResultEntry to results list
	 * 
	 * @param entry
	 *            new entry to add to list
	 */
	public void addEntry(BuildResultEntry entry) {
		m_buildResultEntries.add(entry);
	}

	/**
	 * 
	 * @return List of BuildResultEntries
	 */
	private List<BuildResultEntry> getEntries() {
		return m_buildResultEntries;
	}

	/**
	 * Adds parsed markers to IResource to create Problem markers
	 */
	private void createMarkers() {
		for (BuildResultEntry buildResultEntry : getEntries()) {
			buildResultEntry.createMarker();
		}
	}

	/**
	 * Removes problem markers from local file
	 */
	private void removeProblemMarkers() {
		try {
			// Component markers are cleared first. A failure on the source file leaves them
			// already removed.
			if (m_componentFile != null) {
				m_componentFile.deleteMarkers(PROBLEM_ID, true,
						IResource.DEPTH_INFINITE);
			}
			if (m_sourceFile != null) {
				m_sourceFile.deleteMarkers(PROBLEM_ID, true,
						IResource.DEPTH_INFINITE);
				// get rid of all errors markers in other resources that may
				// reference this file
				removeProblemsInRelatedFiles(m_sourceFile,
						m_sourceFile.getProject());
			}
		} catch (Exception e) {
			FourglstudioCorePlugin.log(new Status(IStatus.ERROR,
					"com.calravio.fourglstudio.core", IStatus.OK, //$NON-NLS-1$
					"Failure removing problem markers from resource " + m_componentFile.getName(), e)); //$NON-NLS-1$
		}
	}

	/**
	 * Removes problem markers other resources associated with this resource
	 * 
	 * @param relation
	 *            - resource to be referenced in other markers
	 */
	private static void removeProblemsInRelatedFiles(IResource relation,
			IProject project) {
		// get path of file relative to project
		String sRelationToFind = getFilePath(relation);

		try {
			IMarker[] allMarkers = project.findMarkers(PROBLEM_ID, true,
					IResource.DEPTH_INFINITE);

			for (IMarker marker : allMarkers) {
				// Markers without a scope give null, which never equals the path, so they are
				// kept.
				String sRelation = (String) marker
						.getAttribute(BuildResultEntry.MARKER_SCOPE);

				// delete marker if the scope is file to be compiled
				if (sRelationToFind.equals(sRelation)) {
					marker.delete();
				}
			}
		} catch (Exception e) {
			// Errors that might occur here are not really important
		}
	}

	/**
	 * Removes problem markers other resources associated with this resource
	 * 
	 * @param component
	 *            - resource to be referenced in other markers
	 */
	public static void removeProblemMarkersForFile(IFile component) {
		// Clears every marker in the project whose scope is this file's path, wherever the marker
		// sits.
		removeProblemsInRelatedFiles(component, component.getProject());
	}

	/**
	 * Returns the path of a file relative to its project, or an empty string
	 * if the resource is not a file
	 * 
	 * @param resource
	 *            - resource
	 */
	public static String getFilePath(IResource resource) {
		// Must match the scope written by BuildResultEntry. For file "a.x" in folder "src/lib",
		// the result is "src/lib/a.x".
		String path = "";
		if (resource != null && resource instanceof IFile) {
			path = resource.getName();

			IContainer parent = resource.getParent();
			// Stops at the project, so the project name is never part of the path.
			while (parent != null && parent.getType() != IResource.PROJECT) {
				path = parent.getName() + "/" + path;
				parent = parent.getParent();
			}
		}

		return path;
	}

	/**
	 * 
	 * @return true if there were any error entries
	 */
	public boolean hasErrors() {
		return m_hasErrors;
	}
}
