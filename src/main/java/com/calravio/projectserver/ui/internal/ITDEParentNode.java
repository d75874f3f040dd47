package com.calravio.projectserver.ui.internal;

import com.calravio.projectserver.ChangeHistory;

import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Node;

/**
 * Implemented by classes that load their data from an XML node.
 */
public interface ITDEParentNode {
	/**
	 * Throws CoreException to report a failure while reading the node.
	 */
	void loadXML(Node xmlNode, ChangeHistory history) throws CoreException;
}
