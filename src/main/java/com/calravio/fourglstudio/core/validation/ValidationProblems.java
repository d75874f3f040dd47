/*
 * Collects the validation problems found for one file and keeps a single Eclipse problem marker on
 * that file in step with them. Callers add or remove problems, filtered by origin and optionally
 * by index. After setValidationComplete has been called, each getProblems call rescans the list:
 * it puts the text of the first error-type problem on a fresh marker, or clears the marker when no
 * error is left. The static getValidationErrorText reads that text back from a marker.
 */
package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ValidationProblems {

	public static final String VALIDATION_MARKER_ID = "com.calravio.fourglstudio.core.validationmarker";
	private static final String MARKER_ATTR_PROBLEM = "problem_text";

	private IFile m_componentFile;
	private boolean m_validationComplete = false;
	private boolean m_hasErrors = false;
	/**
	 * Kept in insertion order, with duplicates allowed, so the earliest added error decides the
	 * marker text.
	 */
	private List<Problem> m_problems = new ArrayList<Problem>();

	public ValidationProblems(IFile file) {
		m_componentFile = file;
	}
	
	public void setValidationComplete()
	{
		m_validationComplete = true;
	}
	
	public void add(Problem problem) {
		m_problems.add(problem);
	}

	public void addAll(List<Problem> problems) {
		m_problems.addAll(problems);
	}
	
	/**
	 * Returns the internal list itself, not a copy.
	 */
	public List<Problem> getProblems() {
		checkForerrors();
		return m_problems;
	}
	
	/**
	 * Builds a new list of the problems whose origin equals p_origin; the error scan still covers
	 * every problem.
	 */
	public List<Problem> getProblems(ProblemOrigin p_origin) {
		List<Problem> specificProblems = new ArrayList<Problem>();
		for(ListIterator<Problem> iterator = m_problems.listIterator(); iterator.hasNext();){
			Problem problem = iterator.next();
			if(problem.getProblemOrigin().equals(p_origin)){
				specificProblems.add(problem);
			}
		}
		checkForerrors();
		return specificProblems;
	}
	
	/**
	 * Removing through the iterator avoids a ConcurrentModificationException. Markers and
	 * hasErrors change only on a later getProblems call.
	 */
	public void removeProblems(ProblemOrigin p_origin) {
		for(ListIterator<Problem> iterator = m_problems.listIterator(); iterator.hasNext();){
			Problem problem = iterator.next();
			if(problem.getProblemOrigin().equals(p_origin)){
				iterator.remove();
			}
		}
	}
	
	public void removeProblems(ProblemOrigin p_origin, int p_index) {
		for(ListIterator<Problem> iterator = m_problems.listIterator(); iterator.hasNext();){
			Problem problem = iterator.next();
			// Both must match: with origin X and index 2, only problems (X, 2) go; (X, 3) stays.
			if(problem.getProblemOrigin().equals(p_origin) && problem.getProblemIndex() == p_index){
				iterator.remove();
			}
		}
	}

	// Marks the file with the first error found; clears the marker when there is none.
	public void checkForerrors()
	{
		// Until validation completes, neither the marker nor m_hasErrors change, so hasErrors
		// stays at its previous value.
		if (!m_validationComplete)
			return;
		m_hasErrors = false;
		for(Problem problem : m_problems){
			if(FourglstudioEnums.MessageType.error == problem.getProblemType()){
				m_hasErrors = true;
				// Deleting first leaves at most one such marker on the file.
				removeValidationMarkers();
				createValidationMarker(problem.getProblemText());
				return;
			}
		}
		removeValidationMarkers();
	}
	
	public boolean hasErrors() 
	{
		return m_hasErrors;
	}
	
	/**
	 * Failures are logged rather than thrown, so a caller never learns the marker is missing.
	 */
	private void createValidationMarker(String error) {

		IMarker validationMarker;
		try {
			validationMarker = null;
			validationMarker = m_componentFile.createMarker(VALIDATION_MARKER_ID);
			Map<String, Object> attributes = new HashMap<String, Object>();
			attributes.put(MARKER_ATTR_PROBLEM, error);
			validationMarker.setAttributes(attributes);
		} catch (Exception e) {
			FourglstudioCorePlugin
					.log(new Status(
							IStatus.ERROR,
							"com.calravio.fourglstudio.core",
							0,
							"Failure creating validation marker on resource " + m_componentFile.getName(), e));
		}
	}
	
	void removeValidationMarkers() {
		try {
			m_componentFile.deleteMarkers(VALIDATION_MARKER_ID, true, IResource.DEPTH_INFINITE);
		} catch (CoreException e) {
			FourglstudioCorePlugin
					.log(new Status(IStatus.ERROR,
							"com.calravio.fourglstudio.core", 0,
							"Failure removing validation marker from resource " + m_componentFile.getName(), e));
		}
	}
	
	public static String getValidationErrorText(IMarker validationMarker) throws CoreException
	{
		// Yields null when the marker lacks the attribute set by createValidationMarker.
		Map attributes = validationMarker.getAttributes(); 
		return (String) attributes.get(MARKER_ATTR_PROBLEM);
	}
}
