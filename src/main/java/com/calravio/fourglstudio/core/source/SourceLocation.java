package com.calravio.fourglstudio.core.source;

import org.eclipse.core.resources.IResource;

/**
 * This Class is used to store source name and the resource.
 *
 */
public class SourceLocation {
	
	/**
	 * The setters are private, so both values are fixed once constructed. Null is stored as given,
	 * with no check.
	 */
	private String sourceName = null;
	private IResource resource = null;
	
	/**
	 * Constructs a new SourceLocation object.
	 * @param sourceName
	 * @param resource
	 */
	public SourceLocation(String sourceName,IResource resource)
	{
		// Both fields are set only through the private setters, and only here.
		setSourceName(sourceName);
		setResource(resource);
	}

	/**
	 * Gets the resource attribute of the SourceLocation object
	 * @return	Resource
	 */
	public IResource getResource() {
		return resource;
	}

	/**
	 * Sets the resource attribute of the SourceLocation object
	 * @param resource		Resource
	 */
	private void setResource(IResource resource) {
		this.resource = resource;
	}

	/**
	 * Gets the sourceName attribute of the SourceLocation object
	 * @return SourceName
	 */
	public String getSourceName() {
		return sourceName;
	}

	/**
	 * Sets the sourceName attribute of the SourceLocation object
	 * @param sourceName
	 */
	private void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}
}
