package com.calravio.fourglstudio.ui.script.outline;

import com.calravio.fourglstudio.core.ast.ASTNode;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Labels of the script outline: a section by its name, a function by its
 * display format (with or without return type and arguments).
 */
public class OutLineLabelProvider extends LabelProvider
{
	public String getText(Object aElement)
	{
		return aElement == null ? "" : aElement.toString(); //$NON-NLS-1$
	}

	public Image getImage(Object aElement)
	{
		boolean group = aElement instanceof ASTNode && !((ASTNode) aElement).getChildren().isEmpty();
		return PlatformUI.getWorkbench().getSharedImages().getImage(group ? ISharedImages.IMG_OBJ_FOLDER : ISharedImages.IMG_OBJ_ELEMENT);
	}
}
