package com.calravio.fourglstudio.core.builders;

import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.proxy.build.response.CompileResponseEntry;
import com.calravio.fourglstudio.proxy.build.response.CompileResponseWarning;
import com.calravio.fourglstudio.proxy.tde.TDESourceCode;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * One compiler problem. It keeps the file that was compiled (used as the marker scope) and the
 * file where the marker is placed.
 */
public class BuildResultEntry {

	public static final String MARKER_SCOPE = "scope"; //$NON-NLS-1$

	private IResource m_source_compiled = null;
	private IResource m_source_cause = null;
	private Integer m_line;
	private Integer m_typeOfEntry;
	private String m_message;

	private String m_BaanSource = null;

	public BuildResultEntry(IResource source_compiled) {
		m_source_compiled = source_compiled;
		m_source_cause = source_compiled;
	}

	/**
	 * Sets the internal information from a compiler response entry
	 * 
	 * @param entry
	 */
	public void setEntry(CompileResponseEntry entry) {
		m_message = entry.getMessage();
		m_line = entry.getLine();

		if (m_line == 0) {
			m_line = 1;
		}

		// this is a warning
		if (entry instanceof CompileResponseWarning) {
			m_typeOfEntry = IMarker.SEVERITY_WARNING;
		} else {
			m_typeOfEntry = IMarker.SEVERITY_ERROR;
		}

		String sBaanSourceName = entry.getSourceName();
		if (sBaanSourceName != null && sBaanSourceName.length() > 0) {
			IProject proj = m_source_compiled.getProject();

			// sources not starting with "r" are looked up as scripts in the project
			if (!(sBaanSourceName.startsWith("r"))) { //$NON-NLS-1$
				// The name is normalized before the project lookup.
				sBaanSourceName = TDEContainer.normalizeName(sBaanSourceName);

				TDEContainer tdeContainer = TDEContainer.findScript(proj,
						sBaanSourceName);

				// If the script is found, the marker moves to its source file. Otherwise it stays
				// on the compiled file and the name goes into the message.
				if (tdeContainer != null) {
					TDESourceCode tdeSourceCode = tdeContainer.getSourceCode();
					m_source_cause = tdeSourceCode.getTDESourceCodeFile()
							.getFile();
				} else {
					m_BaanSource = sBaanSourceName;
				}
			}
		}
	}

	/**
	 * setEntry or setMarkerInfo must be called first. Null severity or line would throw on
	 * unboxing.
	 */
	public boolean isValid() {
		return (m_typeOfEntry > 0) && (m_line > 0) && (getMessage() != null)
				&& !(getMessage().equals(""));
	}

	/**
	 * Sets internal information about the marker
	 * 
	 * @param type
	 *            marker severity
	 * @param line
	 *            line in original source file where problem found
	 * @param message
	 *            message to show on the marker
	 */
	protected void setMarkerInfo(int type, int line, String message) {
		m_typeOfEntry = type;
		m_line = line;
		m_message = message;
	}

	/**
	 * Creates a marker on the IResource specific to a compiler listing entry
	 */
	protected void createMarker() {

		try {

			IMarker problemMarker = null;

			problemMarker = m_source_cause.createMarker(BuildResult.PROBLEM_ID);

			Map<String, Object> attributes = new HashMap<String, Object>();
			attributes.put(IMarker.SEVERITY, m_typeOfEntry);

			if (m_BaanSource == null) {
				attributes.put(IMarker.MESSAGE, getMessage());
				// The scope is always the compiled file, even when the marker sits elsewhere, so
				// rebuilding that file can find and delete it.
				attributes.put(MARKER_SCOPE, BuildResult
						.getFilePath(m_source_compiled));
				attributes.put(IMarker.LINE_NUMBER, m_line);
			} else {
				attributes.put(IMarker.MESSAGE, "[Source for " + m_BaanSource //$NON-NLS-1$
						+ "(" + m_line + ") not in project] " //$NON-NLS-1$ //$NON-NLS-2$
						+ getMessage());
				attributes.put(MARKER_SCOPE, BuildResult
						.getFilePath(m_source_compiled));
				attributes.put(IMarker.LINE_NUMBER, 1);
			}

			attributes.put(IMarker.USER_EDITABLE, false);

			problemMarker.setAttributes(attributes);
		} catch (Exception e) {
			FourglstudioCorePlugin.log(new Status(IStatus.ERROR,
					"com.calravio.fourglstudio.core", IStatus.OK, //$NON-NLS-1$
					"Failure placing error marker on resource " + m_source_compiled.getName(), e)); //$NON-NLS-1$
		}
	}

	public String getMessage() {
		return m_message;
	}
}
