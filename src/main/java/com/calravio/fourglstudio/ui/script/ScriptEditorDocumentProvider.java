package com.calravio.fourglstudio.ui.script;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.editors.text.FileDocumentProvider;

/**
 * Document provider of one script editor; it knows the script file the editor shows.
 */
public class ScriptEditorDocumentProvider extends FileDocumentProvider
{
	private IFile m_file = null;

	protected IDocument createDocument(Object p_element) throws CoreException
	{
		if (p_element instanceof IFileEditorInput)
			m_file = ((IFileEditorInput) p_element).getFile();
		return super.createDocument(p_element);
	}

	/**
	 * @return the script file of the editor, null when its input is no workspace file
	 */
	public IFile getFile()
	{
		return m_file;
	}
}
