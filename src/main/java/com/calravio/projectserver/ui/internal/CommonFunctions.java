package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.w3c.dom.Node;

/**
 * this class contains commonly used functions
 */
public class CommonFunctions {
	/**
	 * tests whether the specified string is valid by comparing its characters
	 * with a string of valid characters.
	 * 
	 * @param sText
	 *            specifies the string to validate
	 * @param sValidChars
	 *            specifies the valid characters
	 */
	public boolean stringIsValid(String sText, String sValidChars) {
		// Initialize variables used for validation
		boolean IsValid = true;
		// The loop stops at the first character missing from sValidChars. An empty sText returns
		// true. ("ab1", "abc") returns false at '1'. sText must not be null.
		char Char;
		// loop thru each character in the text and check it is a valid string
		for (int i = 0; i < sText.length() && IsValid; i++) {
			// get the character to be checked
			Char = sText.charAt(i);
			// see if the character appears in the valid character string
			if (sValidChars.indexOf(Char) == -1) {
				// not found so text is invalid
				IsValid = false;
			}
		}
		return IsValid;
	}

	/**
	 * tests whether the specified string is valid by comparing its length with
	 * the length constraint parameter.
	 * 
	 * @param sText
	 *            specifies the string to validate
	 * @param iLength
	 *            length constraint parameter
	 */
	public boolean stringHasValidLength(String sText, int iLength) {
		// Length is counted in UTF-16 chars and the limit is inclusive. ("abc", 3) is true. A
		// negative limit is always false.
		boolean hasValidLength = false;
		if (sText.length() <= iLength) {
			hasValidLength = true;
		}
		return hasValidLength;
	}
	/**
	 * tests whether the specified string contains any character from a list
	 * of invalid characters.
	 * 
	 * @param sText
	 *            specifies the string to validate
	 * @param sInValidChars
	 *            specifies the invalid characters
	 */
	public boolean stringHasInvalidChars(String sText, String sInValidChars) {
		boolean hasInValid = false;
		char Char;
		// The loop stops at the first forbidden character. An empty sText returns false.
		for (int i = 0; i < sText.length() && !hasInValid; i++) {
			// get the character to be checked
			Char = sText.charAt(i);
			// see if the character appears in the invalid character string
			if (sInValidChars.indexOf(Char) != -1) {
				// found so text is invalid
				hasInValid = true;
			}
		}
		return hasInValid;
	}
	
	/**
	 * Trims whitespace from the right end of a string.
	 * 
	 * @param sText
	 *            specifies the string to trim
	 */
	public static String rtrim (String sText) {	
	    // Only trailing whitespace is removed and leading whitespace is kept. "  a b \t" becomes "
	    // a b".
	    return sText.replaceAll("\\s+$","");
	}

    /**
     * Saves the Node passed into a file as specified by the fileName passed.
     * An existing file gets its contents replaced; a missing file is only
     * created when a_force is true.
     * @param a_domNode Node which contains DOM tree to be saved
     * @param a_project Project containing the file
     * @param a_fileName Relative path and name of the file in the project
     * @param a_force Whether a missing file should be created
     * @return IResource the file handle, or null if an existing file could not be updated.
     * @throws CoreException
     */
    public static IResource saveInWorkspace(Node a_domNode, IProject a_project, String a_fileName, boolean a_force) 
    throws CoreException {
        String contents = ResponseMessage.NodeToString(a_domNode);

        return saveResource(contents, a_project, a_fileName, a_force);
    }
    
    /**
     * Saves the contents passed into a file as specified by the fileName passed.
     * An existing file gets its contents replaced; a missing file is only
     * created when a_force is true.
     * @param a_contents Contents of the file to be saved
     * @param a_project Project containing the file
     * @param a_fileName Relative path and name of the file in the project
     * @param a_force Whether a missing file should be created
     * @return IResource the file handle, or null if an existing file could not be updated.
     * @throws CoreException
     */
    public static IResource saveResource(String a_contents, IProject a_project, String a_fileName, boolean a_force) 
    throws CoreException {
        IFile resource = null;
        ByteArrayInputStream bais = null;
        try {
            // Contents are always written as UTF-8. A null a_contents throws inside the try, so it
            // surfaces as a CoreException.
            byte[] bytes = a_contents.getBytes("UTF-8");
            bais = new ByteArrayInputStream(bytes);
        } catch (Exception e) {
            throw new CoreException(new Status(IStatus.ERROR, "com.calravio.projectserver.ui", 
            IStatus.OK, "Failure Creating Resource", e));
        }
        
        // getFile returns a handle whether or not the file exists, so existence is checked next.
        resource = a_project.getFile(a_fileName); 
        
        if (resource.exists()) {
            // Becomes null when the file exists but is not accessible.
            resource = (IFile)saveResource(bais, resource);
        } else {
        	// With a_force false and no file, nothing is written. The handle of the missing file
        	// is still returned, not null.
        	if (a_force) {
        		resource.create(bais, true, null);
        	}
        }
        
        return resource; 
    }
    
    /**
     * Replaces the contents of an existing, accessible file, keeping its
     * read-only state.
     * @param a_contents Contents of the file to be saved
     * @param a_file File to update
     * @return IResource the updated file, or null if it does not exist or is not accessible.
     */
    private static IResource saveResource(ByteArrayInputStream a_contents, IFile a_file) 
    throws CoreException {
        boolean isReadOnly = false;
        
        if (a_file!=null && a_file.exists() && a_file.isAccessible() ) {
            isReadOnly = a_file.isReadOnly();
            // The read-only flag is cleared for the write and then put back to its earlier value.
            SetReadOnly(a_file, false);
            // force true, keepHistory false.
            a_file.setContents(a_contents, true, false, null);
            SetReadOnly(a_file, isReadOnly);
        } else {
            a_file = null;
        }
        
        return a_file;
    }
    
    private static void SetReadOnly(IResource resource, boolean readonly)
	throws CoreException
	{
	    ResourceAttributes fileAttributes = resource.getResourceAttributes();
	    fileAttributes.setReadOnly(readonly);
	    resource.setResourceAttributes(fileAttributes);
	}
	
	/**
	 * 
	 * @param file File to look for among the open editors
	 * @return True IF Dirty Editor Exists, else FALSE
	 */
	public static boolean dirtyEditorExists(IFile file) {
		// Only the pages of the active window are scanned. getActiveWorkbenchWindow returns null
		// off the UI thread, so call this from the UI thread.
		IWorkbenchPage[] pages = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPages();
		for (IWorkbenchPage page : pages) {
		  IEditorReference[] eReferences = page.getEditorReferences();
		  for (IEditorReference eRef : eReferences) {
			// getPart(false) does not restore editors that were never created. Those return null
			// and are skipped, as they cannot be dirty.
			IEditorPart ePart = (IEditorPart) eRef.getPart(false);
			if (ePart != null && ePart.getEditorInput() instanceof FileEditorInput) {
				FileEditorInput editorInput = (FileEditorInput)ePart.getEditorInput();
				if (editorInput.getFile().equals(file) && ePart.isDirty())
					return true;
			}
		  }
		}
		return false;		
	}
}
