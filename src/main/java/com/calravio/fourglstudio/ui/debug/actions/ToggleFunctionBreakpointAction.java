package com.calravio.fourglstudio.ui.debug.actions;

import com.calravio.fourglstudio.core.ast.model.FourglFunction;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglFunctionBreakpoint;
import com.calravio.fourglstudio.core.debug.model.IFourglDebugModelConstants;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.script.ScriptEditor;

import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * Sets or removes the function breakpoint of the function selected in the
 * outline of a script editor.
 */
public class ToggleFunctionBreakpointAction extends TextEditorAction
{
	private FourglFunction m_function = null;

	/**
	 * Creates the action; its texts are read from the bundle with the given
	 * prefix (<code>prefix.label</code>, <code>prefix.tooltip</code>, ...).
	 */
	public ToggleFunctionBreakpointAction(ResourceBundle bundle, String prefix, ScriptEditor editor)
	{
		super(bundle, prefix, editor);
	}

	/**
	 * Takes the function of the selection as the function of the breakpoint.
	 * 
	 * @param selection the outline selection
	 * @return whether the selection is a function
	 */
	public boolean setSelection(ISelection selection)
	{
		m_function = null;
		if (selection instanceof IStructuredSelection
				&& ((IStructuredSelection) selection).getFirstElement() instanceof FourglFunction)
		{
			m_function = (FourglFunction) ((IStructuredSelection) selection).getFirstElement();
		}
		setEnabled(m_function != null && getFile() != null);
		return m_function != null;
	}

	/**
	 * Removes the function breakpoints of the function in the script file, or
	 * adds one at the function's line when there is none.
	 */
	public void run()
	{
		IFile file = getFile();
		if (m_function == null || file == null)
			return;
		IBreakpointManager manager = DebugPlugin.getDefault().getBreakpointManager();
		try
		{
			boolean removed = false;
			for (IBreakpoint breakpoint : manager.getBreakpoints(IFourglDebugModelConstants.DEBUG_MODEL))
			{
				if (breakpoint instanceof FourglFunctionBreakpoint && file.equals(breakpoint.getMarker().getResource())
						&& m_function.getName().equalsIgnoreCase(((FourglFunctionBreakpoint) breakpoint).getFunctionName()))
				{
					manager.removeBreakpoint(breakpoint, true);
					removed = true;
				}
			}
			if (!removed)
			{
				manager.addBreakpoint(new FourglFunctionBreakpoint(file, m_function.getName(), getLine()));
			}
		}
		catch (CoreException e)
		{
			FourglstudioUiPlugin.log(e.getStatus());
		}
	}

	/**
	 * Returns the script file of the editor, or <code>null</code>.
	 */
	private IFile getFile()
	{
		if (getTextEditor() == null)
			return null;
		return getTextEditor().getEditorInput().getAdapter(IFile.class);
	}

	/**
	 * Returns the line (1 based) of the function in the editor's document.
	 */
	private int getLine()
	{
		IDocument document = getTextEditor().getDocumentProvider().getDocument(getTextEditor().getEditorInput());
		try
		{
			return document.getLineOfOffset(m_function.getOffset()) + 1;
		}
		catch (BadLocationException e)
		{
			return m_function.getLineNumber();
		}
	}
}
