package com.calravio.fourglstudio.ui.script.ast.model;

import com.calravio.fourglstudio.core.ast.ASTNode;

/**
 * A view of the outline of a script, told by the {@link OutlineUpdater} when
 * the script was parsed again.
 */
public interface OutlineVisitorListener
{
	/**
	 * Shows the new outline.
	 * 
	 * @param aSection the root of the outline
	 */
	public void setContent(ASTNode aSection);
}
