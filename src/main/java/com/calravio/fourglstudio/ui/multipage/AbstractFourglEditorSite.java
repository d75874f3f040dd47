package com.calravio.fourglstudio.ui.multipage;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.MultiPageEditorSite;

/**
 * Site of an editor nested in a page of a studio multi-page editor (such as the script page).
 */
public class AbstractFourglEditorSite extends MultiPageEditorSite {

	public AbstractFourglEditorSite(AbstractStudioMPEditor multiPageEditor, IEditorPart editor) {
		super(multiPageEditor, editor);
	}
}
