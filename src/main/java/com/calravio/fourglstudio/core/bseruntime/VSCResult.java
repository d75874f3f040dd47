/*
 * Parses the XML result of a VSC verification into VSCWarning objects and turns them into
 * workspace markers. The constructor only stores the element. parseXML must run first to fill the
 * warning list. createMarkers then replaces the VSC markers on a component file, and on its source
 * file too when the component has one.
 */
package com.calravio.fourglstudio.core.bseruntime;

import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.proxy.tde.TDESourceCode;

import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VSCResult {
    /**
     * Marker type shared with VSCWarning.createMarker; deleting by this id also removes subtypes,
     * since deleteMarkers is called with includeSubtypes set to true.
     */
    public static final String VSC_MARKER_ID = "com.calravio.fourglstudio.core.vscmarker"; //$NON-NLS-1$
	private static final String ATTR_VERIFICATION_CODE = "verificationCode";
	
    private Element m_eVscResult;
    private Vector<VSCWarning> vWarnings = new Vector<VSCWarning>();

    public VSCResult(Element vscResult) {
        m_eVscResult = vscResult;
    }
    
    /**
     * Each call appends to vWarnings without clearing it. The wrapped element must have an element
     * child, the verify result, whose verificationCode attribute is copied into every warning;
     * only its child elements named warning become VSCWarning objects. Returns true when at least
     * one of them is blocking and not accepted.
     */
    public boolean parseXML ( ) {
    	Node firstNode = m_eVscResult.getFirstChild();
    	while (firstNode != null && firstNode.getNodeType() != Node.ELEMENT_NODE)
    		firstNode = firstNode.getNextSibling();
    	Element VerifyResult = (Element)firstNode;
    	String verificationCode = VerifyResult.getAttribute(ATTR_VERIFICATION_CODE);
    	boolean blocking = false;
    	NodeList nl = VerifyResult.getChildNodes();
    	for(int i = 0; i < nl.getLength(); i++) {
    		if (nl.item(i).getNodeType() != Node.ELEMENT_NODE)
    			continue;
    		Element eWarning = (Element) nl.item(i);
    		if(eWarning.getNodeName().equals("warning")) {
    			VSCWarning vscWarning = new VSCWarning(eWarning,verificationCode);
    			if(vscWarning.isBlocking())
    				blocking = true;
    			vWarnings.add(vscWarning);
    		}
    	}
    	return blocking;
    	
    }
    
    public void createMarkers(IFile componentFile) {
    	
    	removeAllVSCMarkers(componentFile);
    	IFile sourceFile = locateSourceFile(componentFile);
    	if(sourceFile != null) 
    		removeAllVSCMarkers(sourceFile);
    	int nrWarnings = vWarnings.size();
    	for(int i = 0; i < nrWarnings; i++) {
    		VSCWarning vscWarning = vWarnings.elementAt(i);
    		// Script warnings go on the source file when one is found; without it they fall back
    		// to the component file like every other warning.
    		if(vscWarning.isScript) {
    			if(sourceFile != null) 
    				vscWarning.createMarker(sourceFile);
    				else 
    					vscWarning.createMarker(componentFile);
    		}
    		else {
    			vscWarning.createMarker(componentFile);
    		}
    	}
    }
    
    /**
     * Returns null when the component has no source support or no source code, or when reading the
     * container throws CoreException.
     */
    private IFile locateSourceFile(IFile componentFile){
		try {
			TDEContainer tdeContainer = new TDEContainer(componentFile);
	    	if(tdeContainer.getProperties().supportsSource()) {  
					TDESourceCode tdeSourceCode = tdeContainer.getSourceCode();
					if(tdeSourceCode == null) 
						return null;
					return tdeSourceCode.getTDESourceCodeFile().getFile();
	    	}
		} catch (CoreException e) {
			return null;
		}
    	return null;
	}
    
	public void removeAllVSCMarkers(IFile componentFile) {
		IFile sourceFile = locateSourceFile(componentFile);
		try {
			componentFile.deleteMarkers(VSC_MARKER_ID, true, IResource.DEPTH_INFINITE);
			if(sourceFile != null) 
				sourceFile.deleteMarkers(VSC_MARKER_ID, true, IResource.DEPTH_INFINITE);
		} catch (CoreException e) {
			e.printStackTrace();
		};
	}
}
