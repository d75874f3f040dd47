package com.calravio.fourglstudio.ui.script;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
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
	 * The first edit asks the workspace's validateEdit, as the form pages do (it
	 * offers to check the component out), also for a file that is not read-only.
	 */
	protected void doValidateState(Object p_element, Object p_computationContext) throws CoreException
	{
		IStatus status = m_file == null ? null : m_file.getWorkspace().validateEdit(new IFile[] { m_file }, p_computationContext);
		if (status != null && !status.isOK())
			throw new CoreException(status);
		if (status != null && !canSaveDocument(p_element))
			handleElementContentChanged((IFileEditorInput) p_element); // a check-out wrote the server copy: shown before the edit
		super.doValidateState(p_element, p_computationContext);
	}

	/**
	 * No rule is held while validateEdit runs: its check-out writes the component
	 * file beside the script.
	 */
	protected ISchedulingRule getValidateStateRule(Object p_element)
	{
		return null;
	}

	/**
	 * @return the script file of the editor, null when its input is no workspace file
	 */
	public IFile getFile()
	{
		return m_file;
	}
}
