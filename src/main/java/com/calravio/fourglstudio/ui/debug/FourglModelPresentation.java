package com.calravio.fourglstudio.ui.debug;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.ui.IDebugModelPresentation;
import org.eclipse.debug.ui.IValueDetailListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;

/**
 * The presentation of the 4GL debug model (com.calravio.fourglstudio.debug.4gl): the source of a stack
 * frame, the workspace file that FourglSourceLocator finds, opens in the file's editor. Labels and images
 * are Eclipse's own (null here).
 */
public class FourglModelPresentation extends LabelProvider implements IDebugModelPresentation
{
	public void setAttribute(String p_attribute, Object p_value)
	{
	}

	public Image getImage(Object p_element)
	{
		return null;
	}

	public String getText(Object p_element)
	{
		return null;
	}

	/**
	 * The detail of a value is its value string.
	 */
	public void computeDetail(IValue p_value, IValueDetailListener p_listener)
	{
		try
		{
			p_listener.detailComputed(p_value, p_value.getValueString());
		}
		catch (DebugException e)
		{
			p_listener.detailComputed(p_value, e.getMessage());
		}
	}

	public IEditorInput getEditorInput(Object p_element)
	{
		return p_element instanceof IFile ? new FileEditorInput((IFile) p_element) : null;
	}

	public String getEditorId(IEditorInput p_input, Object p_element)
	{
		try
		{
			return p_element instanceof IFile ? IDE.getEditorDescriptor((IFile) p_element, true, false).getId() : null;
		}
		catch (PartInitException e)
		{
			return null;
		}
	}
}
